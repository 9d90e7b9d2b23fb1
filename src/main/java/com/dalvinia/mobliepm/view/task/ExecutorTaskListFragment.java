/*
 * Shows a paged, pull-to-refresh list of the logged-in user's tasks, filtered by the status int
 * passed in the fragment arguments. onAttach reads the user id and status and builds the adapter,
 * then onCreateView hands the adapter the fragment's own task list and header map and wires
 * refresh and load-more. onActivityCreated triggers the first load. pullDate asks for one page,
 * and on success convertJsonToListTask appends the parsed tasks, records where each group header
 * starts, stops the list's spinner and tells the adapter to redraw.
 */
package com.dalvinia.mobliepm.view.task;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Toast;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.TaskEntity;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.uilibrary.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Task list show as 执行的工作
 */
public class ExecutorTaskListFragment extends TaskCommonFragment{
    public final static String TAG = ExecutorTaskListFragment.class.getName();


    private int mUserID;
    private int mTaskStatus;
    private TaskListAdapter mTaskListAdapter;

    private List<TaskEntity> mTaskList = new ArrayList<TaskEntity>();
    /**
     * Maps a header title to the index in mTaskList of the first task under it; favorite tasks
     * share one fixed title, and the others are grouped by their shortened create time.
     */
    private Map<String,Integer> mTaskGroupHeader = new HashMap<String,Integer>();

    private int mPageSize = 20;
    /**
     * Page number starting at 1: reset to 1 on refresh, incremented before a load-more, and
     * decremented again when that load-more fails.
     */
    private int mCurrentPage = 1;

    private XListView mListView;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_list, container,false);

        mListView = (XListView)view.findViewById(android.R.id.list);


        // The adapter must already exist here, because it is built in onAttach. It gets the same
        // list and map instances that this fragment later mutates, so new data only needs
        // notifyDataSetChanged.
        mTaskListAdapter.setTaskListDate(mTaskList,mTaskGroupHeader);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.list_anim);
        LayoutAnimationController lac = new LayoutAnimationController(animation);
        lac.setDelay((float)0.4);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        mListView.setLayoutAnimation(lac);
        mListView.setAdapter(mTaskListAdapter);
        // Load-more starts disabled; convertJsonToListTask enables it once a full page arrives.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                mCurrentPage = 1;
                pullDate(true);
            }

            @Override
            public void onLoadMore() {
                mCurrentPage++;
                pullDate(false);
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshData();
    }

    @Override
    public void refreshData(){
        mCurrentPage = 1;
        pullDate(true);
    }



    /**
     * The old rows are cleared only inside onSuccess, so a failed refresh leaves the previous
     * items on screen.
     */
    private void pullDate(final boolean isRefresh){
        HttpCommon.Task.findTaskByUserAndStatus(String.valueOf(mUserID),
                                                mTaskStatus, mPageSize, mCurrentPage, new HttpCommon.ResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (isRefresh) {
                            mTaskList.clear();
                            mTaskGroupHeader.clear();
                        }
                        convertJsonToListTask(response,isRefresh);
                    }

                    @Override
                    public void onFailure(String responseString) {
                        if (isRefresh) {
                            mListView.stopRefresh();
                        } else {
                            // Undoes the increment from onLoadMore, so the next attempt requests
                            // the same page again.
                            mCurrentPage--;
                            mListView.stopLoadMore();
                        }
                        Toast.makeText(Utility.getApplicationContext(),responseString, Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        //get user id
        mUserID = Utility.getLoginInfo().getUserId();

        //get task status
        mTaskStatus = getArguments().getInt("status");
        // Built here rather than in onCreateView because onCreateView uses it straight away.
        mTaskListAdapter = new TaskListAdapter(context,LayoutInflater.from(context));

    }

    @Override
    public void onDetach(){
        super.onDetach();
    }


    private void convertJsonToListTask(JSONObject taskJson,boolean isRefresh){

        JSONArray taskList = taskJson.optJSONArray("data");
        for (int index=0;index<taskList.length();index++){

            TaskEntity taskEntity = new TaskEntity();

            JSONObject rootObject = (JSONObject)taskList.opt(index);
            JSONObject task = rootObject.optJSONObject("task");

            // The value is read through toString and then parsed, so both a JSON number and a
            // numeric string are accepted; a missing key makes opt return null and this line
            // throws.
            int favorite = Integer.valueOf(task.opt("favorite").toString());
            int taskID = task.optInt("id");
            String createTime = Utility.longStringToShortString(task.optString("createtime"));

            taskEntity.setId(taskID);
            taskEntity.setCreateTime(createTime);
            taskEntity.setCreateUserName(task.optString("createUserName"));
            taskEntity.setStartTime(Utility.longStringToShortString(task.optString("starttime")));
            taskEntity.setFinishTime(Utility.longStringToShortString(task.optString("finishtime")));
            taskEntity.setTaskType(task.optString("type_str"));
            taskEntity.setPriority(task.optInt("priority"));
            taskEntity.setStatus(task.optInt("status"));
            taskEntity.setFavorite(favorite);
            taskEntity.setContractId(task.optInt("contract_id"));
            taskEntity.setCreateUserId(task.optInt("createUserId"));
            JSONArray users = rootObject.optJSONArray("user");

            for (int i = 0; i < users.length(); i++) {
                TaskEntity.User userEntity = new TaskEntity.User();
                userEntity.setName(users.optJSONObject(i).optString("name"));
                taskEntity.getUserList().add(userEntity);
            }

            // The task is appended before its header is recorded, so size()-1 below is this task's
            // index.
            mTaskList.add(taskEntity);

            //add group header
            String favoriteTitle = "特别关注";
            if (favorite == 1){
                if (!mTaskGroupHeader.containsKey(favoriteTitle)) {
                    // Only the first favorite keeps the header. For example, if the first favorite
                    // lands at index 3, the title maps to 3 and later favorites, even on later
                    // pages, leave it unchanged.
                    mTaskGroupHeader.put(favoriteTitle,mTaskList.size()-1);
                }
            }else{
                // Non-favorite tasks with the same shortened create time fall under one header,
                // placed at the first of them.
                if (!mTaskGroupHeader.containsKey(createTime)) {
                    mTaskGroupHeader.put(createTime,mTaskList.size()-1);
                }
            }
        }

        if (isRefresh) {
            mListView.stopRefresh();
            mListView.setRefreshTime(Utility.getCurrentTime());
        }else{
            mListView.stopLoadMore();
        }

        // A full page suggests more may follow. With mPageSize 20, a reply of 20 items enables
        // load-more, while 7 items disables it and is treated as the last page.
        mListView.setPullLoadEnable(taskJson.optJSONArray("data").length() >= mPageSize);

        mTaskListAdapter.notifyDataSetChanged();
    }
}
