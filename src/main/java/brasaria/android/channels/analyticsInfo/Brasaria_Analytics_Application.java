/*
 * Starts each analytics channel by reflection, so a channel's class can be absent from the build
 * without breaking startup. init_Analytics stores the context in a static field. It then asks
 * init_Application to load, instantiate and call the init method of the Adjust, TalkingData,
 * DataEye and Track classes, in that order. Each attempt catches its own errors, so a missing or
 * failing channel only logs a line and the rest still start.
 */
package brasaria.android.channels.analyticsInfo;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class Brasaria_Analytics_Application extends Application
{
	/**
	 * Static Context shared across the process; it is set in onCreate and again by init_Analytics,
	 * so it holds whichever context was passed last.
	 */
	public static Context mBrasaria_Channels_Application = null;
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
		mBrasaria_Channels_Application = this;
		init_Analytics(this);
	}

	public void init_Analytics(Context mContext)
	{
		mBrasaria_Channels_Application = mContext;
    	
		/* adjust */	
		String Adjust_Application_Name = "brasaria.android.channels.adjust.Brasaria_Adjust_GlobalApplication";
		String Adjust_Application_InitMethod = "init_adjust";
		
		// The args array is handed over, but init_Application always looks the method up by a
		// single Context parameter, whatever the array holds.
		init_Application(mContext, Adjust_Application_Name, Adjust_Application_InitMethod, new Object[]{Context.class});
		/* TalkingData */
		String Talkingdata_Application_Name = "brasaria.android.channels.talkingdata.Brasaria_TalkingData_GlobalApplication";
		String Talkingdata_Application_InitMethod = "init_talkingdata";
		
		init_Application(mContext,Talkingdata_Application_Name,Talkingdata_Application_InitMethod, new Object[]{Context.class});
		
		/* DataEye */
		String DataEye_Application_Name = "brasaria.android.channels.DataEye.Brasaria_DataEye_GlobalApplication";
		// DataEye and Track both use a method named just init, which must take exactly one
		// Context.
		String DataEye_Application_InitMethod = "init";
		init_Application(mContext,DataEye_Application_Name,DataEye_Application_InitMethod, new Object[]{Context.class});
		
		/* Track */
		String Track_Application_Name = "brasaria.android.channels.Track.Brasaria_Track_GlobalApplication";
		String Track_Application_InitMethod = "init";
		init_Application(mContext,Track_Application_Name,Track_Application_InitMethod, new Object[]{Context.class});
	}
	
	/**
	 * The target needs a public no-argument constructor and a public method MethodName(Context).
	 * For example, a class with only init(Context, String) makes getMethod throw
	 * NoSuchMethodException, which lands in the last catch and is only logged.
	 */
	public void init_Application(Context mContext,String classname,String MethodName,Object[] args)
	{
		 Log.i("info"," Brasaria_Analytics_Application init_Application ");
		Class<?> ClassObj = null;
		try 
		{
			ClassObj = Class.forName(classname);
			if (ClassObj != null)
			{
				// A fresh instance is made on every call and its onCreate is not run by this; only
				// the named method is invoked on it.
				Object init_Application = ClassObj.newInstance();
				Method m1 = ClassObj.getMethod(MethodName, Context.class);
				
				Log.i("info"," Brasaria_Analytics_Application init_Application = "+init_Application);
				if (init_Application != null)
					m1.invoke(init_Application, mContext);
				
			}
			
		} catch (InstantiationException e) {
			Log.i("info"," Brasaria_Analytics_Application InstantiationException e = "+e.getMessage());
		} catch (IllegalAccessException e) {
			Log.i("info"," Brasaria_Analytics_Application IllegalAccessException e = "+e.getMessage());
		}catch(ClassNotFoundException e) {
			Log.i("info"," Brasaria_Analytics_Application ClassNotFoundException e = "+e.getMessage());
		} catch (Exception e) {
			// This catch also takes InvocationTargetException, so an exception thrown inside a
			// channel's init method is logged here and not rethrown.
			Log.i("info"," Brasaria_Analytics_Application Exception e = "+e.getMessage());
		}
		 
	}

	
	
}
