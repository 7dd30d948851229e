/*
 * Reads the running app's package name, version name and code, label and MST_CPS_SOURCE meta-data
 * once in the constructor and returns them through getters; setCpsSource can later replace the
 * meta-data value. If the package lookup fails, only the package name is set and the other fields
 * keep their defaults of null or 0.
 */
package com.meldelix.basic.model;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.meldelix.basic.core.SdkLogger;

/**
 * 类描述： 用于获取Package信息
 */
public class MeldelixPackage {
	/**
	 * 包名
	 */
	private String packageName;
	/**
	 * 版本名
	 */
	private String versionName;
	/**
	 * 应用程序信息
	 */
	private ApplicationInfo appInfo;
	/**
	 * 包版本号
	 */
	private int versionCode;
	/**
	 * 程序名
	 */
	private String appName;
	/**
	 * CPS来源
	 */
	private String cpsSource;
	

	/**
	 * 方法描述： 获取包信息
	 */
	public MeldelixPackage(Application app) {
		packageName = app.getPackageName();

		PackageManager packageManager = app.getPackageManager();

		try {
			// GET_CONFIGURATIONS is passed, but only the version and label fields are read from
			// the result.
			PackageInfo packInfo = packageManager.getPackageInfo(packageName,
					PackageManager.GET_CONFIGURATIONS);
			versionName = packInfo.versionName;
			versionCode = packInfo.versionCode;
			// loadLabel resolves the app label to text; BasicSDK uses this name as the local push
			// title.
			appName = (String) packInfo.applicationInfo
					.loadLabel(packageManager);
			// A second lookup with GET_META_DATA is needed because metaData is only filled when
			// that flag is requested.
			appInfo = packageManager.getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				// cpsSource stays null when the manifest has no meta-data or lacks the key, and
				// getString also gives null for a non-string value.
				cpsSource = appInfo.metaData.getString("MST_CPS_SOURCE");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			 SdkLogger.error("get package info error");
		}
	}

	/**
	 * 方法描述： 获取appInfo
	 * 
	 * @return ApplicationInfo 返回类型
	 */
	public ApplicationInfo getAppInfo() {
		return appInfo;
	}

	/**
	 * 
	 * 方法描述： 获取应用程序名
	 * 
	 * @return String 返回类型
	 */
	public String getAppName() {
		return appName;
	}

	/**
	 * 
	 * 方法描述： 获取CPS
	 * 
	 * @return String 返回类型
	 */
	public String getCpsSource() {
		return cpsSource;
	}

	/**
	 * 
	 * 方法描述： 获取包名
	 * 
	 * @return String 返回类型
	 */
	public String getPackageName() {
		return packageName;
	}

	/**
	 * 
	 * 方法描述： 获取版本号
	 * 
	 * @return int 返回类型
	 */
	public int getVersionCode() {
		return versionCode;
	}

	/**
	 * 
	 * 方法描述： 获取版本名
	 * 
	 * @return String 返回类型
	 */
	public String getVersionText() {
		return versionName;
	}
	
	/**
	 * 
	 * 方法描述： 设置CPS
	 * @param source	CPS类型
	 */
	public void setCpsSource(String source)
	{
		cpsSource = source;
	}

}
