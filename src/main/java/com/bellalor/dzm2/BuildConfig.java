package com.bellalor.dzm2;

/** 配置类，每次编译自动生成
* Automatically generated file. DO NOT MODIFY
*/
public final class BuildConfig {
	  public final static boolean DEBUG = false; //调试标记
}
