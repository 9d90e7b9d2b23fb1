/*
 * Wraps the custom-content JSON of one push and turns it into navigation to the matching screen.
 * openPush first requires a logged-in user (LoginInfo.curUserId not negative). Otherwise it parks
 * itself in a single static pending slot and calls LoginActivity.reLogin, and openPeddingPush
 * replays the parked push later. The "type" value selects one of the static openers. Most of them
 * query HttpCommon by id, showing SVProgressHUD while an Activity context is available, and then
 * start a detail screen with the first returned row. Order, notice and app pushes open their
 * screens directly. Every launch goes through the private startActivity helper, which retries with
 * FLAG_ACTIVITY_NEW_TASK.
 */
package com.dalvinia.mobliepm.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.LoginInfo;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.view.action.UserActionActivity;
import com.dalvinia.mobliepm.view.app.PMApplication;
import com.dalvinia.mobliepm.view.base.WebActivity;
import com.dalvinia.mobliepm.view.login.LoginActivity;
import com.dalvinia.mobliepm.view.task.TaskDetailActivity;
import com.dalvinia.mobliepm.view.timeschedule.daysoff.DayOffApplyDetail;
import com.dalvinia.mobliepm.view.timeschedule.overtime.OverTimeApplyConfirm;
import com.dalvinia.mobliepm.view.timeschedule.overtime.OverTimeApplyDetail;
import com.dalvinia.mobliepm.view.timeschedule.seal.SealDetailActivity;
import com.dalvinia.mobliepm.view.worklist.AddEditWorkActivity2;
import com.dalvinia.mobliepm.view.worklist.WorkListActivity2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送信息类 用来装载推送信息及对推送进行处理
 * 
 */
public class PushInfo {

	// 挂起推送 重新登录后挂起的推送会马上打开
	private static PushInfo penddingPushInfo = null;

	// key
	private String KEY_TYPE = "type";
	/**
	 * These are the JSON keys read from params. The TYPE_ and OP_ values below are matched
	 * case-insensitively against the "type" and "op" values.
	 */
	private String KEY_OP = "op";
	private String KEY_TASKID = "taskid";
	private String KEY_OVERWORKID = "overworkId";
	private String KEY_DAYOFFID = "askForLeaveId";
	private String KEY_BOARDID = "boardId";
	private String KEY_SEALID = "sealId";
	private String KEY_WORKID = "workId";
	private String KEY_APPLYUSERID = "applyUserId";

	// type
	private String TYPE_TASK = "task";
	private String TYPE_OVERWORK = "overwork";
	private String TYPE_DAYOFF = "askForLeave";
	private String TYPE_ORDER = "order";
	private String TYPE_NOTICE = "notice";
	private String TYPE_SEAL = "seal";
	private String TYPE_WORK = "work";
	private String TYPE_APP = "app";

	// op
	private String OP_NEW = "new";
	private String OP_FINISH = "finish";
	private String OP_SCORE = "score";
	private String OP_APPLY = "apply";

	/**
	 * When built in a receiver callback, this is the receiver's context. Such a context is not an
	 * Activity, so the openers skip the progress HUD and may need the NEW_TASK retry.
	 */
	private Context context = null;

	private JSONObject params = null;

	// 构造函数
	public PushInfo(Context context, JSONObject params) {
		this.context = context;

		this.params = params;
	}

	// 打开等待打开的通知
	public static void openPeddingPush() {
		// The slot is cleared before openPush runs. If the user is still logged out, openPush can
		// park this same push again instead of losing it or having it replayed twice.
		if (penddingPushInfo != null) {
			PushInfo peddingTemp = penddingPushInfo;
			penddingPushInfo = null;
			peddingTemp.openPush();
		}
	}

	public String getValueString(String name) {
		// A null params object or a missing key yields "". Every isType/isOp check then returns
		// false instead of throwing.
		String res = "";
		if (params != null) {
			res = params.optString(name, res);
		}
		return res;
	}

	public int getValueInt(String name) {
		int res = 0;
		if (params != null) {
			// optInt gives 0 for a missing key or a non-numeric value and converts numeric
			// strings, so "42" becomes 42. A 0 id later fails the openers' id <= 0 check and
			// produces a toast.
			res = params.optInt(name, res);
		}
		return res;
	}

	public String getType() {
		return getValueString(KEY_TYPE);
	}

	public String getOp() {
		return getValueString(KEY_OP);
	}

	public int getTaskId() {
		return getValueInt(KEY_TASKID);
	}

	public int getOverworkId() {
		return getValueInt(KEY_OVERWORKID);
	}

	public int getDayoffId() {
		return getValueInt(KEY_DAYOFFID);
	}

	public int getBoardId() {
		return getValueInt(KEY_BOARDID);
	}

	public int getSealId() {
		return getValueInt(KEY_SEALID);
	}

	public int getWorkId() {
		return getValueInt(KEY_WORKID);
	}

	public int getApplyUserId() {
		return getValueInt(KEY_APPLYUSERID);
	}

	public boolean isTypeTask() {
		// Case is ignored, so a type of "Task" or "TASK" still matches "task".
		return getType().equalsIgnoreCase(TYPE_TASK);
	}

	public boolean isTypeOverwork() {
		return getType().equalsIgnoreCase(TYPE_OVERWORK);
	}

	public boolean isTypeDayoff() {
		return getType().equalsIgnoreCase(TYPE_DAYOFF);
	}

	public boolean isTypeOrder() {
		return getType().equalsIgnoreCase(TYPE_ORDER);
	}

	public boolean isTypeNotice() {
		return getType().equalsIgnoreCase(TYPE_NOTICE);
	}

	public boolean isTypeSeal() {
		return getType().equalsIgnoreCase(TYPE_SEAL);
	}

	public boolean isTypeWork() {
		return getType().equalsIgnoreCase(TYPE_WORK);
	}
	
	public boolean isTypeAPP() {
		return getType().equalsIgnoreCase(TYPE_APP);
	}

	public boolean isOpNew() {
		return getOp().equalsIgnoreCase(OP_NEW);
	}

	public boolean isOpFinish() {
		return getOp().equalsIgnoreCase(OP_FINISH);
	}

	public boolean isOpScore() {
		return getOp().equalsIgnoreCase(OP_SCORE);
	}

	// 处理内容
	public void openPush() {

		// 没有登录 则登录登录成功登录成功后挂起的内容会被自动访问
		if (LoginInfo.curUserId < 0) {
			// There is one static slot, so a newer push that arrives while logged out replaces an
			// older parked one.
			penddingPushInfo = this;
			LoginActivity.reLogin(context);
			return;
		}

		// The first matching type wins. An unrecognised or empty type falls through every branch
		// and does nothing. An "app" push reuses the notice opener with its boardId.
		if (isTypeTask()) { // 任务
			openTaskById(context, getTaskId());
		} else if (isTypeOverwork()) { // 加班
			openOverworkById(context, getOverworkId());
		} else if (isTypeDayoff()) { // 休假
			openDayoffById(context, getDayoffId());
		} else if (isTypeOrder()) { // 工单
			openForOrder(context);
		} else if (isTypeWork()) { //工单审核
			openWorkById(context, getWorkId(), getApplyUserId());
		}else if (isTypeNotice()){ //公告
			openNoticeById(context, getBoardId());
		}else if(isTypeSeal()){ //印章审批
			openSealById(context, getSealId(),getApplyUserId());
		}else if (isTypeAPP()){ //App更新
			openNoticeById(context,getBoardId());
		}
	}

	// 通过任务ID打开任务
	public static void openTaskById(Context context, final int id) {
		// The given context cannot be used here, so the toast goes through the application
		// context.
		if (context == null) {
			Toast.makeText(PMApplication.applicationContext, "上下文为空", Toast.LENGTH_SHORT).show();
			return;
		}

		// Also catches a push whose taskid key was missing, since getValueInt returns 0 for it.
		if (id <= 0) {
			Toast.makeText(context, "任务ID为空", Toast.LENGTH_SHORT).show();
			return;
		}

		// The HUD is shown only over an Activity. Each callback repeats the same instanceof test
		// before dismissing, so a dismiss happens only where a show did.
		if (context instanceof Activity) {
			SVProgressHUD.showWithProgress(context, "加载中...", SVProgressHUD.SVProgressHUDMaskType.Black);
		}

		// 查询任务详情
		JSONObject parameter = new JSONObject();
		// The request body is {"id": id}. The success handler reads only the first row of the
		// "data" array.
		Utility.optPut(parameter, "id", id);
		HttpCommon.Task.findTask(parameter, new HttpCommon.ResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				if (context instanceof Activity) {
					SVProgressHUD.dismiss(context);
				}

				// 请求正常
				if (response.optBoolean("succ")) {
					JSONArray taskList = response.optJSONArray("data");
					if (taskList != null && taskList.length() > 0) {
						Intent intent = new Intent(context, TaskDetailActivity.class);
						
						JSONObject jsonObject = taskList.optJSONObject(0).optJSONObject("task");
						if (jsonObject == null) {
							jsonObject = new JSONObject();
						}
						// taskId is the requested id. The other extras come from the first
						// returned row's task, and they are 0 when the field is absent.
						intent.putExtra("taskId", id);
						intent.putExtra("favorite", jsonObject.optInt("favorite"));
						intent.putExtra("contract_id", jsonObject.optInt("contract_id"));
						intent.putExtra("createUserId", jsonObject.optInt("createUserId"));

						startActivity(context, intent);
					}
				}
			}

			@Override
			public void onError(int code, String msg) {
				super.onError(code, msg);
				if (context instanceof Activity) {
					SVProgressHUD.dismiss(context);
				}
				// The server's error text is shown as it is, unlike the other openers, which use
				// fixed messages.
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});

	}

	// 通过用户ID打开用户交互页面
	@SuppressWarnings("unused")
	private void openActionForUser(int taskId, int userId) {
		// The NEW_TASK flag is added up front here, so the helper's first attempt already carries
		// it. The user id goes into the "id" extra.
		if (context != null) {
			if (taskId <= 0 || userId <= 0) {
				Toast.makeText(context, "任务ID为空", Toast.LENGTH_SHORT).show();
				return;
			}

			Intent intent = new Intent(context, UserActionActivity.class);
			intent.putExtra("taskId", taskId);
			intent.putExtra("id", userId);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(context, intent);
		} else {
			Toast.makeText(context, "上下文为空", Toast.LENGTH_SHORT).show();
		}
	}

	// 通过加班ID打开加班详情
	public static void openOverworkById(final Context context, final int id) {
		if (context == null) {
			Toast.makeText(PMApplication.applicationContext, "上下文为空", Toast.LENGTH_SHORT).show();
			return;
		}

		if (id <= 0) {
			Toast.makeText(context, "加班ID为空", Toast.LENGTH_SHORT).show();
			return;
		}

		if (context instanceof Activity) {
			SVProgressHUD.showWithProgress(context, "加载中...", SVProgressHUD.SVProgressHUDMaskType.Black);
		}

		// 查询
		JSONObject parameter = new JSONObject();
		Utility.optPut(parameter, "id", id);
		HttpCommon.OverTime.findOverTimeRecords(parameter, new HttpCommon.ResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				if (context instanceof Activity) {
					SVProgressHUD.dismiss(context);
				}

				// 请求正常
				if (response.optBoolean("succ")) {
					JSONArray overworkList = response.optJSONArray("overworkList");
					if (overworkList != null && overworkList.length() > 0) {
						JSONObject rowInfo = overworkList.optJSONObject(0);

						Class<?> targetClass;

						// The target screen depends on the row's status. For example, a row with
						// status OVERTIME_STATUS_APPLIED_SUCCESS and userId 7, opened by logged-in
						// user 7, goes to OverTimeApplyConfirm; the same row opened by user 9 goes
						// to OverTimeApplyDetail. Failed and every other status go to
						// OverTimeApplyDetail.
						int status = rowInfo.optInt("status");
						switch (status) {
						case HttpCommon.OverTime.OVERTIME_STATUS_APPLIED_SUCCESS:
							// 判断是否是当前用户的审核
							if (rowInfo.optInt("userId") == Utility.getLoginInfo().getUserId()) {
								targetClass = OverTimeApplyConfirm.class;
							} else {
								targetClass = OverTimeApplyDetail.class;
							}
							break;
						case HttpCommon.OverTime.OVERTIME_STATUS_APPLIED_FAILED:
						default:
							targetClass = OverTimeApplyDetail.class;
							break;
						}

						Intent intent = new Intent(context, targetClass);
						// The whole row is passed as a JSON string under "OverTimeApplyInfo", so
						// the detail screens read their fields from that string.
						intent.putExtra("OverTimeApplyInfo", rowInfo.toString());
						startActivity(context, intent);
					} else {

						// An empty result only writes to the log; the user sees no toast.
						Log.e("openOverworkById", "no such of the over-time record match the target id :" + id);
					}
				}
			}

			@Override
			public void onError(int code, String msg) {
				super.onError(code, msg);
				if (context instanceof Activity) {
					SVProgressHUD.dismiss(context);
				}
				Toast.makeText(context, "获取加班详情失败", Toast.LENGTH_SHORT).show();
			}
		});

	}

	// 通过休假ID打开休假详情
	public static void openDayoffById(final Context context, final int id) {
		if (context == null) {
			Toast.makeText(PMApplication.applicationContext, "上下文为空", Toast.LENGTH_SHORT).show();
			return;
		}

		if (id <= 0) {
			Toast.makeText(context, "休假ID为空", Toast.LENGTH_SHORT).show();
			return;
		}

		if (context instanceof Activity) {
			SVProgressHUD.showWithProgress(context, "加载中...", SVProgressHUD.SVProgressHUDMaskType.Black);
		}

		// 查询
		JSONObject parameter = new JSONObject();
		Utility.optPut(parameter, "id", id);
		HttpCommon.DayOff.searchDayOffRecords(parameter, new HttpCommon.ResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				if (context instanceof Activity) {
					SVProgressHUD.dismiss(context);
				}

				// 请求正常
				if (response.optBoolean("succ")) {
					JSONArray askForLeaveList = response.optJSONArray("askForLeaveList");
					if (askForLeaveList != null && askForLeaveList.length() > 0) {
						JSONObject rowInfo = askForLeaveList.optJSONObject(0);

						Intent intent = new Intent(context, DayOffApplyDetail.class);
						// As with overtime, the first row is passed as a JSON string, here under
						// "DayOffApplyInfo".
						intent.putExtra("DayOffApplyInfo", rowInfo.toString());
						startActivity(context, intent);
					} else {
						Log.e("openDayoffById", "no such of the day-off record match the target id :" + id);
					}
				}
			}

			@Override
			public void onError(int code, String msg) {
				super.onError(code, msg);
				// In this opener and the work and seal openers, the toast appears before the HUD
				// is dismissed.
				Toast.makeText(context, "获取休假详情失败", Toast.LENGTH_SHORT).show();
				if (context instanceof Activity) {
					SVProgressHUD.dismiss(context);
				}
			}
		});

	}

	// 工单 打开工单列表
	public static void openForOrder(final Context context) {
		if (context == null) {
			Toast.makeText(PMApplication.applicationContext, "上下文为空", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(context, WorkListActivity2.class);
		// With SINGLE_TOP plus CLEAR_TOP, an existing WorkListActivity2 in the task has the
		// activities above it removed and receives the intent itself, rather than a second copy
		// being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(context, intent);
	}

	public static void openWorkById(final Context context,final int id, final int applyUserId){
		if (context == null) {
			Toast.makeText(PMApplication.applicationContext, "上下文为空", Toast.LENGTH_SHORT).show();
			return;
		}

		if (id <= 0) {
			Toast.makeText(context, "工单ID为空", Toast.LENGTH_SHORT).show();
			return;
		}

		if (context instanceof Activity) {
			SVProgressHUD.showWithProgress(context, "加载中...", SVProgressHUD.SVProgressHUDMaskType.Black);
		}

		// 查询
		HttpCommon.Action.findAction(id, new HttpCommon.ResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				if (context instanceof Activity) {
					SVProgressHUD.dismiss(context);
				}

				// 请求正常
				if (response.optBoolean("succ")) {
					JSONArray actionList = response.optJSONArray("actionList");
					if (actionList != null && actionList.length() > 0) {
						JSONObject rowInfo = actionList.optJSONObject(0);

						Intent intent = new Intent(context, AddEditWorkActivity2.class);
						// The screen opens in edit mode with the first action row passed as
						// "jsonString".
						intent.putExtra("isEdit", true);
						intent.putExtra("jsonString", rowInfo.toString());
						startActivity(context, intent);
					} else {
						// Unlike the overtime and day-off openers, an empty result here also shows
						// the failure toast.
						Toast.makeText(context, "获取工单详情失败", Toast.LENGTH_SHORT).show();
						Log.e("openWorkById", "no such of the day-off record match the target id :" + id);
					}
				}
			}

			@Override
			public void onError(int code, String msg) {
				super.onError(code, msg);
				Toast.makeText(context, "获取工单详情失败", Toast.LENGTH_SHORT).show();
				if (context instanceof Activity) {
					SVProgressHUD.dismiss(context);
				}
			}
		});
	}

	//打开公告
	public static void openNoticeById(Context context ,int id){
		if (context == null) {
			Toast.makeText(PMApplication.applicationContext, "上下文为空", Toast.LENGTH_SHORT).show();
			return;
		}

		if (id <= 0) {
			Toast.makeText(context, "公告ID为空", Toast.LENGTH_SHORT).show();
			return;
		}
		//公告和App更新,用同一页面展示,通过boardID区分
		Intent intent = new Intent(context, WebActivity.class);
		// Notices and app updates share this screen and are told apart only by boardId. The title
		// extra is the same for both.
		intent.putExtra("boardId", id);
		intent.putExtra("title", "公告");
		startActivity(context, intent);
	}

	//打开印章审批详情
	public static void openSealById(Context context ,int sealId,int applyUserId){
		if(context == null){
			Toast.makeText(PMApplication.applicationContext, "上下文为空", Toast.LENGTH_SHORT).show();
			return;
		}

		if(sealId <= 0){
			Toast.makeText(context, "审批ID为空", Toast.LENGTH_SHORT).show();
			return;
		}

		if (context instanceof Activity) {
			SVProgressHUD.showWithProgress(context, "加载中...", SVProgressHUD.SVProgressHUDMaskType.Black);
		}

		JSONObject parameter = new JSONObject();
		// The seal query uses the key "sealId", not "id", and expects an object reply under "data"
		// rather than a list.
		Utility.optPut(parameter, "sealId", sealId);
		HttpCommon.Seal.getSealApplicationFlows(parameter, new HttpCommon.ResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				if (context instanceof Activity) {
					SVProgressHUD.dismiss(context);
				}

				// 请求正常
				if (response.optBoolean("succ")) {
					JSONObject data = response.optJSONObject("data");

					if (data != null) {
						JSONObject seal = data.optJSONObject("seal");

						// A reply that has data but no "seal" object gets the toast saying the
						// approval has moved on. If data itself is missing, the case is only
						// logged.
						if(seal != null){
							Intent intent = new Intent(context, SealDetailActivity.class);
							intent.putExtra("data", seal.toString());

							startActivity(context, intent);
						}else{
							Toast.makeText(context, "审批已流转", Toast.LENGTH_SHORT).show();
						}
						
					} else {
						Log.e("openSealById", "no such of the day-off record match the target id :" + sealId);
					}
				}
			}

			@Override
			public void onError(int code, String msg) {
				super.onError(code, msg);
				Toast.makeText(context, "获取审批详情失败", Toast.LENGTH_SHORT).show();
				if (context instanceof Activity) {
					SVProgressHUD.dismiss(context);
				}
			}
		});
	}

	// 非Activity上下文启动失败时，加上NEW_TASK标志重试
	private static void startActivity(Context context, Intent intent) {
		try {
			// An Activity context launches on the first try. If the launch throws, NEW_TASK is
			// added to the caller's intent, where it stays, and a second failure propagates to the
			// caller.
			context.startActivity(intent);
		} catch (Exception e) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

}
