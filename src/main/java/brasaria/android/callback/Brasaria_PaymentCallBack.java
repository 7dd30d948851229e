/*
 * Implemented by the game; all three results carry an int error code beside the ssid and pbid, so
 * one handler can match any result to its order.
 */
package brasaria.android.callback;

/**
 * Results of one Brasaria_Pay call: ssid is the order id, pbid the prop id.
 */
public interface Brasaria_PaymentCallBack {

	public void Brasaria_PaymentSuccess(int errorCode, String ssid, String pbid);

	public void Brasaria_PaymentFail(int errorCode, String ssid, String pbid);

	public void Brasaria_OrderSuccess(int errorCode, String ssid, String pbid);
}
