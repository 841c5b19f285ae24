/*
 * Handles the broadcast fired when a push notification is tapped. If both the app and the main
 * screen are loaded, it opens the carried page bundle directly; otherwise it routes the bundle
 * through LoadingActivity. In every case it then reports the click to Umeng's UTrack.
 */
package com.baidu.tewanyouxi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.tewanyouxi.lib.utils.LogUtils;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class NavigationReceiver extends BroadcastReceiver {
	public static final String ACTION_NAVIGATION = "cn.bd.magicbox.intent.navigation";
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_NAVIGATION.equals(action)) {
			Bundle bundle =	intent.getBundleExtra(ActivityNavigator.BUNDLE);
			// Only the case where both app and main screen are loaded opens the page directly.
			// Either other case goes through LoadingActivity, so the main screen comes up first.
			if (ActivityNavigator.appIsLoaded(context)) {
				LogUtils.print_e(NavigationReceiver.class, "appIsLoaded  bundle:"+bundle);
				if (AppContext.isMainLoaded()) {
					LogUtils.print_e(NavigationReceiver.class, "mainLoaded  bundle:"+bundle);
					ActivityNavigator.unwrapStartActivity(context, bundle);
				}else {
					LogUtils.print_e(NavigationReceiver.class, "unMainLoaded  bundle:"+bundle);
					loadLoadingActivity(context, bundle);
				}
			}else {
				LogUtils.print_e(NavigationReceiver.class, "unAppIsLoaded  bundle:"+bundle);
				loadLoadingActivity(context, bundle);
			}
			// Runs after navigation whichever branch was taken. A missing or malformed message
			// extra only prints a stack trace and skips tracking.
			doUmengMessage(context, intent);
		}
	}
	
	private void doUmengMessage(Context context,Intent intent){
		try {
			String message = intent.getStringExtra(ActivityNavigator.MESSAGE);
			LogUtils.i(UmengPushIntentService.class.getSimpleName(),"doUmengMessage:"+message);
			UMessage msg = new UMessage(new JSONObject(message));
			
			UTrack.getInstance(context).trackMsgClick(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void loadLoadingActivity(Context context, Bundle bundle) {
		Intent loadingIntent = new Intent();
		loadingIntent.setClass(context, LoadingActivity.class);
		loadingIntent.putExtra(ActivityNavigator.BUNDLE, bundle);
		// NEW_TASK is needed to start an activity from a receiver's non-activity context.
		// CLEAR_TOP with SINGLE_TOP reuses an existing LoadingActivity at the top instead of
		// stacking another.
		loadingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(loadingIntent);
	}
}
