/*
 * Splash screen: each time it starts, it waits SPLASH_CLOSE_TIME milliseconds and then opens
 * Welcome_Screen and finishes, whether or not a connection is found; without one it only shows a
 * toast first. If the check or the scheduling throws, it shows a toast, opens the home screen,
 * finishes and calls MyRootActivity.finishAll. onStop drops the pending move, so the wait starts
 * again on the next start.
 */
package com.bribenex.SanJuanHills;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.bribenex.SanJuanHills.java.CheckConnection;
import com.bribenex.SanJuanHills.java.MyRootActivity;
import com.bribenex.SanJuanHills.java.Variables;

import java.util.List;

public class MainActivity extends Activity {

	Variables variables;
	public static final String TAG = "Splash Screen";
	/**
	 * Delay in milliseconds, so two seconds.
	 */
	final int SPLASH_CLOSE_TIME = 2000;
	SharedPreferences preferences;
	// Holds the pending move to Welcome_Screen, so that onStop can cancel it; onStart posts it again.
	final Handler splashHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		variables = new Variables();
		preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		variables.setAppInBackground(false);
	}

	@Override
	protected void onStart() {
		variables.setAppInBackground(false);

		try {
			if (CheckConnection.hasActiveInternetConnection(getApplicationContext())) {
				splashHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						overridePendingTransition(R.anim.splashfadein,
								R.anim.splashfadeout);
						Intent i = new Intent(MainActivity.this,
								Welcome_Screen.class);
						startActivity(i);
						finish();
					}
				}, SPLASH_CLOSE_TIME);
			} else {
				MyToast.tToast(
						MainActivity.this,
						getResources().getString(
								R.string.no_internet_connectio_message));
				splashHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						overridePendingTransition(R.anim.splashfadein,
								R.anim.splashfadeout);
						Intent i = new Intent(MainActivity.this,
								Welcome_Screen.class);
						startActivity(i);
						finish();
					}
				}, SPLASH_CLOSE_TIME);
			}

		} catch (Exception e) {
			MyToast.tToast(
					MainActivity.this,
					getResources().getString(R.string.sorry_message1));
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startActivity(startMain);
			finish();
			MyRootActivity.finishAll();
		}

		super.onStart();
	}

	@Override
	protected void onPause() {
		variables.setAppInBackground(true);
		super.onPause();
	}

	protected void onStop() {
		variables.setAppInBackground(true);
		// A null token removes every pending callback, so the move to Welcome_Screen cannot fire
		// while stopped; onStart posts a fresh delay.
		splashHandler.removeCallbacksAndMessages(null);
		super.onStop();
	}

	/**
	 * Cancels the alarm matching a broadcast PendingIntent for AlarmReceiver with request code 0.
	 */
	private void stopAlarm() {
		Intent intent = new Intent(getApplicationContext(),
				AlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				getApplicationContext(), 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}

	/**
	 * Reads only the top task: an empty list gives false; otherwise the top activity's package is
	 * compared with this app's, ignoring case.
	 */
	public static boolean isAppInForeground(Context context) {
		List<ActivityManager.RunningTaskInfo> task = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
		if (task.isEmpty()) {
			return false;
		}
		return task.get(0).topActivity.getPackageName().equalsIgnoreCase(
				context.getPackageName());
	}
}
