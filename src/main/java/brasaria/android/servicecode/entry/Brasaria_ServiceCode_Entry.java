package brasaria.android.servicecode.entry;

import android.app.Activity;

/**
 * The support code. (Body: remaining-calls issue.)
 */
public class Brasaria_ServiceCode_Entry {
	private static final Brasaria_ServiceCode_Entry mEntry = new Brasaria_ServiceCode_Entry();

	public static Brasaria_ServiceCode_Entry getInstance(Activity activity) {
		return mEntry;
	}

	public String Brasaria_getServiceCode(String version) {
		return "";
	}
}
