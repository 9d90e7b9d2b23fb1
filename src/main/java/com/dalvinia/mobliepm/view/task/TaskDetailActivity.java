/*
 * Shows one task's details with a paged list of its actions, and lets the user follow, confirm,
 * act on or close the task. onCreate reads ids and the follow flag from the launching intent and
 * wires the views. updateUI then fetches the detail, and paresJson keeps the returned data object
 * in mTaskData, fills the adapter, chooses buttons for the logged-in user and requests the first
 * action page. Further pages load when the list stops scrolling at its last row. The close,
 * confirm and action-result paths edit mTaskData in place and send it back, setting result codes 2
 * or 5.
 */
package com.dalvinia.mobliepm.view.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.StringUtility;
import com.dalvinia.mobliepm.common.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the swipe layout's refresh listener in initControls. The layout's spinner is
 * driven by the scroll listener, not by a pull.
 */
public class TaskDetailActivity extends Activity implements
        SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = TaskDetailActivity.class.getName();

    /**
     * The generated binder fills these fields in onCreate and nulls them in onDestroy. That is why
     * several asynchronous callbacks check them for null first.
     */
    @Bind(R.id.date_list)
    RecyclerView mDataRecyclerView;
    @Bind(R.id.swipe_refresh_widget)
    SwipeRefreshLayout mSwipeRefreshWidget;
    @Bind(R.id.load_view)
    TextView mLoadTextView;
    @Bind(R.id.close_button)
    Button mCloseButton;
    @Bind(R.id.task_detail_confirm_task)
    Button mConfirmTaskButton;
    @Bind(R.id.do_action_button)
    ImageView mDoActionButton;
    @Bind(R.id.task_detail_follow_button)
    ImageView followButton;
    @Bind(R.id.task_detail_load_progress)
    View progress;

    /**
     * Created in initControls and emptied by each updateUI. It is refilled by paresJson and by the
     * action-page callbacks.
     */
    private TaskDetailAdapter mTaskDetailAdapter;


    /**
     * -1 when the intent has no taskId extra. It is sent unchanged with every request.
     */
    private int mTaskID;

    /**
     * Page size passed to every findAction call.
     */
    private static int DEFAULT_PAGE_SIZE = 5;

    public static final int DEFAULT_PAGE = 1;

    /**
     * The action page last requested. updateUI resets it to 1, and each scroll load raises it
     * first. So after a failed load of page 3 it is back at 2.
     */
    private int mCurrentPage = DEFAULT_PAGE;

    /**
     * The data object from the last detail response, or null before one arrives, which closeTask
     * checks. Its status field chooses the buttons, and status 2 counts as closed.
     */
    private JSONObject mTaskData;

    /**
     * Creator id from the intent, or -1. If it equals the logged-in user's id, the close button is
     * shown. paresJson also copies it into the task data.
     */
    private int mCreateUserId;


    /**
     * These three names come from the detail response and are passed to DoActionActivity. An empty
     * contract name or company blocks that launch.
     */
    private String mContractName;

    private String mCustomName;

    private String mContentName;

    /**
     * 0 means not followed and any other value means followed. It starts from the intent, flips on
     * each follow tap and flips back if the update fails.
     */
    private int mFavorite;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_detail);
        ButterKnife.bind(this);
        initData();
        initControls();
        updateUI();
    }

    /**
     * Reloads the whole screen: it hides the list behind the loading text, empties the adapter,
     * resets paging to page 1 and fetches the detail. On failure only a toast is shown, so the
     * loading text stays.
     */
    private void updateUI() {
        mSwipeRefreshWidget.setVisibility(View.GONE);
        mLoadTextView.setVisibility(View.VISIBLE);
        mTaskDetailAdapter.clearDate();
        mCurrentPage = DEFAULT_PAGE;
        HttpCommon.Task.findTaskDetail(mTaskID, new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                // A null field means onDestroy has already unbound the views, so the late response
                // is dropped.
                if (mSwipeRefreshWidget == null) {
                    return;
                }
                mSwipeRefreshWidget.setVisibility(View.VISIBLE);
                mLoadTextView.setVisibility(View.GONE);
                paresJson(response);
            }

            @Override
            public void onFailure(String responseString) {
                Toast.makeText(Utility.getApplicationContext(), responseString, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Missing extras give -1 for the task and creator ids and 0, not followed, for the flag.
     */
    private void initData() {
        mTaskID = getIntent().getIntExtra("taskId", -1);
        mFavorite = getIntent().getIntExtra("favorite", 0);
        mCreateUserId = getIntent().getIntExtra("createUserId", -1);
    }

    private void initControls() {
        mSwipeRefreshWidget.setOnRefreshListener(this);
        // Kept disabled so a pull does nothing. The scroll listener enables it only while a page
        // load shows its spinner.
        mSwipeRefreshWidget.setEnabled(false);
        mDataRecyclerView.addItemDecoration(new TaskDetailActivity.MyItem(getResources().getDrawable(R.drawable.list_separator)));
        mDataRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mDataRecyclerView.setLayoutManager(new LinearLayoutManager(TaskDetailActivity.this));
        mDataRecyclerView.setHasFixedSize(true);

        //滚动加载数据
        mDataRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                                  // Position of the last visible row, updated by
                                                  // onScrolled. It is -1 before any scroll.
                                                  private int lastVisibleItem = -1;

                                                  @Override
                                                  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                                      super.onScrollStateChanged(recyclerView, newState);
                                                      // A page loads only when scrolling stops with the
                                                      // final row in view. For example, with 5 rows the
                                                      // last visible position 4 plus 1 equals the count 5.
                                                      if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == recyclerView.getAdapter().getItemCount()) {
                                                          if (mSwipeRefreshWidget != null) {
                                                              mSwipeRefreshWidget.setEnabled(true);
                                                              mSwipeRefreshWidget.setRefreshing(true);
                                                          }
                                                          // The page number advances before the request. The
                                                          // first scroll to the end asks for page 2, and the
                                                          // number is stepped back if the request fails.
                                                          HttpCommon.Action.findAction(
                                                                  mTaskID,
                                                                  -1,
                                                                  DEFAULT_PAGE_SIZE, ++mCurrentPage, new HttpCommon.ResponseHandler() {
                                                                      @Override
                                                                      public void onSuccess(JSONObject response) {
                                                                          if (mSwipeRefreshWidget != null) {
                                                                              mSwipeRefreshWidget.setRefreshing(false);
                                                                              mSwipeRefreshWidget.setEnabled(false);
                                                                          }
                                                                          // The new rows are appended to those from earlier
                                                                          // pages rather than replacing them.
                                                                          JSONArray actionList = response.optJSONArray("actiondetaillist");
                                                                          mTaskDetailAdapter.addActionList(actionList);
                                                                      }

                                                                      @Override
                                                                      public void onFailure(String responseString) {
                                                                          mCurrentPage--;
                                                                          if (mSwipeRefreshWidget != null) {
                                                                              mSwipeRefreshWidget.setRefreshing(false);
                                                                              mSwipeRefreshWidget.setEnabled(false);
                                                                          }
                                                                      }
                                                                  });
                                                      }
                                                  }

                                                  @Override
                                                  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                                      super.onScrolled(recyclerView, dx, dy);
                                                      LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                                      // Updated on every scroll so the idle check above
                                                      // can compare it with the item count. It relies on
                                                      // the LinearLayoutManager set in initControls.
                                                      lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                                                  }
                                              }
        );

        findViewById(R.id.task_detail_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title jumps back to the first row, placed 100 px below the top of
                // the list.
                LinearLayoutManager layoutManager = (LinearLayoutManager) mDataRecyclerView.getLayoutManager();
                //设置RecyclerView 滚动到第0条位置,置顶
                layoutManager.scrollToPositionWithOffset(0, 100);
            }

        });

        findViewById(R.id.task_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes with whatever result code an earlier step set, if any.
                finish();
            }
        });

        // Created here but attached to the list only in paresJson, once detail data exists.
        mTaskDetailAdapter = new TaskDetailAdapter(TaskDetailActivity.this);
        // Stays hidden until paresJson finds the logged-in user in the task's user list with a
        // status other than 0.
        mDoActionButton.setVisibility(View.GONE);
        mDoActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The names are set only after a detail response is parsed. Until then, or if they
                // came back empty, a toast is shown instead.
                if (!StringUtility.isEmpty(mContractName) && !StringUtility.isEmpty(mCustomName)) {
                    Intent intent = new Intent(TaskDetailActivity.this, DoActionActivity.class);
                    // Forwards all launch extras plus the parsed names. onActivityResult acts on
                    // the result codes 3 and 4, not on this request code.
                    intent.putExtras(getIntent().getExtras());
                    intent.putExtra("contractName", mContractName);
                    intent.putExtra("contractCompany", mCustomName);
                    intent.putExtra("type_str", mContentName);
                    startActivityForResult(intent, 3);
                } else {
                    Toast.makeText(TaskDetailActivity.this, "无法读取数据，请稍后再试!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Only the task's creator sees the close button. paresJson later sets its label and
        // clickability from the task status.
        if (mCreateUserId == Utility.getLoginInfo().getUserId()) {
            mCloseButton.setClickable(false);
            mCloseButton.setVisibility(View.VISIBLE);
            mCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(TaskDetailActivity.this).setTitle("关闭任务").setMessage("确认关闭?").setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // The task is closed only after the user confirms in the dialog.
                            closeTask();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();

                }
            });
        } else {
            mCloseButton.setVisibility(View.GONE);
        }

        progress = findViewById(R.id.task_detail_load_progress);

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is locked and the progress view shown until the response arrives, so
                // taps cannot stack requests.
                followButton.setClickable(false);
                progress.setVisibility(View.VISIBLE);
                // The flag flips before the request, so the new value is the one sent: 0 becomes 1
                // and any non-zero value becomes 0.
                if (mFavorite == 0) {
                    mFavorite = 1;
                } else {
                    mFavorite = 0;
                }
                HttpCommon.Task.updateFavorite(mTaskID, Utility.getLoginInfo().getUserId(), mFavorite, new HttpCommon.ResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        setResult(2);
                        if (followButton == null) {
                            return;
                        }
                        // The image changes only on success, after the server has accepted the new
                        // flag.
                        updateFollowButtonImage();
                        followButton.setClickable(true);
                        // The progress view stays up another 300 ms. progress is checked for null
                        // again because the screen may be destroyed by then.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (progress != null) {
                                    progress.setVisibility(View.GONE);
                                }
                            }
                        }, 300);

                    }

                    @Override
                    public void onFailure(String responseString) {
                        // Restores the flag from before the tap. The image was never changed, so
                        // it needs no redraw.
                        mFavorite = mFavorite == 0 ? 1 : 0;
                        if (followButton == null) {
                            return;
                        }
                        followButton.setClickable(true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (progress != null) {
                                    progress.setVisibility(View.GONE);
                                }
                            }
                        }, 300);
                    }
                });

                // Runs as soon as the request is sent, before any response arrives.
                setResult(2);
            }
        });

        // Draws the starting follow state from the intent's flag.
        updateFollowButtonImage();
    }

    @Override
    public void onRefresh() {

    }

    private void updateFollowButtonImage() {
        // Any non-zero flag shows the pressed image.
        if (mFavorite == 0) {
            followButton.setImageResource(R.mipmap.task_detail_follow_unpress);
        } else {
            followButton.setImageResource(R.mipmap.task_detail_follow_press);
        }
    }

    /**
     * Sets the stored task to status 2 and sends the whole object through modifyTask. The old
     * status is saved first, so a failed request puts mTaskData back as it was. On success the
     * screen finishes with result 2.
     */
    private void closeTask() {
        if (mTaskData == null) {
            Toast.makeText(TaskDetailActivity.this, "无法读取数据，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }
        final int oldStatus = mTaskData.optInt("status");
        try {
            mTaskData.put("status", 2);
        } catch (JSONException e) {

        }
        // The dialog blocks the screen until either callback cancels it.
        final ProgressDialog pd = new ProgressDialog(TaskDetailActivity.this);
        pd.setMessage("正在关闭任务...");
        pd.show();
        HttpCommon.Task.modifyTask(mTaskData, new HttpCommon.ResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                pd.cancel();
                setResult(2);
                finish();
                Toast.makeText(getApplicationContext(), "任务关闭成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String responseString) {
                pd.cancel();
                Utility.optPut(mTaskData, "status", oldStatus);
                Toast.makeText(getApplicationContext(), "关闭失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Acts on the result code only. 3 moves a task still at status 0 to status 1, and any other
     * status just reloads. 4 always reloads. Other codes, including a back press, change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 3:
                if (mTaskData.optInt("status") == 0) {
                    modifyTaskStatus();
                } else {
                    updateUI();
                }
                break;
            case 4:
                updateUI();
                break;
        }
    }

    /**
     * Sets the stored task to status 1 in place and sends it. On success it sets result 5 and
     * reloads the screen, which also refetches mTaskData.
     */
    private void modifyTaskStatus() {
        try {
            mTaskData.put("status", 1);
            HttpCommon.Task.modifyTask(mTaskData, new HttpCommon.ResponseHandler() {
                @Override
                public void onSuccess(JSONObject response) {
                    setResult(5);
                    updateUI();
                }

                @Override
                public void onFailure(String responseString) {
                    Toast.makeText(TaskDetailActivity.this, responseString, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {

        }
    }


    /**
     * Expects the response to wrap the task in a data object. If that is missing, a JSONException
     * is logged and the rest is skipped, including the first action-page request.
     */
    private void paresJson(JSONObject json) {
        try {
            JSONObject data = json.getJSONObject("data");
            mContractName = data.optString("contractName");
            mCustomName = data.optString("contractCompany");
            mContentName = data.optString("type_str");
            // mTaskData is this same object. So contract_id and createUserId, put below, become
            // part of what modifyTask later sends.
            mTaskData = data;
            data.put("contract_id", getIntent().getIntExtra("contract_id", -1));
            data.put("createUserId", mCreateUserId);
            mTaskDetailAdapter.setData(data);
            mDataRecyclerView.setAdapter(mTaskDetailAdapter);
            // Hidden on every parse; only the user loop below can show it again.
            mConfirmTaskButton.setVisibility(View.GONE);
            JSONArray user = data.optJSONArray("user");

            //不在任务参与人员里面,不显示
            if (mTaskData.optInt("status") != 2) {
                for (int i = 0; i < user.length(); i++) {
                    JSONObject jsonObject = user.optJSONObject(i);
                    // Stops at the logged-in user's first entry. A user not in the list gets no
                    // button changes here.
                    if (jsonObject.optInt("userId") == Utility.getLoginInfo().getUserId()) {

                        // A user status of 0 means not yet confirmed, so the confirm button takes
                        // the place of the action button.
                        if (jsonObject.optInt("status") == 0) {
                            //不显示执行按钮
                            mDoActionButton.setVisibility(View.GONE);
                            mConfirmTaskButton.setVisibility(View.VISIBLE);
                            mConfirmTaskButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new AlertDialog.Builder(TaskDetailActivity.this).setTitle("提示").setMessage("确认任务?").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Sends this user's own confirmation for the task as
                                            // status 1.
                                            JSONObject postData = new JSONObject();
                                            Utility.optPut(postData, "taskid", mTaskID);
                                            Utility.optPut(postData, "userid", Utility.getLoginInfo().getUserId());
                                            Utility.optPut(postData, "status", 1);
                                            // A blank dialog covers the screen while the request
                                            // runs. Both callbacks dismiss it.
                                            final android.app.AlertDialog alertDialog = new android.app.AlertDialog
                                                    .Builder(TaskDetailActivity.this).show();
                                            HttpCommon.Task.modifyTaskActionStatus(postData, new HttpCommon.ResponseHandler() {
                                                @Override
                                                public void onSuccess(JSONObject response) {
                                                    alertDialog.dismiss();
                                                    // If the task itself is still at status 0,
                                                    // confirming also moves it to status 1 through
                                                    // modifyTaskStatus, which reloads. Otherwise a
                                                    // reload is enough.
                                                    if (mTaskData.optInt("status") == 0) {
                                                        modifyTaskStatus();
                                                    } else {
                                                        updateUI();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(String responseString) {
                                                    alertDialog.dismiss();
                                                }
                                            });

                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();

                                }
                            });
                        } else {
                            //显示执行按钮
                            mDoActionButton.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                }
            }
            boolean isClose = mTaskData.optInt("status") == 2;


            if (mCloseButton != null) {
                // A closed task shows the closed label and cannot be tapped. Any other status
                // shows the close label and can be tapped.
                mCloseButton.setText(isClose ? "已关闭" : "关闭任务");
                mCloseButton.setClickable(isClose ? false : true);
            }

            // Requests the first page with mCurrentPage, which updateUI reset to 1. A failure is
            // ignored, so the adapter keeps only what setData gave it.
            HttpCommon.Action.findAction(
                    mTaskID,
                    -1,
                    DEFAULT_PAGE_SIZE,
                    mCurrentPage,
                    new HttpCommon.ResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            JSONArray actionList = response.optJSONArray("actiondetaillist");
                            mTaskDetailAdapter.addActionList(actionList);
                        }

                        @Override
                        public void onFailure(String responseString) {

                        }
                    });
        } catch (JSONException je) {
            Log.e(TAG, je.toString());
        }
    }


    @Override
    protected void onDestroy() {
        // Unbinding nulls the bound fields, and pending callbacks test for that to skip UI work
        // after this.
        ButterKnife.unbind(this);
        super.onDestroy();

    }


    /**
     * Spaces list rows apart by giving each row a top offset of 2 dp in pixels, for example 6 px
     * at density 3.0. The drawable passed in is stored, and onDraw draws nothing.
     */
    public static class MyItem extends RecyclerView.ItemDecoration {
        private Drawable mDrawable;

        public MyItem(Drawable drawable) {
            mDrawable = drawable;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, (int) (2 * Utility.getDisplayMetrics().density), 0, 0);
        }
    }

}
