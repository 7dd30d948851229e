/*
 * Acts as a combined channel: Google handles payment and Facebook handles social features, while
 * account screens come from the NewTw account classes. Init creates both delegates and must run
 * first, because several methods use them without null checks. Payment, charge parsing, the float
 * frame and most lifecycle calls go to the Google delegate, and logout and sharing go to the
 * Facebook delegate. Channel_Spreads routes commands. Friend commands need a Facebook session and
 * a bound account, so the class may first run a Facebook login and an account-binding request. It
 * then replays the stored command from FBPlaySpreads, which the asynchronous callbacks share.
 */
package brasaria.android.channels.FB_Play;

import android.content.Intent;
import android.content.res.Configuration;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.GraphResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import brasaria.android.channels.FB.Brasaria_FB_Charging;
import brasaria.android.channels.Google.Brasaria_Google_Charging;
import brasaria.android.channels.NewTw.Net.Brasaria_NewTw_Binding;
import brasaria.android.channels.NewTw.account.Brasaria_Account_NewTw_Account;
import brasaria.android.channels.NewTw.ui.Brasaria_Account_NewTw_BindAccountDialog;
import brasaria.android.channels.NewTw.ui.Brasaria_Account_NewTw_ExitDialog;
import brasaria.android.channels.NewTw.ui.Brasaria_Account_NewTw_Webview;
import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_FBPlay_Charging extends Brasaria_Base_Charging {
	protected final static String Log_Tag = "Brasaria_FBPlay_Charging == >> ";
	public static final int UP_lOGIN_TYPE_BRASARIA = 0;
	public static final int UP_lOGIN_TYPE_FB = 1;
	// 记录 所有者 登录 的 类型
	public static final String UP_lOGIN_KEY = "up_login";
	// 记录 保存在 配置目录下的 文件名
	public static final String SharedPreferences = "usfbplay";

	private  Brasaria_FB_Charging mBrasaria_FB_Charging;
	private Brasaria_NewTw_Binding mBrasaria_NewTw_Binding;
	/**
	 * Static so getGoogle can return it without an instance; each Init call replaces it.
	 */
	private static Brasaria_Google_Charging mBrasaria_Google_Charging;
	private String[] FBPlaySpreads;

	public static Brasaria_Google_Charging getGoogle() {
		return mBrasaria_Google_Charging;
	}

	@Override
	public void Init() {

		mBrasaria_FB_Charging = new Brasaria_FB_Charging();
		mBrasaria_Google_Charging = new Brasaria_Google_Charging();
		
		mBrasaria_FB_Charging.Init();
		mBrasaria_FB_Charging.setSdkFlage(1);
		mBrasaria_Google_Charging.Init();

		// Success is reported once both delegate Init calls return;
		// Brasaria_Statics.mCallBackListener must already be set because it is dereferenced here.
		Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
	}

	@Override
	public boolean Pay() {

		// Returns false only when Init has not run; otherwise it returns the Google delegate's own
		// result.
		if(mBrasaria_Google_Charging==null)
		return false;
		else 
			return mBrasaria_Google_Charging.Pay();	

	}

	@Override
	public boolean Login() {

 		// Returns true as soon as the login starts; the login's outcome is not part of this return
 		// value.
 		Brasaria_Account_NewTw_Account.getInstance().Login();
		return true;
	}

	@Override
	public void Destroyed() {
		mBrasaria_FB_Charging.Destroyed();
		mBrasaria_Google_Charging.Destroyed();
	}




	@Override
	public void SwitchAccount() {
		mBrasaria_Google_Charging.SwitchAccount();
	}

	@Override
	public void Goto_UserCenter() {
		Logs.i("info", Log_Tag + " Goto_UserCenterGoto_UserCenter  ");
		// When check_UserTYPE is true the user center opens at once; otherwise the binding dialog
		// appears first and the user center opens only after BindMobile_Success.
		if(Brasaria_Account_NewTw_Account.check_UserTYPE())
		{
			Brasaria_Account_NewTw_Account.getInstance().UserCenter();
		}else 
		{

			Brasaria_Account_NewTw_Account.getInstance().BingAccount_Show(new Brasaria_Account_NewTw_BindAccountDialog.Binding_callback() {

				@Override
				public void callback( int flag) {

					if(Brasaria_Account_NewTw_BindAccountDialog.BindMobile_Success==flag)
					{
						Logs.i("info", "BindMobile_Success");
						//邦定 成功 保存一次 数据
						Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
						// Opens only after the new binding is saved, so the user center reads the
						// updated user info; any other dialog flag just closes with no action.
						Brasaria_Account_NewTw_Account.getInstance().UserCenter();
					}

				}
			});

		}
	}

	@Override
	public void logout() {

		mBrasaria_FB_Charging.logout();	
	}

	@Override
	public boolean Analysis_ChargrInfo(JSONObject data) {

	return mBrasaria_Google_Charging.Analysis_ChargrInfo(data);
	}

	@Override
	public String GetEnableInterface() {

		return Brasaria_Statics.GetEnableInterface(true,false,true);
	}

	@Override
	public void ShowFloatFrame() {

		mBrasaria_Google_Charging.ShowFloatFrame();

	}

	@Override
	public void CloseFloatFrame() {

		mBrasaria_Google_Charging.CloseFloatFrame();
	}

	@Override
	public void onStart() {
		// Unlike onResume through onConfigurationChanged, which reach only the Google delegate,
		// onStart also notifies the Facebook delegate.
		mBrasaria_Google_Charging.onStart();
		mBrasaria_FB_Charging.onStart();
	}

	@Override
	public void onResume() {
		mBrasaria_Google_Charging.onResume();
	}

	@Override
	public void onPause() {
		Logs.i("info", Log_Tag + " onPause =  ");
		if(mBrasaria_Google_Charging!=null)
		{
			mBrasaria_Google_Charging.onPause();
		}
	}

	@Override
	public void onStop() {

		if(mBrasaria_Google_Charging!=null)
		{
			mBrasaria_Google_Charging.onStop();
		}
	}

	@Override
	public void onRestart() {
		if(mBrasaria_Google_Charging!=null)
		{
			mBrasaria_Google_Charging.onRestart();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if(mBrasaria_Google_Charging!=null)
		{
			mBrasaria_Google_Charging.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public boolean Exit() {

		// Shows the exit dialog and returns true at once; whether the app actually exits is
		// decided inside the dialog.
		new Brasaria_Account_NewTw_ExitDialog(Brasaria_Entry_Model.mActivity, 0).show();
		return true;
	}

	@Override
	public String Channel_Spreads(String... data) {

		// data[0] is read without checks, so callers must pass at least one non-null command
		// string.
		Logs.i("info", Log_Tag + " Channel_Spreads data =" + data[0]);

		// SkuDetails and DownloadObb go to Google. Every other command goes to Facebook.
		if( data[0].equals("SkuDetails") || data[0].equals("DownloadObb")) {
            // Returns "" if Init has not run; otherwise it returns whatever the Google delegate
            // returns for SkuDetails or DownloadObb.
            if(mBrasaria_Google_Charging == null) return "";
            return mBrasaria_Google_Charging.Channel_Spreads(data);
        }
		// For every Facebook-routed command the return value is "", whatever happens afterwards;
		// results come back through callbacks.
		if(mBrasaria_FB_Charging == null) return "";
		//好友相关的操作 需要先登录 FB 并邦定账号
		if(data[0].equals("GetFriendInfo")||
				data[0].equals("Friend_Invitation")||
				data[0].equals("FB_GetFriendList")||
				data[0].equals("FB_GetFriendList_taggable")||
				data[0].equals("FB_GetFriendList_invitable")||
				data[0].equals("FB_GetFriendList_next")||
				data[0].equals("FB_GetFriendList_previous")||
				data[0].equals("FB_GetFriendList_after")||
				data[0].equals("FB_GetFriendList_invitable_after") ||
				data[0].equals("FB_GetFriendList_before") ||
				data[0].equals("FB_GetFriendList_invitable_before")
				)
		{
			// Copies the arguments into a field because the login and binding callbacks run later
			// and replay this array. A second friend command sent before they finish replaces it.
			FBPlaySpreads = null;
			FBPlaySpreads = new String[data.length];

			for (int i = 0; i < data.length; i++) {
				FBPlaySpreads[i] = data[i];
			}
			// Fast path: a live Facebook session plus at least one binding entry lets the command
			// run straight away, with no login or binding request.
			if(mBrasaria_FB_Charging.IsFbLogin()&&CheckAccountBind())
			{
				Logs.i("info", Log_Tag+" FB 已经是登录状态了...");
				mBrasaria_FB_Charging.Channel_Spreads(FBPlaySpreads);
			}else 
			{
				// FB 的sdk 登录
				mBrasaria_FB_Charging.FBlogin_SDK(new Brasaria_FB_Charging.BrasariaFBOnCompleteListener() {
					@Override
					public void onError(FacebookException exception) {

						Logs.i("info", Log_Tag+" FB 登录失败了");
						// Every failure path in this class follows the same rule:
						// Friend_Invitation reports "1" and every other friend command reports "",
						// and only when a spreads callback is registered.
						if(Brasaria_Statics.mSpreadsCallBack!=null)
						{
							if(FBPlaySpreads[0].equals("Friend_Invitation"))
							{
								Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(FBPlaySpreads[0], "1");
							}else 
							Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(FBPlaySpreads[0], "");
						}

					}

					@Override
					public void onCompleted(JSONObject object, GraphResponse response) {

						// Login counts as successful only when both the user object and the
						// response are non-null; otherwise it is handled like onError.
						if(object!=null&&response!=null)
						{
							// Reads the user id and token from the SDK's current access token,
							// which the successful login is expected to have set.
							AccessToken mAccessToken = AccessToken.getCurrentAccessToken();

							String _userId = mAccessToken.getUserId();
							String AccessToken = mAccessToken.getToken();

							//平台登录 类型 直接写死
							mBrasaria_NewTw_Binding = new Brasaria_NewTw_Binding(Brasaria_Entry_Model.mActivity, "0231",_userId, AccessToken,mOnBindUsCompleteListener );

							// The binding request reports to mOnBindUsCompleteListener; its
							// platform id "0231" is the same value that CheckLoginTypeIsFB treats
							// as a Facebook login.
							mBrasaria_NewTw_Binding.start();
							Logs.i("info", Log_Tag+" FB 登录成功了");
						}else
						{

							Logs.i("info", Log_Tag+" FB 登录失败了");
							if(Brasaria_Statics.mSpreadsCallBack!=null)
							{
								if(FBPlaySpreads[0].equals("Friend_Invitation"))
								{
									Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(FBPlaySpreads[0], "1");
								}else 
								Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(FBPlaySpreads[0], "");
							}
						}

					}

					@Override
					public void onCancel() {
						Logs.i("info", Log_Tag+" FB 登录失败了");
						if(Brasaria_Statics.mSpreadsCallBack!=null)
						{
							if(FBPlaySpreads[0].equals("Friend_Invitation"))
							{
								Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(FBPlaySpreads[0], "1");
							}else 
							Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(FBPlaySpreads[0], "");
						}

					}
				});
			}

		}else 
		{
			mBrasaria_FB_Charging.Channel_Spreads(data);
		}

		return "";    
	}

	/**
	 * Shared by every binding request started from Channel_Spreads. On success it replays the
	 * stored command to the Facebook delegate, which then reports the result through its own path.
	 */
	private Brasaria_NewTw_Binding.OnBindUsCompleteListener mOnBindUsCompleteListener = new Brasaria_NewTw_Binding.OnBindUsCompleteListener() {

		@Override
		public void onComplete_Success() {
			Logs.i("info", Log_Tag+" mOnBindUsCompleteListener onComplete_Success");
			mBrasaria_FB_Charging.Channel_Spreads(FBPlaySpreads);
		}

		@Override
		public void onComplete_Fail(int code, String mess) {
			Logs.i("info", Log_Tag+" mOnBindUsCompleteListener onComplete_Fail code = "+ code +" message = " + mess);
			if(Brasaria_Statics.mSpreadsCallBack!=null)
			{
				if(FBPlaySpreads[0].equals("Friend_Invitation"))
				{
					Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(FBPlaySpreads[0], "1");
				}else 
				Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(FBPlaySpreads[0], "");
			}
		}
	};

	@Override
	public void onActivityResultBrasariaPay(int requestCode, int resultCode,
			Intent data) {

		// Each activity result reaches both delegates, Facebook first, and each delegate is
		// skipped if it is null.
		if(mBrasaria_FB_Charging!=null)
		{
			mBrasaria_FB_Charging.onActivityResultBrasariaPay(requestCode,resultCode,data);
		}
		if(mBrasaria_Google_Charging!=null)
		{
			mBrasaria_Google_Charging.onActivityResultBrasariaPay(requestCode,resultCode,data);
		}
	}

	@Override
	public void GoSnsShare(int thirdType, String shareTitle,
			String shareContent, String shareLocalImgPath, String shareNetUrl) {

		mBrasaria_FB_Charging.GoSnsShare(thirdType, shareTitle, shareContent, shareLocalImgPath, shareNetUrl);

	}

	@Override
	public void OpenUserAgreement() 
	{
		Logs.i("info", "Brasaria_FBPlay_Charging "+" OpenUserAgreement ");
		Brasaria_Account_NewTw_Webview mWebview = 
				new Brasaria_Account_NewTw_Webview(Brasaria_Entry_Model.mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		// The agreement page path is appended to user_url from the init data, which must already
		// be loaded.
		mWebview.show_webview(Brasaria_Entry_Model.getInstance().netInitData.getUser_url()+"/sdk/toProtocol.do");

	}

	//检测 是否邦定账号
	public static boolean CheckAccountBind() 
	{
		// userInfo must be non-null here because it is dereferenced without a check.
		JSONArray mUserBinddingInfo =  Brasaria_Entry_Model.getInstance().userInfo.getUserBinddingInfo() ;

		Logs.i("info", "CheckAccountBind "+" UserBinddingInfo = " +mUserBinddingInfo);
		// A null or empty binding array means not bound; one or more entries means bound.
		return (mUserBinddingInfo==null||mUserBinddingInfo.length()<=0)?false:true;
	}

	//检测 登录方式 是否为 fb
	public static boolean CheckLoginTypeIsFB() 
	{
		// Returns false when userInfo is null or Brasaria_Statics.IsNull rejects the platform id;
		// otherwise returns true only for the id "0231".
		return (Brasaria_Entry_Model.getInstance().userInfo==null||Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserPlatformId()))?false:
				Brasaria_Entry_Model.getInstance().userInfo.getUserPlatformId().equals("0231");
	}

	@Override
	public void Channel_CheckPayBindAccount(final Brasaria_Base_Charging.Charging_CheckBinding_callback callback) 
	{
		// Passes the dialog's three flags one-to-one to the caller's callback, saving user info
		// first on success. Any other flag value leaves the callback uncalled.
		Brasaria_Account_NewTw_Account.getInstance().BingAccount_Show(new Brasaria_Account_NewTw_BindAccountDialog.Binding_callback() {

			@Override
			public void callback( int flag) {
				if(Brasaria_Account_NewTw_BindAccountDialog.BindMobile_Success==flag)
				{
					Logs.i("info", "BindMobile_Success");
					//邦定 成功 保存一次 数据
					Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
					callback.callback(Brasaria_Account_NewTw_BindAccountDialog.BindMobile_Success);
				}else if (Brasaria_Account_NewTw_BindAccountDialog.BindMobile_Fail==flag)
				{
					callback.callback(Brasaria_Account_NewTw_BindAccountDialog.BindMobile_Fail);
				}else if (Brasaria_Account_NewTw_BindAccountDialog.BindMobile_skip==flag)
				{
					callback.callback(Brasaria_Account_NewTw_BindAccountDialog.BindMobile_skip);
				}
			}
		});

	}

}
