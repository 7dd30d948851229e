package brasaria.android.channels.NewTw.Net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Loading;

/**
 * User-centre login as a platform user (loginFlag 4): the platform id with the platform's own user
 * id and token. The answer is read as a quick login's is.
 */
public class Brasaria_NewTw_Net_PlatformLogin extends Brasaria_NewTw_Net_QuickLogin {
	public Brasaria_NewTw_Net_PlatformLogin(Context context,
			NewTw_Net_callback callback) {
		super(context, callback);
	}

	public void Login(String platformId, String userId, String token) {
		if(!IsUrl()){
			return ;
		}

		Brasaria_Loading.show_Loading(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_string_newtw_tip_loading", "string")), false);

		JSONObject req = getHead(4, "");
		try {
			JSONObject userinfo = new JSONObject();
			userinfo.put("originalUserPlatformId", platformId);
			userinfo.put("originalUserId", userId);
			userinfo.put("originalUserToken", token);
			req.put("userInfo", userinfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		net_execute(req.toString());
	}
}
