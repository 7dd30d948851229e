/*
 * Fetches a device unique id from the user center. GetDeviceUniqueId sends a request holding only
 * the interface id. Response saves the returned id through Brasaria_Account_NewTw_Account, then
 * passes it to the callback in the token argument.
 */
package brasaria.android.channels.NewTw.Net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.NewTw.account.Brasaria_Account_NewTw_Account;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Loading;

public class Brasaria_NewTw_Net_DeviceUniqueId extends Brasaria_NewTw_Net {
	
	protected static final String interfaceId = "0052";
	
	public Brasaria_NewTw_Net_DeviceUniqueId(Context context,
			NewTw_Net_callback callback) {
		super(context, callback);
	}
	
	public void GetDeviceUniqueId(){
		if(!IsUrl()){
			return ;
		}
		Brasaria_Loading.show_Loading(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_string_newtw_tip_loading", "string")), false);
		message = Brasaria_GetResId.GetString(mContext, "brasaria_string_newtw_tip_paramserror");
		JSONObject req = new JSONObject();
		try {
			// Writes this class's interfaceId directly instead of calling getHead, so the request
			// carries this value and no login header.
			req.put("interfaceId", interfaceId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		net_execute(req.toString());
	}
	
	@Override
	protected boolean Response(String data) {
		Brasaria_Loading.stop_Loading();
		boolean DataHandle = super.Response(data);
		if(DataHandle){
			try {
				JSONObject res = new JSONObject(data);
				message = res.getString("desc");
				String status = res.getString("status");
				String reset = res.getString("reset");
				// Only status 0 with reset 1000 counts as success; any other reply passes the
				// server's reset code and desc to NewTw_NetFail.
				if ("0".equals(status) && "1000".equals(reset)) {
					String deviceUniqueId = res.getString("deviceUniqueId");
					Brasaria_Account_NewTw_Account.SaveDeviceUniqueId(deviceUniqueId);
					mCallback.NewTw_NetSuccess(deviceUniqueId, res);
				} else {
					mCallback.NewTw_NetFail(Integer.parseInt(reset), message);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				mCallback.NewTw_NetFail(-3,"");
			}
		}
		
		return true;
	}

}
