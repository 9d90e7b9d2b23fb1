/*
 * Presents a form for adding a seal approval, with rows for the approval item, approver, optional
 * handler and a details text that can carry up to six photos, plus a submit button. initDate
 * builds the rows as JSON definitions and hands them to the inner adapter, which stores the user's
 * answers in its JSON object mData under each row's valueKey and valueName. On create and on
 * pull-to-refresh, the activity fetches the seal-type dictionary and then the approver list and
 * passes each to the adapter for its pickers. Photos come back through the capture, gallery and
 * crop callbacks into the adapter's attachment list. Submit validates mData before it opens a
 * dialog that receives the adapter.
 */
package com.dalvinia.mobliepm.view.timeschedule.seal;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.StringUtility;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.common.ui.ActivityPhotoPop;
import com.dalvinia.mobliepm.common.ui.PicPopup;
import com.dalvinia.mobliepm.common.ui.SelectView;
import com.dalvinia.mobliepm.view.base.BaseActivity;
import com.dalvinia.mobliepm.view.task.AsyncImageLoader;
import com.dalvinia.mobliepm.view.task.FullScreenImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SealAddActivity extends ActivityPhotoPop implements SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = com.dalvinia.mobliepm.view.timeschedule.seal.SealAddActivity.class.getName();

    /**
     * Keys read from each row definition: TITLE is the label, VALUE_KEY and VALUE_NAME name the
     * mData entries for the chosen id and its display text, OPTIONAL_VALUE shows the tip, TYPE
     * picks the holder, ICON is a drawable resource id and READ_ONLY disables clicks.
     */
    private static final String TITLE = "title";

    private static final String VALUE_KEY = "valueKey";
    private static final String VALUE_NAME = "valueName";
    private static final String OPTIONAL_VALUE = "optional";
    private static final String TYPE = "type";
    private static final String ICON = "icon";
    private static final String READ_ONLY = "readOnly";

    /**
     * Row types, returned as view types by getItemViewType; onCreateViewHolder builds a holder
     * only for these two values.
     */
    private static final int TYPE_SELECT_DICTIONARY = 1;
    private static final int TYPE_SELECT_TEXT_PHOTO = 3;

    /**
     * Dictionary type requested in onRefresh; the response's data object is read under the same
     * SEAL_TYPE name.
     */
    public static final String DIC_SEAL_TYPE = "SEAL_TYPE";

    /**
     * Keys under which answers are stored in the adapter's mData and read back by checkApplyData.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_TITLE_NAME = "titleName";
    public static final String KEY_FLOWUSER_ID = "flowUserId";
    public static final String KEY_FLOWUSER_NAME = "flowUserName";
    public static final String KEY_ACTIONUSER_ID = "endUserId";
    public static final String KEY_ACTIONUSER_NAME = "endUserName";
    public static final String KEY_COMMENT = "content";

    public static final int MAX_LENGTH_DESC = 200; // 说明的最大长度

    /**
     * Row definitions in display order. The adapter keeps this same array as mRowJsonArray, so an
     * index here is an adapter position.
     */
    private JSONArray mJsonArray = new JSONArray();

    @Bind(R.id.toolbar)
    Toolbar viewToolbar;

    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout mRefresh;
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.submit)
    TextView mSubmitView;

    private boolean isEdit;
    private RecyclerViewAdapter mAdapter;

    /**
     * Appends four rows in order: approval item, approver, handler and approval details. It never
     * clears mJsonArray, so it must run only once per activity, and onCreate calls it once.
     */
    private void initDate(boolean isEdit) {
        JSONObject object = new JSONObject();
        // The approval-item row uses KEY_TITLE as both valueKey and valueName, so its id and
        // display name share one mData entry.
        Utility.optPut(object, TITLE, "审批事项");
        Utility.optPut(object, VALUE_KEY, KEY_TITLE);
        Utility.optPut(object, VALUE_NAME, KEY_TITLE);
        Utility.optPut(object, TYPE, TYPE_SELECT_DICTIONARY);
        Utility.optPut(object, ICON, R.mipmap.ic_dayoff_type);
        Utility.optPut(object, READ_ONLY, false);
        mJsonArray.put(object);

        object = new JSONObject();
        Utility.optPut(object, TITLE, "审批人");
        Utility.optPut(object, VALUE_KEY, KEY_FLOWUSER_ID);
        Utility.optPut(object, VALUE_NAME, KEY_FLOWUSER_NAME);
        Utility.optPut(object, TYPE, TYPE_SELECT_DICTIONARY);
        Utility.optPut(object, ICON, R.mipmap.order_customer);
        Utility.optPut(object, READ_ONLY, false);
        mJsonArray.put(object);

        object = new JSONObject();
        Utility.optPut(object, TITLE, "经办人");
        Utility.optPut(object, VALUE_KEY, KEY_ACTIONUSER_ID);
        Utility.optPut(object, VALUE_NAME, KEY_ACTIONUSER_NAME);
        Utility.optPut(object, TYPE, TYPE_SELECT_DICTIONARY);
        // Only this row sets OPTIONAL_VALUE, so only its tip is shown, and only its picker allows
        // an empty selection that clears the answer.
        Utility.optPut(object, OPTIONAL_VALUE, true);
        Utility.optPut(object, ICON, R.mipmap.order_customer);
        Utility.optPut(object, READ_ONLY, false);
        mJsonArray.put(object);

        // The details row has no VALUE_NAME or ICON; the holder's text watcher stores its text
        // under KEY_COMMENT.
        object = new JSONObject();
        Utility.optPut(object, TITLE, "审批详情");
        Utility.optPut(object, VALUE_KEY, KEY_COMMENT);
        Utility.optPut(object, TYPE, TYPE_SELECT_TEXT_PHOTO);
        Utility.optPut(object, READ_ONLY, false);
        mJsonArray.put(object);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seal_add);
        // Binding must come after setContentView so the ids resolve in the inflated layout.
        ButterKnife.bind(this);


        viewToolbar.setNavigationIcon(R.mipmap.order_backarrow);
        setSupportActionBar(viewToolbar);
        // Hides the action bar's own title text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        viewToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        isEdit = getIntent().getBooleanExtra("isEdit", false);
        initDate(isEdit);
        // The adapter keeps a reference to mJsonArray, so initDate must have filled it before this
        // point.
        mAdapter = new RecyclerViewAdapter(this);
        mAdapter.setRowsDate(mJsonArray);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Adds a bottom gap of 2dp, converted to pixels by density, under every row except
                // position 1, so the approver row touches the handler row below it. At a density
                // of 3 the gap is 6 px.
                outRect.set(0, 0, 0, position == 1 ? 0 : (int) (2 * Utility.getDisplayMetrics().density));
            }
        });

        // Pull-to-refresh reloads both option lists through updateOptions, which also turns the
        // spinner on.
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateOptions();
            }
        });

        mSubmitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only when every required answer passes; otherwise
                // checkApplyData has already shown a toast.
                if (mAdapter.checkApplyData()) {
                    SealAddDialog fragment = new SealAddDialog();
                    fragment.setTitle("新增审批");
                    fragment.setAdapter(mAdapter);
                    fragment.show(getSupportFragmentManager(), null);
                }
            }
        });

        // First load of the picker options. Until each request succeeds, the adapter's matching
        // option array stays null.
        updateOptions();
    }

    private void updateOptions() {
        // Posting defers the work until the refresh layout runs its queued message, after onCreate
        // returns, so the spinner is switched on for a view that is already attached.
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                mRefresh.setRefreshing(true);
                onRefresh();
            }
        });

    }

    @Override
    public void onRefresh() {
        // Chains two requests: the seal-type dictionary first, then the approver list inside its
        // success callback. The spinner is switched off by either callback of the second request
        // or by the first request's failure, so each path ends with it off.
        HttpCommon.Dictionary.getDictionaryByType(new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                // A response counts only when it is non-null and its succ flag is true; otherwise
                // a toast is shown and the previous seal types are kept.
                if (response != null && response.optBoolean("succ")) {
                    JSONObject data = response.optJSONObject("data");
                    JSONArray sealTypeArray = data.optJSONArray("SEAL_TYPE");
                    mAdapter.setSealTypeArray(sealTypeArray);
                } else {
                    Toast.makeText(Utility.getApplicationContext(), "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
                }
                // Runs after the first response whatever its succ flag, so the approvers still
                // load when the seal types failed.
                HttpCommon.User.findSealApprovers(null, new HttpCommon.ResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        mRefresh.setRefreshing(false);
                        if (response != null && response.optBoolean("succ")) {
                            // The approver list is the data array itself; the pickers read each
                            // entry's name and userId.
                            JSONArray array = response.optJSONArray("data");
                            mAdapter.setSealApproverArray(array);
                        } else {
                            Toast.makeText(Utility.getApplicationContext(), "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(String responseString) {
                        mRefresh.setRefreshing(false);
                        Toast.makeText(Utility.getApplicationContext(), responseString, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onFailure(String responseString) {
                mRefresh.setRefreshing(false);
                Toast.makeText(Utility.getApplicationContext(), responseString, Toast.LENGTH_SHORT).show();
            }
        }, DIC_SEAL_TYPE);
    }

    /**
     * Camera and gallery results are both passed to clipPic with the same argument of 800, so both
     * photo sources take the same path.
     */
    @Override
    protected void onCaptureComplete(File file) {
        clipPic(file.getAbsolutePath(), 800);
    }

    @Override
    protected void onGalleryComplete(String path) {
        clipPic(path, 800);
    }


    @Override
    protected void onCropComplete(String path, Bitmap bitmap) {
        // Adds the cropped image, both its path and its bitmap, to the adapter's attachments,
        // which then redraws the list.
        mAdapter.appendImage(path, bitmap);
    }

    @Override
    public void setStartBarColor(int colorId) {
        // Ignores the requested colour and applies the seal header colour, the same colour the
        // picker toolbars use.
        super.setStartBarColor(getResources().getColor(R.color.seal_header_background));
    }

    /**
     * Holds the row definitions, the answers in mData, the picker option arrays and the photo
     * attachments. Dictionary rows are drawn with MyHolder and the details row with
     * TextPhotoItemViewHolder, and the same mData is what checkApplyData validates and getDate
     * returns.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter {
        private JSONArray mRowJsonArray;
        /**
         * Answers keyed by each row's valueKey and valueName; setDate replaces the whole object.
         */
        private JSONObject mData = new JSONObject();
        private JSONArray mSealTypeArray;
        /**
         * Attachment nodes: nodes added here hold a path and a bitmap, and nodes without a bitmap
         * are loaded by their id. The array is created lazily and replaced with a new one when an
         * entry is deleted.
         */
        private JSONArray mAttachmentList;
        private JSONArray mSealApproverArray;

        /**
         * The code casts this to BaseActivity for pickers and to ActivityPhotoPop for photos, so
         * the activity passed in must be an instance of both.
         */
        private Activity mActivity;

        public RecyclerViewAdapter(Activity activity) {
            mActivity = activity;
        }


        public void setRowsDate(JSONArray date) {
            // A null argument is ignored and the previous rows stay.
            if (null != date)
                mRowJsonArray = date;
        }

        /**
         * Read only when a picker opens, so a new list needs no redraw of the rows.
         */
        public void setSealTypeArray(JSONArray sealTypeArray) {
            this.mSealTypeArray = sealTypeArray;
        }

        public void setSealApproverArray(JSONArray sealApproverArray) {
            this.mSealApproverArray = sealApproverArray;
        }

        /**
         * Creates the array on the first call. Deleting an attachment replaces mAttachmentList, so
         * a reference returned before a deletion no longer follows later changes.
         */
        public JSONArray getAttachmentList() {
            if (mAttachmentList == null)
                mAttachmentList = new JSONArray();
            return mAttachmentList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case TYPE_SELECT_DICTIONARY:
                    // Inflating with a null parent means the layout root's layout attributes are
                    // not applied, and the layout manager supplies default params.
                    holder = new MyHolder(View.inflate(parent.getContext(), R.layout.list_item_normal_seal, null));
                    break;
                case TYPE_SELECT_TEXT_PHOTO:
                    holder = new TextPhotoItemViewHolder(View.inflate(parent.getContext(), R.layout.activity_day_off_apply_text_photo_item, null));
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // valueKey and valueName of this row's definition say which mData entries hold its
            // answer.
            JSONObject jsonObject = mRowJsonArray.optJSONObject(position);
            String key = jsonObject.optString(VALUE_KEY);
            String name = jsonObject.optString(VALUE_NAME);
            boolean isReadOnly = jsonObject.optBoolean(READ_ONLY);
            if (holder instanceof MyHolder) {
                MyHolder myHolder = (MyHolder) holder;
                myHolder.mTitleTextView.setText(jsonObject.optString(TITLE));
                // Read-only rows hide the arrow but keep its space, and they get no click listener
                // below.
                myHolder.mArrowTextView.setVisibility(isReadOnly ? View.INVISIBLE : View.VISIBLE);
                myHolder.mTipTextView.setVisibility(jsonObject.optBoolean(OPTIONAL_VALUE) ? View.VISIBLE : View.INVISIBLE);
                myHolder.mImageView.setImageResource(jsonObject.optInt(ICON));
                // Each of the three dictionary keys shows the display name stored under valueName;
                // for the approval-item row that entry is KEY_TITLE itself.
                if (key.equalsIgnoreCase(KEY_TITLE)) {
                    myHolder.mValueTextView.setText(mData.optString(name));
                } else if (key.equalsIgnoreCase(KEY_FLOWUSER_ID)) {
                    myHolder.mValueTextView.setText(mData.optString(name));
                } else if (key.equalsIgnoreCase(KEY_ACTIONUSER_ID)) {
                    myHolder.mValueTextView.setText(mData.optString(name));
                }
                // The holder is its own click listener; passing null removes a listener left over
                // from an editable row when a holder is reused.
                myHolder.itemView.setOnClickListener(isReadOnly ? null : myHolder);
            } else if (holder instanceof TextPhotoItemViewHolder) {
                TextPhotoItemViewHolder itemViewHolder = (TextPhotoItemViewHolder) holder;
                itemViewHolder.title.setText(jsonObject.optString(TITLE));
                // Setting the text fires the holder's text watcher, which writes the same text
                // back to mData under KEY_COMMENT.
                itemViewHolder.comment.setText(mData.optString(key));
                initView(itemViewHolder, position);
            }

        }

        /**
         * The Bitmap object itself goes into the JSON node, and initView reads it back with opt
         * and a cast. The count is not capped here: initView shows at most six, and once six exist
         * no add slot remains. notifyDataSetChanged redraws every row.
         */
        public void appendImage(String path, Bitmap bitmap) {
            try {
                if (mAttachmentList == null)
                    mAttachmentList = new JSONArray();
                JSONObject node = new JSONObject();
                node.put("path", path);
                node.put("bitmap", bitmap);
                mAttachmentList.put(node);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyDataSetChanged();
        }

        /**
         * Fills the six slots in order. Slots below the attachment count show their image with a
         * delete button, the first slot past the count becomes the add button, and later slots are
         * hidden. With two attachments, slots 0 and 1 show images, slot 2 is the add button and
         * slots 3 to 5 are gone.
         */
        private void initView(TextPhotoItemViewHolder itemViewHolder, int position) {
            int length = mAttachmentList == null ? 0 : mAttachmentList.length();

            boolean hasAdd = false;
            for (int i = 0; i < itemViewHolder.imageWarppers.size(); i++) {
                View rootView = itemViewHolder.imageWarppers.get(i);
                ImageView btn = (ImageView) rootView.findViewById(R.id.item_image);
                View addLogo = rootView.findViewById(R.id.image_add_logo);
                ImageView deleteButton = (ImageView) rootView.findViewById(R.id.image_delete);

                if (i < length) {
                    JSONObject node = mAttachmentList.optJSONObject(i);
                    // Images added on this screen carry their Bitmap. Any other node is fetched as
                    // a small image from the server by its id, which must be numeric or
                    // Integer.valueOf throws.
                    Bitmap bitmap = (Bitmap) node.opt("bitmap");
                    if (bitmap != null) {
                        btn.setImageBitmap(bitmap);
                    } else {
                        AsyncImageLoader.loadDrawable(HttpCommon.Attachment.getDownLoadSmallURI(Integer.valueOf(node.optString("id"))), null, btn);
                    }

                    // A final copy of the slot index, so the listener opens the viewer at this
                    // image.
                    final int imageIndex = i;
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), FullScreenImageActivity.class);
                            // URLs are built from the whole attachment list at click time, and the
                            // index sets where the viewer starts.
                            intent.putExtra("path", Utility.generateImageURL(mAttachmentList));
                            intent.putExtra("ImageIndex", imageIndex);
                            Log.d(TAG, "Open FullScreenImage current index:" + imageIndex);
                            v.getContext().startActivity(intent);
                        }
                    });

                    addLogo.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.VISIBLE);
                    // The slot index travels in the button's tag and is read back when the
                    // deletion is confirmed.
                    deleteButton.setTag(i);
                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            new AlertDialog.Builder(mActivity)
                                    .setMessage("删除此附件")
                                    .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            int index = Integer.valueOf(v.getTag().toString());
                                            Log.d(TAG, "Delete image index:" + index);
                                            // Rebuilds the list without the chosen index, so later
                                            // attachments move down one slot: deleting index 1 of
                                            // a, b, c leaves a, c. Only the details row is
                                            // redrawn, at the position it had when it was bound.
                                            JSONArray temp = new JSONArray();
                                            for (int i = 0; i < mAttachmentList.length(); i++) {
                                                if (i != index) {
                                                    temp.put(mAttachmentList.optJSONObject(i));
                                                }
                                            }
                                            mAttachmentList = temp;
                                            notifyItemChanged(position);
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    });
                } else {
                    // Only the first empty slot becomes the add button, and hasAdd records that it
                    // has been used.
                    if (!hasAdd) {
                        hasAdd = true;
                        rootView.setVisibility(View.VISIBLE);
                        addLogo.setVisibility(View.VISIBLE);
                        deleteButton.setVisibility(View.GONE);
                        btn.setImageBitmap(null);
                        // Tapping the add slot runs the holder's onClick, which opens the photo
                        // source popup.
                        btn.setOnClickListener(itemViewHolder);
                    } else {
                        rootView.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return null == mRowJsonArray ? 0 : mRowJsonArray.length();
        }

        @Override
        public int getItemViewType(int position) {
            // Each row's TYPE doubles as its view type, so it must be one of the two types that
            // onCreateViewHolder handles.
            return mRowJsonArray.optJSONObject(position).optInt(TYPE);
        }

        public void setDate(JSONObject date) {
            // Rows are not redrawn here, so new values appear only after the adapter is notified.
            mData = date;
        }

        /**
         * Checks in order that an approval item is chosen, an approver is chosen, and the details
         * are non-empty after trimming and at most MAX_LENGTH_DESC long. The first failure shows a
         * toast and returns false. The handler is optional and is not checked.
         */
        public boolean checkApplyData() {
            // optString gives an empty string for a missing key, so an unselected item fails here.
            String title = mData.optString(KEY_TITLE);
            if (title.isEmpty()) {
                Toast.makeText(Utility.getApplicationContext(), "请选择审批事项", Toast.LENGTH_SHORT).show();
                return false;
            }

            // -1 stands for no approver; a chosen approver is stored by the picker as an int
            // userId.
            int flowUserId = mData.optInt(KEY_FLOWUSER_ID, -1);
            if (flowUserId == -1) {
                Toast.makeText(Utility.getApplicationContext(), "请选择审批人", Toast.LENGTH_SHORT).show();
                return false;
            }

            // Only the trimmed copy is checked, and mData keeps the untrimmed text. 201 characters
            // after trimming fail with the long toast, and 200 pass.
            String comment = mData.optString(KEY_COMMENT);
            if (comment != null)
                comment = comment.trim();
            if (StringUtility.isEmpty(comment)) {
                Toast.makeText(Utility.getApplicationContext(), "请填写审批详情", Toast.LENGTH_SHORT).show();
                return false;
            } else if (comment.length() > MAX_LENGTH_DESC) {
                Toast.makeText(Utility.getApplicationContext(),
                        String.format("%s超过最大长度%d,请重新输入", "审批详情", MAX_LENGTH_DESC),
                        Toast.LENGTH_LONG)
                        .show();
                return false;
            }

            return true;
        }

        public JSONObject getDate() {
            return mData;
        }

        private String[] getDisplaySpinner() {
            // Builds 360 strings from 0.5 in steps of 0.5: index 0 is "0.5", index 1 is "1.0" and
            // index 359 is "180.0".
            String[] temp = new String[360];
            for (int i = 0; i < temp.length; i++)
                temp[i] = ((i * 0.5) + 0.5) + "";

            return temp;
        }

        /**
         * Shows one dictionary row and, when clicked, opens a picker for it.
         */
        class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            @Bind(R.id.image)
            ImageView mImageView;
            @Bind(R.id.list_item_over_time_title)
            TextView mTitleTextView;
            @Bind(R.id.list_item_over_time_tip)
            TextView mTipTextView;
            @Bind(R.id.list_item_over_time_value)
            TextView mValueTextView;
            @Bind(R.id.list_item_over_time_arrow)
            TextView mArrowTextView;

            public MyHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            @Override
            public void onClick(View v) {
                // Uses the holder's current adapter position, so the click acts on the row
                // definition now shown at that place.
                JSONObject jsonObject = mRowJsonArray.optJSONObject(getAdapterPosition());
                final String key = jsonObject.optString(VALUE_KEY);
                final String name = jsonObject.optString(VALUE_NAME);
                int type = jsonObject.optInt(TYPE);
                // Only dictionary rows open a picker; other types do nothing.
                switch (type) {

                    case TYPE_SELECT_DICTIONARY:
                        // onOk writes the first selected entry into mData under this row's key and
                        // name, then redraws just this row. key and name are final so onOk can
                        // read them later.
                        SelectView selectView = new SelectView((BaseActivity) mActivity) {
                            @Override
                            protected void onOk(JSONArray selList) {
                                if (selList.length() > 0) {
                                    if (key.equals(KEY_TITLE)) {
                                        JSONObject select = (JSONObject) selList.opt(0);
                                        // For the approval item, key and name are both KEY_TITLE,
                                        // so the int value written first is replaced by the type's
                                        // name string, which is what the row and checkApplyData
                                        // read.
                                        Utility.optPut(mData, key, select.optInt("value"));
                                        Utility.optPut(mData, name, select.optString("name"));
                                        notifyItemRangeChanged(getAdapterPosition(), 1);
                                    } else if (key.equals(KEY_FLOWUSER_ID) || key.equals(KEY_ACTIONUSER_ID)) {
                                        JSONObject select = (JSONObject) selList.opt(0);
                                        // People rows store userId as the id and name for display;
                                        // checkApplyData reads the approver's id with a default of
                                        // -1.
                                        Utility.optPut(mData, key, select.optInt("userId"));
                                        Utility.optPut(mData, name, select.optString("name"));
                                        notifyItemRangeChanged(getAdapterPosition(), 1);
                                    }
                                } else if(key.equals(KEY_ACTIONUSER_ID)){
                                    mData.remove(key);
                                    mData.remove(name);
                                    notifyItemRangeChanged(getAdapterPosition(), 1);
                                }
                            }
                        };

                        selectView.setToolBarColorResource(R.color.seal_header_background);
                        selectView.setTitle(jsonObject.optString(TITLE));
                        selectView.listView.setTitleKey("name");
                        // The item picker lists seal types, and both people pickers list the same
                        // approvers. setSelectedData gets the stored display name, or an empty
                        // string when there is none.
                        if (key.equals(KEY_TITLE)) {
                            selectView.listView.setDatakey("name");
                            selectView.listView.setData(mSealTypeArray);
                            selectView.listView.setSelectedData(mData.optString(name, ""));
                        } else if (key.equals(KEY_FLOWUSER_ID)) {

                            selectView.listView.setDatakey("name");
                            selectView.listView.setData(mSealApproverArray);
                            selectView.listView.setSelectedData(mData.optString(name, ""));
                        } else if (key.equals(KEY_ACTIONUSER_ID)) {
                            selectView.listView.setDatakey("name");
                            selectView.listView.setData(mSealApproverArray);
                            selectView.listView.setSelectedData(mData.optString(name, ""));
                            // Only the handler picker may be confirmed with nothing selected,
                            // which matches its optional row.
                            selectView.listView.setCanEmptySelect(true);
                        }

                        selectView.open();
                        break;

                }
            }
        }

        /**
         * Holds the details text box and six image slots for initView to fill. The list keeps the
         * slots in order 1 to 6, so a slot's index matches its attachment index.
         */
        class TextPhotoItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            List<View> imageWarppers = new ArrayList<>();
            @Bind(R.id.title)
            TextView title;
            @Bind(R.id.remark)
            TextView remark;
            @Bind(R.id.edit_item_comment)
            EditText comment;
            @Bind(R.id.edit_item_img1)
            View iamge1;
            @Bind(R.id.edit_item_img2)
            View iamge2;
            @Bind(R.id.edit_item_img3)
            View iamge3;
            @Bind(R.id.edit_item_img4)
            View iamge4;
            @Bind(R.id.edit_item_img5)
            View iamge5;
            @Bind(R.id.edit_item_img6)
            View iamge6;

            public TextPhotoItemViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                imageWarppers.add(iamge1);
                imageWarppers.add(iamge2);
                imageWarppers.add(iamge3);
                imageWarppers.add(iamge4);
                imageWarppers.add(iamge5);
                imageWarppers.add(iamge6);

                comment.setMinLines(5);
                // The hint only states the limit. Typing past it is allowed, and checkApplyData
                // catches it on submit.
                comment.setHint(String.format("%s(最大长度%d)", "说明", MAX_LENGTH_DESC));
                comment.setTextColor(mActivity.getResources().getColor(R.color.black));
                comment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

                comment.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Every change, including the setText in onBindViewHolder, writes the full
                        // text to mData, so mData holds what the box shows.
                        Utility.optPut(mData, KEY_COMMENT, s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }

            @Override
            public void onClick(View v) {

                // Hides the keyboard opened by the comment box before the popup appears.
                Utility.closeKeybord(comment);
                // The camera or gallery choice is handed to the activity, and its result comes
                // back through the activity's capture and gallery callbacks; cancelling does
                // nothing.
                PicPopup.builder(mActivity)
                        .setOnResultListener(new PicPopup.OnResult() {

                            @Override
                            public void onPhotograph() {
                                ((ActivityPhotoPop) mActivity).openCapture();
                            }

                            @Override
                            public void onLocal() {
                                ((ActivityPhotoPop) mActivity).openPhoto();
                            }

                            @Override
                            public void onCancel() {

                            }
                        }).show();

            }
        }


    }

}
