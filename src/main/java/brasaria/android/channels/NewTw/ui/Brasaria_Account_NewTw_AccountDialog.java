/*
 * Shows the account choice dialog with two image buttons. Quick login goes straight to the tourist
 * login. Login hides this dialog and opens the login dialog. Key handling keeps the back, menu and
 * search keys from closing the dialog by default. Only a released back key acts: it reports a
 * cancelled login and hides the dialog.
 */
package brasaria.android.channels.NewTw.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import brasaria.android.channels.NewTw.account.Brasaria_Account_NewTw_Account;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**   
 * Description: 帐号选择UI
 */

public class Brasaria_Account_NewTw_AccountDialog extends Dialog
		implements
			View.OnClickListener {
	private static final String Log_Tag = "Brasaria_Account_NewTw_AccountDialog  ==>";
	private ImageView mQuickButton;
	private ImageView mLoginButton;

	public Brasaria_Account_NewTw_AccountDialog(Context context) {
		// The style is looked up by name at runtime through Brasaria_GetResId, so the resource
		// must exist in the host app under that name.
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_LoginDialog", "style"));
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_account_newtw_accountdialog", "layout"));

		// Only the buttons or the back key can leave this dialog.
		setCanceledOnTouchOutside(false);
		mQuickButton = (ImageView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_newtw_quicklogin",
				"id"));
		mLoginButton = (ImageView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity, "brasaria_newtw_login", "id"));

		mQuickButton.setOnClickListener(this);
		mLoginButton.setOnClickListener(this);
	}

	public void onClick(View v) {
		if (v == mQuickButton) {
			// Both choices set the global LoginFlag to 1 before continuing.
			Brasaria_Entry.LoginFlag = 1;
			Brasaria_Account_NewTw_Account.getInstance().Login_TouristQuick();
		} else if (v == mLoginButton) {
			Brasaria_Entry.LoginFlag = 1;
			// The account dialog is hidden before the login dialog is created, so only one of them
			// is on screen.
			Brasaria_Account_NewTw_Account.getInstance().hideDialog();
			Brasaria_Account_NewTw_LoginDialog mLoginDialog = new Brasaria_Account_NewTw_LoginDialog(
					Brasaria_Entry_Model.mActivity);
			mLoginDialog.show();
		}
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		// 后退键抬起时取消登录
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// Reports login failure code 11 with the cancel message, then hides the dialog.
				Brasaria_Statics
						.LoginFail(
								11,
								Brasaria_GetResId
										.GetString(
												Brasaria_Entry_Model.mActivity,
												"brasaria_LoginFail_Login_Cancel"));
				Brasaria_Account_NewTw_Account.getInstance().hideDialog();
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
					|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		}
		// 防止点击后退键关闭窗口
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				|| (event.getAction() == KeyEvent.ACTION_MULTIPLE)) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					|| event.getKeyCode() == KeyEvent.KEYCODE_MENU
					|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
			{
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
