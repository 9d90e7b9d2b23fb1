/*
 * Lets the current user forward a seal application to a chosen higher approver, with an optional
 * comment. onCreate reads the application from the intent's JSON extra, builds two row descriptors
 * and starts a pull-to-refresh load of the approver list. The adapter keeps the form values in its
 * mData object, which the approver picker and the comment watcher fill. On submit, the code checks
 * that an approver was picked; doNext then checks the comment length and opens SealNextDialog,
 * whose OK calls next to post the dispatch request and close with a result on success.
 */
package com.dalvinia.mobliepm.view.timeschedule.seal;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.LoginInfo;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.common.ui.SelectView;
import com.dalvinia.mobliepm.view.app.PMApplication;
import com.dalvinia.mobliepm.view.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 印章管理－下一级审批
 */
public class SealNextActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Upper bound on the comment length; it is shown in the comment hint and checked in doNext
     * before the dialog opens.
     */
    public static final int MAX_LENGTH_COMMENT = 200;
    /**
     * Keys of the row descriptors built in initData. VALUE_KEY names the mData field holding the
     * value, VALUE_NAME names the field holding the shown text, TYPE selects the holder, and
     * READ_ONLY hides the arrow and drops the click.
     */
    private static final String VALUE_KEY = "valueKey";
    private static final String VALUE_NAME = "valueName";
    private static final String TITLE = "title";
    private static final String TYPE = "type";
    private static final String ICON = "icon";
    private static final String READ_ONLY = "readOnly";

    /**
     * Row types returned from getItemViewType: 1 builds a MyHolder picker row and 2 builds a
     * CommentHolder text row.
     */
    private static final int TYPE_SELECT_DICTIONARY = 1; //选择审批人
    private static final int TYPE_SELECT_COMMENT = 2; //审批意见
    /**
     * Field names inside the adapter's mData form object. The picker writes the chosen user's id
     * and name under the first two, and the comment watcher writes under KEY_COMMENT.
     */
    public static final String KEY_FLOWUSER_NAME = "flowUserName"; //审批人名称
    public static final String KEY_FLOWUSER_ID = "flowUserId"; //审批人id
    public static final String KEY_COMMENT = "content"; //审批意见
    private int flowId; //流程Id
    private int id; //印章申请审批id
    private int createUserId; //申请人id
    private int executorId; //执行人id
    private int endUserId;
    private int status; //申请状态

    @Bind(R.id.toolbar)
    Toolbar viewToolbar;
    @Bind(R.id.title)
    TextView viewTitle;
    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout mRefresh;
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.submit)
    TextView mSubmitView;

    private RecyclerViewAdapter mAdapter;
    /**
     * Row descriptors, shared with the adapter by reference through setRowsData.
     */
    private JSONArray mJsonArray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seal_next);
        // Binding must follow setContentView so that the required views exist; the toolbar field
        // is used on the next line.
        ButterKnife.bind(this);
        viewToolbar.setNavigationIcon(R.mipmap.order_backarrow);
        setSupportActionBar(viewToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        viewToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SealNextActivity.this.finish();
            }
        });

        //获取印章信息 id（印章审批id），status（申请状态）
        JSONObject detail = new JSONObject();
        // A missing or unparsable extra leaves detail empty, so the id check below closes the
        // screen.
        String data = getIntent().getStringExtra("data");
        if (data != null) {
            try {
                detail = new JSONObject(data);
            } catch (JSONException e) {
            }
        }

        // -1 marks an absent id, and such an application closes the screen before anything loads;
        // the other fields fall back to 0 when absent.
        id = detail.optInt("id", -1);
        if (id == -1) {
            Toast.makeText(PMApplication.applicationContext, "ID无效", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        flowId = detail.optInt("flowId");
        createUserId = detail.optInt("createUserId");
        executorId = detail.optInt("executorId");
        endUserId = detail.optInt("endUserId");
        status = detail.optInt("status");

        // Fills mJsonArray before the adapter receives it, so the first layout already holds both
        // rows.
        initData();

        mAdapter = new RecyclerViewAdapter();
        mAdapter.setRowsData(mJsonArray);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Leaves a 2 dp gap under each row; at a density of 3.0 that gives 2 × 3.0 = 6 px.
                int margin = (int) (2 * Utility.getDisplayMetrics().density);
                outRect.set(0, 0, 0, margin);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }
        });

        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling runs the same path as the first load, so the approver list is fetched
                // again.
                updateOptions();
            }
        });
        mSubmitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An approver must be chosen before doNext applies its own checks.
                if (mAdapter.checkApplyDate()) {
                    doNext();
                }
            }
        });

        updateOptions();
    }

    @Override
    public void setStartBarColor(int color) {
        // Ignores the passed color and always applies the seal header color, the same resource the
        // picker toolbar uses in MyHolder.
        super.setStartBarColor(getResources().getColor(R.color.seal_header_background));
    }

    /**
     * Builds the form rows in display order: the approver picker at position 0 and the comment box
     * at position 1. The comment row uses KEY_COMMENT as both its value key and its display key,
     * and it has no icon.
     */
    private void initData() {
        JSONObject obj = null;
        obj = new JSONObject();
        Utility.optPut(obj, TITLE, "上级审批人");
        Utility.optPut(obj, VALUE_KEY, KEY_FLOWUSER_ID);
        Utility.optPut(obj, VALUE_NAME, KEY_FLOWUSER_NAME);
        Utility.optPut(obj, TYPE, TYPE_SELECT_DICTIONARY);
        Utility.optPut(obj, ICON, R.mipmap.order_customer);
        Utility.optPut(obj, READ_ONLY, false);
        mJsonArray.put(obj);

        obj = new JSONObject();
        Utility.optPut(obj, TITLE, "审批意见");
        Utility.optPut(obj, VALUE_KEY, KEY_COMMENT);
        Utility.optPut(obj, VALUE_NAME, KEY_COMMENT);
        Utility.optPut(obj, TYPE, TYPE_SELECT_COMMENT);
        Utility.optPut(obj, READ_ONLY, false);
        mJsonArray.put(obj);
    }

    private void updateOptions() {
        // The runnable turns the spinner on and starts the load from the refresh layout's message
        // queue, not directly inside onCreate.
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                mRefresh.setRefreshing(true);
                onRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Requests the approver list with no parameters. Both callbacks stop the spinner. A null
        // reply, or one whose succ is false, shows a retry toast and keeps any list loaded before.
        HttpCommon.User.findSealApprovers(null, new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                mRefresh.setRefreshing(false);
                boolean succ = false;
                if (response != null) {
                    succ = response.optBoolean("succ");
                }
                if (succ) {
                    JSONArray approvers = response.optJSONArray("data");
                    // This only stores the list and redraws nothing, because the picker reads the
                    // list when it opens.
                    mAdapter.setSealApproverArray(approvers);
                } else {
                    Toast.makeText(Utility.getApplicationContext(), "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String responseString) {
                mRefresh.setRefreshing(false);
                Toast.makeText(Utility.getApplicationContext(), responseString, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void doNext() {
        // optString returns an empty string when nothing has been typed, so an untouched comment
        // passes the length check.
        String comment = mAdapter.mData.optString(KEY_COMMENT);
        if (comment.length() > MAX_LENGTH_COMMENT) {
            String msg = String.format("%s超过最大长度%d,请重新输入", "审批意见", MAX_LENGTH_COMMENT);
            Toast.makeText(Utility.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        } else if (status == 0 && executorId == LoginInfo.curUserId) {
            //弹出转上级审批确认对话框
            SealNextDialog sealNextDialog = new SealNextDialog();
            // The dialog appears only when the application status is 0 and the current user is its
            // executor; in other cases the click shows nothing. The dialog's OK button calls next.
            sealNextDialog.setTitle("转上级审批");
            sealNextDialog.show(getSupportFragmentManager(), null);
        }
    }

    /**
     * Called from SealNextDialog's OK button. It posts the application's ids and the form values,
     * and the progress HUD stays up until either callback dismisses it.
     */
    public void next() {
        SVProgressHUD.showWithProgress(this, "正在发送申请...", SVProgressHUD.SVProgressHUDMaskType.Black);
        String comment = mAdapter.mData.optString(KEY_COMMENT);

        JSONObject obj = new JSONObject();
        Utility.optPut(obj, "sealId", id);
        Utility.optPut(obj, "flowId", flowId); //流程Id
        // The approver id that checkApplyDate required to be set.
        Utility.optPut(obj, "forwardFlowUserId", mAdapter.mData.optInt(KEY_FLOWUSER_ID)); //上级审批人id
        // Sent as the fixed value 1 on every forward.
        Utility.optPut(obj, "flowStatus", 1); //流程状态
        Utility.optPut(obj, "comment", comment); //审批意见

        HttpCommon.Seal.dispatchFlow(obj, new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                SVProgressHUD.dismiss(SealNextActivity.this);
                boolean succ = response.optBoolean("succ");
                if (succ) {
                    // On success the caller receives result code 400 and the screen closes. The
                    // toast below shows in both the success and the failure case.
                    setResult(400);
                    finish();
                }
                String msg = succ ? "已审批" : "审批失败，请重试";
                Toast.makeText(Utility.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String responseString) {
                SVProgressHUD.dismiss(SealNextActivity.this);
                Toast.makeText(Utility.getApplicationContext(), responseString, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Renders the row descriptors and owns mData, the form state that the holders write and next
     * reads. Labels and row types come from the descriptors, and the current values come from
     * mData.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter {
        private JSONArray mRowJsonArray = new JSONArray();
        //印章管理审批人
        private JSONArray mSealApproverArray;
        /**
         * 表单数据
         */
        private JSONObject mData = new JSONObject();

        public void setRowsData(JSONArray rowJsonArray) {
            mRowJsonArray = rowJsonArray;
            notifyDataSetChanged();
        }

        public void setSealApproverArray(JSONArray approvers) {
            mSealApproverArray = approvers;
        }

        public boolean checkApplyDate() {
            String msg;
            // The -1 default of optInt means no approver has been chosen yet; the picker's onOk
            // stores the chosen userId under this key.
            if (mData.optInt(KEY_FLOWUSER_ID, -1) == -1) {
                msg = "请选择上级审批人";
                Toast.makeText(Utility.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }

        @Override
        public int getItemCount() {
            return mRowJsonArray.length();
        }

        @Override
        public int getItemViewType(int position) {
            // The row type comes straight from the descriptor's TYPE; onCreateViewHolder maps only
            // types 1 and 2 to holders.
            JSONObject jsonObject = mRowJsonArray.optJSONObject(position);
            return jsonObject.optInt(TYPE);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup container, int itemType) {
            RecyclerView.ViewHolder viewHolder = null;
            switch (itemType) {
                case TYPE_SELECT_DICTIONARY:
                    viewHolder = new MyHolder(View.inflate(container.getContext(), R.layout.list_item_normal_seal, null));
                    break;
                case TYPE_SELECT_COMMENT:
                    viewHolder = new CommentHolder(View.inflate(container.getContext(), R.layout.list_item_comment_seal, null));
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            JSONObject jsonObject = mRowJsonArray.optJSONObject(position);
            String key = jsonObject.optString(VALUE_KEY);
            String name = jsonObject.optString(VALUE_NAME);
            boolean isReadOnly = jsonObject.optBoolean(READ_ONLY);

            // Each bind resets the background, because RecyclerView reuses holders across
            // positions.
            holder.itemView.setBackgroundColor(getResources().getColor(R.color.white));
            if (holder instanceof MyHolder) {
                MyHolder myHolder = (MyHolder) holder;
                myHolder.mTitleTextView.setText(jsonObject.optString(TITLE));
                myHolder.mArrowTextView.setVisibility(isReadOnly ? View.INVISIBLE : View.VISIBLE);
                myHolder.mTipTextView.setVisibility(View.INVISIBLE);
                myHolder.mImageView.setImageResource(jsonObject.optInt(ICON));
                // The text is read under the row's VALUE_NAME, so the row shows the picked user's
                // name, not the id stored under VALUE_KEY.
                if (key.equalsIgnoreCase(KEY_FLOWUSER_ID)) {
                    myHolder.mValueTextView.setText(mData.optString(name));
                }
                // A read-only row loses its click listener as well as its arrow; an editable row
                // sends clicks to the holder's onClick.
                myHolder.itemView.setOnClickListener(isReadOnly ? null : myHolder);
            } else if (holder instanceof CommentHolder) {
                CommentHolder commentHolder = (CommentHolder) holder;
                commentHolder.mTitleView.setText(jsonObject.optString(TITLE));
                // setText fires this holder's TextWatcher, which writes the same string back under
                // KEY_COMMENT and leaves mData unchanged.
                commentHolder.mCommentView.setText(mData.optString(key));
            }
        }

        //CommentHolder
        class CommentHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.title)
            TextView mTitleView;
            @Bind(R.id.comment)
            EditText mCommentView;

            public CommentHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // The hint shows the 200-character limit that doNext enforces on submit.
                String msgComment = String.format("%s(最大长度%d)", "审批意见(可选)", MAX_LENGTH_COMMENT);
                mCommentView.setHint(msgComment);
                mCommentView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Each edit copies the whole text into mData, so doNext and next read the
                        // latest comment without touching the view.
                        Utility.optPut(mData, KEY_COMMENT, s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        }

        // MyViewHolder
        class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            @Bind(R.id.image)
            ImageView mImageView;
            @Bind(R.id.list_item_over_time_title)
            TextView mTitleTextView;
            @Bind(R.id.list_item_over_time_tip)
            TextView mTipTextView;
            @Bind(R.id.list_item_over_time_value)
            TextView mValueTextView;
            @Bind(R.id.list_item_over_time_arrow)
            TextView mArrowTextView;

            public MyHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            @Override
            public void onClick(View v) {
                // The holder's current adapter position selects the descriptor, so a reused holder
                // acts on the row it now shows.
                int position = getAdapterPosition();
                JSONObject jsonObject = mRowJsonArray.optJSONObject(position);
                final String key = jsonObject.optString(VALUE_KEY);
                final String name = jsonObject.optString(VALUE_NAME);
                final int type = jsonObject.optInt(TYPE);
                switch (type) {
                    case TYPE_SELECT_DICTIONARY:
                        SelectView selectView = new SelectView(SealNextActivity.this) {
                            @Override
                            protected void onOk(JSONArray list) {
                                // Only the first selected entry is used, and an empty selection
                                // leaves mData as it was. For example, choosing an entry with
                                // userId 12 stores 12 under flowUserId and that entry's name under
                                // flowUserName, then redraws only this row.
                                if (list.length() > 0) {
                                    if (key.equals(KEY_FLOWUSER_ID)) {
                                        JSONObject jsonObject = (JSONObject) list.opt(0);
                                        Utility.optPut(mData, key, jsonObject.optInt("userId"));
                                        Utility.optPut(mData, name, jsonObject.optString("name"));
                                        notifyItemRangeChanged(MyHolder.this.getAdapterPosition(), 1);
                                    }
                                }


                            }
                        };
                        selectView.setToolBarColorResource(R.color.seal_header_background);
                        selectView.setTitle(jsonObject.optString(TITLE));
                        // Entries in the list are labelled by their name field.
                        selectView.listView.setTitleKey("name");

                        if (key.equals(KEY_FLOWUSER_ID)) {
                            selectView.listView.setDatakey("name");
                            selectView.listView.setData(mSealApproverArray);
                            // The currently stored approver name is passed as the selected data.
                            selectView.listView.setSelectedData(mData.optString(name, ""));
                        }
                        selectView.open();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
