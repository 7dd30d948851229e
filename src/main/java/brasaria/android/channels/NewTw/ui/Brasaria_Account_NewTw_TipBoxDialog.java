/*
 * A confirm/cancel tip dialog whose button texts, message and optional title come through the
 * constructors and are applied in onCreate. Each button dismisses the dialog and then calls the
 * matching method of the given OnTipClickListener. Back, menu and search keys are swallowed and
 * outside touches are ignored, so the buttons are the only way to close it.
 */
package brasaria.android.channels.NewTw.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_NewTw_TipBoxDialog extends Dialog {

	private OnTipClickListener mOnTipClickListener;
	/**
	 * When true, onCreate sets the cancel button to GONE, leaving confirm as the only choice.
	 */
	private boolean mHideCancel;
	private Context mContext;
	/**
	 * A null confirm or cancel text keeps the label from the layout; mTipText is always written to
	 * the message view.
	 */
	private String mConfirmText, mCancelText, mTipText;
	private String mTitleText;

	public interface OnTipClickListener {
		public void onClickConfirm();

		public void onClickCancel();
	}

	public Brasaria_Account_NewTw_TipBoxDialog(Context context, boolean hidecancel,
			String confirm, String cancel, String tiptext,
			OnTipClickListener ClickListener) {
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		this.mContext = context;
		this.mHideCancel = hidecancel;
		this.mConfirmText = confirm;
		this.mCancelText = cancel;
		this.mTipText = tiptext;
		this.mOnTipClickListener = ClickListener;
		this.setCanceledOnTouchOutside(false);
	}

	/**
	 * The same as the other constructor plus a title; the shorter one leaves mTitleText null.
	 */
	public Brasaria_Account_NewTw_TipBoxDialog(Context context, boolean hidecancel,
			String confirm, String cancel, String tiptext, String titletext,
			OnTipClickListener ClickListener) {
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		this.mContext = context;
		this.mHideCancel = hidecancel;
		this.mConfirmText = confirm;
		this.mCancelText = cancel;
		this.mTipText = tiptext;
		this.mOnTipClickListener = ClickListener;
		this.mTitleText = titletext;
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(Brasaria_GetResId.GetId(mContext,
						"brasaria_account_newtw_layout_tipdialog", "layout"));

		Button confirm = (Button) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_tip_confirm_btn", "id"));

		if (mConfirmText != null) {
			confirm.setText(mConfirmText);
		}

		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Brasaria_Account_NewTw_TipBoxDialog.this.dismiss();
				// Dismiss runs before the callback, so the dialog is gone when the listener acts;
				// the listener is called without a null check, so one must always be given.
				mOnTipClickListener.onClickConfirm();
			}
		});

		Button cancel = (Button) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_tip_cancel_btn", "id"));

		if (mCancelText != null) {
			cancel.setText(mCancelText);
		}

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Brasaria_Account_NewTw_TipBoxDialog.this.dismiss();
				mOnTipClickListener.onClickCancel();

			}
		});

		if (mHideCancel) {
			// The cancel listener stays attached, but a GONE button cannot be tapped.
			cancel.setVisibility(View.GONE);
		}

		TextView view = (TextView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_tip_msg", "id"));
		view.setText(mTipText);
		
		TextView titleview = (TextView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_tip_title_msg", "id"));
		// The title view is written only when IsNull rejects the text, otherwise it keeps its
		// layout text.
		if (!Brasaria_Statics.IsNull(mTitleText)) {
			titleview.setText(mTitleText);
		}

	}

	/**
	 * 屏蔽返回、菜单和搜索按键
	 */

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logs.i("info", "dispatchKeyEvent, KEYCODE == " + event.getKeyCode());
		// The match is on key code alone, so down, up and repeat events of these keys are all
		// consumed and never reach the base Dialog's cancel handling.
		if (event.getKeyCode()==KeyEvent.KEYCODE_BACK || event.getKeyCode()==KeyEvent.KEYCODE_MENU || event.getKeyCode()==KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		else {
			return super.dispatchKeyEvent(event);
		}
	}

}
