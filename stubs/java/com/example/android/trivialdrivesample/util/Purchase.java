/*
 * Stand-in for the Play billing helper's purchase record: parses orderId, productId,
 * purchaseState and developerPayload from the purchase JSON it is given; keeps the JSON and the
 * signature as given.
 */
package com.example.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	private final String itemType;
	private final String originalJson;
	private final String signature;
	private final String orderId;
	private final String sku;
	private final int purchaseState;
	private final String developerPayload;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		JSONObject json = new JSONObject(jsonPurchaseInfo);
		this.itemType = itemType;
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
		this.orderId = json.optString("orderId");
		this.sku = json.optString("productId");
		this.purchaseState = json.optInt("purchaseState");
		// Unlike the public Purchase, packageName, purchaseTime, purchaseToken and autoRenewing
		// are not read, so there is no getToken.
		this.developerPayload = json.optString("developerPayload");
	}

	public String getItemType() {
		return itemType;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getSku() {
		return sku;
	}

	public int getPurchaseState() {
		return purchaseState;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	@Override
	public String toString() {
		return "Purchase{" + itemType + " " + originalJson + "}";
	}
}
