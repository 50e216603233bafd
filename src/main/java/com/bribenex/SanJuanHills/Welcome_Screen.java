/*
 * Shows the welcome layout and fills its header with the welcome string, formatted with the app
 * name as its argument.
 */
package com.bribenex.SanJuanHills;

import android.os.Bundle;
import android.widget.TextView;

import com.bribenex.SanJuanHills.java.MyRootActivity;

/**
 * The screen that the splash opens.
 */
public class Welcome_Screen extends MyRootActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome_screen);
		TextView name = (TextView) findViewById(R.id.headerName);
		name.setText(getString(R.string.welcome, getString(R.string.app_name)));
	}
}
