/*
 * Each analytics plug-in implements this base: the lifecycle hooks that the SDK forwards, and
 * SendAnalyticsInfoLog for one event that the config has already mapped to the channel's event key
 * and parameters. Because plug-ins are built by class name with the no-arg constructor, a subclass
 * must keep a no-argument constructor, and any setup that needs a context belongs in Init.
 */
package brasaria.android.channels.Analytics.Base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

/**
 * Base of one analytics channel plug-in, created by class name with its no-arg constructor.
 */
public abstract class Brasaria_Analytics_Base {

	/** context may be null (the application may not have registered itself yet). */
	public abstract void Init(Context context);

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

	/**
	 * Sends one event to the channel.
	 *
	 * @param context
	 *            the game's activity
	 * @param channelEventKey
	 *            the channel's own event name or token (the config's "eventKey")
	 * @param brasariaEventKey
	 *            the SDK's name of the event (the config's "brasariaEventKey", e.g. "purchase")
	 * @param params
	 *            the event's parameters, already renamed and typed for the channel
	 */
	public abstract void SendAnalyticsInfoLog(Context context, String channelEventKey, String brasariaEventKey,
			HashMap<String, Object> params);
}
