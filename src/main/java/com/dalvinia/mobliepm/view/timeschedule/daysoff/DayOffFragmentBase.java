/*
 * Shows a paged list of day-off records for the logged-in user, either as applicant (type 0) or as
 * auditor (type 1), chosen by the "type" argument. Pull-to-refresh reloads page one. Scrolling to
 * the end of a full page fetches the next page, and mIsUpdate marks that a load-more is in flight.
 * currentPage is rolled back when that request fails or returns nothing. Each successful response
 * reports a count to the host activity and then either replaces or appends the adapter's JSON
 * rows. Tapping a row opens a detail screen, and a result code of 400 reloads the list.
 */
package com.dalvinia.mobliepm.view.timeschedule.daysoff;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

//请假或加班
public class DayOffFragmentBase extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * Set only when the host activity implements the interface. Every successful response reports
     * its count through it.
     */
    private DayOffScheduleBase.NotifyItemCount mNotifyItemCount;
    private BaseAdapter mAdapter;
    @Bind(R.id.schedule_base_refresh)
    SwipeRefreshLayout mRefresh;
    @Bind(R.id.schedule_base_recycler_view)
    RecyclerView mRecyclerView;
    private LinearLayoutManager mLinerLayoutManager;
    /**
     * 0 filters requests by userId and 1 by auditorId. Any other value sends neither filter.
     */
    private int mType;
    /**
     * These are shared between scroll callbacks, refresh callbacks and the response handler, so
     * each read sees the latest write.
     */
    private volatile int pageSize = 10;
    private volatile int currentPage = 1;
    private volatile boolean mIsUpdate;
//    0:请假或加班按照申请人显示
//    1;请假或加班按照审核人显示

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_time_schedule, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // The arguments must exist. A missing "type" key reads as 0, which gives the applicant
        // view.
        mType = args.getInt("type");
        mRefresh.setOnRefreshListener(this);
        mAdapter = new BaseAdapter();
        mLinerLayoutManager = new LinearLayoutManager(this.getActivity());
        mRecyclerView.setLayoutManager(mLinerLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a 6 dp gap above every row, converted to pixels; at density 2.0 that is 12
                // px.
                outRect.set(0, (int) (Utility.getDisplayMetrics().density * 6), 0, 0);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when at least one full page is held, the last row is visible and
                // no load-more is pending. Example: with 10 rows, the last visible index 9 gives 9
                // + 1 >= 10, so page 2 is requested. The check runs on every scroll-state change,
                // so the flag is what stops duplicate requests.
                if (mLinerLayoutManager.getItemCount() >= pageSize && mLinerLayoutManager.findLastVisibleItemPosition() + 1 >= recyclerView.getAdapter().getItemCount() && mRefresh != null && !mIsUpdate) {
                    // Set before update so onRefresh picks the next page and not page 1.
                    mIsUpdate = true;
                    update();
                }
            }
        });

        // Initial load. mIsUpdate is false here, so page 1 is requested.
        update();
    }

    /**
     * Posting to the refresh layout lets the spinner show once the view is laid out before the
     * request starts. Without the view, the request is sent directly.
     */
    public void update(){
        if (mRefresh != null) {
            mRefresh.post(new Runnable() {
                @Override
                public void run() {
                    mRefresh.setRefreshing(true);
                    onRefresh();
                }
            });
        }else{
            onRefresh();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that does not implement the interface leaves mNotifyItemCount unset.
        if (activity instanceof DayOffScheduleBase.NotifyItemCount) {
            mNotifyItemCount = (DayOffScheduleBase.NotifyItemCount)activity;
        }
    }

    @Override
    public void onRefresh() {
        JSONObject parameter = new JSONObject();
        Utility.optPut(parameter, "pagesize", pageSize);
        int page;
        // A load-more asks for the page after the last one loaded. Any other refresh resets to
        // page 1. Example: after pages 1 and 2, the next scroll sends currentpage 3.
        if (mIsUpdate) {
            page = ++currentPage;
        }else {
            page = currentPage = 1;
        }

        Utility.optPut(parameter, "currentpage", page);
        if (mType == 0) {
            Utility.optPut(parameter, "userId", Utility.getLoginInfo().getUserId());
            JSONArray array = new JSONArray();
            // Both views request the same five status codes, in this order.
            array.put(0);
            array.put(2);
            array.put(1);
            array.put(4);
            array.put(5);
            Utility.optPut(parameter, "statusList", array);
        }else if (mType == 1) {
            Utility.optPut(parameter, "auditorId", Utility.getLoginInfo().getUserId());
            JSONArray array = new JSONArray();
            array.put(0);
            array.put(2);
            array.put(1);
            array.put(4);
            array.put(5);
            Utility.optPut(parameter, "statusList", array);
        }

        HttpCommon.DayOff.searchDayOffRecords(parameter, new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                if (mRefresh != null) {
                    mRefresh.setRefreshing(false);
                }
                // The count is reported before the list is checked, so it updates even when the
                // list is empty.
                if (response.optBoolean("succ")) {
                    mNotifyItemCount.notifyItemCount(response.optInt("count"), mType);
                    JSONArray overworkList = response.optJSONArray("askForLeaveList");
                    // An empty page past the first means the end was reached, so the page number
                    // steps back and the shown rows stay as they are. An empty first page falls
                    // through to setRows and clears the list.
                    if (overworkList != null && overworkList.length() == 0){
                        if (currentPage > 1) {
                            currentPage--;
                            mIsUpdate = false;
                            return;
                        }
                    }
                    // A load-more appends below the current rows. A plain refresh replaces them.
                    if (mIsUpdate) {
                        mAdapter.addRows(overworkList);
                    }else {
                        mAdapter.setRows(overworkList);
                    }
                } else if (mIsUpdate) {
                    // When the server reports failure on a load-more, the increment is undone so
                    // the next scroll asks for the same page again.
                    currentPage--;
                }
                // Cleared for every outcome, so a later scroll can start a new load-more.
                mIsUpdate = false;
            }

            @Override
            public void onFailure(String responseString) {
                mRefresh.setRefreshing(false);
                // Same rollback as an unsuccessful response, so a dropped request does not skip a
                // page.
                if (mIsUpdate) {
                    currentPage--;
                }
                mIsUpdate = false;
                Toast.makeText(Utility.getApplicationContext(), "获取数据失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, not the request code, so any screen that returns 400
        // reloads the list from page 1.
        if (resultCode == 400){
            update();
        }
    }

    class BaseAdapter extends RecyclerView.Adapter{
        /**
         * Stays null until the first response. getItemCount reads a null array as zero rows.
         */
        private JSONArray mRowDate;
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OverTimeViewHolderBase(View.inflate(parent.getContext(), R.layout.day_off_records_item, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Adapter positions index straight into the JSON array, so the rows must be JSON
            // objects.
            JSONObject rowInfo = mRowDate.optJSONObject(position);
            OverTimeViewHolderBase holderBase = (OverTimeViewHolderBase)holder;
            holderBase.mTypeTextView.setText(rowInfo.optString("typeStr")); //加班 类型
            holderBase.mReasonTextView.setText(rowInfo.optString("reason")); //加班事由
            holderBase.mStatusTextView.setText(rowInfo.optString("statusStr"));
            //设置状态颜色
            int userId = rowInfo.optInt("userId", -100); //申请人id
            // A missing id reads as -100, so that id does not match the logged-in user.
            int auditorId = rowInfo.optInt("auditorId", -100); //审核人Id
            int status = rowInfo.optInt("status", -100);
            // If the user is both applicant and auditor, the applicant rule applies. As applicant,
            // statuses 0, 2 and 4 show red. As auditor, only 0 and 4 do. When the user is neither,
            // the color is left untouched and keeps whatever the recycled holder showed before.
            if(userId == Utility.getLoginInfo().getUserId()){
                if(status == 0 || status == 2 || status == 4 ){
                    holderBase.mStatusTextView.setTextColor(Color.RED);
                }else{
                    // Uses the type label's color as the normal text color, so this row does not
                    // keep red from an earlier bind.
                    holderBase.mStatusTextView.setTextColor(holderBase.mTypeTextView.getCurrentTextColor());
                }
            }else if(auditorId == Utility.getLoginInfo().getUserId()){
                if(status == 0 ||  status == 4){
                    holderBase.mStatusTextView.setTextColor(Color.RED);
                }else{
                    holderBase.mStatusTextView.setTextColor(holderBase.mTypeTextView.getCurrentTextColor());
                }
            }

            String startTime = rowInfo.optString("startTime");//开始时间
            String endTime = rowInfo.optString("endTime");//结束时间
            // Each "yyyy-MM-dd HH:mm" timestamp is split into a month-day part and an hour-minute
            // part, and each part goes to its own view.
            String startD = Utility.dateStringFormat(startTime, "yyyy-MM-dd HH:mm", "MM-dd");
            String startT =  Utility.dateStringFormat(startTime, "yyyy-MM-dd HH:mm", "HH:mm");
            String endD =  Utility.dateStringFormat(endTime, "yyyy-MM-dd HH:mm", "MM-dd");
            String endT =  Utility.dateStringFormat(endTime, "yyyy-MM-dd HH:mm", "HH:mm");
            holderBase.mDateStartMonthTextView.setText(startD);
            holderBase.mDateStartHourTextView.setText(startT); // 开始 日期
            holderBase.mDateEndMonthTextView.setText(endD);
            holderBase.mDateEndHourTextView.setText(endT); // 结束 日期
            // Concatenating with an empty string passes text. setText with a bare int would treat
            // the number as a resource id. A missing hours field shows 0.
            holderBase.mOverTimeTextView.setText("" + rowInfo.optInt("hours"));//小时 数
        }

        @Override
        public int getItemCount() {
            return mRowDate == null ? 0 : mRowDate.length();
        }

        public void setRows(JSONArray rows){
            // Replaces the whole array and redraws every row.
            mRowDate = rows;
            notifyDataSetChanged();
        }

        public void addRows(JSONArray rows){
            if (mRowDate == null) {
                mRowDate = new JSONArray();
            }
            // The old length is taken before appending, so the inserted range starts right after
            // the existing rows. Example: with 10 rows and 10 new ones, positions 10 to 19 are
            // announced.
            int oldIndex = mRowDate.length();
            for (int i = 0; i < rows.length(); i++) {
                mRowDate.put(rows.optJSONObject(i));
            }
            notifyItemRangeInserted(oldIndex, rows.length());
        }


        class OverTimeViewHolderBase extends RecyclerView.ViewHolder implements View.OnClickListener{

            @Bind(R.id.over_time_records_item_date_start_month)
            TextView mDateStartMonthTextView;
            @Bind(R.id.over_time_records_item_date_start_hour)
            TextView mDateStartHourTextView;
            @Bind(R.id.over_time_records_item_date_end_month)
            TextView mDateEndMonthTextView;
            @Bind(R.id.over_time_records_item_date_end_hour)
            TextView mDateEndHourTextView;
            @Bind(R.id.over_time_records_item_type)
            TextView mTypeTextView;
            @Bind(R.id.over_time_records_item_over_time)
            TextView mOverTimeTextView;
            @Bind(R.id.over_time_records_item_reason)
            TextView mReasonTextView;
            @Bind(R.id.over_time_records_item_status)
            TextView mStatusTextView;

            public OverTimeViewHolderBase(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The holder's current adapter position selects the row, and its JSON is passed on
                // as a string.
                JSONObject rowInfo = mRowDate.optJSONObject(getAdapterPosition());
                Intent defIntent = new Intent(getActivity(), DayOffApplyDetail.class);
                defIntent.putExtra("DayOffApplyInfo", rowInfo.toString());
                // Request code 400. onActivityResult compares only the result code against 400.
                startActivityForResult(defIntent, 400);
            }
        }
    }

}
