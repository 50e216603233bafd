/*
 * Drives the beacon pipeline on Robolectric: an AlarmReceiver broadcast, the NotifyService start
 * that it triggers, hand-built BLE advertisements fed to the registered scan callback, and the
 * resulting DataStorage rows and notifications. Two further tests pin down DataStorage's own
 * rules: it keeps four rows, reports how many rows a delete removed, and treats a stored beacon as
 * due again only after more than an hour.
 */
package com.bribenex.SanJuanHills;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.nio.ByteBuffer;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BeaconScanTest {

	private static final String UUID_A = "e2c56db5-dffb-48d2-b060-d0f5a71096e0";

	private Application app;
	private SharedPreferences preferences;
	private BluetoothAdapter adapter;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		preferences = PreferenceManager.getDefaultSharedPreferences(app);
		adapter = BluetoothAdapter.getDefaultAdapter();
		// Declares BLE support on the shadow package manager before any code under test queries
		// it.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
	}

	/** An advertisement with flags, then Apple's iBeacon manufacturer data. */
	private static byte[] iBeacon(String uuid, int major, int minor) {
		UUID id = UUID.fromString(uuid);
		// Byte counts: 9 header bytes, 16 for the UUID, 2 each for major and minor, and 1 for the
		// measured power, which fill the 30 allocated. The 26 is the length of the manufacturer
		// structure after its own length byte. The short casts keep only the low 16 bits, so 65536
		// would become 0.
		return ByteBuffer.allocate(30).put(new byte[] { 2, 1, 6, 26, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15 })
				.putLong(id.getMostSignificantBits()).putLong(id.getLeastSignificantBits())
				.putShort((short) major).putShort((short) minor).put((byte) -59).array();
	}

	/**
	 * Every row uses UUID_A and major 1; only the minor and the date vary. An empty date is passed
	 * where the call matches on identity alone.
	 */
	private static BeaconDataVo beacon(String minor, String seen) {
		BeaconDataVo beacon = new BeaconDataVo();
		beacon.setUuid(UUID_A);
		beacon.setMajor("1");
		beacon.setMinor(minor);
		beacon.setCurrentDate(seen);
		return beacon;
	}

	@Test
	public void alarmWithBluetoothOnScansAndNotifiesNewBeacons() {
		shadowOf(adapter).setEnabled(true);
		// The broadcast stands in for the alarm firing; idling the main looper lets the receiver
		// run.
		app.sendBroadcast(new Intent(app, AlarmReceiver.class));
		shadowOf(getMainLooper()).idle();
		assertTrue(preferences.getBoolean("isAlarmStarted", false));
		// AlarmReceiver must start NotifyService with START set, or onStartCommand skips the scan,
		// and with an RN tag.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(NotifyService.class.getName(), start.getComponent().getClassName());
		assertTrue(start.getBooleanExtra("START", false));
		assertNotNull(start.getStringExtra("RN"));

		ServiceController<NotifyService> service = Robolectric.buildService(NotifyService.class, start)
				.create().startCommand(0, 1);
		assertTrue(preferences.getBoolean("isServiceStarted", false));
		// Robolectric expects exactly one registered callback here, so this also checks that
		// startScan added one.
		BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getSingleLeScanCallback();
		scan.onLeScan(null, -60, iBeacon(UUID_A, 1, 2));
		scan.onLeScan(null, -60, iBeacon(UUID_A, 1, 3));
		// This repeat of minor 2 is neither new nor more than an hour old, so it adds no row and
		// no notification.
		scan.onLeScan(null, -60, iBeacon(UUID_A, 1, 2));
		// Manufacturer data whose type is not the iBeacon 0x02 and which is too short to hold a
		// UUID; it must be ignored rather than stored.
		scan.onLeScan(null, -60, new byte[] { 2, 1, 6, 5, (byte) 0xFF, 0x4C, 0x00, 0x12, 0x02 });

		// Two rows, one each for minors 2 and 3.
		assertEquals(2, new DataStorage(app).getAllRecordCount());
		NotificationManager notifications = (NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(2, shadowOf(notifications).size());
		// Both notifications carry the RN tag, so checking index 0 covers either one.
		assertEquals(start.getStringExtra("RN"), notifications.getActiveNotifications()[0].getTag());
		assertEquals(InfoCards.class.getName(), shadowOf(shadowOf(notifications).getAllNotifications().get(0)
				.contentIntent).getSavedIntent().getComponent().getClassName());

		service.destroy();
		// Destroying the service must remove the callback that startScan registered.
		assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
	}

	@Test
	public void alarmWithBluetoothOffOnlyMarksTheAlarm() {
		shadowOf(adapter).setEnabled(false);
		app.sendBroadcast(new Intent(app, AlarmReceiver.class));
		shadowOf(getMainLooper()).idle();
		assertTrue(preferences.getBoolean("isAlarmStarted", false));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void storageKeepsFourRowsAndCountsDeletes() {
		DataStorage storage = new DataStorage(app);
		for (int minor = 1; minor <= 5; minor++) {
			// Five distinct minors are added. Afterwards only four rows remain and minor 1, the
			// first added, is gone, so the oldest row is dropped once the cap is passed.
			storage.addBeaconDetails(beacon(String.valueOf(minor), "12172026010000"));
		}
		assertEquals(4, storage.getAllRecordCount());
		assertFalse(storage.isBeaconExist(beacon("1", "")));
		assertTrue(storage.isBeaconExist(beacon("5", "")));

		// After this add the rows are 3, 4, 5 and 5, because 2 was dropped. Deleting minor 5
		// removes 2 rows and leaves 3 and 4, which is the 2 that deleteAllBeaconDetails then
		// reports.
		storage.addBeaconDetails(beacon("5", "12172026010000"));
		assertEquals(2, storage.deleteLastSeenBeacon(beacon("5", "")));
		assertEquals(2, storage.deleteAllBeaconDetails());
	}

	@Test
	public void seenLastDayOnlyPastAnHour() {
		DataStorage storage = new DataStorage(app);
		// Stored at 010000; a sighting at 030500 comes two hours five minutes later and counts,
		// one at 015900 comes 59 minutes later and does not, and minor 2 has no row, so it gives
		// false.
		storage.addBeaconDetails(beacon("1", "12172026010000"));
		assertTrue(storage.isSeenLastDay(beacon("1", "12172026030500")));
		assertFalse(storage.isSeenLastDay(beacon("1", "12172026015900")));
		assertFalse(storage.isSeenLastDay(beacon("2", "12172026030500")));
	}
}
