/*
 * Sends analytics events to the Adjust SDK and passes activity resume and pause on to it, while
 * every other lifecycle hook only writes a log line. SendAnalyticsInfoLog turns a key and a value
 * map into one Adjust event and adds each map entry as a partner parameter. For the purchase type
 * it also attaches revenue taken from the map's price and currency entries.
 */
package brasaria.android.channels.Analytics.adjust;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.util.HashMap;

import brasaria.android.channels.Analytics.Base.Brasaria_Analytics_Base;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Analytics_adjust extends Brasaria_Analytics_Base {
		
		private final String LogTag = "Brasaria_Analytics_adjust >>";

		@Override
		public void Init(Context context) {
			Logs.i("info", LogTag + " Init ");
		}

		@Override
		public void Destroyed() {
			Logs.i("info", LogTag + " Destroyed ");
		}

		@Override
		public void onStart() {
			Logs.i("info", LogTag + " onStart ");
		}

		@Override
		public void onResume() {
			Logs.i("info", LogTag + " onResume ");
			// Resume and pause are the only hooks that reach the Adjust SDK, so they must stay
			// paired with the host activity's own resume and pause.
			Adjust.onResume();
		}

		@Override
		public void onPause() {
			Logs.i("info", LogTag + " onPause ");
			Adjust.onPause();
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
		public void SendAnalyticsInfoLog(Context _Context, String logKey, String ourpalmkey,
				HashMap<String, Object> logValue) {
			
			Logs.i("info", LogTag + " SendAnalyticsInfoLog logKey =" + logKey  + ",ourpalmkey = "+ ourpalmkey +",logValue = " + 
			logValue);
			// ourpalmkey picks the branch and must be non-null; only the exact string purchase
			// gets revenue, and in both branches logKey is used as the Adjust event token.
			if (ourpalmkey.equals("purchase"))
				
			{
				AdjustEvent adjustEvent = new AdjustEvent(logKey);
				for (String key : logValue.keySet()) 
				{
					// Every map value must be non-null because toString is called on it; price and
					// currency are also sent here as partner parameters.
					adjustEvent.addPartnerParameter(key, logValue.get(key).toString());
				}
				// The price must parse as a double and the currency entry must exist: price "4.99"
				// with currency "USD" gives revenue 4.99 in USD. A missing entry or an unparsable
				// price throws before trackEvent runs.
				adjustEvent.setRevenue(Double.parseDouble(logValue.get("price").toString()), logValue.get("currency").toString());
				Adjust.trackEvent(adjustEvent);
			}else 
			{
				AdjustEvent adjustEvent = new AdjustEvent(logKey);
				for (String key : logValue.keySet()) 
				{
					adjustEvent.addPartnerParameter(key, logValue.get(key).toString());
				}
				Adjust.trackEvent(adjustEvent);
			}
		}

	}
