/*
 * Screen for creating, editing or viewing one work-hour record, kept as the JSON object
 * mWorkListInfo, which the pickers, the validator and the server calls all share. onCreate binds
 * the views and fills that object from the intent: a JSON record for edit, or defaults plus the
 * last saved customer and contract for add. It then wires the click handlers and fetches the
 * customer and contract lists and the work-type dictionary. The customer, contract and type
 * pickers write ids into the object and show names in text views, while the time pickers write
 * enterTime and leaveTime and recompute the hour field. Submit runs checkData, confirms the
 * contract belongs to the customer, then posts an add or modify request, and delete removes the
 * record by id after confirmation.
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
import android.widget.LinearLayout;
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
import com.dalvinia.mobliepm.common.ui.SelectView;
import com.dalvinia.mobliepm.view.base.BaseActivity;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddEditWorkActivity2 extends BaseActivity {

    /**
     * Shows the chosen contract name. The id itself lives in mWorkListInfo under contractId, and
     * picking another customer clears both.
     */
    @Bind(R.id.work_list_contract)
    TextView mContractSpinner;
    @Bind(R.id.work_list_customer)
    TextView mCustomerSpinner;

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
    TextView mWorkTypeSpinner;

    @Bind(R.id.work_list_add_edit_toolbar)
    Toolbar mToolbar;
    /**
     * Hour total, typed by hand or filled by setWorkTime. onCreate limits it to four characters
     * with one decimal place, and checkData parses it into the hour value sent to the server.
     */
    @Bind(R.id.work_list_start_edit_time)
    AppCompatEditText mCountWorkTime;

    /**
     * Null until fetchData or the customer picker fills it. checkData rejects any companyId not
     * found in this list.
     */
    private JSONArray mCustomers;
    /**
     * Contracts of the current customer, replaced by every contract fetch. It can become null when
     * a response has no data array.
     */
    private JSONArray mContracts = new JSONArray();
    /**
     * Work-type dictionary entries with name and value. loadOptions fetches them only while this
     * is empty.
     */
    private JSONArray mWorkType = new JSONArray();
    /**
     * Holds the record being edited and serves as the request body for add and modify: id, userId,
     * companyId, contractId, enterTime, leaveTime, hour, remark and taskTypeList. It also holds a
     * temporary tempType until loadOptions converts it.
     */
    private JSONObject mWorkListInfo = new JSONObject();
    /**
     * Set from ARG_IS_EDIT. It selects modifyAction over addAction, enables delete, and stops the
     * pickers from saving the last-used customer and contract.
     */
    private boolean isEdit = false;
    @Bind(R.id.add_edit_work_title)
    TextView mTitle;
    /**
     * Cleared by refreshButton for a record whose status is ACTION_STATUS_APPLIED_SUCCESS. Nothing
     * in this class sets it back, and the pickers and time fields check it before acting.
     */
    private boolean canModify = true;
    @Bind(R.id.sub_title)
    TextView viewSubTitle;
    /**
     * Intent extra keys: a boolean for edit mode and the record as a JSON string. initData also
     * reads a long AddDate extra for new records.
     */
    public static final String ARG_IS_EDIT = "isEdit";
    public static final String ARG_JSON_DATA = "jsonString";

    @Bind(R.id.customer_container)
    LinearLayout mCustomerContainer;
    @Bind(R.id.contract_container)
    LinearLayout mContractContainer;
    @Bind(R.id.type_container)
    LinearLayout mTypeContainer;

    @Bind(R.id.reason_container)
    LinearLayout mReasonContainer;
    @Bind(R.id.action_bar)
    LinearLayout mActionBar;
    @Bind(R.id.reason_text)
    TextView mReasonText;

    @Bind(R.id.arrow_customer)
    TextView mArrowCustomer;
    @Bind(R.id.arrow_contract)
    TextView mArrowContract;
    @Bind(R.id.arrow_type)
    TextView mArrowType;

    /**
     * Key under which the last chosen customer and contract are saved, so a new record starts with
     * them.
     */
    private static final String RECORD_KEY             = AddEditWorkActivity2.class.getName();
    /**
     * These defaults are replaced in onCreate with 80% of the display width and height.
     */
    private              int    drapListWidth          = 400;
    private              int    drapListHeightMax      = 600;
    /**
     * Contract lists by companyId, filled only when the contract picker receives a non-empty list.
     * Submit skips its contract check for any company found here.
     */
    private HashMap<Integer, JSONArray> contracts = new HashMap<>();

    private static final int    DECIMAL_DIGITS = 1;
    /**
     * Same pattern the rest of the class passes to Utility, so times written by the picker parse
     * back in checkData and setWorkTime.
     */
    private static final String TIME_TEMP      = "yyyy-MM-dd HH:mm";


    // Limits input to DECIMAL_DIGITS digits after the decimal point.
    private InputFilter lengthfilter = new InputFilter() {


        // Returning null keeps the typed text, and an empty result rejects it. For example, with
        // "7.5" in the field, typing "3" after the 5 would give "7.53" and returns an empty
        // sequence, so "7.53" never appears. With "7." the first decimal digit is accepted.
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            String dValue = dest.toString();
            CharSequence rs = null;
            // Deletions arrive as an empty source and always pass, so the user can still shorten a
            // value that has too many decimals.
            if (!"".equals(source.toString())) {
                // Builds the text as it would look after the edit, replacing dstart..dend of the
                // current text with the new characters.
                String result = dValue.substring(0, dstart) + source.subSequence(start, end)
                        + dValue.substring(dend);
                int dot = result.indexOf('.');
                // Counts the characters after the first dot; with DECIMAL_DIGITS at 1, one
                // character passes and two are rejected.
                if (dot >= 0 && result.length() - dot - 1 > DECIMAL_DIGITS) {
                    rs = "";
                }
            }
            return rs;
        }
    };

    /**
     * Order matters here. Views must be bound before setSupportActionBar and initData touch them,
     * and initData must set tempType before fetchData leads into loadOptions, which converts it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_work2);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        // The toolbar title is hidden; mTitle shows the mode text that refreshButton sets.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setNavigationIcon(R.mipmap.order_backarrow);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        drapListWidth = (int) (Utility.getDisplayMetrics().widthPixels * 0.8);
        drapListHeightMax = (int) (Utility.getDisplayMetrics().heightPixels * 0.8);
        isEdit = getIntent().getBooleanExtra(ARG_IS_EDIT, false);

        initData();

        mCustomerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read-only records ignore taps, and the keyboard is closed so the picker is not
                // covered.
                if (!canModify) return;
                Utility.closeKeybord(mCountWorkTime);

                // Customers are fetched here only if fetchData has not delivered them yet; later
                // taps reuse the stored list.
                if (mCustomers == null || mCustomers.length() == 0) {

                    showWaitProgress("");
                    JSONObject params = new JSONObject();
                    // A page size of Integer.MAX_VALUE with page 1 asks for the whole customer
                    // list in one response.
                    Utility.optPut(params, "pageSize", Integer.MAX_VALUE);
                    Utility.optPut(params, "currentPage", 1);
                    HttpCommon.Company.fetchCompanyList(params, new HttpCommon.ResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            hideWait();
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

            private void select() {
                SelectView selectView = new SelectView(AddEditWorkActivity2.this) {
                    @Override
                    protected void onOk(JSONArray selList) {
                        // A new customer invalidates the previous contract. The contract list, its
                        // text and contractId are therefore cleared before companyId and
                        // companyName are stored.
                        if (selList.length() > 0) {
                            mContracts = new JSONArray();
                            mContractSpinner.setText("");
                            mWorkListInfo.remove("contractId");
                            JSONObject jsonObject = (JSONObject) selList.opt(0);
                            int id = jsonObject.optInt("id");
                            String name = jsonObject.optString("name");
                            Utility.optPut(mWorkListInfo, "companyId", id);
                            Utility.optPut(mWorkListInfo, "companyName", name);
                            mCustomerSpinner.setText(name);

                            // For new records only, the customer is remembered with customId -1,
                            // meaning no contract. The next new record then starts with this
                            // customer and no contract id.
                            if (!isEdit) {
                                WorkRecordPoJo lastWorkRecord = new WorkRecordPoJo();
                                lastWorkRecord.companyId = id;
                                lastWorkRecord.companyName = name;
                                lastWorkRecord.customId = -1;
                                Utility.saveWrokRecord(RECORD_KEY, lastWorkRecord);
                            }
                        }
                    }
                };
                selectView.setToolBarColorResource(R.color.work_list_header_background);
                selectView.setTitle("客户名称");
                selectView.listView.setTitleKey("name");
                selectView.listView.setDatakey("id");
                selectView.listView.setData(mCustomers);
                // Preselects the current companyId as a string, or nothing when it is absent.
                selectView.listView.setSelectedData(mWorkListInfo.optString("companyId", ""));
                selectView.open();
            }
        });



        mContractContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!canModify) return;
                Utility.closeKeybord(mCountWorkTime);
                // The contract list depends on the customer, so a missing companyId stops here
                // with a prompt.
                int companyId = mWorkListInfo.optInt("companyId", -1);
                if (companyId == -1) {
                    Toast.makeText(v.getContext(), "请选择客户", Toast.LENGTH_SHORT).show();
                    return;
                }

                JSONObject params = new JSONObject();
                Utility.optPut(params, "companyId", companyId);

                showWaitProgress("");
                // Contracts are fetched on every tap rather than taken from the contracts map, so
                // the list always matches the chosen customer.
                HttpCommon.Contract.findContractList(params, new HttpCommon.ResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        hideWait();
                        if (response.optBoolean("succ")) {
                            JSONArray resultArray = response.optJSONArray("data");
                            // mContracts is replaced even by an empty result, but only non-empty
                            // lists are cached for submit.
                            mContracts = resultArray;
                            if (mContracts == null || mContracts.length() == 0) {
                                showToast("当前客户暂无合同");
                            } else {
                                contracts.put(companyId, resultArray);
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

            private void select() {
                SelectView selectView = new SelectView(AddEditWorkActivity2.this) {

                    @Override
                    protected void onOk(JSONArray selList) {
                        if (selList.length() > 0) {
                            JSONObject jsonObject = (JSONObject) selList.opt(0);
                            int id = jsonObject.optInt("id");
                            String name = jsonObject.optString("name");
                            Utility.optPut(mWorkListInfo, "contractId", id);
                            Utility.optPut(mWorkListInfo, "contractName", name);
                            mContractSpinner.setText(name);

                            // Updates the saved record instead of replacing it, so the customer
                            // saved by the customer picker is kept. The contract id goes into
                            // customId and its name into customName.
                            if (!isEdit) {
                                WorkRecordPoJo lastWorkRecord = Utility.getLastWorkRecord(RECORD_KEY);
                                lastWorkRecord.customId = id;
                                lastWorkRecord.customName = name;
                                Utility.saveWrokRecord(RECORD_KEY, lastWorkRecord);
                            }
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
        });

        mTypeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canModify) return;
                Utility.closeKeybord(mCountWorkTime);
                SelectView selectView = new SelectView(AddEditWorkActivity2.this) {

                    @Override
                    protected void onOk(JSONArray selList) {
                        // Rebuilds the whole selection from selList: values go into taskTypeList
                        // and names into a comma-joined string. For example, names A and B give
                        // "A,B", and an empty selection clears both the text and the list.
                        StringBuilder sb = new StringBuilder();
                        JSONArray list = new JSONArray();
                        for (int i = 0; i < selList.length(); i++) {
                            JSONObject item = selList.optJSONObject(i);
                            int id = item.optInt("value");
                            list.put(id);
                            String name = item.optString("name");
                            sb.append(name).append(",");
                        }
                        if (sb.length() > 0) {
                            mWorkTypeSpinner.setText(sb.substring(0, sb.length() - 1));
                        } else {
                            mWorkTypeSpinner.setText("");
                        }
                        Utility.optPut(mWorkListInfo, "taskTypeList", list);
                    }
                };
                selectView.setToolBarColorResource(R.color.work_list_header_background);
                selectView.setTitle("工作类型");
                selectView.listView.setIsMutiSelect(true);
                selectView.listView.setTitleKey("name");
                // Entries are keyed by name, and the preselection is the comma-joined text of the
                // type field, so preselection follows names rather than values.
                selectView.listView.setDatakey("name");
                selectView.listView.setData(mWorkType);
                selectView.listView.setSelectedDatas(mWorkTypeSpinner.getText().toString());
                selectView.open();
            }
        });

        mSubmitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless checkData passes, and checkData also writes hour and
                // remark into mWorkListInfo.
                if (checkData()) {
                    showWaitProgress("");
                    final int companyId = mWorkListInfo.optInt("companyId", -1);
                    // When this customer's contracts were not fetched in this session, they are
                    // loaded now to confirm that contractId still belongs to the customer. This
                    // covers ids that came from the intent or from the saved last record.
                    if (contracts.get(companyId) == null) {
                        JSONObject params = new JSONObject();
                        Utility.optPut(params, "companyId", companyId);
                        HttpCommon.Contract.findContractList(params, new HttpCommon.ResponseHandler() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                if (response.optBoolean("succ")) {
                                    mContracts = response.optJSONArray("data");
                                    if (mContracts == null || mContracts.length() == 0) {
                                        showToast("当前客户暂无合同,请重新选择客户");
                                        hideWait();
                                        return;
                                    } else {
                                        boolean checkCon = false;
                                        // Linear scan for contractId. On a match the wait dialog
                                        // stays up through sendData, whose handler hides it.
                                        for (int i = 0; i < mContracts.length(); i++) {
                                            JSONObject item = mContracts.optJSONObject(i);
                                            if (item.optInt("id") == mWorkListInfo.optInt("contractId")) {
                                                checkCon = true;
                                                break;
                                            }
                                        }
                                        if (!checkCon) {
                                            showToast("当前客户没有此合同，请重新选择合同");
                                            hideWait();
                                            return;
                                        } else {
                                            sendData();
                                        }
                                    }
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
                    }else{
                        // Contracts fetched in this session come from the picker itself, so no
                        // extra check is made.
                        sendData();
                    }
                }
            }
        });

        mDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete applies only to existing records. It asks for confirmation, and the
                // negative button just closes the dialog.
                if (!isEdit) return;
                new AlertDialog.Builder(AddEditWorkActivity2.this).setMessage("是否删除工单")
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
        });

        // The two filters combine to allow at most one digit after the dot and at most four
        // characters, so values such as "12.5" or "1234" fit.
        mCountWorkTime.setFilters(new InputFilter[]{lengthfilter, new InputFilter.LengthFilter(4)});
        // The time handlers and the remote loading are wired last, after initData has filled
        // enterTime and leaveTime.
        initTimeZoom();
        fetchData();
    }



    @Override
    public void setStartBarColor(int color) {
        super.setStartBarColor(getResources().getColor(R.color.work_list_header_background));
    }

    private void setSubTitle(String status) {
        // An empty status hides the subtitle; otherwise the status is shown wrapped in
        // parentheses.
        if (TextUtils.isEmpty(status)) {
            viewSubTitle.setVisibility(View.GONE);
        } else {
            viewSubTitle.setText(String.format("(%s)", status));
            viewSubTitle.setVisibility(View.VISIBLE);
        }

    }

    /**
     * ACTION_STATUS_APPLIED_SUCCESS makes the screen read-only: the title switches, submit, delete
     * and the action bar hide, and canModify drops to false. Any other status shows submit, and
     * shows delete only in edit mode. The selector arrows and the text fields' focus then follow
     * canModify.
     */
    private void refreshButton(int status, String statusStr) {
        setSubTitle(statusStr);
        if (status == HttpCommon.Action.ACTION_STATUS_APPLIED_SUCCESS) {
            mTitle.setText("工单详情");
            mDeleteView.setVisibility(View.GONE);
            mSubmitView.setVisibility(View.GONE);
            mActionBar.setVisibility(View.GONE);
            canModify = false;
        } else {
            mTitle.setText(isEdit ? "编辑工单" : "添加工单");
            mDeleteView.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            mSubmitView.setVisibility(View.VISIBLE);
            mActionBar.setVisibility(View.VISIBLE);
        }
        mArrowCustomer.setVisibility(canModify ? View.VISIBLE : View.GONE);
        mArrowContract.setVisibility(canModify ? View.VISIBLE : View.GONE);
        mArrowType.setVisibility(canModify ? View.VISIBLE : View.GONE);

        mCountWorkTime.setFocusable(canModify);
        mCountWorkTime.setClickable(canModify);
        mDescEditView.setFocusable(canModify);
        mDescEditView.setClickable(canModify);
    }

    /**
     * Posts mWorkListInfo as checkData left it. On success the screen closes with result code 1;
     * on any failure it stays open and shows a retry toast.
     */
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
     * The edit path copies the record's fields into mWorkListInfo and the views, with userId taken
     * from the current login. taskTypeList is kept as tempType objects for loadOptions to convert,
     * and status defaults to -100 when the record has none.
     */
    private void initData() {
        String jsonStr = getIntent().getStringExtra(ARG_JSON_DATA);

        if (!TextUtils.isEmpty(jsonStr)) {

            JSONObject data = Utility.parseJson(jsonStr);
            Utility.optPut(mWorkListInfo, "id", data.optInt("id"));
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
            // Shows hours with at most one decimal, for example 7.50 as "7.5" and 8.0 as "8".
            mCountWorkTime.setText(new DecimalFormat("#.#").format(data.optDouble("hour")));
            mStartTimeTextView.setText(data.optString("enterTime"));
            mEndTimeTextView.setText(data.optString("leaveTime"));
            Utility.optPut(mWorkListInfo, "tempType", data.optJSONArray("taskTypeList"));
            int status = data.optInt("status", -100);
            String statusStr = data.optString("statusStr");
            refreshButton(status, statusStr);


            // Only a failed application shows the rejection reason; every other status hides that
            // row.
            if(status == HttpCommon.Action.ACTION_STATUS_APPLIED_FAILE){
                String reason = StringUtility.optJsonString(data,"reason");
                mReasonContainer.setVisibility(View.VISIBLE);
                mReasonText.setText(reason);
            }else{
                mReasonContainer.setVisibility(View.GONE);
            }

        } else {
            // Add path: the day comes from the AddDate extra, or today if it is absent. Defaults
            // are 09:30 to 17:30 with 8 hours, which matches the span checkData computes.
            Date date = new Date();
            date.setTime(getIntent().getLongExtra("AddDate", date.getTime()));
            String enterTime = Utility.dateToDateString(Utility.getCalendar(date, 9, 30).getTime(), "yyyy-MM-dd HH:mm");
            String leaveTime = Utility.dateToDateString(Utility.getCalendar(date, 17, 30).getTime(), "yyyy-MM-dd HH:mm");
            Utility.optPut(mWorkListInfo, "enterTime", enterTime);
            Utility.optPut(mWorkListInfo, "leaveTime", leaveTime);
            Utility.optPut(mWorkListInfo, "hour", 8);
            // The last customer and contract saved by the pickers prefill a new record, with -1
            // marking an id that was not saved. The stored names are shown either way.
            WorkRecordPoJo lastWorkRecord = Utility.getLastWorkRecord(RECORD_KEY);
            if (lastWorkRecord.companyId != -1)
                Utility.optPut(mWorkListInfo, "companyId", lastWorkRecord.companyId);
            if (lastWorkRecord.customId != -1)
                Utility.optPut(mWorkListInfo, "contractId", lastWorkRecord.customId);
            mCustomerSpinner.setText(lastWorkRecord.companyName);
            mContractSpinner.setText(lastWorkRecord.customName);
            mStartTimeTextView.setText(enterTime);
            mEndTimeTextView.setText(leaveTime);
            mCountWorkTime.setText("8");
            // Status -1 with no status text gives the editable add layout.
            refreshButton(-1, null);
            mReasonContainer.setVisibility(View.GONE);
        }

    }


    /**
     * Loads the customers and, when a last customer was saved, its contracts in one call. It then
     * hands off to loadOptions, whose handlers hide the wait dialog.
     */
    private void fetchData() {
        WorkRecordPoJo lastWorkRecord = Utility.getLastWorkRecord(RECORD_KEY);
        JSONObject params = new JSONObject();
        showWaitProgress("");
        if (lastWorkRecord.companyId != -1)
            Utility.optPut(params, "companyId", lastWorkRecord.companyId);
        HttpCommon.Company.fetchComAndCustomer(params, new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                mCustomers = response.optJSONArray("company");
                mContracts = response.optJSONArray("contract");
                loadOptions();
            }

            @Override
            public void onError(int statusCode, String msg) {
                super.onError(statusCode, msg);
                showToast("网络连接出错，请重试");
                hideWait();
            }
        });
    }

    /**
     * An id of -1 means the record was never saved, so there is nothing to delete.
     */
    private void deleteData() {
        int id = mWorkListInfo.optInt("id", -1);
        if (id == -1) return;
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

    /**
     * Validates in a fixed order and stops at the first problem with a toast: customer in the
     * loaded list, contract, start time, end time, hours, work types. On success it stores the
     * formatted hour and the description as remark.
     */
    private boolean checkData() {
        int companyId = mWorkListInfo.optInt("companyId", -1);
        if (companyId != -1) {
            boolean checkCom = false;
            // A null customer list means no customer can match, so this check fails until the list
            // is loaded.
            for (int i = 0; mCustomers != null && i < mCustomers.length(); i++) {
                JSONObject item = mCustomers.optJSONObject(i);
                if (companyId == item.optInt("id")) {
                    checkCom = true;
                    break;
                }
            }
            if (!checkCom) {
                showToast("您选择的客户不在列表中,请重试");
                return false;
            }
        } else {
            showToast("请选择客户");
            return false;
        }

        if (mWorkListInfo.optInt("contractId", -1) == -1) {
            showToast("请选择合同");
            return false;
        }

        if (TextUtils.isEmpty(mWorkListInfo.optString("enterTime"))) {
            showToast("请选择开始时间");
            return false;
        }
        if (TextUtils.isEmpty(mWorkListInfo.optString("leaveTime"))) {
            showToast("请选择结束时间");
            return false;
        }

        // An empty field or a lone "." makes Double.valueOf throw, which is caught below as the
        // empty-hours case.
        String workTime = mCountWorkTime.getText().toString();
        try {
            Double enteredHours = Double.valueOf(workTime);
            Date leaveDate = Utility.stringDateToDate(mWorkListInfo.optString("leaveTime"), "yyyy-MM-dd HH:mm");
            Date enterDate = Utility.stringDateToDate(mWorkListInfo.optString("enterTime"), "yyyy-MM-dd HH:mm");
            // The hours between start and end, e.g. 09:30 to 17:30 gives 8.0.
            double spanHours = (leaveDate.getTime() - enterDate.getTime()) / (double) (1000 * 60 * 60);
            if (spanHours < 0) {
                showToast("开始时间不能晚于结束时间");
                return false;
            }
            if (enteredHours <= 0) {
                showToast("累计工时有误");
                return false;
            }
            // Hours may not exceed 24, nor the start-to-end span by more than 0.1. With 09:30 to
            // 17:30 (8.0 hours), an entry of 8.5 is rejected while 8 passes.
            if (enteredHours > 24 || (enteredHours - spanHours > 0.1)) {
                showToast("工时超出上班时间,加班工时请到加班模块填写加班申请");
                return false;
            }
            // hour is stored as a formatted string, so 7.96 becomes "8" and 7.94 becomes "7.9".
            Utility.optPut(mWorkListInfo, "hour", new DecimalFormat("#.#").format(enteredHours));
        } catch (NumberFormatException e) {
            showToast("累计工时不能为空");
            return false;
        }

        // taskTypeList is set by the type picker or by loadOptions from tempType. An edit record
        // whose types have not loaded yet fails here.
        JSONArray taskTypeList = mWorkListInfo.optJSONArray("taskTypeList");
        if (taskTypeList == null || taskTypeList.length() == 0) {
            showToast("请选择工作类型");
            return false;
        }
        Utility.optPut(mWorkListInfo, "remark", mDescEditView.getText().toString());
        return true;

    }

    /**
     * Recomputes the hours between enterTime and leaveTime and writes them to the hour field,
     * truncated to one decimal.
     */
    private void setWorkTime() {
        Calendar c = Calendar.getInstance();
        c.setTime(Utility.stringDateToDate(mWorkListInfo.optString("enterTime"), "yyyy-MM-dd HH:mm"));
        Calendar ec = Calendar.getInstance();
        ec.setTime(Utility.stringDateToDate(mWorkListInfo.optString("leaveTime"), "yyyy-MM-dd HH:mm"));
        double dms = 0;
        // An end of 23:59 counts as midnight by adding one minute, so 09:30 to 23:59 gives 14.5
        // hours.
        if (ec.get(Calendar.HOUR_OF_DAY) == 23 && ec.get(Calendar.MINUTE) == 59) {
            dms = 60 * 1000;
        }
        double hours = (ec.getTimeInMillis() + dms - c.getTimeInMillis()) / (60 * 60 * 1000);
        // Truncates rather than rounds: 09:30 to 17:45 is 8.25 hours, 82.5 floors to 82, and the
        // field shows "8.2".
        mCountWorkTime.setText(new DecimalFormat("#.#").format(Math.floor(hours * 10) / 10));
    }

    /**
     * One shared listener serves both time fields and tells them apart by view id.
     */
    private void initTimeZoom() {
        TimeClick timeClick = new TimeClick();
        mStartTimeTextView.setOnClickListener(timeClick);
        mEndTimeTextView.setOnClickListener(timeClick);
    }

    /**
     * Opens a date-time picker for the tapped start or end field. On confirm it updates
     * mWorkListInfo, the field text and the hour total.
     */
    private class TimeClick implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            if (!canModify) return;
            final TextView timeView = (TextView) v;

            // The picker starts at today 09:30 when the field holds the placeholder, is empty or
            // cannot be parsed; otherwise it starts at the shown time.
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.set(Calendar.HOUR_OF_DAY, 9);
            calendar.set(Calendar.MINUTE, 30);
            String time = "";
            final DateFormat format = new SimpleDateFormat(TIME_TEMP);

            if ("---- ----".equalsIgnoreCase(timeView.getText().toString())) {
                time = "";
            } else {
                time = timeView.getText().toString();
            }

            if (!StringUtility.isEmpty(time)) {
                try {
                    calendar.setTime(format.parse(time));
                } catch (ParseException e) {

                }
            }

            DateTimePickDialog timePickDialog = new DateTimePickDialog(AddEditWorkActivity2.this, calendar);
            // The end picker is locked to the start date: year, month and day are copied from
            // enterTime and date selection is disabled, so only the time can change.
            if (v.getId() == R.id.work_list_end_time) {
                String enterTime = mWorkListInfo.optString("enterTime");
                if (!TextUtils.isEmpty(enterTime)) {
                    try {
                        Date parse = format.parse(enterTime);
                        Calendar startTime = GregorianCalendar.getInstance();
                        startTime.setTime(parse);
                        calendar.set(Calendar.YEAR, startTime.get(Calendar.YEAR));
                        calendar.set(Calendar.MONTH, startTime.get(Calendar.MONTH));
                        calendar.set(Calendar.DAY_OF_MONTH, startTime.get(Calendar.DAY_OF_MONTH));

                    } catch (ParseException e) {

                    }
                }
                timePickDialog.setDatePickerEnable(false);
            }
            timePickDialog.dateTimePicKDialog(null, new P1CallBack() {
                @Override
                public void p1(Object obj) {
                    if (obj != null) {
                        GregorianCalendar date = (GregorianCalendar) obj;
                        String time = format.format(date.getTime());
                        switch (v.getId()) {
                            case R.id.work_list_start_time:
                                Calendar startC = Calendar.getInstance();
                                startC.setTime(date.getTime());
                                Calendar endC = Calendar.getInstance();
                                endC.setTime(Utility.stringDateToDate(mWorkListInfo.optString("leaveTime"), "yyyy-MM-dd HH:mm"));

                                // If the current end falls on a different day from the new start,
                                // the end moves to that day at 17:30 and is saved first.
                                // setWorkTime below then measures within one day.
                                if (startC.get(Calendar.YEAR) != endC.get(Calendar.YEAR) || startC.get(Calendar.MONTH) != endC.get(Calendar.MONTH) || startC.get(Calendar.DATE) != endC.get(Calendar.DATE)) {//开始日期 结束日期不是同一天的话
                                    endC.set(Calendar.YEAR, startC.get(Calendar.YEAR));
                                    endC.set(Calendar.MONTH, startC.get(Calendar.MONTH));
                                    endC.set(Calendar.DATE, startC.get(Calendar.DATE));//将开始的年月日赋值给结束
                                    endC.set(Calendar.HOUR_OF_DAY, 17);
                                    endC.set(Calendar.MINUTE, 30);
                                    String endTime = Utility.dateToDateString(endC.getTime(), "yyyy-MM-dd HH:mm");
                                    mEndTimeTextView.setText(endTime);
                                    Utility.optPut(mWorkListInfo, "leaveTime", endTime);
                                }

                                // This is only a warning; the start time is saved even when it is
                                // after the end, and checkData later rejects the negative span.
                                if (endC.before(startC)) {
                                    Toast.makeText(getApplicationContext(), "开始时间不能晚于结束时间", Toast.LENGTH_SHORT).show();
                                }
                                Utility.optPut(mWorkListInfo, "enterTime", time);
                                setWorkTime();
                                break;
                            case R.id.work_list_end_time:
                                Calendar c = Calendar.getInstance();
                                c.setTime(Utility.stringDateToDate(mWorkListInfo.optString("enterTime"), "yyyy-MM-dd HH:mm"));
                                Calendar ec = Calendar.getInstance();
                                ec.setTime(date.getTime());
                                // As with the start, an end before the start triggers a warning
                                // but is still saved.
                                if (ec.before(c)) {
                                    Toast.makeText(getApplicationContext(), "结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
                                }
                                Utility.optPut(mWorkListInfo, "leaveTime", time);
                                setWorkTime();
                                break;
                        }
                        // The tapped field shows the new time only after mWorkListInfo holds it
                        // and setWorkTime has run.
                        timeView.setText(time);
                    }
                }
            });
        }
    }

    /**
     * Fetches the work-type dictionary only while mWorkType is empty. It then converts an edit
     * record's tempType objects into a taskTypeList of values and a comma-joined name list for the
     * type field.
     */
    private void loadOptions() {
        if (mWorkType == null || mWorkType.length() == 0) {

            HttpCommon.Dictionary.getDictionaryDetails(new HttpCommon.ResponseHandler() {
                @Override
                public void onFailure(String responseString) {
                    Toast.makeText(AddEditWorkActivity2.this, responseString, Toast.LENGTH_SHORT).show();
                    hideWait();
                }

                @Override
                public void onSuccess(JSONObject response) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        mWorkType = data.optJSONArray("TASK_TYPE");
                    }

                    // tempType exists only for edit records and is removed once converted. For
                    // example, entries {name A, value 1} and {name B, value 2} give taskTypeList
                    // [1,2] and text "A,B".
                    JSONArray typeList = mWorkListInfo.optJSONArray("tempType");
                    if (typeList != null && typeList.length() > 0) {
                        StringBuilder sb = new StringBuilder();
                        JSONArray typeValue = new JSONArray();
                        for (int i = 0; i < typeList.length(); i++) {
                            JSONObject type = typeList.optJSONObject(i);
                            String typeName = type.optString("name");
                            sb.append(typeName).append(",");
                            int value = type.optInt("value");
                            typeValue.put(value);
                        }

                        mWorkListInfo.remove("tempType");
                        Utility.optPut(mWorkListInfo, "taskTypeList", typeValue);
                        mWorkTypeSpinner.setText(sb.substring(0, sb.length() - 1));
                    }
                    hideWait();
                }
            });
        }

    }

    /**
     * Holds a row's views in that view's tag, so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        public TextView textView;
        public ImageView imageView;
    }

    /**
     * Multi-select spinner adapter. Each row shows its displayKey text with a checked or unchecked
     * icon, depending on whether the row's value key is in the spinner's multi mapping.
     */
    public class CustomMultiSpinnerAdapter extends MaterialSpinnerBaseAdapter {

        private String    displayKey = "";
        private JSONArray items;
        private MaterialSpinner materialSpinner;

        public CustomMultiSpinnerAdapter(Context context, JSONArray items, String displayKey) {
            super(context);
            this.items = items;
            this.displayKey = displayKey;
        }

        public void setMaterialSpinner(MaterialSpinner materialSpinner) {
            this.materialSpinner = materialSpinner;
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup parent) {

            if (contentView == null) {
                contentView = View.inflate(parent.getContext(), R.layout.work_list_mult_select_item, null);
                TextView textView = (TextView) contentView.findViewById(R.id.tv_tinted_spinner);
                // Layout direction is read only on API 17 and above; right-to-left layouts get
                // right-to-left text.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Configuration configuration = parent.getContext().getResources().getConfiguration();
                    if (configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        textView.setTextDirection(View.TEXT_DIRECTION_RTL);
                    }
                }
                AddEditWorkActivity2.ViewHolder viewHolder = new AddEditWorkActivity2.ViewHolder();
                viewHolder.textView = textView;
                viewHolder.imageView = (ImageView) contentView.findViewById(R.id.mult_select_list_icon);
                contentView.setTag(viewHolder);
            }

            AddEditWorkActivity2.ViewHolder viewHolder = (AddEditWorkActivity2.ViewHolder) contentView.getTag();
            TextView textView = viewHolder.textView;
            ImageView imageView = viewHolder.imageView;
            JSONObject dicValue = items.optJSONObject(position);
            textView.setText(dicValue.optString(displayKey));

            // Without a spinner set, the icon is left as inflated or as last recycled.
            if(materialSpinner!=null){
                HashMap<Integer, String> multiMapping = materialSpinner.getMultiMapping();
                if(multiMapping.containsKey(dicValue.optInt("value"))){
                    imageView.setImageResource(R.mipmap.order_check1);
                }else{
                    imageView.setImageResource(R.mipmap.order_check0);
                }
            }
            return contentView;
        }

        @Override
        public int getCount() {
            return items.length();
        }

        @Override
        public String getItem(int index) {
            return items.optJSONObject(index).optString(displayKey);
        }

        @Override
        public String get(int position) {
            return items.optJSONObject(position).optString(displayKey);
        }

        /**
         * Toggles the row: its value is removed from the mapping if present, otherwise added with
         * its name. setMaterialSpinner must be called first, because the mapping is read without a
         * null check, and the redraw then updates the icons.
         */
        @Override
        public void notifyItemSelected(int index) {
            super.notifyItemSelected(index);

            JSONObject dicValue = items.optJSONObject(index);
            int typeValue = dicValue.optInt("value");
            HashMap<Integer, String> multiMapping = materialSpinner.getMultiMapping();
            if (multiMapping.containsKey(typeValue)) {
                multiMapping.remove(typeValue);
            } else {
                multiMapping.put(typeValue, dicValue.optString("name"));
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Single-select spinner adapter. Rows show displayKey; once the spinner has a selection, the
     * selected row gets the selected color and the others the unselected color.
     */
    public class CustomSpinnerAdapter extends MaterialSpinnerBaseAdapter{

        private String    displayKey = "";
        private JSONArray items;
        private  MaterialSpinner spinner;

        public CustomSpinnerAdapter(Context context,JSONArray items,String displayKey){
            super(context);
            this.items = items;
            this.displayKey = displayKey;
        }

        public void setSpinner(MaterialSpinner spinner){
            this.spinner = spinner;
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup parent) {
            Context context = parent.getContext();
            TextView textView;
            if (contentView == null) {
                contentView = View.inflate(context, R.layout.work_list_select_item, null);
                textView = (TextView) contentView.findViewById(R.id.tv_tinted_spinner);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Configuration configuration = context.getResources().getConfiguration();
                    if (configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        textView.setTextDirection(View.TEXT_DIRECTION_RTL);
                    }
                }
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.textView = textView;
                contentView.setTag(viewHolder);
            } else {
                textView = ((ViewHolder) contentView.getTag()).textView;
            }

            JSONObject dicValue = items.optJSONObject(position);
            textView.setText(dicValue.optString(displayKey));

            if(spinner!=null){
                // Index -1 means nothing has been chosen yet, so row backgrounds are left
                // unchanged.
                if(spinner.getSelectedIndex()!=-1){
                    textView.setBackgroundColor(context.getResources().
                            getColor(spinner.getSelectedIndex() == position?R.color.work_list_item_selected:R.color.work_list_item_un_selected));
                }
            }
            return contentView;
        }

        @Override
        public int getCount() {
            return items.length();
        }

        @Override
        public String getItem(int index) {
            return items.optJSONObject(index).optString(displayKey);
        }

        @Override
        public String get(int position) {
            return items.optJSONObject(position).optString(displayKey);
        }
    }

}
