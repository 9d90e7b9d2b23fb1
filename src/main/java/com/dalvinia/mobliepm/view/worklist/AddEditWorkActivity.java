/*
 * A screen that creates a new work record or edits an existing one, chosen by the isEdit intent
 * extra, and that can delete the record in edit mode. All form state lives in the mWorkListInfo
 * JSON object. initData seeds it from a passed JSON string, or from a 9:30 to 17:30 default plus
 * the remembered customer and contract. The spinner listeners and TimeClick pickers update it,
 * checkData validates it and fills hour, taskTypeList and remark, and sendData posts it. Customer
 * and contract lists come from fetchData, which calls loadOptions for the work-type dictionary
 * from its success callback. The two inner adapters show these lists and keep the selection state
 * that checkData reads.
 */
package com.dalvinia.mobliepm.view.worklist;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.jaredrummler.materialspinner.MaterialSpinnerBaseAdapter;
import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.LoginInfo;
import com.dalvinia.mobliepm.common.StringUtility;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.common.WorkRecordPoJo;
import com.dalvinia.mobliepm.common.ui.DateTimePickDialog;
import com.dalvinia.mobliepm.common.ui.P1CallBack;
import com.dalvinia.mobliepm.view.base.BaseActivity;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddEditWorkActivity extends BaseActivity {

    /**
     * Intent extra keys: ARG_JSON_DATA carries an existing record as a JSON string parsed by
     * initData, and ARG_IS_EDIT switches the screen to edit mode.
     */
    public static final String ARG_JSON_DATA = "jsonString";
    public static final String ARG_IS_EDIT = "isEdit";
    /**
     * Used both to format and to parse enterTime and leaveTime, so stored strings round-trip.
     * Seconds are dropped, so every hour difference is a whole number of minutes divided by 60.
     */
    private static final String TIME_TEMP = "yyyy-MM-dd HH:mm";

    /**
     * mContracts is the list behind the contract spinner and is replaced on every fetch.
     * mCustomers stays null until fetchData or the customer click loads it, and the click handler
     * fetches only while it is null or empty.
     */
    private JSONArray mContracts = new JSONArray();
    private JSONArray mCustomers;
    /**
     * Work-type dictionary entries, each with a name and a value. It starts empty, which is what
     * makes the first loadOptions call the server.
     */
    private JSONArray mWorkType = new JSONArray();

    /**
     * The record sent to add or modify, and the source of the id read by deleteData. Keys used are
     * id, userId, companyId, contractId, enterTime, leaveTime, hour, remark and taskTypeList, plus
     * a transient tempType that loadOptions consumes.
     */
    private JSONObject mWorkListInfo = new JSONObject();

    private boolean isEdit = false;

    /**
     * Dropdown size defaults, replaced in onCreate by 80% of the screen; a 1080x1920 screen gives
     * 864 wide and 1536 high.
     */
    private int drapListWidth = 400;
    private int drapListHeightMax = 600;

    /**
     * Digits allowed after the decimal point in the hours field, enforced by lengthfilter.
     */
    private static final int DECIMAL_DIGITS = 1;

    /**
     * Contract lists keyed by company id, filled when the contract spinner loads a non-empty list.
     * The submit click checks this map to decide whether the chosen contract must be verified
     * against a fresh server list.
     */
    private HashMap<Integer, JSONArray> contracts = new HashMap<Integer, JSONArray>();

    /**
     * Bound by AddEditWorkActivity$$ViewBinder, which assigns these package-private fields
     * directly.
     */
    @Bind(R.id.work_list_contract)
    MaterialSpinner mContractSpinner;
    @Bind(R.id.work_list_customer)
    MaterialSpinner mCustomerSpinner;
    @Bind(R.id.work_list_desc)
    AppCompatEditText mDescEditView;
    @Bind(R.id.work_list_end_time)
    TextView mEndTimeTextView;
    @Bind(R.id.work_list_start_time)
    TextView mStartTimeTextView;
    @Bind(R.id.work_list_submit_button)
    View mSubmitView;
    @Bind(R.id.work_list_delete_button)
    View mDeleteView;
    @Bind(R.id.work_list_type)
    MaterialSpinner mWorkTypeSpinner;

    @Bind(R.id.work_list_add_edit_toolbar)
    Toolbar mToolbar;

    @Bind(R.id.work_list_start_edit_time)
    AppCompatEditText mCountWorkTime;

    @Bind(R.id.add_edit_work_title)
    TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, otherwise the required views are not
        // found and bind fails.
        setContentView(R.layout.activity_add_edit_work);
        ButterKnife.bind(this);
        // The toolbar serves as the action bar with its own title hidden, so the separate mTitle
        // view shows the heading.
        mToolbar.setNavigationIcon(R.mipmap.order_backarrow);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Read before the title, the delete button and initData, which all branch on it.
        isEdit = getIntent().getBooleanExtra(ARG_IS_EDIT, false);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.setText(isEdit ? "编辑工单" : "添加工单");

        // Only an existing record can be deleted, so the button is hidden in add mode.
        mDeleteView.setVisibility(isEdit ? View.VISIBLE : View.GONE);

        // Runs before fetchData, because loadOptions later reads the tempType that initData
        // stores.
        initData();

        // Sizes are taken from the display once; every dropdown install reuses them.
        drapListWidth = (int)(Utility.getDisplayMetrics().widthPixels * 0.8);
        drapListHeightMax = (int)(Utility.getDisplayMetrics().heightPixels * 0.8);

        mCustomerSpinner.setArrowColor(getResources().getColor(R.color.day_off_header_background));
        mCustomerSpinner.setDropdownTitle("客户名称");
        mCustomerSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Customers are fetched only when no list is loaded yet. A pageSize of
                // Integer.MAX_VALUE on page 1 asks for every company in one response.
                if (mCustomers == null || mCustomers.length() == 0) {
                    showWaitProgress("");
                    JSONObject parameter = new JSONObject();
                    Utility.optPut(parameter, "pageSize", Integer.MAX_VALUE);
                    Utility.optPut(parameter, "currentPage", 1);
                    HttpCommon.Company.fetchCompanyList(parameter, new HttpCommon.ResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            hideWait();
                            if (response.optBoolean("succ")) {
                                mCustomers = response.optJSONArray("data");
                                // The adapter is installed before expand, so the opened dropdown
                                // has rows.
                                companyListInstall();
                                mCustomerSpinner.expand();
                            } else {
                                Toast.makeText(getApplicationContext(), "未知错误，请重试", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(String responseString) {
                            hideWait();
                            Toast.makeText(getApplicationContext(), "未知错误，请重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // If the list is loaded but has no adapter, the adapter is installed without
                    // opening it, so a second tap opens the dropdown.
                    if(mCustomerSpinner.getAdapter() != null){
                        mCustomerSpinner.expand();
                    } else {
                        companyListInstall();
                    }
                }

            }
        });

        mContractSpinner.setArrowColor(getResources().getColor(R.color.day_off_header_background));
        mContractSpinner.setDropdownTitle("合同名称");
        mContractSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This value is the companyId from mWorkListInfo. -1 means no customer is chosen
                // yet, so there is no customer to ask contracts for.
                final int contractId = mWorkListInfo.optInt("companyId", -1);
                if (contractId == -1) {
                    Toast.makeText(v.getContext(), "请选择客户", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Contracts are fetched again on every tap, so the list always matches the
                // customer chosen at that moment.
                JSONObject parameter = new JSONObject();
                Utility.optPut(parameter, "companyId", contractId);
                showWaitProgress("");
                HttpCommon.Contract.findContractList(parameter, new HttpCommon.ResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        hideWait();
                        if (response.optBoolean("succ")) {
                            JSONArray data = response.optJSONArray("data");
                            mContracts = data;
                            // With no contracts the handler stops before caching or expanding, so
                            // nothing is stored under this company.
                            if(mContracts == null || mContracts.length() == 0){
                                showToast("当前客户暂无合同");
                                return;
                            }
                            // Caching under the company id lets the submit click skip its own
                            // contract check for this customer.
                            contracts.put(contractId, data);
                            contractListInstall();
                            mContractSpinner.expand();
                        } else {
                            Toast.makeText(getApplicationContext(), "未知错误，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(String responseString) {
                        hideWait();
                        Toast.makeText(getApplicationContext(), "未知错误，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        mWorkTypeSpinner.setDropdownTitle("工作类型");
        mWorkTypeSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dropdown size is applied on every tap, since no install method sets it for
                // the work-type spinner.
                mWorkTypeSpinner.setDropdownWidth(drapListWidth);
                mWorkTypeSpinner.setDropdownMaxHeight(drapListHeightMax);
                mWorkTypeSpinner.expand();
            }
        });

        mCustomerSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // A contract belongs to one customer, so changing customer clears the contract
                // list, the contractId and the contract text.
                mContracts = new JSONArray();
                mWorkListInfo.remove("contractId");
                mContractSpinner.setText("");
                // The selected index maps straight into mCustomers, because companyListInstall
                // built the adapter from that array.
                JSONObject jsonObject = mCustomers.optJSONObject(view.getSelectedIndex());
                Utility.optPut(mWorkListInfo, "companyId", jsonObject.optInt("id"));
                // Only add mode remembers the choice. The saved record becomes the default
                // customer for the next add screen through initData and fetchData.
                if(!isEdit){
                    // A new WorkRecordPoJo is saved, so only the company fields come from this
                    // selection.
                    WorkRecordPoJo lastWorkRecord = new WorkRecordPoJo();
                    lastWorkRecord.companyId = jsonObject.optInt("id");
                    lastWorkRecord.companyName = jsonObject.optString("name");
                    Utility.saveWrokRecord(RECORD_KEY,lastWorkRecord);
                }
            }
        });
        mContractSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                JSONObject jsonObject = mContracts.optJSONObject(view.getSelectedIndex());
                Utility.optPut(mWorkListInfo, "contractId", jsonObject.optInt("id"));
                if(!isEdit) {
                    // Loads the record saved on customer selection and adds the contract to it,
                    // keeping its company fields.
                    WorkRecordPoJo lastWorkRecord = Utility.getLastWorkRecord(RECORD_KEY);
                    lastWorkRecord.customId = jsonObject.optInt("id");
                    lastWorkRecord.customName = jsonObject.optString("name");
                    Utility.saveWrokRecord(RECORD_KEY, lastWorkRecord);
                }
            }
        });

        mWorkTypeSpinner.setOnMultiItemSelectedListener(new MaterialSpinner.OnMultiItemSelectedListener() {
            @Override
            public void onItemsSelected(Object[] selectedIndexItems) {

                // Each selected item is a Map.Entry from type value to name. The names are joined
                // with commas and the trailing comma is cut, so entries A and B give "A,B".
                StringBuilder sb = new StringBuilder();
                for(Object index : selectedIndexItems){
                    Map.Entry<Integer, String> entry = (Map.Entry <Integer, String>) index;
                    String name = entry.getValue();
                    sb.append(name).append(",");
                }
                if(sb.length() > 0){
                    mWorkTypeSpinner.setText(sb.substring(0, sb.length() - 1));
                } else {
                    mWorkTypeSpinner.setText("");
                }
            }
        });

        mSubmitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkData writes hour, taskTypeList and remark into mWorkListInfo, so it must
                // pass before anything is sent.
                if (checkData()) {
                    showWaitProgress("");
                    final int contractId = mWorkListInfo.optInt("companyId", -1);
                    // No cached list for this company means the contract spinner was not opened
                    // for it. This happens, for example, when companyId and contractId came from
                    // initData. In that case the stored contractId is checked against a fresh
                    // server list before sending.
                    if (contracts.get(contractId) == null) {
                        JSONObject parameter = new JSONObject();
                        Utility.optPut(parameter, "companyId", contractId);
                        HttpCommon.Contract.findContractList(parameter, new HttpCommon.ResponseHandler() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                if (response.optBoolean("succ")) {
                                    mContracts = response.optJSONArray("data");
                                    if(mContracts == null || mContracts.length() == 0){
                                        showToast("当前客户暂无合同,请重新选择客户");
                                        hideWait();
                                        return;
                                    }
                                    // Linear search for the stored contractId. On a match sendData
                                    // runs and its own handler closes the wait dialog.
                                    boolean checkCon = false;
                                    for(int i = 0 ; i < mContracts.length(); i++){
                                        if(mContracts.optJSONObject(i).optInt("id") ==  mWorkListInfo.optInt("contractId")){
                                            checkCon = true;
                                            break;
                                        }
                                    }
                                    if(!checkCon){
                                        showToast("当前客户没有此合同，请重新选择合同");
                                        hideWait();
                                        return;
                                    }
                                    sendData();
                                } else {
                                    hideWait();
                                    Toast.makeText(getApplicationContext(), "未知错误，请重试", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(String responseString) {
                                hideWait();
                                Toast.makeText(getApplicationContext(), "未知错误，请重试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        // A cached list means the contract spinner was loaded for this company, so
                        // no second check is made.
                        sendData();
                    }

                }
            }
        });

        mDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit){
                    // Confirmation dialog: the negative button only dismisses it, and the positive
                    // one calls deleteData.
                    new AlertDialog.Builder(AddEditWorkActivity.this)
                            .setMessage("是否删除工单")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteData();
                                }
                            }).show();
                }
            }
        });


        // lengthfilter limits decimals and LengthFilter(4) limits total characters, so "12.5" fits
        // but "123.5" is blocked.
        mCountWorkTime.setFilters(new InputFilter[]{lengthfilter,new InputFilter.LengthFilter(4)});
        initTimeZoom();
        // Called last so its callbacks find the spinners already configured above. Its wait dialog
        // is closed by loadOptions or by the error handler.
        fetchData();
    }

    @Override
    public void setStartBarColor(int resId) {
        // Ignores resId and always uses the work-list header color.
        super.setStartBarColor(getResources().getColor(R.color.work_list_header_background));
    }

    private void sendData() {
        // Shared by add and modify. On success with succ true, result 1 goes to the caller and the
        // screen closes. Any other outcome shows a toast and keeps the form open. Both paths close
        // the wait dialog opened by the submit click.
        HttpCommon.ResponseHandler succ = new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                hideWait();
                if (response.optBoolean("succ")) {
                    setResult(1);
                    finish();
                } else {
                    showToast("操作失败，请重试");
                }
            }

            @Override
            public void onFailure(String responseString) {
                hideWait();
                showToast("操作失败，请重试");
            }
        };
        // Edit mode sends the record with the id copied in initData, and add mode sends the same
        // JSON without it.
        if (isEdit) {
            HttpCommon.Action.modifyAction(mWorkListInfo, succ);
        } else {
            HttpCommon.Action.addAction(mWorkListInfo, succ);
        }
    }

    /**
     * Rebuilds the contract adapter from the current mContracts. The adapter keeps the spinner so
     * it can shade the selected row.
     */
    private void contractListInstall(){
        CustomSpinnerAdapter name = new CustomSpinnerAdapter(getApplicationContext(), mContracts, "name");
        name.setSpinner(mContractSpinner);
        mContractSpinner.setAdapter(name);

        mContractSpinner.setDropdownWidth(drapListWidth);
        mContractSpinner.setDropdownMaxHeight(drapListHeightMax);
    }

    /**
     * Same steps as contractListInstall, for mCustomers and the customer spinner.
     */
    private void companyListInstall(){
        CustomSpinnerAdapter name = new CustomSpinnerAdapter(getApplicationContext(), mCustomers, "name");
        name.setSpinner(mCustomerSpinner);
        mCustomerSpinner.setAdapter(name);

        mCustomerSpinner.setDropdownWidth(drapListWidth);
        mCustomerSpinner.setDropdownMaxHeight(drapListHeightMax);
    }

    private void initData(){
        String jsonStr = getIntent().getStringExtra(ARG_JSON_DATA);
        // A non-empty JSON string means an existing record. Otherwise defaults are built for a new
        // one.
        if (!TextUtils.isEmpty(jsonStr)){
            JSONObject data = Utility.parseJson(jsonStr);
            Utility.optPut(mWorkListInfo, "id", data.optInt("id"));
            // userId comes from the logged-in user, not from the passed record.
            Utility.optPut(mWorkListInfo, "userId", LoginInfo.curUserId);
            Utility.optPut(mWorkListInfo, "contractId", data.optInt("contractId"));
            Utility.optPut(mWorkListInfo, "companyId", data.optInt("companyId"));
            Utility.optPut(mWorkListInfo, "enterTime", data.optString("enterTime"));
            Utility.optPut(mWorkListInfo, "leaveTime", data.optString("leaveTime"));
            Utility.optPut(mWorkListInfo, "hour", data.optInt("hour"));
            Utility.optPut(mWorkListInfo, "remark", data.optString("remark"));

            mCustomerSpinner.setText(data.optString("companyName"));
            mContractSpinner.setText(data.optString("contractName"));
            mDescEditView.setText(data.optString("remark"));
            // The "#.#" pattern keeps at most one decimal and drops a zero one, so 8.0 shows as
            // "8" and 7.5 as "7.5".
            mCountWorkTime.setText(new DecimalFormat("#.#").format(data.optDouble("hour")));
            mStartTimeTextView.setText(data.optString("enterTime"));
            mEndTimeTextView.setText(data.optString("leaveTime"));
            // Work types are held as tempType because the dictionary is not loaded yet.
            // loadOptions turns them into taskTypeList and the spinner selection.
            Utility.optPut(mWorkListInfo, "tempType", data.optJSONArray("taskTypeList"));
        } else {
            Date date = new Date();
            // The AddDate extra, a time in milliseconds, picks the day; without it the current
            // time is used.
            date.setTime(getIntent().getLongExtra("AddDate", date.getTime()));
            // The default span on that day uses hour and minute arguments 9, 30 and 17, 30.
            String enterTime = Utility.dateToDateString(Utility.getCalendar(date ,9, 30).getTime(), TIME_TEMP);
            String leaveTime = Utility.dateToDateString(Utility.getCalendar(date ,17, 30).getTime(), TIME_TEMP);
            Utility.optPut(mWorkListInfo, "enterTime", enterTime);
            Utility.optPut(mWorkListInfo, "leaveTime", leaveTime);
            // 8 is the length of the default span, 17:30 minus 9:30.
            Utility.optPut(mWorkListInfo, "hour", 8);
            WorkRecordPoJo lastWorkRecord = Utility.getLastWorkRecord(RECORD_KEY);
            // -1 marks an unset id in the saved record, so only set ids are copied. The names are
            // shown as stored.
            if(lastWorkRecord.companyId != -1) {
                Utility.optPut(mWorkListInfo, "companyId", lastWorkRecord.companyId);
            }
            if(lastWorkRecord.customId != -1){
                Utility.optPut(mWorkListInfo, "contractId", lastWorkRecord.customId);
            }
            mCustomerSpinner.setText(lastWorkRecord.companyName);
            mContractSpinner.setText(lastWorkRecord.customName);

            mStartTimeTextView.setText(enterTime);
            mEndTimeTextView.setText(leaveTime);
            mCountWorkTime.setText("8");
        }
    }

    /**
     * Storage key for the remembered customer and contract: the class name, so the key is specific
     * to this screen.
     */
    private final static String RECORD_KEY = AddEditWorkActivity.class.getName();

    private void fetchData(){
        WorkRecordPoJo lastWorkRecord = Utility.getLastWorkRecord(RECORD_KEY);
        JSONObject params = new JSONObject();
        showWaitProgress("");
        // Sends the remembered companyId when there is one. Each of the company and contract
        // arrays in the response gets an adapter only if it is present.
        if(lastWorkRecord.companyId != -1){
            Utility.optPut(params, "companyId", lastWorkRecord.companyId);
        }

        HttpCommon.Company.fetchComAndCustomer(params, new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                mCustomers = response.optJSONArray("company");
                if(mCustomers != null) {
                    companyListInstall();
                }
                mContracts = response.optJSONArray("contract");
                if(mContracts != null){
                    contractListInstall();
                }
                // Work types load only after this succeeds, and loadOptions closes the wait dialog
                // shown here.
                loadOptions();
            }

            @Override
            public void onError(int errorType, String responseString) {
                super.onError(errorType, responseString);
                showToast("网络连接出错，请重试");
                hideWait();
            }
        });
    }

    private void deleteData(){
        // -1 means no id came in through initData. In that case nothing is sent and the dialog
        // just closes.
        int id = mWorkListInfo.optInt("id", -1);
        if(id != -1) {
            showWaitProgress("正在删除...");
            HttpCommon.ResponseHandler succ = new HttpCommon.ResponseHandler() {
                @Override
                public void onSuccess(JSONObject response) {
                    hideWait();
                    if (response.optBoolean("succ")) {
                        setResult(1);
                        finish();
                    } else {
                        showToast("操作失败，请重试");
                    }
                }

                @Override
                public void onFailure(String responseString) {
                    hideWait();
                    showToast("操作失败，请重试");
                }
            };
            HttpCommon.Action.deleteAction(id, succ);
        }
    }

    /**
     * Checks in order customer, contract, start, end, hours and work types. The first failure
     * shows a toast and returns false. A full pass leaves hour, taskTypeList and remark written
     * into mWorkListInfo.
     */
    private boolean checkData(){
        int companyId = mWorkListInfo.optInt("companyId", -1);
        if(companyId != -1){
            boolean checkCom = false;
            // The chosen company must appear in the loaded customer list. With mCustomers null the
            // loop never runs, so the check fails.
            for(int i = 0 ; mCustomers != null && i < mCustomers.length(); i++){
                if(companyId == mCustomers.optJSONObject(i).optInt("id")){
                    checkCom = true;
                    break;
                }
            }
            if(!checkCom){
                showToast("您选择的客户不在列表中,请重试");
                return false;
            }
            if(mWorkListInfo.optInt("contractId", -1) == -1){
                showToast("请选择合同");
                return false;
            }
            if(TextUtils.isEmpty(mWorkListInfo.optString("enterTime"))){
                showToast("请选择开始时间");
                return false;
            }
            if(TextUtils.isEmpty(mWorkListInfo.optString("leaveTime"))){
                showToast("请选择结束时间");
                return false;
            }
            String workTime = mCountWorkTime.getText().toString();
            try {
                Double aDouble = Double.valueOf(workTime);
                // Span between leave and enter times in hours: 9:30 to 17:30 is 28,800,000 ms /
                // 3,600,000 = 8.0.
                double between_days = (double)(Utility.stringDateToDate(mWorkListInfo.optString("leaveTime"), TIME_TEMP).getTime() -Utility.stringDateToDate(mWorkListInfo.optString("enterTime"), TIME_TEMP).getTime()) / (1000 * 60 * 60);
                // Zero hours are rejected, and so are more than 24 or more than the span. For
                // example, 8.5 hours within a 9:30 to 17:30 span fails.
                if(aDouble == 0){
                    showToast("累计工时不能为空");
                    return false;
                } else if(aDouble > 24 || aDouble > between_days) {
                    showToast("工时超出上班时间,加班工时请到加班模块填写加班申请");
                    return false;
                } else {
                    // hour is stored as a string with at most one decimal, replacing the number
                    // set in initData.
                    Utility.optPut(mWorkListInfo, "hour", new DecimalFormat("#.#").format(aDouble));
                }
            }catch (NumberFormatException e){
                showToast("累计工时不能为空");
                return false;
            }
            // The keys of the multi-mapping are the selected type values. They are sent in HashMap
            // order, not in the order they were tapped.
            HashMap<Integer, String> multiMapping = mWorkTypeSpinner.getMultiMapping();
            if(multiMapping.size() > 0){
                Iterator<Integer> iterator = multiMapping.keySet().iterator();
                JSONArray list = new JSONArray();
                while (iterator.hasNext()){
                    Integer next = iterator.next();
                    list.put(next);
                }
                Utility.optPut(mWorkListInfo, "taskTypeList", list);
                Utility.optPut(mWorkListInfo, "remark", mDescEditView.getText().toString());
            } else {
                showToast("请选择工作类型");
                return false;
            }

        } else {
            showToast("请选择客户");
            return false;
        }
        return true;
    }

    private void setWorkTime(String time){
        mCountWorkTime.setText(time);
    }

    private void initTimeZoom() {
        // One listener serves both time views and tells them apart by view id.
        TimeClick timeClick = new TimeClick();
        mStartTimeTextView.setOnClickListener(timeClick);
        mEndTimeTextView.setOnClickListener(timeClick);

    }

    private void loadOptions() {
        // The dictionary is fetched once; later calls reuse mWorkType.
        if(mWorkType == null || mWorkType.length() == 0) {
            HttpCommon.Dictionary.getDictionaryDetails(new HttpCommon.ResponseHandler() {
                @Override
                public void onFailure(String responseString) {
                    Toast.makeText(AddEditWorkActivity.this, responseString, Toast.LENGTH_SHORT).show();
                    hideWait();
                }

                @Override
                public void onSuccess(JSONObject response) {
                    // Each TASK_TYPE entry has a name and a value. The value is the key used in
                    // the multi-mapping and in taskTypeList.
                    JSONObject data = response.optJSONObject("data");
                    mWorkType = data.optJSONArray("TASK_TYPE");
                    CustomMultiSpinnerAdapter name = new CustomMultiSpinnerAdapter(getApplicationContext(), mWorkType, "name");
                    name.setMaterialSpinner(mWorkTypeSpinner);
                    mWorkTypeSpinner.setAdapter(name);
                    JSONArray mTempType = mWorkListInfo.optJSONArray("tempType");
                    // In edit mode, the record's work types become the spinner selection. The
                    // mapping is cleared and refilled from value to name, taskTypeList gets the
                    // values and the text joins the names, so two types show as "A,B".
                    if(mTempType != null && mTempType.length() > 0){
                        StringBuilder sb = new StringBuilder();
                        JSONArray typeValue = new JSONArray();
                        HashMap<Integer, String> multiMapping = mWorkTypeSpinner.getMultiMapping();
                        multiMapping.clear();
                        for(int i = 0 ; i < mTempType.length(); i++){
                            JSONObject jsonObject = mTempType.optJSONObject(i);
                            String s = jsonObject.optString("name");
                            sb.append(s).append(",");
                            int val = jsonObject.optInt("value");
                            typeValue.put(val);
                            multiMapping.put(val, s);
                        }
                        // tempType is removed so it is not sent with the record.
                        mWorkListInfo.remove("tempType");
                        Utility.optPut(mWorkListInfo, "taskTypeList", typeValue);
                        mWorkTypeSpinner.setText(sb.substring(0, sb.length() - 1));
                    }

                    hideWait();
                }
            });
        } else {
            mWorkTypeSpinner.setAdapter(new CustomMultiSpinnerAdapter(getApplicationContext(), mWorkType, "name"));
        }
    }

    /**
     * Opens a date-time picker for the tapped view. It checks the picked value against the other
     * end of the span, then stores it and recomputes the hours field.
     */
    private class TimeClick implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            final TextView timeView = (TextView) v;
            // Defaults to 9:30 today, used when the view shows the placeholder or its text cannot
            // be parsed.
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.set(GregorianCalendar.HOUR_OF_DAY, 9);
            calendar.set(GregorianCalendar.MINUTE, 30);
            DateFormat sdf = new SimpleDateFormat(TIME_TEMP);
            // The placeholder text counts as no time set.
            String time = "---- ----".equalsIgnoreCase(timeView.getText().toString())
                    ? "" : timeView.getText().toString();
            if (!StringUtility.isEmpty(time)) {
                try {

                    Date date = sdf.parse(time);
                    calendar.setTime(date);
                } catch (ParseException ignore) {
                }
            }
            DateTimePickDialog timePickDialog = new DateTimePickDialog(AddEditWorkActivity.this, calendar);
            // For the end time, the picker's date is forced to the start's day and the date part
            // is disabled. Only the hour and minute can change, so the end stays on the same day
            // as the start.
            if (v.getId() == R.id.work_list_end_time){
                String enterTime = mWorkListInfo.optString("enterTime");
                if(!TextUtils.isEmpty(enterTime)) {
                    try {
                        Date date = sdf.parse(enterTime);
                        Calendar instance = GregorianCalendar.getInstance();
                        instance.setTime(date);
                        calendar.set(Calendar.YEAR, instance.get(Calendar.YEAR));
                        calendar.set(Calendar.MONTH, instance.get(Calendar.MONTH));
                        calendar.set(Calendar.DAY_OF_MONTH, instance.get(Calendar.DAY_OF_MONTH));
                    } catch (ParseException ignore) {
                    }
                }
                timePickDialog.setDatePickerEnable(false);
            }
            timePickDialog.dateTimePicKDialog(null, new P1CallBack() {
                @Override
                public void p1(Object p1) {
                    // A null result means no time was picked, and nothing changes.
                    if (p1 != null) {
                        GregorianCalendar calendar = (GregorianCalendar) p1;
                        String time = sdf.format(calendar.getTime());

                        switch (v.getId()){
                            case R.id.work_list_start_time:
                                Calendar endC = Calendar.getInstance();
                                endC.setTime(Utility.stringDateToDate(mWorkListInfo.optString("leaveTime"), TIME_TEMP));
                                Calendar startC = Calendar.getInstance();
                                startC.setTime(calendar.getTime());

                                // Starts after 17:30 are refused: hour 18 or later, or hour 17
                                // with minutes above 30. 17:30 itself is allowed.
                                if(startC.get(Calendar.HOUR_OF_DAY) >= 18 || (startC.get(Calendar.HOUR_OF_DAY) == 17 && startC.get(Calendar.MINUTE) > 30)){
                                    Toast.makeText(getApplicationContext(), "开始时间不能晚于下班时间", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // When the start moves to another day, the end is reset to 17:30
                                // on that new day and shown at once.
                                if(startC.get(Calendar.YEAR) != endC.get(Calendar.YEAR) || startC.get(Calendar.MONTH) != endC.get(Calendar.MONTH) || startC.get(Calendar.DAY_OF_MONTH) != endC.get(Calendar.DAY_OF_MONTH)){
                                    endC.set(Calendar.YEAR, startC.get(Calendar.YEAR));
                                    endC.set(Calendar.MONTH, startC.get(Calendar.MONTH));
                                    endC.set(Calendar.DAY_OF_MONTH, startC.get(Calendar.DAY_OF_MONTH));
                                    endC.set(Calendar.HOUR_OF_DAY, 17);
                                    endC.set(Calendar.MINUTE, 30);

                                    String s = Utility.dateToDateString(endC.getTime(), TIME_TEMP);
                                    mEndTimeTextView.setText(s);
                                    Utility.optPut(mWorkListInfo, "leaveTime", s);
                                }
                                // An end before the start is refused, and enterTime and the start
                                // view keep their old values.
                                if(endC.before(startC)){
                                    Toast.makeText(getApplicationContext(), "开始时间不能晚于结束时间", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                Utility.optPut(mWorkListInfo, "enterTime", time);
                                // The hours field is refilled from the span, so 8:00 to 17:30
                                // gives "9.5".
                                double between_days = (double)(endC.getTimeInMillis() - startC.getTimeInMillis()) / (1000 * 60 * 60);
                                setWorkTime(new DecimalFormat("#.#").format(between_days));

                                break;
                            case R.id.work_list_end_time :
                                Calendar c = Calendar.getInstance();
                                c.setTime(Utility.stringDateToDate(mWorkListInfo.optString("enterTime"), TIME_TEMP));
                                Calendar ec = Calendar.getInstance();
                                ec.setTime(calendar.getTime());
                                // An end before the stored start is refused. Equal times pass and
                                // give 0 hours, which checkData rejects later.
                                if(ec.before(c)){
                                    Toast.makeText(getApplicationContext(), "结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Utility.optPut(mWorkListInfo, "leaveTime", time);
                                double days = (double)(ec.getTimeInMillis() - c.getTimeInMillis()) / (1000 * 60 * 60);
                                setWorkTime(new DecimalFormat("#.#").format(days));
                                break;
                        }
                        // Only a value that passed the checks reaches the view, because both
                        // rejecting branches return first.
                        timeView.setText(time);
                    }
                }
            });
        }
    }

    // Single Select
    public class CustomSpinnerAdapter extends MaterialSpinnerBaseAdapter {
        /**
         * Single-select adapter over a JSON array, where displayKey picks the field shown. spinner
         * is optional; without it the rows get no selection shading.
         */
        private MaterialSpinner spinner;
        private JSONArray items;
        private String displayKey = "";

        public CustomSpinnerAdapter(Context context, JSONArray items, String displayKey) {
            super(context);
            this.items = items;
            this.displayKey = displayKey;
        }

        public void setSpinner(MaterialSpinner materialSpinner) {
            spinner = materialSpinner;
        }

        @Override
        public View getView(int position, View itemView, ViewGroup parent) {
            final Context context = parent.getContext();
            TextView textView = null;
            // Rows are recycled: a new row inflates the layout and keeps its TextView in a
            // ViewHolder tag, and a reused row reads it back.
            if (itemView == null) {
                itemView = View.inflate(context, R.layout.work_list_select_item, null);
                textView = (TextView) itemView.findViewById(R.id.tv_tinted_spinner);
                // The layout-direction API exists from API 17 onward. On right-to-left locales the
                // row text direction is set to match.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Configuration config = context.getResources().getConfiguration();
                    if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        textView.setTextDirection(View.TEXT_DIRECTION_RTL);
                    }
                }
                ViewHolder holder = new ViewHolder();
                holder.textView = textView;
                itemView.setTag(holder);
            } else {
                ViewHolder holder = (ViewHolder) itemView.getTag();
                textView = holder.textView;
            }
            JSONObject info = items.optJSONObject(position);
            textView.setText(info.optString(displayKey));
            // Shading starts only once something is selected. The selected row gets one color and
            // every other row the other.
            if(spinner != null && spinner.getSelectedIndex() != -1){
                textView.setBackgroundColor(context.getResources().
                        getColor(spinner.getSelectedIndex() == position ? R.color.work_list_item_selected : R.color.work_list_item_un_selected));
            }
            return itemView;
        }

        @Override
        public int getCount() {
            return items.length();
        }

        @Override
        public String getItem(int position) {
            // getItem and get both return the row's display string, not the JSON object.
            return items.optJSONObject(position).optString(displayKey);
        }

        @Override
        public String get(int position) {
            return items.optJSONObject(position).optString(displayKey);
        }
    }

    /**
     * Multi-select adapter. Each row's check icon shows whether the row's value is a key in the
     * spinner's multi-mapping, and selecting a row toggles that key.
     */
    public class CustomMultiSpinnerAdapter extends MaterialSpinnerBaseAdapter {

        private JSONArray items;
        private MaterialSpinner materialSpinner;
        private String displayKey = "";
        public CustomMultiSpinnerAdapter(Context context, JSONArray items, String key) {
            super(context);
            this.items = items;
            displayKey = key;
        }

        public void setMaterialSpinner(MaterialSpinner materialSpinner){
            this.materialSpinner = materialSpinner;
        }

        @Override
        public View getView(int position, View itemView, ViewGroup parent) {
            // Unlike the single-select adapter, the holder also keeps the check icon. It is read
            // back from the tag for both new and reused rows.
            if (itemView == null) {
                itemView = View.inflate(parent.getContext(), R.layout.work_list_mult_select_item, null);

                TextView textView = (TextView) itemView.findViewById(R.id.tv_tinted_spinner);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Configuration config = parent.getContext().getResources().getConfiguration();
                    if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        textView.setTextDirection(View.TEXT_DIRECTION_RTL);
                    }
                }
                ViewHolder holder = new ViewHolder();
                holder.textView = textView;
                holder.imageView = (ImageView) itemView.findViewById(R.id.mult_select_list_icon);
                itemView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) itemView.getTag();
            TextView textView = holder.textView;
            ImageView imageView = holder.imageView;
            JSONObject jsonObject = items.optJSONObject(position);
            textView.setText(jsonObject.optString(displayKey));
            if(materialSpinner != null) {
                // The check state is looked up by the row's value, not its position, so it
                // survives reordering of the list.
                imageView.setImageResource(materialSpinner.getMultiMapping().containsKey(jsonObject.optInt("value")) ?
                        R.mipmap.order_check1 : R.mipmap.order_check0);
            }
            return itemView;
        }

        @Override
        public int getCount() {
            return items.length();
        }

        @Override
        public String getItem(int position) {
            return items.optJSONObject(position).optString(displayKey);
        }

        @Override
        public String get(int position) {
            return items.optJSONObject(position).optString(displayKey);
        }

        @Override
        public void notifyItemSelected(int position) {
            super.notifyItemSelected(position);
            JSONObject jsonObject = items.optJSONObject(position);
            int value = jsonObject.optInt("value");
            HashMap<Integer, String> multiMapping = materialSpinner.getMultiMapping();
            if(multiMapping.containsKey(value)){
                multiMapping.remove(value);
            } else {
                multiMapping.put(value, jsonObject.optString("name"));
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Row view cache kept as the row's tag; only the multi-select adapter sets imageView.
     */
    private static class ViewHolder {
        public TextView textView;
        public ImageView imageView;
    }

    /**
     * Allows at most DECIMAL_DIGITS digits after the dot. With DECIMAL_DIGITS 1: if the field
     * holds "7.5", a "3" typed at the end would give "7.53", diff = 2 - 1 = 1, so it is cut to
     * nothing. "7." plus "5" gives one digit after the dot, so it is still allowed.
     */
    private InputFilter lengthfilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // 删除等特殊字符，直接返回
            if ("".equals(source.toString())) {
                return null;
            }
            // The text the field would hold after this edit: the kept prefix, the inserted part
            // and the kept suffix.
            String dValue = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length()).toString();
            // split drops trailing empty strings, so "12." gives one part and is accepted. Only
            // text with digits after the dot is checked.
            String[] splitArray = dValue.split("\\.");
            if (splitArray.length > 1) {
                String dotValue = splitArray[1];
                int diff = dotValue.length() - DECIMAL_DIGITS;
                if (diff > 0) {
                    // Cuts diff characters off the end of the inserted text, never before start.
                    // Pasting "55" after "7." gives "7.55" with diff 1, so only "5" is kept.
                    return source.subSequence(start, Math.max(start, end - diff));
                }
            }
            return null;
        }
    };
}
