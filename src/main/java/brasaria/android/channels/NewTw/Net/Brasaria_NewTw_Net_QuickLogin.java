/*
 * Performs a device-based quick login. Login sends a header with loginFlag 10 plus a userInfo
 * block carrying the MAC address, the login remark and any saved device unique id. On success,
 * Response records the binding mode and user data, starts the heartbeat, sends a statistics event
 * and returns the token.
 */
package brasaria.android.channels.NewTw.Net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.NewTw.account.Brasaria_Account_NewTw_Account;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.view.Brasaria_Loading;

public class Brasaria_NewTw_Net_QuickLogin extends Brasaria_NewTw_Net {
	/**
	 * Same value as the base field, which is the one getHead writes.
	 */
	protected static final String interfaceId = "0003";
	public Brasaria_NewTw_Net_QuickLogin(Context context,
			NewTw_Net_callback callback) {
		super(context, callback);
	}

	public void Login() {
		if(!IsUrl()){
			return ;
		}

		Brasaria_Loading.show_Loading(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_string_newtw_tip_loading", "string")), false);
		message = Brasaria_GetResId.GetString(mContext, "brasaria_net_Regist_fail");
		
		JSONObject req = getHead(10, "");
		try {
			String DeviceUniqueId = Brasaria_Account_NewTw_Account.ReadDeviceUniqueId();
			JSONObject userinfo = new JSONObject();
			userinfo.put("userName", "");
			userinfo.put("mac", Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			userinfo.put("userPwd", "");
			userinfo.put("mobile", "");
			userinfo.put("email", "");
			userinfo.put("remark", Brasaria_Statics.Brasaria_Login_remark);
			userinfo.put("IDFA", "");

			// An empty string is sent when ReadDeviceUniqueId returns null.
			userinfo.put("deviceUniqueID", (DeviceUniqueId == null) ? "" : DeviceUniqueId);
			req.put("userInfo", userinfo);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(req.toString());
	}

	@Override
	protected boolean Response(String data) {
		Brasaria_Loading.stop_Loading();
		boolean DataHandle = super.Response(data);
		if(DataHandle){
			try {
				JSONObject res = new JSONObject(data);
				message = res.getString("desc");
				String status = res.getString("status");
				String reset = res.getString("reset");
				if ("0".equals(status) && "1000".equals(reset)) {
					String tokenId = res.getString("tokenId");
					String logintype = res.getString("loginType");
					// tokenId, loginType and bindingMode are all read before any shared state
					// changes, so a missing field reports -3 and leaves the session untouched.
					Brasaria_Statics.Brasaria_Authority_BindingMode = res.getString("bindingMode");
					// 解析用户信息
					Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(res);
					//开启心跳
					Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.startHeartbeat();
					// loginType 1 or 2 counts as a registration and 10 or 11 as a login; any other
					// value sends no statistics event.
					if("1".equals(logintype) || "2".equals(logintype)){
						Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
					}else if("11".equals(logintype) || "10".equals(logintype)){
						Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
					}
					// The callback runs only after user info is parsed and the heartbeat started.
					mCallback.NewTw_NetSuccess(tokenId, res);
				} else {
					mCallback.NewTw_NetFail(Integer.parseInt(reset), message);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				mCallback.NewTw_NetFail(-3,
						Brasaria_GetResId.GetString(mContext, "brasaria_http_error_nodata"));
			}
		}
		return true;
	}
}
