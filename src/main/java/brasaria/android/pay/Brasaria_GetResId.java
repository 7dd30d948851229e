/*
 * Turns resource names into ids and texts at run time through Resources.getIdentifier, so code can
 * look up strings by names it builds, such as the error-code texts.
 */
package brasaria.android.pay;

import android.content.Context;
import android.content.res.Resources;

/**
 * Looks resources up by name in the app's own package.
 */
public class Brasaria_GetResId {

	/**
	 * Only static helpers; the class is never instantiated.
	 */
	private Brasaria_GetResId() {
	}

	/**
	 * The id of the resource name of the given type ("layout", "id", "string", "style", ...), or 0
	 * when there is no such resource (or no context or name).
	 */
	public static int GetId(Context context, String name, String type) {
		if (context == null || name == null || type == null) {
			return 0;
		}
		// getIdentifier returns 0 for a name it doesn't find, and GetString treats 0 as absent.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/** The text of the string resource name, or "" when there is none. */
	public static String GetString(Context context, String name) {
		int id = GetId(context, name, "string");
		if (id == 0) {
			return "";
		}
		try {
			return context.getString(id);
		} catch (Resources.NotFoundException e) {
			return "";
		}
	}
}
