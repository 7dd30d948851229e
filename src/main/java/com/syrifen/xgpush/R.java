package com.syrifen.xgpush;

/** 编译自动生成的类
* 编译时将会分析所有资源，包括res/目录下的xml文件,res/layout目录下的文件,Values目录下的文件。
* 在R.java中为这些资源创建资源id变量。
*/
public final class R {
	public static final class style {
		public static final int AppBaseTheme=0x7f060000;	//主题
		public static final int AppTheme=0x7f060001; 		//默认主题
	}
	
	public static final class string {
		public static final int app_name=0x7f050000;	//应用程序名
	}
	
	public static final class drawable {
		public static final int ic_launcher=0x7f020019;	//logo图标
	}
}
