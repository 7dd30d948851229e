/*
 * Starts the Adjust SDK from the app's manifest meta-data and reports activity resume and pause to
 * it. init_adjust reads a token and a debug flag from meta-data and picks the sandbox or
 * production environment from that flag. It then builds the config, starts the SDK, and registers
 * lifecycle callbacks on this Application object. Those callbacks forward every later resume and
 * pause to the SDK.
 */
package brasaria.android.channels.adjust;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;

/**
 * Starts the Adjust SDK. Brasaria_Analytics_Application finds this class by its full name and calls
 * init_adjust(Context) on it, so renaming either one stops Adjust starting there without any error
 * beyond a log line.
 */
@SuppressLint("NewApi")
public class Brasaria_Adjust_GlobalApplication extends Application
{
	@Override
	public void onCreate() 
	{
		super.onCreate();
		// The Context passed is this Application itself, so the meta-data read is this package's
		// own.
		init_adjust(this);
	}
	
	public void init_adjust(Context mContext)
	{
		ApplicationInfo info = null;
    	try 
    	{
    		PackageManager packageManager = mContext.getPackageManager();
    		// GET_META_DATA is required; without it the returned ApplicationInfo leaves metaData
    		// unfilled.
    		info = packageManager.getApplicationInfo(mContext.getPackageName(), 
    										  PackageManager.GET_META_DATA);	  
    	} catch (PackageManager.NameNotFoundException e) {
    		e.printStackTrace();
    	}
    	
    	Log.i("info", " Brasaria_Adjust_GlobalApplication init start");
    	String appToken = info.metaData.getString("adjust_token");
    	// A missing our_adjust_debug key reads as false, which keeps the production environment;
    	// appToken is null when adjust_token is absent.
    	boolean adjust_debug = info.metaData.getBoolean("our_adjust_debug", false);
	    String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
	    Log.i("info", " Brasaria_Adjust_GlobalApplication init adjust_debug = "+adjust_debug+" YourAppToken = "+appToken);
	    if (adjust_debug)
	    {
	    	Log.i("info", " Brasaria_Adjust_GlobalApplication init 开启debug ");
	    	environment = AdjustConfig.ENVIRONMENT_SANDBOX;
	    }
	    AdjustConfig config = new AdjustConfig(mContext, appToken, environment);
	    // Verbose SDK logging follows the same flag as the sandbox environment, so it is never on
	    // in production.
	    if (adjust_debug) 
	        config.setLogLevel(LogLevel.VERBOSE);
	    Adjust.onCreate(config);
	    // Callbacks are registered on this Application object; each activity resume or pause after
	    // this point is reported to the SDK.
	    registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
	    Log.i("info", " Brasaria_Adjust_GlobalApplication init end");
	}

    /**
     * Only resume and pause are forwarded to the SDK; the other lifecycle events are left empty.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks
    {
        @Override
        public void onActivityResumed(Activity activity) 
        {
        	Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) 
        {
        	Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }
    }
}
