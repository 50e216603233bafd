/*
 * Keeps at most one partial wake lock, which keeps the CPU running while the screen is off, in a
 * static field shared by all callers; acquire first releases any lock already held.
 */
package com.bribenex.SanJuanHills;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds one partial wake lock for the receivers.
 */
public abstract class WakeLocker {

	private static PowerManager.WakeLock wakeLock;

	public static void acquire(Context context) {
		release();
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SanJuanHills:WakeLock");
		wakeLock.acquire();
	}

	public static void release() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		wakeLock = null;
	}
}
