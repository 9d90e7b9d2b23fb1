/*
 * Shows the logged-in user's tasks in three swipeable tabs, one list fragment per status code 0, 1
 * and 2, titled not started, in progress and closed. onCreate reads the user id from the launching
 * intent and the display name from the "login key" preferences. It builds the fragments with the
 * id and status as arguments and wires them to the pager and tab indicator. A header button logs
 * out by clearing those preferences and returning to login. Another opens the sign-in screen, and
 * result codes 2 and 5 refresh the visible tab.
 */
package com.dalvinia.mobliepm.view.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.view.login.LoginActivity;
import com.dalvinia.mobliepm.view.sign.SignActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExecutorTaskActivity extends FragmentActivity{

    private ViewPager mViewPager;
    /**
     * Parallel to TASK_STATUS_NAME: index i gives both the status code and the tab title of page
     * i.
     */
    private static final int[] TASK_STATUS = new int[]{0, 1, 2};
    private static final String[] TASK_STATUS_NAME = new String[]{"未开始", "进行中", "已关闭"};
    private int mUserID;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.executor_task_list);
        // Is -1 when the extra is absent; the value is passed unchanged to every fragment.
        mUserID = getIntent().getIntExtra("login_id",-1);
        final SharedPreferences sharedPreferences = getSharedPreferences("login key", Context.MODE_PRIVATE);
        TextView userName = (TextView)findViewById(R.id.executor_task_list_header_user_name);
        userName.setText(sharedPreferences.getString("login name", ""));
        findViewById(R.id.executor_task_list_header_exist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //注销
                AlertDialog.Builder dialog = new AlertDialog.Builder(ExecutorTaskActivity.this);
                dialog.setMessage("确定要注销此账号吗？");
                dialog.setTitle("注销");
                dialog.setPositiveButton("注销",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                startLoginActivity();
                            }
                        });
                dialog.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                dialog.show();
            }
        });
        findViewById(R.id.executor_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExecutorTaskActivity.this, SignActivity.class);
                startActivity(intent);
            }
        });
        mViewPager = (ViewPager)findViewById(R.id.view_pager_list_task);
        ViewPagerIndicator viewPagerIndicator = (ViewPagerIndicator)findViewById(R.id.view_pager_indicator);

        TaskViewPagerAdapter adapter = new TaskViewPagerAdapter(getSupportFragmentManager(), createFragment());
        viewPagerIndicator.setTabItemTitles(Arrays.asList(TASK_STATUS_NAME));
        // The visible tab count equals the number of names, so all three tabs fit at once.
        viewPagerIndicator.setVisibleTabCount(TASK_STATUS_NAME.length);
        viewPagerIndicator.setViewPager(mViewPager, 0);

        mViewPager.setAdapter(adapter);
    }

    private void startLoginActivity() {
        SharedPreferences sharedPreferences = getSharedPreferences("login key", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removes every stored login entry, including the displayed name; commit writes
        // synchronously before the login screen starts.
        editor.clear();
        editor.commit();

        Intent intent = new Intent(ExecutorTaskActivity.this, LoginActivity.class);
        intent.putExtra("startup",false);
        startActivity(intent);
        // Finishing means Back from the login screen does not return to this task list.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code, not the request code. Codes 2 and 5 reload only the
        // fragment of the page currently shown, and any other code is ignored.
        switch(resultCode) {
            case 2:
            case 5: {
                ExecutorTaskListFragment fragment = (ExecutorTaskListFragment) ((TaskViewPagerAdapter) mViewPager.getAdapter()).getItem(mViewPager.getCurrentItem());
                fragment.refreshData();
                break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * Creates one fragment per status in array order, so page i lists status TASK_STATUS[i]. It
     * must run after mUserID is read, since it copies that id into each fragment's arguments.
     */
    private List<ExecutorTaskListFragment> createFragment() {
        List<ExecutorTaskListFragment> mFragmentList = new ArrayList<>();
        for(int i = 0; i < TASK_STATUS_NAME.length; i++) {
            Bundle bd = new Bundle();
            bd.putInt("status",TASK_STATUS[i]);
            bd.putInt("login_id", mUserID);
            ExecutorTaskListFragment fragment = new ExecutorTaskListFragment();
            fragment.setArguments(bd);
            mFragmentList.add(fragment);
        }
        return mFragmentList;
    }
}
