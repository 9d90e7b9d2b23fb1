/*
 * Shows the logged-in user's profile page: name, department, an avatar with a blurred copy behind
 * it, and a list of shortcut rows with pending counts. onCreateView binds the views, loads the
 * avatar through updateHead, builds the adapter and schedules a first refresh. onRefresh fetches
 * statistics, writes the counts into the adapter's shared TipEntity list and then redraws it. A
 * broadcast receiver, registered in onAttach and removed in onDetach, runs the same refresh when
 * certain push messages arrive. Returning from the avatar screen reloads the avatar, and tapping a
 * row opens the activity stored in its entry.
 */
package com.dalvinia.mobliepm.view.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.LoginInfo;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.common.ui.RoundedImageView;
import com.dalvinia.mobliepm.push.PushInfo;
import com.dalvinia.mobliepm.view.app.PMApplication;
import com.dalvinia.mobliepm.view.base.BaseFragment;
import com.dalvinia.mobliepm.view.duty.DutyInView;
import com.dalvinia.mobliepm.view.timeschedule.daysoff.DayOffSchedule2;
import com.dalvinia.mobliepm.view.timeschedule.overtime.OverTimeSchedule2;
import com.dalvinia.mobliepm.view.timeschedule.seal.SealListActivity;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonFragment2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Entry type codes stored in TipEntity.type. onRefresh matches on them to pick which statistic
     * fills each count. SETTING has no matching case, so its count stays 0.
     */
    public static final int SETTING = 0;
    public static final int DAY_OFF = 3;
    public static final int OVER_TIME = 4;
    public static final int SIGIN = 5;
    public static final int SEAL = 6;

    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.head_bg)
    ImageView viewHeadBg;
    @Bind(R.id.header_container)
    RelativeLayout viewHeaderContainer;
    @Bind(R.id.head_bg_show)
    ImageView viewHeadBgShow;
    @Bind(R.id.head)
    RoundedImageView viewHead;
    @Bind(R.id.name)
    TextView viewName;
    @Bind(R.id.dept)
    TextView viewDept;
    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout mRefresh;

    /**
     * Created in onCreateView. onRefresh reads its item list, so the first refresh is scheduled
     * only after this field is set.
     */
    private TaskMessageRecyclerViewAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person2, container, false);
        ButterKnife.bind(this, view);

        // Name and department are read once here. A swipe refresh updates only the row counts, not
        // these labels.
        LoginInfo loginInfo = Utility.getLoginInfo();
        viewName.setText(loginInfo.getName());
        viewDept.setText(loginInfo.getDepartment());

        updateHead();
        viewHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 911 is matched in onActivityResult to reload the avatar when this
                // screen returns.
                Intent gotoIntent = new Intent(PersonFragment2.this.getContext(), HeadSettingActivity.class);
                startActivityForResult(gotoIntent, 911);
            }
        });
        adapter = new TaskMessageRecyclerViewAdapter();
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Density is kept as a float and the final gap is rounded to whole pixels.
                float dend = Utility.getDisplayMetrics().density;
                // The switch compares the adapter position with the value of DAY_OFF, which is 3.
                // So the row at index 3, the fourth entry in the adapter's list, gets a 22 dp
                // bottom gap, and every other row gets 1 dp. Example: at density 2.0 these are 44
                // px and 2 px.
                switch (parent.getChildAdapterPosition(view)) {
                    case DAY_OFF:
                        dend *= 22;
                        break;
                    default:
                        dend *= 1;
                        break;
                }
                outRect.set(0, 0, 0, Math.round(dend));
            }
        });

        // Pulling down the list calls onRefresh on this fragment.
        mRefresh.setOnRefreshListener(this);

        /* 刷新 */
        updateData();
        return view;
    }

    /**
     * Non-null only between onAttach and onDetach. The null check in onDetach means it is
     * unregistered at most once.
     */
    private BroadcastReceiver receiver = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 获取自定义推送内容
                String customContent = intent.getStringExtra("data");
                // A broadcast with no data extra, or an empty one, is ignored. A malformed JSON
                // payload is only printed and then skipped.
                if (!TextUtils.isEmpty(customContent)) {
                    try {
                        JSONObject jsonObject = new JSONObject(customContent);
                        PushInfo pushInfo = new PushInfo(getActivity(), jsonObject);
                        if (pushInfo.isTypeOverwork() || pushInfo.isTypeDayoff() || pushInfo.isTypeOrder()
                                || pushInfo.isTypeNotice() || pushInfo.isTypeSeal() || pushInfo.isTypeTask()) { // 刷新任务信息
                            PersonFragment2.this.onRefresh();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Registered on the application context, not the fragment's. It must therefore be removed
        // explicitly in onDetach, or it would keep receiving after the fragment is gone.
        PMApplication.getContextObject().registerReceiver(receiver, new IntentFilter("NOTIFY_PUSH_RECIVER_"));
    }


    @Override
    public void onDetach() {
        super.onDetach();
        if (receiver != null) {
            PMApplication.getContextObject().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Loads the large-size avatar into the round view, showing a placeholder meanwhile. Only after
     * that load succeeds is the same URL loaded into the background image. In every case, whether
     * that second load succeeds or fails and also when the avatar load fails, the background is
     * blurred from whatever it currently shows.
     */
    public void updateHead() {
        final String urlLarge = HttpCommon.Attachment.getDownLoadLargeURI(LoginInfo.curHeaderId);
        Picasso.with(getContext())
                .load(urlLarge)
                .placeholder(R.mipmap.person_head)
                .into(viewHead, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The load completes asynchronously, so the fragment may already be
                        // detached. Picasso.with needs a non-null context.
                        if (getContext() == null) {
                            return;
                        }
                        Picasso.with(getContext())
                                .load(urlLarge)
                                .into(viewHeadBg, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        blurHeadBg();
                                    }

                                    @Override
                                    public void onError() {
                                        blurHeadBg();
                                    }
                                });

                    }

                    @Override
                    public void onError() {
                        blurHeadBg();
                    }
                });
    }

    private void blurHeadBg() {
        // Posting to the view's queue defers the capture to a later pass of the message loop,
        // after the image just set has been applied. The context is checked again because the
        // fragment can detach before the runnable runs.
        viewHeadBg.post(new Runnable() {
            @Override
            public void run() {
                if (getContext() == null) {
                    return;
                }
                // Captures the drawn background, downsamples it by 2, blurs it with radius 20 and
                // draws the result into the overlay view.
                Blurry.with(getContext()).radius(20).sampling(2).capture(viewHeadBg).into(viewHeadBgShow);
            }
        });
    }

    /**
     * Holds a fixed list of five entries in display order: overtime, leave, sign-in, approval,
     * settings. getItems returns this list object and onRefresh changes it in place. Counts
     * therefore persist between refreshes, and notifyDataSetChanged must follow each change.
     */
    public class TaskMessageRecyclerViewAdapter extends RecyclerView.Adapter {

        private List<TipEntity> mData = new ArrayList<>();

        public TaskMessageRecyclerViewAdapter() {
            TipEntity overtimeEntry = new TipEntity();
            overtimeEntry.icon = R.mipmap.set_overwork;
            overtimeEntry.label = "加班";
            overtimeEntry.count = 0;
            overtimeEntry.type = OVER_TIME;
            overtimeEntry.targetClass = OverTimeSchedule2.class;
            mData.add(overtimeEntry);
            TipEntity dayOffEntry = new TipEntity();
            dayOffEntry.icon = R.mipmap.set_leave;
            dayOffEntry.label = "休假";
            dayOffEntry.count = 0;
            dayOffEntry.type = DAY_OFF;
            dayOffEntry.targetClass = DayOffSchedule2.class;
            mData.add(dayOffEntry);
            TipEntity signInEntry = new TipEntity();
            signInEntry.icon = R.mipmap.set_sign;
            signInEntry.label = "签到";
            signInEntry.count = 0;
            signInEntry.type = SIGIN;
            signInEntry.targetClass = DutyInView.class;
            mData.add(signInEntry);
            TipEntity sealEntry = new TipEntity();
            sealEntry.icon = R.mipmap.set_seal;
            sealEntry.label = "审批";
            sealEntry.count = 0;
            sealEntry.type = SEAL;
            sealEntry.targetClass = SealListActivity.class;
            mData.add(sealEntry);
            TipEntity settingEntry = new TipEntity();
            settingEntry.icon = R.mipmap.set_setting;
            settingEntry.label = "设置";
            settingEntry.count = 0;
            settingEntry.type = SETTING;
            settingEntry.targetClass = PersonSettingActivity.class;
            mData.add(settingEntry);
        }

        public List<TipEntity> getItems() {
            return mData;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with no parent, so the row root's layout_ attributes are not applied
            // against the RecyclerView.
            return new MyHolder(View.inflate(parent.getContext(), R.layout.list_item_set, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TipEntity entity = mData.get(position);
            MyHolder myHolder = (MyHolder) holder;
            myHolder.viewIcon.setImageResource(entity.icon);
            myHolder.viewTitle.setText(entity.label);
            // A count of 0 or less leaves the value blank. For example, a count of 3 shows "3" and
            // a count of 0 shows nothing.
            myHolder.viewValue.setText(entity.count > 0 ? String.valueOf(entity.count) : "");
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        class TipEntity {
            int icon;
            int type;
            String label;
            int count;
            /**
             * The activity class that starts when the row is tapped.
             */
            Class targetClass;
        }

        public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            @Bind(R.id.icon)
            ImageView viewIcon;
            @Bind(R.id.title)
            TextView viewTitle;
            @Bind(R.id.value)
            TextView viewValue;

            public MyHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int adapterPosition = getAdapterPosition();
                // The row has no adapter position while it is being removed or before layout, and
                // such taps are dropped.
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                TipEntity entity = mData.get(adapterPosition);
                Intent gotoIntent = new Intent(getContext(), entity.targetClass);
                getActivity().startActivity(gotoIntent);
            }
        }
    }

    private void updateData() {
        // Posted rather than called directly, so setRefreshing(true) runs after onCreateView has
        // returned and the view is attached.
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Both callbacks stop the spinner, so each fetch that reports back ends the refreshing
        // state.
        mRefresh.setRefreshing(true);
        HttpCommon.User.fetchStatistical(new HttpCommon.ResponseHandler() {

            @Override
            public void onSuccess(JSONObject json) {
                mRefresh.setRefreshing(false);
                List<TaskMessageRecyclerViewAdapter.TipEntity> mData = adapter.getItems();
                for (TaskMessageRecyclerViewAdapter.TipEntity entity : mData) {
                    switch (entity.type) {
                        case PersonFragment2.DAY_OFF:
                            // optInt yields 0 for a missing or non-numeric key, and the row then
                            // shows a blank value.
                            entity.count = json.optInt("askForLeaveCount");
                            break;
                        case PersonFragment2.OVER_TIME:
                            entity.count = json.optInt("overworkCount");
                            break;
                        case PersonFragment2.SIGIN:
                            entity.count = json.optInt("dutyCount");
                            break;
                        case PersonFragment2.SEAL:
                            entity.count = json.optInt("sealCount");
                            break;
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorInfo) {
                mRefresh.setRefreshing(false);
                // Shows the error text from the response handler unchanged. It uses the
                // application context, not the fragment's.
                Toast.makeText(Utility.getApplicationContext(), errorInfo, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked. The avatar reloads whenever the screen started with 911
        // returns, including when the user simply backs out.
        if (requestCode == 911) {
            updateHead();
        }
    }
}
