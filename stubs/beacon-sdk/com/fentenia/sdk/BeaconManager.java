/*
 * Stand-in for the beacon SDK that com.fentenia.sdk.BeaconManager comes from, which no registry
 * serves. It scans with Android's own BluetoothAdapter and reads iBeacon advertisements.
 */
package com.fentenia.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;

import java.nio.ByteBuffer;
import java.util.UUID;

public class BeaconManager {

	public interface BeaconListener {
		void onBeaconFound(Beacon beacon);
	}

	public static class Beacon {
		public final String proximityUUID;
		public final int major;
		public final int minor;

		Beacon(String proximityUUID, int major, int minor) {
			this.proximityUUID = proximityUUID;
			this.major = major;
			this.minor = minor;
		}
	}

	private final Context context;
	private BeaconListener listener;

	private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			Beacon beacon = parseIBeacon(scanRecord);
			if (beacon != null && listener != null) {
				listener.onBeaconFound(beacon);
			}
		}
	};

	public BeaconManager(Context context) {
		this.context = context;
	}

	public boolean hasBluetooth() {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}

	public boolean isBluetoothEnabled() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}

	public void setBeaconListener(BeaconListener listener) {
		this.listener = listener;
	}

	public void startScan() {
		BluetoothAdapter.getDefaultAdapter().startLeScan(scanCallback);
	}

	public void stopScan() {
		BluetoothAdapter.getDefaultAdapter().stopLeScan(scanCallback);
	}

	/**
	 * Walks the advertisement's structures (length, type, data) for Apple's manufacturer data
	 * (company 0x004C, little-endian) of type 0x02 and length 0x15: a 16-byte proximity UUID, then
	 * major and minor, two bytes each, big-endian. Any other record gives null.
	 */
	static Beacon parseIBeacon(byte[] record) {
		for (int i = 0; record != null && i + 1 < record.length && record[i] != 0; i += (record[i] & 0xFF) + 1) {
			int length = record[i] & 0xFF;
			if (length >= 25 && i + length < record.length && (record[i + 1] & 0xFF) == 0xFF
					&& record[i + 2] == 0x4C && record[i + 3] == 0x00 && record[i + 4] == 0x02
					&& record[i + 5] == 0x15) {
				ByteBuffer data = ByteBuffer.wrap(record, i + 6, 20);
				String uuid = new UUID(data.getLong(), data.getLong()).toString();
				return new Beacon(uuid, data.getShort() & 0xFFFF, data.getShort() & 0xFFFF);
			}
		}
		return null;
	}
}
