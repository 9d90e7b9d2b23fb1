/*
 * Shows day-off records for the user from Utility.getLoginInfo() between two dates, with a
 * leave-balance line, in a paged list that reloads on pull-down and loads more at the bottom.
 * initControl sets a default range, wires the two date pickers, the list and its scroll listener,
 * then posts a first refresh. Every refresh path posts to mSwipeResfresh and calls onRefresh,
 * which sends a balance request and a paged records request. mIsUpdate, mLoadMore, currentPage and
 * mRequestSeq are shared by the scroll listener and the records reply; they choose between
 * replacing and appending rows and drop stale replies.
 */
package com.dalvinia.mobliepm.view.timeschedule.daysoff;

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
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.common.ui.CustomDateTimePick;
import com.dalvinia.mobliepm.common.ui.P1CallBack;
import com.dalvinia.mobliepm.common.ui.StatusTextView;
import com.dalvinia.mobliepm.view.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class DayOfStatistics extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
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
    @Bind(R.id.day_off_statistics_daysoff_total)
    TextView mDaysOffTotalTextView;
    @Bind(R.id.day_off_statistics_total_leave_days)
    TextView mLeaveDaysTextView;
    @Bind(R.id.over_time_back_layout)
    View mBackButton;
    @Bind(R.id.time_schedule_swipe_view)
    SwipeRefreshLayout mSwipeResfresh;

    private LinearLayoutManager mLayoutManager;
    /**
     * Date range sent with every records request; each picker uses the other end as a bound, and
     * each change reloads from page 1.
     */
    private Calendar mStartTime = Calendar.getInstance(), mEndTime = Calendar.getInstance();
    private SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * True while a load-more request is pending, so the scroll listener does not start another;
     * cleared by a full refresh and by the reply to the current request.
     */
    private volatile boolean mIsUpdate = false;
    /** Set only by the scroll path just before it calls onRefresh for the next page. */
    private volatile boolean mLoadMore = false;
    /** Identifies the latest records request, so an older response is ignored. */
    private int mRequestSeq = 0;
    /**
     * pageSize is both the page length sent to the server and the item count below which scrolling
     * never loads more; currentPage counts from 1 and is the page last requested.
     */
    private volatile int pageSize = 10, currentPage = 1;
    private StatisticsAdapter mAdapter;
    /**
     * Chooses the person shown in each row: 0 shows the auditor with the person line hidden, 1
     * shows the applicant with it visible; other values leave the row's people views as recycled.
     */
    private int mType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_off_statistics);
        ButterKnife.bind(this);
        initControl();
    }

    private void initControl() {
        mNameTextView.setText(Utility.getLoginInfo().getName());
        mEndTime = java.util.Calendar.getInstance();
        mEndTime.setTime(new Date());
        // The default end is the 24th of the current month, even when today is before the 24th.
        mEndTime.set(Calendar.DAY_OF_MONTH, 24);
        updateTime(false, mEndTime);
        mStartTime.setTime(new Date());
        // The start is the 25th of the month before; in January the month becomes -1, which the
        // lenient Calendar rolls to December of the previous year.
        mStartTime.set(Calendar.MONTH, mEndTime.get(Calendar.MONTH) - 1);
        mStartTime.set(Calendar.DAY_OF_MONTH, 25);
        updateTime(true, mStartTime);
        mStartTimeDayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GregorianCalendar calendarTime = new GregorianCalendar();
                // The picker gets its own copy of the start date; mStartTime changes only when the
                // callback delivers a date.
                calendarTime.setTime(mStartTime.getTime());
                CustomDateTimePick customDateTimePick = new CustomDateTimePick(DayOfStatistics.this, calendarTime, -1L, mEndTime.getTimeInMillis());
                customDateTimePick.dateTimePicKDialog(null, new P1CallBack() {
                    @Override
                    public void p1(Object p1) {
                        if (p1 != null) {
                            Date date = ((GregorianCalendar) p1).getTime();
                            mStartTime.setTime(date);
                            updateTime(true, mStartTime);
                            // Posting lets the spinner show before onRefresh starts the requests;
                            // mLoadMore is false here, so the list reloads from page 1.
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
        mEndTimeDayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GregorianCalendar calendarTime = new GregorianCalendar();
                calendarTime.setTime(mEndTime.getTime());
                CustomDateTimePick customDateTimePick = new CustomDateTimePick(DayOfStatistics.this, calendarTime, mStartTime.getTimeInMillis(), -1L);
                customDateTimePick.dateTimePicKDialog(null, new P1CallBack() {
                    @Override
                    public void p1(Object p1) {
                        if (p1 != null) {
                            Date date = ((GregorianCalendar) p1).getTime();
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
            public void onClick(View view) {
                finish();
            }
        });
        //初始化绑定
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The cast applies to the product. At density 1.5 the gap is 1.5 × 6 = 9px.
                outRect.set(0, (int) (Utility.getDisplayMetrics().density * 6), 0, 0);
            }
        });
        mAdapter = new StatisticsAdapter();
        mRecyclerView.setAdapter(mAdapter);
        //滑动刷新松开
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Lists shorter than one page never load more, so a short first page is taken as
                // all there is; e.g. 7 rows with pageSize 10 returns here.
                if (mLayoutManager.getItemCount() < pageSize) {
                    return;
                }
                int position = mLayoutManager.findLastVisibleItemPosition();
                // Fires on any scroll state change while the last row is visible; e.g. with 10
                // rows, last visible position 9 gives 9 + 1 >= 10.
                if ((position + 1) >= recyclerView.getAdapter().getItemCount() && mSwipeResfresh != null && !mIsUpdate) {
                    mIsUpdate = true;
                    mSwipeResfresh.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeResfresh.setRefreshing(true);
                            // onRefresh reads this flag together with mIsUpdate and resets it at
                            // once, so only this call appends a page.
                            mLoadMore = true;
                            onRefresh();
                        }
                    });
                }
            }
        });
        //下拉刷新监听
        mSwipeResfresh.setOnRefreshListener(this);
        //执行下拉刷新
        mSwipeResfresh.post(new Runnable() {
            @Override
            public void run() {
                mSwipeResfresh.setRefreshing(true);
                onRefresh();
            }
        });
    }

    public void updateTime(boolean isStart, Calendar time ) {
        // Formats through sp and splits on '-' to put the Chinese year, month and day units
        // between the parts.
        String temp[] = sp.format(time.getTime()).split("-");
        String dateStr = temp[0] + " 年 " + temp[1] + " 月 " + temp[2] + " 日";
        if (isStart) {
            mStartTimeDayTextView.setText(dateStr);
        } else {
            mEndTimeDayTextView.setText(dateStr);
        }
    }

    /**
     * Builds the records query from the current range and page, then sends the leave-balance
     * request and the records request without waiting for either; each reply uses the loadMore and
     * seq values captured in this call.
     */
    @Override
    public void onRefresh() {
        JSONObject parameter = new JSONObject();
        Utility.optPut(parameter, "userId", Utility.getLoginInfo().getUserId());
        Utility.optPut(parameter, "leftStartTime", Utility.dateToDateString(mStartTime.getTime(), "yyyy-MM-dd"));
        Utility.optPut(parameter, "rightStartTime", Utility.dateToDateString(mEndTime.getTime(), "yyyy-MM-dd"));
        Utility.optPut(parameter, "pagesize", pageSize);
        // currentPage is advanced before the request is sent. The empty-page and failure branches
        // below undo this.
        final boolean loadMore = mIsUpdate && mLoadMore;
        mLoadMore = false;
        // Every call takes a new number, so only the newest call's records reply is applied; e.g.
        // a load-more sent as 3 and overtaken by a pull-down sent as 4 returns early, leaving
        // currentPage at 1.
        final int seq = ++mRequestSeq;
        if (loadMore) {
            currentPage++;
        } else {
            mIsUpdate = false;
            currentPage = 1;
        }
        Utility.optPut(parameter, "currentpage", currentPage);
        JSONArray array = new JSONArray();
        array.put(5);
        array.put(1);
        Utility.optPut(parameter, "statusList", array);

        // The balance reply does not check seq, so it is applied on every call regardless of order
        // and does not touch the spinner.
        HttpCommon.User.searchUserLeaveEntitlement(new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response == null || !response.optBoolean("succ")) {
                    Toast.makeText(Utility.getApplicationContext(), "获取休假数据失败，请刷新重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject vocationInfo = response.optJSONObject("vocationInfo");
                // Annual hours are totalYearHoliday minus yearHoliday; e.g. 80 and 24 with
                // exchangeHour 16 and sickVocation 8 shows 56 + 16 + 8 = 80 hours.
                int yearHours = vocationInfo.optInt("totalYearHoliday") - vocationInfo.optInt("yearHoliday");
                int vacationHours = vocationInfo.optInt("exchangeHour");
                int sickVocation = vocationInfo.optInt("sickVocation");
                int totalHours = yearHours + vacationHours + sickVocation;
                mLeaveDaysTextView.setText(String.format("%d小时 (年假 %d 调休 %d 病假 %d)", totalHours, yearHours, vacationHours, sickVocation));
            }

            @Override
            public void onFailure(String responseString) {
                Toast.makeText(Utility.getApplicationContext(), "获取休假数据失败，请刷新重试", Toast.LENGTH_SHORT).show();
            }
        });
        HttpCommon.DayOff.searchDayOffRecords(parameter, new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                if (seq != mRequestSeq) {
                    return;
                }
                mSwipeResfresh.setRefreshing(false);
                // A failed load-more takes back its page increment, so the next bottom scroll asks
                // for the same page again.
                if (!response.optBoolean("succ", false)) {
                    if (loadMore) {
                        currentPage--;
                    }
                    mIsUpdate = false;
                    return;
                }
                JSONArray rows = response.optJSONArray("askForLeaveList");
                // The count comes from the server's count field, not from the rows held, and is
                // set even when the page is then dropped.
                mDaysOffTotalTextView.setText("休假" + response.optInt("count", 0) + "次");
                // An empty later page marks the end: e.g. page 3 empty sets currentPage back to 2
                // and keeps the rows, and the next bottom scroll asks for page 3 again. An empty
                // first page still goes to setRows and clears the list.
                if (rows != null && rows.length() == 0 && currentPage > 1) {
                    currentPage--;
                    mIsUpdate = false;
                    return;
                }
                // Appending notifies only the new range; a full refresh replaces the array and
                // redraws every row.
                if (loadMore) {
                    mAdapter.addRows(rows);
                } else {
                    mAdapter.setRows(rows);
                }
                mIsUpdate = false;
            }

            @Override
            public void onError(int httpStatus, String error) {
                if (seq != mRequestSeq) {
                    return;
                }
                // Same rollback as a failed reply, then the spinner stops and a network error
                // toast is shown.
                if (loadMore) {
                    currentPage--;
                }
                mIsUpdate = false;
                mSwipeResfresh.setRefreshing(false);
                Toast.makeText(Utility.getApplicationContext(), "获取数据失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void setStartBarColor(int startBarColor) {
        // Ignores the passed colour and always uses the day-off header colour.
        super.setStartBarColor(getResources().getColor(R.color.day_off_header_background));
    }

    /**
     * Shows mRowDate rows straight from the server's JSON; setRows swaps in the array of a full
     * refresh and addRows appends a later page to it.
     */
    class StatisticsAdapter extends RecyclerView.Adapter {
        /**
         * Null until the first setRows or addRows; getItemCount treats null as zero rows.
         */
        private JSONArray mRowDate;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OverTimeViewHolderBase(View.inflate(parent.getContext(), R.layout.day_off_records_item2, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each field is read at bind time with opt methods, so a missing string field shows as
            // an empty string.
            JSONObject rowInfo = mRowDate.optJSONObject(position);
            OverTimeViewHolderBase viewHolder = (OverTimeViewHolderBase) holder;

            viewHolder.typeView.setText(rowInfo.optString("typeStr"));

            if (mType == 0) {
                viewHolder.peopleCaptionView.setText("审核人　");
                viewHolder.peopleView.setText(rowInfo.optString("auditorName"));
                viewHolder.peopleContainerView.setVisibility(View.GONE);
            } else if (mType == 1) {
                viewHolder.peopleCaptionView.setText("申请人　");
                viewHolder.peopleView.setText(rowInfo.optString("userName"));
                viewHolder.peopleContainerView.setVisibility(View.VISIBLE);
            }

            rowInfo.optInt("userId", -100);
            rowInfo.optInt("auditorId", -100);
            int status = rowInfo.optInt("status", -100);
            // A missing status defaults to -100; when the status has no entry the colour is left
            // as the recycled view had it, while the text is always set.
            HttpCommon.StatusInfo statusInfo = HttpCommon.DayOff.statusInfos.get(status);
            if (statusInfo != null)
                viewHolder.statusView.setColor(statusInfo.color);
            viewHolder.statusView.setText(rowInfo.optString("statusStr"));

            String from = rowInfo.optString("startTime");
            String to = rowInfo.optString("endTime");
            // hours divided by 8 is passed as the day count, e.g. 12 hours shows as 1.5 days; a
            // missing hours field gives NaN.
            Double diff = rowInfo.optDouble("hours");
            viewHolder.timeView.setText(Utility.showTimeSpan(from, to, diff / 8, "天"));
        }

        @Override
        public int getItemCount() {
            return mRowDate == null ? 0 : mRowDate.length();
        }

        public void setRows(JSONArray rows) {
            mRowDate = rows;
            notifyDataSetChanged();
        }

        public void addRows(JSONArray rows) {
            if (mRowDate == null) {
                mRowDate = new JSONArray();
            }
            // Rows are copied into the existing array so earlier positions keep their index; e.g.
            // 10 rows plus 10 notifies an insert of 10 at index 10.
            int oldIndex = mRowDate.length();
            for (int i = 0; i < rows.length(); i++) {
                mRowDate.put(rows.optJSONObject(i));
            }
            notifyItemRangeInserted(oldIndex, rows.length());
        }

        /**
         * Binds its row views in the constructor and, when tapped, opens the detail screen with
         * the JSON of the row it shows at that moment.
         */
        class OverTimeViewHolderBase extends RecyclerView.ViewHolder implements View.OnClickListener {
            @Bind(R.id.time)
            TextView timeView;
            @Bind(R.id.people_container)
            LinearLayout peopleContainerView;
            @Bind(R.id.people_caption)
            TextView peopleCaptionView;
            @Bind(R.id.people)
            TextView peopleView;
            @Bind(R.id.type)
            TextView typeView;
            @Bind(R.id.status)
            StatusTextView statusView;

            public OverTimeViewHolderBase(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(this);

            }

            @Override
            public void onClick(View view) {
                JSONObject rowInfo = mRowDate.optJSONObject(getAdapterPosition());
                Intent intent = new Intent(DayOfStatistics.this, DayOffApplyDetail.class);
                intent.putExtra("DayOffApplyInfo", rowInfo.toString());
                // Request code 400; onActivityResult reloads only when the detail screen returns
                // result code 400.
                startActivityForResult(intent, 400);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Tests the result code, not the request code; 400 is also the number used as the request
        // code.
        if (resultCode == 400) {
            // Starts a full refresh from page 1, replacing all rows.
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
