/*
 * Shows a paged list of over-time records in a pull-to-refresh RecyclerView. onRefresh builds the
 * request from page size, page number, a user or auditor filter chosen by the "type" argument, and
 * a status list, then sends it through HttpCommon.OverTime. The callback either replaces the
 * adapter's rows or appends them, and reports the total count to the host. The first load,
 * pull-down, scrolling to the last row and a result code 400 all go through onRefresh. The
 * mIsUpdate flag and currentPage, shared by the scroll listener, onRefresh and both callbacks,
 * decide whether a request loads page 1 or the next page.
 */
package com.dalvinia.mobliepm.view.timeschedule.overtime;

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

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Preconditions: arguments carrying an int "type", and a host activity implementing
 * TimeScheduleBase.NotifyItemCount, because the success callback calls it without a null check.
 */
public class TimeScheduleFragmentBase extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Sent as "pagesize", and also the row count the list must reach before scrolling to the end
     * loads another page.
     */
    private volatile int pageSize = 10;
    /**
     * The last page requested; reset to 1 on a plain refresh, and rolled back when a next-page
     * load fails or returns nothing.
     */
    private volatile int currentPage = 1;
    /**
     * True while a scroll-triggered next-page load is pending. It makes onRefresh ask for the
     * following page and append the result, and stops the scroll listener from firing a second
     * load.
     */
    private volatile boolean mIsUpdate;

    @Bind(R.id.schedule_base_refresh) SwipeRefreshLayout mRefresh;
    @Bind(R.id.schedule_base_recycler_view) RecyclerView mRecyclerView;
    private LinearLayoutManager mLinerLayoutManager;

    private BaseAdapter mAdapter  ;
    private JSONArray mArrayDate;
    /**
     * Set only when the host implements the interface; otherwise it stays null.
     */
    private TimeScheduleBase.NotifyItemCount mNotifyItemCount;
    /**
     * 0 lists the user's own applications (filtered by userId), 1 lists records the user audits
     * (filtered by auditorId); any other value sends only paging and no filter.
     */
    private int mType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_time_schedule,container , false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof TimeScheduleBase.NotifyItemCount){
            mNotifyItemCount = (TimeScheduleBase.NotifyItemCount) activity;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Bundle.getInt returns 0 when "type" is absent, so a fragment without that key behaves as
        // type 0.
        mType = getArguments().getInt("type");
        mRefresh.setOnRefreshListener(this);
        mAdapter = new BaseAdapter();
        mLinerLayoutManager = new LinearLayoutManager(getActivity());

        mRecyclerView.setLayoutManager(mLinerLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a top gap of 6 dp to every row; at density 2.0 that is 12 px.
                outRect.set(0 , (int) (Utility.getDisplayMetrics().density * 6) , 0, 0);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only if at least one full page is shown, the last row is
                // visible, no load is pending and the view is still bound. Example: 10 rows, last
                // visible position 9, so 9 + 1 >= 10 and page 2 is requested. This check runs on
                // every scroll-state change, including when scrolling stops.
                if (mLinerLayoutManager.getItemCount() >= pageSize && mLinerLayoutManager.findLastVisibleItemPosition() + 1 >=  recyclerView.getAdapter().getItemCount() && mRefresh != null && !mIsUpdate){
                    mIsUpdate = true;
                    mRefresh.post(new Runnable() {
                        @Override
                        public void run() {
                            mRefresh.setRefreshing(true);
                            TimeScheduleFragmentBase.this.onRefresh();
                        }
                    });

                }
            }
        });
        // Posted so the spinner and the first load start after the layout is attached; this first
        // call runs with mIsUpdate false, so it loads page 1.
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                mRefresh.setRefreshing(true);
                TimeScheduleFragmentBase.this.onRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        JSONObject parameter = new JSONObject();

        Utility.optPut(parameter , "pagesize" , pageSize);
        int page;
        // Example: after the first load currentPage is 1; a scroll trigger sets mIsUpdate, so this
        // request uses page 2, and a pull-down later resets it to 1.
        if (mIsUpdate){
            page = ++currentPage;
        } else {
            currentPage = page = 1;
        }
        Utility.optPut(parameter , "currentpage" , page);
        // Captured so the callbacks know whether this request was an append, and roll back
        // currentPage only if no later request has moved it past this page.
        final int requestedPage = page;
        final boolean isAppend = mIsUpdate;
        // Both branches send the same six status codes; only the filter key differs between own
        // applications and audited ones.
        if (mType == 0){
            Utility.optPut(parameter , "userId" , Utility.getLoginInfo().getUserId());
            JSONArray array = new JSONArray();
            array.put(0);
            array.put(2);
            array.put(1);
            array.put(3);
            array.put(4);
            array.put(5);
            Utility.optPut(parameter , "statusList" , array);
        }else if (mType == 1){
            Utility.optPut(parameter , "auditorId" , Utility.getLoginInfo().getUserId());
            JSONArray array = new JSONArray();
            array.put(0);
            array.put(2);
            array.put(1);
            array.put(3);
            array.put(4);
            array.put(5);
            Utility.optPut(parameter , "statusList" , array);
        }

        HttpCommon.OverTime.findOverTimeRecords(parameter, new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                mRefresh.setRefreshing(false);
                // When "succ" is false, the list is left as it was, an append's page counter is
                // rolled back and the pending flag is cleared.
                if (response.optBoolean("succ")){
                    mArrayDate = new JSONArray();
                    JSONArray overworkList = response.optJSONArray("overworkList");
                    int count = response.optInt("count");
                    mNotifyItemCount.notifyItemCount(count , mType);
                    // An empty page after page 1 means there are no more rows. currentPage steps
                    // back so the next scroll asks for the same page again, the list is kept, and
                    // the flag is cleared. On page 1 an empty list instead goes to setRows and
                    // empties the view.
                    if (overworkList != null && overworkList.length() == 0 && currentPage > 1){
                        --currentPage;
                        mIsUpdate = false;
                        return;
                    }else{
                        // An append adds the rows after the existing ones; a page-1 load replaces
                        // them all.
                        if (isAppend){
                            mAdapter.addRows(overworkList);
                        }else{
                            mAdapter.setRows(overworkList);
                        }
                    }
                }else if (isAppend && currentPage == requestedPage){
                    --currentPage;
                }
                // Clearing the flag lets the scroll listener trigger another load.
                mIsUpdate = false;
            }

            @Override
            public void onFailure(String responseString) {
                mRefresh.setRefreshing(false);
                // Same rollback as an unsuccessful response: a failed page 3 leaves currentPage at
                // 2, so the next scroll retries page 3. The toast asks the user to check the
                // network.
                if (isAppend && currentPage == requestedPage){
                    --currentPage;
                }
                mIsUpdate = false;
                Toast.makeText(Utility.getApplicationContext() , "获取数据失败，请检查网络" , Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked: any child activity that finishes with 400 triggers a
        // reload, from page 1 unless a next-page load is pending.
        if (resultCode == 400){
            mRefresh.post(new Runnable() {
                @Override
                public void run() {
                    mRefresh.setRefreshing(true);
                    TimeScheduleFragmentBase.this.onRefresh();
                }
            });
        }
    }

    /**
     * Holds the rows as a JSONArray. setRows swaps the whole array and redraws every row; addRows
     * appends to the array and announces only the inserted range.
     */
    class BaseAdapter extends RecyclerView.Adapter{
        private JSONArray mRowDate;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OverTimeViewHolderBase(View.inflate(parent.getContext(), R.layout.over_time_records_item, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            JSONObject rowInfo = mRowDate.optJSONObject(position);
            OverTimeViewHolderBase holderBase = (OverTimeViewHolderBase) holder;
            holderBase.mTypeTextView.setText(rowInfo.optString("typeStr"));
            holderBase.mProjectTextView.setText(rowInfo.optString("contractName"));
            holderBase.mReasonTextView.setText(rowInfo.optString("reason"));
            holderBase.mStatusTextView.setText(rowInfo.optString("statusStr"));

            // A missing field reads as -100, so such a row matches the login user only if that
            // user's id is also -100.
            final int userId = rowInfo.optInt("userId" , -100);
            final int auditorId = rowInfo.optInt("auditorId" , -100);
            final int status = rowInfo.optInt("status" , -100);

            // When the row is the user's own, statuses 0, 2 and 5 are shown in red; when the user
            // is its auditor, only status 0 is. Other statuses use the type text's colour. A row
            // matching neither user gets no colour change.
            if (userId == Utility.getLoginInfo().getUserId()){
                if (status == 0 || status == 2 || status == 5){
                    holderBase.mStatusTextView.setTextColor(Color.RED);
                }else{
                    holderBase.mStatusTextView.setTextColor(holderBase.mTypeTextView.getCurrentTextColor());
                }
            }else if (auditorId == Utility.getLoginInfo().getUserId()){
                if (status == 0){
                    holderBase.mStatusTextView.setTextColor(Color.RED);
                }else{
                    holderBase.mStatusTextView.setTextColor(holderBase.mTypeTextView.getCurrentTextColor());
                }
            }
            String startTime = rowInfo.optString("predictStartTime");
            String finish = rowInfo.optString("predictFinishTime");
            // Drops the year: "yyyy-MM-dd HH:mm" becomes "MM-dd HH:mm", which the split below cuts
            // at its space.
            String predictStartTime = Utility.dateStringFormat(startTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm");
            String predictFinishTime = Utility.dateStringFormat(finish, "yyyy-MM-dd HH:mm", "MM-dd HH:mm");

            String[] times = predictStartTime.split(" ");
            // If the result does not split into exactly two parts, the start views keep their
            // previous text.
            if (times.length == 2){
                holderBase.mDateStartMonthTextView.setText(times[0]);
                holderBase.mDateStartHourTextView.setText(times[1]);
            }

            String[] times1 = predictFinishTime.split(" ");
            if (times1.length == 2){
                holderBase.mDateEndMonthTextView.setText(times1[0]);
                holderBase.mDateEndHourTextView.setText(times1[1]);
            }
            // Duration in hours, shown with at most one decimal: 18:00 to 20:30 is 9,000,000 ms,
            // divided by 3,600,000 gives "2.5"; exactly three hours gives "3".
            Long time = (Utility.stringDateToDate(finish, "yyyy-MM-dd HH:mm").getTime() - Utility.stringDateToDate(startTime, "yyyy-MM-dd HH:mm").getTime());
            holderBase.mOverTimeTextView.setText(new DecimalFormat("0.#")
                    .format(time / (1000 * 60 * 60.0)));
        }

        @Override
        public int getItemCount() {
            // No rows exist before the first load succeeds, so the count is 0.
            return mRowDate == null ? 0 : mRowDate.length();
        }

        public void setRows(JSONArray rows){
            mRowDate = rows;
            notifyDataSetChanged();
        }

        /**
         * Creates the array on the first append. oldIndex is where insertion starts: with 10 rows
         * and 10 new ones, positions 10 to 19 are announced as inserted.
         */
        public void addRows(JSONArray rows){
            if (mRowDate == null){
                mRowDate = new JSONArray();
            }
            int oldIndex = mRowDate.length();
            for (int i= 0; i< rows.length(); i++){
                mRowDate.put(rows.optJSONObject(i));
            }
            notifyItemRangeInserted(oldIndex ,  rows.length());
        }


        class OverTimeViewHolderBase extends RecyclerView.ViewHolder implements View.OnClickListener{

            @Bind(R.id.over_time_records_item_date_start_month) TextView mDateStartMonthTextView;
            @Bind(R.id.over_time_records_item_date_start_hour) TextView mDateStartHourTextView;
            @Bind(R.id.over_time_records_item_date_end_month) TextView mDateEndMonthTextView;
            @Bind(R.id.over_time_records_item_date_end_hour) TextView mDateEndHourTextView;
            @Bind(R.id.over_time_records_item_type) TextView mTypeTextView;
            @Bind(R.id.over_time_records_item_over_time) TextView mOverTimeTextView;
            @Bind(R.id.over_time_records_item_project) TextView mProjectTextView;
            @Bind(R.id.over_time_records_item_reason) TextView mReasonTextView;
            @Bind(R.id.over_time_records_item_status) TextView mStatusTextView;

            public OverTimeViewHolderBase(View itemView) {
                super(itemView);
                ButterKnife.bind(this ,itemView);
                itemView.setOnClickListener(this);
            }



            @Override
            public void onClick(View v) {
                // Reads the row at the holder's current adapter position, so the click follows the
                // row even after items are inserted above it.
                JSONObject rowInfo = mRowDate.optJSONObject(getAdapterPosition());
                int status = rowInfo.optInt("status");
                Class targetClass;
                // A status-1 row that belongs to the user opens the confirm screen; every other
                // row opens the detail screen. The row goes as JSON text under
                // "OverTimeApplyInfo", and the fragment's own startActivityForResult sends the
                // result back to onActivityResult above.
                switch (status){
                    case 1:
                        if (rowInfo.optInt("userId") ==  Utility.getLoginInfo().getUserId()){
                            targetClass = OverTimeApplyConfirm.class;
                        }else{
                            targetClass = OverTimeApplyDetail.class;
                        }
                        break;
                    default:
                        targetClass = OverTimeApplyDetail.class;
                }


                Intent intent = new Intent(getActivity() , targetClass);
                intent.putExtra("OverTimeApplyInfo" , rowInfo.toString());
                startActivityForResult(intent , 400);
            }
        }
    }
}
