/*
 * Exercises Infocards_Details against a ClubApiServer on a local port, which records posted events
 * and redemptions and serves images from a temporary folder. Each test first points
 * Variables.apiBaseUrl at that server, so the activity's requests reach it. The tests cover the
 * redeem flow through its dialogs, which image URL each card type downloads, the share text, and
 * what back does when the scan-service flag is set.
 */
package com.bribenex.SanJuanHills;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.bribenex.SanJuanHills.java.FileCache;
import com.bribenex.SanJuanHills.java.Variables;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import clubapi.ClubApiServer;

@RunWith(RobolectricTestRunner.class)
public class InfocardsDetailsTest {

	@Rule
	public TemporaryFolder images = new TemporaryFolder();

	private Application app;
	private SharedPreferences preferences;
	private ClubApiServer server;
	private String base;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		preferences = PreferenceManager.getDefaultSharedPreferences(app);
		// Port 0 lets the server take any free port, which port() reads back for the base URL.
		server = new ClubApiServer(0, images.getRoot());
		base = "http://localhost:" + server.port() + "/";
		// Must be set before any activity is built, so that getEVENTLOG_API and getREDEEM_API name
		// this server.
		Variables.apiBaseUrl = base;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Shared extras for one card: company 7, site "*" and card 42. The redeem body checked below
	 * takes companyId and infoCardId from these.
	 */
	private static Intent card(String type, String redeemStatus) {
		return new Intent(RuntimeEnvironment.getApplication(), Infocards_Details.class)
				.putExtra("infocard_title", "Free coffee").putExtra("infocard_subtitle", "Today only")
				.putExtra("infocard_infocardType", type).putExtra("infocard_redeemStatus", redeemStatus)
				.putExtra("infocard_comId", "7").putExtra("infocard_siteId", "*")
				.putExtra("infocard_infocardId", "42");
	}

	/** Proceed, then OK in the warning, then cancel the proceed dialog: what opens next. */
	private Intent redeem() {
		// Type 6 with redeemStatus true shows the proceed dialog during setup.
		Infocards_Details details = Robolectric.buildActivity(Infocards_Details.class, card("6", "true"))
				.setup().get();
		Dialog proceed = ShadowDialog.getLatestDialog();
		assertTrue(proceed.isShowing());
		// OK in the proceed dialog brings up the warning dialog, whose OK is clicked next.
		proceed.findViewById(R.id.dialog_okbutton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_okbutton).performClick();
		// The proceed dialog is shown and cancelled again; the test relies on this to lead to the
		// activity returned below.
		proceed.show();
		proceed.cancel();
		shadowOf(getMainLooper()).idle();
		return shadowOf(details).getNextStartedActivity();
	}

	@Test
	public void redeemPostsTheEventAndTheRedeemOnce() {
		// REGISTER_ID becomes visitorId in the redeem body, and SITE_ID becomes siteId in the
		// event.
		preferences.edit().putString("REGISTER_ID", "visitor-1").putString("SITE_ID", "3").commit();
		Intent next = redeem();
		assertEquals(InfoCards.class.getName(), next.getComponent().getClassName());
		assertEquals(1, server.events.size());
		assertTrue(server.events.get(0).contains("\"siteId\":\"3\""));
		assertTrue(server.events.get(0).contains("\"visitorActionType\":\"" + Variables.viewedCampaignCardTypeCode + "\""));
		assertEquals("{\"companyId\":\"7\",\"infoCardId\":\"42\",\"visitorId\":\"visitor-1\"}",
				server.redemptions.get(0));

		// A second redeem of the same card opens nothing and posts a second event but no second
		// redemption.
		assertNull(redeem());
		assertEquals(2, server.events.size());
		assertEquals(1, server.redemptions.size());
	}

	@Test
	public void eachCardTypeShowsItsImage() throws Exception {
		// Worked rows: a full type 6 card maps @thumbnail to @fullscreen; a mini type 6 card reads
		// infocard_miniThumbnail and maps @@minithumbnail to @fullscreen; type 2 uses imageUrl
		// unchanged; a blank thumbnail loads nothing.
		String[][] cases = {
				// type, redeem status, mini card, extra, URL given, URL shown
				{ "6", "false", "false", "infocard_thumbnail", "a@thumbnail.png", "a@fullscreen.png" },
				{ "6", "false", "true", "infocard_miniThumbnail", "b@@minithumbnail.png", "b@fullscreen.png" },
				{ "2", "false", "false", "infocard_imageUrl", "c.png", "c.png" },
				{ "6", "false", "false", "infocard_thumbnail", " ", null } };
		FileCache cache = new FileCache(app);
		for (String[] c : cases) {
			if (c[5] != null) {
				// Only the expected file exists on the server, as a single byte, so no other URL
				// could produce the one-byte cache file.
				Files.write(new File(images.getRoot(), c[5]).toPath(), new byte[] { 1 });
			}
			Infocards_Details details = Robolectric.buildActivity(Infocards_Details.class,
					card(c[0], c[1]).putExtra("infocard_miniCardType", c[2]).putExtra(c[3], c[4].isBlank() ? c[4] : base + c[4]))
					.setup().get();
			ImageView image = (ImageView) details.findViewById(R.id.infocard_details_image);
			if (c[5] == null) {
				// A blank URL leaves the view with no drawable at all, not even the loading image.
				assertNull(image.getDrawable());
				continue;
			}
			// The cache name is the hash of the full URL, so the expected URL finds the file.
			File downloaded = cache.getFile(base + c[5]);
			// Downloads run on ImageLoader's own thread, so the test polls for up to 100 × 50 ms =
			// 5 s until the file has content.
			for (int wait = 0; wait < 100 && downloaded.length() == 0; wait++) {
				Thread.sleep(50);
			}
			assertEquals(1, downloaded.length());
		}
	}

	@Test
	public void shareSendsTheOfferAndTheStoreLink() {
		Infocards_Details details = Robolectric.buildActivity(Infocards_Details.class, card("2", "false"))
				.setup().get();
		// Share starts a chooser that wraps an ACTION_SEND intent.
		details.findViewById(R.id.detailshare).performClick();
		Intent chooser = shadowOf(details).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The text names the card's title, and its whole wording is fixed here.
		assertEquals("Found this offer \"Free coffee\" on Lakeview Club. Download app from Google Play Store."
				+ "\nhttps://play.google.com/store/apps/details?id=YOUR_APP_ID",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void backWithTheScanServiceFlaggedStopsItAndTheAlarm() {
		// Declares BLE support, as the beacon tests do.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The same broadcast PendingIntent that GeofenceIntentService builds, so a cancel from the
		// activity shows up in the shadow AlarmManager.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, 0, 60000,
				PendingIntent.getBroadcast(app, 0, new Intent(app, AlarmReceiver.class), 0));

		// Both rounds share the one alarm: true runs first and must leave it in place, then false
		// must cancel it; reversing the order would break the true round.
		for (boolean redeemClicked : new boolean[] { true, false }) {
			// Set again each round, because back clears it.
			preferences.edit().putBoolean("isServiceStarted", true).commit();
			Infocards_Details details = Robolectric.buildActivity(Infocards_Details.class,
					card("2", "false").putExtra("isRedeemClicked", redeemClicked)).setup().get();
			details.onBackPressed();
			assertFalse(preferences.getBoolean("isServiceStarted", true));
			assertEquals(NotifyService.class.getName(),
					shadowOf(app).getNextStoppedService().getComponent().getClassName());
			Intent next = shadowOf(details).getNextStartedActivity();
			// With isRedeemClicked, back opens InfoCards and keeps the alarm; without it, the
			// activity finishes and the alarm is cancelled.
			if (redeemClicked) {
				assertEquals(InfoCards.class.getName(), next.getComponent().getClassName());
				assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());
			} else {
				assertNull(next);
				assertTrue(details.isFinishing());
				assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
			}
		}
	}
}
