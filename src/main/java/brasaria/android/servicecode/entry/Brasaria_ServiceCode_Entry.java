/*
 * Builds the player's support code from the current user and the game info held in the shared
 * Brasaria_Entry_Model, hashed by DK_CreateMD5. getInstance ignores its activity argument and
 * always returns the one shared instance.
 */
package brasaria.android.servicecode.entry;

import android.app.Activity;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.secret.DK_CreateMD5;

/**
 * The support code: a short code that names the player to customer service.
 */
public class Brasaria_ServiceCode_Entry {
	private static final Brasaria_ServiceCode_Entry mEntry = new Brasaria_ServiceCode_Entry();

	public static Brasaria_ServiceCode_Entry getInstance(Activity activity) {
		return mEntry;
	}

	/**
	 * "" when nobody is logged in; else the first 8 characters, upper case, of the hex MD5 of
	 * "userId|serverId|roleId|version" (server and role as Brasaria_SetGameInfo gave them, "null"
	 * before it), e.g. user 10001, server 7, role r1, version 1.0: MD5 of "10001|7|r1|1.0".
	 */
	public String Brasaria_getServiceCode(String version) {
		Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
		String userId = model.userInfo.getUserID();
		if (Brasaria_Statics.IsNull(userId)) {
			return "";
		}
		// Keeps 8 of the 32 hex characters, so every code is 8 characters of 0-9 and A-F, and
		// different inputs can end up with the same code.
		return DK_CreateMD5.Create_MD5(userId + "|" + model.serverId + "|" + model.roleId + "|" + version)
				.substring(0, 8).toUpperCase();
	}
}
