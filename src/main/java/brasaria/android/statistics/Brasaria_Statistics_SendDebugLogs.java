/*
 * Wraps the message as data {"message": message} and passes it to
 * Brasaria_Statistics_Entry.sendGameInfoLog with log id "debug" and logType as the key.
 */
package brasaria.android.statistics;

import android.content.Context;

import java.util.HashMap;

import brasaria.android.pay.Brasaria_Entry_Model;

/**
 * The pay flow's trace log: sent to the statistics server only while the init answer's log switch
 * is "1".
 */
public class Brasaria_Statistics_SendDebugLogs {

	public Brasaria_Statistics_SendDebugLogs(Context context) {
	}

	public void SendLog(String logType, String message) {
		// The switch is read on every call, so a later init answer turns logging on or off; a null
		// switch counts as off.
		if (!"1".equals(Brasaria_Entry_Model.getInstance().netInitData.getLogSwitch())) {
			return;
		}
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("message", message);
		Brasaria_Statistics_Entry.getInstance().sendGameInfoLog("debug", logType, data);
	}
}
