/*
 * Stand-in for Google Play services (location), which no registry here serves in a form Maven can
 * use and which needs the Play services app on the device. It does the work on Android's own APIs.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
	void onResult(R result);
}
