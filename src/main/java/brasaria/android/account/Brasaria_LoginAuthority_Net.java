package brasaria.android.account;

import android.content.Context;

import org.json.JSONObject;

/**
 * User-centre client for account login, register and binding. (Bodies: accounts issue.)
 */
public class Brasaria_LoginAuthority_Net {

	public interface Login_Net_callback {
		public void LoginSuccess(int flag, String token, JSONObject response);

		public void LoginFail(int flag, int code, String msg);
	}

	public Brasaria_LoginAuthority_Net(Context context, Login_Net_callback callback) {
	}

	public void Login(String account, String pwd) {
	}

	public void Regist(String mobile, String account, String pwd, String email) {
	}

	public void BindAccount_tw(String tokenId, String account, String pwd, String email) {
	}

	public void setNetStop(boolean stop) {
	}
}
