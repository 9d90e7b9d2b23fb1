/*
 * Builds a work-order search form. The user picks a customer, then one of that customer's
 * contracts, plus a start and end day, and the criteria are handed to WorkListActivity2.findList.
 * Every criterion lives in the mWorkListInfo JSON object under the keys companyId, contractId,
 * enterTime and leaveTime. Spinner click handlers load their lists from HttpCommon and install
 * adapters into them. Selection listeners write the chosen ids and, outside edit mode, save the
 * latest choice under RECORD_KEY. The two date views share one TimeClick listener, which opens a
 * date-only picker kept within the other end of the range.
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
import com.dalvinia.mobliepm.view.base.BaseActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindWorkActivity extends BaseActivity {

    /**
     * Intent extra keys. isEdit switches off saving the last choice; the JSON string is only
     * checked for emptiness, to decide whether default dates are filled in.
     */
    public static final String ARG_IS_EDIT = "isEdit";
    public static final String ARG_JSON_DATA = "jsonString";
    /**
     * The class name is used as the storage key for the last customer and contract picked on this
     * screen.
     */
    private static final String RECORD_KEY = FindWorkActivity.class.getName();

    @Bind(R.id.work_list_contract)
    MaterialSpinner mContractSpinner;
    @Bind(R.id.work_list_customer)
    MaterialSpinner mCustomerSpinner;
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

    /**
     * mCustomers stays null until the company list arrives, and the customer click handler uses
     * null or empty to mean "fetch first". mWorkListInfo holds the search criteria that doFind
     * reads.
     */
    private JSONArray mCustomers;
    private JSONArray mContracts = new JSONArray();
    private JSONObject mWorkListInfo = new JSONObject();
    private boolean isEdit = false;
    /**
     * Fallback dropdown sizes in pixels. onCreate replaces both with 80% of the screen before any
     * adapter is installed.
     */
    private int drapListWidth = 400;
    private int drapListHeightMax = 600;
    /**
     * Contract arrays are stored here keyed by company id as they are fetched.
     */
    private HashMap<Integer, JSONArray> contracts = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_work);
        // The fields are null until the binder fills them. So binding has to come after
        // setContentView and before any use of mToolbar, mTitle or the spinners.
        ButterKnife.bind(this);
        mToolbar.setNavigationIcon(R.mipmap.order_backarrow);
        setSupportActionBar(mToolbar);
        // The built-in action bar title is hidden because mTitle in the toolbar shows the screen
        // title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        isEdit = getIntent().getBooleanExtra(ARG_IS_EDIT, false);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.setText("搜索工单");
        initData();
        // Computed before fetchData installs adapters, so every dropdown gets these sizes. For
        // example, a 1080×1920 screen gives 864×1536.
        drapListWidth = (int) (Utility.getDisplayMetrics().widthPixels * 0.8);
        drapListHeightMax = (int) (Utility.getDisplayMetrics().heightPixels * 0.8);
        mCustomerSpinner.setArrowColor(getResources().getColor(R.color.day_off_header_background));
        mCustomerSpinner.setDropdownTitle("客户名称");
        mCustomerSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The company list is loaded on first use. A pageSize of Integer.MAX_VALUE with
                // page 1 asks for all companies in a single response.
                if (mCustomers == null || mCustomers.length() == 0) {
                    showWaitProgress("");
                    JSONObject object = new JSONObject();
                    Utility.optPut(object, "pageSize", Integer.MAX_VALUE);
                    Utility.optPut(object, "currentPage", 1);
                    HttpCommon.Company.fetchCompanyList(object, new HttpCommon.ResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            hideWait();
                            // Only a response whose succ flag is true replaces mCustomers. Any
                            // other response, or a network failure, leaves the list as it was and
                            // shows a retry toast.
                            if (response.optBoolean("succ")) {
                                mCustomers = response.optJSONArray("data");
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
                    // If the list is loaded but no adapter is set yet, this click only installs
                    // the adapter and does not open the dropdown.
                    if (mCustomerSpinner.getAdapter() != null)
                        mCustomerSpinner.expand();
                    else
                        companyListInstall();
                }
            }
        });

        mContractSpinner.setArrowColor(getResources().getColor(R.color.day_off_header_background));
        mContractSpinner.setDropdownTitle("合同名称");
        mContractSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Despite its name, contractId holds the selected company id. It is -1 until a
                // customer is picked, because fetchData does not put the saved company into
                // mWorkListInfo.
                int contractId = mWorkListInfo.optInt("companyId", -1);
                if (contractId == -1) {
                    Toast.makeText(v.getContext(), "请选择客户", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    JSONObject obj = new JSONObject();
                    Utility.optPut(obj, "companyId", contractId);
                    showWaitProgress("");
                    // The contracts are requested again on every click, even when the contracts
                    // map already holds them for this company.
                    HttpCommon.Contract.findContractList(obj, new HttpCommon.ResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            hideWait();
                            if (response.optBoolean("succ")) {
                                JSONArray array = response.optJSONArray("data");
                                mContracts = array;
                                // When the result is empty, the adapter is left as it was, which
                                // after a customer change is the empty one. The user only sees the
                                // toast.
                                if (mContracts == null || mContracts.length() == 0) {
                                    showToast("当前客户暂无合同");
                                    return;
                                }
                                contracts.put(contractId, array);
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
            }
        });
        mCustomerSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // Changing the customer first installs an empty contract adapter and clears
                // contractId and the contract text. This way a contract from the previous customer
                // can no longer stay selected.
                mContracts = new JSONArray();
                contractListInstall();
                mWorkListInfo.remove("contractId");
                mContractSpinner.setText("");
                // The selected index maps directly into mCustomers, because the adapter was built
                // from that same array.
                JSONObject jsonObject = mCustomers.optJSONObject(view.getSelectedIndex());
                Utility.optPut(mWorkListInfo, "companyId", jsonObject.optInt("id"));
                // Outside edit mode a fresh record is saved, holding only the company. Any
                // contract fields from an earlier record are replaced by the new object's own
                // values.
                if (!isEdit) {
                    WorkRecordPoJo pojo = new WorkRecordPoJo();
                    pojo.companyId = jsonObject.optInt("id");
                    pojo.companyName = jsonObject.optString("name");
                    Utility.saveWrokRecord(RECORD_KEY, pojo);
                }
            }
        });
        mContractSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // Indexes into mContracts, which must still be the array the current adapter was
                // built from.
                JSONObject jsonObject = mContracts.optJSONObject(view.getSelectedIndex());
                Utility.optPut(mWorkListInfo, "contractId", jsonObject.optInt("id"));
                if (!isEdit) {
                    // Updates the record saved on customer selection, keeping its company fields.
                    // The contract's id and name go into customId and customName.
                    WorkRecordPoJo pojo = Utility.getLastWorkRecord(RECORD_KEY);
                    pojo.customId = jsonObject.optInt("id");
                    pojo.customName = jsonObject.optString("name");
                    Utility.saveWrokRecord(RECORD_KEY, pojo);
                }
            }
        });
        mSubmitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkData())
                    doFind();
            }
        });

        // The time listeners are attached before fetchData starts the network request. The date
        // views therefore respond even while loading.
        initTimeZoom();
        fetchData();
    }

    @Override
    public void setStartBarColor(int color) {
        // The colour passed in is ignored; the status bar always gets the work-list header colour.
        super.setStartBarColor(getResources().getColor(R.color.work_list_header_background));
    }

    /**
     * Missing criteria fall back to defaults: -1 for companyId or contractId, and "" from
     * optString for a date. With only a customer chosen, findList receives companyId and -1 as the
     * contract.
     */
    private void doFind() {

        int companyId = mWorkListInfo.optInt("companyId", -1);
        int contractId = mWorkListInfo.optInt("contractId", -1);
        String start = mWorkListInfo.optString("enterTime");
        String end = mWorkListInfo.optString("leaveTime");
        WorkListActivity2.findList(this, companyId, contractId, start, end, null);
    }

    private void sendData() {
        HttpCommon.ResponseHandler succHandler = new HttpCommon.ResponseHandler() {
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
            HttpCommon.Action.modifyAction(mWorkListInfo, succHandler);
        } else {
            HttpCommon.Action.addAction(mWorkListInfo, succHandler);
        }
    }

    /**
     * A new adapter is built over the current mContracts on each call. setSpinner lets the adapter
     * highlight the selected row.
     */
    private void contractListInstall() {
        CustomSpinnerAdapter sadapter = new CustomSpinnerAdapter(getApplicationContext(), mContracts, "name");
        sadapter.setSpinner(mContractSpinner);
        mContractSpinner.setAdapter(sadapter);
        mContractSpinner.setDropdownWidth(drapListWidth);
        mContractSpinner.setDropdownMaxHeight(drapListHeightMax);
    }

    /**
     * Same setup as contractListInstall, but over mCustomers for the customer spinner.
     */
    private void companyListInstall() {
        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(getApplicationContext(), mCustomers, "name");
        adapter.setSpinner(mCustomerSpinner);
        mCustomerSpinner.setAdapter(adapter);
        mCustomerSpinner.setDropdownWidth(drapListWidth);
        mCustomerSpinner.setDropdownMaxHeight(drapListHeightMax);
    }

    /**
     * Default dates are filled in only when no JSON string was passed.
     */
    private void initData() {
        String jsonStr = getIntent().getStringExtra(ARG_JSON_DATA);
        if (TextUtils.isEmpty(jsonStr)) {
            Calendar start = GregorianCalendar.getInstance();
            Calendar end = GregorianCalendar.getInstance();
            // Start becomes day 1 of the current month at 00:00:00, and end becomes today at
            // 00:00:00. Because TIME_TEMP keeps only year, month and day, mid-month this gives the
            // first of the month through today.
            start.set(Calendar.DAY_OF_MONTH, 1);
            start.set(Calendar.HOUR_OF_DAY, 0);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.SECOND, 0);

            end.set(Calendar.HOUR_OF_DAY, 0);
            end.set(Calendar.MINUTE, 0);
            end.set(Calendar.SECOND, 0);
            String startTime = Utility.dateToDateString(start.getTime(), TIME_TEMP);
            String endTime = Utility.dateToDateString(end.getTime(), TIME_TEMP);
            Utility.optPut(mWorkListInfo, "enterTime", startTime);
            Utility.optPut(mWorkListInfo, "leaveTime", endTime);
            mStartTimeTextView.setText(startTime);
            mEndTimeTextView.setText(endTime);
        }
    }

    /**
     * Asks for companies together with contracts. The last saved companyId is sent only when it is
     * not -1.
     */
    private void fetchData() {
        WorkRecordPoJo pojo = Utility.getLastWorkRecord(RECORD_KEY);
        JSONObject companyInfo = new JSONObject();
        showWaitProgress("");
        if (pojo.companyId != -1) {
            Utility.optPut(companyInfo, "companyId", pojo.companyId);
        }
        HttpCommon.Company.fetchComAndCustomer(companyInfo, new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                hideWait();
                // Each array is installed only if the response contains it. A missing key keeps
                // the earlier value: mCustomers stays null, and mContracts stays the initial empty
                // array.
                mCustomers = response.optJSONArray("company");
                if (mCustomers != null) {
                    companyListInstall();
                }
                mContracts = response.optJSONArray("contract");
                if (mContracts != null)
                    contractListInstall();

            }

            @Override
            public void onError(int statusCode, String message) {
                super.onError(statusCode, message);
                showToast("网络连接出错，请重试");
                hideWait();
            }
        });
    }

    private boolean checkData() {
        return true;
    }

    /**
     * One instance serves both date views. v.getId() decides which bound is applied and which key
     * receives the picked day.
     */
    private class TimeClick implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            final TextView textView = (TextView) v;
            // The default starting point is today at 09:30. It is used when the view shows the
            // "---- ----" placeholder, is empty, or holds text that does not parse.
            GregorianCalendar initDateTime = new GregorianCalendar();
            initDateTime.set(Calendar.HOUR_OF_DAY, 9);
            initDateTime.set(Calendar.MINUTE, 30);
            final DateFormat sdf = new SimpleDateFormat(TIME_TEMP);
            String time = "";
            if ("---- ----".equalsIgnoreCase(textView.getText().toString())) {

            } else {
                time = textView.getText().toString();
            }
            // A parseable text replaces the whole default, including the time, with that day at
            // 00:00, because TIME_TEMP has no time fields.
            if (!StringUtility.isEmpty(time)) {
                try {
                    initDateTime.setTime(sdf.parse(time));
                } catch (ParseException e) {
                }
            }
            DateTimePickDialog dateTimePickDialog = new DateTimePickDialog(FindWorkActivity.this, initDateTime);
            // 日历格式不包含时分秒预处理
            if (v.getId() == R.id.work_list_start_time) {
                // Start may not go past the chosen end day. The parsed leaveTime is rebuilt as
                // midnight of its own year, month and day, and set as the picker maximum. A parse
                // failure leaves the picker unbounded.
                String endTime = mWorkListInfo.optString("leaveTime");
                if (!TextUtils.isEmpty(endTime)) {
                    Date endTimeDate = null;
                    try {
                        endTimeDate = sdf.parse(endTime);
                        Calendar endTimeCd = GregorianCalendar.getInstance();
                        endTimeCd.setTime(endTimeDate);
                        GregorianCalendar endTimeMin = new GregorianCalendar(endTimeCd.get(Calendar.YEAR), endTimeCd.get(Calendar.MONTH), endTimeCd.get(Calendar.DATE));
                        dateTimePickDialog.setMaxDate(endTimeMin.getTimeInMillis());
                    } catch (ParseException e) {
                    }

                }
            }
            // End may not fall before the chosen start day: enterTime at midnight becomes the
            // picker minimum.
            if (v.getId() == R.id.work_list_end_time) {

                String startTime = mWorkListInfo.optString("enterTime");
                if (!TextUtils.isEmpty(startTime)) {
                    Date endTimeDate = null;
                    try {
                        endTimeDate = sdf.parse(startTime);
                        Calendar endTimeCd = GregorianCalendar.getInstance();
                        endTimeCd.setTime(endTimeDate);
                        GregorianCalendar endTimeMin = new GregorianCalendar(endTimeCd.get(Calendar.YEAR), endTimeCd.get(Calendar.MONTH), endTimeCd.get(Calendar.DATE));
                        dateTimePickDialog.setMinDate(endTimeMin.getTimeInMillis());
                    } catch (ParseException e) {
                    }

                }
            }
            // Only the date is picked. The result is formatted with TIME_TEMP, which drops any
            // time part.
            dateTimePickDialog.setHideTimePicker(true);
            dateTimePickDialog.dateTimePicKDialog(null, new P1CallBack() {
                @Override
                public void p1(Object param) {
                    // A null result changes nothing. Otherwise the formatted day is stored under
                    // the view's key and shown in the view, so the next click parses it back.
                    if (param != null) {
                        GregorianCalendar date = (GregorianCalendar) param;
                        String time = sdf.format(date.getTime());
                        switch (v.getId()) {
                            case R.id.work_list_start_time:
                                Utility.optPut(mWorkListInfo, "enterTime", time);
                                break;
                            case R.id.work_list_end_time:
                                Utility.optPut(mWorkListInfo, "leaveTime", time);
                                break;
                            default:
                                break;
                        }
                        textView.setText(time);
                    }
                }
            });
        }
    }

    private void initTimeZoom() {
        TimeClick click = new TimeClick();
        mStartTimeTextView.setOnClickListener(click);
        mEndTimeTextView.setOnClickListener(click);

    }

    /**
     * Caches the child views of a recycled row in the row's tag, so that getView avoids calling
     * findViewById again.
     */
    private static class ViewHolder {
        public TextView textView;
        public ImageView imageView;
    }

    private static final int DECIMAL_DIGITS = 1;
    /**
     * Day-only pattern shared by the stored enterTime and leaveTime, the date texts and the picker
     * parsing.
     */
    private static final String TIME_TEMP = "yyyy-MM-dd";

    /**
     * Adapter for multi-selection over a JSON array. Each item's value field is toggled in the
     * spinner's multi-mapping, and the row icon shows whether it is currently in the map.
     */
    public class CustomMultiSpinnerAdapter extends MaterialSpinnerBaseAdapter {

        private JSONArray items;
        private String displayKey = "";
        private MaterialSpinner materialSpinner;

        public CustomMultiSpinnerAdapter(Context context, JSONArray items, String displayKey) {
            super(context);
            this.items = items;
            this.displayKey = displayKey;
        }

        public void setMaterialSpinner(MaterialSpinner spinner) {
            this.materialSpinner = spinner;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            // New rows are inflated once and their views cached. On API 17 and up, the text is set
            // right-to-left when the device layout direction is RTL.
            if (view == null) {
                view = View.inflate(parent.getContext(), R.layout.work_list_mult_select_item, null);

                TextView textView = (TextView) view.findViewById(R.id.tv_tinted_spinner);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Configuration config = parent.getContext().getResources().getConfiguration();
                    if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        textView.setTextDirection(android.view.View.TEXT_DIRECTION_RTL);
                    }
                }

                ViewHolder holder = new ViewHolder();
                holder.textView = textView;
                holder.imageView = (ImageView) view.findViewById(R.id.mult_select_list_icon);

                view.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) view.getTag();
            TextView textView = holder.textView;
            ImageView imageView = holder.imageView;
            JSONObject jsonObject = items.optJSONObject(position);
            textView.setText(jsonObject.optString(displayKey));
            // Without a spinner the icon keeps whatever a recycled row last showed.
            if (materialSpinner != null) {
                imageView.setImageResource(
                        materialSpinner.getMultiMapping().containsKey(jsonObject.optInt("value")) ? R.mipmap.order_check1 : R.mipmap.order_check0
                );
            }
            return view;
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
        public String get(int index) {
            return items.optJSONObject(index).optString(displayKey);
        }

        /**
         * setMaterialSpinner must have been called first, because the map is read from
         * materialSpinner with no null check. Selecting an item whose value is in the map removes
         * it, and otherwise adds value → name. For example, tapping the same row twice leaves the
         * map as it was. notifyDataSetChanged then redraws the check icons.
         */
        @Override
        public void notifyItemSelected(int index) {
            super.notifyItemSelected(index);
            JSONObject jsonObject = items.optJSONObject(index);
            int value = jsonObject.optInt("value");
            HashMap<Integer, String> map = materialSpinner.getMultiMapping();
            if (map.containsKey(value)) {
                map.remove(value);
            } else {
                map.put(value, jsonObject.optString("name"));
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Single-selection adapter over a JSON array that displays each item's displayKey field. Both
     * getItem and get return that same string.
     */
    public class CustomSpinnerAdapter extends MaterialSpinnerBaseAdapter {

        private JSONArray items;
        private String displayKey = "";
        private MaterialSpinner spinner;

        public CustomSpinnerAdapter(Context context, JSONArray items, String displayKey) {
            super(context);
            this.items = items;
            this.displayKey = displayKey;
        }

        public void setSpinner(MaterialSpinner materialSpinner) {
            this.spinner = materialSpinner;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final Context context = parent.getContext();
            TextView textView = null;
            // A new row caches its text view in a ViewHolder. A recycled row takes the text view
            // from its tag.
            if (view == null) {
                view = View.inflate(parent.getContext(), R.layout.work_list_select_item, null);

                textView = (TextView) view.findViewById(R.id.tv_tinted_spinner);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Configuration config = context.getResources().getConfiguration();
                    if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        textView.setTextDirection(android.view.View.TEXT_DIRECTION_RTL);
                    }
                }

                ViewHolder holder = new ViewHolder();
                holder.textView = textView;
                view.setTag(holder);
            } else {
                ViewHolder holder = (ViewHolder) view.getTag();
                textView = holder.textView;
            }

            JSONObject jsonObject = items.optJSONObject(position);
            textView.setText(jsonObject.optString(displayKey));
            // Only when the spinner has a selection is each row's background set, to the selected
            // or unselected colour. For example, with index 2 selected, row 2 gets
            // work_list_item_selected and every other row gets work_list_item_un_selected.
            if (spinner != null && spinner.getSelectedIndex() != -1) {
                textView.setBackgroundColor(context.getResources().getColor(spinner.getSelectedIndex() == position ? R.color.work_list_item_selected : R.color.work_list_item_un_selected));
            }
            return view;
        }

        @Override
        public int getCount() {
            // The count follows the JSON array, so installing an adapter over an empty array gives
            // an empty dropdown.
            return items.length();
        }

        @Override
        public String getItem(int position) {
            return items.optJSONObject(position).optString(displayKey);
        }

        @Override
        public String get(int index) {
            return items.optJSONObject(index).optString(displayKey);
        }

    }

    private InputFilter lengthfilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence result = null;
            // 删除等特殊字符，直接返回
            if ("".equals(source.toString())) {
                return null;
            }
            String dText = dest.toString();

            String[] split = dText.split("\\.");
            if (split.length > 1) {
                String dotValue = split[1];
                int diff = dotValue.length() + 1 - DECIMAL_DIGITS;
                if (diff > 0) {
                    result = source.subSequence(start, end - diff);
                }
            }

            return result;
        }
    };
}
