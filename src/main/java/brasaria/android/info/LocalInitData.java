/*
 * Reads the settings asset into public fields when Brasaria_Init runs. Brasaria_Init stores the
 * result on the shared model. The fields are then copied into the init request, the order request
 * and the request headers. load reads the asset in 1 KB chunks, decodes it as UTF-8 and takes each
 * key with optString, so a missing key becomes "" rather than a failure.
 */
package brasaria.android.info;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

import brasaria.tools.android.logs.Logs;

/**
 * The game's own settings, read from the asset brasaria_config.json: the ids sent with every
 * user-centre request, the channel alias and the init server's address.
 */
public class LocalInitData {
	public static final String File_Name = "brasaria_config.json";

	public String serviceId;
	public String channelId;
	public String deviceGroupId;
	public String localeId;
	public String channelName;
	public String initUrl;

	/**
	 * Returns null when the asset is missing or is not a JSON object.
	 */
	public static LocalInitData load(Context context) {
		try {
			InputStream in = context.getAssets().open(File_Name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// The loop stops at the first read that returns 0 or -1.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			JSONObject json = new JSONObject(out.toString("UTF-8"));
			LocalInitData data = new LocalInitData();
			data.serviceId = json.optString("serviceId");
			data.channelId = json.optString("channelId");
			data.deviceGroupId = json.optString("deviceGroupId");
			data.localeId = json.optString("localeId");
			data.channelName = json.optString("channelName");
			data.initUrl = json.optString("initUrl");
			return data;
		} catch (Exception e) {
			// Any failure, I/O or JSON, is only logged; the null return makes Brasaria_Init report
			// FAIL_NO_CHANNEL.
			Logs.i("info", "LocalInitData load error, e == " + e);
			return null;
		}
	}
}
