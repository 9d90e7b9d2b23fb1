/*
 * Broadcast receiver whose onReceive does nothing, so any intent delivered to it is ignored.
 */
package com.dalvinia.mobliepm.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class LoginOut extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
