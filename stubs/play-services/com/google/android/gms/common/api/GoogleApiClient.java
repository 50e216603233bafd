/*
 * Stand-in for Google Play services (location), which no registry here serves in a form Maven can
 * use and which needs the Play services app on the device. It does the work on Android's own APIs.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationListener;

import java.util.HashMap;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final Context context;
		private ConnectionCallbacks callbacks;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			this.callbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public Builder addApi(Object api) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(context, callbacks);
		}
	}

	public final Context context;
	private final ConnectionCallbacks callbacks;
	private boolean connected;

	/** The last fix that the location updates brought, and the state of this client's geofences. */
	public Location lastLocation;
	public final HashMap<String, Geofence> geofences = new HashMap<String, Geofence>();
	public final HashMap<String, Boolean> insideGeofence = new HashMap<String, Boolean>();
	public final HashMap<LocationListener, android.location.LocationListener> locationUpdates =
			new HashMap<LocationListener, android.location.LocationListener>();

	private GoogleApiClient(Context context, ConnectionCallbacks callbacks) {
		this.context = context;
		this.callbacks = callbacks;
	}

	public void connect() {
		connected = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callbacks != null) {
					callbacks.onConnected(null);
				}
			}
		});
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}
}
