/*
 * Shows one overtime application, passed in as a JSON string extra, so the user can confirm the
 * overtime actually worked. onCreate copies the predicted start and finish into editable
 * exact-time fields and builds row descriptors in mJsonArray. It hands both to
 * RecyclerViewAdapter, whose position 0 is always a summary card and whose later positions map
 * one-to-one onto those rows. Holders edit the shared JSON object mDate in place and re-bind their
 * item. The right button runs checkApplyDate, which copies the validated subset into mDateApply
 * before the confirm dialog opens, while the allowance-type choices arrive asynchronously from
 * updateOptions.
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
import android.util.Log;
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

public class OverTimeApplyConfirm extends BaseActivity {
    public static final String TAG = OverTimeApplyConfirm.class.getName();

    /**
     * Keys under which mDate holds the actual times being edited, as "yyyy-MM-dd HH:mm" strings.
     * onCreate seeds them from predictStartTime and predictFinishTime, and TimeHolder and
     * checkApplyDate read and write them.
     */
    public static final String EXACT_START_TIME = "exactStartTime";
    public static final String EXACT_FINISH_TIME = "exactFinishTime";

    /**
     * ALLOWANCE_TYPE is the dictionary type requested in updateOptions and the key of the returned
     * array inside data. KEY_ALLOWANCE_TYPE is where mDate and mDateApply keep the chosen numeric
     * value.
     */
    public static final String ALLOWANCE_TYPE = "ALLOWANCE_TYPE";
    public static final String KEY_ALLOWANCE_TYPE = "allowanceType";

    private static final String KEY_APPLICANT = "applicant";
    private static final String KEY_APPROVER = "approver";
    public static final  String KEY_CONTRACT_ID = "contractId";
    public static final String KEY_REMARK = "remark";

    /**
     * Keys of each row descriptor built in initRowDate: the label, the mDate key the row edits,
     * the view type, and whether the row accepts clicks.
     */
    private static final String TITLE = "title";
    private static final String VALUE_KEY = "valueKey";
    private static final String TYPE = "type";
    private static final String READ_ONLY = "readOnly";

    /**
     * View types returned by getItemViewType. The first three come from a row's TYPE entry, while
     * TYPE_SUMMARY is used only for adapter position 0 and never appears in a row descriptor.
     */
    private static final int TYPE_SELECT_TIME = 0;
    private static final int TYPE_SELECT_DICTIONARY = 1;
    private static final int TYPE_SELECT_TEXT = 2;
    private static final int TYPE_SUMMARY= 3;

    @Bind(R.id.over_time_delete_button)
    ImageView mDeleteButton;
    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout mRefresh;
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.over_time_title)
    TextView mTitleTextView;
    @Bind(R.id.over_time_sub_title)
    TextView mSubTitleTextView;
    @Bind(R.id.over_time_back_layout)
    View mBackButton;
    @Bind(R.id.over_time_right_button)
    ImageView mRightButton;
    /**
     * Created in onCreate and also handed to the confirm dialog through setAdapter.
     */
    private RecyclerViewAdapter mAdapter;

    /**
     * Row descriptors in display order. initRowDate appends to this array, so it is filled once in
     * onCreate before the adapter takes the same instance.
     */
    private JSONArray mJsonArray = new JSONArray();

    /**
     * Shows the delete button only when userId equals the logged-in user and status is 0, 1 or 2.
     * It then appends three rows: the time row, the allowance-type selector and the remark editor.
     * A fourth, read-only row showing examineComment is added only when status is 5.
     */
    private void initRowDate(int status, int auditorId, int userId) {
        if ((userId == Utility.getLoginInfo().getUserId()) && (status == 0 || status == 1
                || status == 2)) {
            mDeleteButton.setVisibility(View.VISIBLE);
        } else {
            mDeleteButton.setVisibility(View.INVISIBLE);
        }
        // The time row's READ_ONLY flag does not govern its clicks: TimeHolder wires its own
        // listeners, and onBindViewHolder consults READ_ONLY only for MyHolder rows.
        JSONObject timeRow = new JSONObject();
        Utility.optPut(timeRow,TITLE,"计划时间");
        Utility.optPut(timeRow,TYPE,TYPE_SELECT_TIME);
        Utility.optPut(timeRow, READ_ONLY, true);
        mJsonArray.put(timeRow);
        JSONObject typeRow = new JSONObject();
        Utility.optPut(typeRow,TITLE, "类型");
        Utility.optPut(typeRow,VALUE_KEY, KEY_ALLOWANCE_TYPE);
        Utility.optPut(typeRow, TYPE, TYPE_SELECT_DICTIONARY);
        Utility.optPut(typeRow, READ_ONLY, false);
        mJsonArray.put(typeRow);
        JSONObject remarkRow = new JSONObject();
        Utility.optPut(remarkRow,TITLE, "加班情况");
        Utility.optPut(remarkRow,VALUE_KEY, KEY_REMARK);
        Utility.optPut(remarkRow, TYPE, TYPE_SELECT_TEXT);
        Utility.optPut(remarkRow, READ_ONLY, false);
        mJsonArray.put(remarkRow);
        if(status == 5){
            JSONObject commentRow = new JSONObject();
            Utility.optPut(commentRow, TITLE, "审核意见");
            Utility.optPut(commentRow, VALUE_KEY, "examineComment");
            Utility.optPut(commentRow, TYPE, TYPE_SELECT_TEXT);
            Utility.optPut(commentRow, READ_ONLY, true);
            mJsonArray.put(commentRow);
        }
    }

    /**
     * An empty or null status hides the subtitle. Otherwise the text is wrapped in parentheses, so
     * "X" shows as "(X)".
     */
    private void setSubTitle(String status){
        if(TextUtils.isEmpty(status)){
            mSubTitleTextView.setVisibility(View.GONE);
        }else {
            mSubTitleTextView.setText(String.format("(%s)",status));
            mSubTitleTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must follow setContentView, because it looks up the @Bind views in the
        // inflated layout.
        setContentView(R.layout.activity_over_time_confirm);
        ButterKnife.bind(this);
        JSONObject objectJSON = new JSONObject();
        try {
            // The extra must be a JSON object string. On a parse error the catch leaves objectJSON
            // as the empty object, so every optInt below yields 0 and every optString yields an
            // empty string.
            objectJSON = new JSONObject(getIntent().getStringExtra("OverTimeApplyInfo"));
            // The exact times start as copies of the predicted times and the remark starts empty.
            // The allowance type is put as null, so checkApplyDate finds no int under that key and
            // reads -1 until a type is picked.
            Utility.optPut(objectJSON, EXACT_START_TIME, objectJSON.optString("predictStartTime"));
            Utility.optPut(objectJSON, EXACT_FINISH_TIME, objectJSON.optString("predictFinishTime"));
            Utility.optPut(objectJSON, KEY_REMARK, "");
            Utility.optPut(objectJSON, KEY_ALLOWANCE_TYPE, null);
        }catch (JSONException e){
        }
        // Missing fields read as 0. These finals are captured by the delete listener below.
        final int id = objectJSON.optInt("id");
        final int applyStatus = objectJSON.optInt("status");
        final String applyStatusText = objectJSON.optString("statusStr");
        final int auditorId = objectJSON.optInt("auditorId");
        final int userId = objectJSON.optInt("userId");
        initRowDate(applyStatus, auditorId, userId);
        setSubTitle(applyStatusText);
        // The adapter takes the same mJsonArray and objectJSON instances, so edits made through
        // its holders land in objectJSON.
        mAdapter = new RecyclerViewAdapter(this);
        mAdapter.setRowsDate(mJsonArray);
        mAdapter.setApplyInfo(objectJSON);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateOptions();
            }
        });
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkApplyDate shows its own toast on failure, so nothing else is done here when
                // it returns false.
                if (mAdapter.checkApplyDate()) {
                    OverTimeApplyConfirmDialog dialog = new OverTimeApplyConfirmDialog();
                    dialog.setTitle("加班确定");
                    dialog.setAdapter(mAdapter);
                    dialog.show(getSupportFragmentManager(), null);
                }
            }
        });
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeats the visibility rule from initRowDate on the captured values, so the
                // delete dialog opens only for the owner while status is 0, 1 or 2.
                if ((userId == Utility.getLoginInfo().getUserId()) && (applyStatus == 0
                        || applyStatus == 1 || applyStatus == 2)) {
                    OverTimeApplyConfirmDeleteDialog dialog = new OverTimeApplyConfirmDeleteDialog();
                    dialog.setTitle("删除");
                    dialog.setId(id);
                    dialog.show(getSupportFragmentManager(), null);
                }
            }
        });
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Loads the allowance-type choices once on start; pull-to-refresh repeats the same
        // request.
        updateOptions();
    }

    /**
     * Ignores colorResId and always passes the overtime header background colour to the base
     * class.
     */
    @Override
    public void setStartBarColor(int colorResId) {
        super.setStartBarColor(getResources().getColor(R.color.over_time_header_background));
    }

    private void updateOptions() {
        // Turns the spinner on for the initial load. When a swipe triggers the load, the layout is
        // already refreshing, so it is not set again.
        if(!mRefresh.isRefreshing()){
            mRefresh.setRefreshing(true);
        }
        HttpCommon.Dictionary.getDictionaryByType(
                new HttpCommon.ResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // Both callbacks stop the spinner first, so a failed load does not leave
                        // it running.
                        mRefresh.setRefreshing(false);
                        if (response != null && response.optBoolean("succ")) {
                            // The choices are read from data.ALLOWANCE_TYPE and kept in the
                            // adapter for the type selector; notifyDataSetChanged then re-binds
                            // every item.
                            JSONArray typeArray = response.optJSONObject("data").optJSONArray(ALLOWANCE_TYPE);
                            mAdapter.setTypeDate(typeArray);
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
                }, ALLOWANCE_TYPE);
    }

    /**
     * Adapter over one summary item followed by one item per row descriptor. Every holder reads
     * and writes mDate, the application object, and checkApplyDate distils it into mDateApply.
     */
    public static class RecyclerViewAdapter extends RecyclerView.Adapter {
        private JSONArray mRowJsonArray ;
        private Activity mActivity;
        /**
         * Application JSON shown and edited by every holder; setApplyInfo replaces it wholesale.
         */
        private JSONObject mDate = new JSONObject();
        /**
         * Validated subset filled by checkApplyDate and returned by getApplyOverTimeDate. Entries
         * written by an earlier failed check stay in it.
         */
        private JSONObject mDateApply  = new JSONObject();
        /**
         * Allowance-type options from updateOptions, used by the dictionary selector. This stays
         * null until that request succeeds.
         */
        private JSONArray mTypeJsonArray ;

        public RecyclerViewAdapter(Activity activity) {
            this.mActivity = activity;
        }

        /**
         * A null array is ignored, so any previous rows stay in place.
         */
        public void setRowsDate(JSONArray date) {
            if (date != null) {
                this.mRowJsonArray = date;
            }
        }

        public void setApplyInfo(JSONObject date){
               this.mDate = date;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case TYPE_SELECT_TEXT:
                case TYPE_SELECT_DICTIONARY:
                    holder = new MyHolder(View.inflate(parent.getContext(), R.layout.list_item_over_time_applicat, null));
                    break;
                case TYPE_SELECT_TIME:
                    holder = new TimeHolder(View.inflate(parent.getContext(), R.layout.list_item_over_time, null));
                    break;
                case TYPE_SUMMARY:
                    holder = new OverTimeSummaryHolder(View.inflate(parent.getContext(), R.layout.over_time_confirm_item, null));
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Adapter position 0 is the summary card, so row descriptor i sits at position i + 1.
            // fixIndex is used only for MyHolder rows.
            final int fixIndex = position- 1;
            if (holder instanceof MyHolder) {
                final JSONObject jsonObject = mRowJsonArray.optJSONObject(fixIndex);
                MyHolder myHolder = (MyHolder) holder;
                final boolean isReadOnly = jsonObject.optBoolean(READ_ONLY);
                myHolder.mArrowTextView.setVisibility(isReadOnly ? View.INVISIBLE : View.VISIBLE);
                // Restores the arrow colour captured when the holder was created, because a
                // recycled holder may still carry the colour set for the examineComment row below.
                myHolder.mArrowTextView.setTextColor(myHolder.mArrowDefaultColors);
                myHolder.mTitleTextView.setText(jsonObject.optString(TITLE));
                String key = jsonObject.optString(VALUE_KEY);
                // The displayed value depends on the row's key. Remark shows the stored text with
                // a hint, the allowance type shows valueName written by the selector rather than
                // the numeric value, and examineComment shows the stored comment.
                if (key.equalsIgnoreCase(KEY_REMARK)) {
                    myHolder.mValueTextView.setHint("加班情况");
                    myHolder.mValueTextView.setText(mDate.optString(KEY_REMARK, ""));
                } else if (key.equalsIgnoreCase(KEY_ALLOWANCE_TYPE)) {
                    myHolder.mValueTextView.setText(mDate.optString("valueName", ""));
                }else if(key.equalsIgnoreCase("examineComment")){
                    myHolder.mValueTextView.setText(mDate.optString(key, ""));
                    myHolder.mArrowTextView.setTextColor(mActivity.getResources().getColor(R.color.read));
                }
                // Read-only rows get no click listener, which also clears a listener left behind
                // by a recycled editable row.
                myHolder.itemView.setOnClickListener(isReadOnly ? null : myHolder);

            } else if (holder instanceof TimeHolder) {
                   final TimeHolder timeHolder = (TimeHolder)holder;
                timeHolder.mTile.setText("实际时间");
                   // Both exact times pass through Utility.dateStringFormat with the same input
                   // and output pattern. The notice logic below runs only when both results are
                   // non-empty.
                   String start = Utility.dateStringFormat(
                           mDate.optString(EXACT_START_TIME),"yyyy-MM-dd HH:mm","yyyy-MM-dd HH:mm");
                   timeHolder.mStartTime.setText(start);
                   String end = Utility.dateStringFormat(
                           mDate.optString(EXACT_FINISH_TIME),"yyyy-MM-dd HH:mm","yyyy-MM-dd HH:mm");
                   timeHolder.mEndTime.setText(end);
                   if(!StringUtility.isEmpty(start) && !StringUtility.isEmpty(end)) {
                   long d = Utility.stringDateToDate(start, "yyyy-MM-dd HH:mm").getTime();
                   long d1 = Utility.stringDateToDate(end, "yyyy-MM-dd HH:mm").getTime();
                   // Compares the two times in milliseconds. An end before the start shows one
                   // warning, a span under 7,200,000 ms (two hours) shows the other, and anything
                   // else hides the notice. For example, 19:00 to 20:30 is 5,400,000 ms, so the
                   // two-hour notice appears; 18:00 to 21:00 is 10,800,000 ms, so the notice is
                   // hidden.
                   if (d1 < d) {
                       timeHolder.mNotice.setText("提醒：加班结束时间不得早于开始时间");
                       timeHolder.mNotice.setVisibility(View.VISIBLE);
                    }else if(d1-d < 7200000) {
                       timeHolder.mNotice.setText("提醒：工作日18:00~22:00期间加班时间>=2小时才计算");
                       timeHolder.mNotice.setVisibility(View.VISIBLE);
                   }else{
                       timeHolder.mNotice.setVisibility(View.GONE);
                   }
               }
            }else if(holder instanceof OverTimeSummaryHolder){
                OverTimeSummaryHolder summaryHolder = (OverTimeSummaryHolder)holder;
                // The summary card shows the predicted times, not the edited exact ones. They are
                // reformatted to "MM-dd HH:mm" and joined as start~finish.
                summaryHolder.mProjectTextView.setText(mDate.optString("contractName"));
                summaryHolder.mReasonTextView.setText(mDate.optString("reason"));
                // 获取各个时间
                String predictStartTime = Utility.dateStringFormat(
                        mDate.optString("predictStartTime"),"yyyy-MM-dd HH:mm","MM-dd HH:mm");
                String predictFinishTime = Utility.dateStringFormat(
                        mDate.optString("predictFinishTime"),"yyyy-MM-dd HH:mm","MM-dd HH:mm");
                summaryHolder.mDateTextView.setText(predictStartTime + "~" + predictFinishTime);
                summaryHolder.mTypeTextView.setText(mDate.optString("typeStr"));
            }
        }

        @Override
        public int getItemCount() {
            // There is one item more than the number of row descriptors, for the summary at
            // position 0. Before setRowsDate the list is empty; with three rows, positions 0 to 3
            // exist.
            return mRowJsonArray == null ? 0 : mRowJsonArray.length() + 1;
        }


        @Override
        public int getItemViewType(int position) {
            // Position 0 is always TYPE_SUMMARY. Any other position uses the TYPE of descriptor
            // position - 1, so position 1 reads row 0, the time row, and gives TYPE_SELECT_TIME.
            return position==0?TYPE_SUMMARY:mRowJsonArray.optJSONObject(position - 1).optInt(TYPE);
        }

        public void setTypeDate(JSONArray date) {
            this.mTypeJsonArray = date;
        }

        /**
         * Holder for text and dictionary rows. It is its own click listener, which
         * onBindViewHolder attaches only for editable rows.
         */
        class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            @Bind(R.id.list_item_over_time_title)
            TextView mTitleTextView;
            @Bind(R.id.list_item_over_time_value)
            TextView mValueTextView;
            @Bind(R.id.list_item_over_time_arrow)
            TextView mArrowTextView;
            final ColorStateList mArrowDefaultColors;

            public MyHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // The arrow's starting colours are kept so onBindViewHolder can undo the
                // examineComment colour when the holder is reused.
                mArrowDefaultColors = mArrowTextView.getTextColors();
            }

            @Override
            public void onClick(View v) {
                // The descriptor is looked up from the current adapter position minus the summary
                // slot, so the click acts on whichever row this holder shows now.
                final JSONObject object = mRowJsonArray.optJSONObject(getAdapterPosition()-1);
                final String key = object.optString(VALUE_KEY);
                final int type = object.optInt(TYPE);
                switch (type) {
                    case TYPE_SELECT_DICTIONARY:
                        SelectView selectView = new SelectView((BaseActivity) mActivity) {
                            @Override
                            protected void onOk(JSONArray selList) {
                                // Only the first selected entry is used: its value is stored as
                                // the allowance type and its name under valueName for display. An
                                // empty selection changes nothing but still re-binds the item.
                                if (selList.length() > 0) {
                                    if (key.equals(KEY_ALLOWANCE_TYPE)) {
                                        JSONObject opt = (JSONObject) selList.opt(0);
                                        Utility.optPut(mDate, key, opt.optInt("value"));
                                        Utility.optPut(mDate, "valueName", opt.optString("name"));
                                    }
                                }
                                notifyItemChanged(getAdapterPosition());
                            }
                        };
                        selectView.setToolBarColorResource(R.color.over_time_header_background);
                        selectView.setTitle(object.optString(TITLE));
                        selectView.listView.setTitleKey("name");
                        // The selector lists options by name and preselects the one whose name
                        // matches the current valueName.
                        if (key.equals(KEY_ALLOWANCE_TYPE)) {
                            selectView.listView.setDatakey("name");
                            selectView.listView.setData(mTypeJsonArray);
                            selectView.listView.setSelectedData(mDate.optString("valueName", ""));
                        }
                        selectView.open();
                        break;
                    case TYPE_SELECT_TEXT:
                        TextEditView editView = new TextEditView((BaseActivity) mActivity) {
                            @Override
                            protected void onOk(String text) {
                                // The edited text replaces the value under the row's key in mDate,
                                // and the row then re-binds to show it.
                                Utility.optPut(mDate, key, text);
                                notifyItemChanged(getAdapterPosition());
                            }
                        };
                        editView.setToolBarColorResource(R.color.over_time_header_background);
                        editView.setTitle(object.optString(TITLE));
                        editView.setText(mDate.optString(key, ""));
                        editView.open();
                        break;
                }

            }
        }

        /**
         * Holder for the time row. Its start and end fields open a date-time picker and write the
         * result back into mDate.
         */
        class TimeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            @Bind(R.id.list_item_over_time_start_value)
            TextView mStartTime;
            @Bind(R.id.list_item_over_time_end_value)
            TextView mEndTime;
            @Bind(R.id.list_item_over_time_title)
            TextView mTile;
            @Bind(R.id.over_time_notice)
            TextView mNotice;

            public TimeHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                mEndTime.setOnClickListener(this);
                mStartTime.setOnClickListener(this);
            }
            @Override
            public void onClick(final View v) {
                // The picker opens at the field's current exact time. If that time is empty or
                // fails to parse, the calendar keeps the current time.
                GregorianCalendar calendar = new GregorianCalendar();
                final DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String time = "";
                switch (v.getId()){
                    case R.id.list_item_over_time_start_value:
                        time = mDate.optString(EXACT_START_TIME);
                        break;
                    case R.id.list_item_over_time_end_value:
                        time = mDate.optString(EXACT_FINISH_TIME);
                        break;
                }
                if(!StringUtility.isEmpty(time)){
                    try {
                        calendar.setTime(format.parse(time));
                    } catch (ParseException e) {}
                }
                DateTimePickDialog dlgDateTimePick = new DateTimePickDialog(mActivity,calendar);
                dlgDateTimePick.dateTimePicKDialog(null, new P1CallBack() {
                    @Override
                    public void p1(Object param) {
                        // A null result leaves mDate unchanged.
                        if(param != null){
                            GregorianCalendar date = (GregorianCalendar)param;
                            boolean check = false;
                            switch (v.getId()) {
                                case R.id.list_item_over_time_start_value:
                                    try {
                                        long preTime = format.parse(mDate.optString("predictStartTime")).getTime();
                                        // A pick that differs from the predicted time by 4 hours
                                        // (14,400,000 ms) or more, in either direction, raises a
                                        // tip dialog, and the new time is stored either way. For
                                        // instance, a predicted start of 18:00 picked as 22:30 is
                                        // 4.5 hours off and triggers the tip. If the predicted
                                        // time does not parse, only a log entry is written and no
                                        // tip appears.
                                        if(Math.abs(date.getTimeInMillis() - preTime) >= 4*60*60*1000){
                                             check = true;
                                        }
                                    } catch (ParseException pe) {
                                        Log.e(TAG, "时间格式出错", pe);
                                    }
                                    // Stored in the same "yyyy-MM-dd HH:mm" form that
                                    // checkApplyDate and onBindViewHolder parse.
                                    Utility.optPut(mDate, EXACT_START_TIME, format.format(date.getTime()));
                                    break;
                                case R.id.list_item_over_time_end_value:
                                    try {
                                        long preTime = format.parse(mDate.optString("predictFinishTime")).getTime();
                                        if(Math.abs(date.getTimeInMillis() - preTime) >= 4*60*60*1000){
                                            check = true;
                                        }
                                    } catch (ParseException pe) {
                                        Log.e(TAG, "时间格式出错", pe);
                                    }
                                    Utility.optPut(mDate, EXACT_FINISH_TIME, format.format(date.getTime()));
                                    break;
                            }
                            if(check){
                                OverTimeApplyConfirmTipDialog dialog = new OverTimeApplyConfirmTipDialog();
                                dialog.setTitle("提示");
                                dialog.show(((OverTimeApplyConfirm)mActivity).getSupportFragmentManager(), null);
                            }
                            // Re-binding the item refreshes the shown times and re-runs the notice
                            // check in onBindViewHolder.
                            notifyItemChanged(getAdapterPosition());
                        }
                    }
                });
            }
        }

        /**
         * Clicking the summary opens the detail screen with the current mDate, including any edits
         * made here, and with ShowDetail set to true.
         */
        class OverTimeSummaryHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            @Bind(R.id.over_time_confirm_item_date)
            TextView mDateTextView;
            @Bind(R.id.over_time_confirm_item_type)
            TextView mTypeTextView;
            @Bind(R.id.over_time_confirm_item_project)
            TextView mProjectTextView;
            @Bind(R.id.over_time_confirm_item_reason)
            TextView mReasonTextView;
            public OverTimeSummaryHolder(View itemview){
                super(itemview);
                ButterKnife.bind(this,itemview);
                itemview.setOnClickListener(this);
            }
            @Override
            public void onClick(View v) {
               Intent intent = new Intent(mActivity,OverTimeApplyDetail.class);
                intent.putExtra("OverTimeApplyInfo",mDate.toString());
                intent.putExtra("ShowDetail", true);
               mActivity.startActivity(intent);
            }
        }

        /**
         * Validates in a fixed order: allowance type, exact start, exact finish, then finish not
         * before start. It stops at the first failure with a toast and returns false. Each passed
         * step copies its value into mDateApply, and remark and id are added only when all checks
         * pass. Equal start and finish are accepted, since only end < start is rejected.
         */
        public boolean checkApplyDate(){
            boolean isCheck = false;
            // -1 is the fallback when no int is stored under the key, which holds from onCreate
            // until a type is picked.
            int typeInt = mDate.optInt(KEY_ALLOWANCE_TYPE,-1);
            if(typeInt == -1){
                Toast.makeText(Utility.getApplicationContext(),"请选择补贴类型", Toast.LENGTH_SHORT).show();
            }else {
                Utility.optPut(mDateApply, KEY_ALLOWANCE_TYPE, typeInt);
                String d = mDate.optString(EXACT_START_TIME);
                boolean startMissing = StringUtility.isEmpty(d);
                if (startMissing) {
                    Toast.makeText(Utility.getApplicationContext(), "请选择实际加班开始时间", Toast.LENGTH_SHORT).show();
                } else {
                    Utility.optPut(mDateApply, EXACT_START_TIME, d);
                    String d1 = mDate.optString(EXACT_FINISH_TIME);
                    boolean endMissing = StringUtility.isEmpty(d1);
                    if (endMissing) {
                        Toast.makeText(Utility.getApplicationContext(), "请选择实际加班结束时间", Toast.LENGTH_SHORT).show();
                    } else {
                        Utility.optPut(mDateApply, EXACT_FINISH_TIME, d1);
                        long start = Utility.stringDateToDate(d, "yyyy-MM-dd HH:mm").getTime();
                        long end = Utility.stringDateToDate(d1, "yyyy-MM-dd HH:mm").getTime();
                        if (end < start) {
                            Toast.makeText(Utility.getApplicationContext(), "加班结束时间不得早于开始时间", Toast.LENGTH_SHORT).show();
                        } else {
                            Utility.optPut(mDateApply, KEY_REMARK, mDate.optString(KEY_REMARK));
                            Utility.optPut(mDateApply, "id", mDate.optInt("id"));
                            isCheck = true;
                        }
                    }
                }
            }
            return isCheck;
       }

        /**
         * Returns the mDateApply field itself, whose contents are complete only after
         * checkApplyDate has returned true.
         */
        public JSONObject getApplyOverTimeDate(){
             return mDateApply;
        }
    }
}
