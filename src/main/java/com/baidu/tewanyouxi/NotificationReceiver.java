/*
 * Receives the delete broadcast that UmengPushIntentService attaches to each notification, and
 * reports the dismissal to Umeng's UTrack using the raw message JSON from the MESSAGE extra.
 */
package com.baidu.tewanyouxi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.tewanyouxi.lib.utils.LogUtils;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class NotificationReceiver extends BroadcastReceiver {

	public static final String ACTION_NOTIFICATION = "cn.bd.magicbox.intent.notification";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_NOTIFICATION.equals(action)) {
			doUmengMessage(context, intent);
		}
	}

	private void doUmengMessage(Context context, Intent intent) {
		try {
			String message = intent.getStringExtra(ActivityNavigator.MESSAGE);
			LogUtils.i(NotificationReceiver.class.getSimpleName(), "doUmengMessage:" + message);
			// A missing extra or invalid JSON makes the JSONObject constructor throw. The catch
			// only prints the trace, so nothing is tracked.
			UMessage msg = new UMessage(new JSONObject(message));

			UTrack.getInstance(context).trackMsgDismissed(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
