/*
 * Stand-in (own design) for the Facebook SDK's result callbacks, used by the sign-in stand-in
 * com.facebook.login.FbLogin and the share stand-in com.facebook.share.FbShare. Exactly one
 * method is called per request, synchronously on the caller's thread before the request returns.
 */
package com.facebook;

public interface FbCallback<T> {
	void onSuccess(T result);

	void onCancel();

	void onError(FacebookException error);
}
