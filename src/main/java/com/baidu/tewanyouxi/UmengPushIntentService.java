/*
 * Turns each incoming Umeng push into a local notification. onMessage parses the raw body JSON
 * into a UMessage, and createMessageNotify builds the notification with two broadcasts: a tap
 * broadcast to NavigationReceiver carrying the page bundle chosen by createIntent, and a dismiss
 * broadcast to NotificationReceiver. Both broadcasts carry the raw JSON so each receiver can
 * rebuild the UMessage for tracking. The hash of the message id keys the notification and both
 * pending intents.
 */
package com.baidu.tewanyouxi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.baidu.tewanyouxi.lib.utils.LogUtils;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import java.util.Map;

import org.json.JSONObject;

public class UmengPushIntentService extends UmengBaseIntentService {
	private static final String TAG = UmengPushIntentService.class
			.getSimpleName();

	@Override
	protected void onMessage(Context context, Intent intent) {
		// The base service handles the message first; the local notification is added afterwards.
		super.onMessage(context, intent);
		try {
			String message = intent.getStringExtra("body");
			LogUtils.i(TAG, "message=" + message);
			UMessage msg = new UMessage(new JSONObject(message));
			createMessageNotify(context, msg, message);
		} catch (Exception e) {
			// Parse or build failures are only logged, so a bad payload shows no notification.
			LogUtils.i(TAG, e.getMessage());
		}
	}

	private void createMessageNotify(Context context, UMessage msg,
			String message) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setAutoCancel(true);
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setContentTitle(msg.title);
		builder.setContentText(msg.text);
		builder.setTicker(msg.ticker);

		Intent intent = createIntent(context, msg);
		intent.putExtra(ActivityNavigator.MESSAGE, message);
		// Reusing the same msg_id replaces the earlier notification, and FLAG_CANCEL_CURRENT
		// installs the new extras in place of stale ones. The tap and delete intents share this
		// request code without clashing because their actions differ.
		int mid = msg.msg_id.hashCode();
		PendingIntent pi = PendingIntent.getBroadcast(context, mid, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		builder.setContentIntent(pi);
		// Dismissing the notification reaches NotificationReceiver with the same raw JSON.
		Intent deleteIntent = new Intent(NotificationReceiver.ACTION_NOTIFICATION);
		deleteIntent.putExtra(ActivityNavigator.MESSAGE, message);
		builder.setDeleteIntent(PendingIntent.getBroadcast(context, mid, deleteIntent,
				PendingIntent.FLAG_CANCEL_CURRENT));

		// All three enabled gives DEFAULT_ALL and exactly one gives that single flag. Two enabled
		// reach the else branch, which ORs them; none enabled asks for no defaults.
		if (msg.play_sound && msg.play_vibrate && msg.play_lights) {
			builder.setDefaults(Notification.DEFAULT_ALL);
		} else if (msg.play_sound && !msg.play_vibrate && !msg.play_lights) {
			builder.setDefaults(Notification.DEFAULT_SOUND);
		} else if (msg.play_vibrate && !msg.play_sound && !msg.play_lights) {
			builder.setDefaults(Notification.DEFAULT_VIBRATE);
		} else if (msg.play_lights && !msg.play_sound && !msg.play_vibrate) {
			builder.setDefaults(Notification.DEFAULT_LIGHTS);
		} else {
			// setDefaults replaces the previous value, so combine the flags
			int defaults = 0;
			if (msg.play_sound) {
				defaults |= Notification.DEFAULT_SOUND;
			}
			if (msg.play_vibrate) {
				defaults |= Notification.DEFAULT_VIBRATE;
			}
			if (msg.play_lights) {
				defaults |= Notification.DEFAULT_LIGHTS;
			}
			builder.setDefaults(defaults);
		}

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(mid, builder.build());
	}

	/**
	 * Only pushtype "1" with a non-null weburl opens a web page. No extras, another pushtype or a
	 * missing weburl all fall back to the main bundle; e.g. pushtype "2" opens the main screen.
	 */
	private Intent createIntent(Context context, UMessage msg) {
		Map<String, String> map = msg.extra;
		if (map != null) {
			String pushtype = map.get("pushtype");
			if ("1".equals(pushtype)) {
				String weburl = map.get("weburl");
				String type = map.get("type");
				if (weburl != null) {
					return buildWebViewIntent(msg.title, weburl, type);
				}
			}
		}
		return buildMainIntent();
	}

	/**
	 * The intent names only the ACTION_NAVIGATION action, with no component, so delivery relies on
	 * a receiver registered for that action.
	 */
	private Intent buildBaseIntent(Bundle bundle) {
		Intent intent = new Intent();
		intent.setAction(NavigationReceiver.ACTION_NAVIGATION);
		intent.putExtra(ActivityNavigator.BUNDLE, bundle);
		LogUtils.i(TAG, "bundle=" + bundle);
		return intent;
	}

	private Intent buildMainIntent() {
		return buildBaseIntent(ActivityNavigator.buildMainBundle());
	}

	private Intent buildWebViewIntent(String title, String url, String type) {
		return buildBaseIntent(ActivityNavigator.buildWebViewBundle(title, url,
				type));
	}
}
