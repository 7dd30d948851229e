/*
 * Holds fixed channel version strings and a package and class name, which the getters return
 * unchanged; Other_VER has no getter and is read directly.
 */
package brasaria.android.channels.Info;

public class Brasaria_Channels_Info {
	 public static final String CHANNELS_VER = "10299.003";
	 public static final String Other_VER	 = "V4.18.2";
	 private static final String PackageName = "brasaria.android.channels.FB_Play";
	 private static final String ClassName = "Brasaria_FBPlay_Charging";
	 public String getPackageName(){
		 return PackageName;
	 }

	 public String getClassName(){
		 return ClassName;
	 }
	 
	 public String getChannelsVer(){
		   return CHANNELS_VER;
	 }
	 
}
