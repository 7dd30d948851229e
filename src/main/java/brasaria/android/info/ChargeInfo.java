/*
 * Holds one order as two fixed values: the order id from the billing answer and the prop id.
 * Brasaria_Entry stores it on the shared model, and the payment callbacks read it.
 */
package brasaria.android.info;

/**
 * The current order: the order id (ssid) that the billing server gave, and the prop id (pbid).
 */
public class ChargeInfo {
	private final String orderId;
	private final String pbid;

	public ChargeInfo(String orderId, String pbid) {
		this.orderId = orderId;
		this.pbid = pbid;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPbid() {
		return pbid;
	}
}
