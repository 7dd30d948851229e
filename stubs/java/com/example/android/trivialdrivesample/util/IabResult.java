/*
 * Stand-in for the Play billing helper's result: a response code (0 = success) and a message.
 */
package com.example.android.trivialdrivesample.util;

public class IabResult {
	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		// The message is kept as given, unlike the public IabResult, which appends a description
		// of the response code.
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult{response=" + response + ", message=" + message + "}";
	}
}
