/*
 * Maps each geofence event to the state of one repeating AlarmManager alarm that broadcasts to
 * AlarmReceiver; transitions other than enter and exit change nothing. The alarm is identified by
 * its PendingIntent, built from request code 0 and an explicit AlarmReceiver intent, so any code
 * that builds the same PendingIntent sets or cancels this same alarm.
 */
package com.bribenex.SanJuanHills;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

/**
 * Receives geofence transitions. Entering starts the repeating beacon-scan alarm, at once and then
 * every minute; leaving cancels it.
 */
public class GeofenceIntentService extends IntentService {

	public static final long SCAN_INTERVAL_IN_MILLISECONDS = 60 * 1000;

	public GeofenceIntentService() {
		super("GeofenceIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		int transition = GeofencingEvent.fromIntent(intent).getGeofenceTransition();
		// The same PendingIntent that Infocards_Details.stopAlarm() cancels.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0,
				new Intent(getApplicationContext(), AlarmReceiver.class), 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		if (transition == Geofence.GEOFENCE_TRANSITION_ENTER) {
			// Setting the alarm again on a second entry replaces the scheduled alarm rather than
			// adding another, because the PendingIntent matches.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
					SCAN_INTERVAL_IN_MILLISECONDS, pendingIntent);
		} else if (transition == Geofence.GEOFENCE_TRANSITION_EXIT) {
			alarmManager.cancel(pendingIntent);
		}
	}
}
