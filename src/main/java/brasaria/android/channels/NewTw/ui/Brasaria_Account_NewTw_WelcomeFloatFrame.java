/*
 * Shows a brief welcome banner with the logged-in user's name, added as a panel window straight
 * onto the activity's WindowManager near the top of the screen. A single shared instance holds the
 * current window manager and banner view. Show therefore removes any banner still up before adding
 * a new one, and posts a delayed task that removes it again. Close does nothing when no banner is
 * held.
 */
package brasaria.android.channels.NewTw.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;

public class Brasaria_Account_NewTw_WelcomeFloatFrame {
	
	/**
	 * Created on the first call to getInstance and reused afterwards.
	 */
	private static Brasaria_Account_NewTw_WelcomeFloatFrame mBrasaria_ShowFloatFrame = null;
	
	public static Brasaria_Account_NewTw_WelcomeFloatFrame getInstance()
	{
		if(mBrasaria_ShowFloatFrame == null)
		{
			mBrasaria_ShowFloatFrame = new Brasaria_Account_NewTw_WelcomeFloatFrame();
		}
		return mBrasaria_ShowFloatFrame;
	}
	
	/**
	 * Inflates the banner layout into itself and renders the welcome text with the user name
	 * highlighted.
	 */
	class WelcomeFloatFrame_View extends RelativeLayout
	{
		
		private Context mContext;
		
		private TextView mTextView = null;
		
		public WelcomeFloatFrame_View(Context context) {
			super(context);
			// init uses the context parameter, so it does not depend on mContext, which is
			// assigned afterwards.
			init(context);
			mContext = context;
		}
		
		private void init(Context context)
		{
			LayoutInflater.from(context)
			.inflate(
					Brasaria_GetResId.GetId(context, "brasaria_account_newtw_layout_welcomefloat_frame", "layout"), 
					this);
			mTextView = (TextView)findViewById(Brasaria_GetResId.GetId(context, "brasaria_welcomefloatframe_username_tip", "id"));
		}
		
		public void setUserName(String name)
		{
			String tip_tem = Brasaria_GetResId.GetString(mContext, "brasaria_loginsuccess_tip");
			// The name is substituted into the format string resource.
			String tip = String.format(tip_tem, name);
			
			SpannableStringBuilder builder = new SpannableStringBuilder(tip);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.argb(150, 255, 111, 1));
			// Colours the first name.length() characters in semi-transparent orange, which lines
			// up with the name only when the template starts with it.
			builder.setSpan(redSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			mTextView.setText(builder);
			
			
		}
	}
	
	
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams 	mLayoutParams;
	private static final int FloatFrame_TOP = 10;
	private WelcomeFloatFrame_View mRelativeLayout;
	private AnimationSet mAnimationSet1;
	
	/**
	 * Shows the welcome banner for the given user name for two seconds.
	 */
	public void Show(Activity context, String UserName)
	{
		// Uses a fixed display time of 2 seconds.
		Show(context,2,UserName);
	}
	
	private void Show(Activity context, int times, String userName)
	{
		Close();
		if(times > 0)
		{
			// Runs on the calling thread's looper; times*1000 gives the delay, so 2 seconds
			// becomes 2000 ms.
			Handler mHandler=new Handler();
			mHandler.postDelayed(new Runnable(){
				public void run() 
				{
					Close();
				}
			}, times*1000);
		}
		mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

		mAnimationSet1 = new AnimationSet(true);
		AlphaAnimation aa1 = new AlphaAnimation(0, 1);
		aa1.setDuration(1500);
		aa1.setStartOffset(0);
		mAnimationSet1.addAnimation(aa1);
		mAnimationSet1.setFillBefore(false);
		mAnimationSet1.setFillAfter(true);
		
		mRelativeLayout = new WelcomeFloatFrame_View(context);
		mRelativeLayout.setUserName(userName);
		
		mLayoutParams = new WindowManager.LayoutParams();
		// A panel window attached to the activity; because it is not focusable, key input keeps
		// going to the window behind it.
		mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mLayoutParams.format = PixelFormat.RGBA_8888;
		mLayoutParams.alpha = 0.9f;
		mLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		// Offsets the banner 10 pixels down from the top edge, since gravity anchors it to the
		// top.
		mLayoutParams.y = FloatFrame_TOP;
		mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		
		try {
			// A failed add is only logged; the fields stay set, so a later Close still tries
			// removeView.
			mWindowManager.addView(mRelativeLayout, mLayoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void Close()
	{
		if(mWindowManager != null)
		{
			if(mRelativeLayout != null)
			{
				try {
					mWindowManager.removeView(mRelativeLayout);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Both fields are cleared only when a view was held, after the removal attempt.
				mRelativeLayout = null;
				mWindowManager = null;
			}
		}
	}
}
