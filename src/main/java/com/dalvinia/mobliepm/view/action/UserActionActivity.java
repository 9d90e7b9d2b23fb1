/*
 * Shows one executor's action entries for a task as a list headed by a rating row. The task,
 * executor, task status and creator ids come from the launching intent and are read before the
 * views are built, because the adapter is created in initControls with the creator id. updateUI
 * first loads the action list. Only after that succeeds does it request the executor's status and
 * score, which fill the header through the adapter. Any result from an activity started here
 * reloads both requests and reports result code 3 to this activity's caller.
 */
package com.dalvinia.mobliepm.view.action;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserActionActivity extends Activity {

    public static final String TAG = UserActionActivity.class.getName();

    private int mExecutorID;

    private int mTaskID;

    private int mTaskStatus;

    private int mTaskCreateUserId;

    private UserActionAdapter mActionListAdapter;

    private RecyclerView mActionRecyclerView;

    /**
     * Page size and page number are sent with the action request; nothing here changes them, so
     * only the first page of 10 is requested.
     */
    private int mDefaultPageSize = 10;

    private int mCurrentPage = 1;

    private TextView mLoadTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.action_list);
        initData();
        initControls();
        updateUI();
    }

    /**
     * Hides the list behind the loading text until the action request returns; on failure the list
     * stays hidden and the server message is shown as a toast.
     */
    private void updateUI() {
        mActionRecyclerView.setVisibility(View.GONE);
        mLoadTextView.setVisibility(View.VISIBLE);
        HttpCommon.Action.findAction(mTaskID, mExecutorID, mDefaultPageSize, mCurrentPage,
                new HttpCommon.ResponseHandler() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        mActionRecyclerView.setVisibility(View.VISIBLE);
                        mLoadTextView.setVisibility(View.GONE);
                        paresJson(response);

                        // Nested so the header info is requested only after the action list is on
                        // the adapter; the two requests never run in parallel.
                        HttpCommon.Task.getTaskScoreAndStatus(mTaskID, mExecutorID, new HttpCommon.ResponseHandler() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                if (response != null) {
                                    JSONArray scoreArray = response.optJSONArray("statusandscorelist");
                                    if (scoreArray != null) {
                                        // Only the first entry of statusandscorelist is used; the
                                        // task and user ids are added to it because the adapter
                                        // later sends this same object as the score update.
                                        JSONObject mTaskUserInfo = scoreArray.optJSONObject(0);
                                        Utility.optPut(mTaskUserInfo,"taskid",mTaskID);
                                        Utility.optPut(mTaskUserInfo,"userid",mExecutorID);

                                        mActionListAdapter.setTaskUserInfo(mTaskUserInfo);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String responseString) {
                                Toast.makeText(getApplicationContext(), responseString, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onFailure(String responseString) {
                        Toast.makeText(getApplicationContext(), responseString, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Each id and status falls back to -1 when the intent lacks the extra, and is then sent
     * unchanged in the requests made by updateUI.
     */
    private void initData() {
        mExecutorID = getIntent().getIntExtra("id", -1);
        mTaskID = getIntent().getIntExtra("taskId", -1);
        mTaskStatus = getIntent().getIntExtra("taskStatus", -1);
        mTaskCreateUserId = getIntent().getIntExtra("createUserId", -1);
    }

    private void initControls() {
        mActionRecyclerView = (RecyclerView) findViewById(R.id.action_list);
        mActionRecyclerView.addItemDecoration(new MyItem(getResources().getDrawable(R.drawable.list_separator)));
        mActionRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mLoadTextView = (TextView) findViewById(R.id.load_view);

        findViewById(R.id.task_detail_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserActionActivity.this.finish();
            }
        });
        ((TextView) findViewById(R.id.action_list_title)).setText(getIntent().getStringExtra("userName"));
        // Created with the task creator's id, which the adapter compares with the logged-in user
        // to decide who may rate.
        mActionListAdapter = new UserActionAdapter(UserActionActivity.this,mTaskCreateUserId);
    }

    /**
     * setActionData must come before setAdapter so the adapter reports the new item count (actions
     * plus header) when attached; setting the adapter again on each reload rebinds every row.
     */
    private void paresJson(JSONObject json) {
        JSONArray actionInfo = json.optJSONArray("actiondetaillist");
        mActionListAdapter.setActionData(actionInfo,mTaskStatus);
        mActionRecyclerView.setAdapter(mActionListAdapter);
    }

    /**
     * Any returning activity, such as the edit screen the adapter starts with request code 300,
     * triggers a full reload whatever the request or result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        updateUI();
        setResult(3);
    }

    /**
     * Spaces list rows apart by giving each one a top gap; nothing is drawn in the gap.
     */
    public static class MyItem extends RecyclerView.ItemDecoration {

        private Drawable mDrawable;

        public MyItem(Drawable drawable) {
            mDrawable = drawable;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The top offset is 2 dp in pixels, e.g. density 3.0 gives 6 px; left, right and
            // bottom stay 0.
            outRect.set(0, (int) (Utility.getDisplayMetrics().density * 2), 0, 0);
        }
    }
}
