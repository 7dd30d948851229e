package brasaria.android.account;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.NewTw.Net.Brasaria_NewTw_Net;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.tools.android.logs.Logs;

/**
 * User-centre client for account login (loginFlag 1), register (2) and binding the session to an
 * account (3), sent as Brasaria_NewTw_Net sends. On success the current user is filled from the
 * answer and LoginSuccess(0, tokenId, answer) follows; on failure LoginFail(loginFlag, reset, desc),
 * with -2 for no user-centre URL and -3 for no answer. setNetStop(true) drops the answer unreported.
 */
public class Brasaria_LoginAuthority_Net extends Brasaria_NewTw_Net {

	public interface Login_Net_callback {
		public void LoginSuccess(int flag, String token, JSONObject response);

		public void LoginFail(int flag, int code, String msg);
	}

	private Login_Net_callback mLoginCallback;

	private int mLoginFlag;

	public Brasaria_LoginAuthority_Net(Context context, Login_Net_callback callback) {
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
		send(1, "", "", account, pwd, "");
	}

	public void Regist(String mobile, String account, String pwd, String email) {
		send(2, "", mobile, account, pwd, email);
	}

	public void BindAccount_tw(String tokenId, String account, String pwd, String email) {
		send(3, tokenId, "", account, pwd, email);
	}

	private void send(int flag, String token, String mobile, String account, String pwd, String email) {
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

	@Override
	protected boolean Response(String data) {
		if (super.Response(data)) {
			try {
				JSONObject res = new JSONObject(data);
				String status = res.getString("status");
				String reset = res.getString("reset");
				if ("0".equals(status) && "1000".equals(reset)) {
					String tokenId = res.getString("tokenId");
					String logintype = res.optString("loginType");
					Brasaria_Statics.Brasaria_Authority_BindingMode = res.optString("bindingMode");
					Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
					Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(res);
					Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.startHeartbeat();
					if ("1".equals(logintype) || "2".equals(logintype)) {
						Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
					} else if ("11".equals(logintype) || "10".equals(logintype)) {
						Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
					}
					mCallback.NewTw_NetSuccess(tokenId, res);
				} else {
					mCallback.NewTw_NetFail(Integer.parseInt(reset), res.getString("desc"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mCallback.NewTw_NetFail(-3, Brasaria_GetResId.GetString(mContext, "brasaria_http_error_nodata"));
			}
		}
		return true;
	}
}
