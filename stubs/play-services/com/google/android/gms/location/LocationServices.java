/*
 * Stand-in for Google Play services (location), which no registry here serves in a form Maven can
 * use and which needs the Play services app on the device. It does the work on Android's own APIs.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class LocationServices {

	public static final Object API = new Object();
	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
	public static final GeofencingApi GeofencingApi = new GeofencingApi();

	private static LocationManager locationManager(GoogleApiClient client) {
		return (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static class FusedLocationProviderApi {

		/**
		 * Hands GPS fixes, at the request's interval, to the listener and keeps the last one. A new
		 * request for the same listener replaces its last one.
		 */
		public void requestLocationUpdates(final GoogleApiClient client, LocationRequest request,
				final LocationListener listener) {
			android.location.LocationListener updates = new android.location.LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					client.lastLocation = location;
					listener.onLocationChanged(location);
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}
			};
			removeLocationUpdates(client, listener);
			client.locationUpdates.put(listener, updates);
			locationManager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER,
					request.interval, 0, updates, Looper.getMainLooper());
		}

		/** Stops the fixes that requestLocationUpdates gave this listener. */
		public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
			android.location.LocationListener updates = client.locationUpdates.remove(listener);
			if (updates != null) {
				locationManager(client).removeUpdates(updates);
			}
		}
	}

	public static class GeofencingApi {

		/**
		 * Keeps the geofences by request ID and sends the PendingIntent for each circle that the
		 * last fix has entered or left since the last call. With INITIAL_TRIGGER_ENTER, being
		 * inside a circle at its first add counts as entering.
		 */
		public PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request,
				PendingIntent pendingIntent) {
			if (!locationManager(client).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				return new PendingResult<Status>(new Status(GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE));
			}
			for (Geofence geofence : request.geofences) {
				client.geofences.put(geofence.requestId, geofence);
			}
			Location fix = client.lastLocation;
			for (Geofence geofence : client.geofences.values()) {
				if (fix == null) {
					break;
				}
				float[] distance = new float[1];
				Location.distanceBetween(fix.getLatitude(), fix.getLongitude(), geofence.latitude,
						geofence.longitude, distance);
				boolean inside = distance[0] <= geofence.radius;
				Boolean wasInside = client.insideGeofence.put(geofence.requestId, inside);
				int transition = 0;
				if (wasInside == null) {
					if (inside && (request.initialTrigger & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0) {
						transition = Geofence.GEOFENCE_TRANSITION_ENTER;
					}
				} else if (wasInside != inside) {
					transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
				}
				if ((transition & geofence.transitionTypes) != 0) {
					try {
						pendingIntent.send(client.context, 0, new Intent()
								.putExtra(GeofencingEvent.EXTRA_TRANSITION, transition));
					} catch (PendingIntent.CanceledException e) {
						// The target no longer takes intents; nothing is left to tell.
					}
				}
			}
			return new PendingResult<Status>(new Status(0));
		}
	}
}
