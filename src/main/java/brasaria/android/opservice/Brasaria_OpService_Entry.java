/*
 * Opens the user centre's customer-service page in a full-screen web dialog on the SDK's current
 * activity. The page address comes from the init answer and the token comes from the current user,
 * so it needs a finished init, and a login for a token.
 */
package brasaria.android.opservice;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.NewTw.ui.Brasaria_Account_NewTw_Webview;
import brasaria.android.pay.Brasaria_Entry_Model;

/**
 * Customer service: the service page of the user centre in the account web dialog.
 */
public class Brasaria_OpService_Entry {
	private static final Brasaria_OpService_Entry mEntry = new Brasaria_OpService_Entry();

	public static Brasaria_OpService_Entry getInstance() {
		return mEntry;
	}

	/**
	 * Opens user_url + "/sdk/service.do?jsonStr={"tokenId":...}", the token given as the user
	 * centre gives it (no token: {}).
	 */
	public void EnterServiceQuestion() {
		Brasaria_Account_NewTw_Webview mWebview = new Brasaria_Account_NewTw_Webview(
				Brasaria_Entry_Model.mActivity,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		// If the token is null, JSONObject.put removes the key, so the page gets {} as its
		// jsonStr.
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("tokenId", Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mWebview.show_webview(Brasaria_Entry_Model.getInstance().netInitData.getUser_url()
				+ "/sdk/service.do" + "?jsonStr=" + jObject.toString());
	}
}
