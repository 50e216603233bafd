/*
 * Checks GeoService and GeofenceIntentService together on Robolectric. Fixes simulated through the
 * shadow LocationManager produce geofence transition intents, which are run by hand through
 * GeofenceIntentService to show their effect on the scan alarm. Other tests cover teardown,
 * location turned off, the boot broadcast, and the log message for each geofence error status.
 */
package com.bribenex.SanJuanHills;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.GeofenceStatusCodes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GeoServiceTest {

	private Application app;
	private LocationManager locationManager;
	private AlarmManager alarmManager;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * Starts the service with START true, the same extra the boot test expects, and returns the
	 * live instance so tests can reach its client and onResult.
	 */
	private GeoService startGeoService() {
		return Robolectric.buildService(GeoService.class, new Intent().putExtra("START", true))
				.create().startCommand(0, 1).get();
	}

	/** Sends a fix and hands the transition that it brings to GeofenceIntentService. */
	private void fixAt(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locationManager).simulateLocation(location);
		// Fixes come at the request's interval.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(GeoService.UPDATE_INTERVAL_IN_MILLISECONDS));
		// Each fix that crosses the fence must queue exactly one service start, for
		// GeofenceIntentService; the null check afterwards shows that no second transition was
		// queued.
		Intent transition = shadowOf(app).getNextStartedService();
		assertEquals(GeofenceIntentService.class.getName(), transition.getComponent().getClassName());
		// Robolectric only records started services, so the intent is handed to onHandleIntent
		// here.
		Robolectric.buildIntentService(GeofenceIntentService.class, transition).create().handleIntent();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void fixesAtAndAwayFromSanJuanHillsSetAndCancelTheScanAlarm() {
		// Location and the GPS provider are both enabled, so simulated GPS fixes are delivered.
		shadowOf(locationManager).setLocationEnabled(true);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		startGeoService();
		shadowOf(getMainLooper()).idle();

		// Inside the fence: ENTER gives one repeating alarm at the scan interval.
		fixAt(33.4965, -117.6535);
		assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());
		assertEquals(GeofenceIntentService.SCAN_INTERVAL_IN_MILLISECONDS,
				shadowOf(alarmManager).peekNextScheduledAlarm().getIntervalMs());

		// 34.5 lies 1.0035 degrees of latitude, about 111 km, north of the first fix, so EXIT
		// cancels the alarm.
		fixAt(34.5, -117.6535);
		assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
	}

	@Test
	public void destroyedServiceTakesNoMoreFixes() {
		shadowOf(locationManager).setLocationEnabled(true);
		// This start carries no START extra, yet location listeners still appear after idling.
		ServiceController<GeoService> controller = Robolectric.buildService(GeoService.class).create()
				.startCommand(0, 1);
		shadowOf(getMainLooper()).idle();
		assertFalse(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
		// Destroy must remove every location listener and leave mGoogleApiClient disconnected.
		controller.destroy();
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
		assertFalse(controller.get().mGoogleApiClient.isConnected());
	}

	@Test
	public void locationOffMeansNoConnection() {
		// With location off, the service must neither connect its client nor register for updates.
		shadowOf(locationManager).setLocationEnabled(false);
		GeoService service = startGeoService();
		shadowOf(getMainLooper()).idle();
		assertFalse(service.mGoogleApiClient.isConnected());
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void bootStartsGeoServiceWithStart() {
		// The boot broadcast, limited to this package, must lead to a GeoService start with START
		// true.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		shadowOf(getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GeoService.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("START", false));
	}

	@Test
	public void failedRegistrationLogsItsMessage() {
		GeoService service = startGeoService();
		// 13 is none of the three named codes and must fall back to unknown_geofence_error; codes
		// and messages are paired by index.
		int[] codes = { GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE,
				GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES,
				GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS, 13 };
		int[] messages = { R.string.geofence_not_available, R.string.geofence_too_many_geofences,
				R.string.geofence_too_many_pending_intents, R.string.unknown_geofence_error };
		for (int i = 0; i < codes.length; i++) {
			// Clearing the log before each status keeps get(0) on that status's message alone.
			ShadowLog.clear();
			service.onResult(new Status(codes[i]));
			ShadowLog.LogItem logged = ShadowLog.getLogsForTag(GeoService.TAG).get(0);
			// Each failure is logged at ERROR level, with the localized string as the whole
			// message.
			assertEquals(Log.ERROR, logged.type);
			assertEquals(app.getString(messages[i]), logged.msg);
		}
	}
}
