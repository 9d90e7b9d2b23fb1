/*
 * Binds a RecyclerView whose position 0 is a rating header for one task executor and whose later
 * positions each show one action from a JSON array, so action i sits at position i + 1. The
 * activity supplies the action array and task status through setActionData, and the executor's
 * status and score object through setTaskUserInfo. The header's rating bar and comment box edit
 * that same object in place, and it is then sent as the score update. Action rows offer delete,
 * which removes the entry locally after the server confirms, and edit, which opens another
 * activity for a result. Photo thumbnails are laid out three per row, with sizes computed once
 * from the screen width.
 */
package com.dalvinia.mobliepm.view.action;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.common.ui.RoundedImageView;
import com.dalvinia.mobliepm.view.task.AsyncImageLoader;
import com.dalvinia.mobliepm.view.task.DoActionActivity;
import com.dalvinia.mobliepm.view.task.FullScreenImageActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserActionAdapter extends RecyclerView.Adapter {

    public static final String TAG = UserActionAdapter.class.getName();

    private Context mContext;

    /**
     * Action entries; null until setActionData, and while null getItemCount reports zero rows,
     * header included.
     */
    private JSONArray mActionList;

    /**
     * Status and score for the executor, shared by header binding, the rating listeners and the
     * score request; while null the header shows a loading state.
     */
    private JSONObject mTaskUserInfo;

    private int mTaskStatus;

    /**
     * Task creator's id; only that user gets an editable rating header.
     */
    private int createUserID;

    /**
     * Task status value for a closed task; while the task has it, no action row shows its edit and
     * delete buttons.
     */
    public static final int STATUS_CLOSE = 2;

    private DisplayMetrics outMetrics = new DisplayMetrics();

    private AsyncImageLoader loader;

    /**
     * Thumbnail size in pixels, set in the constructor; width and height are equal, so images are
     * square.
     */
    private int imageHeight = -1;
    private int imageWidth = -1;

    /**
     * Holder for one action row; both buttons use this holder as their click listener and are told
     * apart by view id.
     */
    public class DailyDetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mExecutorPerson;

        private TextView mExecuteDate;

        private TextView mTaskTypeName;

        private TextView mTaskWorkTime;

        private TextView mTaskWorkContent;

        private GridLayout mTaskPhotos;

        private View mButtonLayout;

        private View mDelButton;

        private View mModifyButton;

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
            // Subtracts one to skip the header row. The index is captured at click time to look up
            // the action.
            final int fixIndex = getAdapterPosition() - 1;
            final JSONObject action = mActionList.optJSONObject(fixIndex);
            switch (v.getId()) {
                // Asks for confirmation first; the negative button only closes the dialog.
                case R.id.delete_button:
                    new AlertDialog.Builder(mContext).setTitle("确认").setMessage("确认要删除？")
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(final DialogInterface dialog, int which) {
                                    // Deletes by the action's id field; the local list changes
                                    // only after the server reports success.
                                    HttpCommon.Action.deleteAction(action.optInt("id"), new HttpCommon.ResponseHandler() {

                                        @Override
                                        public void onSuccess(JSONObject response) {
                                            dialog.dismiss();
                                            // Rebuilds the array without the deleted entry,
                                            // compared by reference with the object captured at
                                            // click time, keeping every other entry in order. A
                                            // full refresh follows because every row after the
                                            // removed one shifts up by one position.
                                            JSONArray temp = new JSONArray();
                                            for (int i = 0; i < mActionList.length(); i++) {
                                                if (mActionList.opt(i) != action) {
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
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();


                    break;
                case R.id.modify_button:
                    // The edit screen gets the whole action as a JSON string plus an edit flag.
                    // mContext must be a UserActionActivity for the cast below, whose
                    // onActivityResult reloads the list when this request (code 300) returns.
                    Intent modifyIntent = new Intent(mContext, DoActionActivity.class);
                    modifyIntent.putExtra("actionObject", action.toString());
                    modifyIntent.putExtra("mIsEdit", true);
                    ((UserActionActivity) mContext).startActivityForResult(modifyIntent, 300);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Holder for the header row. Its listeners write straight into mTaskUserInfo, so the rating
     * and comment live there, not in the views, until the score button sends them.
     */
    public class RatingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View scoreView;

        private EditText commentEditText;

        private RatingBar scoreRatingBar;

        private View loadProgressBar;

        private Button scoreButton;

        private TextView scoreStatusTextView;

        public RatingViewHolder(View itemView) {
            super(itemView);
            this.scoreView = itemView.findViewById(R.id.action_list_score);
            commentEditText = (EditText) itemView.findViewById(R.id.action_list_item_score_comment);
            commentEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every edit, including the text set while binding, replaces the remark stored
                    // in mTaskUserInfo.
                    Utility.optPut(mTaskUserInfo, "remark", s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            scoreRatingBar = (RatingBar) itemView.findViewById(R.id.action_list_item_score_rating);
            scoreRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // The rating is truncated to a whole number, e.g. 3.5 stars is stored as 3;
                    // setRating during binding also fires this listener and stores the bound score
                    // again.
                    Utility.optPut(mTaskUserInfo, "score", (int) ratingBar.getRating());
                }
            });

            loadProgressBar = itemView.findViewById(R.id.action_list_item_score_load_progress);
            scoreButton = (Button) itemView.findViewById(R.id.action_list_item_score_button);
            scoreButton.setOnClickListener(this);
            scoreStatusTextView = (TextView) itemView.findViewById(R.id.action_list_item_score_status);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.action_list_item_score_button:
                    // A missing score reads as 0 through optInt, so sending is refused until at
                    // least one whole star is chosen; e.g. 0.5 stars truncates to 0 and is refused
                    // too.
                    if (mTaskUserInfo.optInt("score") == 0) {
                        Toast.makeText(Utility.getApplicationContext(), "评分不能是零分!", Toast.LENGTH_SHORT).show();
                    } else {
                        Utility.closeKeybord(commentEditText);
                        loadProgressBar.setVisibility(View.VISIBLE);
                        HttpCommon.Task.modifyTaskActionScore(mTaskUserInfo, new HttpCommon.ResponseHandler() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                loadProgressBar.setVisibility(View.GONE);
                                // Rebinding the header with a non-zero score locks the rating bar
                                // and comment and hides the button; the message shown follows the
                                // response's succ flag.
                                notifyItemChanged(0);
                                Toast.makeText(Utility.getApplicationContext(), response.optBoolean("succ") ? "评分成功" : "评分失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFailure(String responseString) {
                                loadProgressBar.setVisibility(View.GONE);
                                // Clearing the score before rebinding leaves the header editable
                                // again, so the user can rate and retry.
                                Utility.optPut(mTaskUserInfo, "score", 0);
                                notifyItemChanged(0);
                            }
                        });
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Computes the thumbnail size from the screen: the width minus four gaps of 16 dp, divided by
     * three. For example, 1080 px at density 3.0 gives (1080 - 192) / 3 = 296 px per side.
     */
    public UserActionAdapter(Context context, int userID) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getMetrics(outMetrics);
        mContext = context;
        imageWidth = (int) (outMetrics.widthPixels - 16 * outMetrics.density * 4) / 3;
        imageHeight = imageWidth;
        createUserID = userID;
        loader = new AsyncImageLoader();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder view;
        if (viewType == 0) {
            View root = View.inflate(parent.getContext(), R.layout.action_list_item_score, null);
            view = new RatingViewHolder(root);
        } else {
            View root = View.inflate(parent.getContext(), R.layout.task_detail_list_item_action_info, null);
            view = new DailyDetailViewHolder(root);
        }

        return view;
    }

    /**
     * Returns the position itself, so each position has its own view type and a holder is only
     * reused at the same position; position 0 is always the header.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header starts read-only on each bind and is unlocked only for the task creator,
        // since the holder is rebound after every notifyItemChanged(0).
        if (position == 0) {
            final RatingViewHolder dailyViewHolder = (RatingViewHolder) holder;
            dailyViewHolder.scoreButton.setVisibility(View.GONE);
            dailyViewHolder.scoreRatingBar.setEnabled(false);
            dailyViewHolder.commentEditText.setEnabled(false);

            if (Utility.getLoginInfo().getUserId() == createUserID) {
                dailyViewHolder.scoreRatingBar.setEnabled(true);
                dailyViewHolder.commentEditText.setEnabled(true);
                dailyViewHolder.scoreButton.setVisibility(View.VISIBLE);
            }
            if (mTaskUserInfo != null) {

                // Only user status 2 shows the score area; other statuses show just the status
                // text.
                int status = mTaskUserInfo.optInt("status");
                dailyViewHolder.scoreStatusTextView.setText(Utility.generationStatesForUser(status));
                dailyViewHolder.loadProgressBar.setVisibility(View.GONE);
                if (status != 2) {
                    dailyViewHolder.scoreView.setVisibility(View.GONE);
                } else {
                    dailyViewHolder.scoreView.setVisibility(View.VISIBLE);

                    dailyViewHolder.commentEditText.setText(mTaskUserInfo.optString("remark"));
                    int score = mTaskUserInfo.optInt("score");
                    // A stored non-zero score counts as already rated and makes the header
                    // read-only, even for the creator.
                    if (score != 0) {
                        dailyViewHolder.scoreButton.setVisibility(View.GONE);
                        dailyViewHolder.scoreRatingBar.setEnabled(false);
                        dailyViewHolder.commentEditText.setEnabled(false);
                    }
                    dailyViewHolder.scoreRatingBar.setRating(score);
                }


            } else {
                // With no executor info yet, the progress indicator stays and INVISIBLE keeps the
                // score area's space until setTaskUserInfo rebinds this row.
                dailyViewHolder.loadProgressBar.setVisibility(View.VISIBLE);
                dailyViewHolder.scoreView.setVisibility(View.INVISIBLE);
            }
        } else {
            final DailyDetailViewHolder dailyViewHolder = (DailyDetailViewHolder) holder;
            // Shifts back by one past the header to reach this row's action.
            final JSONObject param = (JSONObject) mActionList.opt(position - 1);
            // Edit and delete appear only for the action's own author, and only while the task is
            // not closed.
            if (mTaskStatus != STATUS_CLOSE && Utility.getLoginInfo().getUserId() == param.optInt("userId")) {
                dailyViewHolder.mButtonLayout.setVisibility(View.VISIBLE);
            } else {
                dailyViewHolder.mButtonLayout.setVisibility(View.GONE);
            }

            dailyViewHolder.mExecutorPerson.setText(param.optString("user"));
            dailyViewHolder.mExecuteDate.setText(Utility.dateStringFormat(param.optString("createTime"), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
            dailyViewHolder.mTaskTypeName.setText(param.optString("description"));
            // Hours are shown only when positive; a missing or non-numeric value defaults to 0 and
            // leaves the text empty.
            if (param.optDouble("normalHour", 0) > 0) {
                dailyViewHolder.mTaskWorkTime.setText(param.optString("normalHour") + " 工时");
            } else {
                dailyViewHolder.mTaskWorkTime.setText("");
            }
            dailyViewHolder.mTaskWorkContent.setText(param.optString("remark"));

            // Photo views are reused across binds of this holder. Existing grid children are
            // rebound, new ones are added only past the current count, and surplus ones are hidden
            // below. For example, 3 existing children and 1 photo reuse child 0 and hide children
            // 1 and 2.
            final JSONArray photos = param.optJSONArray("attachment");

            int count = dailyViewHolder.mTaskPhotos.getChildCount();
            int len = photos.length();

            for (int j = 0; j < len; j++) {
                RoundedImageView imageView;
                if (count == 0 || j + 1 > count) {
                    imageView = new RoundedImageView(dailyViewHolder.mTaskPhotos.getContext());
                    dailyViewHolder.mTaskPhotos.addView(imageView);
                } else {
                    imageView = (RoundedImageView) dailyViewHolder.mTaskPhotos.getChildAt(j);
                }
                imageView.setVisibility(View.VISIBLE);
                // The placeholder is set first so a reused view does not keep showing a previous
                // photo while the new one loads.
                imageView.setImageResource(R.mipmap.admin_logo);

                JSONObject photoParam = (JSONObject) photos.opt(j);
                // The attachment id arrives as a string and is parsed to an integer for the
                // small-image URL.
                String path = HttpCommon.Attachment.getDownLoadSmallURI(Integer.valueOf(photoParam.optString("id")));

                // Fresh layout params each bind, sized to the precomputed square, with a 16 dp
                // right gap and 10 px top and bottom margins.
                imageView.setLayoutParams(new GridLayout.LayoutParams());
                imageView.getLayoutParams().height = imageHeight;
                imageView.getLayoutParams().width = imageWidth;

                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                ((GridLayout.LayoutParams) imageView.getLayoutParams()).setMargins(0, 10, (int) (16 * outMetrics.density), 10);

                AsyncImageLoader.loadDrawable(path, null, imageView);

                imageView.setCornerRadius(2 * outMetrics.density);

                // The full-screen view receives URLs for all of this action's photos and starts at
                // the tapped photo's index.
                final int imageIndex = j;
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), FullScreenImageActivity.class);
                        String[] path = Utility.generateImageURL(photos);
                        intent.putExtra("path", path);
                        intent.putExtra("ImageIndex", imageIndex);
                        v.getContext().startActivity(intent);
                    }
                });
            }

            if (len < count) {
                for (int i = len; i < count; i++) {
                    dailyViewHolder.mTaskPhotos.getChildAt(i).setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Actions plus one header; with no array yet there are no rows at all.
        int count = mActionList != null ? (mActionList.length() + 1) : 0;
        return count;
    }

    /**
     * Does not notify; the activity sets the adapter right after this, which loads the new data.
     */
    public void setActionData(JSONArray mActionList, int taskStatus) {
        this.mActionList = mActionList;
        mTaskStatus = taskStatus;
    }

    /**
     * Refreshes only the header row, the one row that reads this object.
     */
    public void setTaskUserInfo(JSONObject mTaskUserInfo) {
        this.mTaskUserInfo = mTaskUserInfo;
        notifyItemChanged(0);
    }

}
