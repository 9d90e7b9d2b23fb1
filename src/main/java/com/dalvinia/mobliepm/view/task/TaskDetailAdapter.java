/*
 * Feeds a RecyclerView with the detail screen of one task: position 0 is a summary row, position 1
 * is a collapsible list of executors, and every later position shows one action record from
 * mActionList. Because getItemViewType returns the position itself, onCreateViewHolder and
 * onBindViewHolder choose the row kind by that number, and action rows map back to mActionList by
 * subtracting 2. setData must run before the first bind, since the summary and executor rows read
 * data and mUserList without null checks. The isExpand flag is shared between the adapter and the
 * executor holder, and it controls both how executor rows are built and how the arrow icon is
 * rotated.
 */
package com.dalvinia.mobliepm.view.task;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.common.ui.RoundedImageView;
import com.dalvinia.mobliepm.view.action.UserActionActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskDetailAdapter extends RecyclerView.Adapter {
    public static final String TAG = TaskDetailAdapter.class.getName();
    /**
     * When the task's "status" equals this value, the edit and delete buttons on every action row
     * are hidden.
     */
    private static final int STATUS_CLOSE = 2;
    /**
     * Set once in the constructor and used as the fixed size of each attachment thumbnail; both
     * are the same, so thumbnails are square.
     */
    private int imageHeight = -1;
    private int imageWidth = -1;
    private Context mContext;
    private JSONObject data;
    /**
     * Starts true, is flipped by a click on the executor title, and is read again whenever the
     * executor row is created or bound.
     */
    private boolean isExpand = true;
    private DisplayMetrics outMetrics;

    private JSONArray mUserList;

    private JSONArray mActionList;

    public TaskDetailAdapter(Context mContext) {
        this.mContext = mContext;
        outMetrics = mContext.getResources().getDisplayMetrics();
        // Screen width minus 64dp of margins, split three ways so three thumbnails fit in a row;
        // for example, 1080px at density 3 gives (1080 - 192) / 3 = 296px. The cast applies to the
        // difference, so the division is integer division.
        imageWidth = (int) (outMetrics.widthPixels - outMetrics.density * 16 * 4) / 3;
        imageHeight = imageWidth;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result = null;
        // viewType is the adapter position (see getItemViewType), so case 0 is the summary row,
        // case 1 is the executor row, and any other value is an action row.
        switch (viewType) {
            case 0:
                View root = View.inflate(parent.getContext(), R.layout.task_detail_list_item_sumary, null);
                root.setClickable(true);
                result = new TaskSummaryViewHolder(root);
                break;
            case 1:
                root = View.inflate(parent.getContext(), R.layout.task_detail_list_item_excutor, null);
                TaskExecutorViewHolder executorViewHolder = new TaskExecutorViewHolder(root);
                ViewGroup viewGroup = (ViewGroup) root.findViewById(R.id.task_detail_list_item_executor_list);
                // One child row is inflated per entry in mUserList, so setData must already have
                // run; onBindViewHolder later fills these children by index.
                if (isExpand) {
                    viewGroup.removeAllViews();
                    for (int index = 0; index < mUserList.length(); index++) {
                        root = LayoutInflater.from(parent.getContext()).inflate(R.layout.task_detail_list_item_excutor_item, viewGroup, false);
                        root.setClickable(true);
                        // A click on a user row goes to the holder's onClick, which reaches its
                        // default branch and reads the JSON tag set during binding.
                        root.setOnClickListener(executorViewHolder);
                        viewGroup.addView(root);
                        if (root.getLayoutParams() instanceof ViewGroup.LayoutParams) {
                            // The row was inflated against viewGroup, so its params are
                            // margin-capable; the 1dp bottom margin leaves a thin gap between
                            // executor rows.
                            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
                            lp.setMargins(0, 0, 0, (int) outMetrics.density);
                        }
                    }
                }
                result = executorViewHolder;
                break;
            default:
                root = View.inflate(parent.getContext(), R.layout.task_detail_list_item_action_info, null);
                result = new DailyDetailViewHolder(root);
                break;
        }
        return result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // As in onCreateViewHolder, the type equals the position, so 0 and 1 pick the fixed rows.
        switch (holder.getItemViewType()) {
            case 0:
                TaskSummaryViewHolder summaryViewHolder = (TaskSummaryViewHolder) holder;
                summaryViewHolder.mContractName.setText(data.optString("contractCompany"));
                summaryViewHolder.mContent.setText(data.optString("type_str"));
                // Shows the date range as "start~finish", with each end shortened by
                // Utility.longStringToShortString.
                summaryViewHolder.mDate.setText(Utility.longStringToShortString(data.optString("startTime"))
                        .concat("~").concat(Utility.longStringToShortString(data.optString("finishTime"))));
                summaryViewHolder.mPriority.setImageResource(Utility.getTaskPriorityImage(data.optInt("priority")));
                summaryViewHolder.mRemark.setText(data.optString("contractName"));
                break;
            case 1:
                TaskExecutorViewHolder executorViewHolder = (TaskExecutorViewHolder) holder;
                // Child i of the list is assumed to be the row created for user i in
                // onCreateViewHolder.
                for (int index = 0; index < mUserList.length(); index++) {
                    JSONObject user = (JSONObject) mUserList.opt(index);
                    View item = executorViewHolder.viewGroup.getChildAt(index);
                    // The tag is what TaskExecutorViewHolder.onClick reads to open that user's
                    // actions.
                    item.setTag(user);
                    ((TextView) item.findViewById(R.id.task_detail_list_item_executor_item_name)).setText(user.optString("name"));
                    ((TextView) item.findViewById(R.id.task_detail_list_item_executor_item_status)).setText(Utility.generationStatesForUser(user.optInt("status")));
                    int score = user.optInt("score");
                    TextView scoreTextView = (TextView) item.findViewById(R.id.task_detail_list_item_executor_item_score);
                    // A score of 0 (or a missing one, since optInt defaults to 0) leaves the field
                    // blank; 85 shows the label followed by 85.
                    scoreTextView.setText(score == 0 ? "" : "评分 " + score);
                    JSONObject lastAction = user.optJSONObject("lastaction");
                    // Without a "lastaction" object, the time field keeps whatever text the layout
                    // or an earlier bind left there.
                    if (lastAction != null) {
                        String actionCreatePre = lastAction.optString("createtime");
                        // Reformats, for example, 2020-01-02 03:04:05 into 2020/01/02 03:04.
                        String actionCreate = Utility.dateStringFormat(actionCreatePre, "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm");
                        ((TextView) item.findViewById(R.id.task_detail_list_item_executor_item_last_modify_time)).setText(actionCreate);
                    }
                }
                if (isExpand) {
                    // Turns the arrow 90 degrees around its centre to show the expanded state;
                    // fillAfter keeps it at that angle after the 200 ms run.
                    RotateAnimation rotateAnimation = new RotateAnimation(0, 90.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                    rotateAnimation.setDuration(200);
                    rotateAnimation.setFillAfter(true);
                    executorViewHolder.imageView.startAnimation(rotateAnimation);
                }
                break;
            default:
                // the first two rows are the summary and the executor list
                final int reSetIndex = position - 2;
                DailyDetailViewHolder dailyViewHolder = (DailyDetailViewHolder) holder;
                final JSONObject actionInfo = (JSONObject) mActionList.opt(reSetIndex);
                // Edit and delete show only when the task is not closed and the logged-in user is
                // the one who wrote this action.
                if (data.optInt("status") == STATUS_CLOSE || Utility.getLoginInfo().getUserId() != actionInfo.optInt("userId")) {
                    dailyViewHolder.mButtonLayout.setVisibility(View.GONE);
                } else {
                    dailyViewHolder.mButtonLayout.setVisibility(View.VISIBLE);
                }

                dailyViewHolder.mExecutorPerson.setText(actionInfo.optString("user"));
                String createDateString = actionInfo.optString("createTime");
                createDateString = Utility.dateStringFormat(createDateString, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
                dailyViewHolder.mExecuteDate.setText(createDateString);
                dailyViewHolder.mTaskTypeName.setText(actionInfo.optString("description"));

                // optDouble falls back to 0 for a missing or non-numeric "normalHour", which
                // leaves the hours text blank.
                if (actionInfo.optDouble("normalHour", 0) > 0) {
                    dailyViewHolder.mTaskWorkTime.setText(actionInfo.optString("normalHour") + " 工时");
                } else {
                    dailyViewHolder.mTaskWorkTime.setText("");
                }
                dailyViewHolder.mTaskWorkContent.setText(actionInfo.optString("remark"));

                JSONArray photos = actionInfo.optJSONArray("attachment");
                // The photo grid is reused across binds: existing children are recycled by index,
                // extra ones are added, and surplus ones are hidden below. With 4 children and 2
                // photos, children 0 and 1 are reused and 2 and 3 become GONE; with 5 photos,
                // index 4 gets a new view.
                int imageCount = dailyViewHolder.mTaskPhotos.getChildCount();
                int photoCount = photos.length();
                for (int imageIndex = 0; imageIndex < photoCount; imageIndex++) {
                    RoundedImageView view;
                    // True exactly when imageIndex >= imageCount, meaning no child exists yet at
                    // this index.
                    if (imageCount == 0 || imageIndex + 1 > imageCount) {
                        view = new RoundedImageView(dailyViewHolder.mTaskPhotos.getContext());
                        dailyViewHolder.mTaskPhotos.addView(view);
                    } else {
                        view = (RoundedImageView) dailyViewHolder.mTaskPhotos.getChildAt(imageIndex);
                    }
                    view.setVisibility(View.VISIBLE);
                    // The bundled image shows until Picasso finishes loading the thumbnail into
                    // this view.
                    view.setImageResource(R.mipmap.admin_logo);
                    JSONObject photoInfo = (JSONObject) photos.opt(imageIndex);
                    // The attachment id is read as a string and parsed, so a non-numeric id throws
                    // NumberFormatException.
                    String photoPath = HttpCommon.Attachment.getDownLoadSmallURI(Integer.valueOf(photoInfo.optString("id")));
                    // Fresh GridLayout params are set on every bind, and the height, width and
                    // margins below are then applied to them.
                    view.setLayoutParams(new GridLayout.LayoutParams());
                    view.getLayoutParams().height = imageHeight;
                    view.getLayoutParams().width = imageWidth;
                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                    ((GridLayout.LayoutParams) view.getLayoutParams()).setMargins(0, 10, (int) (outMetrics.density * 16), 10);
                    Picasso.with(mContext).load(photoPath).into(view);
                    view.setCornerRadius(2 * outMetrics.density);
                    // Final copies let the anonymous listener capture this photo's index and the
                    // array it belongs to.
                    final int finalImageIndex = imageIndex;
                    final JSONArray finalPhotos = photos;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), FullScreenImageActivity.class);
                            // The viewer gets every image URL of this action plus the tapped
                            // index, so it can open on the photo that was touched.
                            intent.putExtra("path", Utility.generateImageURL(finalPhotos));
                            intent.putExtra("ImageIndex", finalImageIndex);
                            v.getContext().startActivity(intent);
                        }
                    });
                }
                // Hides recycled children left over from an earlier bind that had more photos.
                if (photoCount < imageCount) {
                    for (int index = photoCount; index < imageCount; index++) {
                        dailyViewHolder.mTaskPhotos.getChildAt(index).setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The summary and executor rows are always present, so the count is 2 even when no actions
        // are loaded.
        return mActionList != null ? mActionList.length() + 2 : 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so a holder is never rebound at a different
        // position; types 0 and 1 get their own layouts, and all others fall to the action-row
        // default.
        return position;
    }

    /**
     * Sends no change notification; the caller must bind or refresh the adapter after setting
     * data.
     */
    public void setData(JSONObject data) {
        this.data = data;
        mUserList = data.optJSONArray("user");
    }

    /**
     * Appends to the current list and announces only the new range. With 3 actions loaded and 4
     * added, oldStartIndex is 3 + 2 = 5, and positions 5 to 8 are inserted.
     */
    public void addActionList(JSONArray actionList) {
        if (mActionList == null) {
            mActionList = new JSONArray();
        }
        int oldStartIndex = mActionList.length() + 2;
        int count = actionList.length();
        for (int index = 0; index < count; index++) {
            mActionList.put(actionList.optJSONObject(index));
        }
        notifyItemRangeInserted(oldStartIndex, actionList.length());
    }

    /**
     * Empties only the action list; the summary and executor rows remain, because the count falls
     * back to 2.
     */
    public void clearDate() {
        mActionList = new JSONArray();
        notifyDataSetChanged();
    }

    public class TaskSummaryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mContractName;
        private TextView mContent;
        private TextView mDate;
        private ImageView mPriority;
        private TextView mRemark;

        public TaskSummaryViewHolder(View itemView) {
            super(itemView);
            mContractName = (TextView) itemView.findViewById(R.id.task_detail_list_item_summary_contract_name);
            mContent = (TextView) itemView.findViewById(R.id.task_detail_list_item_summary_content);
            mDate = (TextView) itemView.findViewById(R.id.task_detail_list_item_summary_date);
            mPriority = (ImageView) itemView.findViewById(R.id.task_detail_list_item_summary_priority);
            mRemark = (TextView) itemView.findViewById(R.id.task_detail_list_item_summary_remark);
            // The whole summary row is the tap target for opening the editor.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The summary row opens the editor with the whole task as a JSON string.
            Intent intent = new Intent(mContext, TaskEditActivity.class);
            // The cast on the next line requires mContext to be an Activity, which then receives
            // the result under request code 4.
            intent.putExtra("task", data.toString());
            ((Activity) mContext).startActivityForResult(intent, 4);
        }
    }


    /**
     * Serves both the title click, which collapses or expands the executor list, and clicks on
     * each user row, which opens that user's actions.
     */
    public class TaskExecutorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private View rootView;
        private View titleView;
        private ViewGroup viewGroup;
        /**
         * The list height measured at the last collapse, used as the target of the next expand; it
         * is 0 until the first collapse.
         */
        private int defaultViewHeight = 0;

        public TaskExecutorViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = rootView.findViewById(R.id.task_detail_list_item_executor_title);
            viewGroup = (ViewGroup) rootView.findViewById(R.id.task_detail_list_item_executor_list);
            imageView = (ImageView) rootView.findViewById(R.id.task_detail_list_item_executor_button_icon);
            // The selected state shows the expand flag as it was when the holder was built; it is
            // not updated on later toggles.
            itemView.setSelected(isExpand);
            titleView.setClickable(true);
            titleView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only the title has this id; user rows fall to the default branch.
            switch (v.getId()) {
                case R.id.task_detail_list_item_executor_title:
                    // Flipping the shared flag also changes how later creates and binds treat the
                    // executor row.
                    isExpand = !isExpand;
                    ValueAnimator valueAnimator;
                    RotateAnimation rotateAnimation;
                    if (isExpand) {
                        // Animates the height from 0 back to the value saved during the last
                        // collapse, while the list fades in.
                        valueAnimator = ValueAnimator.ofInt(0, defaultViewHeight);
                        rotateAnimation = new RotateAnimation(0, 90.0f,
                                Animation.RELATIVE_TO_SELF, 0.5F,
                                Animation.RELATIVE_TO_SELF, 0.5F);
                        viewGroup.setVisibility(View.VISIBLE);
                        viewGroup.setEnabled(true);
                        Animation animation = new AlphaAnimation(0, 1);
                        animation.setDuration(200);
                        viewGroup.startAnimation(animation);
                    } else {
                        // The current height is stored before shrinking so the next expand can
                        // grow back to it.
                        defaultViewHeight = viewGroup.getHeight();
                        valueAnimator = ValueAnimator.ofInt(defaultViewHeight, 0);
                        rotateAnimation = new RotateAnimation(90, 0,
                                Animation.RELATIVE_TO_SELF, 0.5F,
                                Animation.RELATIVE_TO_SELF, 0.5F);
                        Animation animation = new AlphaAnimation(1, 0);
                        animation.setDuration(200);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // After the fade-out ends, the list is hidden and disabled so its
                                // rows no longer take clicks.
                                viewGroup.setVisibility(View.INVISIBLE);
                                viewGroup.setEnabled(false);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        viewGroup.startAnimation(animation);
                    }
                    valueAnimator.setDuration(200);
                    valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    // Each frame writes the animated height into the layout params, and
                    // requestLayout makes the RecyclerView lay the row out again.
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Integer animatedValue = (Integer) animation.getAnimatedValue();
                            viewGroup.getLayoutParams().height = animatedValue;
                            viewGroup.requestLayout();
                        }
                    });
                    valueAnimator.start();
                    rotateAnimation.setDuration(200);
                    // fillAfter leaves the arrow at its end angle: 90 when expanded, 0 when
                    // collapsed.
                    rotateAnimation.setFillAfter(true);
                    imageView.startAnimation(rotateAnimation);
                    break;
                default:
                    Object tag = v.getTag();
                    // Ignores a click on a row that has not been bound yet, since it has no JSON
                    // tag.
                    if (tag == null || !(tag instanceof JSONObject)) {
                        return;
                    }
                    // This local shadows the adapter's data field, which is why the task values
                    // below are read through TaskDetailAdapter.this.
                    JSONObject data = (JSONObject) tag;
                    int executorID = data.optInt("userId");
                    // Opens the chosen executor's action list with the task id, task status and
                    // creator id taken from the adapter's task, returning under request code 300.
                    Intent intent = new Intent(mContext, UserActionActivity.class);
                    intent.putExtra("id", executorID);
                    intent.putExtra("taskId", TaskDetailAdapter.this.data.optInt("id"));
                    intent.putExtra("userName", data.optString("name"));
                    intent.putExtra("taskStatus", TaskDetailAdapter.this.data.optInt("status"));
                    intent.putExtra("createUserId", TaskDetailAdapter.this.data.optInt("createUserId"));
                    ((Activity) mContext).startActivityForResult(intent, 300);
                    break;
            }
        }
    }


    /**
     * Holds one action row, whose edit and delete buttons act on the action at this holder's
     * adapter position.
     */
    public class DailyDetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View mButtonLayout;
        private View mModifyButton;
        private View mDelButton;
        private TextView mExecutorPerson;
        private TextView mExecuteDate;
        private TextView mTaskTypeName;
        private TextView mTaskWorkTime;
        private TextView mTaskWorkContent;
        private GridLayout mTaskPhotos;

        public DailyDetailViewHolder(View itemView) {
            super(itemView);
            mExecutorPerson = (TextView) itemView.findViewById(R.id.task_execute_person);
            mExecuteDate = (TextView) itemView.findViewById(R.id.task_action_date);
            mTaskTypeName = (TextView) itemView.findViewById(R.id.task_action_status);
            mTaskWorkTime = (TextView) itemView.findViewById(R.id.task_action_work_time);
            mTaskWorkContent = (TextView) itemView.findViewById(R.id.task_action_remark);
            mTaskPhotos = (GridLayout) itemView.findViewById(R.id.task_action_photo);
            mButtonLayout = itemView.findViewById(R.id.button_layout);
            mDelButton = itemView.findViewById(R.id.delete_button);
            mModifyButton = itemView.findViewById(R.id.modify_button);
            mDelButton.setOnClickListener(this);
            mModifyButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            // Removes the two fixed rows to get the index into mActionList; the value is read when
            // the click happens.
            final int fixIndex = adapterPosition - 2;
            // Captured as final so the dialog and network callbacks below act on the action that
            // was clicked.
            final JSONObject action = mActionList.optJSONObject(fixIndex);
            switch (v.getId()) {
                case R.id.delete_button:
                    new AlertDialog.Builder(mContext)
                            .setTitle("确认")
                            .setMessage("确认要删除？")
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int which) {
                                    // On success, the list is rebuilt without fixIndex and every
                                    // row is rebound; on failure the list is left unchanged and a
                                    // toast is shown.
                                    HttpCommon.Action.deleteAction(action.optInt("id"), new HttpCommon.ResponseHandler() {
                                        @Override
                                        public void onSuccess(JSONObject response) {
                                            dialog.dismiss();
                                            // A new array is built that copies every entry except
                                            // fixIndex, and then replaces mActionList.
                                            JSONArray temp = new JSONArray();
                                            for (int i = 0; i < mActionList.length(); i++) {
                                                if (i != fixIndex) {
                                                    temp.put(mActionList.opt(i));
                                                }
                                            }
                                            mActionList = temp;
                                            notifyDataSetChanged();
                                            Toast.makeText(Utility.getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onFailure(String responseString) {
                                            dialog.dismiss();
                                            Toast.makeText(Utility.getApplicationContext(), "删除失败，请重试", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    // The dialog closes as soon as the request is sent, so the
                                    // dismiss calls in the callbacks find it already closed.
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                    break;
                case R.id.modify_button:
                    // Opens the action editor in edit mode with the action as a JSON string; the
                    // cast requires the host to be a TaskDetailActivity, which receives the result
                    // under request code 300.
                    Intent intent = new Intent(mContext, DoActionActivity.class);
                    intent.putExtra("actionObject", action.toString());
                    intent.putExtra("mIsEdit", true);
                    ((TaskDetailActivity) mContext).startActivityForResult(intent, 300);
                    break;
            }
        }
    }
}
