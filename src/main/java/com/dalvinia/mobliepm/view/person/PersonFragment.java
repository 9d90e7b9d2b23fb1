/*
 * Shows the signed-in user's profile page: name, department, an avatar that opens an avatar
 * settings screen, a settings button, and a three-column grid of statistic tiles separated by thin
 * lines. onCreateView inflates the layout, wires views through initView, installs the grid
 * decoration, layout manager and adapter, then requests statistics from the server. When they
 * arrive, the response handler writes a count and a destination screen into each tile entry held
 * by the adapter and asks it to rebind. Until then the tiles show "--" and ignore taps; afterwards
 * tapping a tile starts its screen.
 */
package com.dalvinia.mobliepm.view.person;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.easemob.chatuidemo.utils.UserUtils;
import com.squareup.picasso.Picasso;
import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.LoginInfo;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.common.ui.RoundedImageView;
import com.dalvinia.mobliepm.view.base.BaseFragment;
import com.dalvinia.mobliepm.view.duty.DutyInView;
import com.dalvinia.mobliepm.view.task.TaskListActivity;
import com.dalvinia.mobliepm.view.timeschedule.daysoff.DayOffSchedule2;
import com.dalvinia.mobliepm.view.timeschedule.overtime.OverTimeSchedule2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class PersonFragment extends BaseFragment{

    /**
     * Assigned in initView, which must run before the decoration, layout manager and adapter are
     * attached in onCreateView.
     */
    private RecyclerView mRecyclerView;

    private ImageView headView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_person, container, false);

        initView(v);

        // Pads each tile by density pixels on every side, so neighbouring tiles sit 2*density
        // apart, and draws the grid lines inside those gaps.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Screen density truncated to whole pixels, e.g. 2.75 becomes 2; used both for the
            // offsets and for the line geometry.
            final int density = (int) Utility.getDisplayMetrics().density;

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                Paint paint = new Paint();
                paint.setColor(parent.getContext().getResources().getColor(R.color.white_translucence_50));
                // Half of the untruncated density, so each line is thinner than the gap it sits
                // in.
                paint.setStrokeWidth(Utility.getDisplayMetrics().density / 2);
                // Only children currently attached are counted, so the grid covers the tiles laid
                // out on screen.
                int count = parent.getChildCount();
                // The cast relies on the GridLayoutManager set later in onCreateView.
                GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
                int span = layoutManager.getSpanCount();
                // Rows needed, rounded up: 3 children in 3 columns give 1 row, 4 children give 2.
                int line = count % span > 0 ? (count / span) + 1 : count / span;
                if (count > 0) {
                    // The first child's position and size stand for every cell, so the lines only
                    // match when all tiles are the same size.
                    View v = parent.getChildAt(0);
                    // Steps back by one offset to reach the outer edge of the first cell's gap.
                    float startX = v.getX() - density;
                    float startY = v.getY() - density;
                    int itemWidth = v.getWidth();
                    int itemHeight = v.getHeight();
                    // Draws line + 1 horizontal lines, spaced by one cell pitch: the item height
                    // plus two offsets.
                    for (int i = 0; i <= line; i++) {
                        c.drawLine(startX, startY + (2 * density + itemHeight) * i, (2 * density + itemWidth) * span, startY + (2 * density + itemHeight) * i, paint);
                    }
                    // Draws span + 1 vertical lines, spaced by the item width plus two offsets.
                    for (int i = 0; i <= span; i++) {
                        c.drawLine(startX + (2 * density + itemWidth) * i, startY, startX + (2 * density + itemWidth) * i, (2 * density + itemHeight) * line, paint);

                    }
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Same inset on all four sides, which gives the even pitch the drawing loops above
                // depend on.
                outRect.set(density, density, density, density);
            }
        });
        // Three columns, so the three initial entries fill exactly one row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));
        final TaskMessageRecyclerViewAdapter adapter = new TaskMessageRecyclerViewAdapter();
        mRecyclerView.setAdapter(adapter);

        // Only onSuccess is handled here; it updates the adapter's entries in place.
        HttpCommon.User.fetchStatistical(new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject json) {
                List<TaskMessageRecyclerViewAdapter.TipEntity> items = adapter.getItems();
                Iterator<TaskMessageRecyclerViewAdapter.TipEntity> it = items.iterator();
                while (it.hasNext()) {
                    TaskMessageRecyclerViewAdapter.TipEntity tipEntity = it.next();
                    // Each entry type maps to one response key and one destination screen; a type
                    // with no case keeps its current count and target.
                    switch (tipEntity.type) {
                        case ON_GOING:
                            // optInt gives 0 when the key is absent, which onBindViewHolder shows
                            // as "--".
                            tipEntity.count = json.optInt("runningTaskCount");
                            tipEntity.targetClass = TaskListActivity.class;
                            break;
                        case UN_START:
                            tipEntity.count = json.optInt("createdTaskCount");
                            tipEntity.targetClass = TaskListActivity.class;
                            break;
                        case DONE:
                            tipEntity.count = json.optInt("finishedTaskCount");
                            tipEntity.targetClass = TaskListActivity.class;
                            break;
                        case OVER_TIME:
                            tipEntity.count = json.optInt("overworkCount");
                            tipEntity.targetClass = OverTimeSchedule2.class;
                            break;
                        case DAY_OFF:
                            tipEntity.count = json.optInt("askForLeaveCount");
                            tipEntity.targetClass = DayOffSchedule2.class;
                            break;
                        case SIGIN:
                            tipEntity.count = json.optInt("dutyCount");
                            tipEntity.targetClass = DutyInView.class;
                            break;
                    }
                }
                // Rebinds every tile so the new counts appear; the targets set above also make the
                // tiles respond to taps.
                adapter.notifyItemRangeChanged(0, items.size());
            }
        });

        return v;
    }

    private void initView(View v) {
        // Expects login info to be available when the view is built.
        LoginInfo info = Utility.getLoginInfo();

        ((TextView)v.findViewById(R.id.fragment_person_name)).setText(info.getName());
        ((TextView)v.findViewById(R.id.fragment_person_dept)).setText(info.getDepartment());

        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);

        // Cast to RoundedImageView, so the layout must use that widget for this id.
        headView = (RoundedImageView)v.findViewById(R.id.fragment_person_head);
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), HeadSettingActivity.class);
                // Request code 0x38f is matched in onActivityResult to refresh the avatar.
                startActivityForResult(intent, 0x38f);
            }
        });
        updateHead();

        v.findViewById(R.id.fragment_person_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSetting();
            }
        });
    }

    public void updateHead() {
        // Concatenating with "" turns the header id into a string before the small-image address
        // is built.
        String uri = UserUtils.UserAvatar.getDownLoadSmallURI("" + LoginInfo.curHeaderId);
        // Shows the default avatar while the image loads.
        Picasso.with(getContext()).load(uri).placeholder(R.drawable.default_avatar).into(headView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes for any result code, including when the avatar screen was cancelled.
        if (requestCode == 0x38f) {
            updateHead();
        }
    }

    private void onSetting() {
        Intent intent = new Intent(getActivity(), PersonSettingActivity.class);
        // Started from the host activity, so the result for 0x320 goes to the activity's
        // onActivityResult and not to this fragment's.
        getActivity().startActivityForResult(intent, 0x320);
    }

    /**
     * Tile type codes, compared against TipEntity.type in the response handler and in
     * onBindViewHolder.
     */
    public static final int UN_START = 0;
    public static final int ON_GOING = 1;
    public static final int DONE = 2;
    public static final int DAY_OFF = 3;
    public static final int OVER_TIME = 4;
    public static final int SIGIN = 5;


    /**
     * Inner class, so the adapter and its holder can use the fragment's context, activity and type
     * constants.
     */
    public class TaskMessageRecyclerViewAdapter extends RecyclerView.Adapter {
        /**
         * Tile entries in display order; the initializer below adds overtime, leave and sign-in
         * entries with zero counts and no target.
         */
        private List<TipEntity> mDate = new ArrayList<>();

        {
            TipEntity tipEntity = new TipEntity();
            tipEntity.count = 0;
            tipEntity.label = "加班";
            tipEntity.type = OVER_TIME;
            mDate.add(tipEntity);

            tipEntity = new TipEntity();
            tipEntity.count = 0;
            tipEntity.label = "休假";
            tipEntity.type = DAY_OFF;
            mDate.add(tipEntity);

            tipEntity = new TipEntity();
            tipEntity.count = 0;
            tipEntity.label = "签到";
            tipEntity.type = SIGIN;
            mDate.add(tipEntity);
        }

        public List<TipEntity> getItems(){
            return mDate;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated without a parent; the holder's constructor binds the views and installs
            // click handling.
            return new MyHolder(View.inflate(parent.getContext(), R.layout.config_grid_item, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // A zero count is shown as "--", so unloaded, missing and zero statistics all look
                // the same.
                TipEntity tipEntity = mDate.get(position);
                ((MyHolder)holder).mTitle.setText(tipEntity.label);
                // Only the not-started type gets a red count.
                if(tipEntity.type == UN_START){
                    ((MyHolder)holder).mCountView.setTextColor(Color.parseColor("#DB6c6c"));//红色
                }
                ((MyHolder)holder).mCountView.setText((tipEntity.count == 0) ? "--" : ("" + tipEntity.count));
        }

        @Override
        public int getItemCount() {
            return mDate.size();
        }

        class TipEntity{
            /**
             * Zero until statistics load, and also when the server reports zero or omits the key.
             */
            int count;
            String label;
            int type;
            /**
             * Screen opened on tap; null until the response handler sets it.
             */
            Class targetClass;
        }

        public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

            @Bind(R.id.tv_species)
            TextView mTitle;
            @Bind(R.id.count)
            TextView mCountView;


            public MyHolder(View itemView) {
                super(itemView);
                // Fills mTitle and mCountView through the generated ViewBinder.
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Uses the holder's current adapter position, so the tap reaches the entry now
                // shown in this view.
                TipEntity tipEntity = mDate.get(getAdapterPosition());
                // target is only known after the statistics have been loaded
                if (tipEntity.targetClass == null) {
                    return;
                }
                    // Launched from the host activity with no extras.
                    Intent intent = new Intent(getContext(), tipEntity.targetClass);
                    getActivity().startActivity(intent);
            }
        }
    }
}
