/*
 * Sends the logged-in user's token to the heartbeat URL from the init data on a repeating timer.
 * startHeartbeat always cancels any running timer first, so one instance has at most one
 * heartbeat; stopHeartbeat cancels it. Both methods are synchronized on this object, which guards
 * mTimer.
 */
package brasaria.android.account;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * The logged-in session's heartbeat: the token goes to the init answer's heartbeat URL every
 * Heartbeat_time seconds until logout.
 */
public class Brasaria_Account_HeartBeat {
	private Timer mTimer;

	public synchronized void startHeartbeat() {
		// Cancels any earlier timer first, so calling start twice never leaves two heartbeats
		// running.
		stopHeartbeat();
		final Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		final String url = model.netInitData.getHeartbeat_url();
		long seconds;
		try {
			seconds = Long.parseLong(model.netInitData.getHeartbeat_time());
		} catch (NumberFormatException e) {
			// A time that is not a number becomes 0, which the check below treats as no heartbeat.
			seconds = 0;
		}
		if (Brasaria_Statics.IsNull(url) || seconds <= 0) {
			Logs.i("info", "startHeartbeat no url or time");
			return;
		}
		// The token is read once, here; a later change of token reaches the server only after
		// startHeartbeat is called again.
		final String token = model.userInfo.getUserToken();
		// A daemon timer thread, so the heartbeat never keeps the process alive on its own.
		mTimer = new Timer("brasaria-heartbeat", true);
		// The first beat goes at once (delay 0), then one per period with fixed delay: a
		// Heartbeat_time of "30" gives 30 * 1000 = 30000 ms between beats.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				JSONObject req = new JSONObject();
				try {
					req.put("interfaceId", "0010");
					req.put("tokenId", token);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Brasaria_Statics.PostSecret(Brasaria_Entry_Model.mActivity, url, req.toString());
			}
		}, 0, seconds * 1000);
	}

	public synchronized void stopHeartbeat() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
}
