/*
 * Stand-in for Google Play services (location), which no registry here serves in a form Maven can
 * use and which needs the Play services app on the device. It does the work on Android's own APIs.
 */
package com.google.android.gms.common.api;

/** A result that is already known: the callback gets it at once. */
public class PendingResult<R> {

	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public void setResultCallback(ResultCallback<R> callback) {
		callback.onResult(result);
	}
}
