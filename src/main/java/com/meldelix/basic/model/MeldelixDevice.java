/*
 * Gathers device facts for BasicSDK, such as identifiers, network type, root markers, total memory
 * and free storage, returned singly or bundled by getDeviceDetail into a JSON string. The
 * constructor fetches system services from a context into static fields that the static helpers
 * read, so a newer instance replaces the services for all callers. Most helpers catch errors and
 * fall back to an empty string or a default, so getDeviceDetail still returns JSON when one fact
 * cannot be read.
 */
package com.meldelix.basic.model;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类描述： 设备
 */
public class MeldelixDevice {
	/**
	 * 电话服务
	 */
	private static TelephonyManager telephonyManager;
	/**
	 * 网络连接服务
	 */
	private static ConnectivityManager connectivityManager;
	/**
	 * WiFi服务
	 */
	private static WifiManager wifiManager;
	/**
	 * 程序管理器
	 */
	private static ActivityManager activityManager;
	/**
	 * 设置管理器
	 */
	private static ContentResolver contentResolver;

	/**
	 * 方法描述： 构造函数
	 * 
	 * @param context
	 *            The context 返回类型
	 */
	public MeldelixDevice(Context context) {

		// These fields are static, so every MeldelixDevice uses the services of the most recently
		// constructed instance.
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		contentResolver = context.getContentResolver();
	}

	/**
	 * 
	 * 方法描述： 获取内存总大小
	 * 
	 * @return long 返回类型
	 */
	private static long readTotalMemory(ActivityManager activityManager) {
		String memTotalMemroy = null;
		String memInfoPath = "/proc/meminfo";
		BufferedReader bufferedReader = null;
		// Only the first line of /proc/meminfo is read, which holds the MemTotal entry.
		try {
			// MemTotal: 755136 kB 从这里分析手机内存

			bufferedReader = new BufferedReader(new FileReader(memInfoPath),
					8);
			String firstLine = bufferedReader.readLine();// 第一行为 MemTotal: 755136 kB
			if (firstLine != null) {
				memTotalMemroy = firstLine; // MemTotal: 755136 kB 的字符串
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// The number is cut between the colon and the first 'k': "MemTotal: 755136 kB" gives
		// "755136", returned as kB.
		int begin = memTotalMemroy.indexOf(':');
		int end = memTotalMemroy.indexOf('k');
		memTotalMemroy = memTotalMemroy.substring(begin + 1, end).trim(); // 取 begin+1 到 end 之间的数字并去除两边空格

		return Integer.parseInt(memTotalMemroy);// 将字符串转换成int型的数据，单位kB
	}

	/**
	 * 
	 * 方法描述： 获取device ID
	 * 
	 * @param contentResolver
	 *            The content resolver 类型
	 * @return String 返回类型
	 */
	private static String getAndroidId(ContentResolver contentResolver) {

		// The ANDROID_ID secure setting serves as the device id for both getDeviceDetail and
		// getDeviceID.
		return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
	}

	/**
	 * 
	 * 方法描述： 获取网络类型
	 * 
	 * @param connectivityManager
	 *            The connectivity manager 类型
	 * @return String 返回类型
	 */
	private static String getNetworkType(ConnectivityManager connectivityManager) {
		// Gives "NO_NET" when not connected, null with no connectivity service, "GPRS" for any
		// mobile connection, and "NO_NET" for other connected types such as ethernet.
		String strNetworkType = "NO_NET";
		if (connectivityManager == null) {
			strNetworkType = null;
		} else {
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					strNetworkType = "WIFI";
				} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					strNetworkType = "GPRS";
				}
			}
		}
		return strNetworkType;
	}

	/**
	 * 
	 * 方法描述： MAC地址
	 * 
	 * @param wifiManager
	 *            The wifi manager 类型
	 * @return String 返回类型
	 */
	private static String getMacAddress(WifiManager wifiManager) {
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// Falls back to "" when there is no connection info.
		return wifiInfo != null ? wifiInfo.getMacAddress() : "";
	}

	/**
	 * 
	 * 方法描述： IMEI，TelephonyManager.getDeviceId() 移动设备识别码（IMEI：international
	 * mobile equipment identity)，无电话功能时返回空串
	 * 
	 * @param telephonyManager
	 *            The telephony manager 类型
	 * @return String 返回类型
	 */
	private static String getImei(TelephonyManager telephonyManager) {
		String imei = "";
		// Devices reporting PHONE_TYPE_NONE, such as Wi-Fi-only tablets, get "" without calling
		// getDeviceId.
		if (isPhoneAbsent()) {
			imei = "";
		} else {
			imei = "";
			// getDeviceId may throw, for example without phone-state permission; the catch keeps
			// imei at "".
			try {
				imei = telephonyManager.getDeviceId();
			} catch (Exception e) {
			}
		}
		return imei;
	}

	/**
	 * 
	 * 方法描述： 读取文件第一行，文件不存在时返回空串
	 * 
	 * @param file
	 *            The file 类型
	 * @return String 返回类型
	 * @throws IOException
	 *             The iO exception 抛出异常
	 */
	private String readFirstLine(File file) throws IOException {
		// Gives "" for a missing file but null for an existing empty one, since readLine returns
		// null at end of stream.
		String content = "";
		if (file.exists()) {
			BufferedReader br = new BufferedReader(new FileReader(file));
			content = br.readLine();
			br.close();
		}

		return content;
	}

	/**
	 * 
	 * 方法描述： 将内容写入文件，必要时创建目录和文件
	 * 
	 * @param file
	 *            The file 类型
	 * @param content
	 *            The content 类型
	 * @throws IOException
	 *             The iO exception 抛出异常
	 */
	private void writeFile(File file, String content) throws IOException {
		// Creates parent folders and the file when absent; FileWriter then replaces any existing
		// content.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		if (!file.exists()) {
			file.createNewFile();
		}
		FileWriter fw = new FileWriter(file);
		fw.write(content);
		fw.flush();
		fw.close();
	}

	/**
	 * 
	 * 方法描述： 是否没有电话功能
	 * 
	 * @return boolean 返回类型
	 */
	private static boolean isPhoneAbsent() {
		if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 
	 * 方法描述: 获取ROOT状态，检查常见路径下的su文件是否存在。
	 * 
	 * @return int 返回类型
	 */
	private static int getRootState() {
		int rootAuthority = 0;
		try {
			// Reports 1 when an su binary exists at either of these two paths and 0 otherwise; no
			// other locations are checked.
			if (new File("/system/bin/su").exists()
					|| new File("/system/xbin/su").exists()) {
				rootAuthority = 1;
			} else {
				rootAuthority = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rootAuthority;
	}

	/**
	 * 
	 * 方法描述： 获取插入的SIM卡状态
	 * 
	 * @param TelephonyManager
	 *            The telephony manager 类型
	 * @return int 返回类型
	 */
	private static int getSimState(TelephonyManager telephonyManager) {
		int simState = 0;

		// Returns the TelephonyManager SIM_STATE_ constant unchanged.
		simState = telephonyManager.getSimState();

		return simState;
	}

	/**
	 * 
	 * 方法描述： 获取Rom可用大小(KB)
	 * 
	 * @return String 返回类型
	 */
	private static String getRomSize() {

		String str = "";
		try {
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getAbsolutePath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();

			// Free bytes over 1024 give kB: 250000 free blocks of 4096 bytes are 1024000000 bytes,
			// which is 1000000 kB.
			availableBlocks = (blockSize * availableBlocks) / 1024;
			str += availableBlocks + "";
		} catch (Exception e) {
			e.printStackTrace();
			str = "";
		}

		return str;

	}

	/**
	 * 
	 * 方法描述： 获取Sdcard可用大小(KB)
	 * 
	 * @return String 返回类型
	 */
	private static String getSdcardSize() {
		String sdcardSize = "";

		// Returns "" when external storage is not mounted, the same as when StatFs fails.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {

				File path = Environment.getExternalStorageDirectory();
				StatFs stat = new StatFs(path.getAbsolutePath());
				long blockSize = stat.getBlockSize();
				long availableBlocks = stat.getAvailableBlocks();

				availableBlocks = (blockSize * availableBlocks) / 1024;

				sdcardSize += availableBlocks + "";

			} catch (Exception e) {
				e.printStackTrace();
				sdcardSize = "";
			}

		}

		return sdcardSize;

	}

	/**
	 * 
	 * 方法描述: 获取设备详细
	 * 
	 * @return String 返回类型
	 */

	public String getDeviceDetail() {
		// Keys are filled in order; a JSONException skips the remaining puts, and the partial
		// object is still returned.
		JSONObject deviceDetail = new JSONObject();
		try {
			deviceDetail.put("model", android.os.Build.MODEL);
			deviceDetail.put("device_id", getAndroidId(contentResolver));
			deviceDetail.put("mac", getMacAddress(wifiManager));
			deviceDetail.put("network", getNetworkType(connectivityManager));
			deviceDetail.put("os_version", android.os.Build.VERSION.RELEASE);
			deviceDetail.put("system_name", "android");
			deviceDetail.put("cpu_abi", android.os.Build.CPU_ABI);
			// broken holds the 0 or 1 from getRootState.
			deviceDetail.put("broken", getRootState());
			deviceDetail.put("sdk_version", android.os.Build.VERSION.SDK_INT);
			deviceDetail.put("brand", android.os.Build.BRAND);
			deviceDetail.put("imei", getImei(telephonyManager));
			deviceDetail.put("total_memory", readTotalMemory(activityManager));
			deviceDetail.put("rom_size", getRomSize());
			deviceDetail.put("sdcard_size", getSdcardSize());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceDetail.toString();
	}

	/**
	 * 
	 * 方法描述： 获取设备ID
	 * 
	 * @return String 返回类型
	 */
	public String getDeviceID() {

		return getAndroidId(contentResolver);
	}

	/**
	 * 
	 * 方法描述： 获取网络状态
	 * 
	 * @return boolean 返回类型
	 */
	public boolean getNetworkStatus() {
		boolean result = false;
		// Uses the same connected test as getNetworkType, but any connected type counts, so
		// ethernet gives true here while getNetworkType gives "NO_NET".
		if (connectivityManager != null) {
			NetworkInfo net = connectivityManager.getActiveNetworkInfo();
			if (net != null && net.isConnected()) {
				result = true;// 判断网络是否连接上
			}
		}
		return result;
	}
}
