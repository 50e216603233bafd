/*
 * Stand-in for Google Play services (location), which no registry here serves in a form Maven can
 * use and which needs the Play services app on the device. It does the work on Android's own APIs.
 */
package com.google.android.gms.location;

public final class GeofenceStatusCodes {
	public static final int GEOFENCE_NOT_AVAILABLE = 1000;
	public static final int GEOFENCE_TOO_MANY_GEOFENCES = 1001;
	public static final int GEOFENCE_TOO_MANY_PENDING_INTENTS = 1002;
}
