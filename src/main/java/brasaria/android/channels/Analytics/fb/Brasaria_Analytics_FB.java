/*
 * Sends analytics events to Facebook App Events. Init starts the Facebook SDK, activates app
 * tracking and creates the logger that SendAnalyticsInfoLog needs, and Destroyed deactivates
 * tracking with the last stored context. SendAnalyticsInfoLog copies the value map into a Bundle
 * through param_instance, keeping primitive types. It then logs either a purchase built from the
 * price and currency entries or a named event that carries the whole Bundle. The remaining
 * lifecycle hooks only write a log line.
 */
package brasaria.android.channels.Analytics.fb;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;

import brasaria.android.channels.Analytics.Base.Brasaria_Analytics_Base;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Analytics_FB extends Brasaria_Analytics_Base {

	private final String LogTag = "Brasaria_Analytics_FB >>";
	/**
	 * Stays null until Init succeeds; while it is null, SendAnalyticsInfoLog logs locally but
	 * sends nothing.
	 */
	private AppEventsLogger mAppEventsLogger = null;
	/**
	 * Used only by Destroyed; Init sets it and every SendAnalyticsInfoLog call replaces it.
	 */
	private Context mContext;

	@Override
	public void Init(Context context) {
		Logs.i("info", LogTag + " Init ");
		mContext = context;
		try {
			// The SDK must be initialized before activateApp and newLogger run; any exception here
			// is only logged and leaves the logger null.
			FacebookSdk.sdkInitialize(context.getApplicationContext());
			AppEventsLogger.activateApp(context);
			mAppEventsLogger = AppEventsLogger.newLogger(context);
		} catch (Exception e) {
			Logs.i("info", LogTag + " Init "+ " e " + e.getMessage());
		}
	}


	@Override
	public void Destroyed() {
		Logs.i("info", LogTag + " Destroyed ");
		// Without an earlier Init or send call there is no context, so deactivation is skipped.
		if(mContext!=null)
		{
			AppEventsLogger.deactivateApp(mContext);
		}
	}

	@Override
	public void onStart() {
		Logs.i("info", LogTag + " onStart ");
	}

	@Override
	public void onResume() {
		Logs.i("info", LogTag + " onResume ");
	}

	@Override
	public void onPause() {
		Logs.i("info", LogTag + " onPause ");
	}

	@Override
	public void onStop() {
		Logs.i("info", LogTag + " onStop ");
	}

	@Override
	public void onRestart() {
		Logs.i("info", LogTag + " onRestart ");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Logs.i("info", LogTag + " onConfigurationChanged ");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logs.i("info", LogTag + " onCreate ");
	}

	@Override
	public void onNewIntent(Intent intent) {
		Logs.i("info", LogTag + " onNewIntent ");
	}

	@Override
	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
		Logs.i("info", LogTag + " onActivityResultBrasariaPay requestCode =" + requestCode  + ",resultCode = "+ resultCode +",data = " + data);
	}

	@Override
	public void SendAnalyticsInfoLog(Context context, String logKey, String brasariaKey,
			HashMap<String, Object> logValue) {
		
		mContext = context;	
		Logs.i("info", LogTag + " SendAnalyticsInfoLog logKey =" + logKey  + ",brasariaKey = "+ brasariaKey +",logValue = " + 
		logValue);
		
		Bundle mBundle = new Bundle();
		// The Bundle is built before the logger check, so every value is converted even when
		// nothing is sent; param_instance keeps each value's Java type.
		for (String key : logValue.keySet()) 
		{
			param_instance(mBundle, key, logValue.get(key));
		}
		try {
			if(mAppEventsLogger!=null)
			{
				if (brasariaKey.equals("purchase"))
				{
					// Price is read with getDouble, so it counts only if stored as a Double: 4.99
					// as a Double gives 4.99, but "4.99" as a String or 5 as an Integer reads as
					// 0.0. A null or invalid currency code makes Currency.getInstance throw, and
					// the catch below logs it.
					mAppEventsLogger.logPurchase(BigDecimal.valueOf(mBundle.getDouble("price")), Currency.getInstance(mBundle.getString("currency")));
				}else 
				{    
					Logs.i("info", LogTag + " SendAnalyticsInfoLog "+ " logEvent start ");
					// Any key other than purchase logs a custom event named logKey, with the full
					// Bundle as its parameters.
					mAppEventsLogger.logEvent(logKey,mBundle);
					Logs.i("info", LogTag + " SendAnalyticsInfoLog "+ " logEvent  end ");
				}
			}
		} catch (Exception e) {
			Logs.i("info", LogTag + " SendAnalyticsInfoLog "+ " e " + e.getMessage());
		}
	}
	
	// Puts the value into the bundle with the matching type; other types are stored as text
	private  void param_instance(Bundle bundle,String logkey,Object param) 
	{
		if (param   instanceof Integer) 
		{
			int value = (Integer)param;
			bundle.putInt(logkey, value);
		}else if(param instanceof String) 
		{
			String value = (String)param;
			bundle.putString(logkey, value);
		}else if(param instanceof Double) 
		{
			double value = (Double)param;
			bundle.putDouble(logkey, value);
		}else if(param instanceof Float) 
		{
			float value = (Float)param;
			bundle.putFloat(logkey, value);
		}else if(param instanceof Long) 
		{
			long value = (Long)param;
			bundle.putLong(logkey, value);
		}else if(param instanceof Boolean) 
		{
			boolean value = (Boolean)param;
			bundle.putBoolean(logkey, value);
		}else 
		{
			// A null value is stored as a null String, not the text "null"; any other type, such
			// as a Short 5, is stored as its text "5".
			String value = param == null ? null : String.valueOf(param);
			bundle.putString(logkey, value);
		}
	}
	
}
