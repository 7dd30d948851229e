/*
 * Fans a game's analytics events and Activity lifecycle calls out to as many as six optional
 * third-party analytics channels. Init creates each channel class by reflection and parses the
 * brasaria_statlog.json asset into per-channel event configs, but only when that asset exists.
 * SendAnalyticsInfoLog maps a caller's event key and values through each channel's config and
 * hands the result to that channel. It then reports which channels received the event in a 115 log
 * sent through Brasaria_Entry. The lifecycle methods forward to each loaded channel, so Init must
 * run before them for anything to happen.
 */
package brasaria.android.channels.Analytics;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.analytics.Brasaria_Base_Analytics;
import brasaria.android.channels.Analytics.Base.Brasaria_Analytics_Base;
import brasaria.android.channels.Analytics.data.Brasaria_Analytics_Channels;
import brasaria.android.channels.Analytics.data.Brasaria_Analytics_EventParas;
import brasaria.android.channels.Analytics.data.Brasaria_Analytics_Events;
import brasaria.android.channels.analyticsInfo.Brasaria_Analytics_Application;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Analytics extends Brasaria_Base_Analytics {
	/**
	 * init_BaseClass loads these fully qualified names by reflection. A class absent from the
	 * build leaves its channel null. Each class needs an accessible no-argument constructor and
	 * must extend Brasaria_Analytics_Base, or the cast in Init throws.
	 */
	private final String Class_Name_Google = "brasaria.android.channels.Analytics.google.Brasaria_Analytics_Google";
	private final String Class_Name_FB = "brasaria.android.channels.Analytics.fb.Brasaria_Analytics_FB";
	private final String Class_Name_Adjust = "brasaria.android.channels.Analytics.adjust.Brasaria_Analytics_adjust";
	private final String Class_Name_TalkingData = "brasaria.android.channels.Analytics.talkingdata.Brasaria_Analytics_TalkingData";
	private final String Class_Name_DataEye = "brasaria.android.channels.Analytics.DataEye.Brasaria_Analytics_DataEye";
	private final String Class_Name_Track = "brasaria.android.channels.Analytics.Track.Brasaria_Analytics_Track";
	
	/**
	 * The asset is checked twice: Init checks that it exists before loading any channel, and
	 * ParserData parses it as one JSON object whose top-level keys select the channel configs.
	 */
	private final String File_Name_analytics = "brasaria_statlog.json";
	
	/**
	 * These are the channel instances. Each one stays null when its class could not be created or
	 * Init skipped loading, and every forwarding method checks for null first.
	 */
	private Brasaria_Analytics_Base mBrasaria_Base_Analytics_fb;
	private Brasaria_Analytics_Base mBrasaria_Base_Analytics_google;
	private Brasaria_Analytics_Base mBrasaria_Base_Analytics_adjust;
	private Brasaria_Analytics_Base mBrasaria_Base_Analytics_TalkingData;
	private Brasaria_Analytics_Base mBrasaria_Base_Analytics_DataEye;
	private Brasaria_Analytics_Base mBrasaria_Base_Analytics_Track;
	
	/**
	 * Per-channel event configs read from the asset, set independently of the instances above. A
	 * loaded channel with no config entry receives no events, because
	 * SendAnalyticsInfoLog_Distribute returns false for a null config.
	 */
	private Brasaria_Analytics_Channels mAnalytics_Data_FB;
	private Brasaria_Analytics_Channels mAnalytics_Data_Google;
	private Brasaria_Analytics_Channels mAnalytics_Data_Adjust;
	private Brasaria_Analytics_Channels mAnalytics_Data_TalkingData;
	private Brasaria_Analytics_Channels mAnalytics_Data_DataEye;
	private Brasaria_Analytics_Channels mAnalytics_Data_Track;
	
    /**
     * The whole parsed asset. It stays null if parsing fails, and then no channel config is set.
     */
    private JSONObject mStatisticsData;
    
    @Override
    public void Init() {
    	// Nothing is loaded unless the brasaria_statlog.json asset exists. Without it every channel
    	// field stays null and all forwarding methods do nothing. The 115 log in
    	// SendAnalyticsInfoLog is still sent, with an empty advertiserTo.
    	if (Brasaria_Statics.FileIsExist_Assets(File_Name_analytics)) {
    		// All six channels are created before any is initialised. Each non-null one then gets
    		// Init with the shared application object, in the same fixed order used by every
    		// forwarding method.
    		mBrasaria_Base_Analytics_fb = (Brasaria_Analytics_Base) init_BaseClass(Class_Name_FB);
    		mBrasaria_Base_Analytics_google = (Brasaria_Analytics_Base) init_BaseClass(Class_Name_Google);
    		mBrasaria_Base_Analytics_adjust = (Brasaria_Analytics_Base) init_BaseClass(Class_Name_Adjust);
    		mBrasaria_Base_Analytics_TalkingData = (Brasaria_Analytics_Base) init_BaseClass(Class_Name_TalkingData);
    		mBrasaria_Base_Analytics_DataEye = (Brasaria_Analytics_Base) init_BaseClass(Class_Name_DataEye);
    		mBrasaria_Base_Analytics_Track = (Brasaria_Analytics_Base) init_BaseClass(Class_Name_Track);
    		if (mBrasaria_Base_Analytics_fb != null) {
    			mBrasaria_Base_Analytics_fb.Init(Brasaria_Analytics_Application.mBrasaria_Channels_Application);
    		}
    		if (mBrasaria_Base_Analytics_google != null) {
    			mBrasaria_Base_Analytics_google.Init(Brasaria_Analytics_Application.mBrasaria_Channels_Application);
    		}
    		if (mBrasaria_Base_Analytics_adjust != null) {
    			mBrasaria_Base_Analytics_adjust.Init(Brasaria_Analytics_Application.mBrasaria_Channels_Application);
    		}
    		if (mBrasaria_Base_Analytics_TalkingData != null) {
    			mBrasaria_Base_Analytics_TalkingData.Init(Brasaria_Analytics_Application.mBrasaria_Channels_Application);
    		}
    		if (mBrasaria_Base_Analytics_DataEye != null) {
    			mBrasaria_Base_Analytics_DataEye.Init(Brasaria_Analytics_Application.mBrasaria_Channels_Application);
    		}
    		if (mBrasaria_Base_Analytics_Track != null) {
    			mBrasaria_Base_Analytics_Track.Init(Brasaria_Analytics_Application.mBrasaria_Channels_Application);
    		}
    		// Configs are parsed only after the channels are initialised, so a channel's Init runs
    		// before any event config is available.
    		ParserData();
		}
    }

    /**
     * Returns a new instance of the named class, or null when Brasaria_Statics.IsNull rejects the
     * name or creation throws anything. Every failure is only logged, so a channel whose SDK class
     * cannot be created is quietly disabled.
     */
    private Object init_BaseClass(String classname){
    	Object classbase=null;
    	if(!Brasaria_Statics.IsNull(classname)){
        	try {
        		classbase = Class.forName(classname).newInstance();
    		} catch (InstantiationException e) {
    			Logs.i("info", " Brasaria_SendAnalyticsInfoLog init_BaseClass  InstantiationException e = "+e.toString());
    		} catch (IllegalAccessException e) {
    			Logs.i("info", " Brasaria_SendAnalyticsInfoLog init_BaseClass IllegalAccessException e = "+e.toString());
    		} catch (ClassNotFoundException e) {
    			Logs.i("info", " Brasaria_SendAnalyticsInfoLog init_BaseClass ClassNotFoundException e = "+e.toString());
    		}catch (Exception e) {
    			Logs.i("info", " Brasaria_SendAnalyticsInfoLog init_BaseClass Exception e = "+e.toString());
            }
    	}
    	return classbase;
    }
    
    private void ParserData(){
    	// The existence check is repeated here. If the content does not parse as a JSON object,
    	// the exception is logged and mStatisticsData keeps its previous value, which is null on
    	// the first call.
    	if (Brasaria_Statics.FileIsExist_Assets(File_Name_analytics)) {
    		try {
    			mStatisticsData = new JSONObject(Brasaria_Statics.getFile_Assets(File_Name_analytics));
    		} catch (JSONException e) {
    			Logs.i("info", " Brasaria_SendAnalyticsInfoLog ParserData JSONException e = "+e.toString());
    		}
		}
    	if (mStatisticsData != null) {
			// Keys are looked up by fixed names, and the Track channel reads the trackingio key.
			// An absent key leaves that config field unchanged. A key whose value is not a JSON
			// object passes null from optJSONObject to the constructor.
			if (mStatisticsData.has("facebook")) {
				mAnalytics_Data_FB = new Brasaria_Analytics_Channels(mStatisticsData.optJSONObject("facebook"));
			}
			if (mStatisticsData.has("google")) {
				mAnalytics_Data_Google = new Brasaria_Analytics_Channels(mStatisticsData.optJSONObject("google"));
			}
			if (mStatisticsData.has("adjust")) {
				mAnalytics_Data_Adjust = new Brasaria_Analytics_Channels(mStatisticsData.optJSONObject("adjust"));
			}
			if (mStatisticsData.has("talkingdata")) {
				mAnalytics_Data_TalkingData = new Brasaria_Analytics_Channels(mStatisticsData.optJSONObject("talkingdata"));
			}
			if (mStatisticsData.has("dataeye")) {
				mAnalytics_Data_DataEye = new Brasaria_Analytics_Channels(mStatisticsData.optJSONObject("dataeye"));
			}
			if (mStatisticsData.has("trackingio")) {
				mAnalytics_Data_Track = new Brasaria_Analytics_Channels(mStatisticsData.optJSONObject("trackingio"));
			}
		}
    	Logs.i("info", " mStatisticsData = "+mStatisticsData);
    }

	@Override
	public void Destroyed() {
		// Forwards to each loaded channel in Init's order. The instance fields are not cleared, so
		// calls made after this still reach the same objects.
		if (mBrasaria_Base_Analytics_fb != null) {
			mBrasaria_Base_Analytics_fb.Destroyed();
		}
		if (mBrasaria_Base_Analytics_google != null) {
			mBrasaria_Base_Analytics_google.Destroyed();
		}
		if (mBrasaria_Base_Analytics_adjust != null) {
			mBrasaria_Base_Analytics_adjust.Destroyed();
		}
		if (mBrasaria_Base_Analytics_TalkingData != null) {
			mBrasaria_Base_Analytics_TalkingData.Destroyed();
		}
		if (mBrasaria_Base_Analytics_DataEye != null) {
			mBrasaria_Base_Analytics_DataEye.Destroyed();
		}
		if (mBrasaria_Base_Analytics_Track != null) {
			mBrasaria_Base_Analytics_Track.Destroyed();
		}
	}

	@Override
	public void onStart() {
		// Like every lifecycle forwarder below, this does nothing for channels that failed to
		// load, or for any channel when Init found no asset.
		if (mBrasaria_Base_Analytics_fb != null) {
			mBrasaria_Base_Analytics_fb.onStart();
		}
		if (mBrasaria_Base_Analytics_google != null) {
			mBrasaria_Base_Analytics_google.onStart();
		}
		if (mBrasaria_Base_Analytics_adjust != null) {
			mBrasaria_Base_Analytics_adjust.onStart();
		}
		if (mBrasaria_Base_Analytics_TalkingData != null) {
			mBrasaria_Base_Analytics_TalkingData.onStart();
		}
		if (mBrasaria_Base_Analytics_DataEye != null) {
			mBrasaria_Base_Analytics_DataEye.onStart();
		}
		if (mBrasaria_Base_Analytics_Track != null) {
			mBrasaria_Base_Analytics_Track.onStart();
		}
	}

	@Override
	public void onResume() {
		// Channels are called one after another, so an exception thrown by one channel stops the
		// calls to the channels after it.
		if (mBrasaria_Base_Analytics_fb != null) {
			mBrasaria_Base_Analytics_fb.onResume();
		}
		if (mBrasaria_Base_Analytics_google != null) {
			mBrasaria_Base_Analytics_google.onResume();
		}
		if (mBrasaria_Base_Analytics_adjust != null) {
			mBrasaria_Base_Analytics_adjust.onResume();
		}
		if (mBrasaria_Base_Analytics_TalkingData != null) {
			mBrasaria_Base_Analytics_TalkingData.onResume();
		}
		if (mBrasaria_Base_Analytics_DataEye != null) {
			mBrasaria_Base_Analytics_DataEye.onResume();
		}
		if (mBrasaria_Base_Analytics_Track != null) {
			mBrasaria_Base_Analytics_Track.onResume();
		}
	}

	@Override
	public void onPause() {
		if (mBrasaria_Base_Analytics_fb != null) {
			mBrasaria_Base_Analytics_fb.onPause();
		}
		if (mBrasaria_Base_Analytics_google != null) {
			mBrasaria_Base_Analytics_google.onPause();
		}
		if (mBrasaria_Base_Analytics_adjust != null) {
			mBrasaria_Base_Analytics_adjust.onPause();
		}
		if (mBrasaria_Base_Analytics_TalkingData != null) {
			mBrasaria_Base_Analytics_TalkingData.onPause();
		}
		if (mBrasaria_Base_Analytics_DataEye != null) {
			mBrasaria_Base_Analytics_DataEye.onPause();
		}
		if (mBrasaria_Base_Analytics_Track != null) {
			mBrasaria_Base_Analytics_Track.onPause();
		}
	}

	@Override
	public void onStop() {
		if (mBrasaria_Base_Analytics_fb != null) {
			mBrasaria_Base_Analytics_fb.onStop();
		}
		if (mBrasaria_Base_Analytics_google != null) {
			mBrasaria_Base_Analytics_google.onStop();
		}
		if (mBrasaria_Base_Analytics_adjust != null) {
			mBrasaria_Base_Analytics_adjust.onStop();
		}
		if (mBrasaria_Base_Analytics_TalkingData != null) {
			mBrasaria_Base_Analytics_TalkingData.onStop();
		}
		if (mBrasaria_Base_Analytics_DataEye != null) {
			mBrasaria_Base_Analytics_DataEye.onStop();
		}
		if (mBrasaria_Base_Analytics_Track != null) {
			mBrasaria_Base_Analytics_Track.onStop();
		}
	}

	@Override
	public void onRestart() {
		if (mBrasaria_Base_Analytics_fb != null) {
			mBrasaria_Base_Analytics_fb.onRestart();
		}
		if (mBrasaria_Base_Analytics_google != null) {
			mBrasaria_Base_Analytics_google.onRestart();
		}
		if (mBrasaria_Base_Analytics_adjust != null) {
			mBrasaria_Base_Analytics_adjust.onRestart();
		}
		if (mBrasaria_Base_Analytics_TalkingData != null) {
			mBrasaria_Base_Analytics_TalkingData.onRestart();
		}
		if (mBrasaria_Base_Analytics_DataEye != null) {
			mBrasaria_Base_Analytics_DataEye.onRestart();
		}
		if (mBrasaria_Base_Analytics_Track != null) {
			mBrasaria_Base_Analytics_Track.onRestart();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (mBrasaria_Base_Analytics_fb != null) {
			mBrasaria_Base_Analytics_fb.onConfigurationChanged(newConfig);
		}
		if (mBrasaria_Base_Analytics_google != null) {
			mBrasaria_Base_Analytics_google.onConfigurationChanged(newConfig);
		}
		if (mBrasaria_Base_Analytics_adjust != null) {
			mBrasaria_Base_Analytics_adjust.onConfigurationChanged(newConfig);
		}
		if (mBrasaria_Base_Analytics_TalkingData != null) {
			mBrasaria_Base_Analytics_TalkingData.onConfigurationChanged(newConfig);
		}
		if (mBrasaria_Base_Analytics_DataEye != null) {
			mBrasaria_Base_Analytics_DataEye.onConfigurationChanged(newConfig);
		}
		if (mBrasaria_Base_Analytics_Track != null) {
			mBrasaria_Base_Analytics_Track.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This reaches channels only if Init already ran, since the instances are created there
		// and not here.
		if (mBrasaria_Base_Analytics_fb != null) {
			mBrasaria_Base_Analytics_fb.onCreate(savedInstanceState);
		}
		if (mBrasaria_Base_Analytics_google != null) {
			mBrasaria_Base_Analytics_google.onCreate(savedInstanceState);
		}
		if (mBrasaria_Base_Analytics_adjust != null) {
			mBrasaria_Base_Analytics_adjust.onCreate(savedInstanceState);
		}
		if (mBrasaria_Base_Analytics_TalkingData != null) {
			mBrasaria_Base_Analytics_TalkingData.onCreate(savedInstanceState);
		}
		if (mBrasaria_Base_Analytics_DataEye != null) {
			mBrasaria_Base_Analytics_DataEye.onCreate(savedInstanceState);
		}
		if (mBrasaria_Base_Analytics_Track != null) {
			mBrasaria_Base_Analytics_Track.onCreate(savedInstanceState);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		if (mBrasaria_Base_Analytics_fb != null) {
			mBrasaria_Base_Analytics_fb.onNewIntent(intent);
		}
		if (mBrasaria_Base_Analytics_google != null) {
			mBrasaria_Base_Analytics_google.onNewIntent(intent);
		}
		if (mBrasaria_Base_Analytics_adjust != null) {
			mBrasaria_Base_Analytics_adjust.onNewIntent(intent);
		}
		if (mBrasaria_Base_Analytics_TalkingData != null) {
			mBrasaria_Base_Analytics_TalkingData.onNewIntent(intent);
		}		
		if (mBrasaria_Base_Analytics_DataEye != null) {
			mBrasaria_Base_Analytics_DataEye.onNewIntent(intent);
		}		
		if (mBrasaria_Base_Analytics_Track != null) {
			mBrasaria_Base_Analytics_Track.onNewIntent(intent);
		}
	}

	@Override
	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
		// Every loaded channel receives the same request code, result code and intent unchanged,
		// whichever one started the activity.
		if (mBrasaria_Base_Analytics_fb != null) {
			mBrasaria_Base_Analytics_fb.onActivityResultBrasariaPay(requestCode, resultCode, data);
		}
		if (mBrasaria_Base_Analytics_google != null) {
			mBrasaria_Base_Analytics_google.onActivityResultBrasariaPay(requestCode, resultCode, data);
		}
		if (mBrasaria_Base_Analytics_adjust != null) {
			mBrasaria_Base_Analytics_adjust.onActivityResultBrasariaPay(requestCode, resultCode, data);
		}
		if (mBrasaria_Base_Analytics_TalkingData != null) {
			mBrasaria_Base_Analytics_TalkingData.onActivityResultBrasariaPay(requestCode, resultCode, data);
		}
		if (mBrasaria_Base_Analytics_DataEye != null) {
			mBrasaria_Base_Analytics_DataEye.onActivityResultBrasariaPay(requestCode, resultCode, data);
		}
		if (mBrasaria_Base_Analytics_Track != null) {
			mBrasaria_Base_Analytics_Track.onActivityResultBrasariaPay(requestCode, resultCode, data);
		}
	}

	@Override
	public void SendAnalyticsInfoLog(String logID,String logKey, HashMap<String,Object> logValue) {
		// Collects the names of channels that accepted the event, comma-separated in channel
		// order, with a comma added only when a name is already present. For example, if facebook
		// has no config for logKey but google and adjust do, the result is google,adjust.
		StringBuffer advertiserTo = new StringBuffer("");
		if (mBrasaria_Base_Analytics_fb != null) {
			// A channel counts as sent when its config has an entry for logKey. What the channel's
			// own SendAnalyticsInfoLog then does with the event does not change this result.
			boolean fbsend = SendAnalyticsInfoLog_Distribute(mBrasaria_Base_Analytics_fb, 
																	 						 mAnalytics_Data_FB, 
																	 						 logKey, 
																	 						 logValue);
			if (fbsend) {
				advertiserTo.append("facebook");
			}
		}
		if (mBrasaria_Base_Analytics_google != null) {
			boolean googlesend = SendAnalyticsInfoLog_Distribute(mBrasaria_Base_Analytics_google, 
																	 										 mAnalytics_Data_Google, 
																	 										 logKey, 
																	 										 logValue);
			if (googlesend) {
				if (!advertiserTo.toString().equals("")) {
					advertiserTo.append(",");
				}
				advertiserTo.append("google");
			}
		}
		if (mBrasaria_Base_Analytics_adjust != null) {
			boolean adjustsend = SendAnalyticsInfoLog_Distribute(mBrasaria_Base_Analytics_adjust, 
					 							 														 mAnalytics_Data_Adjust, 
					 							 														 logKey, 
					 							 														 logValue);
			if (adjustsend) {
				if (!advertiserTo.toString().equals("")) {
					advertiserTo.append(",");
				}
				advertiserTo.append("adjust");
			}
		}
		if (mBrasaria_Base_Analytics_TalkingData != null) {
			boolean talkingdataend = SendAnalyticsInfoLog_Distribute(mBrasaria_Base_Analytics_TalkingData,
																								 mAnalytics_Data_TalkingData, 
				 																		 logKey, 
				 																		 logValue);
			if (talkingdataend) {
				if (!advertiserTo.toString().equals("")) {
					advertiserTo.append(",");
				}
				advertiserTo.append("talkingdata");
			}
		}
		if (mBrasaria_Base_Analytics_DataEye != null) {
			boolean dataeyesend = SendAnalyticsInfoLog_Distribute(mBrasaria_Base_Analytics_DataEye,
					mAnalytics_Data_DataEye, 
																																		 logKey, 
																																		 logValue);
			if (dataeyesend) {
				if (!advertiserTo.toString().equals("")) {
					advertiserTo.append(",");
				}
				advertiserTo.append("dataeye");
			}
		}
		if (mBrasaria_Base_Analytics_Track != null) {
			boolean tracksend = SendAnalyticsInfoLog_Distribute(mBrasaria_Base_Analytics_Track,
					mAnalytics_Data_Track, 
																																		 logKey, 
																																		 logValue);
			if (tracksend) {
				if (!advertiserTo.toString().equals("")) {
					advertiserTo.append(",");
				}
				// The reported name is track, although the config key it was read from is
				// trackingio.
				advertiserTo.append("track");
			}
		}
			// The 115 log is sent on every call, even when no channel took the event; in that case
			// advertiserTo is empty.
			HashMap<String,Object> map = new HashMap<String,Object>();
			map.put("eventKey", logKey);
			// HashMapToJson returns null for a null or empty logValue, so eventParas may be null.
			map.put("eventParas", HashMapToJson(logValue));
			map.put("advertiserTo", advertiserTo.toString());
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).
			Brasaria_SendGameInfoLog("115", "sdk-three-party-access", map);
			Logs.i("info", " Brasaria_SendAnalyticsInfoLog Charging_Base == null  发送115 日志");
	}

	public boolean SendAnalyticsInfoLog_Distribute(Brasaria_Analytics_Base baseanalytics,
																				  Brasaria_Analytics_Channels analyticsdata,
																				  String logKey, HashMap<String,Object> logValue) {
		// Looks up this channel's event definition for the caller's key. With no config or no
		// matching event, nothing is sent and false is returned.
		Brasaria_Analytics_Events Eventsvalue = null;
		if (analyticsdata != null) {
			Eventsvalue = analyticsdata.getEvents(logKey);
		}
		if (Eventsvalue != null) {
			HashMap<String,Object> mChannelsMap = new HashMap<String,Object>();
			// Parameters of type 0 or 1 take their value from the config itself, so they are sent
			// even when the caller passes no values.
			for (Brasaria_Analytics_EventParas eventParas : Eventsvalue.getEventParasList()) {
				if (eventParas.getParasType().equals("0") || eventParas.getParasType().equals("1")) {
					param_instance(mChannelsMap,
												 eventParas.getParasKey(),
												 eventParas.getParasValue(),
												 eventParas.getParasValueType());
				}
			}
			Logs.i("info", " mChannelsMap = "+mChannelsMap);
			// Caller values are added next, but only for keys whose parameter is of type 2, and
			// they are stored under that parameter's configured key. Caller keys with no type 2
			// entry are dropped. Because this pass runs second, a type 2 entry with the same
			// output key replaces a type 0 or 1 value. Each caller value must be non-null, since
			// toString is called on it.
			if (logValue != null) {
				for (String logkey : logValue.keySet()) {
					Brasaria_Analytics_EventParas mEventParas = Eventsvalue.getEventParas(logkey);
					if (mEventParas != null &&
							mEventParas.getParasType().equals("2")) {
						param_instance(mChannelsMap, 
												 mEventParas.getParasKey(), 
												 logValue.get(logkey).toString(), 
												 mEventParas.getParasValueType());
					}
				}
			}
			Logs.i("info", " mChannelsMap = "+mChannelsMap);
			// The channel receives the activity, both event keys from the config and the built
			// map. True is returned as soon as this call comes back.
			baseanalytics.SendAnalyticsInfoLog(Brasaria_Entry_Model.mActivity, 
																			 Eventsvalue.getEventKey(), 
																			 Eventsvalue.getBrasariaEventKey(), 
																			 mChannelsMap);
			return true;
		}
		return false;
	}
	/**
	 * Converts the string to the type named by ValueType, matched case-sensitively, and stores it
	 * under logkey. Any other type name stores the string unchanged, so 9.99 with Double becomes
	 * the Double 9.99. A number that fails to parse throws NumberFormatException, which is not
	 * caught here. That ends the whole SendAnalyticsInfoLog call, so later channels and the 115
	 * log are skipped.
	 */
	private void param_instance(HashMap<String,Object> bundle,String logkey, String logValue,String ValueType){
		if (ValueType.equals("Integer")) {
			// parseInt accepts only whole numbers, so a value such as 9.99 marked Integer throws.
			int value = Integer.parseInt(logValue);
			bundle.put(logkey, value);
		}else if (ValueType.equals("String")) {
			bundle.put(logkey, logValue);
		}else if (ValueType.equals("Double")) {
			Double value = Double.valueOf(logValue);
			bundle.put(logkey, value);
		}else if (ValueType.equals("Float")) {
			Float value = Float.valueOf(logValue);
			bundle.put(logkey, value);
		}else if (ValueType.equals("Long")) {
			Long value = Long.valueOf(logValue);
			bundle.put(logkey, value);
		}else if (ValueType.equals("Boolean")) {
			// Boolean.valueOf gives true only for the word true in any letter case, so strings
			// such as 1 or yes become false.
			Boolean value = Boolean.valueOf(logValue);
			bundle.put(logkey, value);
		}else{
			bundle.put(logkey, logValue);
		}
	}
	/**
	 * Copies the map into a JSONObject key by key. An empty map returns null. A null map also
	 * returns null, because the NullPointerException from isEmpty is caught by the outer handler.
	 */
	private JSONObject HashMapToJson(HashMap<String,Object> LogValue){
		try {
			if (!LogValue.isEmpty()) {
				JSONObject object = new JSONObject();
				Iterator<String> iter = LogValue.keySet().iterator();
				while(iter.hasNext()) {
					String key = iter.next();
					Object val = LogValue.get(key);
					try {
						// A value that JSONObject rejects, such as a NaN or infinite double, is
						// skipped with a stack trace, and the remaining keys are still copied.
						object.put(key, val);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return object;
			}
		} catch (Exception e) {
		}
		return null;
	}
}
