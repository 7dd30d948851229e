/*
 * Static helpers that report the storage location and memory figures from Android system services.
 * init stores an Activity in a shared static field. The memory methods use that field for
 * getSystemService, getPackageName and size formatting, so init must run before them;
 * getExternalStoragePath does not need it. All results come back as strings: a formatted
 * available-memory size, a summed Dalvik figure, or a key:value list of one process's memory
 * counters.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Debug;
import android.os.Environment;
import android.text.format.Formatter;
import android.util.Log;

import java.io.File;
import java.util.List;

public class PCPlatformHelper {

	private static Activity sActivity = null;

	public static void init(Activity activity) {
		sActivity = activity;
	}

	/**
	 * Returns the external storage root with a trailing slash, so callers can append file names
	 * directly. It returns an empty string when the directory is missing or is not a directory.
	 */
	public static String getExternalStoragePath() {

		String result = "";

		File extStore = Environment.getExternalStorageDirectory();

		if (extStore != null && extStore.exists() && extStore.isDirectory())
		{
			if (extStore.exists()) {
				result = extStore.getAbsolutePath() + "/";
				Log.i("getExternalStoragePath", result);
			}
		}

		return result;
	}

    public static String getSysAvailableMemory() {

        ActivityManager am = (ActivityManager)sActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is in bytes, and Formatter turns it into a size string with a unit for the
        // Activity's locale.
        return formateFileSize(mi.availMem);
    } 
    
    public static  String getRunningAppProcessInfo() {  
        // 得到ActivityManager  
        ActivityManager mActivityManager = (ActivityManager) sActivity.getSystemService(Context.ACTIVITY_SERVICE);  
        // 得到所有正在运行的进程  
        List<RunningAppProcessInfo> runningAppProcessesList = mActivityManager  
                .getRunningAppProcesses();  
        // 进程ID  
        int pid = 0;  
        // 用户ID  
        int uid = 0;  
          
        // Sums dalvikPrivateDirty over every process the system lists. The values are in
        // kilobytes, so the final division gives whole megabytes, rounded down. For example, three
        // processes of 10000 KB give 30000/1024 = 29.
        int allMemorySize = 0;
  
        for (RunningAppProcessInfo runningAppProcessInfo : runningAppProcessesList) {  
  
            pid = runningAppProcessInfo.pid;  
            uid = runningAppProcessInfo.uid;  
  
            // 获取进程占用的内存
            String processName = runningAppProcessInfo.processName;
            // Memory is queried for one pid at a time, so memoryInfo[0] is always the current
            // process.
            int[] myMempid = new int[] { pid };
            Debug.MemoryInfo[] memoryInfo = mActivityManager
                    .getProcessMemoryInfo(myMempid);
            int memorySize = memoryInfo[0].dalvikPrivateDirty;

            allMemorySize += memorySize;
        } 
        
        return String.valueOf(allMemorySize/1024);
    }

	private static String formateFileSize(long size) {
		return Formatter.formatFileSize(sActivity, size);
	}
    
    public static String getPssTatalMemory() {
        ActivityManager am = (ActivityManager) sActivity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfo = am.getRunningAppProcesses();
        for(ActivityManager.RunningAppProcessInfo runningAppProcessInfo : procInfo) {
            System.out.println(runningAppProcessInfo.processName + 
                    String.format(",pid = %d", runningAppProcessInfo.pid));
            // Skips processes whose name does not contain the package name. Only the first
            // matching process in the list is reported, because the loop returns inside its first
            // pass that gets past this check.
            if(runningAppProcessInfo.processName.indexOf(sActivity.getPackageName()) == -1) {
                continue;
            }
            int[] pids = new int[1];
            pids[0] = runningAppProcessInfo.pid;
            android.os.Debug.MemoryInfo[] self_mi = am.getProcessMemoryInfo(pids);
            
            StringBuffer strbuf =  new StringBuffer();
            strbuf.append("DalvikPss:")
	            .append(self_mi[0].dalvikPss)
	            .append(",DalvikPrivateDirty:")
	            .append(self_mi[0].dalvikPrivateDirty)
	            .append(",DalvikSharedDirty:")
	            .append(self_mi[0].dalvikSharedDirty)
	            .append(",NativePss:")
	            .append(self_mi[0].nativePss)
	            .append(",NativePrivateDirty:")
	            .append(self_mi[0].nativePrivateDirty)
	            .append(",NativeSharedDirty:")
	            .append(self_mi[0].nativeSharedDirty)
	            .append(",OtherPrivateDirty:")
	            .append(self_mi[0].otherPrivateDirty)
	            .append(",OtherSharedDirty:")
	            .append(self_mi[0].otherSharedDirty)
	            .append(",OtherPss:")
	            .append(self_mi[0].otherPss)
	            .append(",TotalPss:")
	            .append(self_mi[0].getTotalPss())
	            .append(",TotalSharedDirty:")
	            .append(self_mi[0].getTotalSharedDirty())
	            .append(",TotalPrivateDirty:")
	            .append(self_mi[0].getTotalPrivateDirty());
            
            return strbuf.toString();
        }
        
        // Returned when no listed process name contains the package name.
        return "";
    }
}
