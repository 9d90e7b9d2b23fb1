/*
 * Loads pages of tasks from the server for the filter type stored under TYPE in its arguments and
 * shows them through a TaskListAdapter. refreshData and pull-to-refresh reset to page 1 and
 * replace the list; load-more requests the next page and appends to it. Responses are parsed into
 * mTaskList and mTaskGroupHeader, the same objects handed to the adapter in onCreateView, so
 * notifyDataSetChanged is enough to redraw. The adapter is created in onAttach, which runs before
 * onCreateView uses it.
 */
package com.dalvinia.mobliepm.view.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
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

public class TaskListFragment extends TaskCommonFragment {

    private XListView mListView;
    private List<TaskEntity> mTaskList = new ArrayList<>();
    private TaskListAdapter mTaskListAdapter;
    public static final String TAG = TaskListFragment.class.getName();
    /**
     * Maps a header key (short create date, or the favorite label) to the index in mTaskList of
     * the first task in that group.
     */
    private Map<String, Integer> mTaskGroupHeader = new HashMap<>();
    public static final int HISTORY = 1;
    public static final int BACK_LOG = 2;
    public static final int DEFAULT = 3;
    public static final int CREATE_OWNER = 4;
    public static final String TYPE = "Type";
    /**
     * Status values sent in statusList to choose which tasks the server returns.
     */
    public static final int TASK_STATUS_UN_DO = 0;
    public static final int TASK_STATUS_ON_GOING = 1;
    public static final int TASK_STATUS_CLOSED = 2;
    private int mPageSize = 20;
    /**
     * Page numbers start at 1.
     */
    private int mCurrentPage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_list, container, false);
        mListView = (XListView) view.findViewById(android.R.id.list);
        // Gives the adapter its data before setAdapter, since getCount reads the list.
        mTaskListAdapter.setTaskListDate(mTaskList, mTaskGroupHeader);
        mListView.setAdapter(mTaskListAdapter);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                mCurrentPage = 1;
                pullDate(true);
            }

            @Override
            public void onLoadMore() {
                // The page advances before the request, and onFailure steps it back so a retry
                // asks for the same page.
                mCurrentPage = mCurrentPage + 1;
                pullDate(false);
            }
        });
        // Runs each time the view is created, so every new view starts from page 1.
        refreshData();
        return view;
    }


    @Override
    public void refreshData() {
        // The progress overlay is shown only on this path; pull-to-refresh calls pullDate
        // directly, and both callbacks dismiss it.
        SVProgressHUD.showWithProgress(getContext(), "加载中...", SVProgressHUD.SVProgressHUDMaskType.Black);
        mCurrentPage = 1;
        pullDate(true);
    }

    private void pullDate(final boolean isRefresh) {
        // A missing TYPE falls back to DEFAULT.
        int type = getArguments().getInt(TYPE, DEFAULT);
        JSONObject requestParameter = new JSONObject();
        Utility.optPut(requestParameter, "pagesize", mPageSize);
        Utility.optPut(requestParameter, "currentpage", mCurrentPage);
        JSONArray statusList = new JSONArray();
        int userId = Utility.getLoginInfo().getUserId();
        // HISTORY sends statuses [2], userId, createUser "OR" and createUserId; BACK_LOG sends [1,
        // 0] with userId only; CREATE_OWNER sends [1, 0] with createUserId only; default, which
        // covers DEFAULT and any other value, is HISTORY's request with statuses [1, 0]. Listing
        // default before CREATE_OWNER does not change which case matches.
        switch (type) {
            case HISTORY: {
                statusList.put(TASK_STATUS_CLOSED);
                Utility.optPut(requestParameter, "userId", userId);
                Utility.optPut(requestParameter, "statusList", statusList);

                Utility.optPut(requestParameter, "createUser", "OR");
                Utility.optPut(requestParameter, "createUserId", userId);
                break;
            }
            case BACK_LOG:
                statusList.put(TASK_STATUS_ON_GOING);
                statusList.put(TASK_STATUS_UN_DO);
                Utility.optPut(requestParameter, "statusList", statusList);
                Utility.optPut(requestParameter, "userId", userId);
                break;
            default: {
                statusList.put(TASK_STATUS_ON_GOING);
                statusList.put(TASK_STATUS_UN_DO);
                Utility.optPut(requestParameter, "userId", userId);
                Utility.optPut(requestParameter, "statusList", statusList);

                Utility.optPut(requestParameter, "createUser", "OR");
                Utility.optPut(requestParameter, "createUserId", userId);
                break;
            }
            case CREATE_OWNER:
                statusList.put(TASK_STATUS_ON_GOING);
                statusList.put(TASK_STATUS_UN_DO);
                Utility.optPut(requestParameter, "createUserId", userId);
                Utility.optPut(requestParameter, "statusList", statusList);
                break;
        }
        HttpCommon.Task.findTask(requestParameter, new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                SVProgressHUD.dismiss(getContext());
                // Old rows are cleared only once a refresh succeeds, so a failed refresh keeps the
                // current list on screen.
                if (isRefresh) {
                    mTaskList.clear();
                    mTaskGroupHeader.clear();
                }
                convertJsonToListTask(response, isRefresh);
            }

            @Override
            public void onFailure(String responseString) {
                SVProgressHUD.dismiss(getContext());
                if (isRefresh) {
                    mListView.stopRefresh();
                } else {
                    mCurrentPage = mCurrentPage - 1;
                    mListView.stopLoadMore();
                }
                Toast.makeText(Utility.getApplicationContext(), responseString, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A new adapter is made on each attach, bound to this context.
        mTaskListAdapter = new TaskListAdapter(context, LayoutInflater.from(context));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after a result code of 2, but only while the fragment is visible.
        if (resultCode == 2 && isVisible()) {
            refreshData();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Appends one TaskEntity per element of data and records the first index of each new header
     * key. After a refresh, tasks with favorite 0, 0, 1 and the same date D give {D: 0, favorite
     * label: 2}. On load-more the map is not cleared, so keys already seen keep their earlier
     * positions and only new keys get positions after the existing rows.
     */
    private void convertJsonToListTask(JSONObject objTask, boolean isRefresh) {
        JSONArray tasks = objTask.optJSONArray("data");
        for (int index = 0; index < tasks.length(); index++) {
            TaskEntity taskEntity = new TaskEntity();
            JSONObject jsonObject = tasks.optJSONObject(index);
            JSONObject task = jsonObject.optJSONObject("task");

            int favorite = task.optInt("favorite");
            int id4Task = task.optInt("id");
            // The shortened date is also the group key, so tasks whose dates shorten to the same
            // string share one header.
            String createTime = Utility.longStringToShortString(task.optString("createtime"));
            taskEntity.setId(id4Task);
            taskEntity.setCreateTime(createTime);
            taskEntity.setCreateUserName(task.optString("createUserName"));
            taskEntity.setStartTime(Utility.longStringToShortString(task.optString("starttime")));
            taskEntity.setFinishTime(Utility.longStringToShortString((task.optString("finishtime"))));
            taskEntity.setTaskType(task.optString("type_str"));
            taskEntity.setPriority(task.optInt("priority"));
            taskEntity.setStatus(task.optInt("status"));
            taskEntity.setFavorite(favorite);
            taskEntity.setContractId(task.optInt("contract_id"));
            taskEntity.setCreateUserId(task.optInt("createUserId"));
            JSONArray users = jsonObject.optJSONArray("user");
            for (int index1 = 0; index1 < users.length(); index1++) {
                TaskEntity.User user = new TaskEntity.User();
                JSONObject aUser = users.optJSONObject(index1);
                user.setName(aUser.optString("name"));
                taskEntity.getUserList().add(user);
            }
            mTaskList.add(taskEntity);
            String favoriteTitle = "特别关注";
            if (favorite == 1) {
                if (!mTaskGroupHeader.containsKey(favoriteTitle)) {
                    // mTaskList.size() - 1 is the index of the task just added.
                    mTaskGroupHeader.put(favoriteTitle, mTaskList.size() - 1);
                }
            } else {
                if (!mTaskGroupHeader.containsKey(createTime)) {
                    mTaskGroupHeader.put(createTime, mTaskList.size() - 1);
                }
            }
        }
        if (isRefresh) {
            mListView.stopRefresh();
            mListView.setRefreshTime(Utility.getCurrentTime());
        } else {
            mListView.stopLoadMore();
        }
        // Load-more stays on only when the page came back full: 20 tasks keep it on, 7 turn it
        // off.
        mListView.setPullLoadEnable(objTask.optJSONArray("data").length() >= mPageSize);
        mTaskListAdapter.notifyDataSetChanged();
    }
}
