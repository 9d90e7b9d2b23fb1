/*
 * Shows a paged, pull-to-refresh list of day-off records: either the user's own requests or the
 * ones the user audits, chosen by the "type" argument. onActivityCreated wires the swipe layout,
 * adapter and a scroll listener, then calls update(), which turns on the spinner and runs
 * onRefresh. onRefresh sends a search with pagesize and currentpage, and its handler either
 * replaces or appends rows in BaseAdapter. currentPage and mIsUpdate are shared by the scroll
 * listener, the response handlers and a push receiver. When mIsUpdate is set, the next request
 * fetches the following page and appends it; when clear, it restarts at page 1 and replaces the
 * rows.
 */
package com.dalvinia.mobliepm.view.timeschedule.daysoff;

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
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.common.ui.StatusTextView;
import com.dalvinia.mobliepm.push.PushInfo;
import com.dalvinia.mobliepm.view.app.PMApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DayOffFragmentBase2 extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.schedule_base_refresh)
    SwipeRefreshLayout mRefresh;
    @Bind(R.id.schedule_base_recycler_view)
    RecyclerView mRecyclerView;
    private BaseAdapter mAdapter;
    private LinearLayoutManager  mLinerLayoutManager;
    /**
     * Read from the "type" argument. 0 filters by userId and hides the people row; 1 filters by
     * auditorId and shows it. Other values send only paging parameters.
     */
    private int mType;
    /**
     * Set only when the host activity implements NotifyItemCount; the success handler reports the
     * total count through it, so the host must implement it.
     */
    private DayOffScheduleBase.NotifyItemCount mNotifyItemCount;
    /**
     * Registered on the application context in onAttach(Context), so onDetach must unregister it.
     */
    private BroadcastReceiver receiver = null;


    /**
     * Rows per request; the scroll listener loads more only once the list holds at least this many
     * items.
     */
    private volatile int pageSize = 10;
    /**
     * 1-based page sent as currentpage. It is advanced before a load-more request and rolled back
     * when that page comes back empty or the request fails.
     */
    private volatile int currentPage = 1;
    /**
     * True while a load-more request is pending. It makes onRefresh advance the page and the
     * handler append, and it blocks further load-more triggers until cleared.
     */
    private volatile boolean mIsUpdate;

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
        // Bundle.getInt returns 0 when "type" is absent, so a missing key behaves like the
        // own-requests list.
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
                // The product is truncated to whole pixels, so density 2.75 gives 16 px of top
                // spacing.
                outRect.set(0, ((int) (Utility.getDisplayMetrics().density * 6)), 0, 0);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load more only when at least a full page is present and the last visible row is
                // the end. For example, with 10 items, last visible position 9 gives 9 + 1 >= 10.
                if(mLinerLayoutManager.getItemCount() >= pageSize) {
                    if(mLinerLayoutManager.findLastVisibleItemPosition() + 1 >= recyclerView.getAdapter().getItemCount()) {
                        // Setting mIsUpdate first blocks a second trigger and makes onRefresh
                        // increment currentPage.
                        if (mRefresh != null && !mIsUpdate) {
                            mIsUpdate = true;
                            update();
                        }
                    }
                }
            }
        });
        // Initial load: mIsUpdate is false here, so page 1 is requested and the rows replace the
        // empty adapter.
        update();
    }

    /**
     * Queues onRefresh through mRefresh.post so the spinner is switched on from the view's UI
     * thread; without bound views it requests directly.
     */
    public void update() {
        if (mRefresh != null) {
            mRefresh.post(new Runnable() {
                @Override
                public void run() { // call Refresh
                    mRefresh.setRefreshing(true);
                    onRefresh();
                }
            });
        } else {
            onRefresh();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof DayOffScheduleBase.NotifyItemCount) {
            mNotifyItemCount = ((DayOffScheduleBase.NotifyItemCount) activity);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A broadcast whose "data" extra parses to a day-off PushInfo reloads the list; malformed
        // JSON is only logged.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String data = intent.getStringExtra("data");
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject customerData = new JSONObject(data);
                        PushInfo info = new PushInfo(getActivity(), customerData);
                        if (info.isTypeDayoff()) {
                            // Clearing mIsUpdate makes onRefresh restart at page 1, discarding any
                            // load-more state; the spinner is not shown on this path.
                            mIsUpdate = false;
                            onRefresh();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        PMApplication.getContextObject().registerReceiver(receiver, new IntentFilter("NOTIFY_PUSH_RECIVER_"));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The null reset keeps a repeated onDetach from unregistering twice, which would throw.
        if (receiver != null) {
            PMApplication.getContextObject().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Also called by SwipeRefreshLayout on a pull gesture, where mIsUpdate is normally false, so
     * the list restarts at page 1.
     */
    @Override
    public void onRefresh() {
        JSONObject parameter = new JSONObject();
        Utility.optPut(parameter, "pagesize" , pageSize);
        // Example: with currentPage 2 and mIsUpdate true the request asks for page 3; with
        // mIsUpdate false it asks for page 1.
        if(mIsUpdate) currentPage++;
        else currentPage = 1;
        Utility.optPut(parameter, "currentpage", currentPage);
        // Both types send the same statusList and differ only in sending the login user's ID as
        // userId or as auditorId.
        if (mType == 0) {
            Utility.optPut(parameter, "userId", Utility.getLoginInfo().getUserId());
            JSONArray array = new JSONArray();
            array.put(0);
            array.put(2);
            array.put(1);
            array.put(4);
            array.put(5);
            Utility.optPut(parameter, "statusList", array);
        } else if (mType == 1) {
            Utility.optPut(parameter, "auditorId", Utility.getLoginInfo().getUserId());
            JSONArray array = new JSONArray();
            array.put(0);
            array.put(2);
            array.put(1);
            array.put(4);
            array.put(5);
            Utility.optPut(parameter, "statusList", array);
        }
        // Every path through onSuccess and onFailure clears mIsUpdate, which ends the load-more
        // guard.
        HttpCommon.DayOff.searchDayOffRecords(parameter, new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                if (mRefresh != null) {
                    mRefresh.setRefreshing(false);
                }
                if (response.optBoolean("succ")) {
                    // count is the server's total, shown by the host in the tab title for this
                    // mType.
                    mNotifyItemCount.notifyItemCount(response.optInt("count"), mType);
                    JSONArray leaveList = response.optJSONArray("askForLeaveList");

                    // An empty load-more page means the end was reached. currentPage steps back (3
                    // to 2), so the next scroll asks for page 3 again, and the adapter is left
                    // untouched.
                    if(leaveList != null && leaveList.length() == 0 && currentPage > 1) {
                        currentPage--;
                        mIsUpdate = false;
                        return;
                    }
                    // Load-more appends and notifies only the inserted range; a first-page load
                    // replaces the whole array.
                    if(mIsUpdate) mAdapter.addRows(leaveList);
                    else mAdapter.setRows(leaveList);
                }
                mIsUpdate = false;
            }

            @Override
            public void onFailure(String responseString) {
                mRefresh.setRefreshing(false);
                // A failed load-more undoes its increment so the same page is requested next time.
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
        // Only result code 400 reloads. The host activity forwards that code to the current page,
        // and with mIsUpdate clear, update() fetches page 1.
        if (resultCode == 400) {
            update();
        }
    }

    class BaseAdapter extends RecyclerView.Adapter {

        /**
         * Null until the first successful response. setRows may also store null when the response
         * lacks askForLeaveList, which getItemCount reads as zero rows.
         */
        private JSONArray mRowDate;
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OverTimeViewHolderBase(View.inflate(parent.getContext(), R.layout.day_off_records_item2, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            JSONObject rowInfo =  mRowDate.optJSONObject(position);
            OverTimeViewHolderBase holderBase = (OverTimeViewHolderBase)holder;
            holderBase.typeView.setText(rowInfo.optString("typeStr"));
            // Own requests show the auditor's name with the people row hidden; the audit list
            // shows the applicant's name with the row visible.
            if (mType == 0) {
                holderBase.peopleCaptionView.setText("审核人　");
                holderBase.peopleView.setText(rowInfo.optString("auditorName"));
                holderBase.peopleContainerView.setVisibility(View.GONE);

            } else if (mType == 1) {
                holderBase.peopleCaptionView.setText("申请人　");
                holderBase.peopleView.setText(rowInfo.optString("userName"));
                holderBase.peopleContainerView.setVisibility(View.VISIBLE);
            }
            rowInfo.optInt("userId", -100);
            rowInfo.optInt("auditorId", -100);
            // A missing status reads as -100. When statusInfos has no entry for it, the color is
            // left unchanged and only the text is set.
            int status = rowInfo.optInt("status",  -100);
            HttpCommon.StatusInfo statusInfo = HttpCommon.DayOff.statusInfos.get(status);
            if (statusInfo != null) {
                holderBase.statusView.setColor(statusInfo.color);
            }
            holderBase.statusView.setText(rowInfo.optString("statusStr"));
            String startTime = rowInfo.optString("startTime");
            String endTime = rowInfo.optString("endTime");
            // optDouble gives NaN when hours is missing. The value is divided by 8 and passed with
            // the unit label, so 12 hours gives 1.5.
            Double diff = rowInfo.optDouble("hours");
            holderBase.timeView.setText(Utility.showTimeSpan(startTime, endTime, (diff / 8), "天"));
        }

        @Override
        public int getItemCount() {
            return mRowDate == null ? 0 : mRowDate.length();
        }

        public void setRows(JSONArray rows) {
            mRowDate = rows;
            notifyDataSetChanged();
        }

        /**
         * Appends after the current end. For example, 10 existing rows plus 10 new ones notify an
         * insert of 10 items at index 10, so existing holders are not rebound.
         */
        public void addRows(JSONArray rows) {

            if(mRowDate == null) mRowDate = new JSONArray();
            int oldIndex = mRowDate.length();
            for (int i = 0; i < rows.length(); i++) {
                mRowDate.put( rows.optJSONObject(i));
            }
            notifyItemRangeInserted(oldIndex, rows.length());
        }

        class OverTimeViewHolderBase extends RecyclerView.ViewHolder implements View.OnClickListener {

            @Bind(R.id.time)TextView timeView;
            @Bind(R.id.people_container) LinearLayout peopleContainerView;
            @Bind(R.id.people_caption) TextView peopleCaptionView;
            @Bind(R.id.people)TextView peopleView;
            @Bind(R.id.type)TextView typeView;
            @Bind(R.id.status)StatusTextView statusView;
            public OverTimeViewHolderBase(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Reads the row at the holder's current adapter position and sends the whole row
                // to DayOffApplyDetail as a JSON string extra.
                JSONObject rowInfo =  mRowDate.optJSONObject(this.getAdapterPosition());
                Intent defIntent = new Intent(getActivity(), DayOffApplyDetail.class);
                defIntent.putExtra("DayOffApplyInfo", rowInfo.toString());
                // Started from the fragment with request code 400; a result code of 400 comes back
                // to this fragment through the host's onActivityResult.
                startActivityForResult(defIntent, 400);
            }
        }

    }
}
