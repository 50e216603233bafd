/*
 * Stand-in for Google Play services (location), which no registry here serves in a form Maven can
 * use and which needs the Play services app on the device. It does the work on Android's own APIs.
 */
package com.google.android.gms.location;

import android.content.Intent;

public class GeofencingEvent {

	static final String EXTRA_TRANSITION = "com.google.android.gms.location.EXTRA_TRANSITION";

	private final int transition;

	private GeofencingEvent(int transition) {
		this.transition = transition;
	}

	public static GeofencingEvent fromIntent(Intent intent) {
		return new GeofencingEvent(intent.getIntExtra(EXTRA_TRANSITION, -1));
	}

	public int getGeofenceTransition() {
		return transition;
	}
}
