/*
 * Holds the game's callbacks and SDK-wide flags as statics that outlive model renewals, and gives
 * the helpers that the entry and the account code share. Outcomes reach the game through
 * LoginSuccess, PaymentFail and the like, which need the listener that Brasaria_Init stores.
 * Requests go through PostSecret: the JSON is encrypted with SecretKey, posted with dk and the
 * getHeader headers, and the answer is decrypted with the same key. The asset helpers and
 * getHeader read the model's activity and local data, so an activity must have been given, and
 * getHeader needs init to have run.
 */
package brasaria.android.pay;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.channels.Info.Brasaria_Channels_Info;
import brasaria.android.info.ChargeInfo;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * The SDK's static state and helpers: the game's callbacks, the protocol keys, and the rules and
 * texts that the account dialogs share.
 */
public class Brasaria_Statics {

	/**
	 * Set by Brasaria_Init; the login, logout and exit helpers call it without a null check, so
	 * they must not run before init.
	 */
	public static Brasaria_CallBackListener mCallBackListener;

	public static Brasaria_SpreadsCallBack mSpreadsCallBack;

	/** The callback of the running Brasaria_Pay. */
	public static Brasaria_PaymentCallBack mPaymentCallBack;

	/** DES key of request and answer bodies. */
	public static String SecretKey = "bRs7kq2W";

	/** Sent as the dk parameter of every request. */
	public static String SecretDK = "brasaria-dk-1";

	/**
	 * Set true by Brasaria_Login just before the channel's login starts.
	 */
	public static boolean IsExecute = false;

	/**
	 * Filled by readPhoneInfo during init.
	 */
	public static HashMap<String, String> mMapPhoneInfo = new HashMap<String, String>();

	public static String Brasaria_Login_remark = "";

	public static String Brasaria_Authority_BindingMode;

	/**
	 * True for null, "" and text of blanks only.
	 */
	public static boolean IsNull(String str) {
		// For example, "  " counts as null here, because trim drops the blanks.
		return str == null || str.trim().length() == 0;
	}

	public static boolean FileIsExist_Assets(String name) {
		try {
			// Only checks that the asset opens; nothing is read.
			InputStream in = Brasaria_Entry_Model.mActivity.getAssets().open(name);
			in.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * The asset's text, or "" when it can't be read.
	 */
	public static String getFile_Assets(String name) {
		try {
			InputStream in = Brasaria_Entry_Model.mActivity.getAssets().open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// read returns -1 at the end, which stops the loop; the collected bytes are then
			// decoded as UTF-8.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			Logs.i("info", "getFile_Assets " + name + " e == " + e);
			return "";
		}
	}

	/**
	 * {"Logout":..,"SwitchAccount":..,"UserCenter":..}, each "Enabled" or "Disabled".
	 */
	public static String GetEnableInterface(boolean logout, boolean switchAccount, boolean userCenter) {
		JSONObject json = new JSONObject();
		try {
			json.put("Logout", logout ? "Enabled" : "Disabled");
			json.put("SwitchAccount", switchAccount ? "Enabled" : "Disabled");
			json.put("UserCenter", userCenter ? "Enabled" : "Disabled");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public static void LoginSuccess(String token, String userInfo) {
		mCallBackListener.Brasaria_LoginSuccess(token, userInfo);
	}

	public static void LoginFail(int code, String message) {
		Logs.i("info", "LoginFail code = " + code + " message = " + message);
		mCallBackListener.Brasaria_LoginFail(code);
	}

	public static void LogoutSuccess() {
		Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.stopHeartbeat();
		// The heartbeat stops before the game hears of the logout.
		mCallBackListener.Brasaria_LogoutSuccess();
	}

	public static void PaymentSuccess() {
		ChargeInfo info = Brasaria_Entry_Model.getInstance().mChargeInfo;
		// Both payment helpers do nothing when no pay callback was set, and they report null ids
		// when no order answer was stored.
		if (mPaymentCallBack != null) {
			mPaymentCallBack.Brasaria_PaymentSuccess(0, info == null ? null : info.getOrderId(),
					info == null ? null : info.getPbid());
		}
	}

	public static void PaymentFail(int code) {
		ChargeInfo info = Brasaria_Entry_Model.getInstance().mChargeInfo;
		if (mPaymentCallBack != null) {
			mPaymentCallBack.Brasaria_PaymentFail(code, info == null ? null : info.getOrderId(),
					info == null ? null : info.getPbid());
		}
	}

	/**
	 * The text of a user-centre error code (string brasaria_ucenter_<code>), or the unknown-error
	 * text for a code that has none.
	 */
	public static String GetToast_Ucenter(Context context, int code) {
		// For example, code 7 looks up brasaria_ucenter_7; a missing or blank text falls back to
		// brasaria_tip_unknownerror, which is itself "" if absent.
		String text = Brasaria_GetResId.GetString(context, "brasaria_ucenter_" + code);
		return IsNull(text) ? Brasaria_GetResId.GetString(context, "brasaria_tip_unknownerror") : text;
	}

	public static String base64encode(String str) {
		// NO_WRAP keeps the result on one line, with no trailing newline.
		return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static void exitGame() {
		mCallBackListener.Brasaria_ExitGame();
	}

	/**
	 * Device and SDK facts sent as HTTP headers with every request and user-centre page.
	 */
	public static HashMap<String, String> getHeader() {
		HashMap<String, String> header = new HashMap<String, String>();
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		// String.valueOf turns a null id into the text "null" rather than leaving the header out.
		header.put("serviceId", String.valueOf(model.localInitData.serviceId));
		header.put("channelId", String.valueOf(model.localInitData.channelId));
		header.put("sdkVer", new Brasaria_Channels_Info().getChannelsVer());
		header.put("deviceModel", String.valueOf(Build.MODEL));
		return header;
	}

	/**
	 * Sends json to url the SDK's way (jsonStr = DES of json, dk, the headers of getHeader) and
	 * returns the decrypted answer, or null when there is none. Blocks: call it off the UI thread.
	 */
	public static String PostSecret(Context context, String url, String json) {
		try {
			// The encrypted text goes into the body as it is, and the same key decrypts the
			// answer.
			String body = "jsonStr=" + DK_CreateSecret.EncryptByDESFromStringKey(json, SecretKey) + "&dk=" + SecretDK;
			String res = new Brasaria_Go_Http(context).Get_HttpString(url, body, false, true, getHeader(), 0);
			// A null from the HTTP call comes back as null, and so does any exception in
			// encryption, transport or decryption, so callers can't tell these cases apart.
			return res == null ? null : DK_CreateSecret.DecryptByDESFromStringKey(res, SecretKey);
		} catch (Exception e) {
			Logs.i("info", "PostSecret " + url + " e == " + e);
			return null;
		}
	}

	/** Fills mMapPhoneInfo with the device facts that requests carry. */
	static void readPhoneInfo(Context context) {
		String mac = "";
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// Any failure in the Wi-Fi lookup leaves mac as "".
			mac = wifi.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			Logs.i("info", "readPhoneInfo mac e == " + e);
		}
		// The key is always written, so readers find "" rather than no entry.
		mMapPhoneInfo.put("p_info_mac", mac == null ? "" : mac);
	}

	/** Letters and digits only (any script: the callers test for non-ASCII text after this). */
	public static boolean isAccount(String str) {
		if (IsNull(str)) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			// Character.isLetterOrDigit accepts letters of any script, so "abc1" and a non-Latin
			// name both pass, while "a_b" fails.
			if (!Character.isLetterOrDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static boolean isNumeric(String str) {
		// matches needs the whole string to match, so "" and "12a" both give false.
		return str != null && str.matches("[0-9]+");
	}

	public static boolean isEnglish(String str) {
		return str != null && str.matches("[a-zA-Z]+");
	}

	public static boolean isSpaces(String str) {
		// Only the plain space counts; tabs and other blanks don't.
		return str != null && str.contains(" ");
	}
}
