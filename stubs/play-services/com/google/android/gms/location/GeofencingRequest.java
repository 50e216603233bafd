/*
 * Stand-in for Google Play services (location), which no registry here serves in a form Maven can
 * use and which needs the Play services app on the device. It does the work on Android's own APIs.
 */
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public class GeofencingRequest {

	public static final int INITIAL_TRIGGER_ENTER = 1;
	public static final int INITIAL_TRIGGER_EXIT = 2;

	int initialTrigger;
	final List<Geofence> geofences = new ArrayList<Geofence>();

	public static class Builder {
		private final GeofencingRequest request = new GeofencingRequest();

		public Builder setInitialTrigger(int initialTrigger) {
			request.initialTrigger = initialTrigger;
			return this;
		}

		public Builder addGeofences(List<Geofence> geofences) {
			request.geofences.addAll(geofences);
			return this;
		}

		public GeofencingRequest build() {
			return request;
		}
	}
}
