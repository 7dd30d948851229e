/*
 * Receives battery broadcasts for BasicSDK and stores the charge as a fraction in its
 * batteryPercent field.
 */
package com.meldelix.basic.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 
 * 类描述： 电量接受类
 */
class BatteryReceiver extends BroadcastReceiver {
	/**
	 * The basic sdk
	 */
	final BasicSDK sdk;

	/**
	 * 
	 * 方法描述： 构造函数
	 * @param sdk The sdk 类型
	 */
	BatteryReceiver(BasicSDK sdk) {
		this.sdk = sdk;
	}

	/**
	 * 方法描述： 接受电量广播，计算电量百分比
	 * @param context The context 类型
	 * @param intent The intent 类型
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra("level", 0);
		int scale = intent.getIntExtra("scale", 100);
		// A scale of 0 is skipped to avoid dividing by zero, keeping the last value.
		if (scale != 0) {
			// Integer division truncates first: level 2 with scale 3 gives 66, which the next line
			// turns into 0.66.
			sdk.batteryPercent = level * 100 / scale;
			sdk.batteryPercent = sdk.batteryPercent / 100;

		}
	}
}
