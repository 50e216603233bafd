/*
 * Runs a beacon scan whenever it is started with the START extra, and turns each sighting into a
 * DataStorage row and, when due, a notification that opens InfoCards. The BeaconManager and
 * DataStorage are created on the first such start and reused by later ones, so the listener is
 * registered once. onDestroy stops the scan, and every notification carries the latest RN extra as
 * its tag.
 */
package com.bribenex.SanJuanHills;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.fentenia.sdk.BeaconManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Started by AlarmReceiver with START. Scans for beacons, keeps the recent ones in DataStorage and
 * notifies of a beacon that is new or was last seen over an hour ago.
 */
public class NotifyService extends Service implements BeaconManager.BeaconListener {

	private BeaconManager beaconManager;
	private DataStorage dataStorage;
	/**
	 * Replaced on each START, so a notification always takes the tag of the most recent start.
	 */
	private String rn;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or one without START does nothing beyond returning.
		if (intent != null && intent.getBooleanExtra("START", false)) {
			rn = intent.getStringExtra("RN");
			// Infocards_Details reads this flag before it stops the service.
			PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
					.putBoolean("isServiceStarted", true).commit();
			// Done only once per service instance; the alarm restarts this service every minute,
			// and those starts reuse the same manager instead of adding more listeners.
			if (beaconManager == null) {
				dataStorage = new DataStorage(this);
				beaconManager = new BeaconManager(this);
				beaconManager.setBeaconListener(this);
			}
			beaconManager.startScan();
		}
		// If the process is killed, the system does not recreate the service; it runs again only
		// when something starts it anew.
		return START_NOT_STICKY;
	}

	@Override
	public void onBeaconFound(BeaconManager.Beacon beacon) {
		BeaconDataVo beaconDataVo = new BeaconDataVo();
		beaconDataVo.setUuid(beacon.proximityUUID);
		beaconDataVo.setMajor(String.valueOf(beacon.major));
		beaconDataVo.setMinor(String.valueOf(beacon.minor));
		// The format DataStorage.isSeenLastDay parses.
		beaconDataVo.setCurrentDate(new SimpleDateFormat("MMddyyyyhhmmss").format(new Date()));

		// Worked case from BeaconScanTest: sightings of minors 2, 3 and 2 store two rows and post
		// two notifications; the second sighting of 2, within the hour, fails both checks.
		if (!dataStorage.isBeaconExist(beaconDataVo)) {
			dataStorage.addBeaconDetails(beaconDataVo);
			notifyBeacon(beaconDataVo);
		} else if (dataStorage.isSeenLastDay(beaconDataVo)) {
			// Deleting before adding keeps a single row per beacon, whose date is the latest
			// sighting that caused a notification.
			dataStorage.deleteLastSeenBeacon(beaconDataVo);
			dataStorage.addBeaconDetails(beaconDataVo);
			notifyBeacon(beaconDataVo);
		}
	}

	private void notifyBeacon(BeaconDataVo beaconDataVo) {
		// All beacon notifications share this one PendingIntent, because the request code is
		// always 0.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, InfoCards.class), PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.stat_sys_data_bluetooth)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(getString(R.string.beacon_near))
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();
		// Tagged with the scan request; one notification per beacon.
		int id = (beaconDataVo.getUuid() + beaconDataVo.getMajor() + beaconDataVo.getMinor()).hashCode();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(rn, id, notification);
	}

	@Override
	public void onDestroy() {
		// Null when the service was never started with START, so there is no scan to stop.
		if (beaconManager != null) {
			beaconManager.stopScan();
		}
		super.onDestroy();
	}
}
