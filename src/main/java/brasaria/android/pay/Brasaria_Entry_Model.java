/*
 * Holds the SDK state that the entry, the channel, the account code and the service page all read
 * through getInstance. The activity is kept as a static, so it survives renewals. Each
 * Brasaria_Init replaces the instance, so a reference held across an init points at the old state.
 */
package brasaria.android.pay;

import android.app.Activity;

import brasaria.android.account.Brasaria_Account_HeartBeat;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.info.ChargeInfo;
import brasaria.android.info.LocalInitData;
import brasaria.android.info.NetInitData;

/**
 * State shared by the SDK's parts: the game's activity, the init answer, the local settings, the
 * current user, the current order and the heartbeat. Brasaria_Init starts it afresh.
 */
public class Brasaria_Entry_Model {

	/**
	 * Static, so renew keeps it; getInstance(Activity) sets it.
	 */
	public static Activity mActivity;

	private static Brasaria_Entry_Model mModel = new Brasaria_Entry_Model();

	public NetInitData netInitData = new NetInitData();

	public LocalInitData localInitData = new LocalInitData();

	public Brasaria_UserInfo userInfo = new Brasaria_UserInfo();

	/**
	 * Null until an order answer arrives; Brasaria_Pay clears it at the start of each payment.
	 */
	public ChargeInfo mChargeInfo;

	public Brasaria_Account_HeartBeat mBrasaria_Account_HeartBeat = new Brasaria_Account_HeartBeat();

	/** Role and server facts given by Brasaria_SetGameInfo. */
	public String serverName, serverId, roleName, roleId, roleLv, roleVipLv;

	public static Brasaria_Entry_Model getInstance() {
		return mModel;
	}

	/**
	 * Starts the shared state afresh for a new init; the running heartbeat stops.
	 */
	static Brasaria_Entry_Model renew() {
		// The heartbeat must stop before the swap, because the old model and its heartbeat can't
		// be reached afterwards.
		mModel.mBrasaria_Account_HeartBeat.stopHeartbeat();
		mModel = new Brasaria_Entry_Model();
		return mModel;
	}
}
