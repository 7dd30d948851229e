/*
 * Holds one shared SDK object that an app initializes with its Application, then uses to read
 * device and package details, track battery level and drive a local push service. initApplication
 * must run first: it builds the MeldelixPackage and MeldelixDevice and stores the application,
 * which onCreate, the push methods and the device getters all use. Local push works through a
 * shared preferences file that saveLocalPush writes and MeldelixPushReceiver reads in
 * onStartCommand, so each push call rewrites the file and then starts the service to reload it.
 * onCreate registers a BatteryReceiver that writes batteryPercent, and onDestroy unregisters it.
 */
package com.meldelix.basic.core;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.meldelix.basic.model.MeldelixDevice;
import com.meldelix.basic.model.MeldelixPackage;
import com.meldelix.basic.model.MeldelixPushReceiver;

// 操作类
public class BasicSDK {
	/**
	 * 电池电量
	 */
	float batteryPercent = 1f;
	/**
	 * 电量接受广播
	 */
	private BroadcastReceiver batteryReceiver;
	/**
	 * 设备
	 */
	private MeldelixDevice meldelixDevice;

	/**
	 * 当前程序
	 */
	private MeldelixPackage meldelixPackage;

	/**
	 * 实例
	 */
	private static BasicSDK instance = new BasicSDK();

	/**
	 * 屏幕方向
	 */
	public static int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

	/**
	 * 当前Application
	 */
	private Application application;

	/**
	 * 单例
	 */
	private BasicSDK() {
	}
	
	// 保存本地推送的时间、标题和内容，供推送服务读取
	private void saveLocalPush(long time,String message)
	{
		// MODE_MULTI_PROCESS lets the service see the values even from another process; the file
		// name and keys must match those read in MeldelixPushReceiver.onStartCommand.
		SharedPreferences push = application.getSharedPreferences("BasicSDKPushService",Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor efit = push.edit();
		efit.putLong("timestamp", time);
		// The title is the app label, so meldelixPackage must already exist, which initApplication
		// ensures.
		efit.putString("title", meldelixPackage.getAppName());
		efit.putString("message", message);
		// commit writes synchronously, so the values are stored before the caller starts the
		// service that reads them.
		efit.commit();
	}

	/**
	 * 实例
	 * 
	 * @return
	 */
	public static BasicSDK getInstance() {
		return instance;
	}

	/**
	 * 
	 * 方法描述: 取消本地推送
	 */
	public void cancelLocalPush() {
		if (application == null) {
			SdkLogger.error("set local push cancel failed");
		} else {
			// A timestamp of 0 disables the push: LocalPushReceiver ignores ticks while pushTime
			// is 0, and starting the service makes it reload that zero.
			saveLocalPush(0, "");
			application.startService(new Intent(application,MeldelixPushReceiver.class));
		}

	}

	/**
	 * 
	 * 方法描述: 卸载本地推送
	 */
	public void destoryLocalPush() {
		if (application == null) {
			SdkLogger.error("set local push cancel failed");
		} else {
			Intent service = new Intent(application,MeldelixPushReceiver.class);
			// Stopping the service runs its onDestroy, which unregisters the minute-tick receiver,
			// so nothing fires until setLocalPush starts it again.
			application.stopService(service);
		}

	}

	/**
	 * 
	 * 方法描述: 获取电池电量
	 * @return float 返回类型
	 */
	public float getBatteryPercent() {
		// The value is a fraction from 0 to 1, for example 0.57 for 57 percent, and stays 1 until
		// the first battery broadcast arrives.
		return batteryPercent;
	}

	/**
	 * 获取设备数据
	 * 
	 * @param key
	 * @return
	 */
	public String getDataFromDevice(String key) {
		return "";
	}

	/**
	 * 获取设备数据
	 * 
	 * @param key
	 * @return
	 */
	public String getDataFromDevice(String key, boolean isGlobal) {
		return "";
	}

	/**
	 * 获取设备ID
	 * 
	 * @return
	 */
	public String getDeviceID() {
		// Requires initApplication to have run first, since meldelixDevice is only created there.
		return meldelixDevice.getDeviceID();
	}

	/**
	 * 获取设备信息
	 */
	public String getDeviceInfo() {
		return meldelixDevice.getDeviceDetail();

	}

	/**
	 * 获取设备对象
	 * 
	 * @return
	 */
	public MeldelixDevice getMeldelixDevice() {
		return meldelixDevice;
	}

	/**
	 * 获取程序对象
	 * 
	 * @return
	 */
	public MeldelixPackage getMeldelixPackage() {
		return meldelixPackage;
	}

	/**
	 * 获取网络状态
	 * 
	 * @return
	 */
	public String getNetworkStatus() {
		// Turns the connection flag into the string "1" when connected and "0" otherwise.
		return meldelixDevice.getNetworkStatus() == true ? "1" : "0";
	}

	/**
	 * 初始化
	 */
	public void initApplication(Application app) {
		// The null checks keep the first package and device objects if initApplication is called
		// again.
		if (meldelixPackage == null) {
			meldelixPackage = new MeldelixPackage(app);
		}
		if (meldelixDevice == null) {
			meldelixDevice = new MeldelixDevice(app);
		}

		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		// A screen wider than tall, such as 1920x1080, switches orientation to sensor landscape;
		// otherwise it keeps the portrait default.
		if (dm.widthPixels > dm.heightPixels) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
		}
		application = app;
	}

	/**
	 * 
	 * 方法描述: 打开指定URL
	 * @param activity 当前activity 类型
	 * @param url   需要打开的网址 类型
	 * @param type 打开方式，2为交给系统浏览器打开
	 */
	public void loadUrl(Activity activity, String url, final int type) {
		if (url == null || "".equals(url)) {
			SdkLogger.error("url is empty");
		} else {
			// Type 2 hands the URL to whatever app handles ACTION_VIEW; every other type runs
			// LoadUrlRunnable on the activity's UI thread.
			if (type == 2) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(intent);
			} else {
				activity.runOnUiThread(new LoadUrlRunnable(this, type, activity, url));
			}
		}
	}

	/**
	 * 操作创建函数
	 * 
	 * @param savedInstanceState
	 */
	public void onCreate(Bundle savedInstanceState) {
		// Registers on the stored application, so initApplication must be called before onCreate.
		batteryReceiver = new BatteryReceiver(this); // 创建接收器
		IntentFilter batteryFilter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);// 创建过滤器
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
		// right after registering.
		application.registerReceiver(batteryReceiver, batteryFilter);// 注册接收器并设置过滤器
	}

	/**
	 * 操作销毁函数
	 */
	public void onDestroy() {

		// The try guards against unregisterReceiver throwing; clearing batteryReceiver makes a
		// second call do nothing.
		try {
			if (batteryReceiver != null) {
				application.unregisterReceiver(batteryReceiver);
				batteryReceiver = null;
			}

		} catch (Exception e) {
			SdkLogger.error("unregisterReceiver error");
		}

	}

	/**
	 * 保存数据到设备中
	 * 
	 * @param key
	 * @param value
	 */
	public void saveDataInDevice(String key, String value) {

	}

	/**
	 * 保存数据到设备中
	 * 
	 * @param key
	 * @param value
	 */
	public void saveDataInDevice(String key, String value, boolean isGlobal) {
	}

	public void setLocalPush(long time, String message) {

		// A null message is rejected, but a time of 0 is accepted and behaves like
		// cancelLocalPush.
		if (application == null || message == null) {
			SdkLogger.error("set local push failed");
		} else {
			Intent service = new Intent(application,MeldelixPushReceiver.class);
			// Preferences are saved before startService so onStartCommand reads the new time and
			// message.
			saveLocalPush(time, message);
			application.startService(service);
		}

	}
}
