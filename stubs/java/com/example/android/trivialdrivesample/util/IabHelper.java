/*
 * Stand-in for the Play in-app billing helper. It answers UNPAID: no Play Store, no network,
 * no money. Every listener is called synchronously on the calling thread, before the method
 * returns.
 *
 *   startSetup            -> onIabSetupFinished(success); afterwards subscriptionsSupported() is
 *                            true (false before setup and after dispose).
 *   queryInventoryAsync   -> success with an empty inventory; failure before setup.
 *   launchPurchaseFlow    -> a failed result (response 1, "no payment made") and a null purchase,
 *                            unless givePurchaseForTest queued a purchase for that sku: then it is
 *                            taken off the queue and reported with a success result, as a new
 *                            Purchase whose developerPayload is the extraData passed in (its
 *                            other JSON fields and signature as given). Before setup: failure.
 *   consumeAsync          -> onConsumeFinished(purchase, success).
 *   handleActivityResult  -> false (nothing is started, so there is no result to handle).
 *   flagEndAsync, enableDebugLogging: no effect; dispose ends the setup.
 *
 * Test hooks (static, shared by all helpers):
 *   givePurchaseForTest(Purchase p)       the next launchPurchaseFlow for p.getSku() succeeds
 *   resetForTest()                        forget the queued purchases
 */
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IabHelper {

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public static class IabAsyncInProgressException extends Exception {
		private static final long serialVersionUID = 1L;

		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	private static final int OK = 0;
	private static final int NOT_PAID = 1;
	private static final int UNAVAILABLE = 3;
	private static final int ERROR = 6;

	private static final Map<String, Purchase> queuedPurchases = new HashMap<>();

	private final Context context;
	private volatile boolean setUp;

	/**
	 * base64PublicKey is ignored here, whereas the public IabHelper uses it to verify each
	 * purchase's signature, so this stub does no signature check.
	 */
	public IabHelper(Context context, String base64PublicKey) {
		this.context = context;
	}

	public static synchronized void givePurchaseForTest(Purchase purchase) {
		queuedPurchases.put(purchase.getSku(), purchase);
	}

	public static synchronized void resetForTest() {
		queuedPurchases.clear();
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		if (context == null) {
			listener.onIabSetupFinished(new IabResult(UNAVAILABLE, "No context"));
			return;
		}
		setUp = true;
		listener.onIabSetupFinished(new IabResult(OK, "Setup successful"));
	}

	public boolean subscriptionsSupported() {
		return setUp;
	}

	public void flagEndAsync() {
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener)
			throws IabAsyncInProgressException {
		// Before setup the public IabHelper throws IllegalStateException from this call and from
		// launchPurchaseFlow; this stub reports a failure to the listener instead.
		if (!setUp) {
			listener.onQueryInventoryFinished(new IabResult(UNAVAILABLE, "Billing is not set up"), null);
			return;
		}
		listener.onQueryInventoryFinished(new IabResult(OK, "Inventory refreshed"), new Inventory(new ArrayList<Purchase>()));
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (!setUp) {
			listener.onIabPurchaseFinished(new IabResult(UNAVAILABLE, "Billing is not set up"), null);
			return;
		}
		Purchase given;
		synchronized (IabHelper.class) {
			given = queuedPurchases.remove(sku);
		}
		if (given == null) {
			listener.onIabPurchaseFinished(new IabResult(NOT_PAID, "No payment made"), null);
			return;
		}
		Purchase bought;
		try {
			JSONObject json = new JSONObject(given.getOriginalJson());
			json.put("developerPayload", extraData == null ? "" : extraData);
			bought = new Purchase(given.getItemType(), json.toString(), given.getSignature());
		} catch (JSONException e) {
			listener.onIabPurchaseFinished(new IabResult(ERROR, "Bad purchase data: " + e.getMessage()), null);
			return;
		}
		listener.onIabPurchaseFinished(new IabResult(OK, "Purchase successful"), bought);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
			throws IabAsyncInProgressException {
		// Always succeeds here, with no setup check, while the public IabHelper refuses to consume
		// a subscription purchase and reports an error.
		listener.onConsumeFinished(purchase, new IabResult(OK, "Successful consume of sku " + purchase.getSku()));
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
		setUp = false;
	}
}
