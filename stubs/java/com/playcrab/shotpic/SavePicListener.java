/*
 * Stand-in for the picture-saving library's listener: 0 = saved (describe = the file path),
 * -1 = failed (describe = the reason).
 */
package com.playcrab.shotpic;

public interface SavePicListener {
	void status(int errorCode, String describe);
}
