/*
 * Stand-in for Google Play services (location), which no registry here serves in a form Maven can
 * use and which needs the Play services app on the device. It does the work on Android's own APIs.
 */
package com.google.android.gms.location;

public class Geofence {

	public static final int GEOFENCE_TRANSITION_ENTER = 1;
	public static final int GEOFENCE_TRANSITION_EXIT = 2;
	public static final long NEVER_EXPIRE = -1L;

	String requestId;
	double latitude;
	double longitude;
	float radius;
	int transitionTypes;

	public static class Builder {
		private final Geofence geofence = new Geofence();

		public Builder setRequestId(String requestId) {
			geofence.requestId = requestId;
			return this;
		}

		public Builder setCircularRegion(double latitude, double longitude, float radius) {
			geofence.latitude = latitude;
			geofence.longitude = longitude;
			geofence.radius = radius;
			return this;
		}

		public Builder setExpirationDuration(long durationMillis) {
			return this;
		}

		public Builder setTransitionTypes(int transitionTypes) {
			geofence.transitionTypes = transitionTypes;
			return this;
		}

		public Geofence build() {
			return geofence;
		}
	}
}
