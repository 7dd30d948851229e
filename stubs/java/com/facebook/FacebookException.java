/*
 * Stand-in for the Facebook SDK's error type: a plain unchecked exception.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FacebookException(String message) {
		super(message);
	}
}
