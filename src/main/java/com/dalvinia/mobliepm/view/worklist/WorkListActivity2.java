/*
 * Shows a paged list of work records fetched from the server: either the logged-in user's records
 * or those matching search conditions passed in the intent. onFirstPage replaces the adapter's
 * rows. onNextPage, started when scrolling reaches the end, appends rows instead. Both build their
 * request with makeParams and advance currentPage on success. mIsUpdate keeps at most one
 * next-page request running, and mRefreshSerial drops a next-page reply that a reload has
 * overtaken. Pull-to-refresh, a work-type push broadcast and a save from the edit screen each
 * reload the first page.
 */
package com.dalvinia.mobliepm.view.worklist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.common.ui.StatusTextView;
import com.dalvinia.mobliepm.push.PushInfo;
import com.dalvinia.mobliepm.view.app.PMApplication;
import com.dalvinia.mobliepm.view.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作记录列表
 */
public class WorkListActivity2 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.title) TextView title;

    @Bind(R.id.work_list_toolbar) Toolbar mToolbar;
    @Bind(R.id.refresh_view) SwipeRefreshLayout mRefresh;
    @Bind(R.id.recycler_view) RecyclerView mRecyclerView;
    @Bind(R.id.empty_tip) TextView emptyView;

    private LinearLayoutManager mLinerLayoutManager;
    private BaseAdapter mAdapter;
    /**
     * Rows requested per page. A reply with at least this many rows means more may follow, and the
     * list must hold at least this many items before scrolling loads more.
     */
    private volatile int pageSize = 20;
    /**
     * Page number sent in the next request. Each first-page load resets it to 1, and it goes up by
     * one after each successful reply.
     */
    private volatile int currentPage = 1;
    /**
     * Cleared when a reply has fewer than pageSize rows or no actionList. While it is false, no
     * further next-page loads start until a reload sets it again.
     */
    private boolean moreData = true;
    /**
     * True from the moment a next-page load is scheduled until its reply or failure arrives, so
     * repeated scroll events cannot start a second load.
     */
    private volatile boolean mIsUpdate;
    /**
     * Counts first-page loads, so a next-page response started before a reload is dropped.
     */
    private volatile int mRefreshSerial;

    /**
     * -1 and null mean no filter, and makeParams leaves such conditions out of the request.
     */
    private int companyId = -1;
    private int contractId = -1;
    private String leftEnterTime = null;
    private String rightEnterTime = null;
    private JSONArray statusList = null;

    /**
     * Starts the screen in search mode. setFindCondision reads these extras back and parses
     * statusStr as a JSON array.
     */
    public static void findList(Context ctx, int companyId, int contractId, String leftEnterTime, String rightEnterTime, String statusStr) {
        Intent intent = new Intent(ctx, WorkListActivity2.class);
        intent.putExtra("isFind", true);
        intent.putExtra("companyId", companyId);
        intent.putExtra("contractId", contractId);
        intent.putExtra("leftEnterTime", leftEnterTime);
        intent.putExtra("rightEnterTime", rightEnterTime);
        intent.putExtra("statusStr", statusStr);
        ctx.startActivity(intent);
    }

    private void setFindCondision() {
        companyId = getIntent().getIntExtra("companyId", -1);
        contractId = getIntent().getIntExtra("contractId", -1);
        leftEnterTime = getIntent().getStringExtra("leftEnterTime");
        rightEnterTime = getIntent().getStringExtra("rightEnterTime");
        String statusStr = getIntent().getStringExtra("statusStr");
        // An empty or missing status string leaves statusList null, so no status filter is sent.
        if (!TextUtils.isEmpty(statusStr))
            statusList = Utility.parseJsonArray(statusStr);
        // Only a search launch changes the title text. The same flag also hides the menu in
        // onCreateOptionsMenu.
        if (getIntent().getBooleanExtra("isFind", false)) {
            title.setText("\u641c\u7d22\u7ed3\u679c");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_list_2);
        ButterKnife.bind(this);

        // Runs after ButterKnife.bind because it writes to the bound title view. It also runs
        // before the first onRefresh, so the first request already carries the filters.
        setFindCondision();

        mToolbar.setNavigationIcon(R.mipmap.order_backarrow);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRefresh.setOnRefreshListener(this);
        mLinerLayoutManager = new LinearLayoutManager(this);
        mAdapter = new BaseAdapter();
        mRecyclerView.setLayoutManager(mLinerLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Gives every row a top gap of 6 density-independent pixels; at density 3.0 that
                // is 18 px.
                outRect.set(0, (int) (Utility.getDisplayMetrics().density * 6), 0, 0);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when four things hold: the list holds at least a full page, the
                // last item is visible, the last reply was full, and no load is running. For
                // example, with 20 items and last visible position 19, 19 + 1 >= 20 holds.
                if (mLinerLayoutManager.getItemCount() >= pageSize
                        && mLinerLayoutManager.findLastVisibleItemPosition() + 1 >= recyclerView.getAdapter().getItemCount()
                        && moreData
                        && !mIsUpdate) {
                    // Set before posting, so further scroll-state changes before onNextPage runs
                    // do not queue a second load.
                    mIsUpdate = true;
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            onNextPage();
                        }
                    });
                }
            }
        });

        //添加广播接收器
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only a broadcast with a non-empty data extra that PushInfo classifies as
                // work-type reloads the list. Data that is not valid JSON is printed and ignored.
                String data = intent.getStringExtra("data");
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject customerData = new JSONObject(data);
                        PushInfo info = new PushInfo(WorkListActivity2.this, customerData);
                        if (info.isTypeWork()) {
                            onRefresh();//刷新列表
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        //注册Receiver
        PMApplication.getContextObject().registerReceiver(receiver, new IntentFilter("NOTIFY_PUSH_RECIVER_"));

        onRefresh();
    }

    @Override
    public void setStartBarColor(int color) {
        // Ignores the passed color and always applies the work list header color.
        super.setStartBarColor(getResources().getColor(R.color.work_list_header_background));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (receiver != null) {
            //反注册
            PMApplication.getContextObject().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onRefresh() {
        onFirstPage();
    }

    /**
     * Example: with no search extras on page 1, the request holds only userId, currentpage 1 and
     * pagesize 20.
     */
    private JSONObject makeParams() {
        int userId = Utility.getLoginInfo().getUserId();
        JSONObject parameter = new JSONObject();
        Utility.optPut(parameter, "userId", userId);
        if (companyId != -1) Utility.optPut(parameter, "companyId", companyId);
        if (contractId != -1) Utility.optPut(parameter, "contractId", contractId);
        if (!TextUtils.isEmpty(leftEnterTime)) Utility.optPut(parameter, "leftEnterTime", leftEnterTime);
        if (!TextUtils.isEmpty(rightEnterTime)) Utility.optPut(parameter, "rightEnterTime", rightEnterTime);
        if (statusList != null) Utility.optPut(parameter, "status", statusList);
        Utility.optPut(parameter, "currentpage", currentPage);
        Utility.optPut(parameter, "pagesize", pageSize);
        return parameter;
    }

    private void onFirstPage() {
        // A reload starts again from page 1, whatever page was reached. currentPage becomes 2 once
        // this reply succeeds.
        currentPage = 1;
        // Bumping the serial marks any next-page request still in flight as stale.
        mRefreshSerial++;
        mRefresh.setRefreshing(true);
        HttpCommon.Action.fetchWorkList(makeParams(), new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                mRefresh.setRefreshing(false);
                JSONArray ds = response.optJSONArray("actionList");
                // For example, a 20-row reply keeps moreData true, and a 13-row reply turns it
                // false.
                moreData = ds != null && ds.length() >= pageSize; //本次获取的数据条数不少于一页的条数时，继续加载下一页
                // A missing actionList leaves the previous rows on screen, because setData ignores
                // null.
                mAdapter.setData(ds);
                currentPage++;
            }

            @Override
            public void onFailure(String responseString) {
                // After a failure currentPage stays at 1 and the old rows stay on screen.
                mRefresh.setRefreshing(false);
            }
        });
    }

    private void onNextPage() {
        showWaitProgress("");
        // Captures the serial at request time so it can be compared when the reply arrives.
        final int refreshSerial = mRefreshSerial;
        HttpCommon.Action.fetchWorkList(makeParams(), new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                hideWait();
                // A reload began after this request was sent, so these rows belong to an older
                // list. Only the busy flag is cleared.
                if (refreshSerial != mRefreshSerial) {
                    mIsUpdate = false;
                    return;
                }
                JSONArray ds = response.optJSONArray("actionList");
                moreData = ds != null && ds.length() >= pageSize; //本次获取的数据条数不少于一页的条数时，继续加载下一页
                // Appending and then incrementing means that after pages 1 and 2 the list holds up
                // to 40 rows and the next request asks for page 3.
                mAdapter.addData(ds);
                currentPage++;
                mIsUpdate = false;
            }

            @Override
            public void onFailure(String responseString) {
                hideWait();
                // Clearing the flag without changing currentPage lets the next scroll retry the
                // same page.
                mIsUpdate = false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (!getIntent().getBooleanExtra("isFind", false))
            getMenuInflater().inflate(R.menu.menu_work_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        switch (item.getItemId()) {
            case R.id.action_work_list_find:
                Intent findIntent = new Intent(this, FindWorkActivity2.class);
                startActivityForResult(findIntent, 901);
                break;
            case R.id.action_work_list_add:
                Intent intent = new Intent(this, AddEditWorkActivity2.class);
                startActivityForResult(intent, 900);
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result code of 1 for request 900 (add or edit) reloads the list. The search
        // screen's request 901 is not handled here.
        if (requestCode == 900 && resultCode == 1) {
            //刷新列表
            onRefresh();
        }
    }

    class BaseAdapter extends RecyclerView.Adapter {

        private JSONArray data;

        public BaseAdapter() {
            data = new JSONArray();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new WorkViewHolder(View.inflate(viewGroup.getContext(), R.layout.cell_work_record, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            JSONObject rowInfo = getItem(position);
            WorkViewHolder workViewHolder = (WorkViewHolder) vh;
            workViewHolder.show(rowInfo);
        }

        @Override
        public int getItemCount() {
            return data.length();
        }

        public JSONObject getItem(int position) {
            return data.optJSONObject(position);
        }

        public void setData(JSONArray ds) {
            if (ds != null) {
                // The reply array replaces the list as a whole. A null reply keeps the old rows
                // and the empty tip as they were.
                data = ds;
                notifyDataSetChanged();//刷新数据
                updateEmptyTip();
            }
        }

        public void addData(JSONArray ds) {
            if (ds != null) {
                // New rows start at the old length. With 20 rows and 20 more, positions 20 to 39
                // are reported as inserted.
                int oldIndex = data.length();
                for(int i = 0; i < ds.length(); ++i) {
                    data.put(ds.optJSONObject(i));
                }
                notifyItemRangeInserted(oldIndex, ds.length());
            }
        }

        protected void updateEmptyTip() {
            if (data.length() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }

        class WorkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            @Bind(R.id.cell_work_record_customer) TextView customer;
            @Bind(R.id.cell_work_record_contract) TextView contract;
            @Bind(R.id.cell_work_record_execute_time) TextView time;
            @Bind(R.id.status) StatusTextView statusView;

            public WorkViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(this);
            }

            public void show(JSONObject json) {
                String enterTime = json.optString("enterTime");
                String leaveTime = json.optString("leaveTime");
                Double diff = json.optDouble("hour");
                // The span is built from the enter and leave times plus the hour value. A missing
                // hour gives NaN from optDouble.
                time.setText(Utility.showTimeSpan(enterTime, "MM/dd HH:mm", leaveTime, "HH:mm", diff, null));
                customer.setText(json.optString("companyName"));
                contract.setText(json.optString("contractName"));

                // -100 is used when the row has no numeric status. A status without an entry in
                // statusInfos leaves the view's color unchanged, while its text is still replaced.
                int status = json.optInt("status", -100);
                HttpCommon.StatusInfo statusInfo = HttpCommon.Action.statusInfos.get(status);
                if (statusInfo != null)
                    statusView.setColor(statusInfo.color);
                statusView.setText(json.optString("statusStr"));
            }

            @Override
            public void onClick(View v) {
                // Opens the edit screen with the row's JSON. Request code 900 makes a saved edit
                // reload the list in onActivityResult.
                JSONObject rowInfo = getItem(getAdapterPosition());
                Intent intent = new Intent(WorkListActivity2.this, AddEditWorkActivity2.class);
                intent.putExtra("isEdit", true);
                intent.putExtra("jsonString", rowInfo.toString());
                startActivityForResult(intent, 900);
            }
        }
    }

    private BroadcastReceiver receiver = null;
}
