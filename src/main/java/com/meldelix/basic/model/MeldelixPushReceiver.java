/*
 * Background service that keeps a minute-tick receiver registered while it runs and holds the
 * pending push time, title and message in static fields. BasicSDK writes those values to shared
 * preferences and starts the service; onStartCommand reloads them on every start, and
 * LocalPushReceiver reads them to decide when to notify. Stopping the service unregisters the
 * receiver.
 */
package com.meldelix.basic.model;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.meldelix.basic.core.SdkLogger;

/**
 * 类描述： 推送服务
 */
public class MeldelixPushReceiver extends Service {

	/**
	 * 广播接收器
	 */
	private static LocalPushReceiver receiver;

	/**
	 * 推送时间
	 */
	static long pushTime = 0;

	/**
	 * 推送标题
	 */
	static String pushTitle = "";

	/**
	 * 推送内容
	 */
	static String pushMessage = "";

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so the service can only be started.
		return null;
	}

	/*
	 * 方法描述： 服务创建时，注册每分钟一次的时间广播
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new LocalPushReceiver(this);
		// ACTION_TIME_TICK reaches only receivers registered in code, so ticks arrive only while
		// this service stays alive.
		registerReceiver(receiver,
				new IntentFilter(Intent.ACTION_TIME_TICK));
		SdkLogger.info("推送服务启动了");
	}

	/*
	 * 方法描述： 服务停止时
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		SdkLogger.info("推送服务被Destory了");
	}

	/*
	 * 方法描述： 开始服务时，读取保存的推送信息
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SharedPreferences push = getSharedPreferences(
				"BasicSDKPushService", MODE_MULTI_PROCESS);
		// Defaults of 0 and "" mean a missing file leaves no pending push.
		pushTime = push.getLong("timestamp", 0);
		pushMessage = push.getString("message", "");
		pushTitle = push.getString("title", "");
		// START_STICKY asks the system to recreate the service after it is killed; the intent
		// argument is not used here.
		return START_STICKY;
	}

}
