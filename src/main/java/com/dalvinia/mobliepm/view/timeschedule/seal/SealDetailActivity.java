/*
 * Shows one seal approval record, passed as a JSON string in the launching intent's "data" extra,
 * as a list of read-only rows, together with the action buttons the current user may use. onCreate
 * parses the record and closes the screen when it has no id. initData then builds row descriptions
 * in mJsonArray, and refreshButton picks the visible buttons from the status and the user's role.
 * RecyclerViewAdapter draws each row from its description and reads the values from that same
 * record. A result code of 400, set by doDone or returned from SealNextActivity, is passed back to
 * the caller and closes this screen.
 */
package com.dalvinia.mobliepm.view.timeschedule.seal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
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
import com.dalvinia.mobliepm.common.ui.ActivityPhotoPop;
import com.dalvinia.mobliepm.common.ui.PicPopup;
import com.dalvinia.mobliepm.view.app.PMApplication;
import com.dalvinia.mobliepm.view.base.BaseActivity;
import com.dalvinia.mobliepm.view.task.AsyncImageLoader;
import com.dalvinia.mobliepm.view.task.FullScreenImageActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SealDetailActivity extends BaseActivity {

  /**
   * These stay null until ButterKnife.bind runs in onCreate, so no method that touches a view may
   * run before that call.
   */
  @Bind(R.id.toolbar) Toolbar viewToolbar;
  @Bind(R.id.title) TextView viewTitle;
  @Bind(R.id.sub_title) TextView viewSubTitle;
  @Bind(R.id.swipe_refresh) SwipeRefreshLayout mRefresh;
  @Bind(R.id.recycler_view) RecyclerView mRecyclerView;
  @Bind(R.id.flow) TextView viewFlow;
  @Bind(R.id.reject) TextView viewReject;
  @Bind(R.id.approve) TextView viewApprove;
  @Bind(R.id.delete) TextView viewDelete;
  @Bind(R.id.done) TextView viewDone;
  /**
   * These are copied from the record in onCreate. doApprove and onDone read status, executorId and
   * endUserId again at click time.
   */
  int id;
  int flowId;
  int status;
  int createUserId;
  int endUserId;
  int executorId;
  private RecyclerViewAdapter mAdapter;
  /**
   * Holds one JSONObject per list row. initData fills it once, in a fixed order: title, creator,
   * approver, handler, comment, flow records. The item decoration depends on these positions.
   */
  private JSONArray          mJsonArray = new JSONArray();
  /**
   * A row's view type is stored under TYPE and returned by getItemViewType. FLOW and DICTIONARY
   * rows share one layout and holder, and TEXT_PHOTO rows get their own.
   */
  private static final int TYPE_SELECT_DICTIONARY       = 1;
  private static final int TYPE_SELECT_TEXT_PHOTO      = 2;
  private static final int TYPE_SELECT_FLOW = 3;

  /**
   * These keys describe a row. VALUE_NAME and VALUE_KEY hold the name of the record field to
   * display.
   */
  private static final String VALUE_KEY  = "valueKey";
  private static final String VALUE_NAME = "valueName";
  private static final String TITLE      = "title";
  private static final String ICON       = "icon";
  private static final String TYPE       = "type";
  private static final String OPTIONAL_VALUE       = "optional";
  private static final String READ_ONLY       = "readOnly";
  private static final String COLOR       = "color";

  public static final int MAX_LENGTH_COMMENT = 200;
  /**
   * KEY_TITLE and the creator, executor and end-user name keys are looked up in the record. The
   * *_ID keys only select the branch in onBindViewHolder.
   */
  public static final String KEY_FLOW  = "FLOW";
  public static final String KEY_TITLE_NAME  = "titleName";
  public static final String KEY_CREATEUSER_ID  = "createUserId";
  public static final String KEY_CREATORUSER_NAME  = "creatorName";
  public static final String KEY_FLOWUSER_ID  = "executorId";
  public static final String KEY_FLOWUSER_NAME  = "executorName";
  public static final String KEY_ACTIONUSER_ID  = "endUserId";
  public static final String KEY_ACTIONUSER_NAME  = "endUserName";
  public static final String KEY_COMMENT  = "content";
  public static final String KEY_TITLE  = "title";

  /**
   * A null or empty status hides the subtitle. Any other text is wrapped in parentheses, so "abc"
   * is shown as "(abc)".
   */
  private void setSubTitle(String title) {
    if (TextUtils.isEmpty(title)) {
      viewSubTitle.setVisibility(View.GONE);
    } else {
      viewSubTitle.setText(String.format("(%s)", title));
      viewSubTitle.setVisibility(View.VISIBLE);
    }
  }

  /**
   * The branches are checked in order, so a user who is both executor and creator gets the first
   * branch.
   */
  private void refreshButton(int status, String statusStr, int creatorId, int executorId, int endUserId) {
    setSubTitle(statusStr);

    // This is the executor of a record whose status is 0. The flow, reject and approve buttons
    // appear, and mRefresh keeps the constraints it was inflated with.
    if (status == 0 && executorId == LoginInfo.curUserId) {
      viewFlow.setVisibility(View.VISIBLE);
      viewReject.setVisibility(View.VISIBLE);
      viewApprove.setVisibility(View.VISIBLE);
      viewDone.setVisibility(View.GONE);
      viewDelete.setVisibility(View.GONE);
    } else if (status == 0 && creatorId == LoginInfo.curUserId) {
      viewFlow.setVisibility(View.GONE);
      viewReject.setVisibility(View.GONE);
      viewApprove.setVisibility(View.GONE);
      viewDone.setVisibility(View.GONE);
      viewDelete.setVisibility(View.INVISIBLE);

      ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mRefresh.getLayoutParams();
      // No buttons are visible, so the list's bottom is attached to the parent's bottom.
      layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
      mRefresh.setLayoutParams(layoutParams);
    } else if (status == 1 && endUserId == LoginInfo.curUserId ) {
      viewFlow.setVisibility(View.GONE);
      viewReject.setVisibility(View.GONE);
      viewApprove.setVisibility(View.GONE);
      viewDone.setVisibility(View.VISIBLE);
      viewDelete.setVisibility(View.GONE);

      ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mRefresh.getLayoutParams();
      // The list now ends at the top of the done button, so the button doesn't cover the last
      // rows.
      layoutParams.bottomToTop = R.id.done;
      mRefresh.setLayoutParams(layoutParams);
    } else {
      viewFlow.setVisibility(View.GONE);
      viewReject.setVisibility(View.GONE);
      viewApprove.setVisibility(View.GONE);
      viewDone.setVisibility(View.GONE);
      viewDelete.setVisibility(View.GONE);

      ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mRefresh.getLayoutParams();
      layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
      mRefresh.setLayoutParams(layoutParams);
    }

  }

  /**
   * This appends six rows and never clears mJsonArray, so it must run only once, from onCreate. A
   * second call would duplicate every row.
   */
  private void initData(int status, String statusStr, int creatorId, int executorId, int endUserId) {
    refreshButton(status, statusStr, creatorId, executorId, endUserId);
    //title
    JSONObject title = new JSONObject();
    Utility.optPut(title, TITLE, "审批事项");
    Utility.optPut(title, VALUE_KEY, KEY_TITLE);
    Utility.optPut(title, VALUE_NAME, KEY_TITLE);

    Utility.optPut(title, TYPE, TYPE_SELECT_DICTIONARY);
    Utility.optPut(title, ICON, R.mipmap.ic_dayoff_type);
    Utility.optPut(title, READ_ONLY, true);
    mJsonArray.put(title);

    //creator
    JSONObject creator = new JSONObject();
    Utility.optPut(creator, TITLE, "申请人");
    Utility.optPut(creator, VALUE_KEY, KEY_CREATEUSER_ID);
    Utility.optPut(creator, VALUE_NAME, KEY_CREATORUSER_NAME);

    Utility.optPut(creator, TYPE, TYPE_SELECT_DICTIONARY);
    Utility.optPut(creator, ICON, R.mipmap.ic_people);
    Utility.optPut(creator, READ_ONLY, true);
    mJsonArray.put(creator);

    //approver
    JSONObject flowUser = new JSONObject();
    Utility.optPut(flowUser, TITLE, "审批人");
    Utility.optPut(flowUser, VALUE_KEY, KEY_FLOWUSER_ID);
    Utility.optPut(flowUser, VALUE_NAME, KEY_FLOWUSER_NAME);
    Utility.optPut(flowUser, TYPE, TYPE_SELECT_DICTIONARY);
    Utility.optPut(flowUser, ICON, R.mipmap.order_customer);
    Utility.optPut(flowUser, READ_ONLY, true);
    mJsonArray.put(flowUser);

    //handler
    JSONObject actionuser = new JSONObject();
    Utility.optPut(actionuser, TITLE, "经办人");
    Utility.optPut(actionuser, VALUE_KEY, KEY_ACTIONUSER_ID);
    Utility.optPut(actionuser, VALUE_NAME, KEY_ACTIONUSER_NAME);
    Utility.optPut(actionuser, TYPE, TYPE_SELECT_DICTIONARY);
    Utility.optPut(actionuser, OPTIONAL_VALUE, true);
    Utility.optPut(actionuser, ICON, R.mipmap.order_customer);
    Utility.optPut(actionuser, READ_ONLY, true);
    mJsonArray.put(actionuser);

    //comment
    JSONObject comment = new JSONObject();
    Utility.optPut(comment, TITLE, "审批详情");
    Utility.optPut(comment, VALUE_KEY, KEY_COMMENT);
    Utility.optPut(comment, TYPE, TYPE_SELECT_TEXT_PHOTO);
    // The comment row has no ICON because its layout has no icon view. It is filled from the
    // record's "content" field.
    Utility.optPut(comment, READ_ONLY, true);
    mJsonArray.put(comment);

    //flow records
    JSONObject flowRecords = new JSONObject();
    Utility.optPut(flowRecords, TITLE, "流转记录");
    Utility.optPut(flowRecords, VALUE_KEY, KEY_FLOW);
    Utility.optPut(flowRecords, TYPE, TYPE_SELECT_FLOW);
    Utility.optPut(flowRecords, ICON, R.mipmap.order_contract);
    Utility.optPut(flowRecords, COLOR, R.color.seal_flow);
    // This is the only row with READ_ONLY false, so it is the only clickable row and the only one
    // showing an arrow. COLOR tints its title.
    Utility.optPut(flowRecords, READ_ONLY, false);
    mJsonArray.put(flowRecords);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_seal_detail);
    // The binding must follow setContentView so that the ids can be found. Every later view access
    // depends on it.
    ButterKnife.bind(this);
    viewToolbar.setNavigationIcon(R.mipmap.order_backarrow);
    setSupportActionBar(viewToolbar);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    getSupportActionBar().setDisplayShowHomeEnabled(false);
    viewToolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    // A missing extra or a parse failure leaves this object empty, so the id check below rejects
    // it and the screen closes.
    JSONObject jsonObject = new JSONObject();
    String data = getIntent().getStringExtra("data");
    if (data != null) {
      try {
        jsonObject = new JSONObject(data);
      } catch (JSONException e) {
      }
    }
    // -1 is the sentinel for "no id". A record whose id really is -1 would be rejected too.
    id = jsonObject.optInt("id",-1);
    if(id == -1){
      Toast.makeText(PMApplication.applicationContext,"ID无效",Toast.LENGTH_LONG).show();
      finish();
      return;
    }
    // Missing fields default to 0. For example, a record with no "status" is treated by
    // refreshButton as status 0.
    flowId = jsonObject.optInt("flowId");
    createUserId = jsonObject.optInt("createUserId");
    executorId = jsonObject.optInt("executorId");
    endUserId = jsonObject.optInt("endUserId");
    status = jsonObject.optInt("status");
    String statusStr = jsonObject.optString("statusStr");
    // refreshButton's executor check matches the one in doApprove.
    initData(status, statusStr, createUserId, executorId, endUserId);

    mAdapter = new RecyclerViewAdapter(this);
    mAdapter.setRowsData(mJsonArray);
    // The adapter stores this same object, not a copy, so comment edits written by the adapter
    // land in the record held here.
    mAdapter.setData(jsonObject);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

    mRecyclerView.setAdapter(mAdapter);
    // Sets only a bottom gap under each row.
    mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
      }

      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // This is 2 dp converted to pixels. At density 3.0 it gives 6 px.
        int bottomGap = (int) (2 * Utility.getDisplayMetrics().density);
        // Positions 1 and 2, the creator and approver rows, get no gap, so they sit flush against
        // the row below them.
        switch (parent.getChildAdapterPosition(view)) {
          case 1:
          case 2:
            bottomGap = 0;
            break;
          default:
            break;
        }
        outRect.set(0, 0, 0, bottomGap);
      }
    });
    // Pull-to-refresh is switched off, so the SwipeRefreshLayout only hosts the list.
    mRefresh.setEnabled(false);
    viewApprove.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        doApprove(true);
      }
    });
    viewReject.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        doApprove(false);
      }
    });
    viewFlow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(SealDetailActivity.this,SealNextActivity.class);
        // All of this screen's extras, including "data", are forwarded to the next screen.
        intent.putExtras(getIntent());
        // Request code 500 is what onActivityResult matches on to spot a finished forward.
        startActivityForResult(intent,500);
      }
    });

    viewDone.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onDone();
      }
    });
  }

  /**
   * This repeats refreshButton's executor check, so approve or reject does nothing unless the user
   * is the executor of a status 0 record. isAccept is true for approve and false for reject.
   */
  private void doApprove(boolean isAccept) {
    if(status == 0 && executorId ==LoginInfo.curUserId){
      SealDetailFlowDialog flowDialog = new SealDetailFlowDialog();
      flowDialog.setTitle ("审批");
      flowDialog.setId(id);
      flowDialog.setFlowId(flowId);
      flowDialog.setAccept(isAccept);
      flowDialog.setMaxCommentLength(MAX_LENGTH_COMMENT);
      flowDialog.show(getSupportFragmentManager(), null);
    }
  }
  private void onDone() {
    // Only the end user of a status 1 record can open the done dialog.
    if(status == 1 && endUserId ==LoginInfo.curUserId){
      SealDetailDoneDialog doneDialog = new SealDetailDoneDialog();
      doneDialog.setTitle ("完成");
      doneDialog.show(getSupportFragmentManager(), null);
    }
  }
  /**
   * Shows a modal progress HUD, then sends the seal id, the flow id and a fixed flowStatus of 4 to
   * dispatchFlow. Both callbacks dismiss the HUD. On failure, the returned message is shown as a
   * toast.
   */
  public void doDone() {
    SVProgressHUD.showWithProgress(this, "正在发送申请...", SVProgressHUD.SVProgressHUDMaskType.Black);
    JSONObject jsonObject = new JSONObject();
    Utility.optPut(jsonObject, "sealId", id);
    Utility.optPut(jsonObject, "flowId", flowId);
    Utility.optPut(jsonObject, "flowStatus", 4);

    HttpCommon.Seal.dispatchFlow(jsonObject, new HttpCommon.ResponseHandler() {
      @Override
      public void onSuccess(JSONObject jsonObject) {
        SVProgressHUD.dismiss(SealDetailActivity.this);
        // A missing "succ" reads as false, so the screen stays open and the failure toast is
        // shown.
        boolean succ = jsonObject.optBoolean("succ");
        if (succ) {
          // The result is set before finish so the caller receives 400.
          setResult(400);
          SealDetailActivity.this.finish();
        }
        Toast.makeText(Utility.getApplicationContext(), succ ? "标记完成" : "标记失败，请重试", Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onFailure(String s) {
        SVProgressHUD.dismiss(SealDetailActivity.this);
        Toast.makeText(Utility.getApplicationContext(), s, Toast.LENGTH_SHORT).show();
      }
    });
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Any other request code or result leaves this screen open.
    if(requestCode == 500 && resultCode ==400){
      setResult(400);
      finish();
    }
  }

  @Override public void setStartBarColor(int color) {
    // The argument is ignored, and the seal header color is always used.
    super.setStartBarColor(getResources().getColor(R.color.seal_header_background));
  }

  /**
   * Draws rows from the descriptions in mRowJsonArray and takes each displayed value from mData.
   * Both are shared references supplied by the activity.
   */
  public class RecyclerViewAdapter extends RecyclerView.Adapter {

    private Activity   mActivity;
    private JSONArray  mRowJsonArray;
    private JSONObject mData      = new JSONObject();

    public RecyclerViewAdapter(Activity activity) {
      this.mActivity = activity;
    }

    public void setRowsData(JSONArray jsonArray) {
      // A null array leaves the previous rows in place.
      if (jsonArray != null) {
        mRowJsonArray = jsonArray;
      }
    }

    public void setData(JSONObject data) {
      mData = data;
    }

    @Override public int getItemCount() {
      // Returns 0 until setRowsData has received an array.
      return mRowJsonArray == null ? 0 : mRowJsonArray.length();
    }

    @Override public int getItemViewType(int position) {
      // Returns the row's stored TYPE. A row without TYPE gives 0, which onCreateViewHolder has no
      // case for.
      return mRowJsonArray.optJSONObject(position).optInt(TYPE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      RecyclerView.ViewHolder holder = null;
      switch (viewType) {
        case TYPE_SELECT_FLOW:
        case TYPE_SELECT_DICTIONARY:
          View view = View.inflate(parent.getContext(), R.layout.list_item_normal_seal, null);
          holder = new MyHolder(view);
          break;
        case TYPE_SELECT_TEXT_PHOTO:
          view = View.inflate(parent.getContext(), R.layout.activity_day_off_apply_text_photo_item, null);
          holder = new TextPhotoItemViewHolder(view);
          break;
      }
      return holder;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      JSONObject jsonObject = mRowJsonArray.optJSONObject(position);
      String valueKey = jsonObject.optString(VALUE_KEY);
      String valueName = jsonObject.optString(VALUE_NAME);
      boolean isReadOnly = jsonObject.optBoolean(READ_ONLY);
      if (viewHolder instanceof MyHolder) {
        MyHolder holder = (MyHolder) viewHolder;

        holder.mTitleTextView.setText(jsonObject.optString(TITLE));
        // INVISIBLE rather than GONE keeps the value text aligned between rows with and without
        // the arrow.
        holder.mArrowTextView.setVisibility(isReadOnly ? View.INVISIBLE : View.VISIBLE);
        holder.mTipTextView.setVisibility(View.INVISIBLE);
        holder.mImageView.setImageResource(jsonObject.optInt(ICON));
        // COLOR holds a color resource id
        int color = jsonObject.optInt(COLOR,0);
        // 0, meaning no COLOR entry, keeps the title color from the layout.
        if(color >0){
          holder.mTitleTextView.setTextColor(getResources().getColor(color));
        }
        // The four dictionary rows show the record field named by VALUE_NAME. For example, the
        // creator row shows mData's "creatorName". The flow row matches no branch and sets no
        // value.
        if (valueKey.equalsIgnoreCase(KEY_TITLE)) {
          holder.mValueTextView.setText(mData.optString(valueName));
        }else if (valueKey.equalsIgnoreCase(KEY_CREATEUSER_ID)) {
          holder.mValueTextView.setText(mData.optString(valueName));
        }else if (valueKey.equalsIgnoreCase(KEY_FLOWUSER_ID)) {
          holder.mValueTextView.setText(mData.optString(valueName));
        }else if (valueKey.equalsIgnoreCase(KEY_ACTIONUSER_ID)) {
          holder.mValueTextView.setText(mData.optString(valueName));
        }


        // Holders are reused, so read-only rows must clear the listener and background that a
        // clickable row may have left behind.
        if (isReadOnly) {
          holder.itemView.setBackgroundColor(getResources().getColor(R.color.white));
          holder.itemView.setOnClickListener(null);
        } else {
          holder.itemView.setBackgroundResource(R.drawable.selector_work_list_item);
          holder.itemView.setOnClickListener(holder);
        }
      } else if (viewHolder instanceof TextPhotoItemViewHolder) {
        TextPhotoItemViewHolder view = (TextPhotoItemViewHolder) viewHolder;
        view.title.setText(jsonObject.optString(TITLE));
        // The comment row reads "content". This setText also fires the TextWatcher, which writes
        // the same text back into mData.
        view.comment.setText(mData.optString(jsonObject.optString(VALUE_KEY)));
        // "attachments" is parsed into an array of attachment ids, one per image slot.
        JSONArray mAttachmentList = Utility.parseJsonArray(mData.optString("attachments"));
        initView(view,mAttachmentList);
        view.comment.setEnabled(false);

      }
    }

    private void initView(TextPhotoItemViewHolder view,JSONArray mAttachmentList) {
      // With 2 attachments, slots 0 and 1 load thumbnails and slots 2 to 5 are hidden. Ids past
      // the sixth have no slot.
      int size = mAttachmentList == null ? 0 : mAttachmentList.length();
      for (int i = 0; i < view.imageWarppers.size(); i++) {
        final View rootView = view.imageWarppers.get(i);
        ImageView btn = (ImageView) rootView.findViewById(R.id.item_image);
        View addLogo = rootView.findViewById(R.id.image_add_logo);
        ImageView deleteButton = (ImageView) rootView.findViewById(R.id.image_delete);
        if (i < size) {
          // This local id is the attachment id and hides the activity's id field.
          int id = mAttachmentList.optInt(i);

          AsyncImageLoader.loadDrawable(HttpCommon.Attachment.getDownLoadSmallURI(id), null, btn);
          final int imageIndex = i;
          btn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              Intent openImage = new Intent(v.getContext(), FullScreenImageActivity.class);
              // The viewer gets the URLs for every attachment plus the tapped index, so it opens
              // on the tapped image.
              openImage.putExtra("path", Utility.generateImageURLs(mAttachmentList));
              openImage.putExtra("ImageIndex", imageIndex);
              v.getContext().startActivity(openImage);
            }
          });
          addLogo.setVisibility(View.GONE);
          deleteButton.setVisibility(View.GONE);
        } else {
          rootView.setVisibility(View.GONE);
        }
      }
    }

    class TextPhotoItemViewHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener {

      /**
       * Slot order matches attachment order, so list index i shows attachment i.
       */
      List<View> imageWarppers = new ArrayList<>();

      @Bind(R.id.title) TextView title;
      @Bind(R.id.remark) TextView remark;
      @Bind(R.id.edit_item_comment) EditText comment;
      @Bind(R.id.edit_item_img1) View iamge1;
      @Bind(R.id.edit_item_img2) View iamge2;
      @Bind(R.id.edit_item_img3) View iamge3;
      @Bind(R.id.edit_item_img4) View iamge4;
      @Bind(R.id.edit_item_img5) View iamge5;
      @Bind(R.id.edit_item_img6) View iamge6;

      public TextPhotoItemViewHolder(View itemView) {
        super(itemView);
        // The binding must happen before the slots are collected, or the list would hold nulls.
        ButterKnife.bind(this, itemView);
        imageWarppers.add(iamge1);
        imageWarppers.add(iamge2);
        imageWarppers.add(iamge3);
        imageWarppers.add(iamge4);
        imageWarppers.add(iamge5);
        imageWarppers.add(iamge6);

        comment.setMinLines(2);
        comment.setHint("说明");
        comment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        comment.setTextColor(mActivity.getResources().getColor(R.color.black));
        comment.addTextChangedListener(new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

          }

          @Override public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Every edit copies the full comment text into mData under "content". That is the same
            // object the activity parsed.
            Utility.optPut(mData, KEY_COMMENT, charSequence.toString());
          }

          @Override public void afterTextChanged(Editable editable) {

          }
        });
      }

      @Override
      public void onClick(View view) {
        // The picture popup assumes mActivity implements ActivityPhotoPop. The casts below throw
        // if it does not.
        Utility.closeKeybord(comment);

        PicPopup.builder(mActivity).setOnResultListener(new PicPopup.OnResult() {
          @Override public void onPhotograph() {
            ((ActivityPhotoPop) mActivity).openCapture();
          }

          @Override public void onLocal() {
            ((ActivityPhotoPop) mActivity).openPhoto();
          }

          @Override public void onCancel() {
          }
        }).show();
      }
    }

    class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      @Bind(R.id.list_item_over_time_title) TextView mTitleTextView;
      @Bind(R.id.list_item_over_time_value) TextView mValueTextView;
      @Bind(R.id.list_item_over_time_arrow) TextView mArrowTextView;
      @Bind(R.id.list_item_over_time_tip) TextView mTipTextView;
      @Bind(R.id.image) ImageView mImageView;

      public MyHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
      }

      @Override public void onClick(View view) {
        // getAdapterPosition gives the row's current position, so the click reads the description
        // of the row that was tapped.
        JSONObject object = mRowJsonArray.optJSONObject(getAdapterPosition());
        String key = object.optString(VALUE_KEY);
        String value = object.optString(VALUE_NAME);
        switch (object.optInt(TYPE)) {
          // Only the flow row acts on a click. It opens SealFlowActivity with this screen's
          // extras, and other types do nothing.
          case TYPE_SELECT_FLOW:
            Intent intent = new Intent(SealDetailActivity.this,SealFlowActivity.class);
            intent.putExtras(getIntent());
            startActivity(intent);
            break;
        }
      }
    }
  }
}
