/*
 * Shows a pageable list of seal requests inside a pull-to-refresh layout, either the backlog list
 * or the finished list depending on the type argument. onRefresh builds the page request and hands
 * the reply to one response handler, which either replaces the adapter's rows or appends to them.
 * Pull-to-refresh, reaching the end of the list, the first layout and a seal push broadcast all
 * lead to onRefresh. The flag mIsUpdate chooses between appending and replacing, and the field
 * currentPage tracks the page; both are shared between these entry points. Tapping a row opens the
 * detail screen with that row's JSON.
 */
package com.dalvinia.mobliepm.view.timeschedule.seal;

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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.LoginInfo;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.common.ui.StatusTextView;
import com.dalvinia.mobliepm.push.PushInfo;
import com.dalvinia.mobliepm.view.app.PMApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SealListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    @Bind(R.id.schedule_base_refresh)
    SwipeRefreshLayout mRefresh;
    @Bind(R.id.schedule_base_recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Host activity's callback for the server's total count. It is set in onAttach(Activity) only
     * when the activity implements it, and it is called with the list type on each successful
     * reply.
     */
    private SealBaseActivity.NotifyItemCount mNotifyItemCount;

    private LinearLayoutManager mLinerLayoutManager;
    private BaseAdapter mAdapter;
    private JSONArray mArrayDate;
    /**
     * True while a next-page request is pending, so onRefresh appends instead of replacing. The
     * scroll listener sets it, and the reply paths and the push reload reset it.
     */
    private volatile boolean mIsUpdate;
    /**
     * 0 selects the backlog list and 1 the finished list. It is read from the fragment arguments.
     */
    private int mType;

    /**
     * Sent with every request. It is also the minimum row count before scrolling to the end loads
     * more. currentPage is the last page requested and starts at 1.
     */
    private volatile int pageSize = 10;
    private volatile int currentPage = 1;

    private BroadcastReceiver receiver = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_time_schedule, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof SealBaseActivity.NotifyItemCount) {
            mNotifyItemCount = (SealBaseActivity.NotifyItemCount) activity;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reloads the first page when a seal-type push arrives. The push JSON comes from the data
        // extra; an empty or missing extra is ignored, and a malformed one is only logged.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String str = intent.getStringExtra("data");
                if (!TextUtils.isEmpty(str)) {
                    try {
                        JSONObject obj = new JSONObject(str);
                        PushInfo info = new PushInfo(getActivity(), obj);
                        if (info.isTypeSeal()) {
                            mIsUpdate = false;
                            onRefresh();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Registered on the application context, so it must be unregistered in onDetach or it
        // stays registered after the fragment is gone.
        PMApplication.getContextObject().registerReceiver(receiver,
                new IntentFilter("NOTIFY_PUSH_RECIVER_"));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (receiver != null) {
            PMApplication.getContextObject().unregisterReceiver(receiver);
            // Cleared so a repeated onDetach does not unregister twice, which would throw.
            receiver = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment must have arguments. A missing type key reads as 0, which selects the
        // backlog list.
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
                // The cast applies after the multiply, so density 2.75 gives 16 px.
                int dp = (int) (Utility.getDisplayMetrics().density * 6);
                outRect.set(0, dp, 0, 0);
            }
        });

        // Load the next page once the last item becomes visible
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on any scroll state change. Example with pageSize 10 and 10 rows: last
                // visible position 9 gives 9 + 1 >= 10, so the next page loads. With only 7 rows
                // the first test fails, so a list shorter than one page never asks for more.
                if (mLinerLayoutManager.getItemCount() >= pageSize && mLinerLayoutManager
                        .findLastVisibleItemPosition() + 1 >= recyclerView
                        .getAdapter().getItemCount()) {
                    // Skips the request while a page load or a pull refresh is running. The flag
                    // is set before posting so that onRefresh sees append mode.
                    if (mRefresh != null && !mIsUpdate && !mRefresh.isRefreshing()) {
                        mIsUpdate = true;
                        mRefresh.post(new Runnable() {
                            public void run() {
                                onRefresh();
                            }
                        });
                    }

                }
            }
        });

        // Posting defers the first load until the view's message queue runs it, after this setup
        // has finished.
        mRefresh.post(new Runnable() {
            public void run() {
                onRefresh();
            }
        });

    }

    @Override
    public void onRefresh() {
        // The spinner also makes the scroll listener skip further loads until a reply arrives.
        mRefresh.setRefreshing(true);
        JSONObject parameter = new JSONObject();
        Utility.optPut(parameter, "pagesize", pageSize);
        // Append mode advances the page, for example from 1 to 2. Any other call resets
        // currentPage, so the list restarts at page 1.
        int mCurPg = 1;
        if (mIsUpdate)
            mCurPg = ++currentPage;
        else
            currentPage = 1;
        Utility.optPut(parameter, "currentpage", mCurPg);

        HttpCommon.ResponseHandler responseHandler = new HttpCommon.ResponseHandler() {
            public void onSuccess(JSONObject json) {
                mRefresh.setRefreshing(false);
                // A reply without succ set to true leaves the rows untouched, but mIsUpdate is
                // still cleared below.
                if (json.optBoolean("succ")) {
                    mArrayDate = new JSONArray();
                    JSONArray array = json.optJSONArray("data");
                    int totalNo = json.optInt("count");
                    mNotifyItemCount.notifyItemCount(totalNo, mType);
                    // An empty follow-up page: step back to the last loaded page
                    if (array != null && array.length() == 0 && currentPage > 1) {
                        currentPage--;
                        mIsUpdate = false;
                        return;
                    }
                    if (mIsUpdate) {
                        mAdapter.addRows(array);
                    } else {
                        mAdapter.setRows(array);
                    }
                }
                mIsUpdate = false;
            }

            public void onFailure(String msg) {
                // The flag is cleared so a later scroll can try again. The toast tells the user
                // that loading failed and asks them to check the network.
                mRefresh.setRefreshing(false);
                mIsUpdate = false;
                Toast.makeText(Utility.getApplicationContext(), "获取数据失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        };

        // Both requests share the same parameters and handler; only the endpoint differs by list
        // type.
        if(mType == 0){
            HttpCommon.Seal.fetchBacklogSeals(parameter, responseHandler);
        }else if(mType == 1){
            HttpCommon.Seal.fetchFinishSeals(parameter, responseHandler);
        }

    }

    /**
     * Holds the rows as one JSON array and renders each one as a seal row. setRows replaces the
     * array and addRows appends to it.
     */
    class BaseAdapter extends RecyclerView.Adapter {
        private JSONArray mRowDate;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            RecyclerView.ViewHolder holder;
            // Inflated without a parent, so the layout parameters of the row's root in the XML are
            // not applied.
            view = View.inflate(parent.getContext(), R.layout.seal_list_item, null);
            holder = new SealViewHolderBase(view);

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            JSONObject rowInfo = mRowDate.optJSONObject(position);
            SealViewHolderBase holderBase = (SealViewHolderBase) holder;
            holderBase.viewTitle.setText(rowInfo.optString("title"));
            holderBase.viewTime.setText(Utility.showTime(rowInfo.optLong("create_time")));
            holderBase.viewAuthor.setText(rowInfo.optString("creatorName"));
            holderBase.viewFlowUser.setText(rowInfo.optString("executorName"));
            holderBase.viewActionUser.setText(rowInfo.optString("endUserName"));
            // -100 marks a missing status. A status with no entry in the table leaves the color
            // unchanged, so a recycled row keeps its previous color, while the text always comes
            // from statusStr.
            int status = rowInfo.optInt("status", -100);
            HttpCommon.StatusInfo statusInfo = HttpCommon.Seal.statusInfos.get(status);
            if (statusInfo != null) {
                holderBase.statusView.setColor(statusInfo.color);
            }
            holderBase.statusView.setText(rowInfo.optString("statusStr"));
            // In the backlog list, a row created by someone other than the logged-in user has its
            // status color and text replaced by the my-seal color and a fixed label, overriding
            // the values set above.
            if(mType == 0){
                int createUserId = rowInfo.optInt("createUserId", -100);
                if(createUserId != LoginInfo.curUserId){
                    holderBase.statusView.setColor(getResources().getColor(R.color.my_seal));
                    holderBase.statusView.setText("我的审批");
                }
            }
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
            // Example: 10 rows plus a page of 10 inserts positions 10 to 19, so only the new rows
            // are bound.
            int oldIndex = mRowDate.length();
            for (int i = 0; i < rows.length(); i++) {
                mRowDate.put(rows.optJSONObject(i));
            }
            notifyItemRangeInserted(oldIndex, rows.length());
        }

        class SealViewHolderBase extends RecyclerView.ViewHolder implements View.OnClickListener {
            @Bind(R.id.title)
            TextView viewTitle;

            @Bind(R.id.time)
            TextView viewTime;

            @Bind(R.id.author)
            TextView viewAuthor;

            @Bind(R.id.flow_user)
            TextView viewFlowUser;

            @Bind(R.id.action_user)
            TextView viewActionUser;

            @Bind(R.id.status)
            StatusTextView statusView;

            public SealViewHolderBase(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition maps the clicked holder to its current row. The row's JSON is
                // passed as a string, and the detail activity starts with request code 400, so its
                // result returns to this fragment.
                JSONObject rowInfo = mRowDate.optJSONObject(getAdapterPosition());
                Intent defIntent = new Intent(getActivity(), SealDetailActivity.class);
                defIntent.putExtra("data", rowInfo.toString());
                startActivityForResult(defIntent, 400);
            }
        }
    }

}
