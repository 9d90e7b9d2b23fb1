/*
 * Shows a paged list of overtime records in a swipe-to-refresh RecyclerView: the user's own
 * records when the "type" argument is 0, or the records the user audits when it is 1.
 * onActivityCreated wires the list and starts the first load, onRefresh builds the request, and
 * its response handler either replaces or appends rows in the inner adapter. The shared flag
 * mIsUpdate chooses between a reload from page 1 and fetching the next page; the scroll listener
 * sets it, the push receiver clears it, and every response clears it. Tapping a row opens a
 * confirm or detail screen for a result, and a result code of 400 triggers another load.
 */
package com.dalvinia.mobliepm.view.timeschedule.overtime;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.dalvinia.mobliepm.common.ui.StatusTextView;
import com.dalvinia.mobliepm.push.PushInfo;
import com.dalvinia.mobliepm.view.app.PMApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeScheduleFragmentBase2 extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.schedule_base_refresh) SwipeRefreshLayout mRefresh;
    @Bind(R.id.schedule_base_recycler_view) RecyclerView mRecyclerView;

    /**
     * Set only when the hosting activity implements the callback; while it is null, the total
     * count is not reported.
     */
    private TimeScheduleBase.NotifyItemCount mNotifyItemCount;

    private JSONArray mArrayDate;
    /**
     * 0 sends userId and 1 sends auditorId; any other value sends neither filter nor status list
     * and leaves the people line of each row untouched.
     */
    private int mType;
    private BaseAdapter mAdapter;
    private LinearLayoutManager mLinerLayoutManager;

    private volatile int pageSize = 10;
    /**
     * Last page requested: each append raises it by one and each reload resets it to 1.
     */
    private volatile int currentPage = 1;
    /**
     * True while a next-page load is pending, which both blocks further scroll-triggered loads and
     * makes onRefresh ask for the next page instead of page 1.
     */
    private volatile boolean mIsUpdate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_time_schedule, container, false);
        // Binds mRefresh and mRecyclerView; onActivityCreated relies on this having already run.
        ButterKnife.bind(this, rootView);
        return rootView;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof TimeScheduleBase.NotifyItemCount) {
            this.mNotifyItemCount = (TimeScheduleBase.NotifyItemCount) activity;
        }
    }

    private BroadcastReceiver receiver = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // An overtime push forces a reload from page 1 by clearing mIsUpdate before calling
        // onRefresh; broadcasts with empty data are ignored and unparsable JSON is only printed.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String data = intent.getStringExtra("data");
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject customerData = new JSONObject(data);
                        PushInfo info = new PushInfo(getActivity(), customerData);

                        if (info.isTypeOverwork()) {
                            mIsUpdate = false;
                            onRefresh();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        };

        // Registered on the application context, so onDetach must unregister it there, or it stays
        // registered after the fragment leaves.
        PMApplication.getContextObject().registerReceiver(receiver, new IntentFilter(
                "NOTIFY_PUSH_RECIVER_"));

    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (receiver != null) {
            PMApplication.getContextObject().unregisterReceiver(receiver);
            // Nulled so a later onDetach skips unregistering, which would throw for a receiver
            // that is no longer registered.
            receiver = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fragment must be created with arguments; a missing "type" key reads as 0, the
        // own-records mode.
        mType = this.getArguments().getInt("type");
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
                // Puts 6dp of space above every row, converted to pixels by screen density; for
                // example, density 2.0 gives 12px.
                outRect.set(0, (int) (Utility.getDisplayMetrics().density * 6), 0, 0);
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // load the next page once the last item is visible
                if (mLinerLayoutManager.getItemCount() >= pageSize &&
                        mLinerLayoutManager.findLastVisibleItemPosition() + 1 >= recyclerView.getAdapter().getItemCount()) {

                    // mIsUpdate is set here, before the posted call runs, so repeated scroll
                    // events are ignored and onRefresh sees it and requests currentPage + 1.
                    if (mRefresh != null && mIsUpdate == false) {
                        mIsUpdate = true;
                        mRefresh.post(new Runnable() {
                            @Override
                            public void run() {
                                mRefresh.setRefreshing(true);
                                onRefresh();
                            }
                        });
                    }
                }

            }
        });

        // First load once the views exist; mIsUpdate is still false, so page 1 is requested and
        // its rows replace any existing ones.
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                mRefresh.setRefreshing(true);
                onRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        JSONObject parameter = new JSONObject();

        Utility.optPut(parameter, "pagesize", pageSize);

        // Example: with pages 1 and 2 loaded, currentPage is 2; a scroll-triggered call raises it
        // to 3 and requests page 3, while any call with mIsUpdate false resets it to 1.
        final int pageNo;
        if (mIsUpdate) {
            pageNo = ++currentPage;
        } else {
            pageNo = currentPage = 1;
        }
        Utility.optPut(parameter, "currentpage", pageNo);
        // Captured now because mIsUpdate can change before the response arrives, for instance when
        // a push triggers a reload.
        final boolean isAppend = mIsUpdate;

        // Both modes send the same six status codes and differ only in whether the user id goes
        // out as userId or auditorId.
        if (mType == 0) {
            Utility.optPut(parameter, "userId", Utility.getLoginInfo().getUserId());
            JSONArray array = new JSONArray();
            array.put(0);
            array.put(2);
            array.put(1);
            array.put(3);
            array.put(4);
            array.put(5);

            Utility.optPut(parameter, "statusList", array);
        } else if (mType == 1) {
            Utility.optPut(parameter, "auditorId", Utility.getLoginInfo().getUserId());
            JSONArray array = new JSONArray();
            array.put(0);
            array.put(2);
            array.put(1);
            array.put(3);
            array.put(4);
            array.put(5);

            Utility.optPut(parameter, "statusList", array);
        }

        HttpCommon.OverTime.findOverTimeRecords(parameter, new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                // The spinner stops on every response, including one whose succ flag is false;
                // such a response leaves the rows unchanged and only clears mIsUpdate.
                mRefresh.setRefreshing(false);

                if (response.optBoolean("succ")) {
                    mArrayDate = new JSONArray();
                    JSONArray overworkList = response.optJSONArray("overworkList");
                    int count = response.optInt("count");
                    // The host receives the server's count and this list's mode on every
                    // successful response, whether for page 1 or a later page.
                    if (mNotifyItemCount != null) {
                        mNotifyItemCount.notifyItemCount(count, mType);
                    }

                    // An empty later page steps currentPage back and leaves the rows as they are,
                    // so the next scroll asks for the same page again; for example, if page 4
                    // comes back empty, currentPage goes from 4 to 3. An empty first page instead
                    // falls through and clears the list.
                    if (overworkList != null && overworkList.length() == 0 &&
                            currentPage > 1) {
                        currentPage--;
                        mIsUpdate = false;
                        return;
                    }

                    if (isAppend) {
                        mAdapter.addRows(overworkList);
                    } else {

                        mAdapter.setRows(overworkList);
                    }
                }

                mIsUpdate = false;
            }

            @Override
            public void onFailure(String responseString) {
                mRefresh.setRefreshing(false);
                // The increment is undone only if no other request has moved currentPage since;
                // for example, if page 3 fails while currentPage is still 3, it returns to 2 and
                // the next scroll retries page 3.
                if (isAppend && currentPage == pageNo) {
                    --currentPage;
                }
                mIsUpdate = false;
                Toast.makeText(Utility.getApplicationContext(), "获取数据失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Row screens are started with request code 400, and a result code of 400 from them calls
        // onRefresh the same way as the first load; the request code itself is not checked.
        if (resultCode == 400) {
            mRefresh.post(new Runnable() {
                @Override
                public void run() {
                    mRefresh.setRefreshing(true);
                    onRefresh();
                }
            });
        }
    }

    /**
     * Keeps the rows in one JSONArray and uses a single view type; setRows serves full reloads and
     * addRows serves paging.
     */
    class BaseAdapter extends RecyclerView.Adapter {

        /**
         * Null until the first successful load; getItemCount treats null as an empty list.
         */
        private JSONArray mRowDate;



        public  final static String EXACT_START_TIME="exactStartTime";

        public  final static String EXACT_FINISH_TIME="exactFinishTime";
        public  final static String PREDICT_START_TIME="predictStartTime";
        public  final static String PREDICT_FINISH_TIME="predictFinishTime";

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the layout params declared on the item's root view are
            // not applied.
            View view = View.inflate(parent.getContext(), R.layout.over_time_records_item2, null);
            return new OverTimeViewHolderBase(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final JSONObject rowInfo = mRowDate.optJSONObject(position);
            OverTimeViewHolderBase holderBase = (OverTimeViewHolderBase) holder;
            holderBase.customerView.setText(rowInfo.optString("companyName"));
            holderBase.contractView.setText(rowInfo.optString("contractName"));

            // Type 0 hides the people line, filling it with the auditor name; type 1 shows it with
            // the applicant caption and the applicant's name.
            if (TimeScheduleFragmentBase2.this.mType == 0) {
                holderBase.peopleCaptionView.setText("审核人　");
                holderBase.peopleView.setText(rowInfo.optString("auditorName"));
                holderBase.peopleContainerView.setVisibility(View.GONE);
            } else if (TimeScheduleFragmentBase2.this.mType == 1) {
                holderBase.peopleCaptionView.setText("申请人　");
                holderBase.peopleView.setText(rowInfo.optString("userName"));
                holderBase.peopleContainerView.setVisibility(View.VISIBLE);
            }

            holderBase.typeView.setText(rowInfo.optString("typeStr"));



            int authorId = rowInfo.optInt("userId", -100);
            int auditorId = rowInfo.optInt("auditorId", -100);

            // -100 stands in for a missing status and is used only as a lookup key; a status with
            // no StatusInfo leaves the color the view already had.
            int status = rowInfo.optInt("status", -100);

            HttpCommon.StatusInfo statusInfo = HttpCommon.OverTime.statusInfos.get(status);
            if (statusInfo != null) {
                holderBase.statusView.setColor(statusInfo.color);
            }

            holderBase.statusView.setText(rowInfo.optString("statusStr"));

            // fall back to the predicted times when the exact ones are missing
            String startTime=rowInfo.optString(EXACT_START_TIME);
            String finishTime=rowInfo.optString(EXACT_FINISH_TIME);
            // If either exact time is empty according to isJsonEmpty, both predicted times are
            // used together, so start and finish always come from the same pair.
            if(StringUtility.isJsonEmpty(startTime)||StringUtility.isJsonEmpty(finishTime)){
                startTime=rowInfo.optString(PREDICT_START_TIME);
                finishTime=rowInfo.optString(PREDICT_FINISH_TIME);
            }
            CharSequence times=Utility.showTimeSpan(startTime,finishTime);
            holderBase.timeView.setText(times);
        }

        @Override
        public int getItemCount() {
            return mRowDate == null ? 0 : mRowDate.length();
        }


        /**
         * Stores the given array reference itself, not a copy, and redraws every row.
         */
        public void setRows(JSONArray rows) {
            this.mRowDate = rows;
            notifyDataSetChanged();
        }

        /**
         * Copies each new row into the existing array and notifies only the added range; for
         * example, with 10 rows present and 10 added, positions 10 to 19 are inserted.
         */
        public void addRows(JSONArray rows) {
            if (mRowDate == null) {
                mRowDate = new JSONArray();
            }

            int oldIndex = mRowDate.length();
            for (int i = 0; i < rows.length(); ++i) {
                mRowDate.put(rows.optJSONObject(i));
            }


            notifyItemRangeInserted(oldIndex, rows.length());

        }

        class OverTimeViewHolderBase extends RecyclerView.ViewHolder implements View.OnClickListener {

            @Bind(R.id.customer) TextView customerView;
            @Bind(R.id.contract) TextView contractView;
            @Bind(R.id.time) TextView timeView;
            @Bind(R.id.people_container) LinearLayout peopleContainerView;
            @Bind(R.id.people_caption) TextView peopleCaptionView;
            @Bind(R.id.people) TextView peopleView;
            @Bind(R.id.type) TextView typeView;
            @Bind(R.id.status) StatusTextView statusView;

            public OverTimeViewHolderBase(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition can return -1 while the list is changing; optJSONObject then
                // returns null and the click is ignored.
                final JSONObject rowInfo = mRowDate.optJSONObject(this.getAdapterPosition());
                if (rowInfo == null) {
                    return;
                }
                // Only status 1 rows owned by the logged-in user open the confirm screen; every
                // other row, including a missing status that reads as 0, opens the detail screen.
                int status = rowInfo.optInt("status");
                Intent intent;
                switch (status) {
                    case 1:
                        if (rowInfo.optInt("userId") == Utility.getLoginInfo().getUserId() ) {
                            intent = new Intent(TimeScheduleFragmentBase2.this.getActivity(), OverTimeApplyConfirm.class);
                        }else{
                            intent = new Intent(TimeScheduleFragmentBase2.this.getActivity(), OverTimeApplyDetail.class);
                        }
                        break;
                    default:
                        intent = new Intent(TimeScheduleFragmentBase2.this.getActivity(), OverTimeApplyDetail.class);
                        break;
                }

                // The whole row is passed as a JSON string under the OverTimeApplyInfo key.
                intent.putExtra("OverTimeApplyInfo", rowInfo.toString());

                // Started from the fragment with request code 400 so that this fragment's
                // onActivityResult receives the result.
                TimeScheduleFragmentBase2.this.startActivityForResult(intent, 400);
            }
        }



    }

}
