/*
 * Handles an alarm broadcast. It first records "isAlarmStarted" as true in the default shared
 * preferences. If BeaconManager reports Bluetooth present and enabled, it starts NotifyService
 * with a START flag and a newly generated RN string. It then takes a wake lock and schedules its
 * release 30 seconds later. A separate static helper checks the default Bluetooth adapter
 * directly.
 */
package com.bribenex.SanJuanHills;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.fentenia.sdk.BeaconManager;
import com.bribenex.SanJuanHills.java.GenerateUniqueID;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)

public class AlarmReceiver extends BroadcastReceiver {

	Context context;
	SharedPreferences preferences;
	private BeaconManager beaconManager;

	@Override
	public void onReceive(Context context, Intent intent) {

		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		beaconManager = new BeaconManager(context);

		Runnable myrunnable = new Runnable() {
			public void run() {

				WakeLocker.release();
			}
		};
		// Created on the thread running onReceive, so the delayed release runs on that thread's
		// looper 30 000 ms after it is posted.
		Handler h = new Handler();
		try {

			Log.d("MakeAlarmPlugin",
					"Final call");

			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("isAlarmStarted", true);
			// commit writes synchronously, so the flag is stored before NotifyService is started
			// below.
			editor.commit();
			
			// Without Bluetooth, no scan service is started, but the wake lock below is still
			// taken and released.
			if (beaconManager.hasBluetooth() && beaconManager.isBluetoothEnabled()) {

				// call service to scan
				String rn = GenerateUniqueID.uniqueId();
				Log.d("MakeAlarmPlugin",
						"Bluetooth On in AlarmReceiver");
				Log.d("RN", "RN: " + rn);
				Intent i = new Intent(context, NotifyService.class);
				i.putExtra("START", true);
				i.putExtra("RN", rn);
				context.startService(i);
			}

			WakeLocker.acquire(context);
			// To kill wake lock after 30 second

			h.postDelayed(myrunnable, 30 * 1000);
		} catch (Exception e) {
			// An exception before the acquire means no wake lock is taken and no release is
			// posted.
			e.printStackTrace();
		}

	}

	/**
	 * Returns false when the device has no adapter: the resulting null dereference is caught,
	 * which leaves bluetoothEnabled false.
	 */
	public static boolean isBluetoothOn() {
		boolean bluetoothEnabled = false;

		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		try {
			bluetoothEnabled = mBluetoothAdapter.isEnabled();
		} catch (Exception e) {
		}

		if (bluetoothEnabled) {
			if (bluetoothEnabled) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

}
