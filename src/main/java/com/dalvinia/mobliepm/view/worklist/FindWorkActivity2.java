/*
 * Builds a search form for work orders: the user picks a customer, then a contract of that
 * customer, one or more statuses and a start and an end date, and submit passes these to the work
 * list screen. Every choice is collected in one shared JSON object, mWorkListInfo, which the
 * pickers write and doFind reads. Customer and contract data are prefetched on create. Customers
 * are fetched again on tap only if that cache is empty, while contracts and statuses are requested
 * on every tap. Date fields default to the first of the current month and today, and each date
 * picker is bounded by the other stored date.
 */
package com.dalvinia.mobliepm.view.worklist;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.jaredrummler.materialspinner.MaterialSpinnerBaseAdapter;
import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.StringUtility;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.common.WorkRecordPoJo;
import com.dalvinia.mobliepm.common.ui.DateTimePickDialog;
import com.dalvinia.mobliepm.common.ui.P1CallBack;
import com.dalvinia.mobliepm.common.ui.SelectView;
import com.dalvinia.mobliepm.view.base.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindWorkActivity2 extends BaseActivity {

    /**
     * Intent extra holding a JSON string. initData only checks whether it is empty, and when it is
     * present no default dates are set.
     */
    public final static String ARG_JSON_DATA = "jsonString";

    /**
     * Intent extra read into isEdit in onCreate; it is false when absent.
     */
    public final static String ARG_IS_EDIT = "isEdit";

    @Bind(R.id.work_list_contract)
    TextView mContractSpinner;

    @Bind(R.id.work_list_customer)
    TextView mCustomerSpinner;

    @Bind(R.id.work_list_start_time)
    TextView mStartTimeTextView;

    @Bind(R.id.work_list_end_time)
    TextView mEndTimeTextView;

    @Bind(R.id.work_list_submit_button)
    View mSubmitView;

    @Bind(R.id.work_list_add_edit_toolbar)
    Toolbar mToolbar;

    @Bind(R.id.add_edit_work_title)
    TextView mTitle;

    @Bind(R.id.customer_container)
    LinearLayout mCustomerContainer;

    @Bind(R.id.type_container)
    LinearLayout mTypeContainer;

    @Bind(R.id.contract_container)
    LinearLayout mContractContainer;

    @Bind(R.id.work_list_type)
    TextView mTypeTextView;

    /**
     * Customer list from the server. It is null until fetchData or the customer picker fills it,
     * and a null or empty list makes the customer picker fetch again.
     */
    private JSONArray mCustomers;

    /**
     * Contracts offered by the contract picker. The list is reset to empty whenever a new customer
     * is picked and is replaced by each contract fetch.
     */
    private JSONArray mContracts = new JSONArray();

    /**
     * Shared search state. The pickers write companyId, companyName, contractId, contractName,
     * enterTime, leaveTime and statusList here, and doFind and the date pickers read them.
     */
    private JSONObject mWorkListInfo = new JSONObject();

    private boolean isEdit = false;

    private int drapListWidth = 400;
    private int drapListHeightMax = 600;

    /**
     * Status choices from the dictionary lookup, replaced on every tap of the status container.
     */
    private JSONArray statusList = new JSONArray();
    /**
     * Contract lists keyed by company id, stored after each non-empty contract fetch.
     */
    private HashMap<Integer, JSONArray> contracts = new HashMap<Integer, JSONArray>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bind must follow setContentView so the bound ids exist in the inflated layout, and it
        // must come before any use of mToolbar or the other bound fields.
        setContentView(R.layout.activity_find_work2);
        ButterKnife.bind(this);
        mToolbar.setNavigationIcon(R.mipmap.order_backarrow);
        setSupportActionBar(mToolbar);
        // Called after setSupportActionBar, so the action bar returned is the toolbar's. Its own
        // title is hidden, and mTitle shows the heading instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        isEdit = getIntent().getBooleanExtra(ARG_IS_EDIT, false);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mTitle.setText("搜索工单");
        // Runs after the bind because the default dates are written into the two time views.
        initData();

        drapListWidth = (int) (Utility.getDisplayMetrics().widthPixels * 0.8);
        drapListHeightMax = (int) (Utility.getDisplayMetrics().heightPixels * 0.8);

        mCustomerContainer.setOnClickListener(new View.OnClickListener() {
            private void select() {
                // Anonymous subclass whose onOk receives the picked rows. Only the first row is
                // used.
                SelectView selectView = new SelectView(FindWorkActivity2.this) {
                    @Override
                    protected void onOk(JSONArray selList) {
                        // An empty pick changes nothing. A new customer makes the old contract
                        // invalid, so the contract list, its label and contractId are cleared
                        // before the new companyId and companyName are stored.
                        if (selList.length() > 0) {
                            mContracts = new JSONArray();
                            mContractSpinner.setText("");
                            mWorkListInfo.remove("contractId");
                            mWorkListInfo.remove("companyName");
                            JSONObject jsonObject = (JSONObject) selList.opt(0);
                            int id = jsonObject.optInt("id");
                            String name = jsonObject.optString("name");
                            Utility.optPut(mWorkListInfo, "companyId", id);
                            Utility.optPut(mWorkListInfo, "companyName", name);
                            mCustomerSpinner.setText(name);
                        }
                    }
                };

                selectView.setToolBarColorResource(R.color.work_list_header_background);
                selectView.setTitle("客户名称");
                // Rows show their name and are matched by id. The current companyId, as a string,
                // preselects a row, and with no customer chosen yet an empty string is passed.
                selectView.listView.setTitleKey("name");
                selectView.listView.setDatakey("id");
                selectView.listView.setData(mCustomers);
                selectView.listView.setSelectedData(mWorkListInfo.optString("companyId", ""));
                selectView.open();
            }

            @Override
            public void onClick(View v) {
                // The list is requested only when nothing is cached, so a tap after a successful
                // fetchData opens the picker without a request.
                if (mCustomers == null || mCustomers.length() == 0) {
                    showWaitProgress("");
                    JSONObject parameter = new JSONObject();
                    // A page size of Integer.MAX_VALUE with page 1 asks for every company in one
                    // response.
                    Utility.optPut(parameter, "pageSize", Integer.MAX_VALUE);
                    Utility.optPut(parameter, "currentPage", 1);
                    HttpCommon.Company.fetchCompanyList(parameter, new HttpCommon.ResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            hideWait();
                            // The picker opens only on a reply flagged succ. The wait indicator is
                            // hidden first in both outcomes, including the failure callback.
                            if (response.optBoolean("succ")) {
                                mCustomers = response.optJSONArray("data");
                                select();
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
                    select();
                }
            }
        });

        mContractContainer.setOnClickListener(new View.OnClickListener() {


            // Same picker as for customers but over mContracts. It stores contractId and
            // contractName, and the label shows the name.
            private void select() {
                SelectView selectView = new SelectView(FindWorkActivity2.this) {
                    @Override
                    protected void onOk(JSONArray selList) {
                        if (selList.length() > 0) {
                            JSONObject jsonObject = (JSONObject) selList.opt(0);
                            int id = jsonObject.optInt("id");
                            String name = jsonObject.optString("name");
                            Utility.optPut(mWorkListInfo, "contractId", id);
                            Utility.optPut(mWorkListInfo, "contractName", name);
                            mContractSpinner.setText(name);
                        }
                    }
                };

                selectView.setToolBarColorResource(R.color.work_list_header_background);
                selectView.setTitle("合同名称");
                selectView.listView.setTitleKey("name");
                selectView.listView.setDatakey("id");
                selectView.listView.setData(mContracts);
                selectView.listView.setSelectedData(mWorkListInfo.optString("contractId", ""));
                selectView.open();
            }

            @Override
            public void onClick(View v) {
                // -1 marks that no customer has been chosen, so a contract cannot be picked before
                // a customer.
                final int companyId = mWorkListInfo.optInt("companyId", -1);
                if (companyId == -1) {
                    Toast.makeText(v.getContext(), "请选择客户", Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject parameter = new JSONObject();
                    Utility.optPut(parameter, "companyId", companyId);

                    showWaitProgress("");
                    // Contracts are requested on every tap, even when mContracts already holds the
                    // prefetched list.
                    HttpCommon.Contract.findContractList(parameter, new HttpCommon.ResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            hideWait();
                            if (response.optBoolean("succ")) {
                                JSONArray data = response.optJSONArray("data");
                                // mContracts takes the reply even when it is null or empty. In
                                // that case the picker does not open, and the next tap asks again.
                                mContracts = data;
                                if (mContracts == null || mContracts.length() == 0) {
                                    showToast("当前客户暂无合同");
                                } else {
                                    contracts.put(companyId, data);
                                    select();
                                }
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
            }
        });

        mTypeContainer.setOnClickListener(new View.OnClickListener() {

            private void select() {
                SelectView selectView = new SelectView(FindWorkActivity2.this) {
                    @Override
                    protected void onOk(JSONArray selList) {
                        // Multi-select result: each row's numeric value goes into statusList and
                        // its name into a comma-joined label. For example, picking names A and B
                        // with values 1 and 3 gives the label "A,B" and statusList [1,3]. An empty
                        // pick stores an empty array and clears the label.
                        StringBuilder sb = new StringBuilder();
                        JSONArray list = new JSONArray();
                        for (int i = 0; i < selList.length(); i++) {
                            JSONObject item = selList.optJSONObject(i);
                            int id = item.optInt("value");
                            list.put(id);
                            String name = item.optString("name");
                            sb.append(name).append(",");
                        }
                        // Drops the trailing comma the loop leaves after the last name.
                        if (sb.length() > 0) {
                            mTypeTextView.setText(sb.substring(0, sb.length() - 1));
                        } else {
                            mTypeTextView.setText("");
                        }
                        Utility.optPut(mWorkListInfo, "statusList", list);
                    }
                };

                selectView.setToolBarColorResource(R.color.work_list_header_background);
                selectView.setTitle("工单状态");
                selectView.listView.setTitleKey("name");
                // Rows are keyed by name, so the current label text, made of comma-joined names,
                // is what preselects rows when the picker reopens.
                selectView.listView.setDatakey("name");
                selectView.listView.setData(statusList);
                selectView.listView.setIsMutiSelect(true);
                selectView.listView.setSelectedDatas(mTypeTextView.getText().toString());
                selectView.open();
            }

            @Override
            public void onClick(View v) {
                showWaitProgress("");
                // The status dictionary is fetched on every tap and replaces statusList before the
                // picker opens. The type string passed last is the same key read from the reply's
                // data object.
                HttpCommon.Dictionary.getDictionaryByType(new HttpCommon.ResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        hideWait();
                        if (response != null && response.optBoolean("succ")) {
                            statusList = response.optJSONObject("data").optJSONArray("WORK_LIST_STATUS");

                            select();
                        } else {
                            Toast.makeText(Utility.getApplicationContext(), "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(String responseString) {
                        hideWait();
                        Toast.makeText(getApplicationContext(), "未知错误，请重试", Toast.LENGTH_SHORT).show();
                    }
                }, "WORK_LIST_STATUS");
            }
        });

        mSubmitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkData()) {
                    doFind();
                }
            }
        });

        // The date click handlers are attached only after initData has set the default text they
        // parse.
        initTimeZoom();
        // The prefetch of customers and contracts runs last, once every listener is in place.
        fetchData();
    }

    @Override
    public void setStartBarColor(int color) {
        // The passed colour is ignored, and the status bar always takes the header colour also
        // used on the pickers' toolbars.
        super.setStartBarColor(getResources().getColor(R.color.work_list_header_background));
    }

    /**
     * Ids that were never picked fall back to -1, and dates that are absent become the empty
     * string from optString.
     */
    private void doFind() {
        int companyId = mWorkListInfo.optInt("companyId", -1);
        int contractId = mWorkListInfo.optInt("contractId", -1);
        String enterTime = mWorkListInfo.optString("enterTime");
        String leaveTime = mWorkListInfo.optString("leaveTime");
        JSONArray statusList = mWorkListInfo.optJSONArray("statusList");

        // Statuses go as JSON array text such as [1,3], or as an empty string when none are
        // picked. An empty array and no choice therefore send the same value.
        String statusStr = "";
        if (statusList != null && statusList.length() > 0) {
            statusStr = statusList.toString();
        }
        WorkListActivity2.findList(this, companyId, contractId, enterTime, leaveTime, statusStr);
    }

    private void sendData() {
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
        if (isEdit) {
            HttpCommon.Action.modifyAction(mWorkListInfo, succ);
        } else {
            HttpCommon.Action.addAction(mWorkListInfo, succ);
        }
    }

    /**
     * With no JSON extra, the range defaults to midnight on the 1st of the current month through
     * midnight today. The yyyy-MM-dd format shows only the day part, and the map and the views get
     * the same strings. With an extra present nothing is set, and the date fields keep their
     * layout text.
     */
    private void initData() {
        String jsonStr = getIntent().getStringExtra(ARG_JSON_DATA);
        if (TextUtils.isEmpty(jsonStr)) {
            Calendar start = GregorianCalendar.getInstance();
            Calendar end = GregorianCalendar.getInstance();
            start.set(Calendar.DAY_OF_MONTH, 1);
            start.set(Calendar.HOUR_OF_DAY, 0);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.SECOND, 0);

            end.set(Calendar.HOUR_OF_DAY, 0);
            end.set(Calendar.MINUTE, 0);
            end.set(Calendar.SECOND, 0);

            String enterTime = Utility.dateToDateString(start.getTime(), TIME_TEMP);
            String leaveTime = Utility.dateToDateString(end.getTime(), TIME_TEMP);

            Utility.optPut(mWorkListInfo, "enterTime", enterTime);
            Utility.optPut(mWorkListInfo, "leaveTime", leaveTime);

            mStartTimeTextView.setText(enterTime);
            mEndTimeTextView.setText(leaveTime);
        }
    }

    /**
     * Loads customers and contracts in one request. When the last saved work record holds a
     * company id other than -1, that id is sent as companyId.
     */
    private void fetchData() {
        WorkRecordPoJo lastWorkRecord = Utility.getLastWorkRecord(RECORD_KEY);
        JSONObject params = new JSONObject();

        showWaitProgress("");

        if (lastWorkRecord.companyId != -1) {
            Utility.optPut(params, "companyId", lastWorkRecord.companyId);
        }

        HttpCommon.Company.fetchComAndCustomer(params, new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                hideWait();
                // The reply is read without checking succ. If these keys are absent both fields
                // become null, and the customer picker then fetches its own list on tap.
                mCustomers = response.optJSONArray("company");
                mContracts = response.optJSONArray("contract");
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                showToast("网络连接出错，请重试");
                hideWait();
            }
        });
    }

    private boolean checkData() {
        return true;
    }

    /**
     * Key for the last work record, which the add screen saves.
     */
    private static final String RECORD_KEY = AddEditWorkActivity2.class.getName();

    /**
     * Date-only pattern shared by the default dates, the parsing and formatting in TimeClick, and
     * the values doFind sends.
     */
    private static final String TIME_TEMP = "yyyy-MM-dd";

    private void initTimeZoom() {
        // One listener serves both date fields and tells them apart by view id.
        TimeClick timeClick = new TimeClick();
        mStartTimeTextView.setOnClickListener(timeClick);
        mEndTimeTextView.setOnClickListener(timeClick);
    }

    private class TimeClick implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            final TextView timeView = (TextView) v;
            // The picker defaults to today at 9:30 when the field is empty, shows the placeholder
            // or fails to parse. Because the pattern holds no time, a parsed date sets the time to
            // midnight.
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.set(Calendar.HOUR_OF_DAY, 9);
            calendar.set(Calendar.MINUTE, 30);
            final SimpleDateFormat format = new SimpleDateFormat(TIME_TEMP);
            // The placeholder text counts as empty, and it is compared without regard to case.
            String time = "---- ----".equalsIgnoreCase(timeView.getText().toString()) ? "" : timeView.getText().toString();
            if (!StringUtility.isEmpty(time)) {
                try {
                    calendar.setTime(format.parse(time));
                } catch (ParseException e) {
                }
            }
            DateTimePickDialog timePickDialog = new DateTimePickDialog(FindWorkActivity2.this, calendar);

            //设置起始日期不能大于结束时间
            if (v.getId() == R.id.work_list_start_time) {
                // The start date is capped at the stored leaveTime. Rebuilding a GregorianCalendar
                // from year, month and day puts the bound at that day's midnight. A missing or
                // unparsable leaveTime leaves the picker without an upper bound.
                String leaveTime = mWorkListInfo.optString("leaveTime");
                if (!TextUtils.isEmpty(leaveTime)) {
                    try {
                        Date parse = format.parse(leaveTime);
                        Calendar cparse = GregorianCalendar.getInstance();
                        cparse.setTime(parse);
                        GregorianCalendar endTimeMin = new GregorianCalendar(cparse.get(Calendar.YEAR), cparse.get(Calendar.MONTH), cparse.get(Calendar.DAY_OF_MONTH));
                        timePickDialog.setMaxDate(endTimeMin.getTimeInMillis());
                    } catch (ParseException e) {
                    }

                }
            }

            //设置结束日期不能小于起始时间
            if (v.getId() == R.id.work_list_end_time) {
                // The end date may not come before the stored enterTime. A missing or unparsable
                // start leaves the picker without a lower bound.
                String startTime = mWorkListInfo.optString("enterTime");
                if (!TextUtils.isEmpty(startTime)) {
                    try {
                        Date parse = format.parse(startTime);
                        Calendar cparse = GregorianCalendar.getInstance();
                        cparse.setTime(parse);
                        GregorianCalendar endTimeMin = new GregorianCalendar(cparse.get(Calendar.YEAR), cparse.get(Calendar.MONTH), cparse.get(Calendar.DAY_OF_MONTH));
                        timePickDialog.setMinDate(endTimeMin.getTimeInMillis());
                    } catch (ParseException e) {
                    }

                }
            }

            // Only the date part is shown, which matches the yyyy-MM-dd format.
            timePickDialog.setHideTimePicker(true);
            timePickDialog.dateTimePicKDialog(null, new P1CallBack() {
                @Override
                public void p1(Object param) {
                    // A null result means nothing was chosen, so the map and the label stay as
                    // they were.
                    if (param != null) {
                        GregorianCalendar date = (GregorianCalendar) param;

                        // The picked date is formatted with the same pattern and written to the
                        // key that the other field's bound reads, so each bound follows the latest
                        // choice.
                        String time = format.format(date.getTime());
                        switch (v.getId()) {
                            case R.id.work_list_start_time:
                                Utility.optPut(mWorkListInfo, "enterTime", time);
                                break;
                            case R.id.work_list_end_time:
                                Utility.optPut(mWorkListInfo, "leaveTime", time);
                                break;
                        }
                        timeView.setText(time);
                    }
                }
            });
        }
    }

    private static final int DECIMAL_DIGITS = 1;

    //控制小数点后位数
    private InputFilter lengthfilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            if (!"".equals(source.toString())) {
                //以点切割
                String[] splitArray = dest.toString().split("\\.");
                if (splitArray.length > 1) {
                    String dotValue = splitArray[1];
                    int diff = (dotValue.length() + 1) - DECIMAL_DIGITS;
                    if (diff > 0) {
                        return source.subSequence(start, end - diff);
                    }
                }
            }
            return null;
        }
    };

    /**
     * Holds a row's child views in its tag so recycled rows skip the lookups. The single-select
     * adapter fills only textView.
     */
    private static class ViewHolder {
        public ImageView imageView;
        public TextView textView;
    }

    /**
     * Adapter over a JSON array that shows each row's displayKey value, and getItem and get both
     * return that text. items must hold an object at every index below its length.
     */
    public class CustomSpinnerAdapter extends MaterialSpinnerBaseAdapter {

        private JSONArray items;

        private MaterialSpinner spinner;

        private String displayKey = "";

        public CustomSpinnerAdapter(Context context, JSONArray items,String displayKey) {
            super(context);
            this.items = items;
            this.displayKey = displayKey;
        }

        public void setSpinner(MaterialSpinner spinner) {
            this.spinner = spinner;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            Context context = parent.getContext();
            TextView textView;
            // A new row is inflated once and its TextView is cached in a ViewHolder. Recycled rows
            // reuse the cached view instead of searching again.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.work_list_select_item, null);
                textView = (TextView) convertView.findViewById(R.id.tv_tinted_spinner);
                // Layout direction exists only from API 17, so right-to-left text direction is set
                // only on those versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Configuration config = context.getResources().getConfiguration();
                    boolean isRtl = config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
                    if (isRtl) {
                        textView.setTextDirection(View.TEXT_DIRECTION_RTL);
                    }
                }
                ViewHolder holder = new ViewHolder();
                holder.textView = textView;
                convertView.setTag(holder);
            } else {
                ViewHolder viewHolder = (ViewHolder) convertView.getTag();
                textView = viewHolder.textView;
            }
            JSONObject info = items.optJSONObject(position);
            textView.setText(info.optString(displayKey));

//          Add color
            if (spinner != null && spinner.getSelectedIndex() != -1) {
                // Highlighting needs setSpinner to have been called and a selection to exist. The
                // row at the selected index gets the selected colour, and every other row gets the
                // unselected one.
                textView.setBackgroundColor(context.getResources().getColor(spinner.getSelectedIndex() == position ? R.color.work_list_item_selected : R.color.work_list_item_un_selected));
            }
            return convertView;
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
    }

    /**
     * Multi-select variant: which rows are checked is held in the spinner's multi mapping, keyed
     * by each row's numeric value rather than by its position.
     */
    public class CustomMultiSpinnerAdapter extends MaterialSpinnerBaseAdapter {

        private JSONArray items;

        private MaterialSpinner materialSpinner;

        private String displayKey = "";

        public CustomMultiSpinnerAdapter(Context context, JSONArray items, String displayKey) {
            super(context);
            this.items = items;
            this.displayKey = displayKey;
        }

        public void setMaterialSpinner(MaterialSpinner materialSpinner) {
            this.materialSpinner = materialSpinner;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            TextView textView;
            ImageView imageView;

            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.work_list_mult_select_item, null);
                textView = (TextView) convertView.findViewById(R.id.tv_tinted_spinner);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Configuration config = parent.getContext().getResources().getConfiguration();
                    boolean isRtl = config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
                    if (isRtl) {
                        textView.setTextDirection(View.TEXT_DIRECTION_RTL);
                    }
                }
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.textView = textView;
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.mult_select_list_icon);
                imageView = viewHolder.imageView;
                convertView.setTag(viewHolder);

            } else {
                ViewHolder viewHolder = (ViewHolder) convertView.getTag();
                textView = viewHolder.textView;
                imageView = viewHolder.imageView;
            }
            JSONObject info = items.optJSONObject(position);
            textView.setText(info.optString(displayKey));

            if (materialSpinner != null) {
                // The check icon follows whether the row's value is in the mapping, so it stays
                // correct when rows are recycled.
                imageView.setImageResource(materialSpinner.getMultiMapping().containsKey(info.optInt("value")) ? R.mipmap.order_check1 : R.mipmap.order_check0);
            }

            return convertView;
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

        /**
         * Toggles the tapped row: its value is removed from the mapping if present, or otherwise
         * added with its name, so tapping value 2 twice leaves the mapping as before.
         * setMaterialSpinner must be called first, and notifyDataSetChanged redraws the check
         * icons.
         */
        @Override
        public void notifyItemSelected(int index) {
            super.notifyItemSelected(index);
            JSONObject type = items.optJSONObject(index);
            int typeValue = type.optInt("value");
            HashMap<Integer, String> multiMapping = materialSpinner.getMultiMapping();
            if (multiMapping.containsKey(typeValue)) {
                multiMapping.remove(typeValue);
            } else {
                multiMapping.put(typeValue, type.optString("name"));
            }
            notifyDataSetChanged();
        }
    }
}
