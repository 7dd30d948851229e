/*
 * Collects an account name, password and email, checks them locally, and sends them with the
 * current user's token through Brasaria_LoginAuthority_Net.BindAccount_tw. onCreate must run
 * before any click, because it creates the network helper wired to mBind_Net_callback and finds
 * the views that onClick reads. The server reply arrives in that callback. On success it writes
 * the new credentials into the shared Brasaria_Entry_Model user info, saves it, reports
 * BindMobile_Success and closes; on failure it only shows a message, so the user can retry.
 * Leaving by the back image or the back key reports BindMobile_skip.
 */
package brasaria.android.channels.NewTw.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_NewTw_BindAccountDialog extends Dialog implements View.OnClickListener
{
	private void showLoading(){
		Brasaria_Loading.show_Loading(mContext, Brasaria_GetResId.GetString(mContext, "brasaria_dialog_binding_email"), false);
	}
	
	private void CloseLoading(){
		Brasaria_Loading.stop_Loading();
	}
	
	/**
	 * Result codes handed to Binding_callback.callback, so the caller can tell whether an account
	 * was bound or the dialog was left.
	 */
	public static final int BindMobile_skip = 1;
	public static final int BindMobile_Fail = 2;
	public static final int BindMobile_Success = 3;
	
	private EditText mAccount_edit;
	private EditText mPwd_edit;
	private EditText mEmali_edit;
	private Button mSkip_btn;
	private Button mBind_btn;
	private ImageView mBack_Button;
	private ImageView mLook_Pwd;
	/**
	 * True means the password is shown as plain text. It starts true, so the password is visible
	 * until the eye icon is first tapped.
	 */
	private Boolean isLookPwd = true;
	/**
	 * Values copied from the fields on the bind tap; the success callback saves these copies, not
	 * whatever the fields hold when the reply arrives.
	 */
	private String mAccount;
	private String mPwd;
	private String mEmali;
	private static final String Log_Tag = "Brasaria_Account_NewTw_RegistDialog  ==>";
	private Binding_callback mCallback;
	
	
	/**
	 * Called with one result code as the dialog ends. mCallback may be null, and every call site
	 * checks for that.
	 */
	public interface Binding_callback{
		void callback(int result);
	}
	
	public Brasaria_Account_NewTw_BindAccountDialog(Context context, Binding_callback callback) {
		// The dialog style is looked up through Brasaria_Entry_Model.mActivity; the context
		// argument is used only as the Dialog's own context.
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
		mCallback = callback;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag+"onCreate ");
		// ADJUST_RESIZE shrinks the window when the keyboard opens so the fields stay reachable;
		// STATE_HIDDEN keeps the keyboard closed when the dialog first appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    	setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_account_newtw_layout_bindaccountdialog", "layout"));
    	setCanceledOnTouchOutside(false);
    	// Created here rather than in a field initializer, so a bind tap only works once onCreate
    	// has run.
    	mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(mContext, mBind_Net_callback);	
    	mAccount_edit = (EditText) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_binddialog_editText", "id"));
		mAccount_edit.requestFocus();
    	mPwd_edit = (EditText) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_binddialog_pwd_editText", "id"));
    	mPwd_edit.setTypeface(Typeface.SANS_SERIF);
    	mEmali_edit = (EditText) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_binddialog_email_editText", "id"));
    	mBind_btn = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_binddialog_bindnow_button", "id"));
    	mBind_btn.setOnClickListener(this);    	
    	mBack_Button = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_binddialog_title_back", "id"));
    	mBack_Button.setOnClickListener(this);
    	mLook_Pwd = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_binddialog_input_see", "id"));
    	mLook_Pwd.setOnClickListener(this);
    	
		// The icon and the transformation are set from the same isLookPwd value, so they start in
		// agreement; the click handler keeps them in step afterwards.
		mLook_Pwd.setImageDrawable(mContext.getResources().getDrawable(
				isLookPwd ? Brasaria_GetResId.GetId(mContext, "brasaria_account_newtw_icon_eye_open", "drawable") : Brasaria_GetResId.GetId(mContext, "brasaria_account_newtw_icon_eye_close", "drawable")));
		
		if (isLookPwd) {
			mPwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			mPwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}

	}
	
	/**
	 * Field initializers run before the constructor body and before onCreate, so every resource
	 * lookup here uses Brasaria_Entry_Model.mActivity, not the context passed in.
	 */
	private Context mContext = Brasaria_Entry_Model.mActivity;
	
    /**
     * Runs when BindAccount_tw finishes, and reads the mAccount, mPwd and mEmali values captured
     * on the bind tap.
     */
    private Brasaria_LoginAuthority_Net.Login_Net_callback mBind_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {
		
		@Override
		public void LoginSuccess(int flag, String token, JSONObject userinfo) {
    		// The login flag is set to 1 before saving. DropDownList fills in a saved password
    		// only when this flag is non-zero, so the new password becomes available from the
    		// account list.
    		Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
    		Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
    		Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(mPwd);
    		Brasaria_Entry_Model.getInstance().userInfo.setUserEmail(mEmali);
    		Brasaria_Entry_Model.getInstance().userInfo.setUserName(mAccount);
    		
    		Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
    		
    		Brasaria_Toast.makeText_ex(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_string_newtw_bindaccount_success"), Toast.LENGTH_SHORT);
        	// Loading is closed before the callback and dismiss, so the spinner never outlives the
        	// dialog.
        	CloseLoading();
			if (mCallback!=null) {
				mCallback.callback(BindMobile_Success);
			}
			dismiss();
		}
		
		@Override
		public void LoginFail(int flag, int code, String msg) {
			CloseLoading();
			String ErroeMsg=Brasaria_Statics.GetToast_Ucenter(mContext, code);
			Brasaria_Toast.makeText(mContext, ErroeMsg, Toast.LENGTH_SHORT);
		}
		
	};
    
    private Brasaria_LoginAuthority_Net mLoginAuthority_Net;
    
	@Override
	public void onClick(View v) {
				         
		if (v==mSkip_btn) {
			dismiss();
			if (mCallback!=null) {		
				mCallback.callback(BindMobile_skip);
			}
			 
		}else if (v==mBind_btn) {
			
			// All three fields are read first, then the checks run in order. The first check that
			// fails shows its own toast and returns, so each tap gives at most one message and no
			// network call.
			mPwd = mPwd_edit.getText().toString();
			mAccount = mAccount_edit.getText().toString();
			mEmali = mEmali_edit.getText().toString();
			if (Brasaria_Statics.IsNull(mAccount)) {
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext,"brasaria_string_newtw_null_username"),  Toast.LENGTH_SHORT);
				return;
			}

			// Both bounds are inclusive: 6 and 18 characters pass, while 5 or 19 fail.
			if (mAccount.length() < 6 || mAccount.length() > 18) {
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext,"brasaria_regist_tip_username_error"),  Toast.LENGTH_SHORT);
				return;
			}
			if (Brasaria_Statics.isSpaces(mAccount)) {
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext,"brasaria_regist_tip_username_spaces"), Toast.LENGTH_SHORT);
				return;
			}
			// 英文、数字
			if (!Brasaria_Statics.isAccount(mAccount)) {
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext,"brasaria_regist_tip_username_formaterror"), Toast.LENGTH_SHORT);
				return;
			}
			// Rejects any character that encodes to more than one byte in the platform default
			// charset. For example, "abcd中文" has 6 characters but 10 UTF-8 bytes, so it is
			// refused.
			if (mAccount.length() != mAccount.getBytes().length) {
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext,"brasaria_tip_account_notchinese_error"),  Toast.LENGTH_SHORT);
				return;
			}
			if (Brasaria_Statics.IsNull(mPwd)) {
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext,"brasaria_regist_tip_null_pwd"),  Toast.LENGTH_SHORT);
				return;
			}

			// Inclusive bounds: a password of 6 to 14 characters passes the length check.
			if (mPwd.length() < 6 || mPwd.length() > 14) {
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext,"brasaria_regist_tip_pwd_error"), Toast.LENGTH_SHORT);
				return;
			}
			
			// 不能纯数字，不能纯英文
			if (Brasaria_Statics.isNumeric(mPwd)) {
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext,"brasaria_regist_tip_pwd_allnum"), Toast.LENGTH_SHORT);
				return;
			}
			if (Brasaria_Statics.isEnglish(mPwd)) {
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext,"brasaria_regist_tip_pwd_allenglish"), Toast.LENGTH_SHORT);
				return;
			}
			if (Brasaria_Statics.isSpaces(mPwd)) {
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext,"brasaria_regist_tip_pwd_spaces"), Toast.LENGTH_SHORT);
				return;
			}

			// 英文、数字
			if (!Brasaria_Statics.isAccount(mPwd)) {
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext,"brasaria_regist_tip_pwd_formaterror"), Toast.LENGTH_SHORT);
				return;
			}
			
			// Same byte-count test as for the account, so any multi-byte character in the password
			// is refused.
			if (mPwd.length() != mPwd.getBytes().length) {
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext,"brasaria_tip_account_notchinese_error"),  Toast.LENGTH_SHORT);
				return;
			}
			
			if (Brasaria_Statics.IsNull(mEmali)) {
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext,"brasaria_regist_tip_username_null_email"),  Toast.LENGTH_SHORT);
				return;
			}
			// The pattern must match the whole string, so this rejects any email without an '@':
			// "user.example" fails, while "a@b" passes.
			if (mEmali.matches("[^@]*")) {
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(mContext,"brasaria_regist_tip_username_emailerror"),  Toast.LENGTH_SHORT);
				return;
			}
			
			// The loading overlay stays up until mBind_Net_callback closes it on success or
			// failure.
			showLoading();
			mLoginAuthority_Net.BindAccount_tw(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(),mAccount, mPwd, mEmali);
	    	
		} else if (v == mLook_Pwd) {
			
			// Flips the flag; the transformation and the icon below are both derived from the new
			// value.
			isLookPwd = !isLookPwd ? true : false;
			if (isLookPwd) {
				mPwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				mPwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			// 光标移到末尾
			mPwd_edit.setSelection(mPwd_edit.getText().toString().length());

			mLook_Pwd.setImageDrawable(mContext.getResources().getDrawable(
					isLookPwd ? Brasaria_GetResId.GetId(mContext, "brasaria_account_newtw_icon_eye_open", "drawable") : Brasaria_GetResId.GetId(mContext, "brasaria_account_newtw_icon_eye_close", "drawable" )));
			
		} else if (v == mBack_Button) {
			// Same result as the back key: the dialog closes and the caller receives
			// BindMobile_skip.
			dismiss();
			if (mCallback != null) {
				mCallback.callback(BindMobile_skip);
			}
			
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean canDelete = true;
		// The back key is handled on key release. It closes the dialog and reports a skip, then
		// returns true so Dialog's default back handling does not also run.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				dismiss();
				if (mCallback != null) {
					mCallback.callback(BindMobile_skip);
				}
				return canDelete;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return canDelete;
			}
		}
		// Presses and repeats of back, menu and search are consumed here as well, so these keys
		// never reach super in any phase.
		if ((event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE)
				&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_MENU || event
						.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
			return canDelete;
		}

		return super.dispatchKeyEvent(event);
	}

}
