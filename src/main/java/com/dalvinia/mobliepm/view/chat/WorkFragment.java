/*
 * Shows a work home page with a news banner above a three-column grid of fixed feature tiles.
 * onCreateView binds the views, sets up the grid adapter and requests the news board list, and the
 * first successful reply fills boardItems and gives the banner its pages. A push broadcast
 * receiver, registered in onAttach and removed in onDestroy, can trigger onRefresh, which refills
 * the same list and only notifies the banner. MyHolder maps each tile's type to an activity, and a
 * banner page click opens its news entry in a web page.
 */
package com.dalvinia.mobliepm.view.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.squareup.picasso.Picasso;
import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.push.PushInfo;
import com.dalvinia.mobliepm.view.app.PMApplication;
import com.dalvinia.mobliepm.view.archive.ArchiveDocActivity;
import com.dalvinia.mobliepm.view.base.BaseFragment;
import com.dalvinia.mobliepm.view.base.WebActivity;
import com.dalvinia.mobliepm.view.contact.ContactListActivity;
import com.dalvinia.mobliepm.view.duty.DutyInView;
import com.dalvinia.mobliepm.view.task.TaskListActivity;
import com.dalvinia.mobliepm.view.timeschedule.daysoff.DayOffSchedule2;
import com.dalvinia.mobliepm.view.timeschedule.overtime.OverTimeSchedule2;
import com.dalvinia.mobliepm.view.timeschedule.seal.SealListActivity;
import com.dalvinia.mobliepm.view.worklist.WorkListActivity2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkFragment extends BaseFragment {
    private OnFragmentInteractionListener mListener;
    /**
     * These values tag each tile; onClick switches on them to pick an activity, and TYPE_SPACE
     * (-1) makes onBindViewHolder hide the tile while keeping its grid cell.
     */
    private static final int TYPE_SPACE = -1;
    private static final int TYPE_CONTRACT = 0;
    private static final int TYPE_TASK = 1;
    private static final int TYPE_SIGN_IN = 2;
    private static final int TYPE_OVER_TIME = 3;
    private static final int TYPE_DAY_OFF = 4;
    private static final int TYPE_ARCHIVE = 5;
    private static final int TYPE_WORK_LIST = 6;
    private static final int TYPE_CONTACTER = 7;
    private static final int TYPE_SEAL = 8;
    //接收更新界面的广播
    private BroadcastReceiver receiver = null;

    @Bind(R.id.task_message_recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public WorkFragment() {
    }

    /**
     * Gives the fragment an empty argument bundle, so getArguments() returns a non-null Bundle.
     */
    @SuppressWarnings("unused")
    public static WorkFragment newInstance() {
        WorkFragment fragment = new WorkFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The receiver is registered on the application context rather than the activity, so it
        // keeps receiving until onDestroy unregisters it.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts with a missing or empty data extra are ignored. Otherwise the extra
                // is parsed as JSON and wrapped in a PushInfo, and only pushes it reports as app
                // type reload the banner. Malformed JSON is printed and dropped.
                String data = intent.getStringExtra("data");
                if (!TextUtils.isEmpty(data)) {
                    JSONObject customerData = null;
                    try {
                        customerData = new JSONObject(data);
                        PushInfo info = new PushInfo(getActivity(), customerData);
                        if (info.isTypeAPP()) {
                            onRefresh();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        PMApplication.getContextObject().registerReceiver(receiver, new IntentFilter("NOTIFY_PUSH_RECIVER_"));
    }
    @Override
    public void onDestroy() {
        // receiver is set only in onAttach, so the check skips unregistering when it was never
        // created.
        if (receiver != null) {
            PMApplication.getContextObject().unregisterReceiver(receiver);
        }
        super.onDestroy();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent. ButterKnife then fills mRecyclerView and
        // mConvenientBanner, which are used below, so binding has to come first.
        View rootView = View.inflate(getContext(), R.layout.work_home_page_fragment, null);
        ButterKnife.bind(this, rootView);
        //设置分割线的大小
        // The field is set before the decoration is added, because getItemOffsets reads it at
        // every layout pass.
        decorationSize = (int) (2 * Utility.getDisplayMetrics().density);
        // Each tile gets decorationSize pixels on all four sides. At density 3.0 that is 2 * 3.0 =
        // 6 px, so neighbouring tiles sit 12 px apart. onDraw draws nothing, so the gap only shows
        // the background.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(decorationSize, decorationSize, decorationSize, decorationSize);
            }
        });
        // With three columns, the nine tiles from the adapter fill three rows.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        final TaskMessageRecyclerViewAdapter adapter = new TaskMessageRecyclerViewAdapter();
        mRecyclerView.setAdapter(adapter);
        //加载Banner
        //获取首页图片信息
        JSONObject jsonObject = new JSONObject();
        // The request asks for news entries with a page size of 1024, so one reply is expected to
        // carry the whole list. onRefresh sends the same parameters.
        Utility.optPut(jsonObject,"type",HttpCommon.Board.BOARD_TYPE_NEWS);
        Utility.optPut(jsonObject, "pagesize", 1024);
        HttpCommon.Board.findBorad(jsonObject, new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                // Only a reply whose succ flag is true changes anything; any other reply leaves
                // the banner without pages.
                if (response.optBoolean("succ")) {
                    JSONArray array = response.optJSONArray("boardList");
                    // This clears before appending. boardItems is the same list object handed to
                    // the banner below, so onRefresh can later refill it in place.
                    boardItems.clear();
                    for (int i = 0; i < array.length(); i++) {
                        boardItems.add(array.optJSONObject(i));
                    }
                    // Each banner page gets its own NetworkImageLoad.
                    holderCreator = new CBViewHolderCreator() {
                        @Override
                        public Object createHolder() {
                            return new NetworkImageLoad();
                        }
                    };
                    // Pages turn every 5000 ms. The two mipmap images are the unselected and
                    // selected indicator dots, which are aligned to the right.
                    mConvenientBanner.setPages(holderCreator, boardItems)
                            .setPointViewVisible(true)
                            .startTurning(5000)
                            .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                            .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
                }
            }
        });


        return rootView;
    }
    private int decorationSize;
    private CBViewHolderCreator holderCreator;
    /**
     * Created once and never reassigned; both replies change its contents in place.
     */
    private List<JSONObject> boardItems = new ArrayList<>();
    @Bind(R.id.convenientBanner)
    ConvenientBanner mConvenientBanner;

    /**
     * Re-fetches the board list after an app push. It neither creates a holder creator nor calls
     * setPages, so it relies on the banner having been set up by onCreateView's successful reply.
     */
    private void onRefresh() {
        JSONObject jsonObject = new JSONObject();
        Utility.optPut(jsonObject,"type",HttpCommon.Board.BOARD_TYPE_NEWS);
        Utility.optPut(jsonObject, "pagesize", 1024);
        HttpCommon.Board.findBorad(jsonObject,  new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response.optBoolean("succ")) {
                    JSONArray array = response.optJSONArray("boardList");
                    boardItems.clear();
                    for (int i = 0; i < array.length(); i++) {
                        boardItems.add(array.optJSONObject(i));
                    }
                    mConvenientBanner.notifyDataSetChanged();
                }
            }
        });
    }
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(String data);
    }

    /**
     * Receives drag events from GridItemTouchHelperCallback as adapter positions.
     */
    public static interface ItemTouchHelperAdapter {

        void onItemMove(int fromPosition, int toPosition);

        void onItemDismiss(int position);
    }

    //拖动的回调事件
    public static class GridItemTouchHelperCallback extends ItemTouchHelper.Callback {
        private ItemTouchHelperAdapter mAdapter;

        public GridItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
            this.mAdapter = adapter;
        }

        /**
         * Dragging is allowed in all four directions, so a tile can move across both rows and
         * columns. Swipe flags of 0 turn swiping off, so onSwiped is not reached.
         */
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            //如果你只想按某种方向拖动的话,在makeFlag内进行声明.
            //只想左右拖动的话,可以把第一个参数声明为0,只想上下拖动的话,可以把第二个参数声明为0
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Returning true tells ItemTouchHelper that the move was accepted, whatever the
            // adapter does with it.
            mAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
    }

    public class TaskMessageRecyclerViewAdapter extends RecyclerView.Adapter implements WorkFragment.ItemTouchHelperAdapter {
        private List<TipEntity> mData = new ArrayList<>();

        public TaskMessageRecyclerViewAdapter() {
            // Tiles are added in display order, left to right and then top to bottom, so the first
            // three entries form the top row. Each tile pairs an icon, a label and a TYPE_* value
            // that onClick maps to an activity.
            TipEntity my = new TipEntity();
            my.imgeResoure = R.mipmap.home_order;
            my.lable = "工单";
            my.type = TYPE_WORK_LIST;
            mData.add(my);
            TipEntity my1 = new TipEntity();
            my1.imgeResoure = R.mipmap.home_project;
            my1.lable = "合同管理";
            my1.type = TYPE_CONTRACT;
            mData.add(my1);
            TipEntity my2 = new TipEntity();
            my2.imgeResoure = R.mipmap.home_library;
            my2.lable = "资料库";
            my2.type = TYPE_ARCHIVE;
            mData.add(my2);
            TipEntity my3 = new TipEntity();
            my3.imgeResoure = R.mipmap.home_task;
            my3.lable = "任务";
            my3.type = TYPE_TASK;
            mData.add(my3);
            TipEntity my4 = new TipEntity();
            my4.imgeResoure = R.mipmap.home_overwork;
            my4.lable = "加班管理";
            my4.type = TYPE_OVER_TIME;
            mData.add(my4);
            TipEntity my5 = new TipEntity();
            my5.imgeResoure = R.mipmap.home_leave;
            my5.lable = "休假管理";
            my5.type = TYPE_DAY_OFF;
            mData.add(my5);
            TipEntity my6 = new TipEntity();
            my6.imgeResoure = R.mipmap.home_signin;
            my6.lable = "签到";
            my6.type = TYPE_SIGN_IN;
            mData.add(my6);
            TipEntity my7 = new TipEntity();
            my7.imgeResoure = R.mipmap.home_contact;
            my7.lable = "通讯录";
            my7.type = TYPE_CONTACTER;
            mData.add(my7);
            TipEntity my8 = new TipEntity();
            my8.imgeResoure = R.mipmap.ic_seal;
            my8.lable = "审批";
            my8.type = TYPE_SEAL;
            mData.add(my8);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every view type uses the same tile layout; MyHolder binds the layout's child views
            // when it is created.
            return new MyHolder(View.inflate(parent.getContext(), R.layout.work_grid_item, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TipEntity tipEntity = mData.get(position);
            MyHolder myHolder = (MyHolder) holder;
            // INVISIBLE rather than GONE, so a space tile still takes up its grid cell.
            if(tipEntity.type==TYPE_SPACE){
                myHolder.mTopView.setVisibility(View.INVISIBLE);
            }else {
                myHolder.mTitle.setText(tipEntity.lable);
                myHolder.imageView.setImageResource(tipEntity.imgeResoure);
                // VISIBLE is set again because holders are recycled. A holder that once showed a
                // space tile would otherwise stay hidden.
                myHolder.mTopView.setVisibility(View.VISIBLE);
                // The holder itself handles clicks, and it looks up its tile by its current
                // adapter position.
                myHolder.mTopView.setOnClickListener(myHolder);
            }

        }


        /**
         * Drag moves are not applied here, so mData and the grid order stay as the constructor
         * built them.
         */
        @Override
        public void onItemMove(int fromPosition, int toPosition) {
        }

        @Override
        public void onItemDismiss(int position) {
        }

        @Override
        public int getItemCount() {
            // Nine, since mData is filled only by the constructor.
            return mData.size();
        }


        //菜单实体类
        class TipEntity {
            /**
             * Icon drawable resource id. lable is the tile text and type is one of the TYPE_*
             * constants.
             */
            int imgeResoure;
            String lable;
            int type;
        }

        public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            @Bind(R.id.tv_species)
            TextView mTitle;
            @Bind(R.id.image_view)
            ImageView imageView;
            @Bind(R.id.top_layout)
            View mTopView;
            /**
             * ButterKnife fills mTitle, imageView and mTopView here, before onBindViewHolder uses
             * them.
             */
            public MyHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            @Override
            public void onClick(View v) {
                // Reads the tile from mData, the same list onBindViewHolder used for this
                // position.
                int pos = getAdapterPosition();
                TipEntity tipEntity = mData.get(pos);
                Intent intent = new Intent();
                Class targetClass = null;
                // Each known type picks a target activity, and only the contract tile adds extras.
                // A type with no case, such as TYPE_SPACE, leaves targetClass null, so the click
                // does nothing.
                switch (tipEntity.type) {
                    case TYPE_CONTRACT: {
                        // Opens the web page with a title and a hidden toolbar. back_color is
                        // passed as a color resource id, not as a resolved color.
                        targetClass = WebActivity.class;
                        intent.putExtra("title", "合同管理");
                        intent.putExtra("toolbar_hidden",true);
                        intent.putExtra("back_color", R.color.contract_header_background);
                        break;
                    }
                    case TYPE_TASK: {
                        targetClass = TaskListActivity.class;
                        break;
                    }
                    case TYPE_SIGN_IN: {
                        targetClass = DutyInView.class;
                        break;
                    }
                    case TYPE_OVER_TIME: {
                        targetClass = OverTimeSchedule2.class;
                        break;
                    }
                    case TYPE_DAY_OFF: {
                        targetClass = DayOffSchedule2.class;
                        break;
                    }
                    case TYPE_ARCHIVE: {
                        targetClass = ArchiveDocActivity.class;
                        break;
                    }
                    case TYPE_WORK_LIST: {
                        targetClass = WorkListActivity2.class;
                        break;
                    }
                    case TYPE_CONTACTER: {
                        targetClass = ContactListActivity.class;
                        break;
                    }
                    case TYPE_SEAL: {
                        targetClass = SealListActivity.class;
                        break;
                    }
                    default:
                        break;

                }
                // The target is set only here, using the fragment's context, and the activity is
                // started from the fragment.
                if (targetClass != null) {
                    intent.setClass(WorkFragment.this.getContext(), targetClass);
                    WorkFragment.this.startActivity(intent);
                }

            }
        }


    }

    /**
     * Banner page holder. createView builds the page view once, and UpdateUI rebinds it for each
     * position. data is one entry from boardItems.
     */
    public class NetworkImageLoad implements Holder {
        TextView content;
        ImageView imageView;
        private View rootView;

        @Override
        public View createView(Context context) {
            // createView must run before UpdateUI, because UpdateUI writes to the rootView,
            // content and imageView found here.
            rootView = View.inflate(context, R.layout.work_page_news_layout, null);
            imageView = (ImageView) rootView.findViewById(R.id.news_image);
            content = (TextView) rootView.findViewById(R.id.news_content);
            return rootView;
        }

        @Override
        public void UpdateUI(Context context, int position, Object data) {
            // data is one board entry. A missing title becomes an empty caption through optString.
            final JSONObject newsInfo = (JSONObject) data;
            content.setText(newsInfo.optString("title"));
            // The listener is replaced on every rebind and captures this page's newsInfo, so a
            // click opens the entry that is shown. A missing id is sent as boardId 0 through
            // optInt.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("boardId", newsInfo.optInt("id"));
                    intent.putExtra("title", "新闻");
                    startActivity(intent);
                }
            });
            // The URL is built from the entry's imageId, and fit() scales the picture to the
            // ImageView's measured size.
            Picasso.with(context).load(HttpCommon.Attachment.getDownLoadLargeURI(newsInfo.optInt("imageId"))).fit().into(imageView);

        }
    }
}
