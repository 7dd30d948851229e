/*
 * Stand-in for the Facebook SDK's request answer: holds the JSON object it was given.
 */
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {
	private final JSONObject json;

	public GraphResponse(JSONObject json) {
		this.json = json;
	}

	public JSONObject getJSONObject() {
		return json;
	}

	@Override
	public String toString() {
		return "GraphResponse{" + json + "}";
	}
}
