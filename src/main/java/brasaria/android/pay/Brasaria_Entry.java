/*
 * Routes the game's calls, through one entry object per activity, to the channel class, the
 * optional analytics class and the SDK servers. Brasaria_Init must come first: it renews the
 * shared model, loads the asset settings, tries the analytics class and POSTs an init request on a
 * PostTask. InitResult then parses the answer into the model, and only after that does it load and
 * init the channel. Until then channel() is null, so lifecycle calls reach only analytics, and
 * login, pay and the other calls fail with FAIL_NO_CHANNEL or do nothing. Pay runs an optional
 * bind check, then an order request, then the channel's Pay, and every answer comes back on the UI
 * thread.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.analytics.Brasaria_Base_Analytics;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.channels.Info.Brasaria_Channels_Info;
import brasaria.android.channels.NewTw.account.Brasaria_Account_NewTw_Account;
import brasaria.android.channels.NewTw.ui.Brasaria_Account_NewTw_TipBoxDialog;
import brasaria.android.info.ChargeInfo;
import brasaria.android.info.LocalInitData;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.view.Brasaria_WebView_Entry;
import brasaria.tools.android.logs.Logs;

/**
 * The SDK's entry: the game's calls come in here and go on to the channel that init loads, to the
 * analytics fan-out and to the SDK servers.
 */
public class Brasaria_Entry {
	private static final String Log_Tag = "Brasaria_Entry == >> ";
	/**
	 * Loaded by name through reflection in Brasaria_Init; when this class is absent, the SDK runs
	 * without analytics.
	 */
	private static final String Analytics_Class = "brasaria.android.channels.Analytics.Brasaria_Analytics";
	/**
	 * Appended to the billing address from the init answer to form the order URL.
	 */
	private static final String Order_Path = "/palmBilling/order.do";

	/** Failure codes: no config or channel, no answer from the server, an answer that is not usable. */
	public static final int FAIL_NO_CHANNEL = -1, FAIL_NO_ANSWER = -2, FAIL_BAD_ANSWER = -3;

	public static int LoginFlag = 0;

	/**
	 * getInstance replaces this whenever a different activity arrives, which drops the old entry's
	 * channel and analytics; the new entry must be inited again.
	 */
	private static Brasaria_Entry mEntry;

	private Brasaria_Base_Charging mChannel;
	private boolean mChannelInit = false;
	private Brasaria_Base_Analytics mAnalytics;

	/**
	 * One entry per activity: a new activity gets a new entry, which becomes the SDK's activity.
	 */
	public static Brasaria_Entry getInstance(Activity activity) {
		// For example, with entry E bound to activity A, getInstance(B) makes a new entry and sets
		// B as the model's activity, while getInstance(null) just returns E.
		if (mEntry == null || (activity != null && activity != Brasaria_Entry_Model.mActivity)) {
			mEntry = new Brasaria_Entry();
		}
		if (activity != null) {
			Brasaria_Entry_Model.mActivity = activity;
		}
		return mEntry;
	}

	public void Brasaria_Init(String gameResVer, String gameVer, String extra, Brasaria_CallBackListener listener) {
		Brasaria_Statics.mCallBackListener = listener;
		// renew stops the old heartbeat and makes a new model, so the user, order and init answer
		// of any earlier init are gone; it must run before the local data is set on the model.
		Brasaria_Entry_Model model = Brasaria_Entry_Model.renew();
		Activity activity = Brasaria_Entry_Model.mActivity;
		// The asset is read through the SDK's activity, so getInstance must have been given one.
		LocalInitData local = LocalInitData.load(activity);
		if (local == null) {
			listener.Brasaria_InitFail(FAIL_NO_CHANNEL);
			return;
		}
		model.localInitData = local;
		// Fills the device map before the init request goes out.
		Brasaria_Statics.readPhoneInfo(activity);
		try {
			// newInstance needs a public no-argument constructor; any failure, including a missing
			// class, leaves mAnalytics null, and every analytics call below is then skipped.
			mAnalytics = (Brasaria_Base_Analytics) Class.forName(Analytics_Class).newInstance();
			mAnalytics.Init();
		} catch (Exception e) {
			Logs.i("info", Log_Tag + "no analytics, e = " + e);
			mAnalytics = null;
		}
		JSONObject req = new JSONObject();
		try {
			req.put("gameResVer", gameResVer);
			req.put("gameVer", gameVer);
			req.put("extra", extra);
			req.put("serviceId", local.serviceId);
			req.put("channelId", local.channelId);
			req.put("deviceGroupId", local.deviceGroupId);
			req.put("localeId", local.localeId);
			req.put("channelsVer", new Brasaria_Channels_Info().getChannelsVer());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The task posts off the UI thread; onPostExecute runs on the UI thread, so InitResult and
		// the callbacks it makes run there.
		new PostTask() {
			@Override
			protected void onPostExecute(String res) {
				InitResult(res);
			}
		}.execute(local.initUrl, req.toString());
	}

	/**
	 * Handles the init answer in this order: no answer, an answer that doesn't parse, a server
	 * demand to leave the game, and only then the channel. Every failure branch leaves channel()
	 * null.
	 */
	private void InitResult(String res) {
		final Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		if (res == null) {
			Brasaria_Statics.mCallBackListener.Brasaria_InitFail(FAIL_NO_ANSWER);
		} else if (!model.netInitData.praseToBaseInfo(res)) {
			Brasaria_Statics.mCallBackListener.Brasaria_InitFail(FAIL_BAD_ANSWER);
		} else if (model.netInitData.getTipExitGame()) {
			Activity activity = Brasaria_Entry_Model.mActivity;
			new Brasaria_Account_NewTw_TipBoxDialog(activity, false,
					Brasaria_GetResId.GetString(activity, "brasaria_tip_exitgame"),
					Brasaria_GetResId.GetString(activity, "brasaria_tip_backgame"),
					model.netInitData.getTipExitGameText(),
					new Brasaria_Account_NewTw_TipBoxDialog.OnTipClickListener() {
						@Override
						public void onClickConfirm() {
							Brasaria_Statics.exitGame();
						}

						@Override
						public void onClickCancel() {
							Brasaria_Statics.mCallBackListener.Brasaria_InitFail(1200);
						}
					}).show();
		} else {
			Brasaria_Channels_Info info = new Brasaria_Channels_Info();
			try {
				// The class name comes from Brasaria_Channels_Info; the class needs a public
				// no-argument constructor and must extend Brasaria_Base_Charging.
				mChannel = (Brasaria_Base_Charging) Class.forName(info.getPackageName() + "." + info.getClassName()).newInstance();
			} catch (Exception e) {
				Logs.i("info", Log_Tag + "channel not loaded, e = " + e);
				Brasaria_Statics.mCallBackListener.Brasaria_InitFail(FAIL_NO_CHANNEL);
				return;
			}
			mChannel.Init();
			// Set only after Init returns, so if Init throws, channel() keeps returning null.
			mChannelInit = true;
		}
	}

	/** The channel once its Init has run, else null. */
	private Brasaria_Base_Charging channel() {
		return mChannelInit ? mChannel : null;
	}

	public void Brasaria_SetSpreadsCallBack(Brasaria_SpreadsCallBack callBack) {
		Brasaria_Statics.mSpreadsCallBack = callBack;
	}

	public void Brasaria_onStart() {
		if (mAnalytics != null) mAnalytics.onStart();
		// Analytics gets each lifecycle call before the channel does; onNewIntent goes to
		// analytics only.
		if (channel() != null) mChannel.onStart();
	}

	public void Brasaria_onRestart() {
		if (mAnalytics != null) mAnalytics.onRestart();
		if (channel() != null) mChannel.onRestart();
	}

	public void Brasaria_onResume() {
		if (mAnalytics != null) mAnalytics.onResume();
		if (channel() != null) mChannel.onResume();
	}

	public void Brasaria_onPause() {
		if (mAnalytics != null) mAnalytics.onPause();
		if (channel() != null) mChannel.onPause();
	}

	public void Brasaria_onStop() {
		if (mAnalytics != null) mAnalytics.onStop();
		if (channel() != null) mChannel.onStop();
	}

	public void Brasaria_onDestroy() {
		if (mAnalytics != null) mAnalytics.Destroyed();
		if (channel() != null) mChannel.Destroyed();
	}

	public void Brasaria_onNewIntent(Intent intent) {
		if (mAnalytics != null) mAnalytics.onNewIntent(intent);
	}

	public void Brasaria_onConfigurationChanged(Configuration newConfig) {
		if (mAnalytics != null) mAnalytics.onConfigurationChanged(newConfig);
		if (channel() != null) mChannel.onConfigurationChanged(newConfig);
	}

	public void Brasaria_onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mAnalytics != null) mAnalytics.onActivityResultBrasariaPay(requestCode, resultCode, data);
		if (channel() != null) mChannel.onActivityResultBrasariaPay(requestCode, resultCode, data);
	}

	/**
	 * The channel asks the player (its exit dialog); without a channel that asks, the game ends.
	 */
	public void Brasaria_ExitGame(boolean ask) {
		// Exit returning true means the channel took over the exit; false, or no channel, ends the
		// game at once through the game's callback.
		if (channel() == null || !mChannel.Exit()) {
			Brasaria_Statics.exitGame();
		}
	}

	public void Brasaria_Login() {
		if (channel() == null) {
			Brasaria_Statics.LoginFail(FAIL_NO_CHANNEL, "no channel");
			return;
		}
		Brasaria_Statics.IsExecute = true;
		mChannel.Login();
	}

	/**
	 * Orders the prop on the billing server, then pays through the channel. A user whom init's
	 * switches force to bind is asked to bind first.
	 */
	public void Brasaria_Pay(final String propId, final String chargeCash, final String currencyType,
			final String propName, final String propCount, final String propDes, final String gameUrl,
			final String extendParams, Brasaria_PaymentCallBack callBack, final String roleLv,
			final String roleVipLv) {
		Brasaria_Statics.mPaymentCallBack = callBack;
		// The last order is cleared first, so a failure before the new order answer reports null
		// ids to the new callback.
		Brasaria_Entry_Model.getInstance().mChargeInfo = null;
		if (channel() == null) {
			Brasaria_Statics.PaymentFail(FAIL_NO_CHANNEL);
			return;
		}
		final Runnable order = new Runnable() {
			@Override
			public void run() {
				Order(propId, chargeCash, currencyType, propName, propCount, propDes, gameUrl,
						extendParams, roleLv, roleVipLv);
			}
		};
		// The bind check runs through the channel, and its callback decides whether the order is
		// sent.
		if (Brasaria_Account_NewTw_Account.check_UserBind()) {
			mChannel.Channel_CheckPayBindAccount(new Brasaria_Base_Charging.Charging_CheckBinding_callback() {
				@Override
				public void callback(int flag) {
					// Flag 3 lets the order go on; any other flag goes to the game unchanged as
					// the payment failure code.
					if (flag == 3) {
						order.run();
					} else {
						Brasaria_Statics.PaymentFail(flag);
					}
				}
			});
		} else {
			order.run();
		}
	}

	/**
	 * Builds the order from the pay arguments plus the model's current user and local ids, then
	 * posts it to the billing address from the init answer, so it needs a finished init.
	 */
	private void Order(final String propId, String chargeCash, String currencyType, String propName,
			String propCount, String propDes, String gameUrl, String extendParams, String roleLv,
			String roleVipLv) {
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		JSONObject req = new JSONObject();
		try {
			req.put("propId", propId);
			req.put("chargeCash", chargeCash);
			req.put("currencyType", currencyType);
			req.put("propName", propName);
			req.put("propCount", propCount);
			req.put("propDes", propDes);
			req.put("gameUrl", gameUrl);
			req.put("extendParams", extendParams);
			req.put("roleLv", roleLv);
			req.put("roleVipLv", roleVipLv);
			// A null user id or token is dropped from the JSON by put rather than sent as null.
			req.put("userId", model.userInfo.getUserID());
			req.put("tokenId", model.userInfo.getUserToken());
			req.put("serviceId", model.localInitData.serviceId);
			req.put("channelId", model.localInitData.channelId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new PostTask() {
			@Override
			protected void onPostExecute(String res) {
				OrderResult(propId, res);
			}
		}.execute(model.netInitData.getBilling_Url() + Order_Path, req.toString());
	}

	private void OrderResult(String propId, String res) {
		JSONObject json;
		try {
			// A null answer is parsed as "", which throws, so it lands in the catch with
			// FAIL_NO_ANSWER.
			json = new JSONObject(res == null ? "" : res);
			// Both status "0" and reset "1000" are needed; for example,
			// {"status":"0","reset":"1003"} fails with code 1003, and a missing or non-numeric
			// reset fails with FAIL_BAD_ANSWER.
			if (!"0".equals(json.optString("status")) || !"1000".equals(json.optString("reset"))) {
				Brasaria_Statics.PaymentFail(json.optInt("reset", FAIL_BAD_ANSWER));
				return;
			}
		} catch (JSONException e) {
			Brasaria_Statics.PaymentFail(res == null ? FAIL_NO_ANSWER : FAIL_BAD_ANSWER);
			return;
		}
		// The order is stored before the checks below, so even their failures report the server's
		// ssid and the prop id to the game.
		Brasaria_Entry_Model.getInstance().mChargeInfo = new ChargeInfo(json.optString("ssid"), propId);
		// The channel reads its own payment data from the answer; a blank ssid or a refusal there
		// stops the flow before Pay.
		if (Brasaria_Statics.IsNull(json.optString("ssid")) || !mChannel.Analysis_ChargrInfo(json)) {
			Brasaria_Statics.PaymentFail(FAIL_BAD_ANSWER);
			return;
		}
		// PaymentSuccess and PaymentFail read the order stored above, so it must stay on the model
		// until the channel reports.
		mChannel.Pay();
	}

	public void Brasaria_Logout() {
		if (channel() != null) mChannel.logout();
	}

	public void Brasaria_SwitchAccount() {
		if (channel() != null) mChannel.SwitchAccount();
	}

	public void Brasaria_GoCenter() {
		if (channel() != null) mChannel.Goto_UserCenter();
	}

	public void Brasaria_OpenSpecificWebView(String url) {
		Brasaria_WebView_Entry.getInstance().OpenSpecificWebView(url);
	}

	public void Brasaria_SendGameInfoLog(String logId, String logKey, HashMap<String, Object> data) {
		Brasaria_Statistics_Entry.getInstance().sendGameInfoLog(logId, logKey, data);
	}

	public void Brasaria_SendAnalyticsInfoLog(String eventKey, HashMap<String, Object> params) {
		if (mAnalytics != null) {
			mAnalytics.SendAnalyticsInfoLog("115", eventKey, params);
		}
	}

	public String Brasaria_Channel_Spreads(String... data) {
		// Without a channel this returns "" rather than null.
		return channel() == null ? "" : mChannel.Channel_Spreads(data);
	}

	/**
	 * Keeps the role and server facts (pay and the service code use them) and sends them as a
	 * game-info log.
	 */
	public void Brasaria_SetGameInfo(int type, String serverName, String serverId, String roleName,
			String roleId, String roleLv, String roleVipLv) {
		// Stored on the current model, so a later Brasaria_Init, which renews the model, clears
		// these values until this is called again.
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		model.serverName = serverName;
		model.serverId = serverId;
		model.roleName = roleName;
		model.roleId = roleId;
		model.roleLv = roleLv;
		model.roleVipLv = roleVipLv;
		HashMap<String, Object> data = new HashMap<String, Object>();
		// The type is logged as text, and the level keys go out as roleLevel and roleVipLevel.
		data.put("type", String.valueOf(type));
		data.put("serverName", serverName);
		data.put("serverId", serverId);
		data.put("roleName", roleName);
		data.put("roleId", roleId);
		data.put("roleLevel", roleLv);
		data.put("roleVipLevel", roleVipLv);
		Brasaria_SendGameInfoLog("1", "role-info", data);
	}

	public String Brasaria_GetEnableInterface() {
		// Without a channel, all three interfaces are reported as Disabled.
		return channel() == null ? Brasaria_Statics.GetEnableInterface(false, false, false)
				: mChannel.GetEnableInterface();
	}

	/**
	 * These getters read the model's local data; before init, or after a failed load, that is a
	 * fresh LocalInitData whose fields are null.
	 */
	public String getServiceId() {
		return Brasaria_Entry_Model.getInstance().localInitData.serviceId;
	}

	public String getChannelId() {
		return Brasaria_Entry_Model.getInstance().localInitData.channelId;
	}

	public String getChannelName() {
		return Brasaria_Entry_Model.getInstance().localInitData.channelName;
	}

	/** POSTs params[1] to params[0] (Brasaria_Statics.PostSecret) off the UI thread. */
	private static class PostTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Uses the model's activity at the moment the task runs; a null result means no
			// answer, or any failure inside PostSecret.
			return Brasaria_Statics.PostSecret(Brasaria_Entry_Model.mActivity, params[0], params[1]);
		}
	}
}
