/*
 * Declares no state and no behaviour: every subclass must implement all lifecycle hooks and the
 * event send, so a method added here must be added to every subclass.
 */
package brasaria.android.analytics;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

/**
 * Base of the analytics fan-out that the SDK entry creates: it receives the SDK's lifecycle calls
 * and the analytics events of the game.
 */
public abstract class Brasaria_Base_Analytics {

	public abstract void Init();

	public abstract void Destroyed();

	public abstract void onStart();

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onStop();

	public abstract void onRestart();

	public abstract void onConfigurationChanged(Configuration newConfig);

	public abstract void onCreate(Bundle savedInstanceState);

	public abstract void onNewIntent(Intent intent);

	/**
	 * Receives the request code, result code and data Intent of an activity result.
	 */
	public abstract void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data);

	/** Sends the event logKey with its values; logID is the SDK's log id of the call. */
	public abstract void SendAnalyticsInfoLog(String logID, String logKey, HashMap<String, Object> logValue);
}
