/*
 * Base class for the user-center requests. The constructor resolves the login endpoint once. Each
 * net_execute call runs one encrypted HTTP exchange on an AsyncTask and hands the reply to
 * Response. Subclasses build a request, call net_execute and override Response, calling super. The
 * base handles empty or unreadable replies and the server's exit prompt, and returns true only for
 * an ordinary reply the subclass should read. Results go out through NewTw_Net_callback.
 */
package brasaria.android.channels.NewTw.Net;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.channels.NewTw.ui.Brasaria_Account_NewTw_TipBoxDialog;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_NewTw_Net {
	
	/**
	 * Static fields are hidden, not overridden, by a subclass field of the same name, so getHead
	 * always writes this value.
	 */
	protected static final String interfaceId = "0003";
	
	public interface NewTw_Net_callback {
		public void NewTw_NetSuccess(String tokenId, JSONObject res);

		public void NewTw_NetFail(int code, String desc);
	}

	protected ExecuteTask mTask;

	protected Context mContext;

	protected String Url;

	protected String message;

	protected NewTw_Net_callback mCallback;
	
	public Brasaria_NewTw_Net(Context context, NewTw_Net_callback callback) {
		mCallback = callback;
		mContext = context;
		String userUrl = Brasaria_Entry_Model.getInstance().netInitData.getUser_url();
		// Null when no user URL is configured; IsUrl then reports -2 instead of sending.
		Url = Brasaria_Statics.IsNull(userUrl) ? null : userUrl+"/uMember/userLoginMgr.do";
	}

	/**
	 * When set, a finished request is dropped before Response, so neither the callback nor
	 * Response's stop of the loading view is reached.
	 */
	private boolean Net_stop = false;

	public void setNetStop(boolean stop) {
		this.Net_stop = stop;
	}

	
	/**
	 * loginFlag is sent as text, so 10 becomes "10"; gameKey is always empty.
	 */
	protected JSONObject getHead(int flag, String token) {
		JSONObject req = new JSONObject();
		try {
			req.put("interfaceId", interfaceId);
			req.put("loginFlag", String.valueOf(flag));
			req.put("tokenId", token);
			req.put("gameKey", "");
			req.put("serviceId", Brasaria_Entry_Model.getInstance().localInitData.serviceId);
			req.put("channelId", Brasaria_Entry_Model.getInstance().localInitData.channelId);
			req.put("localeId", Brasaria_Entry_Model.getInstance().localInitData.localeId);
			req.put("deviceGroupId", Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return req;
	}
	
	protected boolean IsUrl(){
		if(Url == null || Url.length() == 0){
			String error = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_string_newtw_net_usercenterurl_error", "string"));
			mCallback.NewTw_NetFail(-2, error); 
			return false;
		}
		return true;
	}
	
	protected void net_execute(String... params){
		mTask = new ExecuteTask();
		mTask.execute(params);
	}
	
	

	/**
	 * Returns false when it has already reported a failure or is showing the exit prompt. For
	 * status 1 with reset 1200, confirm exits the game and cancel only hides loading, so no
	 * callback follows. A reply missing desc, status or reset counts as unparsable and reports -3.
	 */
	protected boolean Response(String data) {
		boolean res = false;
		Brasaria_Loading.stop_Loading();
		if (data == null || data.length() <= 0) {
			mCallback.NewTw_NetFail(-3,
					Brasaria_GetResId.GetString(mContext, "brasaria_http_error_nodata"));
		} else {
			try {
				JSONObject res_json = new JSONObject(data);
				final String message = res_json.getString("desc");
				String status = res_json.getString("status");
				String reset = res_json.getString("reset");
				if ("1".equals(status) && "1200".equals(reset)) {
					Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
		                public void run() {
		                	new Brasaria_Account_NewTw_TipBoxDialog(mContext, false, 
		                			Brasaria_GetResId.GetString(mContext,"brasaria_tip_exitgame"), 
		                			Brasaria_GetResId.GetString(mContext,"brasaria_tip_backgame"), 
		                			message, new Brasaria_Account_NewTw_TipBoxDialog.OnTipClickListener() {
		                        @Override
		                        public void onClickConfirm() {
		                        	Brasaria_Statics.exitGame();
		                        }

		                        @Override
		                        public void onClickCancel() {
		                        	Brasaria_Loading.stop_Loading();
		                        }
		                    }).show();
		                }
		            });
				} else {
					res = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mCallback.NewTw_NetFail(-3,
						Brasaria_GetResId.GetString(mContext, "brasaria_http_error_nodata"));
			}
		}
		return res;
	} 
    
	protected String GetData(String req) {
		String res = null;
		try {
			Logs.i("info"," GetDataGetDataGetData  new  ");
			
			Brasaria_Go_Http go_http = new Brasaria_Go_Http(mContext);
 
			String key = DK_CreateSecret.EncryptByDESFromStringKey(req,Brasaria_Statics.SecretKey);
			Logs.i("info","GetData DecryptByDESFromStringKey  req length = " + (req == null ? 0 : req.length()));
			
			// The encrypted request goes out as jsonStr with the dk value appended, and the reply
			// is decrypted with the same key. Any exception yields null, which Response reports as
			// -3.
			String TempUrl="jsonStr="+key+"&dk="+Brasaria_Statics.SecretDK;
			String res_tem = go_http.Get_HttpString(Url,TempUrl,false,true,Brasaria_Statics.getHeader(),0);
			if (res_tem != null) {
				res = DK_CreateSecret.DecryptByDESFromStringKey(res_tem,Brasaria_Statics.SecretKey);
			}
			Logs.i("info","GetData DecryptByDESFromStringKey  res length = " + (res == null ? 0 : res.length()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	protected class ExecuteTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String res_check = GetData(params[0]);
			return res_check;
		}

		@Override
		protected void onCancelled() {

		}

		@Override
		protected void onPostExecute(String result) {
			// A cancelled task passes null, which Response treats as no data.
			String res_check = isCancelled() ? null : result;
			if (!Net_stop) {
				Response(res_check);
			}
		}

	}

}
