/*
 * Answers a broadcast by starting GeoService with a START flag, then takes a wake lock and posts
 * its release on a Handler 30 seconds later.
 */
package com.bribenex.SanJuanHills;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

public class GeoReceiver extends BroadcastReceiver {

	Context context;
	SharedPreferences preferences;

	@Override
	public void onReceive(Context context, Intent intent) {

		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);

 		Runnable myrunnable = new Runnable() {
			public void run() {

				WakeLocker.release();
			}
		};
		// Bound to the looper of the thread running onReceive, which is where the release will
		// run.
		Handler h = new Handler();
		try {


			// update location
			Intent i = new Intent(context, GeoService.class);
			i.putExtra("START", true);
			
			context.startService(i);
			
			WakeLocker.acquire(context);
			// To kill wake lock after 30 second

			h.postDelayed(myrunnable, 30 * 1000);

		} catch (Exception e) {
			// If startService throws, the acquire and the delayed release are both skipped.
			e.printStackTrace();
		}

	}

}
