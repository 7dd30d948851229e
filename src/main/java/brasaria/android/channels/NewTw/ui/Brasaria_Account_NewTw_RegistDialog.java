/*
 * A registration dialog that checks account, password and mEmali input, sends it through
 * Brasaria_LoginAuthority_Net and, on success, fills and saves the shared user record in
 * Brasaria_Entry_Model before reporting login success. onCreate binds the views and creates the
 * network client with mRegist_Net_callback. onClick runs the checks and calls Regist, and the
 * callback's LoginSuccess or LoginFail closes the loading box that showLoading opened. The back
 * key and the title back button both dismiss this dialog and open
 * Brasaria_Account_NewTw_LoginDialog in its place. The agreement tick and the password eye are two
 * booleans toggled in onClick and mirrored in their icons.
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
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.NewTw.ui.Brasaria_Account_NewTw_Webview;
import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.channels.NewTw.account.Brasaria_Account_NewTw_Account;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_NewTw_RegistDialog extends Dialog implements
		View.OnClickListener {

	private static final String Log_Tag = "Brasaria_Account_NewTw_RegistDialog  ==>";

	/**
	 * Created in onCreate with mRegist_Net_callback, so every registration result arrives in that
	 * callback.
	 */
	private Brasaria_LoginAuthority_Net mLoginAuthority_Net;
	private EditText mAccount_edit, mPwd_edit, mEmali_edit;
	private Button mRegist_btn;
	private ImageView mBack_Button, mAgreement_img, mLook_Pwd;
	private TextView mAgreement_link;

	/**
	 * Starts true, so the agreement box is ticked when the dialog opens; the register button
	 * refuses to submit while it is false.
	 */
	private Boolean isAgreement = true;
	/**
	 * Starts true, so the password is shown as typed until the eye icon is tapped.
	 */
	private Boolean isLookPwd = true;

	/**
	 * Copied from the edit fields on each register tap; LoginSuccess later reads mPwd and mEmali
	 * into the user record, so they hold the values that were actually submitted.
	 */
	private String mAccount, mPwd, mEmali;
	private Context mContext;

	public Brasaria_Account_NewTw_RegistDialog(Context context) {
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_LoginDialog", "style"));
		// The passed context is not kept: every resource lookup, toast and follow-up dialog uses
		// Brasaria_Entry_Model.mActivity, which must be set before this dialog is built.
		this.mContext = Brasaria_Entry_Model.mActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		// Resizes the window for the soft keyboard and keeps the keyboard hidden until a field is
		// tapped.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);	
		this.setContentView(Brasaria_GetResId.GetId(mContext,
						"brasaria_account_newtw_layout_registerdialog", "layout"));
		// A touch outside does not close the dialog, so the only ways out are registering or the
		// back paths, which reopen the login dialog.
		this.setCanceledOnTouchOutside(false);

		// mRegist_Net_callback is set by a field initializer, so it is already assigned when this
		// runs.
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(mContext,
				mRegist_Net_callback);

		mAccount_edit = (EditText) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_registerdialog_editText", "id"));
		mAccount_edit.requestFocus();
		mPwd_edit = (EditText) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_register_pwd_editText", "id"));
		mPwd_edit.setTypeface(Typeface.SANS_SERIF);
		mEmali_edit = (EditText) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_registerdialog_email_editText", "id"));

		mRegist_btn = (Button) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_registerdialog_regist_button", "id"));
		mRegist_btn.setOnClickListener(this);

		mBack_Button = (ImageView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_binddialog_title_back", "id"));
		mBack_Button.setOnClickListener(this);

		mAgreement_img = (ImageView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_registerdialog_remember_box", "id"));
		mAgreement_link = (TextView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_regist_agreement_tip_ex", "id"));
		mAgreement_img.setOnClickListener(this);
		mAgreement_link.setOnClickListener(this);
		// The icon follows isAgreement, ok_open when ticked and ok_close otherwise; onClick
		// repeats the same choice on every toggle.
		mAgreement_img.setImageDrawable(mContext.getResources().getDrawable(
				isAgreement ? Brasaria_GetResId.GetId(mContext,
						"brasaria_account_newtw_icon_ok_open", "drawable")
						: Brasaria_GetResId.GetId(mContext,
								"brasaria_account_newtw_icon_ok_close",
								"drawable")));

		mLook_Pwd = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_registerdialog_input_see", "id"));
		mLook_Pwd.setOnClickListener(this);
		mLook_Pwd
				.setImageDrawable(mContext.getResources().getDrawable(
						isLookPwd ? Brasaria_GetResId.GetId(mContext,
								"brasaria_account_newtw_icon_eye_open",
								"drawable")
								: Brasaria_GetResId.GetId(mContext,
										"brasaria_account_newtw_icon_eye_close",
										"drawable")));

		// HideReturnsTransformationMethod shows the characters as typed and
		// PasswordTransformationMethod masks them, so with isLookPwd true the field starts
		// unmasked.
		if (isLookPwd) {
			mPwd_edit.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		} else {
			mPwd_edit.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is handled at key-up: the dialog closes and a new login dialog is shown, so back
		// returns to login instead of leaving the flow.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				this.dismiss();
				Brasaria_Account_NewTw_LoginDialog mLoginDialog = new Brasaria_Account_NewTw_LoginDialog(
						mContext);
				mLoginDialog.show();
				return true;
			}

			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode()==KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}

		// Down and repeat events for back, menu and search are consumed so the base Dialog never
		// cancels on them; only the key-up branch above reacts.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					|| event.getKeyCode() == KeyEvent.KEYCODE_MENU
					|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		if (v == mRegist_btn) {
			// The agreement check comes first, so nothing is read or checked until the box is
			// ticked.
			if (!isAgreement) {
				Brasaria_Toast.makeText(
						mContext,
						mContext.getString(Brasaria_GetResId.GetId(mContext,
								"brasaria_dialog_regist_readagreement", "string")),
						Toast.LENGTH_SHORT);
				return;
			}

			mPwd = mPwd_edit.getText().toString();
			mAccount = mAccount_edit.getText().toString();
			mEmali = mEmali_edit.getText().toString();
			// The checks form one else-if chain and only the first failure is shown; for example,
			// a 5-character account fails the 6 to 18 length test, its toast appears and no
			// password check runs.
			if (Brasaria_Statics.IsNull(mAccount)) {
				Brasaria_Toast.makeText(
						mContext,
						Brasaria_GetResId.GetString(mContext,
								"brasaria_string_newtw_null_username"),
						Toast.LENGTH_SHORT);
			} else if (mAccount.length() < 6 || mAccount.length() > 18) {
				Brasaria_Toast.makeText(
						mContext,
						Brasaria_GetResId.GetString(mContext,
								"brasaria_regist_tip_username_error"),
						Toast.LENGTH_SHORT);
			} else if (Brasaria_Statics.isSpaces(mAccount)) {
				Brasaria_Toast.makeText(
						mContext,
						Brasaria_GetResId.GetString(mContext,
								"brasaria_regist_tip_username_spaces"),
						Toast.LENGTH_SHORT);
			} else if (!Brasaria_Statics.isAccount(mAccount)) {
				Brasaria_Toast.makeText(
						mContext,
						Brasaria_GetResId.GetString(mContext,
								"brasaria_regist_tip_username_formaterror"),
						Toast.LENGTH_SHORT);
			}   else if (mAccount.length() != mAccount.getBytes().length) {
	            	// String.getBytes uses the platform default charset, so any character that
	            	// encodes to more than one byte makes the byte count larger; under UTF-8 a
	            	// 6-character name with one accented letter gives 6 against 7 and is rejected.
	            	Brasaria_Toast.makeText(mContext, 
	            			Brasaria_GetResId.GetString(mContext, "brasaria_tip_account_notchinese_error"), 
	            			Toast.LENGTH_SHORT);
	            	return;
	            }
			
			else if (Brasaria_Statics.IsNull(mPwd)) {
				Brasaria_Toast.makeText(
						mContext,
						Brasaria_GetResId.GetString(mContext,
								"brasaria_regist_tip_null_pwd"),
						Toast.LENGTH_SHORT);
			} else if (mPwd.length() < 6 || mPwd.length() > 14) {
				// The password must be 6 to 14 characters inclusive, a narrower upper bound than
				// the account's 18.
				Brasaria_Toast.makeText(
						mContext,
						Brasaria_GetResId.GetString(mContext,
								"brasaria_regist_tip_pwd_error"),
						Toast.LENGTH_SHORT);
			} else if (Brasaria_Statics.isNumeric(mPwd)) {
				Brasaria_Toast.makeText(
						mContext,
						Brasaria_GetResId.GetString(mContext,
								"brasaria_regist_tip_pwd_allnum"),
						Toast.LENGTH_SHORT);
			} else if (Brasaria_Statics.isEnglish(mPwd)) {
				Brasaria_Toast.makeText(
						mContext,
						Brasaria_GetResId.GetString(mContext,
								"brasaria_regist_tip_pwd_allenglish"),
						Toast.LENGTH_SHORT);
			} else if (Brasaria_Statics.isSpaces(mPwd)) {
				Brasaria_Toast.makeText(
						mContext,
						Brasaria_GetResId.GetString(mContext,
								"brasaria_regist_tip_pwd_spaces"),
						Toast.LENGTH_SHORT);
			} else if (!Brasaria_Statics.isAccount(mPwd)) {
				Brasaria_Toast.makeText(
						mContext,
						Brasaria_GetResId.GetString(mContext,
								"brasaria_regist_tip_pwd_formaterror"),
						Toast.LENGTH_SHORT);
			}
			
			else if (mPwd.length() != mPwd.getBytes().length) {
				// The same byte-length test as for the account, with the same message key.
				Brasaria_Toast.makeText(
						mContext, Brasaria_GetResId.GetString(mContext,
								"brasaria_tip_account_notchinese_error"),
						Toast.LENGTH_SHORT);
				return;
			}
			
			else if (Brasaria_Statics.IsNull(mEmali)) {
				Brasaria_Toast.makeText(
						mContext,
						Brasaria_GetResId.GetString(mContext,
								"brasaria_regist_tip_username_null_email"),
						Toast.LENGTH_SHORT);
			} else if (mEmali.matches("[^@]*")) {
				// The pattern matches only when the text has no @ anywhere, so any text containing
				// at least one @ passes this check.
				Brasaria_Toast.makeText(
						mContext,
						Brasaria_GetResId.GetString(mContext,
								"brasaria_regist_tip_username_emailerror"),
						Toast.LENGTH_SHORT);
			} else {
				// Loading is shown before the request, and either outcome in mRegist_Net_callback
				// closes it.
				showLoading();
				mLoginAuthority_Net.Regist("", mAccount, mPwd, mEmali);
			}

		} else if (v == mAgreement_img) {
			// Flips the flag and redraws the tick; the flag is read only when register is tapped.
			isAgreement = isAgreement ? false : true;
			mAgreement_img
					.setImageDrawable(mContext.getResources().getDrawable(
							isAgreement ? Brasaria_GetResId.GetId(mContext,
									"brasaria_account_newtw_icon_ok_open",
									"drawable") : Brasaria_GetResId.GetId(
									mContext,
									"brasaria_account_newtw_icon_ok_close",
									"drawable")));

		} else if (v == mAgreement_link) {
			Brasaria_Account_NewTw_Webview mWebview = new Brasaria_Account_NewTw_Webview(
					mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			
			// Opens a full-screen webview at the user URL from the init data plus
			// /sdk/toProtocol.do, so netInitData must already be loaded.
			mWebview.show_webview(Brasaria_Entry_Model.getInstance().netInitData
					.getUser_url() + "/sdk/toProtocol.do");

		}else if(v == mLook_Pwd){
			isLookPwd = isLookPwd? false : true;
			if (isLookPwd) {
				mPwd_edit.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			} else {
				mPwd_edit.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			}
			// Moves the cursor to the end of the text after the transformation is swapped, so
			// typing goes on where it left off.
			mPwd_edit.setSelection(mPwd_edit.getText().toString().length());
			mLook_Pwd
			.setImageDrawable(mContext.getResources().getDrawable(
					isLookPwd ? Brasaria_GetResId.GetId(mContext,
							"brasaria_account_newtw_icon_eye_open",
							"drawable")
							: Brasaria_GetResId.GetId(mContext,
									"brasaria_account_newtw_icon_eye_close",
									"drawable")));
			
		}else if (v == mBack_Button) {
			// Same path as the back key: this dialog closes and a fresh login dialog is shown.
			this.dismiss();
			Brasaria_Account_NewTw_LoginDialog mLoginDialog = new Brasaria_Account_NewTw_LoginDialog(
					mContext);
			mLoginDialog.show();
		}

	}

	/**
	 * Receives the outcome of Regist; both methods close the loading box opened by showLoading.
	 */
	private Brasaria_LoginAuthority_Net.Login_Net_callback mRegist_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {

		@Override
		public void LoginSuccess(int flag, String token, JSONObject userinfo) {
			// Login type 0 is stored before anything else, matching the user type 0 set on the
			// record below.
			Brasaria_Account_NewTw_Account.SaveLoginType_Brasaria(0);
			CloseLoading();
			// The dialog is dismissed and the success toast shown before the response is parsed,
			// so a parse failure below still leaves the dialog closed.
			Brasaria_Account_NewTw_RegistDialog.this.dismiss();
			Brasaria_Toast.makeText(
					Brasaria_Account_NewTw_RegistDialog.this.mContext,
					Brasaria_Account_NewTw_RegistDialog.this.mContext.getString(Brasaria_GetResId
							.GetId(Brasaria_Account_NewTw_RegistDialog.this.mContext,
									"brasaria_net_Regist_success", "string")),
					Toast.LENGTH_SHORT);

			String info = "";
			try {
				// The nested userInfo object is turned into a string for the final success report;
				// if it is missing, the failure is reported with code 10 and the shared user
				// record is left unchanged.
				info = userinfo.getJSONObject("userInfo").toString();
			} catch (JSONException e) {
				e.printStackTrace();
				Brasaria_Statics
						.LoginFail(
								10,
								Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
										"brasaria_LoginFail_Login_Error"));
				return;
			}
			// The shared record is filled from the full response, then given type 0, the submitted
			// password and mEmali, and login flag 1, so save writes every field.
			Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(userinfo);
			Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(mPwd);
			Brasaria_Entry_Model.getInstance().userInfo.setUserEmail(mEmali);
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(1);
			Brasaria_UserInfo.save(mContext, Brasaria_Entry_Model.getInstance().userInfo);
			Brasaria_Account_NewTw_WelcomeFloatFrame.getInstance()
			.Show(Brasaria_Entry_Model.mActivity,Brasaria_Entry_Model.getInstance().userInfo.getUserName());
			// Success is reported last, with the token parsed into the record and the userInfo
			// string taken above.
			Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(),
					info);
		}

		@Override
		public void LoginFail(int flag, int code, String msg) {
			CloseLoading();
			// The message comes from the numeric code through GetToast_Ucenter; msg and flag are
			// ignored, and the dialog stays open so the user can try again.
			String ErroeMsg=Brasaria_Statics.GetToast_Ucenter(Brasaria_Account_NewTw_RegistDialog.this.mContext,code);
			Brasaria_Toast.makeText(Brasaria_Account_NewTw_RegistDialog.this.mContext, ErroeMsg,
					Toast.LENGTH_SHORT);
		}
	};

	/**
	 * Shows the loading box with the registration text; CloseLoading in either callback removes
	 * it.
	 */
	private void showLoading() {
		Brasaria_Loading
				.show_Loading(
						mContext,
						Brasaria_GetResId.GetString(mContext,"brasaria_net_Regist_loading"),
						false);
	}

	/**
	 * 关闭等待弹框
	 */
	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}

}
