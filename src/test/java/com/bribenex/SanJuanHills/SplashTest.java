/*
 * Checks under Robolectric that MainActivity, once set up, opens Welcome_Screen and finishes
 * itself two seconds later on the main looper. It also checks that with no active network it first
 * shows the no-internet toast. Both tests share one helper that moves the main looper's clock in
 * two steps around the two-second mark.
 */
package com.bribenex.SanJuanHills;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	private void assertWelcomeScreenFollowsAfterTwoSeconds(MainActivity splash) {
		// Advancing 1900 ms and then 100 more pins the start between those times: nothing by 1900
		// ms, Welcome_Screen by 2000 ms.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(Welcome_Screen.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void onlineSplashOpensWelcomeScreen() {
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(ShadowToast.getLatestToast());
		assertWelcomeScreenFollowsAfterTwoSeconds(splash);
	}

	@Test
	public void offlineSplashToastsAndStillOpensWelcomeScreen() {
		Context app = RuntimeEnvironment.getApplication();
		// This must run before the activity is built so that its connectivity check sees no active
		// network.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(app.getString(R.string.no_internet_connectio_message),
				ShadowToast.getTextOfLatestToast());
		assertWelcomeScreenFollowsAfterTwoSeconds(splash);
	}
}
