/*
 * Runs a delayed automatic login for the first stored account, while showing a loading dialog
 * whose switch-user area cancels that login and opens the normal login UI instead. Login() picks
 * one of two paths. A tourist account goes through Login_TouristAuth. An account flagged for
 * verification goes through Login_auth, which sends its credentials through
 * Brasaria_LoginAuthority_Net. Login_FB takes a third path that hands off to the channel login
 * after the same delay. Each path shows the dialog and waits Wait_time before acting. The
 * isSwittch flag is shared between the delayed runnables, the network callback and the switch-user
 * callback, so a late step does nothing once the user has chosen to switch.
 */
package brasaria.android.channels.NewTw.account;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.channels.NewTw.ui.Brasaria_Account_NewTw_AuthLoginDialog;
import brasaria.android.channels.NewTw.ui.Brasaria_Account_NewTw_WelcomeFloatFrame;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * Description: 登录验证
 */

public class Brasaria_Account_NewTw_AuthLogin
{

	/**
	 * Delay in milliseconds before each deferred login step runs. It is the window in which a tap
	 * on the dialog's switch-user area can stop the automatic login.
	 */
	private final int Wait_time = 3000;
	private Brasaria_Account_NewTw_AuthLoginDialog mBrasaria_Account_AuthLoginDialog;
	private String newPwd;

	private Brasaria_LoginAuthority_Net mLoginAuthority_Net = null;

	/**
	 * Set to true only by the switch-user callback and cleared at the start of Login(). The
	 * delayed runnables and both network callbacks check it before acting.
	 */
	private boolean isSwittch = false;

	public Brasaria_Account_NewTw_AuthLogin()
	{
		// Brasaria_Entry_Model.mActivity must already be set when this object is built, since the
		// dialog is created with it here.
		mBrasaria_Account_AuthLoginDialog = new Brasaria_Account_NewTw_AuthLoginDialog(Brasaria_Entry_Model.mActivity);
		mBrasaria_Account_AuthLoginDialog.Setuser_callback(mSwittch_user_callback);
	}

	// /////////////////////////////////////自动用户登录 /////////////////////////////////

	/**
	 * 自动登录
	 */
	public void Login()
	{
		isSwittch = false;
		// Only the first stored user is considered. If the list is empty, or that user is neither
		// a tourist (type 1) nor flagged for verification (login flag 1), nothing happens.
		List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo.getUserInfoList(Brasaria_Entry_Model.mActivity, true, false);
		if (mUserList != null && mUserList.size() > 0)
		{
			Brasaria_UserInfo mUserInfo = mUserList.get(0);
			if (mUserInfo.getUserType() == 1)
			{// 临时帐号直接登录
				Login_TouristAuth();
			}
			else if (mUserInfo.getUserLoginFlag() == 1)
			{// 需要验证
				Login_auth(mUserInfo.getUserName(), mUserInfo.getUserPwd());
			}
		}
	}

	/**
	 * FB 过来登录
	 */
	public void Login_FB()
	{
		mBrasaria_Account_AuthLoginDialog.show_Loading_GoneAccount(Brasaria_Entry_Model.mActivity, false);
		show_swittch(Brasaria_Entry_Model.mActivity);
		new Handler().postDelayed(new Runnable()
		{
			public void run()
			{
				if (!isSwittch)
				{
					Login_FB_Net();
				}
			}
		}, Wait_time);
	}

	/**
	 * 临时用户登录
	 */
	@SuppressWarnings("static-access")
	private void Login_TouristAuth()
	{
		mBrasaria_Account_AuthLoginDialog.show_Loading(
				Brasaria_Entry_Model.mActivity,
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_loading_tip_tourist"), false);
		show_swittch(Brasaria_Entry_Model.mActivity);
		new Handler().postDelayed(new Runnable()
		{
			public void run()
			{
				if (!isSwittch)
				{
					Close_loading();
					Brasaria_Account_NewTw_Account.getInstance().Login_TouristQuick();
				}
			}
		}, Wait_time);
	}

	/**
	 * 验证帐号后延时登录
	 * @param username
	 * @param pwd
	 */
	private void Login_auth(final String username, final String pwd)
	{

		// A missing name or password shows an error toast and returns before any dialog is shown.
		if (Brasaria_Statics.IsNull(pwd) || Brasaria_Statics.IsNull(username))
		{
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_login_up_error"), Toast.LENGTH_SHORT);
			return;
		}

		// Rejects any character that takes more than one byte in the platform default charset. For
		// example, a Chinese character in UTF-8 gives length 1 but 3 bytes.
		if (pwd.length() != pwd.getBytes().length || username.length() != username.getBytes().length)
		{
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_account_notchinese_error"), Toast.LENGTH_SHORT);
			return;
		}

		// Created once and reused, so the switch callback can reach the same instance to stop it
		// with setNetStop.
		if (mLoginAuthority_Net == null)
		{
			mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, mLogin_Net_callback);
		}
		mBrasaria_Account_AuthLoginDialog.show_Loading(Brasaria_Entry_Model.mActivity, username, false);

		show_swittch(Brasaria_Entry_Model.mActivity);
		new Handler().postDelayed(new Runnable()
		{
			public void run()
			{
				Logs.i("info", "  mAccount = " + username);
				// The password is kept so that LoginSuccess can save it into the current user info
				// once the server accepts it.
				newPwd = pwd;
				mLoginAuthority_Net.Login(username, pwd);
			}
		}, Wait_time);
	}

	/**
	 * 平台登录
	 */
	private void Login_FB_Net()
	{
		mBrasaria_Account_AuthLoginDialog.dismiss();
		Brasaria_Entry.LoginFlag = 1;

		List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo.getUserInfoList(Brasaria_Entry_Model.mActivity, true, false);
		Logs.i("info", "Login mUserList.size = " + mUserList.size());
		if (mUserList != null && mUserList.size() > 0)
		{
			Brasaria_UserInfo mUserInfo = mUserList.get(0);
			// Clears the verification flag on the first stored entry before handing off to the
			// channel login.
			mUserInfo.setUserLoginFlag(0);
		}
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("Login");
	}

	/**
	 * 登录回调
	 */
	private Brasaria_LoginAuthority_Net.Login_Net_callback mLogin_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback()
	{

		public void LoginFail(int errCode, int cDType, String errInfo)
		{
			// Results arriving after the user switched are ignored, because the switch callback
			// has already closed loading and shown the login UI.
			if (!isSwittch)
			{
				Close_loading();
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_login_fail"), Toast.LENGTH_SHORT);
				Brasaria_Account_NewTw_Account.getInstance().Login_Show();
			}
		}

		public void LoginSuccess(int logintype, String mDesc, JSONObject json)
		{
			if (!isSwittch)
			{
				Close_loading();
				JSONObject info = null;
				try
				{
					info = json.getJSONObject("userInfo");
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				// Only login type 0 is handled. For any other type the loading dialog closes and
				// nothing else happens.
				if (logintype == 0)
				{
					Brasaria_Account_NewTw_Account.SaveLoginType_Brasaria(0);
					Logs.i("info", "Brasaria_Account_NewTw_AuthLogin  LoginSuccessLoginSuccess mAccount = ");
					Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.mActivity.getString(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_net_login_success", "string")),Toast.LENGTH_SHORT);
					// Storing the password together with login flag 1 means the next Login() call
					// will verify this account again automatically.
					Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(newPwd);
					Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
					Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
					Brasaria_Account_NewTw_WelcomeFloatFrame.getInstance()
							.Show(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo.getUserName());
					Brasaria_Statics.LoginSuccess(mDesc, info.toString());
				}
			}
		}
	};

	/**
	 * Converts pixels to density-independent pixels, rounding to nearest. For example, 100 px at
	 * density 1.5 gives 66.67 + 0.5 = 67.17, which becomes 67.
	 */
	public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
	}

	private void Close_loading()
	{
		// Shared by the success path, the failure path and the switch path, so all three tear down
		// the dialog the same way.
		mBrasaria_Account_AuthLoginDialog.stop_Loading();
		Close_swittch();
	}

	private Brasaria_Account_NewTw_AuthLoginDialog.Swittch_user_callback mSwittch_user_callback = new Brasaria_Account_NewTw_AuthLoginDialog.Swittch_user_callback()
	{
		public void OnClickListener()
		{
			// Set before stopping the network request and closing the dialog, so pending runnables
			// and late callbacks already see the switch.
			isSwittch = true;
			if (mLoginAuthority_Net != null)
			{
				mLoginAuthority_Net.setNetStop(true);
			}

			Close_loading();

			Brasaria_Account_NewTw_Account.getInstance().Login_Show();
		}
	};

	private void show_swittch(Context context)
	{
		Close_swittch();
	}

	public void Close_swittch()
	{
	}
}
