/*
 * Sends the three account requests of the user centre through one shared send path, reusing its
 * base class's request head and answer handling; the outcome goes to the caller's
 * Login_Net_callback. mLoginFlag records the flag of the latest send, so a failure is always
 * reported with the flag of the most recent request.
 */
package brasaria.android.account;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.NewTw.Net.Brasaria_NewTw_Net_QuickLogin;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * User-centre client for account login (loginFlag 1), register (2) and binding the session to an
 * account (3), sent and answered as a quick login is (Brasaria_NewTw_Net_QuickLogin: the current
 * user is filled from the answer, the heartbeat starts, the statistics go), then
 * LoginSuccess(0, tokenId, answer) follows; on failure LoginFail(loginFlag, reset, desc),
 * with -2 for no user-centre URL and -3 for no answer. setNetStop(true) drops the answer unreported.
 */
public class Brasaria_LoginAuthority_Net extends Brasaria_NewTw_Net_QuickLogin {

	/**
	 * In this class LoginSuccess always gets flag 0, while LoginFail gets the loginFlag of the
	 * request (1, 2 or 3).
	 */
	public interface Login_Net_callback {
		public void LoginSuccess(int flag, String token, JSONObject response);

		public void LoginFail(int flag, int code, String msg);
	}

	private Login_Net_callback mLoginCallback;

	/**
	 * loginFlag of the latest send: 1 login, 2 register, 3 bind; read when a failure arrives.
	 */
	private int mLoginFlag;

	public Brasaria_LoginAuthority_Net(Context context, Login_Net_callback callback) {
		// Java forbids an anonymous inner class that uses this instance inside the super(...)
		// call, so null goes to the base and the adapter is set into mCallback just after.
		super(context, null);
		mLoginCallback = callback;
		mCallback = new NewTw_Net_callback() {
			@Override
			public void NewTw_NetSuccess(String tokenId, JSONObject res) {
				mLoginCallback.LoginSuccess(0, tokenId, res);
			}

			@Override
			public void NewTw_NetFail(int code, String desc) {
				mLoginCallback.LoginFail(mLoginFlag, code, desc);
			}
		};
	}

	public void Login(String account, String pwd) {
		// A login carries no token, mobile or email, only the account name and the password.
		send(1, "", "", account, pwd, "");
	}

	public void Regist(String mobile, String account, String pwd, String email) {
		send(2, "", mobile, account, pwd, email);
	}

	public void BindAccount_tw(String tokenId, String account, String pwd, String email) {
		// Binding is the only request that carries a token, the session's tokenId.
		send(3, tokenId, "", account, pwd, email);
	}

	private void send(int flag, String token, String mobile, String account, String pwd, String email) {
		// Set before IsUrl, so its no-URL failure (-2), reported through the adapter, carries this
		// request's flag.
		mLoginFlag = flag;
		if (!IsUrl()) {
			return;
		}
		JSONObject req = getHead(flag, token);
		try {
			JSONObject userinfo = new JSONObject();
			userinfo.put("userName", account);
			userinfo.put("userPwd", pwd);
			userinfo.put("mobile", mobile);
			userinfo.put("email", email);
			userinfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			userinfo.put("remark", Brasaria_Statics.Brasaria_Login_remark);
			req.put("userInfo", userinfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logs.i("info", "LoginAuthority send loginFlag = " + flag);
		net_execute(req.toString());
	}
}
