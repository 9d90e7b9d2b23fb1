/*
 * Shows the details of one task: it reads the task id from the launching intent, requests the
 * task's detail over HTTP, and hands the response's "data" object to a TaskDetailAdapter shown in
 * a vertical RecyclerView. A loading text replaces the list while the request is pending, and the
 * two swap on success. On failure a toast shows the message and the loading text stays. MyItem
 * spaces the rows by the separator drawable's height.
 */
package com.dalvinia.mobliepm.view.task;

import android.app.Activity;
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

import org.json.JSONObject;

public class TaskUserActionActivity extends Activity {
    public static final String TAG = TaskUserActionActivity.class.getName();
    /**进行的任务ID*/
    private int mTaskId;
    /**数据列表控件*/
    private RecyclerView mDataListView;
    /**当前状态控件*/
    private TextView mLoadTextView;
    /**数据适配器*/
    private TaskDetailAdapter mTaskDetailAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_detail);
        // Must run before updateUI, which sends mTaskId in the request. initControls must also
        // precede it, since the callbacks use the views it finds.
        initData();
        initControls();
        updateUI();
    }

    /**更新UI*/
    private void updateUI() {
        mDataListView.setVisibility(View.GONE);
        mLoadTextView.setVisibility(View.VISIBLE);
        // The callbacks run later and touch the views that initControls found.
        HttpCommon.Task.findTaskDetail(mTaskId, new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                mDataListView.setVisibility(View.VISIBLE);
                mLoadTextView.setVisibility(View.GONE);
                paresJson(response);
            }

            @Override
            public void onFailure(String responseString) {
                // The list stays hidden and the loading text stays visible.
                Toast.makeText(getApplicationContext(),
                        responseString, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**初始化数据*/
    private void initData() {
        // A missing extra gives -1, and that value is still sent in the request.
        mTaskId = getIntent().getIntExtra("id", -1);
    }

    /**初始化控件*/
    private void initControls() {
        mDataListView = (RecyclerView) findViewById(R.id.date_list);
        mDataListView.addItemDecoration(new MyItem(getResources().getDrawable(R.drawable.list_separator)));
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mDataListView.setLayoutManager(layoutManager);
        mLoadTextView = (TextView) findViewById(R.id.load_view);
        //回退按钮
        findViewById(R.id.task_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter is created here but attached only in paresJson, once data has arrived.
        mTaskDetailAdapter = new TaskDetailAdapter(this);
    }

    /**解析Json数据*/
    private void paresJson(JSONObject json){
        // optJSONObject gives null if "data" is absent or is not an object, and that null goes to
        // setData.
        JSONObject taskInfo = json.optJSONObject("data");
        mTaskDetailAdapter.setData(taskInfo);
        mDataListView.setAdapter(mTaskDetailAdapter);
    }

    /**子项间距*/
    public static class MyItem extends RecyclerView.ItemDecoration{
        private Drawable mDrawable;
        public MyItem(Drawable drawable) {
            mDrawable = drawable;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The top offset equals the drawable's intrinsic height. A 2px separator gives every
            // row a 2px gap above it, the first row included.
            outRect.set(0,mDrawable.getIntrinsicHeight(),0,0);
        }
    }

}
