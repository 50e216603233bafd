package com.bribenex.SanJuanHills;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.bribenex.SanJuanHills.java.Variables;

import java.util.ArrayList;
import java.util.Map;

/**
 * Started service. When location is enabled, it connects to Google Play services and asks for
 * high-accuracy updates every 10 s. On each update it registers the landmark geofences, with
 * GeofenceIntentService as the target.
 */
public class GeoService extends Service
		implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, ResultCallback<Status>, LocationListener {

	public static final String TAG = "Geo Service";

	/**
	 * Tracks whether the user has requested an addGeofences for all item
	 * landmarks. Since geofences are added using PendingIntents, we need to
	 * track this state.
	 */
	private boolean mGeofencesAdded;

	/**
	 * Used to persist application state about whether addGeofences all
	 * Geofences exist.
	 */
	private SharedPreferences mSharedPreferences;

	/**
	 * Provides access to the Location Services API.
	 */
	protected GoogleApiClient mGoogleApiClient;

	protected LocationRequest mLocationRequest;

	/**
	 * The list of geofences used in this service.
	 */
	protected ArrayList<Geofence> mGeofenceList;

	/**
	 * The Intent sent to GeofenceIntentService when geofence
	 * transitions occur.
	 */
	private PendingIntent geoFencePendingIntent;

	protected static final String REQUESTING_LOCATION_UPDATES_KEY = "requesting-location-updates-key";
	protected static final String LOCATION_KEY = "location-key";
	protected static final String LAST_UPDATED_TIME_STRING_KEY = "last-updated-time-string-key";

	/**
	 * The desired interval for location updates. Inexact. Updates may be more
	 * or less frequent.
	 */
	public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 1000 * 10;

	/**
	 * The fastest rate for active location updates. Updates will never be more
	 * frequent than this value.
	 */
	public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;

	/**
	 * Represents a geographical location.
	 */
	protected Location mCurrentLocation;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Builds the geofence list and the API client once per instance. Connecting waits for
	 * onStartCommand.
	 */
	@Override
	public void onCreate() {

		// Get the PendingIntent for the geofence monitoring request.
		geoFencePendingIntent = PendingIntent.getService(this, 0, new Intent(this, GeofenceIntentService.class),
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Empty list for storing geofences.
		mGeofenceList = new ArrayList<Geofence>();

		// Initialize the SharedPreferences object used to persist whether the user
		// has added
		// geofences.
		mSharedPreferences = getSharedPreferences(Geo_Constants.SHARED_PREFERENCES_NAME, MODE_PRIVATE);

		// Retrieve the boolean from SharedPreferences.
		mGeofencesAdded = mSharedPreferences.getBoolean(Geo_Constants.GEOFENCES_ADDED_KEY, false);

		// populateGeofenceList appends to the list, so it must run only once per instance or the
		// same request IDs would be submitted twice.
		populateGeofenceList();

		// createLocationRequest runs inside buildGoogleApiClient, so mLocationRequest exists
		// before any connection reaches onConnected.
		buildGoogleApiClient();

		Log.d(TAG, "My Service Created");

		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Log.d(TAG, "My Service Started");

		// With location off there is no connect, hence no updates and no geofences. START_STICKY
		// lets the system restart the service, and the intent is not read here.
		if (isLocationEnabled(getApplicationContext())) {
			mGoogleApiClient.connect();
		}

		return START_STICKY;
	}

	@Override
	public void onDestroy() {

		// Marks the app as in background through Variables when the service ends.
		Variables v = new Variables();
		v.setAppInBackground(true);

		// A destroyed service takes no more fixes: updates are removed and the client let go.
		if (mGoogleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
			mGoogleApiClient.disconnect();
		}

		super.onDestroy();
	}

	/**
	 * Every update (about every 10 s, never faster than 5 s) resubmits the whole geofence list.
	 * The landmark names are the request IDs, so each call replaces geofences with the same IDs.
	 */
	@Override
	public void onLocationChanged(Location location) {
		addGeofences();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}

	/**
	 * Location updates are requested only here, since requestLocationUpdates needs a connected
	 * client.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		startLocationUpdates();
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

	/**
	 * Builds a GoogleApiClient. Uses the
	 * {@code #addApi} method to request the
	 * LocationServices API.
	 */
	protected synchronized void buildGoogleApiClient() {
		mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
		createLocationRequest();
	}

	/**
	 * Sets up the location request with a 10 second interval, a 5 second
	 * fastest interval and high accuracy priority.
	 */
	protected void createLocationRequest() {
		mLocationRequest = new LocationRequest();

		// Sets the desired interval for active location updates. This interval is
		// inexact. You may not receive updates at all if no location sources are
		// available, or
		// you may receive them slower than requested. You may also receive updates
		// faster than
		// requested if other applications are requesting location at a faster
		// interval.
		mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);

		// Sets the fastest rate for active location updates. This interval is
		// exact, and your
		// application will never receive updates faster than this value.
		mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);

		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	}

	/**
	 * Requests location updates from the FusedLocationApi.
	 */
	protected void startLocationUpdates() {
		// This service is the listener, so every update arrives at onLocationChanged.
		LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
	}

	/**
	 * Builds and returns a GeofencingRequest. Specifies the list of geofences to
	 * be monitored. Also specifies how the geofence notifications are initially
	 * triggered.
	 */
	private GeofencingRequest getGeofencingRequest() {
		GeofencingRequest.Builder builder = new GeofencingRequest.Builder();

		// Get the value of mGeofencesAdded from SharedPreferences. Set to false
		// as the
		// default, in case the preferences can't be accessed.
		mGeofencesAdded = mSharedPreferences.getBoolean(Geo_Constants.GEOFENCES_ADDED_KEY, false);

		// The INITIAL_TRIGGER_ENTER flag indicates that geofencing service
		// should trigger a
		// GEOFENCE_TRANSITION_ENTER notification when the geofence is added and if
		// the device
		// is already inside that geofence.
		if (!mGeofencesAdded) {
			builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
		} else {
			// if already monitoring location area
			builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_EXIT);
		}

		// Add the geofences to be monitored by geofencing service.
		builder.addGeofences(mGeofenceList);

		// Return a GeofencingRequest.
		return builder.build();
	}

	/**
	 * Adds geofences, which sets alerts to be notified when the device enters or
	 * exits one of the specified geofences. Handles the success or failure
	 * results returned by addGeofences().
	 */
	public void addGeofences() {
		// addGeofences needs a connected client. Without one the call is skipped and a Toast is
		// shown from the service context.
		if (!mGoogleApiClient.isConnected()) {
			Toast.makeText(this, getString(R.string.not_connected), Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			Log.d(TAG, "addGeofences");
			// The same PendingIntent is passed on every call. The outcome arrives in onResult.
			LocationServices.GeofencingApi.addGeofences(
					mGoogleApiClient,
					// The GeofenceRequest object.
					getGeofencingRequest(),
					// This pending intent is used to generate an intent when a matched
					// geofence transition is observed.
					geoFencePendingIntent).setResultCallback(this); // Result processed in
			// onResult().
		} catch (SecurityException securityException) {
			// Catch exception generated if the app does not use
			// ACCESS_FINE_LOCATION permission.
			logSecurityException(securityException);
		}
	}

	/**
	 * Returns the PendingIntent used to request geofence monitoring, creating
	 * one if none is stored yet.
	 */
	private PendingIntent getGeofencePendingIntent() {
		// Reuse the PendingIntent if we already have it.
		if (geoFencePendingIntent != null) {
			return geoFencePendingIntent;
		} else {
			// Create an explicit Intent service for handling geofence transitions.
			Intent intent = new Intent(this, GeofenceIntentService.class);
			return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
	}

	/**
	 * Builds the geofence list from Geo_Constants.AREA_LANDMARKS.
	 */
	public void populateGeofenceList() {
		// Request IDs are the map keys. HashMap iteration order is not fixed, so the list order
		// can differ between runs.
		for (Map.Entry<String, LatLng> entry : Geo_Constants.AREA_LANDMARKS.entrySet()) {

			mGeofenceList.add(new Geofence.Builder()
					// Set the request ID of the geofence. This is a string to identify
					// the geofence.
					.setRequestId(entry.getKey())
					// Set the circular region of this geofence.
					.setCircularRegion(entry.getValue().latitude, entry.getValue().longitude,
							Geo_Constants.GEOFENCE_RADIUS_IN_METERS)
					// This geofence is set to never expire.
					.setExpirationDuration(Geofence.NEVER_EXPIRE)
					// Set the transition types of interest. Alerts are only generated for
					// these
					// transition. We track enter and exit transitions.
					.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
					// Create the geofence.
					.build());
		}
	}

	/**
	 * Runs when the result of calling addGeofences()
	 * becomes available. The call can complete successfully or with an error.
	 */
	public void onResult(Status status) {
		// On success mGeofencesAdded is re-read from preferences. This method itself writes
		// nothing to them.
		if (status.isSuccess()) {
			// Refresh state from shared preferences.
			mGeofencesAdded = mSharedPreferences.getBoolean(Geo_Constants.GEOFENCES_ADDED_KEY, false);
		} else {
			// Get the status code for the error and log it using a user-friendly
			// message.
			String errorMessage = GeofenceErrorMessages.getErrorString(this, status.getStatusCode());
			// Failures are only logged. The next location update tries to register again.
			Log.e(TAG, errorMessage);
		}
	}

	private void logSecurityException(SecurityException securityException) {
		Log.e(TAG, "Invalid location permission. You need to use ACCESS_FINE_LOCATION with "
				+ "geofences", securityException);
	}

	/**
	 * From KitKat on, reads LOCATION_MODE. A missing setting leaves locationMode at 0, which is
	 * LOCATION_MODE_OFF, so the result is false. Before KitKat, any non-empty provider list counts
	 * as enabled.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("InlinedApi")
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static boolean isLocationEnabled(Context context) {
		int locationMode = 0;
		String locationProviders;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			try {
				locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}

			return locationMode != Settings.Secure.LOCATION_MODE_OFF;

		} else {
			locationProviders = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			return !TextUtils.isEmpty(locationProviders);
		}

	}
}
