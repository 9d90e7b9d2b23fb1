/*
 * Shows one leave request as a read-only list and exposes the header actions allowed for it.
 * onCreate parses the request JSON from the "DayOffApplyInfo" extra. initDate sets the header
 * through refreshButton and appends one row descriptor per field to mJsonArray.
 * RecyclerViewAdapter then turns each descriptor into a row: the descriptor's type picks the
 * layout and its valueKey picks which entry of the shared detail object the row shows. The header
 * buttons open approve, cancel or delete dialogs, or the edit screen, depending on the status and
 * on whether the logged-in user is the auditor or the applicant. Pull-to-refresh loads the
 * leave-type dictionary into the adapter.
 */
package com.dalvinia.mobliepm.view.timeschedule.daysoff;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.StringUtility;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.common.ui.ActivityPhotoPop;
import com.dalvinia.mobliepm.common.ui.DateTimePickDialog;
import com.dalvinia.mobliepm.common.ui.P1CallBack;
import com.dalvinia.mobliepm.common.ui.PicPopup;
import com.dalvinia.mobliepm.common.ui.SelectView;
import com.dalvinia.mobliepm.common.ui.TextEditView;
import com.dalvinia.mobliepm.view.base.BaseActivity;
import com.dalvinia.mobliepm.view.task.AsyncImageLoader;
import com.dalvinia.mobliepm.view.task.FullScreenImageActivity;
import com.dalvinia.mobliepm.view.timeschedule.TimeScheduleItemDecoration;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DayOffApplyDetail extends BaseActivity {

    /**
     * Public value key for the relationship row. The adapter reads that row's text from
     * "kinsfolkTypeStr".
     */
    public static final String KEY_RELATIONSHIP = "kinsfolkType";
    public static final String DAY_OFF_TYPE = "ASKFORLEAVE_TYPE";
    /**
     * Field names inside each row descriptor object that initDate builds and the adapter reads.
     */
    private static final String TITLE = "title";
    private static final String VALUE_KEY = "valueKey";
    private static final String READ_ONLY = "readOnly";
    private static final String TYPE = "type";
    /**
     * These four codes are both the descriptor's type and the RecyclerView view type, so
     * getItemViewType and onCreateViewHolder depend on them staying distinct.
     */
    private static final int TYPE_SELECT_TIME = 0;
    private static final int TYPE_SELECT_DICTIONARY = 1;
    private static final int TYPE_SELECT_TEXT = 2;
    private static final int TYPE_SELECT_TEXT_PHOTO = 3;
    private static final String KEY_APPROVER = "approver";
    private static final String KEY_APPLICANT = "applicant";
    /**
     * Same string as TYPE, but used as a row's valueKey, not as the descriptor field.
     */
    private static final String KEY_TYPE = "type";
    private static final String KEY_PLAN_TIME = "key_plan_time";
    private static final String KEY_PAY_TIME = "key_pay_time";
    private static final String KEY_REASON = "reason";
    private static final String KEY_APPROVE_COMMENT = "key_approve_comment";
    private static final String KEY_REAL_TIME = "key_real_time";
    private static final String KEY_RECALL_REMARK = "recallRemark";

    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout mRefresh;
    private RecyclerViewAdapter mAdapter;

    /**
     * Row descriptors in display order. initDate fills them once, and the adapter receives this
     * same array object.
     */
    private JSONArray mJsonArray = new JSONArray();
    @Bind(R.id.over_time_title)
    TextView mTitleTextView;
    @Bind(R.id.over_time_sub_title)
    TextView mSubTitleTextView;
    @Bind(R.id.over_time_back_layout)
    View mBackButton;
    @Bind(R.id.over_time_right_button)
    TextView mRightButton;
    @Bind(R.id.over_time_edit_button)
    ImageView mEditButton;
    @Bind(R.id.over_time_delete_button)
    ImageView mDeleteButton;

    /**
     * Hides the subtitle for null or empty input; otherwise wraps it in parentheses, e.g. "x"
     * becomes "(x)".
     */
    private void setSubTitle(String statusStr) {
        if(TextUtils.isEmpty(statusStr)) {
            mSubTitleTextView.setVisibility(View.GONE);
        }else {
            mSubTitleTextView.setText(String.format("(%s)", statusStr));
            mSubTitleTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * All three action buttons are hidden first, and each branch reveals only what fits. The
     * auditor check comes first, so a user who is both auditor and applicant gets the auditor's
     * buttons. A user who is neither sees no buttons, and the title keeps its layout text.
     */
    private void refreshButton(int status,String statusStr,int auditorId,int userId){
        setSubTitle(statusStr);
        mRightButton.setVisibility(View.GONE);
        mEditButton.setVisibility(View.GONE);
        mDeleteButton.setVisibility(View.GONE);

        // The comparison uses the id of the current login, not a value from the request JSON.
        int curId = Utility.getLoginInfo().getUserId();
        if(auditorId == curId){
            // Status 0 for the auditor shows the approve button, which the right-button listener
            // routes to the approval dialog.
            if(status == 0){
                mTitleTextView.setText("休假申请");
                mRightButton.setText("审批");
                mRightButton.setVisibility(View.VISIBLE);
            }else if(status == 1){
                mTitleTextView.setText("休假详情");
            }else if(status == 2){
                mTitleTextView.setText("休假申请");
            }else if(status == 4){
                mTitleTextView.setText("销假申请");
                mRightButton.setText("撤销");
                mRightButton.setVisibility(View.VISIBLE);
            }
            else{
                mTitleTextView.setText("休假详情");
            }
        }else if(userId == curId){
            if(status == 0){
                mTitleTextView.setText("休假详情");
                mDeleteButton.setVisibility(View.VISIBLE);
            }else if(status == 1){
                mTitleTextView.setText("休假详情");
                mRightButton.setText("申请撤销");
                mRightButton.setVisibility(View.VISIBLE);
            }
            else if(status == 2){
                mTitleTextView.setText("休假申请");
                mEditButton.setVisibility(View.VISIBLE);
                mDeleteButton.setVisibility(View.VISIBLE);
            }
            else if(status == 4) {
                        mTitleTextView.setText("休假详情");
            }else{
                mTitleTextView.setText("休假详情");
            }
        }
    }

    /**
     * Appends descriptors, so it must run only once per screen or rows would repeat. Six rows are
     * always added; type 3 adds a relationship row, status 1, 2 or 4 adds the approval comment,
     * and status 4 also adds the revoke remark. For example, type 3 with status 4 gives 9 rows.
     */
    private void initDate(int type,int status,String statusStr,int auditorId,int userId) {
        refreshButton(status,statusStr,auditorId,userId);
        JSONObject approverObject = new JSONObject();
        Utility.optPut(approverObject, TITLE, "审批人");
        Utility.optPut(approverObject, VALUE_KEY, KEY_APPROVER);
        Utility.optPut(approverObject, TYPE, TYPE_SELECT_DICTIONARY);
        Utility.optPut(approverObject, READ_ONLY, true);
        // Every descriptor is marked read-only, so the adapter hides the arrow on each plain row.
        mJsonArray.put(approverObject);

        JSONObject applicantObject = new JSONObject();
        Utility.optPut(applicantObject, TITLE, "申请人");
        Utility.optPut(applicantObject, VALUE_KEY, KEY_APPLICANT);
        Utility.optPut(applicantObject, TYPE, TYPE_SELECT_DICTIONARY);
        Utility.optPut(applicantObject, READ_ONLY, true);
        mJsonArray.put(applicantObject);

        JSONObject typeObject = new JSONObject();
        Utility.optPut(typeObject, TITLE, "类型");
        Utility.optPut(typeObject, VALUE_KEY, KEY_TYPE);
        Utility.optPut(typeObject, TYPE, TYPE_SELECT_DICTIONARY);
        Utility.optPut(typeObject, READ_ONLY, true);
        mJsonArray.put(typeObject);

        // Inserted after the type row and before the time row, so its position depends on type.
        if(type == 3){
            JSONObject kinsfolkTypeObject = new JSONObject();
            Utility.optPut(kinsfolkTypeObject, TITLE, "关系");
            Utility.optPut(kinsfolkTypeObject, VALUE_KEY, KEY_RELATIONSHIP);
            Utility.optPut(kinsfolkTypeObject, TYPE, TYPE_SELECT_DICTIONARY);
            Utility.optPut(kinsfolkTypeObject, READ_ONLY, true);
            mJsonArray.put(kinsfolkTypeObject);
        }

        JSONObject planTimeObject = new JSONObject();
        Utility.optPut(planTimeObject, TITLE, "计划时间");
        Utility.optPut(planTimeObject, VALUE_KEY, KEY_PLAN_TIME);
        // TYPE_SELECT_TIME routes this row to TimeHolder, which reads startTime and hours from the
        // detail.
        Utility.optPut(planTimeObject, TYPE, TYPE_SELECT_TIME);
        Utility.optPut(planTimeObject, READ_ONLY, true);
        mJsonArray.put(planTimeObject);

        JSONObject payTimeObject = new JSONObject();
        Utility.optPut(payTimeObject, TITLE, "此次消耗");
        Utility.optPut(payTimeObject, VALUE_KEY, KEY_PAY_TIME);
        Utility.optPut(payTimeObject, TYPE, TYPE_SELECT_TEXT);
        Utility.optPut(payTimeObject, READ_ONLY, true);
        mJsonArray.put(payTimeObject);

        JSONObject reasonObject = new JSONObject();
        Utility.optPut(reasonObject, TITLE, "请假说明");
        Utility.optPut(reasonObject, VALUE_KEY, KEY_REASON);
        // TYPE_SELECT_TEXT_PHOTO gives the reason text plus attachment thumbnails in one row.
        Utility.optPut(reasonObject, TYPE, TYPE_SELECT_TEXT_PHOTO);
        Utility.optPut(reasonObject, READ_ONLY, true);
        mJsonArray.put(reasonObject);

        if(status == 2 || status == 1 || status == 4) {
            JSONObject approveCommentObject = new JSONObject();
            Utility.optPut(approveCommentObject, TITLE, "审批意见");
            Utility.optPut(approveCommentObject, VALUE_KEY, KEY_APPROVE_COMMENT);
            Utility.optPut(approveCommentObject, TYPE, TYPE_SELECT_TEXT);
            Utility.optPut(approveCommentObject, READ_ONLY, true);
            mJsonArray.put(approveCommentObject);
        }
        if(status == 4) {
            JSONObject recallRemarkObject = new JSONObject();
            Utility.optPut(recallRemarkObject, TITLE, "撤销说明");
            Utility.optPut(recallRemarkObject, VALUE_KEY, KEY_RECALL_REMARK);
            Utility.optPut(recallRemarkObject, TYPE, TYPE_SELECT_TEXT);
            Utility.optPut(recallRemarkObject, READ_ONLY, true);
            mJsonArray.put(recallRemarkObject);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must follow setContentView so that the bound ids exist in the inflated
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_off_apply);
        ButterKnife.bind(this);
        JSONObject detail = new JSONObject();
        final String dayOffApplyInfo = getIntent().getStringExtra("DayOffApplyInfo");
        // If the extra is not valid JSON, detail stays an empty object, so every optInt below
        // yields 0 and the screen is built as status 0 with id 0.
        try {
            detail = new JSONObject(dayOffApplyInfo);
        } catch (JSONException e) {
        }
        // These are final because the click listeners below capture them. Later edits to the
        // adapter's detail object do not change them.
        final int id = detail.optInt("id");
        final int type = detail.optInt("type");
        final int status = detail.optInt("status");
        final String statusStr = detail.optString("statusStr");
        final int auditorId = detail.optInt("auditorId");
        final int userId = detail.optInt("userId");

        // Fills mJsonArray before the adapter receives it, so the first layout pass already has
        // every row.
        initDate(type,status,statusStr,auditorId,userId);
        mAdapter = new RecyclerViewAdapter(this);
        mAdapter.setRowsDate(mJsonArray);
        // The adapter keeps this object and both reads and writes its entries, so it is shared
        // with the rows.
        mAdapter.setDate(detail);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new TimeScheduleItemDecoration());
        // A pull only reloads the leave-type dictionary; the request detail itself is not fetched
        // again.
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateOptions();
            }
        });
        View.OnClickListener rightButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same dialog serves approval (status 0) and revocation (status 4); the status
                // passed in tells which one applies.
                if(auditorId == Utility.getLoginInfo().getUserId() && (status == 0 || status == 4)){
//                        审核
                    DayOffApplyApproveDialog dialog = new DayOffApplyApproveDialog();
                    dialog.setTitle(status == 0 ? "休假审批" : "撤销");
                    dialog.setId(id);
                    dialog.setApplyStatus(status);
                    dialog.show(getSupportFragmentManager(), null);
                }else if(status == 1) {
//                        申请撤销
                    DayOffApplyCancelDialog dialog = new DayOffApplyCancelDialog();
                    dialog.setTitle("申请撤销");
                    dialog.setId(id);
                    dialog.show(getSupportFragmentManager(), null);
                }
            }
        };

        mRightButton.setOnClickListener(rightButtonListener);
        mEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the original JSON string unchanged, and request code 300 is what
                // onActivityResult waits for.
                if(status == 2){
                    Intent intent = new Intent(DayOffApplyDetail.this,DayOffApply.class);
                    intent.putExtra("applyInfo",dayOffApplyInfo);
                    intent.putExtra("isEdit",true);
                    startActivityForResult(intent, 300);
                }
            }
        });

        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened for any status. refreshButton shows this button only to the applicant at
                // status 0 or 2.
                DayOffApplyDeleteDialog dialog = new DayOffApplyDeleteDialog();
                dialog.setTitle("删除");
                dialog.setId(id);
                dialog.show(getSupportFragmentManager(), null);
            }
        });
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



    /**
     * Starts the refresh indicator if a programmatic call came without a pull, then fetches the
     * dictionary for DAY_OFF_TYPE. Both callbacks stop the indicator.
     */
    private void updateOptions() {
        if(!mRefresh.isRefreshing())
            mRefresh.setRefreshing(true);
        HttpCommon.Dictionary.getDictionaryByType(new HttpCommon.ResponseHandler() {

            @Override
            public void onSuccess(JSONObject response) {
                mRefresh.setRefreshing(false);
                if(response != null && response.optBoolean("succ")){
                    // The leave types sit under data, keyed by the same DAY_OFF_TYPE string used
                    // for the request.
                    JSONArray typeArray =  response.optJSONObject("data").optJSONArray(DAY_OFF_TYPE);
                    // Only the selection list source changes; no row is redrawn here.
                    mAdapter.setTypeDate(typeArray);
                }else {
                    Toast.makeText(Utility.getApplicationContext(), "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String responseString) {
                mRefresh.setRefreshing(false);
                Toast.makeText(Utility.getApplicationContext(), "", Toast.LENGTH_SHORT).show();
            }
        }, DAY_OFF_TYPE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from request 300 closes this screen and reports result code 400 to the
        // caller, whatever result the edit screen gave.
        if(requestCode == 300){
            setResult(400);
            finish();
        }
    }

    /**
     * Renders the row descriptors from setRowsDate using values from the detail object set by
     * setDate. Holders write picked values back into that same object and then redraw their own
     * position.
     */
    public static class RecyclerViewAdapter extends RecyclerView.Adapter {
        public static final String START_TIME = "startTime";
        public static final String END_TIME = "endTime";
        private JSONArray mRowJsonArray;
        /**
         * Replaced by setDate; the empty default only keeps lookups from failing before that.
         */
        private JSONObject mDate = new JSONObject();
        private Activity mActivity;

        /**
         * Row for the start time and the spinner. onClick lets the user pick a new start time,
         * writes it to the detail as "yyyy-MM-dd HH:mm" and redraws the row.
         */
        class TimeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            @Bind(R.id.list_item_over_time_start_value)
            TextView mStartTime;
            @Bind(R.id.list_item_over_time_end_value)
            Spinner mSpinner;

            public TimeHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            @Override
            public void onClick(final View v) {
                GregorianCalendar calendar = new GregorianCalendar();
                final DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String time = "";
                // Only the start-time view selects a stored value; any other id opens the picker
                // at the current time.
                switch (v.getId()) {
                    case R.id.list_item_over_time_start_value:
                        time = mDate.optString(START_TIME);
                        break;
                    default:
                        break;
                }
                if (!StringUtility.isEmpty(time)) {
                    try {
                        // An unparsable stored time is ignored, leaving the calendar at now.
                        calendar.setTime(format.parse(time));
                    } catch (ParseException e) {
                    }
                }
                DateTimePickDialog dlgDateTimePick = new DateTimePickDialog(mActivity, calendar);
                dlgDateTimePick.dateTimePicKDialog(null, new P1CallBack() {
                    @Override
                    public void p1(Object date) {
                        // A null result from the picker leaves the detail unchanged.
                        if (date != null) {
                            GregorianCalendar c = (GregorianCalendar) date;
                            switch (v.getId()) {
                                case R.id.list_item_over_time_start_value:
                                    Utility.optPut(mDate, START_TIME, format.format(c.getTime()));
                                    break;
                                default:
                                    break;
                            }
                            // Redraws through onBindViewHolder so the new start time is shown.
                            notifyItemChanged(getAdapterPosition());
                        }

                    }
                });
            }
        }

        /**
         * Plain title/value row used for dictionary and text descriptors.
         */
        class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            @Bind(R.id.list_item_over_time_title)
            TextView mTitleTextView;
            @Bind(R.id.list_item_over_time_value)
            TextView mValueTextView;
            @Bind(R.id.list_item_over_time_arrow)
            TextView mArrowTextView;
            ColorStateList mDefaultValueColors;

            public MyHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // Saved once so binding can restore the normal color after a recycled row showed
                // the comment color.
                mDefaultValueColors = mValueTextView.getTextColors();
            }

            @Override
            public void onClick(final View itemView) {
                // Looks up the descriptor at the holder's current position, so the key and type
                // always match the row that was clicked.
                final JSONObject object = mRowJsonArray.optJSONObject(getAdapterPosition());
                final String key = object.optString(VALUE_KEY);
                final int type = object.optInt(TYPE);
                switch (type) {
                    case TYPE_SELECT_DICTIONARY:
                        final SelectView selectView = new SelectView((BaseActivity)mActivity) {
                            @Override
                            protected void onOk(JSONArray selList) {
                                // Only the type row stores a choice: the chosen item's value goes
                                // under "type" and its name under "valueName". Other dictionary
                                // keys just redraw.
                                if (selList.length() > 0 && key.equals(KEY_TYPE)) {
                                    JSONObject opt = (JSONObject) selList.opt(0);
                                    Utility.optPut(mDate, key, opt.optInt("value"));
                                    Utility.optPut(mDate, "valueName", opt.optString("name"));
                                }
                                notifyItemChanged(getAdapterPosition());
                            }
                        };
                        selectView.setToolBarColorResource(R.color.day_off_header_background);
                        selectView.setTitle(object.optString(TITLE));
                        selectView.listView.setTitleKey("name");

                        if (key.equals(KEY_TYPE)) {
                            selectView.listView.setDatakey("name");
                            // Uses the list from setTypeDate, which stays null until a refresh
                            // succeeds.
                            selectView.listView.setData(mTypeJsonArray);
                            // Preselects by name, matching the "name" data key set just above.
                            selectView.listView.setSelectedData(mDate.optString(("valueName"), ""));
                        }

                        selectView.open();
                        break;
                    case TYPE_SELECT_TEXT:

                        final TextEditView editView = new TextEditView((BaseActivity)mActivity) {
                            @Override
                            protected void onOk(String remark) {
                                // Stores the edited text under the row's own valueKey, the key the
                                // edit view was prefilled from.
                                Utility.optPut(mDate, key, remark);
                                notifyItemChanged(getAdapterPosition());

                            }
                        };
                        editView.setToolBarColorResource(R.color.day_off_header_background);
                        editView.setTitle(object.optString(TITLE));
                        editView.setText(mDate.optString(key));
                        editView.open();
                        break;
                }
            }
        }

        public RecyclerViewAdapter(Activity activity) {
            this.mActivity = activity;
        }

        /**
         * A null argument keeps the previous rows instead of clearing them.
         */
        public void setRowsDate(JSONArray date) {
            if (date != null)
                this.mRowJsonArray = date;
        }

        public void setDate(JSONObject date) {
            this.mDate = date;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                // Dictionary and text rows share the plain title/value layout.
                case TYPE_SELECT_TIME:
                    holder = new TimeHolder(View.inflate(parent.getContext(), R.layout.list_item_day_off, null));
                    break;
                case TYPE_SELECT_DICTIONARY:
                case TYPE_SELECT_TEXT:
                    holder = new MyHolder(View.inflate(parent.getContext(), R.layout.list_item_over_time_applicat, null));
                    break;
                case TYPE_SELECT_TEXT_PHOTO:
                    holder = new TextPhotoItemViewHolder(View.inflate(parent.getContext(), R.layout.activity_day_off_apply_text_photo_item, null));
                    break;
                default:
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder itemHolder, int position) {
            // Every holder type reads its descriptor at the same position, so rows and descriptors
            // must stay in the same order.
            final JSONObject jsonObject = mRowJsonArray.optJSONObject(position);
            final boolean isReadOnly = jsonObject.optBoolean(READ_ONLY);
            String key = jsonObject.optString(VALUE_KEY);

            if (itemHolder instanceof MyHolder) {
                MyHolder myHolder = (MyHolder) itemHolder;
                myHolder.mArrowTextView.setVisibility(isReadOnly ? View.INVISIBLE : View.VISIBLE);
                myHolder.mTitleTextView.setText(jsonObject.optString(TITLE));
                // Reset first, because only the approval comment and revoke remark rows set the
                // comment color. Without it, a recycled holder would keep that color.
                myHolder.mValueTextView.setTextColor(myHolder.mDefaultValueColors);
                if (key.equalsIgnoreCase(KEY_APPROVER))
                    myHolder.mValueTextView.setText(mDate.optString("auditorName"));
                else if (key.equalsIgnoreCase(KEY_APPLICANT))
                    myHolder.mValueTextView.setText(mDate.optString("userName"));
                else if (key.equalsIgnoreCase(KEY_REASON))
                    myHolder.mValueTextView.setText(mDate.optString("reason",""));
                else if (key.equalsIgnoreCase(KEY_TYPE))
                    myHolder.mValueTextView.setText(mDate.optString("typeStr",""));
                else if (key.equalsIgnoreCase(KEY_RELATIONSHIP))
                    myHolder.mValueTextView.setText(mDate.optString("kinsfolkTypeStr",""));
                else if (key.equalsIgnoreCase(KEY_PAY_TIME)) {
                    // For a JSON null, org.json's optString gives the text "null", which is
                    // blanked here so the row shows nothing.
                    String consumingHour = mDate.optString("consumingHour", "");
                    if (consumingHour.equalsIgnoreCase("null"))
                        consumingHour = "";
                    myHolder.mValueTextView.setText(consumingHour);
                }else if(key.equalsIgnoreCase(KEY_APPROVE_COMMENT)){
                    myHolder.mValueTextView.setTextColor(mActivity.getResources().getColor(R.color.read));
                    myHolder.mValueTextView.setText(mDate.optString("auditComment",""));
                }else if(key.equalsIgnoreCase(KEY_RECALL_REMARK)){
                    myHolder.mValueTextView.setText(mDate.optString("recallRemark",""));
                    myHolder.mValueTextView.setTextColor(mActivity.getResources().getColor(R.color.read));
                }
            } else if (itemHolder instanceof TimeHolder) {
                TimeHolder timeHolder = (TimeHolder) itemHolder;
                // Converts hours to days at 8 per day; 12 hours shows as "1.5" in a one-item
                // spinner that is disabled.
                float days = (float) (mDate.optDouble("hours", 0)/8);
                timeHolder.mSpinner.setAdapter(new ArrayAdapter<>(mActivity, R.layout.spinner_style, new String[]{days + ""}));
                timeHolder.mSpinner.setSelection(0);
                timeHolder.mSpinner.setEnabled(false);
                String date = mDate.optString(START_TIME);
                timeHolder.mStartTime.setText(Utility.dateStringFormat(date, "yyyy-MM-dd HH:ss", "yyyy-MM-dd HH:ss"));
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(Utility.stringDateToDate(date, "yyyy-MM-dd HH:ss"));
                    calendar.add(Calendar.HOUR,mDate.optInt("hours"));
            } else if (itemHolder instanceof TextPhotoItemViewHolder) {
                TextPhotoItemViewHolder holder = (TextPhotoItemViewHolder) itemHolder;

                holder.title.setText(jsonObject.optString(TITLE));
                // The text comes from the descriptor's valueKey, "reason", the same entry the
                // comment watcher writes.
                holder.comment.setText(mDate.optString(jsonObject.optString(VALUE_KEY)));
                initView(holder, mDate.optJSONArray("attachmentIdList"));
                // Disabled after setText, so the detail's reason shows as read-only text.
                holder.comment.setEnabled(false);
            }
        }

        @Override
        public int getItemCount() {
            // Zero rows until setRowsDate gets a non-null array.
            return mRowJsonArray == null ? 0 : mRowJsonArray.length();
        }

        @Override
        public int getItemViewType(int position) {
            // Returns the descriptor's type field, one of the four TYPE_SELECT codes.
            return mRowJsonArray.optJSONObject(position).optInt(TYPE);
        }


        /**
         * Text row with up to six attachment thumbnails. Its slots are kept in display order so
         * initView can fill them by attachment index.
         */
        class TextPhotoItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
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
            /**
             * Slot i shows attachment i; the list order here sets that mapping.
             */
            List<View> imageWarppers = new ArrayList<>();

            public TextPhotoItemViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                imageWarppers.add(iamge1);
                imageWarppers.add(iamge2);
                imageWarppers.add(iamge3);
                imageWarppers.add(iamge4);
                imageWarppers.add(iamge5);
                imageWarppers.add(iamge6);

                comment.setMinLines(2);
                comment.setHint("说明");
                comment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                comment.setTextColor(mActivity.getResources().getColor(R.color.black));
                // Each text change is copied into the shared detail under "reason". Binding's
                // setText also fires it, writing back the value just read.
                comment.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        Utility.optPut(mDate, KEY_REASON, s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                   });
            }

            @Override
            public void onClick(final View v) {
                // Hides the keyboard before the photo popup opens. The choices cast the activity
                // to ActivityPhotoPop, so the host must implement it.
                Utility.closeKeybord(comment);
                PicPopup.builder(mActivity).setOnResultListener(new PicPopup.OnResult() {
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

        /**
         * Fills slots with attachment ids in order and hides the rest. With 2 ids, slots 0 and 1
         * load small thumbnails and hide their add and delete marks, and slots 2 to 5 are hidden.
         * A null list hides all six.
         */
        private void initView(TextPhotoItemViewHolder itemViewHolder, final JSONArray mAttachmentList) {
            int count = mAttachmentList == null ? 0 : mAttachmentList.length();
            for (int j = 0; j < itemViewHolder.imageWarppers.size(); j++) {
                View rootView = itemViewHolder.imageWarppers.get(j);
                ImageView btn = (ImageView) rootView.findViewById(R.id.item_image);
                View addLogo = rootView.findViewById(R.id.image_add_logo);
                ImageView deleteButton = (ImageView) rootView.findViewById(R.id.image_delete);
                if (j < count) {
                    int id = mAttachmentList.optInt(j);
                    AsyncImageLoader.loadDrawable(HttpCommon.Attachment.getDownLoadSmallURI(id), null, btn);
                    // The loop index is copied to a final local so each click handler keeps its
                    // own slot number.
                    final int imageIndex = j;
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), FullScreenImageActivity.class);
                            // Every attachment URL is passed with the clicked index, so the
                            // full-screen viewer opens at that image.
                            intent.putExtra("path", Utility.generateImageURLs(mAttachmentList));
                            intent.putExtra("ImageIndex", imageIndex);
                            v.getContext().startActivity(intent);
                        }
                    });
                    addLogo.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                } else {
                    rootView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Leave types for the type selector. Set only by updateOptions on success.
         */
        private JSONArray mTypeJsonArray;

        public void setTypeDate(JSONArray date) {
            mTypeJsonArray = date;
        }
    }

    @Override
    public void setStartBarColor(int colorRes) {
        super.setStartBarColor(getResources().getColor(R.color.day_off_header_background));
    }

}
