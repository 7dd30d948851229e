package brasaria.android.channels.FB;

import android.content.Intent;

import org.json.JSONObject;

import com.facebook.FacebookException;
import com.facebook.GraphResponse;

/**
 * Facebook side of the FB_Play channel. (Bodies: Facebook issue.)
 */
public class Brasaria_FB_Charging {

	public interface BrasariaFBOnCompleteListener {
		public void onError(FacebookException exception);

		public void onCompleted(JSONObject object, GraphResponse response);

		public void onCancel();
	}

	public void Init() {
	}

	public void setSdkFlage(int flag) {
	}

	public void Destroyed() {
	}

	public void logout() {
		if (com.facebook.AccessToken.getCurrentAccessToken() != null) {
			com.facebook.login.FbLogin.logOut();
		}
		brasaria.android.channels.NewTw.account.Brasaria_Account_NewTw_Account.getInstance().logout();
	}

	public void onStart() {
	}

	public boolean IsFbLogin() {
		return false;
	}

	public String Channel_Spreads(String... data) {
		return "";
	}

	public void FBlogin_SDK(BrasariaFBOnCompleteListener listener) {
	}

	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
	}

	public void GoSnsShare(int thirdType, String title, String content, String localImgPath, String netUrl) {
	}
}
