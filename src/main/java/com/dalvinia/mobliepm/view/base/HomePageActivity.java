package com.dalvinia.mobliepm.view.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.loveplusplus.update.UpdateChecker;
import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.LoginInfo;
import com.dalvinia.mobliepm.push.PushInfo;
import com.dalvinia.mobliepm.view.app.PMApplication;
import com.dalvinia.mobliepm.view.chat.MessageFragmentPage2;
import com.dalvinia.mobliepm.view.chat.WorkFragment;
import com.dalvinia.mobliepm.view.contract.ContractListFragment;
import com.dalvinia.mobliepm.view.person.PersonFragment2;
import com.dalvinia.mobliepm.view.task.TaskListActivity;

public class HomePageActivity extends ChatBaseActivity implements ContractListFragment.OnItemClick {
    public final String TABLES[] = {"消息", "工作", "我"};
    public final int DRAWABLES[] = {R.drawable.selector_home_page_message_button, R.drawable.selector_home_page_work_button, R.drawable.selector_home_page_me_button};
    private RecyclerView mRecyclerView;
    private ViewPager mViewPager;
    private ItemSelectedListenner mItemSelectedListenner;
    private MyRecyclerViewAdapter adapter;

    private WorkFragment workFragment = WorkFragment.newInstance();
    private MessageFragmentPage2 messageFragment = MessageFragmentPage2.newInstance();
    private PersonFragment2 personFragment = new PersonFragment2();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        autoUpdate();

        this.setContentView(R.layout.activity_home_page);
        mRecyclerView = (RecyclerView) findViewById(R.id.home_page_widget);
        mViewPager = (ViewPager) findViewById(R.id.home_page_view_page);

        LinearLayoutManager layout = new LinearLayoutManager(this);
        layout.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layout);
        adapter = new MyRecyclerViewAdapter(this);
        mRecyclerView.setAdapter(adapter);
        mItemSelectedListenner = adapter;

        mViewPager.setAdapter(new HomePageViewPager(getSupportFragmentManager()));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.d("==================", "page selected: " + position);
                if (mItemSelectedListenner != null) {
                    mItemSelectedListenner.pageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setCurrentItem(1);


        IntentFilter filter = new IntentFilter(LoginInfo.BC_HX_LOGIN_FINISH);
        filter.setPriority(19);
        PMApplication.getContextObject().registerReceiver(receiver, filter);
        LoginInfo.hxLogin();

        PushInfo.openPeddingPush();
    }

    // The passed color is ignored; the bar color follows the current page.
    @Override
    public void setStartBarColor(int c) {
        c = R.color.black;
        if (mViewPager != null) {
            switch (mViewPager.getCurrentItem()) {
                case 0:
                    c = R.color.message_header_background;
                    break;
            }
        }

        super.setStartBarColor(getResources().getColor(c));
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            init();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PMApplication.getContextObject().unregisterReceiver(receiver);
    }

    private void autoUpdate() {
        UpdateChecker.HOST_URL = "http://updates.example:9002";
        UpdateChecker.checkForDialog(this, HttpCommon.Dictionary.getAppVersionURI());
    }

    @Override
    public void onClick(int contractID, String name, String company) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", contractID);
        bundle.putString("name", name);
        bundle.putString("company", company);

        Intent intent = new Intent(this, TaskListActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void onTabClick(int tablePos) {
        mViewPager.setCurrentItem(tablePos);
        setStartBarColor(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 800:
                this.finish();
                break;
        }
    }

    @Override
    public void updateUnread(int unreadMsgCount) {
        messageFragment.updateChatBadge(unreadMsgCount);
        updateBadge();
    }

    public void updateBadge() {
        if (adapter != null) {
            int unread = getUnreadMsgCountTotal() + messageFragment.getUnreadCount();
            if (unread > 0) {
                adapter.setShowMessageIndex(0);
            } else {
                adapter.setShowMessageIndex(-1);
            }
        }
    }

    public class MyRecyclerViewAdapter extends RecyclerView.Adapter implements ItemSelectedListenner {
        private Context mContext;
        protected int mButtonWidth;
        private DisplayMetrics mDisplayMetrics = new DisplayMetrics();

        private int selectedIndex = 0;
        private int lastSelectedIndex = -1;
        private int showMessageIndex = -1;

        public MyRecyclerViewAdapter(Context context) {
            mContext = context;
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            display.getMetrics(mDisplayMetrics);
            mButtonWidth = mDisplayMetrics.widthPixels / TABLES.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.contact_list_item, viewGroup, false);

            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            final ViewHolder holder = (ViewHolder) viewHolder;

            holder.mTextView.setText(TABLES[i]);
            holder.mImageView.setBackgroundResource(DRAWABLES[i]);
            holder.mImageView.setSelected(selectedIndex == i);
            holder.mMessageView.setVisibility(showMessageIndex == i ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return TABLES.length;
        }

        @Override
        public void pageSelected(int pageIndex) {
            this.selectedIndex = pageIndex;
            lastSelectedIndex = selectedIndex;
            this.notifyDataSetChanged();
        }

        public void setShowMessageIndex(int showMessageIndex) {
            this.showMessageIndex = showMessageIndex;
            this.notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView mTextView;
            private ImageView mImageView;
            private ImageView mMessageView;

            public ViewHolder(View itemView) {
                super(itemView);
                mTextView = (TextView) itemView.findViewById(R.id.home_page_work_button_text);
                mImageView = (ImageView) itemView.findViewById(R.id.home_page_work_button_view);
                mMessageView = (ImageView) itemView.findViewById(R.id.home_page_work_button_message_view);
                ViewGroup.LayoutParams ps = itemView.getLayoutParams();
                ps.width = mButtonWidth;
                itemView.setLayoutParams(ps);

                this.itemView.setClickable(true);
                this.itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int last = lastSelectedIndex;
                selectedIndex = this.getAdapterPosition();
                if (last != selectedIndex) {
                    onTabClick(selectedIndex);
                }
                lastSelectedIndex = selectedIndex;
                MyRecyclerViewAdapter.this.notifyDataSetChanged();
            }
        }
    }

    public interface ItemSelectedListenner {
        public void pageSelected(int pageIndex);
    }

    class HomePageViewPager extends FragmentPagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        public HomePageViewPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = messageFragment;
                    break;
                case 1:
                    fragment = workFragment;
                    break;
                case 2:
                    fragment = personFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return TABLES.length;
        }

    }
}
