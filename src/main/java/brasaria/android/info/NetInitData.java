/*
 * Holds the server settings returned at initialization and fills them from a JSON reply.
 * praseToBaseInfo reads status and reset. When they mark a good reply or an exit-game reply, it
 * copies the billing, statistics, user-center and heartbeat endpoints plus the optional switches
 * into the fields. The getters then serve these values to the rest of the program. Optional keys
 * that are absent leave a field's earlier value in place, so parsing twice on one object can mix
 * values from both replies.
 */
package brasaria.android.info;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.tools.android.logs.Logs;

public class NetInitData
{
	private String Billing_Url;//计费
	private String Statistics_url;
	private String User_url;//用户中心
	/**
	 * Kept as the raw string from initHeartbeat; callers must convert it to a number themselves.
	 */
	private String Heartbeat_time;//心跳时间间隔
	private String Heartbeat_url;//心跳 地址
	private String MobileSwitch;
	private String EmailSwitch;
	private Vector<Visit> VisitVector;
	/**
	 * Stays 0 until a reply with an initLoginAndRegistType block is parsed.
	 */
	private int initLoginAndRegistType = 0;
	private String Res;
	private String LogSwitch = "0";
	private boolean TipExitGame = false;
	private String TipExitGameText;
	/**
	 * A value of -1 means no initIosAdvertisment block has been parsed yet.
	 */
	private int AdOpen = -1;
	private boolean forceBindSwitch = true;  //强制绑定UI界面开关
	private boolean forceOtherBindSwitch = true; //其他平台用户强制绑定UI界面开关
	
	/**
	 * A non-static inner class, so code outside NetInitData needs a NetInitData instance to create
	 * one; praseToBaseInfo never fills VisitVector.
	 */
	public class Visit
	{
		public String tag;
		public String url;
	}
	 
	public String getBilling_Url() 
	{
		return Billing_Url;
	}
	
	public void setBilling_Url(String billing_Url)
	{
		Billing_Url = billing_Url;
	}

	public String getStatistics_url() 
	{
		return Statistics_url;
	}

	public void setStatistics_url(String statistics_url) 
	{
		this.Statistics_url = statistics_url;
	}

	public String getUser_url() 
	{
		return User_url;
	}

	public void setUser_url(String user_url) 
	{
		this.User_url = user_url;
	}

	public String getHeartbeat_time() 
	{
		return Heartbeat_time;
	}

	public void setHeartbeat_time(String heartbeat_time) 
	{
		this.Heartbeat_time = heartbeat_time;
	}

	public String getHeartbeat_url() 
	{
		return Heartbeat_url;
	}

	public void setHeartbeat_url(String heartbeat_url) 
	{
		this.Heartbeat_url = heartbeat_url;
	}

	public String getMobileSwitch() 
	{
		return MobileSwitch;
	}

	public void setMobileSwitch(String mobileswitch) 
	{
		this.MobileSwitch = mobileswitch;
	}

	public String getEmailSwitch() 
	{
		return EmailSwitch;
	}

	public void setEmailSwitch(String emailswitch) 
	{
		this.EmailSwitch = emailswitch;
	}

	public Vector<Visit> getVisitVector() 
	{
		return VisitVector;
	}

	public void setVisitVector(Vector<Visit> visitVector) 
	{
		VisitVector = visitVector;
	}
	
	public void setInitLoginAndRegistType(int type)
	{
		this.initLoginAndRegistType = type;
	}
	
	public int getInitLoginAndRegistType()
	{
		return initLoginAndRegistType;
	}
	
	public void setRes(String res)
	{
		Res = res;
	}
	
	public String getRes()
	{
		return Res;
	}
	
	public void setLogSwitch(String logswitch)
	{
		LogSwitch = logswitch;
	}
	
	public String getLogSwitch()
	{
		return LogSwitch;
	}
	
	public void setTipExitGame(boolean tipexitgame)
	{
		TipExitGame = tipexitgame;
	}
	
	public boolean getTipExitGame()
	{
		return TipExitGame;
	}
	
	public void setTipExitGameText(String tipexitgametext)
	{
		TipExitGameText = tipexitgametext;
	}
	
	public String getTipExitGameText()
	{
		return TipExitGameText;
	}
	
	public void setAdOpen(int adopen)
	{
		AdOpen = adopen;
	}
		
	public int getAdOpen()
	{
		return AdOpen;
	}
	
	public boolean isForceOtherBindSwitch() {
		return forceOtherBindSwitch;
	}

	public void setForceOtherBindSwitch(boolean forceOtherBindSwitch) {
		this.forceOtherBindSwitch = forceOtherBindSwitch;
	}

	public boolean isForceBindSwitch() {
		return forceBindSwitch;
	}

	public void setForceBindSwitch(boolean forceBindSwitch) {
		this.forceBindSwitch = forceBindSwitch;
	}

	/**
	 * Returns true only when every required block was read. For example, status "0" and reset
	 * "1000" with initBilling, initStatistics and initUser present returns true, while status "0"
	 * with reset "1200" sets nothing and returns false.
	 */
	public boolean praseToBaseInfo(String response)
	{
		boolean bool = false;
		try 
		{
			JSONObject jObject = new JSONObject(response);
			
			// Both keys are required; if either is missing, getString throws and the method
			// returns false.
			String status = jObject.getString("status");
			String reset = jObject.getString("reset"); //标识码  1000表示初始化数据正确   1200 表示游戏退出
            
            // An exit reply is status "1" with reset "1200", and desc is then required. The flag
            // is set before the block below, so a reply of status "1", reset "1200" and desc but
            // no initBilling returns false yet leaves TipExitGame true and its text set.
            if ("1".equals(status)
                    && "1200".equals(reset)) {
                setTipExitGame(true);
                setTipExitGameText(jObject.getString("desc"));
            }
			
			// TipExitGame is read from the field, not from this reply, so once any earlier parse
			// on this object set it, every later reply enters this block.
			if (("0".equals(status) && "1000".equals(reset))
					|| TipExitGame == true)
			{                
                JSONObject initBilling = jObject.getJSONObject("initBilling");
				setBilling_Url(initBilling.getString("url"));//计费URL
				JSONObject initStatistics = jObject.getJSONObject("initStatistics");
				 
				setStatistics_url(initStatistics.getString("url"));
				
				// initUser must carry url, initHeartbeat, heartbeatUrl, emailSwitch and
				// mobileSwitch; a missing one throws after the billing and statistics URLs have
				// already been stored.
				JSONObject Ucenter = jObject.getJSONObject("initUser");
				setUser_url(Ucenter.getString("url"));//用户中心URL
				setHeartbeat_time(Ucenter.getString("initHeartbeat"));//心跳时间
				setHeartbeat_url(Ucenter.getString("heartbeatUrl"));//心跳 地址
				setEmailSwitch(Ucenter.getString("emailSwitch"));
				setMobileSwitch(Ucenter.getString("mobileSwitch"));
				
				if(jObject.has("initLoginAndRegistType"))
				{
					JSONObject LoginAndRegistType = jObject.getJSONObject("initLoginAndRegistType");
					String typestatus = LoginAndRegistType.getString("type");
					// The type arrives as a string and is turned into an int, so "2" gives 2.
					setInitLoginAndRegistType(Integer.parseInt(typestatus));
				}
				
				if(jObject.has("gameInfo"))
				{
					String gameInfo = jObject.getString("gameInfo");
					setRes(gameInfo);
				}
				else 
				{
					// A fixed default is stored when the reply has no gameInfo.
					setRes("C77F3080820ED95B136FCE2DFE7EF088CCD80ECC2730B0A4F84FFA720E36184914F76CBD64338BA38AC5BF60840888CE8E19CAF00F132D43");
				}
				
				if(jObject.has("initLogOPen"))
				{
					JSONObject initLogOPen = jObject.getJSONObject("initLogOPen");
					String logopen = initLogOPen.getString("logOpen");
					setLogSwitch(logopen);
				}
				
				if(jObject.has("initIosAdvertisment"))
				{
					JSONObject initIosAdvertisment = jObject.getJSONObject("initIosAdvertisment");
					setAdOpen(initIosAdvertisment.getInt("adOpen"));
				}
				
				if (jObject.has("forceBindUIShowSwitch")) {
                    // Only the exact string "0" turns the switch off; any other value, such as
                    // "false", turns it on.
                    if (jObject.getString("forceBindUIShowSwitch").equals("0")) {
                        setForceBindSwitch(false);
                    } else {
                        setForceBindSwitch(true);
                    }
                }
                
                if (jObject.has("forceOtherPlatformUserBindUIShowSwitch")) {
                    if (jObject.getString("forceOtherPlatformUserBindUIShowSwitch").equals("0")) {
                        setForceOtherBindSwitch(false);
                    } else {
                        setForceOtherBindSwitch(true);
                    }
                }
				
				// Reached only if none of the required getters threw.
				bool = true;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			Logs.i("info","praseToBaseInfo is error, e == " + e);
			// Fields set before the failing key keep their new values even though false is
			// returned.
			bool  = false;
		}
		
		return bool;
	}
}
