/*
 * Hosts one TaskListFragment under the tag TASK_FRAGMENT and overlays a filter menu in
 * mFrameLayout that chooses which task type the fragment loads. The filter button slides the menu
 * in or out, and mIsShowMenu together with the button's enabled state keeps a second tap from
 * acting while an animation runs. Picking a menu row goes through onSeleted, which writes the
 * row's type into the fragment's arguments Bundle and asks the fragment to reload, while
 * currentType remembers the choice for highlighting the next time the menu opens. The add button
 * opens TaskEditActivity, and onActivityResult reloads the list through the fragment afterwards.
 */
package com.dalvinia.mobliepm.view.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TaskListActivity extends BaseActivity {
    @Bind(R.id.task_back)
    View mBackView;
    @Bind(R.id.contract_info)
    View mFilterButton;
    @Bind(R.id.task_add)
    View mAddButton;
    @Bind(R.id.frame_layout_container)
    FrameLayout mFrameLayout;
    /**
     * Menu view in use; reassigned on every filter tap, either to the instance already in the
     * frame or to a newly inflated one.
     */
    private RelativeLayout mMenuLayout;
    /**
     * Becomes true only when the slide-in animation ends, and false when the slide-out ends or a
     * row is selected.
     */
    private boolean mIsShowMenu = false;
    public static final String TASK_FRAGMENT = "TASK_FRAGMENT";
    /**
     * Filled once by initMenuDate in onCreate; a row's position in the menu is its index here.
     */
    private List<Wrapper> wrapperList = new ArrayList<>();
    /**
     * Starts at DEFAULT, which matches the first load because the fragment's arguments are empty
     * and it falls back to DEFAULT when TYPE is absent.
     */
    private int currentType = TaskListFragment.DEFAULT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_activity_list);
        ButterKnife.bind(this);
        // Must run before the menu adapter or onSeleted read wrapperList.
        initMenuDate();
        // An empty Bundle is attached now so onSeleted can later put TYPE into the same Bundle the
        // fragment reads.
        Bundle arguments = new Bundle();
        Fragment taskListFragment = new TaskListFragment();
        taskListFragment.setArguments(arguments);

        // The tag is how onSeleted and onActivityResult find this fragment again.
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.task_activity_list_fragment_container, taskListFragment, TASK_FRAGMENT)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .commit();
        mFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //等待菜单动画结束,恢复可点击
                mFilterButton.setEnabled(false);
                // A hidden menu has been removed from the frame, so this lookup fails and a fresh
                // menu is inflated, with its adapter seeded from the current currentType; only a
                // menu that is still shown is found here.
                mMenuLayout = (RelativeLayout) mFrameLayout.findViewById(R.id.frame_layout_list);
                if (mMenuLayout == null) {
                    mMenuLayout = (RelativeLayout) View.inflate(TaskListActivity.this, R.layout
                        .task_custom_menu, null);
                    // Gives the inflated menu the ID the lookup above searches for, so a tap while
                    // it is shown reuses this instance instead of inflating another.
                    mMenuLayout.setId(R.id.frame_layout_list);
                    // A tap on the menu layout itself slides it out and removes it the same way
                    // the hiding branch below does.
                    mMenuLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Animation animation = AnimationUtils.loadAnimation
                                (v.getContext(), R.anim.slid_out);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    mFrameLayout.removeView(mMenuLayout);
                                    mIsShowMenu = false;
                                    mFilterButton.setEnabled(true);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });

                            mMenuLayout.startAnimation(animation);
                        }
                    });
                    // Row selection comes from the click listener that DialogAdapter.getView sets
                    // on each row view.
                    ListView listViewCompat = (ListView) mMenuLayout.findViewById(R.id.menu_list_view);
                    listViewCompat.setAdapter(new DialogAdapter(currentType));
                    listViewCompat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        }
                    });
                }

                // Shown menu: animate out, then remove. Hidden menu: add it first, because a view
                // that is not attached does not run its animation, then animate in.
                if (mIsShowMenu) {
                    Animation animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.slid_out);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Removal waits for the end of the animation so the slide-out stays
                            // visible.
                            mFrameLayout.removeView(mMenuLayout);
                            mIsShowMenu = false;
                            mFilterButton.setEnabled(true);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    mMenuLayout.startAnimation(animation);
                } else {
                    mFrameLayout.addView(mMenuLayout);
                    Animation animation = AnimationUtils.loadAnimation(v.getContext(), R.anim
                        .slid_in);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The flag flips only here, so while the slide-in runs mIsShowMenu is
                            // still false and the disabled button blocks another tap.
                            mIsShowMenu = true;
                            mMenuLayout.requestFocus();
                            mFilterButton.setEnabled(true);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    mMenuLayout.startAnimation(animation);
                }
            }
        });

        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskListActivity.this.finish();
            }
        });

        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEdit false opens the editor for a new task; the result comes back to
                // onActivityResult.
                Intent intent = new Intent(TaskListActivity.this, TaskEditActivity.class);
                intent.putExtra("isEdit", false);
                startActivityForResult(intent, 200);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode only: 200 resets the filter to row 0 and reloads, 2 reloads the
        // fragment with its current filter.
        if (resultCode == 200) {
            // 添加完成更新列表 1.解决以前条件 2.选择第一个菜单
            onSeleted(0);
        } else if (resultCode == 2) {
            TaskListFragment fragment = (TaskListFragment) getSupportFragmentManager()
                .findFragmentByTag(TASK_FRAGMENT);
            if (fragment != null) {
                fragment.refreshData();
            }
        }
    }

    /**
     * Looks up the fragment by tag, which onCreate guarantees is present, and stores the row's
     * type in its arguments so the next pullDate requests that type. For example position 1 sets
     * TYPE to CREATE_OWNER. The menu is removed right away with no animation, and the flag and
     * button state are reset to match.
     */
    private void onSeleted(int position) {
        TaskListFragment taskListFragment = (TaskListFragment) getSupportFragmentManager()
            .findFragmentByTag(TASK_FRAGMENT);
        // getArguments returns the Bundle the fragment keeps, so putting TYPE into it is enough
        // for refreshData to see the new type.
        Bundle arguments = taskListFragment.getArguments();
        if (arguments == null) {
            arguments = new Bundle();
            taskListFragment.setArguments(arguments);
        }
        Wrapper wrapper = wrapperList.get(position);
        currentType = wrapper.type;
        arguments.putInt(TaskListFragment.TYPE, wrapper.type);
        taskListFragment.refreshData();
        mFrameLayout.removeView(mMenuLayout);
        mFilterButton.setEnabled(true);
        mIsShowMenu = false;
    }


    /**
     * Lists wrapperList as menu rows and highlights the row whose type equals the value given at
     * construction; each row's click calls onSeleted with its position.
     */
    class DialogAdapter extends BaseAdapter {
        private int currentSeleted;

        public DialogAdapter(int seleted) {
            currentSeleted = seleted;
        }

        @Override
        public int getCount() {
            return wrapperList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Both highlight branches set the row and sign backgrounds, so a recycled convertView
            // never keeps the colors of the row it showed before.
            Wrapper wrapper = wrapperList.get(position);
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.dialog_task_filter, null);
            }
            TextView title = (TextView) convertView.findViewById(R.id.title);
            ImageView image = (ImageView) convertView.findViewById(R.id.image);
            title.setText(wrapper.title);
            image.setImageResource(wrapper.resoureImageID);
            if (currentSeleted == wrapper.type) {
                convertView.setBackgroundResource(R.color.task_menu_item_selected);
                View sign = convertView.findViewById(R.id.filter);
                sign.setBackgroundResource(R.color.task_menu_sign_selected);
            } else {
                convertView.setBackgroundResource(R.drawable.selector_menu);
                View sign = convertView.findViewById(R.id.filter);
                sign.setBackgroundResource(R.color.white);
            }

            // The listener is set again on every bind so the captured position always matches the
            // row now shown in a recycled view.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSeleted(position);
                }
            });
            return convertView;
        }
    }

    /**
     * The order here is the menu order. Position 0 (DEFAULT) is what onSeleted(0) selects after a
     * task is added.
     */
    private void initMenuDate() {
        // Rows map to types as 0 → DEFAULT (3), 1 → CREATE_OWNER (4), 2 → BACK_LOG (2), 3 →
        // HISTORY (1). The list is appended to, so a second call would duplicate every row.
        Wrapper allTab = new Wrapper();
        allTab.title = "全部任务";
        allTab.resoureImageID = R.mipmap.archive;
        allTab.type = TaskListFragment.DEFAULT;
        wrapperList.add(allTab);

        Wrapper publishTab = new Wrapper();
        publishTab.title = "发出的任务";
        publishTab.resoureImageID = R.mipmap.upload;
        publishTab.type = TaskListFragment.CREATE_OWNER;
        wrapperList.add(publishTab);

        Wrapper receiverTab = new Wrapper();
        receiverTab.title = "收到的任务";
        receiverTab.resoureImageID = R.mipmap.download;
        receiverTab.type = TaskListFragment.BACK_LOG;
        wrapperList.add(receiverTab);

        Wrapper historyTab = new Wrapper();
        historyTab.title = "历史任务";
        historyTab.resoureImageID = R.mipmap.watch;
        historyTab.type = TaskListFragment.HISTORY;
        wrapperList.add(historyTab);
    }


    /**
     * One menu row: its label, its icon resource, and the TaskListFragment type constant that
     * onSeleted stores under TYPE.
     */
    static class Wrapper {
        String title;
        int resoureImageID;
        int type;
    }
}
