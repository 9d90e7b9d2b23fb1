/*
 * Shows an overtime application form as a list and collects its values before opening an apply
 * dialog. initDate builds one JSON descriptor per row (title, value key, row kind, read-only
 * flag), and the inner adapter renders them while keeping every entered value in one shared
 * object, mDate. Dictionary rows open a selection view fed by type and customer lists that
 * updateOptions loads, or by a project list fetched for the chosen customer; text rows open a text
 * editor; the time row opens a date-time picker. The right button validates mDate through
 * checkApplyDate first. In edit mode a read-only comment row is added and mDate is prefilled from
 * the "applyInfo" intent extra.
 */
package com.dalvinia.mobliepm.view.timeschedule.overtime;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each row descriptor uses the TITLE, TYPE, VALUE_KEY and READ_ONLY keys below; its TYPE value
 * doubles as the adapter's view type.
 */
public class OverTimeApplication extends BaseActivity {
    private static final String APPROVER_TITLE = "审批人";
    private static final String KEY_APPROVER = "approver";
    private static final String APPLICANT_TITLE = "申请人";
    private static final String KEY_APPLICANT = "applicant";
    private static final String TYPE_TITLE = "类型";

    private static final String COMPANY_TITLE = "所属客户";
    private static final String PROJECT_TITLE = "所属项目";
    private static final String TIMES_TITLE = "计划时间";
    private static final String REASON_TITLE = "加班说明";

    private static final String TITLE = "title";
    private static final String TYPE = "type";
    private static final String VALUE_KEY = "valueKey";
    private static final String READ_ONLY = "readOnly";

    /**
     * Row kinds returned by getItemViewType: TIME rows use TimeHolder, while DICTIONARY and TEXT
     * rows share MyHolder.
     */
    private static final int TYPE_SELECT_TIME = 0x00000000;
    private static final int TYPE_SELECT_DICTIONARY = 0x00000001;
    private static final int TYPE_SELECT_TEXT = 0x00000002;

    //请求参数
    public static final String KEY_TYPE = "type";
    /**
     * These names serve both as VALUE_KEY of rows and as keys inside the adapter's mDate, so
     * binding and editing read and write values under the same key.
     */
    public static final String KEY_COMPANY_ID = "companyId";
    public static final String KEY_CONTRACT_ID = "contractId";
    public static final String KEY_REASON = "reason";
    public static final String KEY_AUDIT_COMMENT = "comment";

    /**
     * Read from the "isEdit" extra (false when absent); true adds the audit comment row and
     * preloads mDate from "applyInfo".
     */
    private boolean isEdit;
    /**
     * Row descriptors in display order; the adapter keeps this same array as mRowJsonArray, so
     * list positions index it directly.
     */
    private JSONArray mJsonArray = new JSONArray();

    @Bind(R.id.recycler_view)RecyclerView mRecyclerView;
    @Bind(R.id.swipe_refresh)android.support.v4.widget.SwipeRefreshLayout mRefresh;
    @Bind(R.id.over_time_title)TextView mTitleTextView;
    @Bind(R.id.over_time_back_layout)View mBackButton;
    @Bind(R.id.over_time_right_button)ImageView mRightButton;
    @Bind(R.id.over_time_delete_button)ImageView mDeleteButton;
    @Bind(R.id.over_time_edit_button)ImageView mEditButton;

    private  RecyclerViewAdapter mAdapter;
    /**
     * Appends rows in this fixed order: approver, applicant, type, customer, project, planned
     * time, reason, then the audit comment in edit mode. Rows are appended, not replaced, and the
     * customer row must stay right before the project row because selecting a customer redraws the
     * following position. The edit branch calls mAdapter.setDate, so mAdapter has to exist before
     * this runs.
     */
    private void initDate(boolean isEdit){
        JSONObject obj_6 = new JSONObject();
        // Approver and applicant are read-only and get their text from login info in
        // onBindViewHolder, not from mDate.
        Utility.optPut(obj_6,TITLE,APPROVER_TITLE);
        Utility.optPut(obj_6,VALUE_KEY,KEY_APPROVER);
        Utility.optPut(obj_6,TYPE,TYPE_SELECT_DICTIONARY);
        Utility.optPut(obj_6,READ_ONLY,true);
        mJsonArray.put(obj_6);

        JSONObject obj_7 = new JSONObject();
        Utility.optPut(obj_7,TITLE,APPLICANT_TITLE);
        Utility.optPut(obj_7,VALUE_KEY,KEY_APPLICANT);
        Utility.optPut(obj_7,TYPE,TYPE_SELECT_DICTIONARY);
        Utility.optPut(obj_7,READ_ONLY,true);
        mJsonArray.put(obj_7);

        JSONObject obj_1 = new JSONObject();
        Utility.optPut(obj_1,TITLE,TYPE_TITLE);
        Utility.optPut(obj_1,VALUE_KEY,KEY_TYPE);
        Utility.optPut(obj_1,TYPE,TYPE_SELECT_DICTIONARY);
        Utility.optPut(obj_1,READ_ONLY,false);
        mJsonArray.put(obj_1);

        JSONObject obj_2 = new JSONObject();
        Utility.optPut(obj_2,TITLE,COMPANY_TITLE);
        Utility.optPut(obj_2,VALUE_KEY,KEY_COMPANY_ID);
        Utility.optPut(obj_2,TYPE,TYPE_SELECT_DICTIONARY);
        Utility.optPut(obj_2,READ_ONLY,false);
        mJsonArray.put(obj_2);

        JSONObject obj_3 = new JSONObject();
        Utility.optPut(obj_3,TITLE,PROJECT_TITLE);
        Utility.optPut(obj_3,VALUE_KEY,KEY_CONTRACT_ID);
        Utility.optPut(obj_3,TYPE,TYPE_SELECT_DICTIONARY);
        Utility.optPut(obj_3,READ_ONLY,false);
        mJsonArray.put(obj_3);

        // The time row has no VALUE_KEY; TimeHolder reads and writes predictStartTime and
        // predictFinishTime in mDate directly.
        JSONObject obj_4 = new JSONObject();
        Utility.optPut(obj_4,TITLE,TIMES_TITLE);
        Utility.optPut(obj_4,TYPE,TYPE_SELECT_TIME);
        Utility.optPut(obj_4,READ_ONLY,true);
        mJsonArray.put(obj_4);

        JSONObject obj_5 = new JSONObject();
        Utility.optPut(obj_5,TITLE,REASON_TITLE);
        Utility.optPut(obj_5,VALUE_KEY,KEY_REASON);
        Utility.optPut(obj_5,TYPE,TYPE_SELECT_TEXT);
        Utility.optPut(obj_5,READ_ONLY,false);
        mJsonArray.put(obj_5);

        if(isEdit){
            // The audit comment row is read-only, so its text editor can never be opened from this
            // screen.
            JSONObject obj_8 = new JSONObject();
            Utility.optPut(obj_8,TITLE,"审批意见");
            Utility.optPut(obj_8,VALUE_KEY,KEY_AUDIT_COMMENT);
            Utility.optPut(obj_8,TYPE,TYPE_SELECT_TEXT);
            Utility.optPut(obj_8,READ_ONLY,true);
            mJsonArray.put(obj_8);
            // A JSONException while parsing the extra is swallowed and setDate is skipped, leaving
            // mDate empty, so the form opens blank while the comment row is still shown.
            try {
                JSONObject overTime =   new JSONObject(getIntent().getStringExtra("applyInfo"));
                JSONObject jsonObject = new JSONObject();
                // The type's display text goes under valueName, the key the type row shows and the
                // type picker preselects by.
                Utility.optPut(jsonObject,"valueName",overTime.optString("typeStr"));
                Utility.optPut(jsonObject,KEY_TYPE,overTime.optString("type"));
                Utility.optPut(jsonObject,RecyclerViewAdapter.PREDICT_START_TIME,overTime.optString(RecyclerViewAdapter.PREDICT_START_TIME));
                Utility.optPut(jsonObject,RecyclerViewAdapter.PREDICT_FINISH_TIME,overTime.optString(RecyclerViewAdapter.PREDICT_FINISH_TIME));
                Utility.optPut(jsonObject,KEY_REASON,overTime.optString(KEY_REASON));


                Utility.optPut(jsonObject,"companyName",overTime.optString("companyName"));
                // optInt turns a missing id into 0, which differs from the -1 that checkApplyDate
                // treats as unselected.
                Utility.optPut(jsonObject,KEY_COMPANY_ID,overTime.optInt(KEY_COMPANY_ID));
                Utility.optPut(jsonObject,"contractName",overTime.optString("contractName"));
                Utility.optPut(jsonObject,KEY_CONTRACT_ID,overTime.optInt(KEY_CONTRACT_ID));
                Utility.optPut(jsonObject,"status",overTime.optInt("status"));
                Utility.optPut(jsonObject,"id",overTime.optInt("id"));
                Utility.optPut(jsonObject,KEY_AUDIT_COMMENT,overTime.optString("auditComment"));
                // Replaces the adapter's value object with this copy and normalises both planned
                // times to yyyy-MM-dd HH:mm.
                mAdapter.setDate(jsonObject);
            } catch (JSONException e) {

            }
        }
    }

    /**
     * Views must be bound before they are touched. The adapter is created before initDate, which
     * may call setDate, and receives the row array before being attached to the RecyclerView. Both
     * the swipe-to-refresh listener and the final call run updateOptions to load the type and
     * customer choices.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_over_time_application);
        ButterKnife.bind(this);
        // Edit and delete buttons stay hidden in both modes; only the back and right buttons get
        // listeners.
        mEditButton.setVisibility(View.GONE);
        mDeleteButton.setVisibility(View.GONE);


        isEdit = getIntent().getBooleanExtra("isEdit",false);
        mAdapter = new RecyclerViewAdapter(this);
        initDate(isEdit);
        // Hands over the same array object, not a copy.
        mAdapter.setRowsDate(mJsonArray);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRefresh.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateOptions();
            }
        });

        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkApplyDate shows a toast for the first missing or invalid field and returns
                // false, so only a complete form opens the dialog, which is given the adapter
                // itself.
                if(mAdapter.checkApplyDate()){
                    OverTimeApplicationApplyDialog dialog  = new OverTimeApplicationApplyDialog();
                    dialog.setTitle("加班申请");
                    dialog.setAdapter(mAdapter);
                    dialog.show(getSupportFragmentManager(),null);
                }
            }
        });

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        updateOptions();
    }

    /**
     * 设置标题栏颜色
     */
    @Override
    public void setStartBarColor(int resource) {
        // Ignores the passed resource and always uses the overtime header colour.
        super.setStartBarColor(getResources().getColor(R.color.over_time_header_background));
    }

    /**
     * Loads choices in two chained requests: the OVERWORK_TYPE dictionary first and, only when
     * that succeeds, every customer in one page (pageSize Integer.MAX_VALUE, currentPage 1). A
     * failed type request skips the customer request. Each path that ends the chain turns the
     * spinner off again.
     */
    private void updateOptions(){
        // A swipe has already started the spinner, so it is switched on only for the direct call
        // from onCreate.
        if(!mRefresh.isRefreshing()){
            mRefresh.setRefreshing(true);
        }
        HttpCommon.Dictionary.getDictionaryByType(new HttpCommon.ResponseHandler(){
            @Override
            public void onSuccess(JSONObject response) {
                if(response!=null&&response.optBoolean("succ")){
                    // The type list sits under data.OVERWORK_TYPE and becomes the choices of the
                    // type row.
                    JSONArray typeArray = response.optJSONObject("data").optJSONArray("OVERWORK_TYPE");
                    mAdapter.setTypeDate(typeArray);
                    JSONObject para = new JSONObject();
                    Utility.optPut(para,"pageSize",Integer.MAX_VALUE);
                    Utility.optPut(para,"currentPage",1);
                    HttpCommon.Company.fetchCompanyList(para, new HttpCommon.ResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {

                            // The spinner stops before the result is inspected, so both branches
                            // end the refresh.
                            mRefresh.setRefreshing(false);
                            if(response.optBoolean("succ")){
                                JSONArray companys = response.optJSONArray("data");
                                mAdapter.setCompanyJsonArray(companys);
                            }else{
                                Toast.makeText(getApplicationContext(),"未知错误，请重试",Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(String responseString) {
                            mRefresh.setRefreshing(false);
                            Toast.makeText(getApplicationContext(),"未知错误，请重试",Toast.LENGTH_SHORT).show();
                        }
                    });
                }else{
                    // A response without "succ" true is handled like a network failure.
                    mRefresh.setRefreshing(false);
                    Toast.makeText(Utility.getApplicationContext(), "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String responseString) {
                mRefresh.setRefreshing(false);
                Toast.makeText(Utility.getApplicationContext(), "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
            }
        },"OVERWORK_TYPE");



    }

    public static final String OVERWORK_TYPE = "OVERWORK_TYPE";
    /**
     * Renders rows from mRowJsonArray and keeps the form's values in mDate; the type, customer and
     * project arrays are the pickers' choice lists.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter{


        private JSONArray mTypeJsonArray;
        private JSONArray mCompanyJsonArray;
        private JSONArray mProjectJsonArray;
        private JSONArray mRowJsonArray;

        private Activity mActivity;
        public RecyclerViewAdapter(Activity activity){
            mActivity = activity;
        }
        /**
         * A null array is ignored and the previous rows stay.
         */
        public void setRowsDate(JSONArray jsonArray){
            if(jsonArray!=null){
                mRowJsonArray = jsonArray;
            }
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            // DICTIONARY and TEXT rows share one layout and MyHolder; TIME rows inflate a separate
            // layout for TimeHolder.
            switch (viewType){
                case TYPE_SELECT_DICTIONARY:
                case TYPE_SELECT_TEXT:holder = new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_over_time_applicat, parent, false));break;
                case TYPE_SELECT_TIME:holder = new TimeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_over_time, parent, false));break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Fills a row from its descriptor plus mDate: approver and applicant come from login
            // info, every other key from mDate, falling back to an empty string when unset.
            JSONObject jsonObject = mRowJsonArray.optJSONObject(position);
            if(holder instanceof MyHolder){
                MyHolder myHolder = (MyHolder)holder;
               boolean isReadOnly = jsonObject.optBoolean(READ_ONLY);
                // INVISIBLE keeps the arrow's space on read-only rows, which GONE would not.
                myHolder.mArrowTextView.setVisibility(isReadOnly?View.INVISIBLE:View.VISIBLE);
                myHolder.mTitleTextView.setText(jsonObject.optString(TITLE));
                String key = jsonObject.optString(VALUE_KEY);
                if(key.equalsIgnoreCase(KEY_APPROVER)){
                    myHolder.mValueTextView.setText(Utility.getLoginInfo().getAuditorName());
                }else if(key.equalsIgnoreCase(KEY_APPLICANT)){
                    myHolder.mValueTextView.setText(Utility.getLoginInfo().getName());
                }else if(key.equalsIgnoreCase(KEY_COMPANY_ID)){
                    myHolder.mValueTextView.setText(mDate.optString("companyName",""));
                }else if(key.equalsIgnoreCase(KEY_CONTRACT_ID)){
                    myHolder.mValueTextView.setText(mDate.optString("contractName",""));
                }else if(key.equalsIgnoreCase(KEY_REASON)){
                    // Only the reason row gets a hint, which shows while its stored text is empty.
                    myHolder.mValueTextView.setHint("加班事由");
                    myHolder.mValueTextView.setText(mDate.optString(KEY_REASON,""));
                }else if(key.equalsIgnoreCase(KEY_TYPE)){
                    myHolder.mValueTextView.setText(mDate.optString("valueName",""));
                }else if(key.equalsIgnoreCase(KEY_AUDIT_COMMENT)){
                    myHolder.mValueTextView.setText(mDate.optString(KEY_AUDIT_COMMENT));
                }
                // Read-only rows get a null listener, which also clears one left on a recycled
                // holder by an editable row.
                myHolder.itemView.setOnClickListener(isReadOnly ? null:myHolder);
            }else if(holder instanceof  TimeHolder){
                TimeHolder timeHolder = (TimeHolder)holder;
                String start = mDate.optString(PREDICT_START_TIME);
                timeHolder.mStartTime.setText(start);
                String end = mDate.optString(PREDICT_FINISH_TIME);
                timeHolder.mEndTime.setText(end);
                // The notice is checked only when both times are set; an end before the start
                // shows the ordering notice, a span under two hours the rule notice, otherwise it
                // is hidden.
                if(!StringUtility.isEmpty(start)&&!StringUtility.isEmpty(end)){
                    long startDate = Utility.stringDateToDate(start,"yyyy-MM-dd HH:mm").getTime();
                    long endDate = Utility.stringDateToDate(end,"yyyy-MM-dd HH:mm").getTime();
                    if(endDate<startDate){
                        timeHolder.mNotice.setText("提醒：加班结束时间不得早于开始时间");
                        timeHolder.mNotice.setVisibility(View.VISIBLE);
                    }else if((endDate-startDate)<(2*60*60*1000)){
                        timeHolder.mNotice.setText("提醒：工作日18:00~22:00期间加班时间>=2小时才计算");
                        timeHolder.mNotice.setVisibility(View.VISIBLE);
                    }else{
                        timeHolder.mNotice.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // With no rows set the list is empty.
            return mRowJsonArray==null?0:mRowJsonArray.length();
        }

        @Override
        public int getItemViewType(int position) {
            // Returns the row's TYPE, one of the TYPE_SELECT_* constants matched in
            // onCreateViewHolder.
            return mRowJsonArray.optJSONObject(position).optInt(TYPE);
        }


        /**
         * These setters only store the arrays; the pickers read them when a row is tapped, so no
         * rows are redrawn here.
         */
        public void setCompanyJsonArray(JSONArray jsonArray){
            mCompanyJsonArray = jsonArray;
        }

        public void setProjectDate(JSONArray array){
            mProjectJsonArray = array;
        }
        public void setTypeDate(JSONArray date){
            mTypeJsonArray = date;
        }
        /**
         * Replaces the whole value object that every later edit writes into and normalises both
         * times; nothing is redrawn, and onCreate calls it before the adapter is attached.
         */
        public void setDate(JSONObject date){
            mDate = date;
            formateTime(mDate,PREDICT_START_TIME);
            formateTime(mDate,PREDICT_FINISH_TIME);
        }

        /**
         * Parses and reformats with yyyy-MM-dd HH:mm; parse reads only the pattern's leading part,
         * so a value carrying seconds is stored minutes-only. A value that does not parse is left
         * unchanged and the exception is printed.
         */
        private void formateTime(JSONObject data,String key){
            //统一加班时间的格式
            String time = data.optString(key);
            if(!TextUtils.isEmpty(time)){
                SimpleDateFormat dateFormat  = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    Date date = dateFormat.parse(time);
                    time =  dateFormat.format(date);
                    data.put(key,time);
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }

        /**
         * Checks in order: type, customer and project (each -1 when absent), start, end, then end
         * not before start. It stops at the first failure with a toast and returns false. Equal
         * start and end pass, and the under-two-hours notice is not enforced here. An empty reason
         * is stored as a single space before it returns true.
         */
        public boolean checkApplyDate(){
            boolean newEntity = false;
            if(mDate.optInt(KEY_TYPE,-1)==-1){
                Toast.makeText(Utility.getApplicationContext(),"请选择加班类型",Toast.LENGTH_SHORT).show();
            }else if(mDate.optInt(KEY_COMPANY_ID,-1)==-1){
                Toast.makeText(Utility.getApplicationContext(),"请选择所属客户",Toast.LENGTH_SHORT).show();
            }else if(mDate.optInt(KEY_CONTRACT_ID,-1)==-1){
                Toast.makeText(Utility.getApplicationContext(),"请选择所属项目",Toast.LENGTH_SHORT).show();
            }else{
                String start = mDate.optString(PREDICT_START_TIME);
                if(StringUtility.isEmpty(start)){
                    Toast.makeText(Utility.getApplicationContext(),"请选择开始时间",Toast.LENGTH_SHORT).show();
                }else{
                    String end = mDate.optString(PREDICT_FINISH_TIME);
                    if(StringUtility.isEmpty(end)){
                        Toast.makeText(Utility.getApplicationContext(),"请选择结束时间",Toast.LENGTH_SHORT).show();
                    }else{
                        long startDate = Utility.stringDateToDate(start,"yyyy-MM-dd HH:mm").getTime();
                        long endDate = Utility.stringDateToDate(end,"yyyy-MM-dd HH:mm").getTime();
                        if(endDate<startDate){
                            Toast.makeText(Utility.getApplicationContext(),"加班结束时间不得早于开始时间",Toast.LENGTH_SHORT).show();
                        }else{
                            String reason  = mDate.optString(KEY_REASON);
                            if(StringUtility.isEmpty(reason)){
                               Utility.optPut(mDate,KEY_REASON," ");
                            }
                            newEntity = true;
                        }

                    }


                }

            }

            return newEntity;
        }
        /**
         * The single value object for the form, keyed by the KEY_* names, the display names
         * valueName, companyName and contractName, and the two time keys; it starts empty for a
         * new application.
         */
        private JSONObject mDate = new JSONObject();
        /**
         * Returns the live object, not a copy, so changes made through it show in the form.
         */
        public JSONObject getApplyOverTimeDate(){
            return mDate;
        }
        public static final String PREDICT_START_TIME = "predictStartTime";
        public static final String PREDICT_FINISH_TIME = "predictFinishTime";
        /**
         * Click handler for editable dictionary and text rows; onBindViewHolder registers it as
         * the row's listener.
         */
        class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

            @Bind(R.id.list_item_over_time_title)TextView mTitleTextView;
            @Bind(R.id.list_item_over_time_value)TextView mValueTextView;
            @Bind(R.id.list_item_over_time_arrow)TextView mArrowTextView;
            public MyHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this,itemView);

            }

            @Override
            public void onClick(View v) {
                // The position is read at click time, so it indexes the row currently shown by
                // this holder.
                final JSONObject object = mRowJsonArray.optJSONObject(getAdapterPosition());
                final String key = object.optString(VALUE_KEY);
                switch (object.optInt(TYPE)){
                    case TYPE_SELECT_DICTIONARY:
                        final SelectView selectView = new SelectView((BaseActivity)mActivity) {
                            @Override
                            protected void onOk(JSONArray selList) {
                                // Only the first selected entry is used; an empty selection stores
                                // nothing.
                                if(selList.length()>0){
                                    JSONObject optJSONObject = selList.optJSONObject(0);
                                    if(key.equals(KEY_TYPE)){
                                        // The type stores the entry's int "value" as the id and
                                        // its "name" as the display text.
                                        Utility.optPut(mDate, key, optJSONObject.optInt("value"));
                                        Utility.optPut(mDate,"valueName",optJSONObject.optString("name"));

                                    }else if(key.equals(KEY_COMPANY_ID)){
                                        // Reselecting the same customer changes nothing, so the
                                        // chosen project survives.
                                        int companyId = mDate.optInt(key,-1);
                                        int selectCompanyId = optJSONObject.optInt("id");
                                        if(companyId!=selectCompanyId){
                                            Utility.optPut(mDate, key, selectCompanyId);
                                            Utility.optPut(mDate,"companyName",optJSONObject.optString("name"));
                                            // A new customer invalidates the project, so both
                                            // project keys are removed and the next row, the
                                            // project row, is redrawn empty.
                                            mDate.remove(KEY_CONTRACT_ID);
                                            mDate.remove("contractName");
                                            notifyItemChanged(getAdapterPosition()+1);
                                        }


                                    }else if(key.equals(KEY_CONTRACT_ID)){
                                        Utility.optPut(mDate, key, optJSONObject.optInt("id"));
                                        Utility.optPut(mDate,"contractName",optJSONObject.optString("name"));
                                    }
                                }
                                // The tapped row is redrawn even when nothing was selected.
                                notifyItemChanged(getAdapterPosition());
                            }
                        };
                        selectView.setToolBarColorResource(R.color.over_time_header_background);
                        selectView.setTitle(object.optString(TITLE));
                        selectView.listView.setTitleKey("name");
                        // Type and customer choices come from the arrays updateOptions stored;
                        // each list is preselected by the stored display name.
                        if(key.equals(KEY_TYPE)){
                            selectView.listView.setDatakey("name");
                            selectView.listView.setData(mTypeJsonArray);
                            selectView.listView.setSelectedData(mDate.optString("valueName",""));
                            selectView.open();
                        }else if(key.equals(KEY_COMPANY_ID)){
                            selectView.listView.setDatakey("name");
                            selectView.listView.setData(mCompanyJsonArray);
                            selectView.listView.setSelectedData(mDate.optString("companyName",""));
                            selectView.open();
                        }else if(key.equals(KEY_CONTRACT_ID)){
                            // Projects are fetched for the stored customer id on every tap;
                            // without a customer the user is asked to choose one first.
                            int companyId = mDate.optInt(KEY_COMPANY_ID,-1);
                            if(companyId!=-1){
                                showWaitProgress("");
                                JSONObject data = new JSONObject();
                                Utility.optPut(data, KEY_COMPANY_ID, companyId);
                                HttpCommon.Company.fetchComAndCustomer(data, new HttpCommon.ResponseHandler() {
                                    @Override
                                    public void onSuccess(JSONObject response) {
                                        hideWait();
                                        // The response's "contract" array is kept and shown, and
                                        // the picker opens only after it arrives.
                                        mProjectJsonArray = response.optJSONArray("contract");
                                        if(mProjectJsonArray!=null){
                                            selectView.listView.setDatakey("name");
                                            selectView.listView.setData(mProjectJsonArray);
                                            selectView.listView.setSelectedData(mDate.optString("contractName",""));
                                            selectView.open();

                                        }else{
                                            showToast("数据出错，请重试");
                                        }

                                    }

                                    @Override
                                    public void onError(int code, String msg) {
                                        super.onError(code, msg);
                                        hideWait();
                                        showToast("网络连接出错，请重试");
                                    }
                                });
                            }else{
                                showToast("请先选择客户");
                            }
                        }
                        break;
                    case TYPE_SELECT_TEXT:
                        // Stores the typed text under the row's VALUE_KEY (the reason or the
                        // comment) and redraws the row.
                        TextEditView editView = new TextEditView((BaseActivity)mActivity) {
                            @Override
                            protected void onOk(String text) {
                                Utility.optPut(mDate,key,text);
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

        /**
         * Handles taps on the start and end fields, both writing into mDate under the PREDICT_*
         * keys.
         */
        class TimeHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            @Bind(R.id.list_item_over_time_start_value)TextView mStartTime;
            @Bind(R.id.list_item_over_time_end_value)TextView mEndTime;
            @Bind(R.id.over_time_notice)TextView mNotice;
            public TimeHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                mEndTime.setOnClickListener(this);
                mStartTime.setOnClickListener(this);
            }

            @Override
            public void onClick(final View v) {
                // The picker starts at the current time, or at the stored time when it parses with
                // the same pattern; a parse failure silently keeps the current time.
                GregorianCalendar calendar  = new GregorianCalendar();
                final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String timeStr = "";
               switch (v.getId()){
                   case R.id.list_item_over_time_start_value:
                       timeStr = mDate.optString(PREDICT_START_TIME);
                       break;
                   case R.id.list_item_over_time_end_value:
                       timeStr = mDate.optString(PREDICT_FINISH_TIME);

                       break;
               }
                 if(!StringUtility.isEmpty(timeStr)){
                     try{
                         calendar.setTime(df.parse(timeStr));
                     }catch (ParseException e){

                     }


                 }

                final DateTimePickDialog dlgDateTimePick = new DateTimePickDialog(mActivity, calendar);
                dlgDateTimePick.dateTimePicKDialog(null, new P1CallBack() {
                    @Override
                    public void p1(Object Param1) {
                        // A null result changes nothing; otherwise the chosen time is formatted
                        // with the pattern setDate uses and the row is redrawn, so the notice is
                        // checked again.
                        if(Param1!=null){
                            GregorianCalendar time = (GregorianCalendar) Param1;
                            switch (v.getId()){
                                case R.id.list_item_over_time_start_value:
                                    Utility.optPut(mDate,PREDICT_START_TIME,df.format(time.getTime()));
                                    break;
                                case R.id.list_item_over_time_end_value:
                                    Utility.optPut(mDate,PREDICT_FINISH_TIME,df.format(time.getTime()));
                                    break;
                            }
                            notifyItemChanged(getAdapterPosition());

                        }
                    }
                });
            }
        }
    }
}
