/*
 * Binds a third-party platform account to the game user who is already logged in. The constructor
 * stores the context, platform id, account values and listener. start checks the user-center URL,
 * builds the JSON request and runs it on an AsyncTask. The task's background step sends it through
 * GetData, and its UI-thread step passes the reply to LoginCheckResult. Each path ends in a
 * listener call, except when the player confirms the server's exit prompt, which exits the game
 * instead.
 */
package brasaria.android.channels.NewTw.Net;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.channels.NewTw.ui.Brasaria_Account_NewTw_TipBoxDialog;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_NewTw_Binding {

	private ExecuteTask mTask;
	
	/**
	 * These fields are static, so building another instance replaces the context, listener and
	 * account values that an earlier instance's pending request will use.
	 */
	private static Context mContext;
	
	private static OnBindUsCompleteListener mOnCompleteListener;
	
	private static String userPlatformId;
	
	private static String FB_UserID;
	
	private static String FB_UserToken;
	
	private String message;
	
	private String reset;
	
	public Brasaria_NewTw_Binding(Context con,String formId,String fbid,String Token,OnBindUsCompleteListener Listener){
		mContext = con;
		userPlatformId = formId;
		mOnCompleteListener = Listener;
		FB_UserID = fbid;
		FB_UserToken = Token;
	}
	
	public void start(){
		
		// This URL is built before the check below; when the user URL is missing, the check
		// returns first and the string is never sent.
		String url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url()+"/uMember/userLoginMgr.do";
		
        // 验证URL
        if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getUser_url())) {
        	String tiperror = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_accounturlerror", "string"));
        	// Failure codes from this class are -2 for a missing user URL, 14 when no request
        	// could be built, -1 for an empty reply and 13 for an unparsable reply; other codes
        	// come from the server's reset field.
        	mOnCompleteListener.onComplete_Fail(-2,tiperror);
			return;
		}
        
        // 初始化请求数据
 		String req = LoginBind();
 		if (Brasaria_Statics.IsNull(req)) {
 			String tiperror = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_paramserror", "string"));
 			mOnCompleteListener.onComplete_Fail(14,tiperror);
			return;
		}
		
		mTask = new ExecuteTask();
		mTask.execute(url,req);
	}
	
	 /** 请求数据 */
    private String GetData(String url ,String data) {
		// Runs on the background thread. The request is encrypted with Brasaria_Statics.SecretKey
		// and sent as the jsonStr value with the dk value, and a non-null reply is decrypted with
		// the same key. Any exception leaves null, which LoginCheckResult reports as -1.
		String res_tem = null;
        String res=null;
		try {
			Brasaria_Go_Http go_http = new Brasaria_Go_Http(mContext);
			String key = DK_CreateSecret.EncryptByDESFromStringKey(data,Brasaria_Statics.SecretKey);
			String TempUrl="jsonStr="+key+"&dk="+Brasaria_Statics.SecretDK;
			res_tem = go_http.Get_HttpString(url,TempUrl,false,true,Brasaria_Statics.getHeader(),0);
			if (res_tem != null) {
				res = DK_CreateSecret.DecryptByDESFromStringKey(res_tem,Brasaria_Statics.SecretKey);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
    
    
    
    /**
	 * 绑定数据
	 * */
	private String LoginBind() {
		String result = null;
		try {

			// pCode joins the four local init values with no separator; for example, serviceId 12,
			// channelId 345, deviceGroupId 6 and localeId 7 give 1234567. A JSONException leaves
			// result null, which start reports as 14.
			JSONObject cjson_params = new JSONObject();
			// pCode格式：服务器ID＋渠道号＋设备组ID＋语言ID
			String pCode = Brasaria_Entry_Model.getInstance().localInitData.serviceId
					+ Brasaria_Entry_Model.getInstance().localInitData.channelId
					+ Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId
					+ Brasaria_Entry_Model.getInstance().localInitData.localeId;
			cjson_params.put("interfaceId", "0055");
			cjson_params.put("pCode", pCode);
			cjson_params.put("tokenId", Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
			// 联运平台用户ID
			cjson_params.put("originalUserId", FB_UserID);
			cjson_params.put("originalUserToken", FB_UserToken);
			// The server receives this fixed platform id; the userPlatformId from the constructor
			// is only recorded locally on success.
			cjson_params.put("originalUserPlatformId","0231");
			// 游戏平台的用户ID，即OurPalm的用户ID
			cjson_params.put("palmUserId", Brasaria_Entry_Model.getInstance().userInfo.getUserID());

			// 完成参数设置
			Logs.i("info", "LoginBind  cjson_params ready, interfaceId = 0055");
			result = cjson_params.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
    
    
	private void LoginCheckResult(String data) {
		Logs.i("info", "LoginCheckResult  data== " + data);
		// This is the default failure text, replaced by the server's desc once that field is read.
		message = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_net_logincheck_fail", "string"));
		if (Brasaria_Statics.IsNull(data)) {
			mOnCompleteListener.onComplete_Fail(-1,message);
			Brasaria_Statics.IsExecute=false;
		} else {
			try {
				JSONObject json = new JSONObject(data);
				String status = json.getString("status");
				reset = json.getString("reset");
				message = json.getString("desc");
				// Status 1 with reset 1200 asks the player to leave the game. Confirming exits
				// with no listener call; cancelling clears IsExecute and reports 1200. The early
				// return leaves IsExecute untouched until the player chooses.
				if ("1".equals(status) && "1200".equals(reset)) {
					Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
		                public void run() {
		                	new Brasaria_Account_NewTw_TipBoxDialog(mContext,  false,
		                    		Brasaria_GetResId.GetString(mContext,"brasaria_tip_exitgame"),
		                    		Brasaria_GetResId.GetString(mContext,"brasaria_tip_backgame"),
		                    		message,
		                    		new Brasaria_Account_NewTw_TipBoxDialog.OnTipClickListener() {
		                        @Override	
		                        public void onClickConfirm() {
		                        	Brasaria_Statics.exitGame();
		                        }
		                          
		                        @Override
		                        public void onClickCancel() {
									Brasaria_Statics.IsExecute=false;	
		                        	mOnCompleteListener.onComplete_Fail(Integer.parseInt(reset),message);
		                        }
		                    }).show();
		                }
		            });
					return;
				}else 
					if ("0".equals(status) && "1000".equals(reset)) {			
					JSONArray UserBinddingInfo = Brasaria_Entry_Model.getInstance().userInfo.getUserBinddingInfo(); 
					JSONObject bindjson = new JSONObject();
					if(UserBinddingInfo  == null ){
						UserBinddingInfo = new JSONArray();
					}
					
					bindjson.put("binddingPlatformId", userPlatformId);
					bindjson.put("binddingUserId", "");
					UserBinddingInfo.put(bindjson);
					Brasaria_Entry_Model.getInstance().userInfo.setUserBindingInfo(UserBinddingInfo);
					mOnCompleteListener.onComplete_Success();
				} else {
					// A non-numeric reset throws NumberFormatException, which the catch below
					// reports as 13.
					mOnCompleteListener.onComplete_Fail(Integer.parseInt(reset),message);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logs.i("info", "LoginCheckResult, e == " + e);
				mOnCompleteListener.onComplete_Fail(13,message);
			}
			Brasaria_Statics.IsExecute=false;
		}
	}
    
    private class ExecuteTask extends AsyncTask<String,Void, String>{
    	@Override
		protected String doInBackground(String... params) {
			String res_check = GetData(params[0], params[1]);
    		return res_check;
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread, so the dialog and listener calls in LoginCheckResult happen
			// there; a cancelled task passes null.
			String res_check = isCancelled() ? null : result;
			LoginCheckResult(res_check);
		}
    }
    
    
    public interface OnBindUsCompleteListener{
    	public void onComplete_Success();
    	public void onComplete_Fail(int resultCode,String desc);
    };
	
}
