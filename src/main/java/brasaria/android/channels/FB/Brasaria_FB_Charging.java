/*
 * Wraps the Facebook SDK calls for the FB_Play channel: Init starts the SDK with the application
 * context, Login runs the Facebook login and then the user-centre platform login, and
 * Channel_Spreads dispatches on data[0] to the share, invitation and friend-list commands. Login
 * results reach the game through Brasaria_Statics.LoginSuccess and LoginFail, spreads results
 * through the static Spreads helper, which drops them when no spreads callback is set. A
 * successful platform login replaces the current user with the answer, saves it to the account
 * list, shows the welcome frame and records Facebook as the login type for next time.
 */
package brasaria.android.channels.FB;

import android.content.Intent;

import org.json.JSONObject;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.FbCallback;
import com.facebook.GraphResponse;
import com.facebook.login.FbLogin;
import com.facebook.share.FbShare;

import brasaria.android.channels.FB_Play.Brasaria_FBPlay_Charging;
import brasaria.android.channels.NewTw.Net.Brasaria_NewTw_Net;
import brasaria.android.channels.NewTw.Net.Brasaria_NewTw_Net_PlatformLogin;
import brasaria.android.channels.NewTw.account.Brasaria_Account_NewTw_Account;
import brasaria.android.channels.NewTw.ui.Brasaria_Account_NewTw_WelcomeFloatFrame;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * Facebook side of the FB_Play channel: Facebook login and the user-centre login as platform
 * "0231", photo and link sharing, and the friend commands. Results of Channel_Spreads go to the
 * spreads callback under the command's name: "0" success, "1" failure, "2" cancel for shares and
 * invitations; the friend list JSON, or "" on failure, for the list commands.
 */
public class Brasaria_FB_Charging {
	private static final String Log_Tag = "Brasaria_FB_Charging == >> ";
	// 用户中心里 FB 的平台号
	private static final String FB_PlatformId = "0231";

	/**
	 * Set by setSdkFlage and only written to the log in Channel_Spreads.
	 */
	private int mSdkFlage = 0;

	public interface BrasariaFBOnCompleteListener {
		public void onError(FacebookException exception);

		public void onCompleted(JSONObject object, GraphResponse response);

		public void onCancel();
	}

	public void Init() {
		// Uses the application context of the SDK's activity, so mActivity must be set before
		// Init.
		FacebookSdk.sdkInitialize(Brasaria_Entry_Model.mActivity.getApplicationContext());
	}

	public void setSdkFlage(int flag) {
		mSdkFlage = flag;
	}

	public void Destroyed() {
	}

	public void logout() {
		// The Facebook logout runs only when a Facebook token exists; the user-centre account
		// logout runs in every case.
		if (AccessToken.getCurrentAccessToken() != null) {
			FbLogin.logOut();
		}
		Brasaria_Account_NewTw_Account.getInstance().logout();
	}

	public void onStart() {
	}

	public boolean IsFbLogin() {
		return AccessToken.getCurrentAccessToken() != null;
	}

	public String Channel_Spreads(String... data) {
		// data[0] must be non-null; each command reads its own extra entries (PhotoShare data[1],
		// share data[1] to data[3], Friend_Invitation data[1]), an unknown command does nothing,
		// and the return value is always "".
		String command = data[0];
		Logs.i("info", Log_Tag + " Channel_Spreads command = " + command + " flag = " + mSdkFlage);
		if (command.equals("Login")) {
			Login();
		} else if (command.equals("PhotoShare")) {
			FbShare.sharePhoto(data[1], new ShareCallback(command));
		} else if (command.equals("share")) {
			FbShare.shareLink(data[1], data[2], data[3], new ShareCallback(command));
		} else if (command.equals("Friend_Invitation")) {
			// The invitation (data[1]) goes to the signed-in user's friends.
			FbShare.sendInvitation(data[1], new ShareCallback(command));
		} else if (command.startsWith("FB_GetFriendList") || command.equals("GetFriendInfo")) {
			// One list, no pages: every list command and its paging variants answer all friends.
			try {
				// requestFriends runs on the calling thread and its result goes to the game as
				// JSON text; a FacebookException sends "" under the same command.
				Spreads(command, FbLogin.requestFriends().toString());
			} catch (FacebookException e) {
				Logs.i("info", Log_Tag + " " + command + " e = " + e);
				Spreads(command, "");
			}
		}
		return "";
	}

	/**
	 * On success the listener gets the JSON of the user's own profile; a failure of either the
	 * login or the profile request goes to onError, and a cancel to onCancel.
	 */
	public void FBlogin_SDK(final BrasariaFBOnCompleteListener listener) {
		FbLogin.logIn(new FbCallback<AccessToken>() {
			@Override
			public void onSuccess(AccessToken result) {
				GraphResponse response;
				try {
					// requestMe runs inside onSuccess, so its failure reaches the same onError as
					// a login failure.
					response = FbLogin.requestMe();
				} catch (FacebookException e) {
					listener.onError(e);
					return;
				}
				listener.onCompleted(response.getJSONObject(), response);
			}

			@Override
			public void onCancel() {
				listener.onCancel();
			}

			@Override
			public void onError(FacebookException error) {
				listener.onError(error);
			}
		});
	}

	public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
	}

	public void GoSnsShare(int thirdType, String title, String content, String localImgPath, String netUrl) {
		// thirdType and localImgPath are ignored: every SNS share is a Facebook link share,
		// reported under "GoSnsShare".
		FbShare.shareLink(title, content, netUrl, new ShareCallback("GoSnsShare"));
	}

	/**
	 * Facebook login, then the user-centre login as platform "0231" with the Facebook id and token.
	 */
	private void Login() {
		FBlogin_SDK(new BrasariaFBOnCompleteListener() {
			@Override
			public void onError(FacebookException exception) {
				// Login failure codes: 10 for a Facebook error with its message, 11 for a cancel
				// with a localized string resource.
				Brasaria_Statics.LoginFail(10, exception.getMessage());
			}

			@Override
			public void onCompleted(JSONObject object, GraphResponse response) {
				// The platform login sends the current token's Facebook user id and token string
				// under platform "0231".
				AccessToken token = AccessToken.getCurrentAccessToken();
				new Brasaria_NewTw_Net_PlatformLogin(Brasaria_Entry_Model.mActivity, mPlatformLoginCallback)
						.Login(FB_PlatformId, token.getUserId(), token.getToken());
			}

			@Override
			public void onCancel() {
				Brasaria_Statics.LoginFail(11, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Cancel"));
			}
		});
	}

	/**
	 * Shared by every login of this instance; it runs when the user-centre answer arrives.
	 */
	private Brasaria_NewTw_Net.NewTw_Net_callback mPlatformLoginCallback = new Brasaria_NewTw_Net.NewTw_Net_callback() {
		@Override
		public void NewTw_NetSuccess(String tokenId, JSONObject res) {
			// 记录 FB 登录, 下次直接走 FB 登录
			Brasaria_Account_NewTw_Account.SaveLoginType_Brasaria(Brasaria_FBPlay_Charging.UP_lOGIN_TYPE_FB);
			// Cleared first because praseToBaseInfo does not set the password, login flag or user
			// type, so the previous user's values would otherwise carry over.
			Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
			Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(res);
			// Saved after filling, so the account list gets this user first, keyed by its id.
			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
			Brasaria_Account_NewTw_WelcomeFloatFrame.getInstance()
					.Show(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo.getUserName());
			// The game receives only the answer's "userInfo" object as text, with the tokenId
			// passed separately.
			Brasaria_Statics.LoginSuccess(tokenId, res.optJSONObject("userInfo").toString());
		}

		@Override
		public void NewTw_NetFail(int code, String desc) {
			// A failure of the user-centre login passes through with its code and description
			// unchanged.
			Brasaria_Statics.LoginFail(code, desc);
		}
	};

	/**
	 * Static so that ShareCallback, a static nested class, can report through it.
	 */
	private static void Spreads(String command, String value) {
		if (Brasaria_Statics.mSpreadsCallBack != null) {
			Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(command, value);
		}
	}

	/** A share's or an invitation's result: "0" sent, "1" failed, "2" cancelled. */
	private static class ShareCallback implements FbCallback<String> {
		private final String mCommand;

		/**
		 * Keeps the command, so the result is reported under the name the game used, e.g.
		 * "PhotoShare".
		 */
		ShareCallback(String command) {
			mCommand = command;
		}

		@Override
		public void onSuccess(String result) {
			Spreads(mCommand, "0");
		}

		@Override
		public void onCancel() {
			Spreads(mCommand, "2");
		}

		@Override
		public void onError(FacebookException error) {
			Logs.i("info", Log_Tag + " " + mCommand + " e = " + error);
			Spreads(mCommand, "1");
		}
	}
}
