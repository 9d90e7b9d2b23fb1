/*
 * Shows a paged list of overtime records for the logged-in user between two chosen dates, with the
 * total hours and record count the server reports. onCreate binds the views, and initControl sets
 * a default date range, wires the date pickers, scroll listener and swipe refresh, then triggers
 * the first load. Every load goes through onRefresh. Its shared mIsUpdate flag decides whether a
 * request fetches the next page and appends rows, or restarts at page one and replaces them.
 * StatisticsAdapter renders each JSON record, and its view holder opens a detail or confirmation
 * screen for the tapped record.
 */
package com.dalvinia.mobliepm.view.timeschedule.overtime;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.StringUtility;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.common.ui.CustomDateTimePick;
import com.dalvinia.mobliepm.common.ui.P1CallBack;
import com.dalvinia.mobliepm.common.ui.StatusTextView;
import com.dalvinia.mobliepm.view.base.BaseActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class OverTimeStatistics extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    @Bind(R.id.time_schedule_recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.over_time_title)
    TextView mTitleTextView;
    @Bind(R.id.over_time_statistics_item_start_time_day)
    TextView mStartTimeDayTextView;
    @Bind(R.id.over_time_statistics_item_end_time_day)
    TextView mEndTimeDayTextView;
    @Bind(R.id.over_time_statistics_name)
    TextView mNameTextView;
    @Bind(R.id.over_time_statistics_over_hour_total)
    TextView mOverHourTotalTextView;
    @Bind(R.id.over_time_statistics_over_total)
    TextView mOverTotalTextView;
    @Bind(R.id.over_time_back_layout)
    View mBackButton;
    @Bind(R.id.time_schedule_swipe_view)
    SwipeRefreshLayout mSwipeResfresh;
    private StatisticsAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Bounds of the queried range; both are sent as yyyy-MM-dd strings, so only their calendar day
     * matters to the request.
     */
    private Calendar mStartTime = Calendar.getInstance();
    private Calendar mEndTime = Calendar.getInstance();
    /**
     * Used by updateTime to split a date into its year, month and day parts.
     */
    private SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * True while a next-page load is pending. The scroll listener sets it before posting
     * onRefresh, and every success or error path resets it to false, so it both selects append
     * mode and stops the scroll listener from queuing a second page load.
     */
    private volatile boolean mIsUpdate = false;
    /**
     * Rows requested per page; the scroll listener only pages once the list holds at least this
     * many items.
     */
    private volatile int pageSize = 10;
    /**
     * Page sent with the next request; onRefresh advances or resets it, and failed or empty page
     * loads step it back.
     */
    private volatile int currentPage = 1;
    /**
     * Read only by onBindViewHolder, to choose which person caption and name a row shows.
     */
    private int mType = 0;//0 审核人，1 申请人

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_over_time_statistics);
        // Binding must follow setContentView, because initControl reads the bound views
        // immediately.
        ButterKnife.bind(this);
        initControl();
    }

    @Override
    public void setStartBarColor(int color) {
        // Ignores the requested color and always applies the overtime header background.
        super.setStartBarColor(getResources().getColor(R.color.over_time_header_background));
    }
    private void initControl() {
        mNameTextView.setText(Utility.getLoginInfo().getName());

        // Default range runs from day 25 of the previous month to day 24 of the current one: with
        // today in month m, the end becomes day 24 of m and the start day 25 of m minus 1.
        mEndTime = Calendar.getInstance();
        mEndTime.setTime(new Date());
        mEndTime.set(Calendar.DAY_OF_MONTH, 24);
        updateTime(false, mEndTime);
        mStartTime.setTime(new Date());
        // In January the month index becomes -1, which the default lenient Calendar rolls back to
        // December of the previous year.
        mStartTime.set(Calendar.MONTH, mEndTime.get(Calendar.MONTH) - 1);
        mStartTime.set(Calendar.DAY_OF_MONTH, 25);
        updateTime(true, mStartTime);
        // Picking a new start date updates its label and reloads the list; a null result leaves
        // the range and the list unchanged.
        mStartTimeDayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GregorianCalendar time = new GregorianCalendar();
                time.setTime(mStartTime.getTime());
                CustomDateTimePick dateTimePick = new CustomDateTimePick(OverTimeStatistics.this, time, -1L, mEndTime.getTimeInMillis());
                dateTimePick.dateTimePicKDialog(null, new P1CallBack() {
                    @Override
                    public void p1(Object o) {
                        if(o != null) {
                            Date date = ((GregorianCalendar) o).getTime();
                            mStartTime.setTime(date);
                            updateTime(true, mStartTime);
                            // The reload runs with mIsUpdate false, so onRefresh resets to page
                            // one and the adapter's rows are replaced rather than extended.
                            mSwipeResfresh.post(new Runnable() {
                                @Override
                                public void run() {
                                    mSwipeResfresh.setRefreshing(true);
                                    onRefresh();
                                }
                            });
                        }
                    }
                });
            }
        });
        // Mirrors the start handler: the end picker receives the current start time in
        // milliseconds, and a non-null pick updates the end label and reloads from page one.
        mEndTimeDayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GregorianCalendar time = new GregorianCalendar();
                time.setTime(mEndTime.getTime());
                CustomDateTimePick dateTimePick = new CustomDateTimePick(OverTimeStatistics.this, time, mStartTime.getTimeInMillis(), -1L);
                dateTimePick.dateTimePicKDialog(null, new P1CallBack() {
                    @Override
                    public void p1(Object o) {
                        if(o != null) {
                            Date date = ((GregorianCalendar) o).getTime();
                            mEndTime.setTime(date);
                            updateTime(false, mEndTime);
                            mSwipeResfresh.post(new Runnable() {
                                @Override
                                public void run() {
                                    mSwipeResfresh.setRefreshing(true);
                                    onRefresh();
                                }
                            });
                        }
                    }
                });
            }
        });
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Adds a top gap of 6 density-independent pixels above every row, for example 12 pixels at
        // density 2.0; onDraw adds nothing beyond the default.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, (int) (Utility.getDisplayMetrics().density * 6), 0, 0 );
            }
        });
        mAdapter = new StatisticsAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Pages only when the list already holds at least one full page and its last row
                // is visible. With pageSize 10 and 10 rows, seeing position 9 gives 9+1 >= 10 and
                // starts a load.
                if(mLayoutManager.getItemCount() >= pageSize && mLayoutManager.findLastVisibleItemPosition()+1 >= recyclerView.getAdapter().getItemCount()){
                    // mIsUpdate is set before posting, so further scroll events cannot queue a
                    // second load while this one is pending.
                    if(mSwipeResfresh!=null && !mIsUpdate) {
                        mIsUpdate = true;
                        mSwipeResfresh.post(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeResfresh.setRefreshing(true);
                                onRefresh();
                            }
                        });
                    }
                }
            }
        });
        mSwipeResfresh.setOnRefreshListener(this);
        // Posting defers the initial load to the view's UI queue; it then shows the spinner and
        // requests page one, since mIsUpdate is still false.
        mSwipeResfresh.post(new Runnable() {
            @Override
            public void run() {
                mSwipeResfresh.setRefreshing(true);
                onRefresh();
            }
        });
    }
    /**
     * Formats the date as yyyy-MM-dd and splits on the hyphens, so times holds the year, two-digit
     * month and two-digit day. These are rejoined with the year, month and day characters for the
     * start or end label.
     */
    public void updateTime(boolean isStart, Calendar time)
    {
        String[] times = sp.format(time.getTime()).split("-");
        String text = times[0]+" 年 "+times[1]+" 月 "+times[2]+" 日";
        if(isStart)
        {
            mStartTimeDayTextView.setText(text);
        }
        else
        {
            mEndTimeDayTextView.setText(text);
        }
    }

    @Override
    public void onRefresh() {
        // Builds the query from the logged-in user, the date bounds as yyyy-MM-dd strings, the
        // page size, the page number and a fixed status list of 3 and 4.
        JSONObject param = new JSONObject();
        Utility.optPut(param, "userId", Utility.getLoginInfo().getUserId());
        Utility.optPut(param, "leftCreatetime", Utility.dateToDateString(mStartTime.getTime(), "yyyy-MM-dd"));
        Utility.optPut(param, "rightCreatetime", Utility.dateToDateString(mEndTime.getTime(), "yyyy-MM-dd"));
        Utility.optPut(param, "pagesize", pageSize);
        // A pull-to-refresh or date change arrives with mIsUpdate false and restarts at page one.
        // Only a scroll-triggered load advances the page, for example from 2 to 3.
        if(mIsUpdate)
        {
            currentPage++;
        }
        else
        {
            currentPage = 1;
        }
        Utility.optPut(param, "currentpage", currentPage);
        JSONArray statusList = new JSONArray();
        statusList.put(3);
        statusList.put(4);
        Utility.optPut(param, "statusList", statusList);
        HttpCommon.OverTime.findOverTimeRecords(param, new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                if(response.optBoolean("succ")) {
                    // Totals come from the response on every successful page, not from the loaded
                    // rows. The pattern "0.#" keeps at most one decimal, so 7.0 shows as 7 and
                    // 7.46 as 7.5.
                    mOverHourTotalTextView.setText(new DecimalFormat("0.#").format(response.optDouble("sumOfHours", 0))+" 小时");
                    mOverTotalTextView.setText(response.optInt("count", 0)+" 次");
                    JSONArray list = response.optJSONArray("overworkList");
                    // An empty page beyond the first means there is nothing more to load. The page
                    // number is stepped back so the next scroll asks for the same page again, and
                    // the existing rows stay. An empty first page instead falls through and clears
                    // the list.
                    if(list!= null && list.length() == 0)
                    {
                        if(currentPage > 1)
                        {
                            currentPage--;
                            mIsUpdate = false;
                            mSwipeResfresh.setRefreshing(false);
                            return;
                        }
                    }
                    // Appending keeps earlier pages; otherwise the response replaces the rows, so
                    // a null list shows nothing.
                    if(mIsUpdate)
                    {
                        mAdapter.addRows(list);
                    }
                    else
                    {
                        mAdapter.setRows(list);
                    }
                } else if(mIsUpdate) {
                    currentPage--;
                }
                // Every completed response clears the loading flag and hides the spinner, which
                // re-enables scroll paging.
                mIsUpdate = false;
                mSwipeResfresh.setRefreshing(false);
            }

            @Override
            public void onError(int status, String err) {
                // A network error rolls back a page advance the same way, and the user is asked by
                // toast to check the network.
                if(mIsUpdate) {
                    currentPage--;
                }
                mIsUpdate = false;
                mSwipeResfresh.setRefreshing(false);
                Toast.makeText(Utility.getApplicationContext(), "获取数据失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Holds the current rows as one JSONArray that setRows replaces and addRows extends; the view
     * holders read it directly when clicked.
     */
    class StatisticsAdapter extends RecyclerView.Adapter {
        private JSONArray mRowDate;

        public StatisticsAdapter() {
            super();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated without a parent, so layout attributes on the item root are not
            // applied.
            return new OverTimeViewHolderBase(View.inflate(parent.getContext(), R.layout.over_time_records_item2, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            JSONObject overTimeRecord = mRowDate.optJSONObject(position);
            OverTimeViewHolderBase holder1 = (OverTimeViewHolderBase) holder;
            holder1.customerView.setText(overTimeRecord.optString("companyName"));
            holder1.contractView.setText(overTimeRecord.optString("contractName"));
            // mType 0 fills the reviewer caption and the auditor name but hides their container;
            // mType 1 shows the applicant caption and the user name.
            if(mType == 0) {
                holder1.peopleCaptionView.setText("审核人　");
                holder1.peopleView.setText(overTimeRecord.optString("auditorName"));
                holder1.peopleContainerView.setVisibility(View.GONE);
            }
            else if(mType == 1)
            {
                holder1.peopleCaptionView.setText("申请人　");
                holder1.peopleView.setText(overTimeRecord.optString("userName"));
                holder1.peopleContainerView.setVisibility(View.VISIBLE);
            }
            holder1.typeView.setText(overTimeRecord.optString("typeStr"));
            int userId = overTimeRecord.optInt("userId", -100);
            int auditorId = overTimeRecord.optInt("auditorId", -100);
            int status = overTimeRecord.optInt("status", -100);
            // The colour comes from the statusInfos lookup by status, where a missing status reads
            // as -100. When no entry matches, setColor is not called for this row.
            HttpCommon.StatusInfo statusInfo = HttpCommon.OverTime.statusInfos.get(status);
            if(statusInfo != null) {
                holder1.statusView.setColor(statusInfo.color);
            }
            holder1.statusView.setText(overTimeRecord.optString("statusStr"));
            String timeSpanStart = overTimeRecord.optString("exactStartTime");
            String timeSpanEnd = overTimeRecord.optString("exactFinishTime");
            // Exact start and finish times are shown only when both are non-empty; if either is
            // missing, the predicted pair is used instead.
            if(StringUtility.isJsonEmpty(timeSpanStart) || StringUtility.isJsonEmpty(timeSpanEnd))
            {
                timeSpanStart = overTimeRecord.optString("predictStartTime");
                timeSpanEnd = overTimeRecord.optString("predictFinishTime");
            }
            holder1.timeView.setText(Utility.showTimeSpan(timeSpanStart, timeSpanEnd));
        }

        @Override
        public int getItemCount() {
            // A null row array, before the first response or after a null list, counts as no rows.
            return mRowDate == null ? 0 : mRowDate.length();
        }

        public void setRows(JSONArray mRowDate) {
            this.mRowDate = mRowDate;
            notifyDataSetChanged();
        }

        /**
         * Appends after the existing rows and notifies only the new range: with 10 rows held and
         * 10 received, positions 10 to 19 are announced as inserted.
         */
        public void addRows(JSONArray rows)
        {
            if(mRowDate == null)
            {
                mRowDate = new JSONArray();
            }
            int pos = mRowDate.length();
            for(int i=0; i<rows.length(); i++)
            {
                mRowDate.put(rows.optJSONObject(i));
            }
            notifyItemRangeInserted(pos, rows.length());
        }

        /**
         * Key names that match the literals read in onBindViewHolder for the predicted and exact
         * time spans.
         */
        public static final String PREDICT_START_TIME = "predictStartTime";
        public static final String PREDICT_FINISH_TIME = "predictFinishTime";
        public static final String EXACT_START_TIME = "exactStartTime";
        public static final String EXACT_FINISH_TIME = "exactFinishTime";


        /**
         * Row view holder bound through ButterKnife, with the whole item view as its click target.
         */
        class OverTimeViewHolderBase extends RecyclerView.ViewHolder implements View.OnClickListener {
            @Bind(R.id.status)
            StatusTextView statusView;
            @Bind(R.id.type)
            TextView typeView;
            @Bind(R.id.people)
            TextView peopleView;
            @Bind(R.id.people_caption)
            TextView peopleCaptionView;
            @Bind(R.id.time)
            TextView timeView;
            @Bind(R.id.customer)
            TextView customerView;
            @Bind(R.id.contract)
            TextView contractView;
            @Bind(R.id.people_container)
            LinearLayout peopleContainerView;

            public OverTimeViewHolderBase(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition indexes the adapter's shared row array, so the record used is
                // the one currently shown at the tapped row.
                JSONObject overTime = mRowDate.optJSONObject(getAdapterPosition());
                int status = overTime.optInt("status");
                // Records open the detail screen by default. A status-1 record whose userId equals
                // the logged-in user's opens the confirmation screen instead.
                Class detailClass = OverTimeApplyDetail.class;
                switch (status) {
                    case 1:
                        if (overTime.optInt("userId") == Utility.getLoginInfo().getUserId()) {
                            detailClass = OverTimeApplyConfirm.class;
                        }
                }
                Intent intent = new Intent(OverTimeStatistics.this, detailClass);
                // The record travels as its JSON text under the key OverTimeApplyInfo, and the
                // screen is started for a result with request code 400.
                intent.putExtra("OverTimeApplyInfo", overTime.toString());
                startActivityForResult(intent, 400);
            }
        }
    }
}
