/*
 * Renders TaskEntity rows for the task list, showing a group header above the first row of each
 * group. The caller supplies the task list together with a map from header key to that group's
 * first row position; the fragment fills both and the adapter only reads them. A row shows its
 * header only when the map entry for its key equals its own position. Clicking a row opens
 * TaskDetailActivity for result with request code 2 through the hosting Activity.
 */
package com.dalvinia.mobliepm.view.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.TaskEntity;
import com.dalvinia.mobliepm.common.Utility;

import java.util.List;
import java.util.Map;

public class TaskListAdapter extends BaseAdapter {

    /**
     * Must be an Activity, because the row click handler casts it to start the detail screen.
     */
    private Context mContext;

    private List<TaskEntity> mTaskListDate;

    private LayoutInflater mLayoutInflater;


    public TaskListAdapter(Context context, LayoutInflater layoutInflater) {
        mContext = context;
        mLayoutInflater = layoutInflater;
    }

    @Override
    public int getCount() {
        // setTaskListDate must run before the adapter is attached, since the count reads the
        // stored list.
        return mTaskListDate.size();
    }

    private Map<String, Integer> mGroupHeader;

    /**
     * Stores the given list and map themselves, not copies, so later changes by the caller appear
     * after notifyDataSetChanged.
     */
    public void setTaskListDate(List<TaskEntity> taskList, Map<String, Integer> groupHeader) {
        mTaskListDate = taskList;
        mGroupHeader = groupHeader;
    }

    @Override
    public Object getItem(int position) {
        return mTaskListDate.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TaskEntity task = mTaskListDate.get(position);
        Holder holder;
        // Rows without a Holder tag are inflated fresh and tagged so later binds can skip the
        // findViewById calls.
        if (convertView != null && convertView.getTag() != null) {
            holder = (Holder) convertView.getTag();
        } else {
            holder = new Holder();
            convertView = mLayoutInflater.inflate(R.layout.task_list_item, null);
            holder.header = (TextView) convertView.findViewById(R.id.task_group_header);
            holder.taskPriority = (ImageView) convertView.findViewById(R.id.task_priority);
            holder.taskNameTextView = (TextView) convertView.findViewById(R.id.task_name);
            holder.taskExecuteUserView = (TextView) convertView.findViewById(R.id.task_execute_user);
            holder.taskDateTextView = (TextView) convertView.findViewById(R.id.task_date);
            holder.taskCreateUserNameTextView = (TextView) convertView.findViewById(R.id
                .task_list_item_create_user_name);
            holder.taskStatusIcon = convertView.findViewById(R.id.task_status_icon);
            convertView.setTag(holder);
        }

        // 头只有在日期发生变化的时候才会显示
        if (isHeaderVisible(task, position)) {
            holder.header.setVisibility(View.VISIBLE);
            // Favorite 0 headers show the task's create date on the ground color; any other
            // favorite value shows the fixed favorite label on a light blue.
            holder.header.setText(task.getFavorite() == 0 ? task.getCreateTime() : "特别关注");
            if (task.getFavorite() == 0) {
                holder.header.setBackgroundColor(Utility
                    .getApplicationContext().getResources().getColor(R
                        .color.ground_colour));
            } else {
                holder.header.setBackgroundColor(Color.parseColor("#C4E3F2"));
            }
        } else {
            holder.header.setVisibility(View.GONE);
        }
        // 显示任务等级的图片
        holder.taskPriority.setImageResource(
            Utility.getTaskPriorityImage(task.getPriority()));

        holder.taskNameTextView.setText(task.getTaskType());
        // Shows the range as start~finish.
        holder.taskDateTextView.setText(task.getStartTime().concat
            ("~").concat(task.getFinishTime()));
        StringBuilder sb = new StringBuilder();
        List<TaskEntity.User> userList = task.getUserList();
        // Names are joined with a space after each one, so two users A and B give "A B ".
        for (TaskEntity.User user : userList) {
            sb.append(user.getName()).append(" ");
        }
        holder.taskExecuteUserView.setText(sb.toString());
        holder.taskCreateUserNameTextView.setText(task.getCreateUserName());
        // 状态为0，显示状态图标
        holder.taskStatusIcon.setVisibility(task.getStatus() == 0 ? View.VISIBLE : View.GONE);
        // Rebound on every call so a recycled row opens the task it shows now, not the one it
        // showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), TaskDetailActivity.class);
                // The detail screen receives the task id, favorite flag, contract id and creator
                // id as extras.
                intent.putExtra("taskId", task.getId());
                intent.putExtra("favorite", task.getFavorite());
                intent.putExtra("contract_id", task.getContractId());
                intent.putExtra("createUserId", task.getCreateUserId());
                ((Activity) mContext).startActivityForResult(intent, 2);
            }
        });
        return convertView;
    }


    /**
     * Looks up the row's key (create date, or the favorite label when favorite is not 0) and
     * returns true only when the stored first position equals this position; a missing key gives
     * false. If the map holds D → 3 and rows 3 and 4 both have date D, only row 3 shows the
     * header.
     */
    private boolean isHeaderVisible(TaskEntity task, int position) {

        if (task.getFavorite() == 0) {
            Integer index = mGroupHeader.get(task.getCreateTime());
            if (index != null) {
                // The Integer is unboxed, so this compares values, not references.
                return index == position;
            }
        } else {
            // 头只有第一个会显示
            Integer index = mGroupHeader.get("特别关注");
            if (index != null) {
                return index == position;
            }
        }
        return false;
    }

    /**
     * Caches one row's views in the row's tag.
     */
    public static class Holder {
        public TextView header;
        public ImageView taskPriority;
        public TextView taskNameTextView;
        public TextView taskExecuteUserView;
        public TextView taskDateTextView;
        public TextView taskCreateUserNameTextView;
        public View taskStatusIcon;
    }
}
