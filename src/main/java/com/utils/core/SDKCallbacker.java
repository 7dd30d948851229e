/*
 * Defines the one callback through which SDK operations report their outcomes: an implementer
 * receives one of the integer result codes declared here together with a string payload.
 */
package com.utils.core;

public interface SDKCallbacker
{

	/**
	 * The result codes run from 0 to 25 in order with no repeats, so each value names exactly one
	 * outcome. New codes should go after 25 so that existing values keep their meaning.
	 */
	public static final int SDK_INIT_SUCCESS 		= 0;
	public static final int SDK_INIT_FAIL	 		= 1;
	public static final int SDK_LOGIN_SUCCESS 		= 2;
	public static final int SDK_LOGIN_FAIL 			= 3;
	public static final int SDK_LOGIN_CANCEL 		= 4;
	public static final int SDK_LOGOUT_SUCCESS		= 5;
	public static final int SDK_LOGOUT_FAIL			= 6;
	public static final int SDK_LOGOUT_CANCEL 	    = 7;
	public static final int SDK_CHARGE_SUCCESS 		= 8;
	public static final int SDK_CHARGE_FAIL 		= 9;
	public static final int SDK_CHARGE_CANCEL 		= 10;
	public static final int SDK_CHARGE_FORBIDDEN 	= 11;
	public static final int SDK_SWITCH_USER_SUCCESS	= 12;
	public static final int SDK_SWITCH_USER_FAIL	= 13;
	public static final int SDK_SHARE_SUCCESS 		= 14;
	public static final int SDK_SHARE_FAIL 		    = 15;
	public static final int SDK_SHARE_CANCEL		= 16;
	public static final int SDK_SAVE_PICTURES_SUCCESS= 17;
	public static final int SDK_SAVE_PICTURES_FAIL=  18;
	public static final int SDK_ALI_DOWNLOND_SUCCESS=  19;
	public static final int SDK_ALI_DOWNLOND_FAIL=  20;

	public static final int SDK_VOICE_RECORD_SUCCESS = 21;
	public static final int SDK_VOICE_RECORD_FAIL    = 22;
	public static final int SDK_VOICE_PLAY_SUCCESS    = 23;
	public static final int SDK_VOICE_PLAY_FAIL     = 24;

	public static final int SDK_CLOSE_VIEW     = 25;

	
	/**
	 * Receives one outcome as a code from the constants above, plus a string whose meaning depends
	 * on the operation that reports it.
	 */
	public void finish(int resultCode, String content);
}
