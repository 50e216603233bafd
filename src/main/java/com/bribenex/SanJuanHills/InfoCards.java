package com.bribenex.SanJuanHills;

import android.os.Bundle;

import com.bribenex.SanJuanHills.java.MyRootActivity;

/**
 * The info cards screen, opened from a card's details and from the beacon notification.
 */
public class InfoCards extends MyRootActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_cards);
	}
}
