/*
 * Stand-in for the Adjust SDK's event: holds its token, partner parameters (in insertion order)
 * and revenue. No network.
 */
package com.adjust.sdk;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
	private final String eventToken;
	private final Map<String, String> partnerParameters = new LinkedHashMap<>();
	private Double revenue;
	private String currency;

	public AdjustEvent(String eventToken) {
		this.eventToken = eventToken;
	}

	public void addPartnerParameter(String key, String value) {
		partnerParameters.put(key, value);
	}

	public void setRevenue(double revenue, String currency) {
		this.revenue = revenue;
		this.currency = currency;
	}

	public String getEventToken() {
		return eventToken;
	}

	/** Read-only view. */
	public Map<String, String> getPartnerParameters() {
		return Collections.unmodifiableMap(partnerParameters);
	}

	/** Null when setRevenue was not called. */
	public Double getRevenue() {
		return revenue;
	}

	/** Null when setRevenue was not called. */
	public String getCurrency() {
		return currency;
	}

	@Override
	public String toString() {
		return "AdjustEvent{" + eventToken + " " + partnerParameters
				+ (revenue == null ? "" : " revenue=" + revenue + " " + currency) + "}";
	}
}
