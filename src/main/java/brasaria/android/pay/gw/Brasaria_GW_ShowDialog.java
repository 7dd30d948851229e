/*
 * Wraps a plain Dialog with no layout or state of its own; closeDialog() only dismisses it.
 */
package brasaria.android.pay.gw;

import android.app.Dialog;
import android.content.Context;

/**
 * The payment-selection dialog that Brasaria_Google_Charging.Pay(JSONObject, dialog) closes
 * before it pays.
 */
public class Brasaria_GW_ShowDialog extends Dialog {

	public Brasaria_GW_ShowDialog(Context context) {
		super(context);
	}

	public void closeDialog() {
		dismiss();
	}
}
