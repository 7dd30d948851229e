/*
 * Listens to the once-a-minute time tick for MeldelixPushReceiver and posts one notification when
 * the current time comes within 60 seconds of the pending push time. The time, title and message
 * come from the service's static fields, which its onStartCommand loads from shared preferences.
 * After showing, the time is set back to 0 so the notification fires once, and tapping it opens
 * the app's launcher activity.
 */
package com.meldelix.basic.model;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.meldelix.basic.core.SdkLogger;

/**
 * 
 * 类描述：本地推送
 */
class LocalPushReceiver extends BroadcastReceiver {

	/**
	 * 服务
	 */
	final MeldelixPushReceiver service;
	/**
	 * 内容
	 */
	private Context context;

	/**
	 * 
	 * 方法描述： 构造函数
	 * 
	 * @param service
	 *            The service 类型
	 */
	LocalPushReceiver(MeldelixPushReceiver service) {
		this.service = service;
	}

	/**
	 * 
	 * 方法描述： 显示Notification
	 */
	@SuppressLint("NewApi")
	private void showNotification() {
		NotificationManager myManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent myIntent = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		// FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent for the launch intent
		// and updates its extras.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, myIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// At HONEYCOMB and below no notification is posted at all.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			Notification notification = new Notification.Builder(context)
					.setContentTitle(MeldelixPushReceiver.pushTitle).setContentIntent(pIntent)
					.setContentText(MeldelixPushReceiver.pushMessage)
					.setSmallIcon(getNotificationIcon()).getNotification();
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			// The fixed id 1 means a new push replaces any earlier one still on screen.
			myManager.notify(1, notification);

		}

	}

	/**
	 * 
	 * 方法描述： 获取通知icon
	 * 
	 * @return int 返回类型
	 */
	private int getNotificationIcon() {
		int iconID = context.getResources().getIdentifier("icon", "drawable",
				context.getPackageName());
		// Falls back from the drawable "icon" to "ic_launcher"; if neither exists the id stays 0.
		if (iconID == 0) {
			iconID = context.getResources().getIdentifier("ic_launcher",
					"drawable", context.getPackageName());
		}
		return iconID;
	}

	/**
	 * 
	 * 方法描述： 接受广播，到达设定时间时显示通知
	 * 
	 * @param context
	 *            The context 类型
	 * @param intent
	 *            The intent 类型
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// A pushTime of 0 means nothing is pending, so ticks are ignored.
		if (MeldelixPushReceiver.pushTime != 0) {
			this.context = context;
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_TIME_TICK)) {
				long now = System.currentTimeMillis();
				SdkLogger.info("当前时间：" + now + " 设定时间："
						+ MeldelixPushReceiver.pushTime + " 插值："
						+ Math.abs(MeldelixPushReceiver.pushTime - now) / 1000);
				// The window spans both sides: for a push at 12:00:00, a tick at 11:59:30 or
				// 12:00:45 differs by 30 or 45 whole seconds, at most 60, so it shows; ticks a
				// minute apart make one land inside.
				if ((Math.abs(MeldelixPushReceiver.pushTime - now) / 1000) <= 60) {
					showNotification();
					// Clearing the time stops a later tick inside the same window from showing it
					// again.
					MeldelixPushReceiver.pushTime = 0;
				}

			}
		}

	}
}
