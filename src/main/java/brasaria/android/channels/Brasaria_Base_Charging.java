/*
 * Abstract contract that every channel implements; it holds no state, so each subclass supplies
 * all of login, payment, account, float-frame, sharing and lifecycle handling. Channel_Spreads
 * takes a command and its arguments as strings and returns a string. Channel_CheckPayBindAccount
 * gives its answer through Charging_CheckBinding_callback with one of the flags listed there.
 */
package brasaria.android.channels;

import android.content.Intent;
import android.content.res.Configuration;

import org.json.JSONObject;

/**
 * A channel: the login, payment and sharing provider that Brasaria_Entry loads by the name that
 * Brasaria_Channels_Info gives, and to which it hands the game's calls.
 */
public abstract class Brasaria_Base_Charging {

	/** Answer of Channel_CheckPayBindAccount: 3 bound, 2 failed, 1 skipped. */
	public interface Charging_CheckBinding_callback {
		public void callback(int flag);
	}

	public abstract void Init();

	/**
	 * Pay, Login and Exit return a boolean whose meaning each channel defines.
	 */
	public abstract boolean Pay();

	public abstract boolean Login();

	public abstract void Destroyed();

	public abstract void SwitchAccount();

	public abstract void Goto_UserCenter();

	public abstract void logout();

	public abstract boolean Analysis_ChargrInfo(JSONObject data);

	public abstract String GetEnableInterface();

	public abstract void ShowFloatFrame();

	public abstract void CloseFloatFrame();

	public abstract void onStart();

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onStop();

	public abstract void onRestart();

	public abstract void onConfigurationChanged(Configuration newConfig);

	public abstract boolean Exit();

	public abstract String Channel_Spreads(String... data);

	public abstract void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data);

	public abstract void GoSnsShare(int thirdType, String shareTitle, String shareContent,
			String shareLocalImgPath, String shareNetUrl);

	public abstract void OpenUserAgreement();

	public abstract void Channel_CheckPayBindAccount(Charging_CheckBinding_callback callback);
}
