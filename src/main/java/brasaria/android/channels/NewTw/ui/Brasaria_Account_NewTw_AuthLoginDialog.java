/*
 * Shows a loading dialog with a looping animation, an optional username line and a tappable
 * switch-user area. Callers open it with show_Loading or show_Loading_GoneAccount and close it
 * with stop_Loading. A tap on the switch area is passed to the single callback registered through
 * Setuser_callback.
 */
package brasaria.android.channels.NewTw.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_NewTw_AuthLoginDialog extends Dialog implements
		View.OnClickListener {
	
	private TextView tipTextView ;
	private TextView Username_Tip ;
	/**
	 * Kept because onCreate resolves layout, view ids and the animation through this context.
	 */
	private Context mContext;
	private LinearLayout swittchlayout;
	 private Swittch_user_callback mSwittch_user_callback;

	public Brasaria_Account_NewTw_AuthLoginDialog(Context context) {
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_LoginDialog", "style"));
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_account_newtw_layout_authlogindialog", "layout"));

		ImageView spaceshipImage = (ImageView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_loadingimg", "id"));

		tipTextView = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_username",
				"id"));
		Username_Tip = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_username_tip",
				"id"));

		swittchlayout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_swittch_user", "id"));
		// The whole switch-user layout is the click target and is routed to onClick below.
		swittchlayout.setOnClickListener(this);

		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				mContext, Brasaria_GetResId.GetId(mContext, "brasaria_loading_anim",
						"anim"));

		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
	}

	public void Setuser_callback(Swittch_user_callback callback)
	{
        mSwittch_user_callback = callback;
	}
	
	public void show_Loading(Context con,String username,boolean flag)
	{
		Logs.i("info","username == "+username+", con == "+con);
		// show() must come first: the first show runs onCreate, which binds tipTextView. Setting
		// text earlier would hit an unset field.
		this.show();
		// The callers shown pass false, so the back key cannot dismiss the loading dialog.
		this.setCancelable(flag);
		tipTextView.setText(username);
	}

	public void show_Loading_GoneAccount(Context con,boolean flag)
	{
		Logs.i("info","show_Loading_GoneAccount con == "+con);
		this.show();
		this.setCancelable(flag);
		tipTextView.setVisibility(View.GONE);
		Username_Tip.setVisibility(View.GONE);
	}
	/**
	 * 停止加载UI
	 */
	public void stop_Loading() {
		// Dismisses only while the activity exists and is not finishing, so it does not touch the
		// window of an activity that is going away.
		if(Brasaria_Entry_Model.mActivity!= null && !Brasaria_Entry_Model.mActivity.isFinishing()){
			this.dismiss();
		}
	}

	public interface Swittch_user_callback
	{
		void OnClickListener();
	}
	
	@Override
	public void onClick(View v) {
		// If no callback has been registered, taps on the switch area do nothing.
		if(mSwittch_user_callback != null)
		{
			mSwittch_user_callback.OnClickListener();
		}
	}
}
