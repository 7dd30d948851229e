/*
 * Stand-in for the Play billing helper's product details: reads productId, price, title, type
 * and description from the product JSON ("" for a missing field).
 */
package com.example.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
	private final String sku;
	private final String price;
	private final String title;
	private final String type;
	private final String description;

	public SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		sku = o.optString("productId");
		price = o.optString("price");
		title = o.optString("title");
		type = o.optString("type");
		// Unlike the public SkuDetails, price_amount_micros and price_currency_code are not read.
		description = o.optString("description");
	}

	public String getSku() {
		return sku;
	}

	public String getPrice() {
		return price;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}
}
