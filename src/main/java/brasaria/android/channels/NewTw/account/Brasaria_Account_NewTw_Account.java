/*
 * Coordinates account actions for the NewTw channel through one shared instance. It opens the
 * login, bind and web dialogs on the activity held by Brasaria_Entry_Model, and stores the login
 * type and device id in SharedPreferences. Login() uses the stored "up_login" value to choose
 * between auto-login of the first saved user, the login dialog, and the other auth path. Tourist
 * quick login first makes sure a device id exists, fetching one over the network if none is saved,
 * then sends the quick-login request. On success that request saves the user, closes the loading
 * box and dialog, and reports success either at once or after a tip dialog.
 */
package brasaria.android.channels.NewTw.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.NewTw.Net.Brasaria_NewTw_Net;
import brasaria.android.channels.NewTw.Net.Brasaria_NewTw_Net_DeviceUniqueId;
import brasaria.android.channels.NewTw.Net.Brasaria_NewTw_Net_QuickLogin;
import brasaria.android.channels.NewTw.ui.Brasaria_Account_NewTw_AccountDialog;
import brasaria.android.channels.NewTw.ui.Brasaria_Account_NewTw_BindAccountDialog;
import brasaria.android.channels.NewTw.ui.Brasaria_Account_NewTw_LoginDialog;
import brasaria.android.channels.NewTw.ui.Brasaria_Account_NewTw_TipBoxDialog;
import brasaria.android.channels.NewTw.ui.Brasaria_Account_NewTw_Webview;
import brasaria.android.channels.NewTw.ui.Brasaria_Account_NewTw_WelcomeFloatFrame;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_NewTw_Account{
	private Brasaria_Account_NewTw_AccountDialog mLogin_Dialog = null;
	private Brasaria_Account_NewTw_BindAccountDialog mBingDialog = null;
	private Brasaria_Account_NewTw_TipBoxDialog mBrasaria_Account_TipBoxDialog = null;
	private Brasaria_NewTw_Net_QuickLogin mBrasaria_NewTw_Net_QuickLogin;
	private static Brasaria_Account_NewTw_Account mBrasaria_Account_NewTw_Account = null;
	private static final String Log_Tag = "NewTw_Account > ";

	private static final String DeviceUniqueId_KEY = "Our_Overseas_DeviceUniqueId";
	/**
	 * 单例模式
	 */
	public static Brasaria_Account_NewTw_Account getInstance() {
		// Double-checked locking: the outer test skips the lock once the instance exists, and the
		// inner test stops two threads that both passed the outer test from each creating an
		// instance.
		if (mBrasaria_Account_NewTw_Account == null) {
			synchronized (Brasaria_Account_NewTw_Account.class) {
				if (mBrasaria_Account_NewTw_Account == null) {
					mBrasaria_Account_NewTw_Account = new Brasaria_Account_NewTw_Account();
				}
			}
		}
		return mBrasaria_Account_NewTw_Account;
	}
	/**
	 * 进入登陆界面
	 */
	public void Login_Show() {
		// Every call builds a new dialog and replaces the reference, so hideDialog() can only
		// close the most recent one.
		mLogin_Dialog = new Brasaria_Account_NewTw_AccountDialog( Brasaria_Entry_Model.mActivity);
		if (!mLogin_Dialog.isShowing()) {
			mLogin_Dialog.show();
		}
	}
	/**
	 * 关闭登录对话框
	 */
	public void hideDialog() {
		if (mLogin_Dialog != null && mLogin_Dialog.isShowing()) {
			mLogin_Dialog.dismiss();
			// Clearing the reference makes a second call do nothing; IsExecute is reset only on
			// this path, not when the dialog is already gone.
			mLogin_Dialog = null;
			
			Brasaria_Statics.IsExecute = false;
			
			Logs.i("info", Log_Tag + "mLogin_Dialog is closed!");
		}
	}
	
	/**
	 * 直接登陆
	 */
	public void Login() {
        	// Reads 0 when nothing is saved, so a first run takes the saved-user path;
        	// SaveLoginType_Brasaria writes this key, and a successful quick login writes 0.
        	int up_Login_type  = Brasaria_Entry_Model.mActivity.getSharedPreferences("usfbplay", Context.MODE_PRIVATE).getInt("up_login", 0);
			Logs.i("info","up_Login_type  === "+up_Login_type);
		
		
			if(up_Login_type == 0){	
				List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo
						.getUserInfoList(Brasaria_Entry_Model.mActivity, false, false);
				Logs.i("info", Log_Tag + "Login mUserList.size = " + mUserList.size());
				// Only the first stored user is checked: a login flag of 1 starts auto-login,
				// while any other flag or an empty list opens the login dialog.
				if (mUserList != null && mUserList.size() > 0) {
					Brasaria_UserInfo mUserInfo = mUserList.get(0);
					if (mUserInfo.getUserLoginFlag() == 1) {
						new Brasaria_Account_NewTw_AuthLogin().Login();
						return;
					}
				}
				Login_Show();
			}else{
				new Brasaria_Account_NewTw_AuthLogin().Login_FB();
			}
	}
	
	/**
	 * 登出
	 */
	public void logout() {
		// A user with a non-empty ID is saved with login flag 0 before the in-memory copy is
		// cleared, so a later Login() will not auto-login that saved user; LogoutSuccess is
		// reported in either case.
		if (!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo
				.getUserID())) {
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(0);
			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,
					Brasaria_Entry_Model.getInstance().userInfo);
			
			Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
		}
		Brasaria_Statics.LogoutSuccess();
	}
	/**
	 * 切换账号
	 */
	public void SwitchAccount() {		
		Login_Show();
	
	}
	/**
	 * 进入个人中心
	 */
	public void UserCenter() {
		// With no user ID, the error string is passed to Brasaria_Toast and no web page opens.
		if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())) {
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
					Brasaria_Entry_Model.mActivity, "brasaria_tip_useriderror"), Toast.LENGTH_SHORT);

		} else {
			Brasaria_Account_NewTw_Webview mWebview = new Brasaria_Account_NewTw_Webview(
					Brasaria_Entry_Model.mActivity,
					android.R.style.Theme_Black_NoTitleBar_Fullscreen);

			JSONObject jObject = new JSONObject();
			try {
				jObject.put("tokenId", Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// For example, a token abc gives user_url + "/sdk/index.do?jsonStr={"tokenId":"abc"}".
			mWebview.show_webview(Brasaria_Entry_Model.getInstance().netInitData.getUser_url()
					+ "/sdk/index.do" + "?jsonStr=" + jObject.toString());
		}
	}
	/**
	 * 进入绑定账号界面 
	 * @param mBinding_callback 绑定回调
	 */
	public void BingAccount_Show(Brasaria_Account_NewTw_BindAccountDialog.Binding_callback mBinding_callback) {
		// The caller's callback is handed straight to the bind dialog, which owns the outcome.
		mBingDialog = new Brasaria_Account_NewTw_BindAccountDialog( Brasaria_Entry_Model.mActivity ,mBinding_callback);
		mBingDialog.show();
	}
	
	
	/**
	 * 检测用户类型是否为0
	 */
	public static boolean check_UserTYPE() {
		// A quick-login user is given type 1, so check_UserBind tests that user against the bind
		// switches.
		if(Brasaria_Entry_Model.getInstance().userInfo.getUserType() == 0){
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * 检测是否需要强制绑定
	 */
	public static boolean check_UserBind(){
		boolean forceBind = false;
		// 通过isBrasariaUser选择强制绑定开关
				Logs.i("info", "check_UserBind isIsBrasariaUser() = " + Brasaria_Entry_Model.getInstance().userInfo.isIsBrasariaUser()+" isForceOtherBindSwitch = " + Brasaria_Entry_Model.getInstance().netInitData.isForceOtherBindSwitch()
						+" isForceBindSwitch =  " + Brasaria_Entry_Model.getInstance().netInitData.isForceBindSwitch() +"  getUserType = " + Brasaria_Entry_Model.getInstance().userInfo.getUserType());
				
				// Type 0 never forces binding. For other types, non-Brasaria users follow the
				// other-bind switch and Brasaria users follow the general bind switch.
				if (!check_UserTYPE()) {
					if (Brasaria_Entry_Model.getInstance().userInfo.isIsBrasariaUser() == false) {
						forceBind = Brasaria_Entry_Model.getInstance().netInitData.isForceOtherBindSwitch();
					} else if(Brasaria_Entry_Model.getInstance().userInfo.isIsBrasariaUser() == true){
						forceBind = Brasaria_Entry_Model.getInstance().netInitData.isForceBindSwitch();
					}
				} 
				
				return forceBind;
	}
	
	
	/**
	 * Holds the device-id request while it runs; its callback continues the tourist login.
	 */
	private Brasaria_NewTw_Net_DeviceUniqueId mBrasaria_Net_DeviceUniqueId;
	/**
	 * 快速游客登陆
	 */
	public void Login_TouristQuick() {
		
		Logs.i("info", "Login_TouristQuick ++++++++++");
		
		
		// The loading box opens before either branch, and every success and failure path below
		// closes it.
		showLoading();	//显示登陆进度框
		
		String DeviceUniqueId = ReadDeviceUniqueId();
	
		
		// ReadDeviceUniqueId returns null for a missing value and for an empty one, so both cases
		// fetch an id before LoginNetQuick runs.
		if( DeviceUniqueId == null ){
			mBrasaria_Net_DeviceUniqueId = new Brasaria_NewTw_Net_DeviceUniqueId(Brasaria_Entry_Model.mActivity,mNewTw_Net_getDeviceCallback);
			mBrasaria_Net_DeviceUniqueId.GetDeviceUniqueId();
		}else {
			LoginNetQuick();
		}
}
	
	//回调接口
	private brasaria.android.channels.NewTw.Net.Brasaria_NewTw_Net.NewTw_Net_callback mNewTw_Net_getDeviceCallback = new Brasaria_NewTw_Net.NewTw_Net_callback() {
		
		@Override
		public void NewTw_NetSuccess(String token, JSONObject Response) {
			Logs.i("info", Log_Tag + "  mNewTw_Net_getDeviceCallback token = " + token +"  Response  = " + Response.toString() );	
		 	LoginNetQuick();
		}
		
		@Override
		public void NewTw_NetFail(int code, String msg) {
			// A failed device-id fetch reports a login failure and stops; unlike a failed quick
			// login, it does not open the login dialog.
			Brasaria_Statics.LoginFail(code, msg);
			CloseLoading();
		}
	};	
	
	private static void showLoading() {
		Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
				Brasaria_Entry_Model.mActivity, "brasaria_net_login_loading"), false);
	}

	private static void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}
	
	/**
	 * 展示忘记密码界面
	 * @param account
	 * @param pwd
	 */
	public void showFindpwd_Web(String account, String pwd) {
		// The account name is Base64 encoded before it is placed as "uname" in the jsonStr
		// parameter, which is URL-encoded so that a "+" in it reaches the server whole.
		String name = Brasaria_Statics.base64encode(account);
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("uname", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Brasaria_Account_NewTw_Webview mWebview = new Brasaria_Account_NewTw_Webview(
				Brasaria_Entry_Model.mActivity, 0);
		// Final copies let the anonymous close callback capture the account and password.
		final String account_call = account;
		final String pwd_call = pwd;
		mWebview.setCloseCallback(new Brasaria_Account_NewTw_Webview.WebviewClose_callback() { // 设置关闭后的回调
					@Override
					public void close_callback() {
						// When the page closes, a new login dialog receives the account and
						// password that were passed in, through setAccountName_show.
						Brasaria_Account_NewTw_LoginDialog mLoginDialog = new Brasaria_Account_NewTw_LoginDialog(
								Brasaria_Entry_Model.mActivity);
						mLoginDialog.setAccountName_show(account_call, pwd_call);
					}
				});

		mWebview.show_webview(Brasaria_Entry_Model.getInstance().netInitData.getUser_url()
				+ "/sdk/forgetPwd.do" + "?jsonStr=" + Uri.encode(jObject.toString()));
	}
	
    //保存登录类型
	public static void SaveLoginType_Brasaria(int type){
		
		// Same preference file and key that Login() reads; commit() writes synchronously, so the
		// value is in place before the next Login().
		SharedPreferences sharedPreferences = Brasaria_Entry_Model.mActivity.getSharedPreferences("usfbplay", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("up_login", type);
		editor.commit();
 	}
	
	//读取deviceUniqueId
	public static String ReadDeviceUniqueId(){
		// The device id is kept in the default preferences, a separate store from the login-type
		// file.
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		String DeviceUniqueId = sharedPreferences.getString(DeviceUniqueId_KEY, "");
		
		if(Brasaria_Statics.IsNull(DeviceUniqueId)){
			DeviceUniqueId = null;
		}
		return DeviceUniqueId;
		
	}
	
	//存储deviceUniqueId
	public static void SaveDeviceUniqueId(String value){
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(DeviceUniqueId_KEY, value);
		editor.commit();
	}
	
	
	
	private void LoginNetQuick(){
		
		// The callback below handles the result of the request that Login() sends at the end of
		// this method.
		mBrasaria_NewTw_Net_QuickLogin = new Brasaria_NewTw_Net_QuickLogin(Brasaria_Entry_Model.mActivity, new brasaria.android.channels.NewTw.Net.Brasaria_NewTw_Net.NewTw_Net_callback() {
			@Override
			public void NewTw_NetSuccess(String token, JSONObject userinfo) {
				
				
				// Writing 0 sends the next Login() down the saved-user path, where the flag of 1
				// set below starts auto-login.
				SaveLoginType_Brasaria(0);//借用暂存登录类型的位置来判断是op快速游客登录
				CloseLoading();
				
				// hideDialog() also resets Brasaria_Statics.IsExecute, but only if the account
				// dialog is still showing.
				hideDialog();//关闭登录界面
				JSONObject info = null;
				try {
					// The nested userInfo object is what LoginSuccess receives as a string, while
					// praseToBaseInfo is given the whole response.
					info = userinfo.getJSONObject("userInfo");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				String SuccessUserinfo = info.toString();			
				// Clears the previous user's fields before the new response is parsed in.
				Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
				Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(userinfo);
				
				// These values are set after parsing so they replace whatever the response held;
				// the login flag of 1 is what Login() checks for auto-login.
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(1);
				Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
				Brasaria_Entry_Model.getInstance().userInfo.setUserPwd("123456");
 			
				Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,Brasaria_Entry_Model.getInstance().userInfo);
				String logintype = Brasaria_Entry_Model.getInstance().userInfo.getUserLoginType();
				
				// Login types "1" and "2" wait for the tip dialog's confirm button before
				// reporting success; any other value, null included, shows the welcome float and
				// reports success at once.
				if("1".equals(logintype) || "2".equals(logintype)){
					showTipBoxDialog(token,SuccessUserinfo);
				}else {
					Brasaria_Account_NewTw_WelcomeFloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_loginsuccess_tip_tourist"));
					Brasaria_Statics.LoginSuccess(token, SuccessUserinfo);
				}
				
				
			}
			
			@Override
			public void NewTw_NetFail(int code, String msg) {
				// On failure the loading box closes and the full login dialog opens instead; no
				// failure is reported to the game.
				CloseLoading();
				Login_Show();
			}
		});
		
		
		mBrasaria_NewTw_Net_QuickLogin.Login();
	}

	private void showTipBoxDialog(String token, String SuccessUserinfo) {
		mBrasaria_Account_TipBoxDialog = new Brasaria_Account_NewTw_TipBoxDialog(
				Brasaria_Entry_Model.mActivity, 
				true, 
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, 
						"brasaria_string_newtw_bingaccount_now"), 
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_string_newtw_bingaccount_last"), 
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_string_newtw_bingaccount_tip"),
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_string_newtw_bingaccount_title"),
				new Brasaria_Account_NewTw_TipBoxDialog.OnTipClickListener() {

					// Confirm runs the same welcome float and LoginSuccess as the direct path in
					// LoginNetQuick.
					@Override
					public void onClickConfirm() {
						Brasaria_Account_NewTw_WelcomeFloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_loginsuccess_tip_tourist"));
						Brasaria_Statics.LoginSuccess(token, SuccessUserinfo);
					}

					// Cancel reports nothing from this class, so login success is reported only
					// through confirm.
					@Override
					public void onClickCancel() {
					}
				});
		mBrasaria_Account_TipBoxDialog.show();
	}
}
