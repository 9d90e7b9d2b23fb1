/*
 * Runs a leave-application form: a RecyclerView whose rows are drawn from JSON row specs, while
 * every entered value lives in one shared JSONObject held by the adapter. onCreate builds the
 * specs with initDate and picks the list with or without the relationship row from the current
 * type. It then starts a refresh that loads the leave and relationship dictionaries, followed by
 * the user's leave balance. Row holders write picked types, times, durations and reason text into
 * the shared object, and cropped photos come back through the activity into the adapter's
 * attachment list. The right button validates the shared object, asks the server to pre-calculate
 * the hours and opens a confirm dialog bound to the adapter.
 */
package com.dalvinia.mobliepm.view.timeschedule.daysoff;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.StringUtility;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.common.ui.ActivityPhotoPop;
import com.dalvinia.mobliepm.common.ui.DateTimePickDialog;
import com.dalvinia.mobliepm.common.ui.P1CallBack;
import com.dalvinia.mobliepm.common.ui.PicPopup;
import com.dalvinia.mobliepm.common.ui.SelectView;
import com.dalvinia.mobliepm.common.ui.TextEditView;
import com.dalvinia.mobliepm.view.base.BaseActivity;
import com.dalvinia.mobliepm.view.task.AsyncImageLoader;
import com.dalvinia.mobliepm.view.task.FullScreenImageActivity;
import com.dalvinia.mobliepm.view.timeschedule.TimeScheduleItemDecoration;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DayOffApply extends ActivityPhotoPop implements
		SwipeRefreshLayout.OnRefreshListener {
	public static final String TAG = DayOffApply.class.getName();

	/**
	 * Dictionary type codes sent to the dictionary request; the response's data object carries one
	 * array under each of these names.
	 */
	public static final String DAY_OFF_TYPE = "ASKFORLEAVE_TYPE";
	public static final String RELATIONSHIP_TYPE = "KINSFOLK_TYPE";
	public static final String KEY_RELATIONSHIP = "kinsfolkType";
	public static final String KEY_REASON = "reason";
	public static final String KEY_AUDIT_COMMENT = "comment";
	private static final String KEY_APPROVER = "approver";
	private static final String KEY_APPLICANT = "applicant";
    public static final String START_TIME = "startTime";
    public static final String END_TIME = "endTime";
    public static final String KEY_TYPE = "type";
    /**
     * Has the same value as KEY_REASON, so the text-photo row shows, and its TextWatcher writes,
     * one and the same mDate entry.
     */
    public static final String KEY_TEXT_PHOTO = "reason";
	private static final String TITLE = "title";
	/**
	 * Row spec key for the view type; it has the same string as KEY_TYPE, but it is only read from
	 * row specs, while KEY_TYPE is read from mDate, so the two never collide.
	 */
	private static final String TYPE = "type";
	private static final String VALUE_KEY = "valueKey";
	private static final String READ_ONLY = "readOnly";
	/**
	 * Row view types returned by getItemViewType: onCreateViewHolder maps 0 to TimeHolder, 1 and 2
	 * to MyHolder, and 3 to TextPhotoItemViewHolder.
	 */
	private static final int TYPE_SELECT_TIME = 0;
    private static final int TYPE_SELECT_DICTIONARY = 1;
    private static final int TYPE_SELECT_TEXT = 2;
    private static final int TYPE_SELECT_TEXT_PHOTO = 3;
    /**
     * Row specs without the relationship row, used for every leave type other than 3.
     */
    private JSONArray mJsonArray = new JSONArray();
    /**
     * The same spec objects with the relationship row at index 3; the adapter swaps to this list
     * when the leave type becomes 3 and back when it leaves 3.
     */
    private JSONArray mJsonArray2 = new JSONArray();
	private RecyclerViewAdapter mAdapter;
	/**
	 * Read from the isEdit intent extra; when it is true, initDate adds the audit comment row and
	 * seeds the adapter's values from the applyInfo extra.
	 */
	private boolean isEdit;

	@Bind(R.id.recycler_view)
	RecyclerView mRecyclerView;
	@Bind(R.id.swipe_refresh)
	SwipeRefreshLayout mRefresh;
	@Bind(R.id.over_time_title)
	TextView mTitleTextView;
	@Bind(R.id.over_time_back_layout)
	View mBackButton;
	@Bind(R.id.over_time_right_button)
	TextView mRightButton;
	@Bind(R.id.over_time_delete_button)
	ImageView mDeleteButton;
	@Bind(R.id.over_time_edit_button)
	ImageView mEditButton;

	/**
	 * Builds the row specs in display order and, in edit mode, seeds the adapter's shared value
	 * object from the applyInfo extra. It must run after mAdapter is created, because the edit
	 * branch writes attachments and mDate into it, and before setRowsDate, which reads the type it
	 * seeds.
	 */
	private void initDate(boolean isEdit) {
		JSONObject obj = new JSONObject();
		Utility.optPut(obj, TITLE, "审批人");
		Utility.optPut(obj, VALUE_KEY, KEY_APPROVER);
		Utility.optPut(obj, TYPE, TYPE_SELECT_DICTIONARY);
        Utility.optPut(obj, READ_ONLY, true);
        mJsonArray.put(obj);

        obj = new JSONObject();
		Utility.optPut(obj, TITLE, "申请人");
		Utility.optPut(obj, VALUE_KEY, KEY_APPLICANT);
		Utility.optPut(obj, TYPE, TYPE_SELECT_DICTIONARY);
        Utility.optPut(obj, READ_ONLY, true);
        mJsonArray.put(obj);

		obj = new JSONObject();
		Utility.optPut(obj, TITLE, "类型");
		Utility.optPut(obj, VALUE_KEY, KEY_TYPE);
		Utility.optPut(obj, TYPE, TYPE_SELECT_DICTIONARY);
        Utility.optPut(obj, READ_ONLY, false);
		mJsonArray.put(obj);

		// onBindViewHolder recognises this row by its VALUE_KEY and shows the leave balance
		// computed from mVocationInfo, not a value from mDate.
		obj = new JSONObject();
		Utility.optPut(obj, TITLE, "剩余假期");
		Utility.optPut(obj, VALUE_KEY, "");
		Utility.optPut(obj, TYPE, TYPE_SELECT_DICTIONARY);
        Utility.optPut(obj, READ_ONLY, true);
        mJsonArray.put(obj);


		// The time row has no VALUE_KEY; TimeHolder reads startTime and hours from mDate directly.
		obj = new JSONObject();
		Utility.optPut(obj, TITLE, "计划时间");
		Utility.optPut(obj, TYPE, TYPE_SELECT_TIME);
        Utility.optPut(obj, READ_ONLY, true);
        mJsonArray.put(obj);

		obj = new JSONObject();
		Utility.optPut(obj, TITLE, "请假说明");
		Utility.optPut(obj, VALUE_KEY, KEY_TEXT_PHOTO);
		Utility.optPut(obj, TYPE, TYPE_SELECT_TEXT_PHOTO);
        Utility.optPut(obj, READ_ONLY, false);
        mJsonArray.put(obj);

		// Edit mode appends a read-only audit comment row after the reason row; since it is
		// read-only, MyHolder never opens an editor for it.
		if (isEdit) {
			obj = new JSONObject();
			Utility.optPut(obj, TITLE, "审批意见");
			Utility.optPut(obj, VALUE_KEY, KEY_AUDIT_COMMENT);
			Utility.optPut(obj, TYPE, TYPE_SELECT_TEXT);
            Utility.optPut(obj, READ_ONLY, true);
            mJsonArray.put(obj);

            try {
				JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("applyInfo"));

				// Copies the server record into a fresh object under the keys the rows read: the
				// type name goes under valueName and the relation name under relationshipName.
				JSONObject mDate = new JSONObject();
				Utility.optPut(mDate, "valueName", jsonObject.optString("typeStr"));
				Utility.optPut(mDate, KEY_TYPE, jsonObject.optString(KEY_TYPE));
				// Uses the yyyy-MM-dd HH:mm pattern, the same one TimeHolder and checkApplyDate
				// parse.
				Utility.optPut(mDate, START_TIME,
                        Utility.dateStringFormat(jsonObject.optString(START_TIME), "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm"));
				Utility.optPut(mDate, "hours", jsonObject.optInt("hours"));
				Utility.optPut(mDate, KEY_REASON, jsonObject.optString(KEY_REASON));
				Utility.optPut(mDate, "relationshipName", jsonObject.optString("kinsfolkTypeStr"));
                // kinsfolkType is stored only when the record has one, so checkApplyDate still
                // sees a missing relationship as -1.
                int kinsfolkType = jsonObject.optInt("kinsfolkType", -1);
                if (kinsfolkType != -1) {
                    Utility.optPut(mDate, KEY_RELATIONSHIP, kinsfolkType);
                }
                Utility.optPut(mDate, "status", jsonObject.optInt("status"));
                Utility.optPut(mDate, "id", jsonObject.optInt("id"));

                // Each attachment id becomes an entry holding only that id, at the same index in
                // the adapter's list; initView later loads such entries from the server by id
                // because they carry no bitmap.
                JSONArray attachmentIdList = jsonObject.optJSONArray("attachmentIdList");
                if (attachmentIdList != null && attachmentIdList.length() > 0) {
                    for (int i = 0; i < attachmentIdList.length(); i++) {
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("id", attachmentIdList.optInt(i));
                        mAdapter.getAttachmentList().put(i, jsonObject1);
                    }
                }
                Utility.optPut(mDate, "attachmentIdList", attachmentIdList);

                Utility.optPut(mDate, KEY_AUDIT_COMMENT, jsonObject.optString("auditComment"));
                // Replaces the adapter's empty default object; from here on, every holder reads
                // and writes this one instance.
                mAdapter.setDate(mDate);

			} catch (JSONException e) {
			}
        }

		// The relationship spec is built after the edit branch, so it is not part of mJsonArray
		// and is spliced into mJsonArray2 only.
		obj = new JSONObject();
		Utility.optPut(obj, TITLE, "关系");
		Utility.optPut(obj, VALUE_KEY, KEY_RELATIONSHIP);
		Utility.optPut(obj, TYPE, TYPE_SELECT_DICTIONARY);
		Utility.optPut(obj, READ_ONLY, false);

        // Same rows with the relationship row inserted at index 3, used for type 3
        mJsonArray2.put(mJsonArray.optJSONObject(0));
        mJsonArray2.put(mJsonArray.optJSONObject(1));
        mJsonArray2.put(mJsonArray.optJSONObject(2));
        mJsonArray2.put(obj);
        // Copies the rows from index 3 on, so in mJsonArray2 the balance row and everything after
        // it sit one index later; for example, the time row moves from 4 to 5 and the reason row
        // from 5 to 6.
        for (int i = 3; i < mJsonArray.length(); i++) {
            mJsonArray2.put(mJsonArray.optJSONObject(i));
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_day_off_apply);
		ButterKnife.bind(this);
		// The edit and delete buttons keep their space in the header but stay hidden on this
		// screen.
		mEditButton.setVisibility(View.INVISIBLE);
		mDeleteButton.setVisibility(View.INVISIBLE);

		// The adapter must exist before initDate, which writes into it in edit mode.
		mAdapter = new RecyclerViewAdapter(this);
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		initDate(isEdit);
		// A seeded type of 3 picks the list with the relationship row; a new application has no
		// type, so optInt gives 0 and the shorter list is used.
		mAdapter.setRowsDate(mAdapter.getApplyOverTimeDate().optInt(KEY_TYPE) == 3 ? mJsonArray2 : mJsonArray);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.addItemDecoration(new TimeScheduleItemDecoration());
		// Pull to refresh goes through updateOptions, the same path as the first load.
		mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				updateOptions();
			}
		});

		mRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// checkApplyDate shows its own toast and returns false when a field is missing or
				// the time is out of range, so no request is sent then.
				if (mAdapter.checkApplyDate()) {
					HttpCommon.DayOff.preCalcVacation(mAdapter.getApplyOverTimeDate(),
							new HttpCommon.ResponseHandler() {
								@Override
								public void onSuccess(JSONObject response) {
									// The server's pre-calculated hour count is passed to the
									// dialog as a string; the dialog also gets the adapter, which
									// holds the values to submit.
									String hours = response.optString("consumingHour");

									DayOffApplyAddDialog dialog = new DayOffApplyAddDialog();
									dialog.setTitle("休假申请");
									dialog.setHours(hours);
									dialog.setAdapter(mAdapter);
									dialog.show(getSupportFragmentManager(), null);
								}

								@Override
								public void onFailure(String responseString) {
									super.onFailure(responseString);
									Toast.makeText(Utility.getApplicationContext(), "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
								}
							});
				}
			}
		});

		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// First load of the dictionaries and the leave balance.
		updateOptions();
	}

	/**
	 * Posts to the layout so that setRefreshing(true) runs on the UI thread after its pending
	 * work. It then calls onRefresh itself, because setting the refresh state in code does not
	 * call the refresh listener.
	 */
	private void updateOptions() {
		mRefresh.post(new Runnable() {
			@Override
			public void run() {
				mRefresh.setRefreshing(true);
				onRefresh();
			}
		});
	}

	/**
	 * Chains two requests: the dictionary request for both type codes, then, only when that
	 * succeeds, the leave-entitlement request. The refresh spinner is stopped on every failure
	 * path and on the second response, and the list is redrawn only when both requests succeed.
	 */
	@Override
	public void onRefresh() {
		HttpCommon.Dictionary.getDictionaryByType(new HttpCommon.ResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				if (response != null && response.optBoolean("succ")) {
					// Both arrays are handed to the adapter before the second request, so the
					// select dialogs have their data even if the balance request fails.
					JSONArray dayOffArray = response.optJSONObject("data").optJSONArray(DAY_OFF_TYPE);
					JSONArray relationTypeArray = response.optJSONObject("data").optJSONArray(RELATIONSHIP_TYPE);
					mAdapter.setTypeDate(dayOffArray, relationTypeArray);

					HttpCommon.User.searchUserLeaveEntitlement(new HttpCommon.ResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							mRefresh.setRefreshing(false);
							if (response != null && response.optBoolean("succ")) {
								JSONObject vocationInfo = response.optJSONObject("vocationInfo");
								// setVocationInfo ignores null, so a response without vocationInfo
								// keeps the previous or empty balance.
								mAdapter.setVocationInfo(vocationInfo);

								mAdapter.notifyDataSetChanged();
							} else {
								Toast.makeText(Utility.getApplicationContext(), "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(String responseString) {
							mRefresh.setRefreshing(false);
							Toast.makeText(Utility.getApplicationContext(), "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					mRefresh.setRefreshing(false);
					Toast.makeText(Utility.getApplicationContext(), "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String responseString) {
				mRefresh.setRefreshing(false);
				Toast.makeText(Utility.getApplicationContext(), "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}, DAY_OFF_TYPE, RELATIONSHIP_TYPE);
	}


	@Override
	protected void onCaptureComplete(File file) {
		// Camera and gallery results are both clipped with the same 800 argument.
		clipPic(file.getAbsolutePath(), 800);
	}

	@Override
	protected void onGalleryComplete(String path) {
		clipPic(path, 800);
	}

	/**
	 * Appends the cropped image's path and bitmap to the adapter's attachments; appendImage then
	 * redraws the list so the photo row shows it.
	 */
	@Override
	protected void onCropComplete(String path, Bitmap bmp) {
		mAdapter.appendImage(path, bmp);
	}

	/**
	 * Ignores the colour passed in and always uses the day-off header colour.
	 */
	@Override
	public void setStartBarColor(int startBarColor) {
		super.setStartBarColor(getResources().getColor(
				R.color.day_off_header_background));
	}


	/**
	 * Draws each row from its spec in mRowJsonArray and keeps every entered value in mDate, which
	 * the activity reads for validation and submission. Attachments are held in mAttachmentList as
	 * objects that carry either a local path and bitmap or a server id.
	 */
	public class RecyclerViewAdapter extends RecyclerView.Adapter {
        private JSONArray mRowJsonArray;
        private JSONArray mAttachmentList;
        private Activity mActivity;
        private JSONArray mDayOffTypeArray;
        private JSONArray mRelationTypeArray;
        /**
         * Starts empty, so the balance row shows zero hours until setVocationInfo supplies data.
         */
        private JSONObject mVocationInfo = new JSONObject();

        /**
         * The shared value object, replaced as a whole by setDate in edit mode; its keys include
         * type, valueName, kinsfolkType, relationshipName, startTime, hours, reason and comment.
         */
        private JSONObject mDate = new JSONObject();

        public RecyclerViewAdapter(Activity activity) {
            this.mActivity = activity;
        }

        /**
         * A null list is ignored, leaving the current rows in place.
         */
        public void setRowsDate(JSONArray date) {
            if (date != null) {
                this.mRowJsonArray = date;
            }
        }

        public void setVocationInfo(JSONObject vocationInfo) {
            if (vocationInfo != null) {
                this.mVocationInfo = vocationInfo;
            }
        }

        /**
         * Creates the list on first use, so initDate can store attachment entries before any image
         * has been added.
         */
        public JSONArray getAttachmentList() {
            if (this.mAttachmentList == null) {
                this.mAttachmentList = new JSONArray();
            }
            return this.mAttachmentList;
        }

        /**
         * Text and dictionary rows share one layout and one holder class; MyHolder.onClick later
         * switches on the spec type to pick the editor. Inflating with a null parent means the
         * layout params of the row's root are not applied from its parent.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case TYPE_SELECT_TIME:
                    View timeItem = View.inflate(parent.getContext(),
                            R.layout.list_item_day_off, null);
                    holder = new TimeHolder(timeItem);
                    break;
                case TYPE_SELECT_TEXT:
                    View selectTextItem = View.inflate(parent.getContext(),
                            R.layout.list_item_over_time_applicat, null);
                    holder = new MyHolder(selectTextItem);
                    break;
                case TYPE_SELECT_DICTIONARY:
                    View selectDictionaryItem = View.inflate(parent.getContext(),
                            R.layout.list_item_over_time_applicat, null);
                    holder = new MyHolder(selectDictionaryItem);
                    break;
                case TYPE_SELECT_TEXT_PHOTO:
                    holder = new TextPhotoItemViewHolder(View.inflate(parent.getContext(),
                            R.layout.activity_day_off_apply_text_photo_item, null));
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            JSONObject object = mRowJsonArray.optJSONObject(position);
            if (holder instanceof MyHolder) {
                MyHolder myHolder = (MyHolder) holder;
                boolean isReadOnly = object.optBoolean(READ_ONLY);
                // The arrow is shown only on editable rows; INVISIBLE keeps its space, so the
                // values stay aligned.
                myHolder.mArrowTextView.setVisibility(isReadOnly ? View.INVISIBLE : View.VISIBLE);
                myHolder.mTitleTextView.setText(object.optString(TITLE));
                // The row's VALUE_KEY selects where its value comes from: the login info for
                // approver and applicant, mVocationInfo for the balance row, and mDate for the
                // others.
                String key = object.optString(VALUE_KEY);
                if (key.equalsIgnoreCase(KEY_APPROVER)) {
                    myHolder.mValueTextView.setText(Utility.getLoginInfo().getAuditorName());
                } else if (key.equalsIgnoreCase(KEY_APPLICANT)) {
                    myHolder.mValueTextView.setText(Utility.getLoginInfo().getName());
                } else if (key.equalsIgnoreCase("")) {
                    // Annual hours are totalYearHoliday minus yearHoliday, and missing fields read
                    // as 0. For example, 80 and 24 give 56; with exchangeHour 8 and sickVocation
                    // 16 the total shown is 56 + 8 + 16 = 80.
                    int yearHours = mVocationInfo.optInt("totalYearHoliday") - mVocationInfo.optInt("yearHoliday");
                    int exchangeHours = mVocationInfo.optInt("exchangeHour");
                    int sickHours = mVocationInfo.optInt("sickVocation");

                    int totalHours = yearHours + exchangeHours + sickHours;
                    myHolder.mValueTextView.setText(String.format("%d小时 (年假 %d 调休 %d 病假 %d)", totalHours, yearHours, exchangeHours, sickHours));
                } else if (key.equalsIgnoreCase(KEY_TYPE)) {
                    myHolder.mValueTextView.setText(mDate.optString("valueName", ""));
                } else if (key.equalsIgnoreCase(KEY_RELATIONSHIP)) {
                    myHolder.mValueTextView.setText(mDate.optString("relationshipName", ""));
                } else if (key.equalsIgnoreCase(KEY_AUDIT_COMMENT)) {
                    myHolder.mValueTextView.setText(mDate.optString(KEY_AUDIT_COMMENT));
                }

                // Holders are reused, so the listener is reset on every bind: read-only rows get
                // none, and the others use the holder itself.
                myHolder.itemView.setOnClickListener(isReadOnly ? null : myHolder);

                // Unless the stored type is 3, the relationship row is blanked and made
                // unclickable, which overrides the arrow and listener set just above.
                if (key.equalsIgnoreCase(KEY_RELATIONSHIP)) {
                    if (mDate.optInt(KEY_TYPE) != 3) {
                        myHolder.itemView.setOnClickListener(null);
                        myHolder.mArrowTextView.setVisibility(View.INVISIBLE);
                        myHolder.mValueTextView.setEnabled(false);
                        myHolder.mValueTextView.setText("");
                    }
                }
            } else if (holder instanceof TimeHolder) {
                TimeHolder aTimeHolder = (TimeHolder) holder;
                aTimeHolder.mStartTime.setText(mDate.optString(START_TIME));

                // Maps hours to a spinner index, with days = hours / 8 and index = (days - 0.5) /
                // 0.5. For example, 24 hours gives 3 days and index 5, which shows 3.0; with no
                // hours stored, the default of 0.5 days selects index 0.
                float days = (float) (mDate.optDouble("hours", 0.5) / 8.0);
                int pos = (int) ((days - 0.5) / 0.5);
                aTimeHolder.mSpinner.setSelection(pos);
                aTimeHolder.mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Turns the chosen day count back into whole hours, so 1.5 becomes 12 and
                        // 0.5 becomes 4.
                        int hours = (int) (Float.valueOf(parent.getItemAtPosition(position).toString()) * 8.0f);
                        Utility.optPut(mDate, "hours", hours);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            } else if (holder instanceof TextPhotoItemViewHolder) {
                TextPhotoItemViewHolder itemViewHolder = (TextPhotoItemViewHolder) holder;
                itemViewHolder.title.setText(object.optString(TITLE));
                // The text comes from mDate under the row's VALUE_KEY, which is reason; setting it
                // fires the holder's TextWatcher, which writes the same text back.
                itemViewHolder.comment.setText(mDate.optString(object.optString(VALUE_KEY)));
                initView(itemViewHolder, position);
            }
        }

        /**
         * Adds a local image as a path-and-bitmap entry at the end of the list, then redraws every
         * row so the photo row picks it up.
         */
        public void appendImage(String path, Bitmap bmp) {
            try {
                if (mAttachmentList == null) {
                    mAttachmentList = new JSONArray();
                }

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("path", path);
                jsonObject.put("bitmap", bmp);
                mAttachmentList.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            notifyDataSetChanged();
        }

        /**
         * Fills the six image slots. Slot i shows attachment i while i is below the attachment
         * count, the first slot past them becomes the add button, and later slots are hidden. With
         * two attachments, slots 0 and 1 show images, slot 2 shows the add logo and slots 3 to 5
         * are gone; with six there is no add slot.
         */
        private void initView(TextPhotoItemViewHolder itemViewHolder, final int position) {
            int attchs = mAttachmentList == null ? 0 : mAttachmentList.length();
            boolean isNew = false;
            for (int i = 0; i < itemViewHolder.imageWarppers.size(); i++) {
                View warpper = itemViewHolder.imageWarppers.get(i);
                ImageView btn = (ImageView) warpper.findViewById(R.id.item_image);
                View addLogo = warpper.findViewById(R.id.image_add_logo);
                ImageView imgDel = (ImageView) warpper.findViewById(R.id.image_delete);
                if (i < attchs) {
                    final JSONObject jsonObject = mAttachmentList.optJSONObject(i);
                    final int imageIndex = i;

                    // Locally added entries carry a bitmap; entries from an existing application
                    // carry only an id, and their thumbnail is loaded from that attachment's
                    // download address.
                    Bitmap bitmap = (Bitmap) jsonObject.opt("bitmap");
                    if (bitmap != null) {
                        btn.setImageBitmap(bitmap);
                    } else {
                        AsyncImageLoader.loadDrawable(
                                HttpCommon.Attachment.getDownLoadSmallURI(Integer.valueOf(jsonObject.optString("id"))),
                                null, btn);
                    }

                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), FullScreenImageActivity.class);
                            // The viewer gets the whole attachment list plus the tapped index, so
                            // it can open at that image.
                            intent.putExtra("path", Utility.generateImageURL(mAttachmentList));
                            intent.putExtra("ImageIndex", imageIndex);
                            Log.d(TAG, "Open FullScreenImage current index:" + imageIndex);
                            v.getContext().startActivity(intent);
                        }
                    });

                    addLogo.setVisibility(View.GONE);
                    imgDel.setVisibility(View.VISIBLE);
                    // The slot index is stored as the view's tag and read back when the delete is
                    // confirmed.
                    imgDel.setTag(i);
                    imgDel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            new AlertDialog.Builder(mActivity).setMessage("删除此附件")
                                    .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            int index = Integer.valueOf(v.getTag().toString());
                                            Log.d(TAG, "Delete image index:" + index);

                                            // Rebuilds the array without the tagged index, so each
                                            // later attachment moves down one slot.
                                            JSONArray temp = new JSONArray();
                                            for (int i = 0; i < mAttachmentList.length(); i++) {
                                                if (i != index) {
                                                    temp.put(mAttachmentList.optJSONObject(i));
                                                }
                                            }
                                            mAttachmentList = temp;
                                            // Redraws every row, as appendImage does.
                                            notifyDataSetChanged();
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                        }
                    });
                } else if (!isNew) {
                    // Only the first free slot becomes the add button; clicking it opens the
                    // holder's photo source popup.
                    isNew = true;
                    warpper.setVisibility(View.VISIBLE);
                    addLogo.setVisibility(View.VISIBLE);
                    imgDel.setVisibility(View.GONE);
                    btn.setImageBitmap(null);
                    btn.setOnClickListener(itemViewHolder);
                } else {
                    warpper.setVisibility(View.GONE);
                }

            }
        }

        @Override
        public int getItemCount() {
            // No rows until setRowsDate has been given a list.
            return mRowJsonArray == null ? 0 : mRowJsonArray.length();
        }

        @Override
        public int getItemViewType(int position) {
            // Returns the spec's type field, one of the four TYPE_SELECT constants that
            // onCreateViewHolder handles.
            return mRowJsonArray.optJSONObject(position)
                    .optInt(TYPE);
        }

        /**
         * Stores the dictionary arrays that MyHolder passes to SelectView; either may still be
         * null until onRefresh succeeds.
         */
        public void setTypeDate(JSONArray dayOffType, JSONArray relationTypeArray) {
            this.mDayOffTypeArray = dayOffType;
            this.mRelationTypeArray = relationTypeArray;
        }

        public void setDate(JSONObject date) {
            this.mDate = date;
        }

        /**
         * Checks mDate in order: a type, then a relationship when the type is 3, then a start time
         * inside the bounds built from the picked date with 9:30 and 17:30. It shows a toast for
         * the first failure and returns false. Because before and after are strict, a time equal
         * to either bound passes.
         */
        public boolean checkApplyDate() {
            if (mDate.optInt(KEY_TYPE, -1) == -1) {
                Toast.makeText(Utility.getApplicationContext(), "请选择休假类型", Toast.LENGTH_SHORT).show();
                return false;
            } else if (mDate.optInt(KEY_TYPE, -1) == 3 && mDate.optInt(KEY_RELATIONSHIP, -1) == -1) {
                Toast.makeText(Utility.getApplicationContext(), "请选择关系", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                String time = mDate.optString(START_TIME);
                if (StringUtility.isEmpty(time)) {
                    Toast.makeText(Utility.getApplicationContext(), "请选择休假开始时间", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    Date pickDate = Utility.stringDateToDate(time, "yyyy-MM-dd HH:mm");
                    if (Utility.getCalendar(pickDate).before(Utility.getCalendar(pickDate, 9, 30)) ||
                            Utility.getCalendar(pickDate).after(Utility.getCalendar(pickDate, 17, 30))) {
                        Toast.makeText(Utility.getApplicationContext(), "休假时间必须在上班时间(9.30-17.30)以内", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Returns the live mDate rather than a copy, so the request and the dialog see every edit
         * made in the rows.
         */
        public JSONObject getApplyOverTimeDate() {
            return this.mDate;
        }

        /**
         * Holder for dictionary and text rows; it is its own click listener, attached in
         * onBindViewHolder only to editable rows.
         */
        class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            @Bind(R.id.list_item_over_time_title)
            TextView mTitleTextView;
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
                // Reads the spec at the current adapter position, so it still finds the right spec
                // after a row has been inserted or removed.
                final JSONObject object = mRowJsonArray.optJSONObject(getAdapterPosition());
                final String key = object.optString(VALUE_KEY);
                int type = object.optInt(TYPE);
                switch (type) {
                    case TYPE_SELECT_TEXT:
                        TextEditView editView = new TextEditView((BaseActivity) mActivity) {
                            @Override
                            protected void onOk(String remark) {
                                // Stores the edited text under the row's key and redraws only this
                                // row.
                                Utility.optPut(mDate, key, remark);
                                notifyItemChanged(getAdapterPosition());
                            }
                        };
                        editView.setToolBarColorResource(R.color.day_off_header_background);
                        editView.setTitle(object.optString(TITLE));
                        editView.setText(mDate.optString(key));
                        editView.open();
                        break;
                    case TYPE_SELECT_DICTIONARY:

                        SelectView selectView = new SelectView((BaseActivity) mActivity) {
                            @Override
                            protected void onOk(JSONArray selList) {
                                // Only the first selected item is used.
                                if (selList.length() > 0) {
                                    if (key.equals(KEY_TYPE)) {

                                        JSONObject jsonObject = (JSONObject) selList.opt(0);
                                        int type = jsonObject.optInt("value");
                                        int curType = mDate.optInt(key, -1);
                                        // Picking the type already stored changes nothing; a new
                                        // type clears any relationship, since a relationship
                                        // applies only to type 3.
                                        if (type != curType) {
                                            Utility.optPut(mDate, key, jsonObject.optInt("value"));
                                            Utility.optPut(mDate, "valueName", jsonObject.optString("name"));

                                            mDate.remove(KEY_RELATIONSHIP);
                                            mDate.remove("relationshipName");

                                            // Switching to 3 swaps in the list with the
                                            // relationship row and reports an insert at 3;
                                            // switching away from 3 swaps back and reports a
                                            // removal there. A change between two other types
                                            // keeps the current list.
                                            if (type == 3) {
                                                setRowsDate(mJsonArray2);
                                                notifyItemInserted(3);
                                            } else if (curType == 3) {
                                                setRowsDate(mJsonArray);
                                                notifyItemRemoved(3);
                                            }
                                            // Redraws three rows starting at the type row: the
                                            // type, relationship and balance rows in the longer
                                            // list, or the type, balance and time rows in the
                                            // shorter one.
                                            notifyItemRangeChanged(getAdapterPosition(), 3);
                                        }
                                    } else if (key.equals(KEY_RELATIONSHIP)) {
                                        JSONObject jsonObject = (JSONObject) selList.opt(0);
                                        Utility.optPut(mDate, key, jsonObject.optInt("value"));
                                        Utility.optPut(mDate, "relationshipName", jsonObject.optString("name"));
                                        // Redraws from the relationship row at index 3 through the
                                        // two rows after it.
                                        notifyItemRangeChanged(getAdapterPosition(), 3);
                                    }
                                }
                            }
                        };
                        selectView.setToolBarColorResource(R.color.day_off_header_background);
                        selectView.setTitle(object.optString(TITLE));

                        selectView.listView.setTitleKey("name");

                        // Only the type and relationship keys load data: the other dictionary rows
                        // are read-only and have no click listener, and the relationship row has
                        // none unless the type is 3.
                        if (key.equals(KEY_TYPE)) {
                            selectView.listView.setDatakey("name");
                            selectView.listView.setData(mDayOffTypeArray);
                            selectView.listView.setSelectedData(mDate.optString("valueName", ""));
                        } else if (key.equals(KEY_RELATIONSHIP)) {
                            selectView.listView.setDatakey("name");
                            selectView.listView.setData(mRelationTypeArray);
                            selectView.listView.setSelectedData(mDate.optString("relationshipName", ""));
                        }

                        selectView.open();
                        break;
                }
            }
        }

        /**
         * Holder for the time row: tapping the start text opens a date-time picker, and the
         * spinner picks a duration in half days.
         */
        class TimeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            @Bind(R.id.list_item_over_time_start_value)
            TextView mStartTime;
            @Bind(R.id.list_item_over_time_end_value)
            Spinner mSpinner;

            public TimeHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);

                // The spinner adapter is set once per holder, so a rebind only moves the
                // selection.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(itemView.getContext(), R.layout.spinner_style, getDisplaySpinner());
                mSpinner.setAdapter(adapter);
                mStartTime.setOnClickListener(this);
            }

            // Durations in days, from 0.5 in steps of 0.5
            private String[] getDisplaySpinner() {
                // Covers 0.5 to 180.0 days: entry i is 0.5 + 0.5 * i, so entry 1 is 1.0 and entry
                // 359 is 180.0; onItemSelected parses these strings back with Float.valueOf.
                String[] temp = new String[360];
                for (int i = 0; i < 360; i++) {
                    temp[i] = (0.5 + 0.5 * i) + "";
                }
                return temp;
            }

            @Override
            public void onClick(final View v) {
                final String onlyDate = "yyyy-MM-dd HH:mm";

                // The picker starts at today, 9:30, the start of the allowed window; a stored
                // start time replaces that, and a time that fails to parse leaves the default.
                GregorianCalendar calendar = new GregorianCalendar();
                calendar.set(GregorianCalendar.HOUR_OF_DAY, 9);
                calendar.set(GregorianCalendar.MINUTE, 30);

                final DateFormat dateFormat = new SimpleDateFormat(onlyDate);
                String date = "";
                switch (v.getId()) {
                    case R.id.list_item_over_time_start_value:
                        date = mDate.optString(START_TIME);
                        break;
                }

                if (!StringUtility.isEmpty(date)) {
                    try {
                        calendar.setTime(dateFormat.parse(date));
                    } catch (ParseException e) {
                    }
                }

                DateTimePickDialog timePickDialog = new DateTimePickDialog(mActivity, calendar);
                timePickDialog.dateTimePicKDialog(null, new P1CallBack() {
                    @Override
                    public void p1(Object value) {
                        // A null value leaves mDate unchanged; otherwise the time is formatted
                        // with the same pattern, and only this row is redrawn.
                        if (value != null) {
                            GregorianCalendar myCalendar = (GregorianCalendar) value;
                            switch (v.getId()) {
                                case R.id.list_item_over_time_start_value:
                                    Utility.optPut(mDate, START_TIME, dateFormat.format(myCalendar.getTime()));
                                    break;
                            }
                            notifyItemChanged(getAdapterPosition());
                        }
                    }
                });

            }
        }

        /**
         * Holder for the reason-with-photos row; initView sets it as the click listener of the add
         * slot, where it opens the photo source popup.
         */
        class TextPhotoItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            @Bind(R.id.title)
            TextView title;
            @Bind(R.id.remark)
            TextView remark;
            @Bind(R.id.edit_item_comment)
            EditText comment;

            @Bind(R.id.edit_item_img1)
            View iamge1;
            @Bind(R.id.edit_item_img2)
            View iamge2;
            @Bind(R.id.edit_item_img3)
            View iamge3;
            @Bind(R.id.edit_item_img4)
            View iamge4;
            @Bind(R.id.edit_item_img5)
            View iamge5;
            @Bind(R.id.edit_item_img6)
            View iamge6;

            /**
             * The slots in display order; initView matches slot i with attachment i.
             */
            List<View> imageWarppers = new ArrayList<>();

            public TextPhotoItemViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);

                imageWarppers.add(iamge1);
                imageWarppers.add(iamge2);
                imageWarppers.add(iamge3);
                imageWarppers.add(iamge4);
                imageWarppers.add(iamge5);
                imageWarppers.add(iamge6);

                comment.setMinLines(2);
                comment.setHint("说明");
                comment.setTextColor(mActivity.getResources().getColor(R.color.black));
                comment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                // Each change writes the full text to mDate under reason, so no separate save step
                // is needed before submitting.
                comment.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        Utility.optPut(mDate, KEY_REASON, s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }

            @Override
            public void onClick(View v) {
                // Closes the keyboard before the popup opens; camera and gallery are started on
                // the hosting activity, cast to ActivityPhotoPop, which DayOffApply extends.
                Utility.closeKeybord(comment);
                PicPopup.builder(mActivity).
                        setOnResultListener(new PicPopup.OnResult() {

                            @Override
                            public void onPhotograph() {
                                ((ActivityPhotoPop) mActivity).openCapture();
                            }

                            @Override
                            public void onLocal() {
                                ((ActivityPhotoPop) mActivity).openPhoto();
                            }

                            @Override
                            public void onCancel() {

                            }

                        }).show();
            }

        }
    }
}
