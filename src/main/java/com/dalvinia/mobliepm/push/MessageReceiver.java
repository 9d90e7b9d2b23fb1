/*
 * Handles callbacks from the Tencent XG push SDK for notifications, pass-through messages and
 * register, unregister and tag operations. When a notification is shown, its fields are copied
 * into an XGNotification, stamped with the receive time, stored through NotificationService, and
 * then two broadcasts go out. When a notification is clicked, its custom-content JSON is wrapped
 * in a PushInfo, whose openPush picks and opens the matching screen. The remaining callbacks build
 * a result text, log it under LogTag and hand it to show.
 */
package com.dalvinia.mobliepm.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.dalvinia.mobliepm.view.app.PMApplication;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {
	public static final String LogTag = "TPushReceiver";
	public static final String NOTIFY_PUSH_RECIVER="NOTIFY_PUSH_RECIVER_";
	/**
	 * One Intent instance is reused and resent for every shown notification. It carries no extras,
	 * so listeners learn only that the stored notification list has changed.
	 */
	private Intent intent = new Intent("com.dalvinia.mobliepm.UPDATE_PUSH");

	// 不显示任何提示
	private void show(Context context, String text) {
	}

	// 通知展示
    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult notifiShowedRlt) {
        // Both SDK arguments are checked before any field is read. If either is null, nothing is
        // saved or broadcast.
        if (context == null || notifiShowedRlt == null) {
            return;
        }
        XGNotification notific = new XGNotification();
        notific.setMsg_id(notifiShowedRlt.getMsgId());
        notific.setTitle(notifiShowedRlt.getTitle());
        notific.setContent(notifiShowedRlt.getContent());
        notific.setNotificationActionType(notifiShowedRlt.getNotificationActionType());
        notific.setActivity(notifiShowedRlt.getActivity());
        notific.setCustomContent(notifiShowedRlt.getCustomContent());
        // 收到通知时间
        notific.setUpdate_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));
        // The record is stored before either broadcast is sent, so storing comes first for any
        // listener that reacts to these broadcasts.
        NotificationService.getInstance(context).save(notific);
        // The reused update intent goes out through the callback's own context.
        context.sendBroadcast(intent);
        show(context, "您有1条新消息, " + "通知被展示 ， " + notifiShowedRlt.toString());
        // The action string is used exactly as declared, trailing underscore included. The raw
        // custom-content JSON string travels as the "data" extra and is sent through the
        // application context rather than the callback context.
        Intent mIntent = new Intent(NOTIFY_PUSH_RECIVER);
        mIntent.putExtra("data", notifiShowedRlt.getCustomContent());
        PMApplication.getContextObject().sendBroadcast(mIntent);
    }
	
	// 反注册的回调
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		// Each SDK status callback follows the same pattern: errorCode 0 means success, and any
		// other value is appended to the failure text.
		String text = "";
		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		Log.d(LogTag, text);
		show(context, text);
	}

	// 设置标签的回调
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		Log.d(LogTag, text);
		show(context, text);

	}

	// 删除标签的回调
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		Log.d(LogTag, text);
		show(context, text);

	}

	// 通知点击回调 actionType=2为该消息被清除，actionType=0为该消息被点击
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// Action types are compared against long literals. Only 0 (clicked) and 2 (cleared) set
		// the text; any other value leaves it empty but still logs it.
		if (message.getActionType() == 0L) {
			// 通知在通知栏被点击，按推送参数打开对应页面
			text = "通知被打开 :" + message;
			
			String customContent = message.getCustomContent();
			// Null or empty custom content gives no page to route to, so the user gets a toast
			// instead of a silent no-op.
			if (customContent != null && customContent.length() != 0) {
				try {
		            JSONObject obj = new JSONObject(customContent);
		         					
					// The PushInfo keeps this receiver context. If the user is logged out,
					// openPush parks the push and opens it only after login.
					PushInfo pushInfo = new PushInfo(context, obj);
					pushInfo.openPush();
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure prints the stack trace and shows a toast; no page is opened.
					Toast.makeText(context, "消息参数解析错误", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(context, "无法获取消息参数", Toast.LENGTH_SHORT).show();
			}
	
		} else if (message.getActionType() == 2L) {
			// 通知被清除
			text = "通知被清除 :" + message;
		}
		show(context, "广播接收到通知被点击:" + message.toString());
		Log.d(LogTag, text);
		show(context, text);

	}

	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			// The text embeds the register result through its toString.
			text = message + "注册成功";
			// 在这里拿token
			message.getToken();
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
		Log.d(LogTag, text);
		show(context, text);
	}

	// 消息透传
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		String text = "收到消息:" + message.toString();
		// 获取自定义key-value
		String customContent = message.getCustomContent();
		// Only the custom "key" field is read from a pass-through message, and it is only logged.
		// A malformed JSON payload is printed and otherwise ignored.
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				// 自定义的key
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
					Log.d(LogTag, "get custom value:" + value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.d(LogTag, text);
		show(context, text);
	}

}
