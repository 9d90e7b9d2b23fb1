/*
 * Shows one overtime application, passed in as a JSON string, as a list of labelled rows. It
 * offers approve, edit or delete actions depending on the current user and the application's
 * status. onCreate parses the extra and lets initDate pick the rows for that status and set the
 * buttons through refreshButton. It then hands the row list and the detail object to
 * RecyclerViewAdapter, which fills each row from the detail by the row's key. The adapter's mDate
 * is shared by binding, the holders' pickers and checkApplyDate. Pulling to refresh reloads the
 * type dictionary and project lists that the pickers choose from.
 */
package com.dalvinia.mobliepm.view.timeschedule.overtime;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.StringUtility;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.common.ui.DateTimePickDialog;
import com.dalvinia.mobliepm.common.ui.P1CallBack;
import com.dalvinia.mobliepm.common.ui.SelectView;
import com.dalvinia.mobliepm.common.ui.TextEditView;
import com.dalvinia.mobliepm.view.base.BaseActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OverTimeApplyDetail extends BaseActivity {

    /**
     * Row keys: each names a row in mJsonArray and is matched case-insensitively in
     * onBindViewHolder to choose which detail field fills that row. KEY_TYPE, KEY_COMPANY_ID,
     * KEY_CONTRACT_ID and KEY_REASON are also field names in the detail, written by the pickers
     * and read by checkApplyDate.
     */
    private static final String KEY_COMPANY_ID = "companyId";
    private static final String KEY_CONTRACT_ID = "contractId";
    private static final String KEY_TYPE = "type";
    private static final String KEY_APPROVE_COMMENT = "key_approve_comment";
    private static final String KEY_AUDIT_COMMENT = "key_audit_comment";
    private static final String KEY_PLAN_TIME = "key_plan_time";
    private static final String KEY_AUDIT_TIME = "key_audit_time";
    private static final String KEY_REAL_TIME = "key_real_time";
    private static final String KEY_SUBSIDY_TYPE = "key_subsidy_type";
    private static final String KEY_WORK_DESCRIPTE = "key_work_descripte";
    private static final String KEY_REASON = "reason";
    private static final String KEY_APPROVER = "approver";
    private static final String KEY_APPLICANT = "applicant";
    /**
     * Status codes compared with the detail's status field. refreshButton, initDate and the click
     * listeners branch on them, so they must match the status values in the passed detail.
     */
    private static final int OVERTIME_STATUS_APPLIED_FAILE = 2;
    private static final int OVERTIME_STATUS_WAITE_APPROV = 3;
    private static final int OVERTIME_STATUS_APPLIED_PASSED = 1;
    private static final int OVERTIME_STATUS_APPROVED = 4;
    private static final int OVERTIME_STATUS_WAITE_APPLY = 0;

    /**
     * Dictionary type requested in updateOptions. It is also the key under data where the response
     * carries the type entries.
     */
    public static final String OVERWORK_TYPE = "OVERWORK_TYPE";

    /**
     * Filled by ButterKnife.bind in onCreate and null before that call.
     */
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout mRefresh;
    @Bind(R.id.over_time_title)
    TextView mTitleTextView;
    @Bind(R.id.over_time_sub_title)
    TextView mSubTitleTextView;
    @Bind(R.id.over_time_back_layout)
    View mBackButton;
    @Bind(R.id.over_time_right_button)
    ImageView mRightButton;
    @Bind(R.id.over_time_edit_button)
    ImageView mEditButton;
    @Bind(R.id.over_time_delete_button)
    ImageView mDeleteButton ;

    private RecyclerViewAdapter mAdapter;
    private View menuView;
    /**
     * Row kinds stored under TYPE in each row. getItemViewType returns them unchanged, so they
     * double as RecyclerView view types: 0 gets a TimeHolder, 1 and 2 a MyHolder.
     */
    private static final int TYPE_SELECT_TIME = 0;
    private static final int TYPE_SELECT_DICTIONARY = 1;
    private static final int TYPE_SELECT_TEXT = 2;
    /**
     * Property names inside each row object of mJsonArray.
     */
    private static final String VALUE_KEY = "valueKey";
    private static final String TYPE = "type";
    private static final String TITLE = "title";
    private static final String READ_ONLY = "readOnly";

    /**
     * Row descriptions in display order. initDate appends to this array and setRowsDate keeps the
     * same array rather than a copy, so a second initDate call would add a duplicate set of rows.
     */
    private JSONArray mJsonArray = new JSONArray();

    /**
     * @param applyState 此数据为当前申请单的状态
     */
    private void refreshButton(int applyState ,String applyStatusText, int auditorId, int userId){
        // All three action buttons are hidden first, so each status shows only what the branches
        // below turn back on.
        setSubTitle(applyStatusText);
        mRightButton.setVisibility(View.GONE);
        mEditButton.setVisibility(View.GONE);
        mDeleteButton.setVisibility(View.GONE);
        int curId = Utility.getLoginInfo().getUserId();
        // The auditor check comes first, so a user who is both auditor and applicant gets only the
        // approve button. Example: for the applicant, status 2 shows edit and delete, status 0
        // shows delete and status 1 shows nothing; for the auditor, any status other than 0 shows
        // nothing.
        if ( auditorId == curId){
            if ( applyState == OVERTIME_STATUS_WAITE_APPLY ){
                mRightButton.setVisibility(View.VISIBLE);
            }
        }else if ( userId == curId){
            if ( applyState == OVERTIME_STATUS_WAITE_APPLY ){
                mDeleteButton.setVisibility(View.VISIBLE);
            }
            //1,已申请通过
            else if ( applyState == OVERTIME_STATUS_APPLIED_PASSED){

            }
            //2,已申请未通过
            else if ( applyState == OVERTIME_STATUS_APPLIED_FAILE){
                mEditButton.setVisibility(View.VISIBLE);
                mDeleteButton.setVisibility(View.VISIBLE);
            }
        }

    }

    private void setSubTitle(String subTitle) {
        if ( TextUtils.isEmpty(subTitle)){
            mSubTitleTextView.setVisibility(View.GONE);
        }else {
            // Wraps the status text in parentheses, so a text X shows as (X); null or empty text
            // hides the subtitle instead.
            mSubTitleTextView.setText(String.format("(%s)", subTitle));
            mSubTitleTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the buttons, then appends the row descriptions for this status to mJsonArray. Seven
     * rows are always added: approver, applicant, type, customer, project, planned time and
     * reason. Status 1 or 2 adds the approval comment, for 8 rows. Status 3 adds that plus actual
     * time, subsidy type and work description, for 11. Status 4 also adds the audit comment, for
     * 12. Status 0 or any other value stays at 7. The order of the appends is the display order.
     */
    private void initDate(int applyState ,String applyStatusText, int auditorId, int userId) {

        refreshButton(applyState, applyStatusText,auditorId,userId);

        JSONObject approve = new JSONObject();

        Utility.optPut(approve, TITLE, "审批人");
        Utility.optPut(approve, VALUE_KEY, KEY_APPROVER);
        Utility.optPut(approve, TYPE, TYPE_SELECT_DICTIONARY);
        // Every row is marked read-only, which makes onBindViewHolder hide its arrow.
        Utility.optPut(approve, READ_ONLY, true);

        mJsonArray.put(approve);


        JSONObject applicant = new JSONObject();

        Utility.optPut(applicant, TITLE, "申请人");
        Utility.optPut(applicant, VALUE_KEY, KEY_APPLICANT);
        Utility.optPut(applicant, TYPE, TYPE_SELECT_DICTIONARY);
        Utility.optPut(applicant, READ_ONLY, true);

        mJsonArray.put(applicant);


        JSONObject type = new JSONObject();

        Utility.optPut(type, TITLE, "类型");
        Utility.optPut(type, VALUE_KEY, KEY_TYPE);
        Utility.optPut(type, TYPE, TYPE_SELECT_DICTIONARY);
        Utility.optPut(type, READ_ONLY, true);

        mJsonArray.put(type);

        JSONObject company = new JSONObject();

        Utility.optPut(company, TITLE, "所属客户");
        Utility.optPut(company, VALUE_KEY, KEY_COMPANY_ID);
        Utility.optPut(company, TYPE, TYPE_SELECT_DICTIONARY);
        Utility.optPut(company, READ_ONLY, true);

        mJsonArray.put(company);

        JSONObject contract = new JSONObject();

        Utility.optPut(contract, TITLE, "所属项目");
        Utility.optPut(contract, VALUE_KEY, KEY_CONTRACT_ID);
        Utility.optPut(contract, TYPE, TYPE_SELECT_DICTIONARY);
        Utility.optPut(contract, READ_ONLY, true);

        mJsonArray.put(contract);


        JSONObject planTime = new JSONObject();

        Utility.optPut(planTime, TITLE, "计划时间");
        Utility.optPut(planTime, VALUE_KEY, KEY_PLAN_TIME);
        // Time rows get TYPE_SELECT_TIME and are drawn by TimeHolder, with separate start and end
        // values.
        Utility.optPut(planTime, TYPE, TYPE_SELECT_TIME);
        Utility.optPut(planTime, READ_ONLY, true);

        mJsonArray.put(planTime);


        JSONObject reason = new JSONObject();

        Utility.optPut(reason, TITLE, "加班说明");
        Utility.optPut(reason, VALUE_KEY, KEY_REASON);
        Utility.optPut(reason, TYPE, TYPE_SELECT_TEXT);
        Utility.optPut(reason, READ_ONLY, true);

        mJsonArray.put(reason);

        //当申请单的状态为未审批通过,待审批,已审批通过，已审核,显示出审批意见
        if (applyState == OVERTIME_STATUS_APPLIED_FAILE
                || applyState == OVERTIME_STATUS_WAITE_APPROV
                ||applyState == OVERTIME_STATUS_APPLIED_PASSED
                || applyState== OVERTIME_STATUS_APPROVED){
            JSONObject approveComment = new JSONObject();

            Utility.optPut(approveComment, TITLE, "审批意见");
            Utility.optPut(approveComment, VALUE_KEY, KEY_APPROVE_COMMENT);
            Utility.optPut(approveComment, TYPE, TYPE_SELECT_TEXT);
            Utility.optPut(approveComment, READ_ONLY, true);

            mJsonArray.put(approveComment);
        }

        //当申请单的状态为待审批,已审核,显示实际时间,补贴类型,工作情况
        if (applyState == OVERTIME_STATUS_WAITE_APPROV
                || applyState==OVERTIME_STATUS_APPROVED){
            JSONObject realTime = new JSONObject();

            Utility.optPut(realTime, TITLE, "实际时间");
            Utility.optPut(realTime, VALUE_KEY, KEY_REAL_TIME);
            Utility.optPut(realTime, TYPE, TYPE_SELECT_TIME);
            Utility.optPut(realTime, READ_ONLY, true);

            mJsonArray.put(realTime);

            JSONObject subsidyType = new JSONObject();

            Utility.optPut(subsidyType, TITLE, "补贴类型");
            Utility.optPut(subsidyType, VALUE_KEY, KEY_SUBSIDY_TYPE);
            Utility.optPut(subsidyType, TYPE, TYPE_SELECT_TEXT);
            Utility.optPut(subsidyType, READ_ONLY, true);

            mJsonArray.put(subsidyType);

            JSONObject workDescripte = new JSONObject();

            Utility.optPut(workDescripte, TITLE, "加班情况");
            Utility.optPut(workDescripte, VALUE_KEY, KEY_WORK_DESCRIPTE);
            Utility.optPut(workDescripte, TYPE, TYPE_SELECT_TEXT);
            Utility.optPut(workDescripte, READ_ONLY, true);

            mJsonArray.put(workDescripte);
        }
        //当申请单的状态为已审核，显示审核意见
        if (applyState== OVERTIME_STATUS_APPROVED){
            JSONObject auditComment = new JSONObject();

            Utility.optPut(auditComment, TITLE, "审核意见");
            Utility.optPut(auditComment, VALUE_KEY, KEY_AUDIT_COMMENT);
            Utility.optPut(auditComment, TYPE, TYPE_SELECT_TEXT);
            Utility.optPut(auditComment, READ_ONLY, true);

            mJsonArray.put(auditComment);
        }
    }

    /**
     * Builds the screen from the OverTimeApplyInfo extra, and the steps must stay in this order.
     * Views are bound before initDate touches the buttons. initDate fills mJsonArray before the
     * adapter receives it. The ShowDetail override runs after refreshButton so that it wins.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_over_time_application);

        ButterKnife.bind(this);


        JSONObject detail = new JSONObject();
        // The detail arrives as a JSON string, and the same string is later forwarded unchanged to
        // the edit form.
        final String overTimeApplyInfo = getIntent().getStringExtra("OverTimeApplyInfo");
        // If the extra is not valid JSON, the exception is swallowed and detail stays empty. Every
        // optInt below then returns 0 and every optString an empty string, so status 0 yields the
        // seven base rows.
        try {
            detail = new JSONObject(overTimeApplyInfo);
        } catch (JSONException e) {

        }
        // optInt yields 0 for a missing or non-numeric field, so an absent auditorId or userId is
        // compared as 0 against the login id.
        final int id = detail.optInt("id");
        final int applyStatus = detail.optInt("status");
        final String applyStatusText = detail.optString("statusStr");
        //审批人id
        final int auditorId = detail.optInt("auditorId");
        //申请人id
        final int userId = detail.optInt("userId");

        initDate(applyStatus,applyStatusText,auditorId,userId);

        //显示详情
        if (getIntent().getBooleanExtra("ShowDetail", false)) {
            // In detail-only mode, all three actions are hidden again after refreshButton may have
            // shown them.
            mRightButton.setVisibility(View.GONE);
            mDeleteButton.setVisibility(View.GONE);
            mEditButton.setVisibility(View.GONE);
        }

        // The adapter keeps mJsonArray itself, and setDate rewrites the time fields of detail in
        // place.
        mAdapter = new RecyclerViewAdapter(this);

        mAdapter.setRowsDate(mJsonArray);
        mAdapter.setDate(detail);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mRecyclerView.setAdapter(mAdapter);

        // Refreshing only reloads the picker lists; the detail itself is not fetched again.
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateOptions();
            }
        });

        //审批
        View.OnClickListener rightButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The role and status are checked again at click time, matching refreshButton, so
                // the approval dialog opens only for the auditor while the status is 0. id is the
                // application id from the detail.
                if (auditorId == Utility.getLoginInfo().getUserId() ){
                    if (applyStatus == OVERTIME_STATUS_WAITE_APPLY){
                        OverTimeApplyApprovedDialog dialog = new OverTimeApplyApprovedDialog();
                        dialog.setTitle("加班审批");
                        dialog.setId(id);
                        dialog.show(getSupportFragmentManager(), null);
                    }

                }
            }
        };
        mRightButton.setOnClickListener(rightButtonListener);
        mEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a failed application (status 2) can be edited. The original JSON string
                // goes to the form with isEdit set, under request code 300, which onActivityResult
                // reacts to.
                if ( applyStatus == OVERTIME_STATUS_APPLIED_FAILE){
                    Intent intent = new Intent(OverTimeApplyDetail.this, OverTimeApplication.class);
                    intent.putExtra("applyInfo", overTimeApplyInfo);
                    intent.putExtra("isEdit", true);
                    startActivityForResult(intent, 300);
                }
            }
        });

        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is offered to the applicant whatever the status, and the dialog
                // receives the application id.
                if ( userId == Utility.getLoginInfo().getUserId() ){
                    OverTimeApplyDeleteDialog dialog = new OverTimeApplyDeleteDialog();
                    dialog.setTitle("删除");
                    dialog.setId(id);
                    dialog.show(getSupportFragmentManager(), null);
                }
            }
        });

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without setting a result.
                finish();
            }
        });
    }

    /**
     * Ignores the colour passed in and always forwards the overtime header colour, so the status
     * bar matches this screen's header.
     */
    @Override
    public void setStartBarColor(int startBarColor) {
        super.setStartBarColor(getResources().getColor(R.color.over_time_header_background));

    }

    /**
     * Loads the overtime type dictionary and then, only after that succeeds, the project list,
     * handing each one to the adapter for the pickers. The spinner is cleared in every ending
     * branch. The list is redrawn only when both calls succeed; if the second call fails, the new
     * types are kept but nothing is redrawn. Every failure shows the same retry toast.
     */
    private void updateOptions() {
        if (!mRefresh.isRefreshing()) {
            mRefresh.setRefreshing(true);
        }

        HttpCommon.Dictionary.getDictionaryByType(new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                // A response counts as success only when it exists and its succ flag is true. The
                // types sit under data, in an array named by OVERWORK_TYPE.
                if ( response != null && response.optBoolean("succ")){
                  JSONArray typeArray = response.optJSONObject("data").optJSONArray(OVERWORK_TYPE);

                    mAdapter.setTypeDate(typeArray);

                    HttpCommon.Contract.findOwnerProject(new HttpCommon.ResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            // Cleared before the result is checked, so the spinner stops on both
                            // outcomes.
                            mRefresh.setRefreshing(false);
                            if (response != null && response.optBoolean("succ")) {
                                JSONArray data = response.optJSONArray("data");

                                mAdapter.setProjectDate(data);

                                mAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(Utility.getApplicationContext(), "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(String responseString) {
                            mRefresh.setRefreshing(false);
                            Toast.makeText(Utility.getApplicationContext(), "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }else {
                    // A dictionary failure ends the chain here, and the project list is not
                    // requested.
                    mRefresh.setRefreshing(false);
                    Toast.makeText(Utility.getApplicationContext(), "获取数据失败，请重试", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(String responseString) {
                mRefresh.setRefreshing(false);
                Toast.makeText(Utility.getApplicationContext(), "获取数据失败，请重试", Toast.LENGTH_SHORT).show();

            }
        }, OVERWORK_TYPE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from request 300, whatever its result code, finishes this screen with result
        // 400; other request codes are ignored.
        if ( requestCode == 300){
            setResult(400);
            finish();

        }
    }

    /**
     * Fills the rows from one detail object: each row's TYPE chooses the holder, and its key
     * chooses which detail fields fill it. Being static, it reaches the activity instance only
     * through mActivity. Its holders are inner classes that read and write its mDate and
     * mRowJsonArray directly.
     */
    public static class RecyclerViewAdapter extends RecyclerView.Adapter {

        /**
         * Time fields in the detail. setDate reformats these four, and the time rows display them.
         */
        public static final String PREDICT_START_TIME = "predictStartTime";
        public static final String PREDICT_FINISH_TIME = "predictFinishTime";
        public static final String EXACT_START_TIME = "exactStartTime";
        public static final String EXACT_FINISH_TIME = "exactFinishTime";
        private JSONArray mRowJsonArray;
        /**
         * Picker sources set by updateOptions; each stays null until that call delivers it. The
         * customer and project pickers share the project list.
         */
        private JSONArray mProjectJsonArray;
        private JSONArray mTypeJsonArray;
        private JSONObject mDate = new JSONObject();
        private Activity mActivity;

        public RecyclerViewAdapter(Activity activity) {
            mActivity = activity;
        }

        /**
         * A null array is ignored and the previous rows are kept, so getItemCount stays 0 if rows
         * were never set.
         */
        public void setRowsDate( JSONArray date) {
            if (date != null) {
                mRowJsonArray = date;
            }

        }

        /**
         * Keeps the passed object itself and rewrites its time fields in place, so the caller's
         * detail changes as well.
         */
        public void setDate(JSONObject date) {
            mDate = date;
            formateTime(mDate,PREDICT_START_TIME);
            formateTime(mDate,PREDICT_FINISH_TIME);
            formateTime(mDate,EXACT_START_TIME);
            formateTime(mDate,EXACT_FINISH_TIME);
        }

        /**
         * Normalises a time field to yyyy-MM-dd HH:mm by parsing it with that same pattern and
         * formatting it back. Parsing stops where the pattern ends and ignores trailing text, so a
         * value carrying seconds loses them, and single-digit fields come back zero-padded. A
         * missing or empty field is skipped, and a value that does not parse is left as it was.
         */
        private void formateTime(JSONObject data, String key) {
            String ot = data.optString(key);
            if ( !TextUtils.isEmpty(ot)){
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    String nt = format.format(format.parse(ot));
                    data.put(key,nt);
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }




        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            // View types 1 and 2 share the label-and-value row layout; type 0 gets the layout with
            // start and end values.
            switch (viewType) {
                case TYPE_SELECT_DICTIONARY:
                case TYPE_SELECT_TEXT:

                    holder = new MyHolder(View.inflate(parent.getContext(), R.layout.list_item_over_time_applicat, null));

                    break;
                case TYPE_SELECT_TIME:

                    holder = new TimeHolder(View.inflate(parent.getContext(), R.layout.list_item_over_time, null));

                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Looks up the row description at this position, then fills the holder from mDate
            // according to the row's key.
            JSONObject jsonObject = mRowJsonArray.optJSONObject(position);
            boolean isReadOnly = jsonObject.optBoolean(READ_ONLY);
            String key = jsonObject.optString(VALUE_KEY);
            if (holder instanceof MyHolder) {

                MyHolder myHolder = (MyHolder) holder;
                // Read-only rows hide the arrow with INVISIBLE rather than GONE, so the row keeps
                // the arrow's space.
                myHolder.mArrowTextView.setVisibility(isReadOnly ? View.INVISIBLE : View.VISIBLE);
                myHolder.mTitleTextView.setText(jsonObject.optString(TITLE));
                // Holders are reused, so the value colour is reset to the one captured at
                // construction before the approval-comment branch may tint it. Without this reset,
                // other rows would keep that tint.
                myHolder.mValueTextView.setTextColor(myHolder.mDefaultValueColors);

                // Each key maps to a differently named detail field: for example, the approver row
                // shows auditorName, the type row typeStr, the approval comment auditComment and
                // the audit comment examineComment.
                if ( key.equalsIgnoreCase(KEY_APPROVER)){
                    myHolder.mValueTextView.setText(mDate.optString("auditorName"));
                }else if ( key.equalsIgnoreCase(KEY_APPLICANT)){
                    myHolder.mValueTextView.setText(mDate.optString("userName"));
                }else if ( key.equalsIgnoreCase(KEY_COMPANY_ID)){
                    myHolder.mValueTextView.setText(mDate.optString("companyName",""));
                }else if ( key.equalsIgnoreCase(KEY_CONTRACT_ID)){
                    myHolder.mValueTextView.setText(mDate.optString("contractName",""));
                }else if ( key.equalsIgnoreCase(KEY_REASON)){
                    myHolder.mValueTextView.setText(mDate.optString("reason",""));
                } else if ( key.equalsIgnoreCase(KEY_TYPE)){
                    myHolder.mValueTextView.setText(mDate.optString("typeStr",""));
                }else if ( key.equalsIgnoreCase(KEY_APPROVE_COMMENT)){
                    myHolder.mValueTextView.setTextColor(mActivity.getResources().getColor(R.color.read));
                    myHolder.mValueTextView.setText(mDate.optString("auditComment",""));
                }else if ( key.equalsIgnoreCase(KEY_SUBSIDY_TYPE)){
                    myHolder.mValueTextView.setText(mDate.optString("allowanceTypeStr",""));
                }else if ( key.equalsIgnoreCase(KEY_WORK_DESCRIPTE)){
                    myHolder.mValueTextView.setText(mDate.optString("remark",""));
                }else if ( key.equalsIgnoreCase(KEY_AUDIT_COMMENT)){
                    myHolder.mValueTextView.setText(mDate.optString("examineComment",""));
                }
            } else if (holder instanceof TimeHolder) {
                // Actual time shows the exact start and finish, and planned time the predicted
                // ones, both as setDate reformatted them.
                if ( key.equalsIgnoreCase(KEY_REAL_TIME)){
                    TimeHolder timeHolder = (TimeHolder) holder;
                    timeHolder.mTitle.setText(jsonObject.optString(TITLE));
                    timeHolder.mStartTime.setText(mDate.optString(EXACT_START_TIME,""));
                    timeHolder.mEndTime.setText(mDate.optString(EXACT_FINISH_TIME,""));

                }else if ( key.equalsIgnoreCase(KEY_PLAN_TIME)){
                    TimeHolder timeHolder = (TimeHolder) holder;
                    timeHolder.mTitle.setText(jsonObject.optString(TITLE));
                    timeHolder.mStartTime.setText(mDate.optString(PREDICT_START_TIME));
                    timeHolder.mEndTime.setText(mDate.optString(PREDICT_FINISH_TIME));
                }else if ( key.equalsIgnoreCase(KEY_AUDIT_TIME)){
                    TimeHolder timeHolder = (TimeHolder) holder;
                    timeHolder.mTitle.setText(jsonObject.optString(TITLE));
                    timeHolder.mStartTime.setText(mDate.optString("examineStartTime"));
                    timeHolder.mEndTime.setText(mDate.optString("examineFinishTime"));
                }

            }
        }

        @Override
        public int getItemCount() {
            // Zero until setRowsDate has supplied rows.
            return mRowJsonArray == null ? 0 : mRowJsonArray.length();
        }

        @Override
        public int getItemViewType(int position) {
            // Returns the row's TYPE as the view type, which onCreateViewHolder switches on.
            return mRowJsonArray.optJSONObject(position).optInt(TYPE);
        }

        public void setProjectDate(JSONArray date) {
            // Stored as given and read when a picker opens; nothing is redrawn here.
            mProjectJsonArray = date;
        }

        public void setTypeDate(JSONArray data) {
            mTypeJsonArray = data;
        }

        /**
         * Checks the required fields in a fixed order: type, customer, project, planned start,
         * planned finish, then reason. Only the first missing one is reported, with a toast. Ids
         * fall back to -1, so a missing id fails while an id of 0 passes. Returns true only when
         * all six are present.
         */
        public boolean checkApplyDate() {
            if (mDate.optInt(KEY_TYPE, -1) == -1) {
                Toast.makeText(Utility.getApplicationContext(), "请选择加班类型", Toast.LENGTH_SHORT).show();
            } else if (mDate.optInt(KEY_COMPANY_ID, -1) == -1) {
                Toast.makeText(Utility.getApplicationContext(), "请选择所属客户", Toast.LENGTH_SHORT).show();
            } else if (mDate.optInt(KEY_CONTRACT_ID, -1) == -1) {
                Toast.makeText(Utility.getApplicationContext(), "请选择所属项目", Toast.LENGTH_SHORT).show();
            } else if (StringUtility.isEmpty(mDate.optString(PREDICT_START_TIME))) {
                Toast.makeText(Utility.getApplicationContext(), "请选择加班开始时间", Toast.LENGTH_SHORT).show();
            } else if (StringUtility.isEmpty(mDate.optString(PREDICT_FINISH_TIME))) {
                Toast.makeText(Utility.getApplicationContext(), "请选择加班结束类型", Toast.LENGTH_SHORT).show();
            } else if (StringUtility.isEmpty(mDate.optString(KEY_REASON))) {
                Toast.makeText(Utility.getApplicationContext(), "请填写加班说明", Toast.LENGTH_SHORT).show();
            } else return true;
            return false;
        }

        public JSONObject getApplyOverTimeDate() {
            // Returns mDate itself, so the caller shares every edit the pickers made.
            return mDate;
        }

        /**
         * Row with a title, a value and an arrow. Its click handler edits mDate through a
         * dictionary picker or a text editor, chosen by the row's TYPE, and then redraws that row.
         */
        class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            @Bind(R.id.list_item_over_time_title)
            TextView mTitleTextView;
            @Bind(R.id.list_item_over_time_value)
            TextView mValueTextView;
            @Bind(R.id.list_item_over_time_arrow)
            TextView mArrowTextView;
            /**
             * The value's text colours as inflated, kept so that binding can undo the
             * approval-comment tint when the holder is reused.
             */
            ColorStateList mDefaultValueColors;

            public MyHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                mDefaultValueColors = mValueTextView.getTextColors();
            }

            @Override
            public void onClick(View v) {
                // The row is looked up by the holder's current adapter position at click time, so
                // it follows the holder if it moves.
                JSONObject object = mRowJsonArray.optJSONObject(getAdapterPosition());
                final String key = object.optString(VALUE_KEY);
                int type = object.optInt(TYPE);
                switch (type) {
                    case TYPE_SELECT_DICTIONARY: {

                        SelectView selectView = new SelectView((BaseActivity) mActivity) {

                            @Override
                            protected void onOk(org.json.JSONArray selList) {
                                // Only the first selected entry is used. The type row stores the
                                // entry's value under type and its name under valueName. The
                                // customer and project rows store id under their key and the name
                                // under companyName or contractName, which binding displays. The
                                // row is redrawn even when nothing was selected.
                                if (selList.length() > 0) {
                                    if (key.equals(KEY_TYPE)) {
                                        JSONObject jsonObject = (JSONObject) selList.opt(0);

                                        Utility.optPut(mDate, key, jsonObject.optInt("value"));
                                        Utility.optPut(mDate, "valueName", jsonObject.optString("name"));
                                    } else if (key.equals(KEY_COMPANY_ID)) {

                                        JSONObject jsonObject = (JSONObject) selList.opt(0);

                                        Utility.optPut(mDate, key, jsonObject.optInt("id"));
                                        Utility.optPut(mDate, "companyName", jsonObject.optString("name"));
                                    } else if (key.equals(KEY_CONTRACT_ID)) {
                                        JSONObject jsonObject = (JSONObject) selList.opt(0);

                                        Utility.optPut(mDate, key, jsonObject.optInt("id"));
                                        Utility.optPut(mDate, "contractName", jsonObject.optString("name"));
                                    }
                                }
                                notifyItemChanged(getAdapterPosition());
                            }
                        };
                        selectView.setToolBarColorResource(R.color.over_time_header_background);
                        selectView.setTitle(object.optString(TITLE));
                        selectView.listView.setTitleKey("name");
                        // The type row lists mTypeJsonArray, and the customer and project rows
                        // both list mProjectJsonArray. Each entry is shown by its name, and the
                        // name stored earlier is preselected.
                        if (key.equals(KEY_TYPE)) {

                            selectView.listView.setDatakey("name");
                            selectView.listView.setData(mTypeJsonArray);

                            // valueName is the name written by onOk above, so a reopened type
                            // picker marks the last choice.
                            selectView.listView.setSelectedData(mDate.optString("valueName", ""));
                        } else if (key.equals(KEY_COMPANY_ID)) {

                            selectView.listView.setDatakey("name");
                            selectView.listView.setData(mProjectJsonArray);

                            selectView.listView.setSelectedData(mDate.optString("companyName", ""));
                        } else if (key.equals(KEY_CONTRACT_ID)) {
                            selectView.listView.setDatakey("name");
                            selectView.listView.setData(mProjectJsonArray);

                            selectView.listView.setSelectedData(mDate.optString("contractName", ""));
                        }

                        selectView.open();

                        break;
                    }
                    case TYPE_SELECT_TEXT: {

                        // Opens with the current value under the row's key and writes the edited
                        // text back under the same key; for example, the reason row edits reason,
                        // which checkApplyDate requires.
                        TextEditView editView = new TextEditView((BaseActivity) mActivity) {
                            @Override
                            protected void onOk(String remark) {
                                Utility.optPut(mDate, key, remark);

                                notifyItemChanged(getAdapterPosition());
                            }
                        };
                        editView.setToolBarColorResource(R.color.over_time_header_background);
                        editView.setTitle(object.optString(TITLE));
                        editView.setText(mDate.optString(key));
                        editView.open();

                        break;
                    }
                }
            }
        }

        /**
         * Row with a title and start and end values. Its click handler opens a date-time picker
         * for the clicked value and writes the chosen time into mDate.
         */
        class TimeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            @Bind(R.id.list_item_over_time_start_value)
            TextView mStartTime;
            @Bind(R.id.list_item_over_time_end_value)
            TextView mEndTime;
            @Bind(R.id.list_item_over_time_title)
            TextView mTitle;

            public TimeHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }


            @Override
            public void onClick(final View v) {
                // Starts at the current time and is replaced below only when the clicked field
                // already holds a time that parses.
                GregorianCalendar calendar = new GregorianCalendar();

                final DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String time = "";
                // The clicked view's id selects the planned start or finish; any other id leaves
                // time empty, so the picker starts at the current time.
                switch (v.getId()) {
                    case R.id.list_item_over_time_start_value:
                        time = mDate.optString(PREDICT_START_TIME);
                        break;
                    case R.id.list_item_over_time_end_value:
                        time = mDate.optString(PREDICT_FINISH_TIME);
                        break;
                }

                if (!StringUtility.isEmpty(time)) {
                    try {
                        // A value that doesn't parse is ignored, and the picker opens at the
                        // current time.
                        calendar.setTime(format.parse(time));
                    } catch (ParseException e) {
                    }
                }
                DateTimePickDialog dlgDateTimePick = new DateTimePickDialog(mActivity, calendar);
                dlgDateTimePick.dateTimePicKDialog(null, new P1CallBack() {
                    @Override
                    public void p1(Object param) {
                        // A null result leaves mDate unchanged. The chosen time is formatted with
                        // the pattern setDate uses, so stored values stay consistent, and only the
                        // predicted start or finish is written.
                        if (param != null) {
                            GregorianCalendar date = (GregorianCalendar) param;
                            switch (v.getId()) {
                                case R.id.list_item_over_time_start_value:
                                    Utility.optPut(mDate, PREDICT_START_TIME, format.format(date.getTime()));
                                    break;
                                case R.id.list_item_over_time_end_value:
                                    Utility.optPut(mDate, PREDICT_FINISH_TIME, format.format(date.getTime()));
                                    break;
                            }
                            // Redraws this row so the new value shows.
                            notifyItemChanged(getAdapterPosition());
                        }
                    }
                });

            }
        }
    }
}
