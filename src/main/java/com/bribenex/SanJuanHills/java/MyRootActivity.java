package com.bribenex.SanJuanHills.java;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Base of the app's screens. It keeps the live activities so that finishAll() can close them.
 */
public class MyRootActivity extends Activity {

	private static final ArrayList<Activity> activities = new ArrayList<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activities.add(this);
	}

	@Override
	protected void onDestroy() {
		activities.remove(this);
		super.onDestroy();
	}

	public static void finishAll() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}
}
