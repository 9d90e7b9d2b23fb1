/*
 * Shows the approval trail of one seal application as a list and reloads it on pull-to-refresh.
 * onCreate reads the application's id from a JSON string in the "data" intent extra and closes the
 * screen if no id is found. Otherwise it wires up the list and schedules getFlowList. getFlowList
 * sends the id to the seal flows request and, on a successful reply, hands the flows array and the
 * seal object to the adapter. The adapter shows one row per flow entry, followed by one row for
 * the application itself.
 */
package com.dalvinia.mobliepm.view.timeschedule.seal;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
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
import com.dalvinia.mobliepm.view.app.PMApplication;
import com.dalvinia.mobliepm.view.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SealFlowActivity extends BaseActivity
{

    @Bind(R.id.toolbar)
    Toolbar viewToolbar;
    @Bind(R.id.title)
    TextView viewTitle;

    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout mRefresh;
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Created only when a valid id is found; on the invalid-id path it stays null and no load is
     * scheduled.
     */
    private RecyclerViewAdapter mAdapter;
    /**
     * -1 marks that there is no valid id; onCreate replaces it from the extra, and getFlowList
     * sends it as sealId.
     */
    private int id = -1;

    @Override
    public void setStartBarColor(int color)
    {
        // The passed color is ignored: the status bar always takes the seal header color.
        super.setStartBarColor(getResources().getColor(R.color.seal_header_background));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seal_flow);
        // Must follow setContentView, since the bound views are looked up in the layout that call
        // inflates.
        ButterKnife.bind(this);
        viewToolbar.setNavigationIcon(R.mipmap.order_backarrow);
        setSupportActionBar(viewToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        viewToolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SealFlowActivity.this.finish();
            }
        });

        // Starts as an empty object, so a missing or unparsable extra falls through to the id
        // check rather than failing here.
        JSONObject detail = new JSONObject();
        String data = getIntent().getStringExtra("data");
        if (data != null)
        {
            try
            {
                detail = new JSONObject(data);
            }
            catch (JSONException exception)
            {
            }
        }

        // A missing extra and an extra without a numeric id both give -1; for example, data of {}
        // ends the activity below.
        id = detail.optInt("id", -1);
        if (id == -1)
        {
            Toast.makeText(PMApplication.applicationContext, "ID无效", Toast.LENGTH_LONG).show();
            // finish does not stop onCreate, so only the else branch keeps the list, the listener
            // and the first load from being set up.
            finish();
        }
        else
        {
            mAdapter = new RecyclerViewAdapter();
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration()
            {
                @Override
                public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
                {
                    super.onDraw(c, parent, state);
                }

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                        RecyclerView.State state)
                {
                    // Adds a 2dp gap under every row, converted to pixels: at density 3.0 this is
                    // 6 px, and the cast drops any fraction, so density 1.75 gives 3.5 and then 3.
                    int space = (int) (2 * Utility.getDisplayMetrics().density);
                    outRect.set(0, 0, 0, space);
                }
            });
            mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
            {
                @Override
                public void onRefresh()
                {
                    getFlowList();
                }
            });
            // The call is queued on the view rather than made directly, so the first load and its
            // setRefreshing(true) run after onCreate returns.
            mRefresh.post(new Runnable()
            {
                @Override
                public void run()
                {
                    getFlowList();
                }
            });
        }
    }

    private void getFlowList()
    {
        // Turned off again in both callbacks, so each request ends with the spinner hidden
        // whatever the reply.
        mRefresh.setRefreshing(true);

        JSONObject parameter = new JSONObject();
        // The request body carries only the seal id chosen in onCreate.
        Utility.optPut(parameter, "sealId", id);

        HttpCommon.Seal.getSealApplicationFlows(parameter,
                new HttpCommon.ResponseHandler()
                {
                    @Override
                    public void onSuccess(JSONObject response)
                    {
                        mRefresh.setRefreshing(false);

                        // A reply that lacks a true succ flag, or has no data object, is dropped
                        // silently, and the list keeps its previous rows.
                        if (response.optBoolean("succ"))
                        {
                            JSONObject data = response.optJSONObject("data");
                            if (data != null)
                            {
                                JSONArray flows = data.optJSONArray("flows");
                                JSONObject seal = data.optJSONObject("seal");
                                // Either value may be null here, in which case setData ignores the
                                // whole reply.
                                mAdapter.setData(flows, seal);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String responseString)
                    {
                        mRefresh.setRefreshing(false);

                        Toast.makeText(Utility.getApplicationContext(), "获取数据失败，请检查网络",
                                Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * Keeps the latest flows and seal in two fields and lays them out as flow rows followed by one
     * applicant row; all rows share one layout and one view type.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter
    {
        class MyHolder extends RecyclerView.ViewHolder
        {
            @Bind(R.id.image)
            ImageView   mImageView;
            @Bind(R.id.executor)
            TextView    mExecutorTextView;
            @Bind(R.id.result)
            TextView    mResultTextView;
            @Bind(R.id.time)
            TextView    mTimeTextView;
            @Bind(R.id.comment)
            TextView    mCommentTextView;

            public MyHolder(View itemView)
            {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        /**
         * Both fields start empty, so before the first reply the list has a single applicant row
         * built from an empty seal.
         */
        private JSONArray  mFlows = new JSONArray();
        private JSONObject mSeal  = new JSONObject();

        public void setData(JSONArray flows, JSONObject seal)
        {
            // Both parts are required: if either is null, the old data stays and nothing is
            // redrawn.
            if (flows != null && seal != null)
            {
                mFlows = flows;
                mSeal = seal;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount()
        {
            // Adds one row for the application itself, so 3 flows give 4 rows, with the applicant
            // row at position 3.
            return mFlows.length() + 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Inflated without attaching, since RecyclerView adds the row to the parent itself.
            return new MyHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_seal_flow, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            MyHolder myHolder = (MyHolder) holder;

            // Rows are recycled, so every branch below sets each view's text and visibility again
            // rather than relying on the inflated defaults.
            myHolder.itemView.setBackgroundColor(getResources().getColor(R.color.white));
            // The last position is the applicant row; every earlier position indexes mFlows
            // directly.
            if (position == getItemCount() - 1)
            {
                // The applicant row has no status ring; INVISIBLE, unlike GONE, keeps the space
                // the image takes in the row.
                myHolder.mImageView.setVisibility(View.INVISIBLE);
                myHolder.mExecutorTextView.setText(mSeal.optString("creatorName"));
                myHolder.mResultTextView.setText("申请");
                myHolder.mResultTextView.setVisibility(View.VISIBLE);
                // A seal without createTime gives 0 to Utility.showTime.
                myHolder.mTimeTextView.setText(Utility.showTime(mSeal.optLong("createTime")));
                String content = mSeal.optString("content");
                // An empty content hides the comment view with GONE, so the row shrinks instead of
                // leaving a blank line.
                if (StringUtility.isEmpty(content))
                {
                    myHolder.mCommentTextView.setVisibility(View.GONE);
                }
                else
                {
                    myHolder.mCommentTextView.setText(content);
                    myHolder.mCommentTextView.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                JSONObject flow = mFlows.optJSONObject(position);
                // A missing status becomes -1, which matches none of the cases and so hides the
                // ring.
                int status = flow.optInt("status", -1);
                // Each known status picks its ring drawable and shows the image again, since a
                // recycled holder may have hidden it.
                switch (status)
                {
                    case HttpCommon.Seal.SEAL_FLOW_STATUS_WAIT_ALLOW:
                        myHolder.mImageView.setImageResource(R.drawable.seal_ring_empty);
                        myHolder.mImageView.setVisibility(View.VISIBLE);
                        break;
                    case HttpCommon.Seal.SEAL_FLOW_STATUS_FLOW:
                        myHolder.mImageView.setImageResource(R.drawable.seal_ring_flow);
                        myHolder.mImageView.setVisibility(View.VISIBLE);
                        break;
                    case HttpCommon.Seal.SEAL_FLOW_STATUS_APPROVED:
                        myHolder.mImageView.setImageResource(R.drawable.seal_ring_approve);
                        myHolder.mImageView.setVisibility(View.VISIBLE);
                        break;
                    case HttpCommon.Seal.SEAL_FLOW_STATUS_UNAPPROVED:
                        myHolder.mImageView.setImageResource(R.drawable.seal_ring_reject);
                        myHolder.mImageView.setVisibility(View.VISIBLE);
                        break;
                    case HttpCommon.Seal.SEAL_FLOW_STATUS_CLOSE:
                        myHolder.mImageView.setImageResource(R.drawable.seal_ring_close);
                        myHolder.mImageView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        myHolder.mImageView.setVisibility(View.INVISIBLE);
                        break;
                }

                myHolder.mExecutorTextView.setText(flow.optString("name"));
                // The status text comes from the shared flowStatusInfos map, so a status with no
                // entry hides the result label instead of leaving text from an earlier binding.
                if (HttpCommon.Seal.flowStatusInfos.containsKey(status))
                {
                    myHolder.mResultTextView.setText(HttpCommon.Seal.flowStatusInfos.get(status));
                    myHolder.mResultTextView.setVisibility(View.VISIBLE);
                }
                else
                {
                    myHolder.mResultTextView.setVisibility(View.INVISIBLE);
                }
                myHolder.mTimeTextView.setText(Utility.showTime(flow.optLong("createTime")));
                // Flow rows read comment, while the applicant row reads content; both follow the
                // same show-or-hide rule.
                String content = flow.optString("comment");
                if (StringUtility.isEmpty(content))
                {
                    myHolder.mCommentTextView.setVisibility(View.GONE);
                }
                else
                {
                    myHolder.mCommentTextView.setText(content);
                    myHolder.mCommentTextView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
