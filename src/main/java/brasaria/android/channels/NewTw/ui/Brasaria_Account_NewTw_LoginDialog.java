/*
 * Shows an account-and-password login dialog whose layout, strings, drawables and style are looked
 * up by name at runtime. onCreate binds the views, fills them from the first stored user and sends
 * every click through onClick. A login goes through Brasaria_LoginAuthority_Net, and its callback
 * either saves the user and reports success through Brasaria_Statics or toasts the mapped error.
 * mAccount and mPwd hold the text taken at the last login or find-password action, and isRemember
 * decides whether the saved user gets its password restored next time. Leaving the dialog hands
 * control to Brasaria_Account_NewTw_Account or to the register dialog.
 */
package brasaria.android.channels.NewTw.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.channels.NewTw.account.Brasaria_Account_NewTw_Account;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_NewTw_LoginDialog extends Dialog implements android.view.View.OnClickListener{

    private static final String Log_Tag = "Brasaria_Account_NewTw_LoginDialog  ==>";

	private EditText mAccount_edit;

	private EditText mPwd_edit;
	
	private Button mRigest_btn;
	
	private Button mLogin_btn;
	
	private RelativeLayout mRemember_layout;
	
	private RelativeLayout mFindpwd_layout;
	
	private ImageView mRememberBox;
	
	private ImageView mPullImag;
	
	private ImageView mBack_Button;

	/**
	 * Created in onCreate with mLogin_Net_callback, so all login results come back to that
	 * callback.
	 */
	private Brasaria_LoginAuthority_Net mLoginAuthority_Net;

	/**
	 * Taken from the edit boxes when a login or find-password action starts, so LoginSuccess saves
	 * the password that was sent, not whatever is typed later.
	 */
	private String mAccount;

	private String mPwd;
	
	private Context mContext;
	
	/**
	 * Starts true, so the box shows as ticked; it becomes login flag 1 or 0 on success, and
	 * setUserinfo restores the password only for flag 1.
	 */
	private Boolean isRemember = true;


	/**
	 * The context argument only reaches super; all resource lookups and child dialogs use
	 * Brasaria_Entry_Model.mActivity instead.
	 */
	public Brasaria_Account_NewTw_LoginDialog(Context context) {
		super(context,Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_LoginDialog", "style"));
		mContext = Brasaria_Entry_Model.mActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag+"onCreate ");
		// Resize keeps the fields above the soft keyboard, and the hidden state keeps it closed
		// when the dialog opens, even though the account box takes focus below.
		this.getWindow().setSoftInputMode(
		WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(Brasaria_GetResId.GetId(mContext,"brasaria_account_newtw_layout_logindialog", "layout"));
		setCanceledOnTouchOutside(false);
		// mLogin_Net_callback is a field initializer, so it is already set by the time onCreate
		// runs.
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(mContext,mLogin_Net_callback);
		mAccount_edit = (EditText) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_logindialog_editText", "id"));
		mAccount_edit.requestFocus();
		mPwd_edit = (EditText) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_login_pwd_editText", "id"));
		mRigest_btn = (Button) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_logindialog_regist_button", "id"));
		mRigest_btn.setText(Brasaria_GetResId.GetString(mContext, "brasaria_dialog_btn_regist_string"));
		mLogin_btn = (Button) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_logindialog_login_btn", "id"));
		mRemember_layout =(RelativeLayout) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_logindialog_remember_layout", "id"));
		mFindpwd_layout =(RelativeLayout) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_logindialog_findpwd_layout", "id"));
		mRememberBox = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_logindialog_remember_box", "id"));
		mPullImag = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_logindialog_input_pull", "id"));
		// The tick image is chosen from isRemember here and again on each toggle in onClick, so
		// the picture always matches the flag.
		mRememberBox.setImageDrawable(mContext
				.getResources().getDrawable(isRemember?Brasaria_GetResId.GetId(mContext,"brasaria_account_newtw_icon_ok_open","drawable"):Brasaria_GetResId.GetId(mContext,"brasaria_account_newtw_icon_ok_close","drawable")));
		mBack_Button = (ImageView)findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_binddialog_title_back", "id"));
		mBack_Button.setOnClickListener(this);
		mRigest_btn.setOnClickListener(this);
		mLogin_btn.setOnClickListener(this);
		mRemember_layout.setOnClickListener(this);
		mFindpwd_layout.setOnClickListener(this);
		mPullImag.setOnClickListener(this);
		// Runs last because it writes into the edit boxes bound above.
		setUserinfo();
	}
	
	/**
	 * Fills the account box from the first entry of the stored user list and puts the cursor at
	 * its end; the password is filled only when that user was saved with login flag 1.
	 */
	private void setUserinfo() {   
		
		List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo.getUserInfoList(Brasaria_Entry_Model.mActivity, false, true);
		Logs.i("info","Login mUserList.size = " + mUserList.size());
		if (mUserList != null && mUserList.size() > 0) {
			Brasaria_UserInfo mUserInfo = mUserList.get(0);
			mAccount_edit.setText(mUserInfo.getUserName());
			mAccount_edit.setSelection(mUserInfo.getUserName().length());
			if(mUserInfo.getUserLoginFlag() == 1)
				mPwd_edit.setText(mUserInfo.getUserPwd());
		}
	}
	

	@Override
	public void onClick(View v) {
		// Register and back both dismiss this dialog before opening the next screen, so only one
		// of them is visible at a time.
		if(v == mRigest_btn){
			dismiss();
			Brasaria_Account_NewTw_RegistDialog mRegistDialog = new Brasaria_Account_NewTw_RegistDialog(mContext);
			mRegistDialog.show();
		}else if(v == mLogin_btn){
			Login_onClick();
		}else if(v == mRemember_layout){
			// Only the in-memory flag changes here; nothing is stored until a login succeeds.
			isRemember = !isRemember;
			mRememberBox.setImageDrawable(mContext
					.getResources().getDrawable(isRemember?Brasaria_GetResId.GetId(mContext,"brasaria_account_newtw_icon_ok_open","drawable"):Brasaria_GetResId.GetId(mContext,"brasaria_account_newtw_icon_ok_close","drawable")));
		}else if(v == mFindpwd_layout){
			showFindpwd_Web();
		}else if(v == mPullImag){
			// The drop-down reuses this dialog's style, and picking an entry calls
			// mTouch_callback, which overwrites both boxes.
			Brasaria_Account_NewTw_DropDownList mPullList = new Brasaria_Account_NewTw_DropDownList(mContext,mTouch_callback,Brasaria_GetResId.GetId(mContext,
					"brasaria_LoginDialog", "style"));
			mPullList.show();
		}else if(v == mBack_Button){
			dismiss();
			 Brasaria_Account_NewTw_Account.getInstance().Login_Show();
		}
	}

	// Back returns to the login chooser; menu and search keys are swallowed.
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning true consumes the event, so the dialog's default cancel on back never runs;
		// DOWN and MULTIPLE are also consumed so that back acts once, on release.
		boolean flag = true;
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				dismiss();
				 Brasaria_Account_NewTw_Account.getInstance().Login_Show();
				return flag;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
					|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return flag;
			}
		} else if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					|| event.getKeyCode() == KeyEvent.KEYCODE_MENU
					|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return flag;
			}
		}
		flag = super.dispatchKeyEvent(event);
		return flag;

	}
	
	
	private void showFindpwd_Web() {
	/* 找回密码逻辑*/
		mAccount = mAccount_edit.getText().toString();
		mPwd = mPwd_edit.getText().toString();
		// A string with only single-byte characters has as many bytes as chars; for example "ab中"
		// has length 3 but 5 UTF-8 bytes, so it is rejected with a toast and the dialog stays
		// open.
		if(mAccount.length() != mAccount.getBytes().length){
			Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_tip_account_notchinese_error"),
					Toast.LENGTH_SHORT);
		}else{
		  dismiss();
		  Brasaria_Account_NewTw_Account.getInstance().showFindpwd_Web(mAccount,mPwd);
		}
	}
	
	
	
	/**
	 * Empty fields are rejected first, then any multi-byte character in either field, and only
	 * then does the spinner show and the request go out.
	 */
	private void Login_onClick() {

		mPwd = mPwd_edit.getText().toString();
		mAccount = mAccount_edit.getText().toString();
		if (Brasaria_Statics.IsNull(mPwd)
				|| Brasaria_Statics.IsNull(mAccount)) {
			Brasaria_Toast.makeText(
					mContext,
					Brasaria_GetResId.GetString(mContext,
							"brasaria_dialog_login_up_error"),
					Toast.LENGTH_SHORT);
		} else {
			if(mPwd.length() != mPwd.getBytes().length || mAccount.length() != mAccount.getBytes().length){
				Brasaria_Toast.makeText(mContext,Brasaria_GetResId.GetString(mContext, "brasaria_tip_account_notchinese_error"),Toast.LENGTH_SHORT);
			}else{
				showLoading();
				Logs.i("info","  mAccount = " + mAccount);
				mLoginAuthority_Net.Login(mAccount, mPwd);
			}
		}
	}
	
	
	/**
	 * Called by the drop-down with the chosen stored account; the index is only logged.
	 */
	private Brasaria_Account_NewTw_DropDownList.PullList_Touch_callback mTouch_callback = new Brasaria_Account_NewTw_DropDownList.PullList_Touch_callback() {
		
		@Override
		public void onTouch(int index,String account ,String pwd) {
			Logs.i("info","========= mTouch_callback index ===="+index);
			mAccount_edit.setText(account);
			mPwd_edit.setText(pwd);
		}
	}; 
	
	private Brasaria_LoginAuthority_Net.Login_Net_callback mLogin_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {

		@Override
		public void LoginSuccess(int flag, String token, JSONObject userinfo) {
			// The spinner and the dialog close before the response is parsed, so a parse failure
			// below does not reopen them.
			Brasaria_Account_NewTw_Account.SaveLoginType_Brasaria(0);
			CloseLoading();
			dismiss();
			/*** ================  登录成功逻辑   =================== **/
			Brasaria_Toast.makeText(
					mContext,
					mContext.getString(Brasaria_GetResId.GetId(mContext,
							"brasaria_net_login_success", "string")),
					Toast.LENGTH_SHORT);
			String info;
			try {
				// If the response has no "userInfo" object, login fails with code 10 and returns
				// before anything is saved, even though the success toast has already been shown.
				info = userinfo.getJSONObject("userInfo").toString();
			} catch (JSONException e1) {
				 e1.printStackTrace();
				 Brasaria_Statics.LoginFail(10, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Login_Error"));
				return;
			}
			// The shared userInfo is filled from the response, then gets the password and flags
			// from this dialog, and only then is it saved and its token reported.
			Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(userinfo);
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(mPwd);
			if(isRemember)
				Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
			else
				Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(0);
			Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
			
			//保存用户信息到本地
			Brasaria_UserInfo.save(mContext, Brasaria_Entry_Model
					.getInstance().userInfo);
			Brasaria_Account_NewTw_WelcomeFloatFrame.getInstance().Show(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo.getUserName());
			Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model
					.getInstance().userInfo.getUserToken(), info);
		}

		// The dialog stays open so the user can correct the input and retry; the code is mapped to
		// text by GetToast_Ucenter.
		@Override
		public void LoginFail(int flag, int code, String msg) {
			/** ============== 登录失败逻辑==================== **/
			CloseLoading();
			String ErroeMsg = Brasaria_Statics.GetToast_Ucenter(mContext, code);
			Brasaria_Toast.makeText(mContext,ErroeMsg,Toast.LENGTH_SHORT);
		}
	};
	
	
    private void showLoading()
    {
    	 Brasaria_Loading.show_Loading(mContext,
		 Brasaria_GetResId.GetString(mContext, "brasaria_net_login_loading"),false);
    }
    
    private void CloseLoading()
    {
    	Brasaria_Loading.stop_Loading();
    }
    
    /**
     * show() comes first because the edit boxes are bound in onCreate, which runs on the first
     * show; this also replaces the values setUserinfo put in.
     */
    public void setAccountName_show(String name,String pwd){
    	show();
    	mAccount_edit.setText(name);
    	mPwd_edit.setText(pwd);
    }




	
}
