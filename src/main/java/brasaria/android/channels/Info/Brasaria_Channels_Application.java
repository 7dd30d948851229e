/*
 * Wires optional modules into the Android application lifecycle. attachBaseContext starts
 * Brasaria_CrashHandler before onCreate runs. onCreate then starts the analytics and push modules.
 * Those modules are found only by fully qualified class name and started through reflection, so
 * this class runs whether or not they are packaged; a missing module only produces a log line.
 */
package brasaria.android.channels.Info;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

import brasaria.android.c.Brasaria_CrashHandler;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Channels_Application extends Application {
	
	/**
	 * These class and method names are resolved at runtime. Each must match a packaged class
	 * exactly, and that class must have a public method taking a single Context.
	 */
	private static final String Our_Application_Name="brasaria.android.channels.analyticsInfo.Brasaria_Analytics_Application";
	private static final String Our_Application_InitMethod="init_Analytics";
	
	private static final String Our_Push_Application_Name="brasaria.android.channels.Push.Info.Brasaria_Push_Application";
	private static final String Our_Push_Application_InitMethod="init_Push";
	 
	public void onCreate(){
		super.onCreate();
		// Analytics starts before push. Each call catches its own failures, so a missing analytics
		// module does not stop push.
		init_Analytics(this);
		init_Push(this);
	}
	
    protected void attachBaseContext(Context base) {
    	super.attachBaseContext(base);
		Log.i("msg", "Brasaria_Channels_Application attachBaseContext");
    	// This runs after super.attachBaseContext, so the crash handler gets a usable base Context
    	// before onCreate.
    	Ourplam_attachBaseContext(base);
    }
    
    public void Ourplam_attachBaseContext(Context base) {
		Log.i("msg", "Brasaria_Channels_Application Ourplam_attachBaseContext");
    	Brasaria_CrashHandler.getInstance().init(base);
    }
	
	public void init_Analytics(Context mContext){
		init_Application(mContext, Our_Application_Name, Our_Application_InitMethod, new Object[]{Context.class});
	}
	
	public void init_Push(Context mContext){
		 init_Application(mContext, Our_Push_Application_Name, Our_Push_Application_InitMethod, new Object[]{Context.class});
	}
	
	
	 /**
	  * The target class needs a public no-argument constructor and a public method named
	  * MethodName with one Context parameter. Every failure is caught and logged and never
	  * rethrown, including an exception thrown inside the invoked method.
	  */
	 private void init_Application(Context mContext, String classname, String MethodName, Object[] args) {
		 Logs.i("info"," Brasaria_Channels_Application base init_Application ");
	 
			try {
				Class<?> ClassObj = Class.forName(classname);
				if (ClassObj != null) {
					Object init_Application = ClassObj.newInstance();
					
					Method m1 = ClassObj.getMethod(MethodName, Context.class);
					Logs.i("info"," Brasaria_Channels_Application base init_Application = " + init_Application);
					if (init_Application != null) {
						m1.invoke(init_Application, mContext);
					}
				 
				}
			} catch (InstantiationException e) {
				Logs.i("info"," Brasaria_Channels_Application base InstantiationException e = " + e.getMessage());
			} catch (IllegalAccessException e) {
				Logs.i("info"," Brasaria_Channels_Application base IllegalAccessException e = " + e.getMessage());
			} catch (ClassNotFoundException e) {
				Logs.i("info"," Brasaria_Channels_Application base ClassNotFoundException e = " + e.getMessage());
			} catch (Exception e) {
				Logs.i("info"," Brasaria_Channels_Application base Exception e = " + e.getMessage());
			} 
	 }
	
}
