/*
 * Shows one card's title, subtitle and image from Intent extras and, for cards of type "6", runs a
 * redeem flow through two dialogs. When the redeem status is blank or parses as true, onCreate
 * shows the full image and opens dialogProceed. Its OK button opens the non-cancelable warning
 * dialog, whose OK button posts a view event and a redeem request and whose cancel button reopens
 * dialogProceed. Both requests reuse infocardRequestArrayList, and a non-blank redeem response
 * sets isCouponRedeemed, which the proceed dialog's cancel listener reads to choose between
 * opening InfoCards and finishing. Cancelling that dialog and pressing back both stop
 * NotifyService when the "isServiceStarted" preference is set.
 */
package com.bribenex.SanJuanHills;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentenia.sdk.BeaconManager;
import com.bribenex.SanJuanHills.java.CustomFont;
import com.bribenex.SanJuanHills.java.FileCache;
import com.bribenex.SanJuanHills.java.ImageLoader;
import com.bribenex.SanJuanHills.java.RequestCall;
import com.bribenex.SanJuanHills.java.Validations;
import com.bribenex.SanJuanHills.java.Variables;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class Infocards_Details extends Activity
{
	CustomFont customFont;
	ImageLoader imageLoader2;
	ImageView detailsInfocardImageView, shareImageView;
	TextView detailsTitleTextView, detailsSubtitleTextView;
	/**
	 * Default shared preferences: "SITE_ID" and "REGISTER_ID" are read from it, and
	 * "isServiceStarted" is read and cleared when the service is stopped.
	 */
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws at this call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_infocards_details);

		customFont = new CustomFont(Infocards_Details.this);

		shareImageView = (ImageView) findViewById(R.id.detailshare);
		detailsInfocardImageView = (ImageView) findViewById(R.id.infocard_details_image);
		detailsTitleTextView = (TextView) findViewById(R.id.infocard_details_title);
		detailsSubtitleTextView = (TextView) findViewById(R.id.infocard_details_subtitle);
		preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		TextView name = (TextView) findViewById(R.id.headerName);
		name.setText(getResources().getString(R.string.details));

		bgLayout = (LinearLayout) findViewById(R.id.bg_layout);
		
		infocardRequestArrayList = new ArrayList<HashMap<String, String>>();
		variables = new Variables();
		variables.setAppInBackground(false);
		// Created once here so that the cancel listener below, showProceedDialog, the warning
		// dialog's cancel button and onBackPressed all act on the same dialog; its content is set
		// only when showProceedDialog runs.
		dialogProceed = new Dialog(Infocards_Details.this);
		dialogProceed.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Chooses in onBackPressed whether leaving opens InfoCards or just finishes; a missing
		// extra counts as false.
		isRedeemClicked = getIntent().getBooleanExtra(
				"isRedeemClicked", false);
		
		// beaconManager stays null on older versions, and every use below repeats this same
		// version check before touching it.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			beaconManager = new BeaconManager(
					Infocards_Details.this);
		}

		imageLoader2 = new ImageLoader(getApplicationContext());
		fileCache = new FileCache(getApplicationContext());

		detailsTitleTextView.setText(getIntent().getStringExtra(
				"infocard_title"));
		detailsTitleTextView.setTypeface(customFont.AvenirNextLTProBold);

		detailsSubtitleTextView.setText(getIntent().getStringExtra(
				"infocard_subtitle"));
		detailsSubtitleTextView
				.setTypeface(customFont.AvenirNextLTPro);

		String infocardType = getIntent().getStringExtra("infocard_infocardType");
		String reedeemStatus = getIntent().getStringExtra("infocard_redeemStatus");

		try {
			// Only type "6" cards go through the redeem logic; any other type, or a blank one,
			// shows infocard_imageUrl as is.
			if (Validations.isNotNullNotEmptyNotWhiteSpace(infocardType) && infocardType.equals("6")) {
				// Boolean.parseBoolean is true only for "true" in any case, so a non-blank status
				// such as "false" or "no" takes this branch, while "TRUE" or a blank status falls
				// to the else branch.
				if (Validations.isNotNullNotEmptyNotWhiteSpace(reedeemStatus) && !Boolean.parseBoolean(reedeemStatus)) {
					String isMiniCard = getIntent().getStringExtra("infocard_miniCardType");
					// A missing infocard_miniCardType parses as false, so the card is treated as a
					// full card.
					if (Boolean.parseBoolean(isMiniCard)) {
						String miniThumbnailUrl = getIntent().getStringExtra("infocard_miniThumbnail");
						if (Validations.isNotNullNotEmptyNotWhiteSpace(miniThumbnailUrl)) {
							String imgUrl = miniThumbnailUrl.replace("@@minithumbnail", "@fullscreen");
							imageLoader2.DisplayImage(imgUrl, detailsInfocardImageView);
						}
					} else {
						String thumbUrl = getIntent().getStringExtra("infocard_thumbnail");
						if (Validations.isNotNullNotEmptyNotWhiteSpace(thumbUrl)) {
							// Same swap for full cards, using the "@thumbnail" marker.
							String imgUrl = thumbUrl.replace("@thumbnail", "@fullscreen");
							imageLoader2.DisplayImage(imgUrl, detailsInfocardImageView);
						}
					}
				} else {
					// A blank status or one that parses as true lands here: the full image is
					// shown and the redeem flow starts at once.
					imageLoader2.DisplayImage(getIntent().getStringExtra("infocard_imageUrl"),
							detailsInfocardImageView);
					showProceedDialog();
				}
			} else {
				imageLoader2.DisplayImage(getIntent().getStringExtra("infocard_imageUrl"),
					detailsInfocardImageView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		shareImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title is read again at click time; a missing title appears as "null" in the
				// message.
				String title = getIntent().getStringExtra("infocard_title");
				String shareMsg = "Found this offer \""
						+ title
						+ "\" on Lakeview Club. Download app from Google Play Store.";
				String website = "https://play.google.com/store/apps/details?id=YOUR_APP_ID";

				shareOnMedia(shareMsg, website);
			}
		});

		// Runs when the proceed dialog is cancelled, which the back key can do since touches
		// outside are ignored; a plain dismiss does not trigger it.
		dialogProceed.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				try {
					if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
						// The service is stopped only when the device has Bluetooth and the flag
						// is set; the flag is cleared first so later checks read false.
						if (beaconManager.hasBluetooth() && preferences.getBoolean("isServiceStarted", false)) {
							SharedPreferences.Editor editor = preferences.edit();
							editor.putBoolean("isServiceStarted", false);
							// commit writes synchronously, so the cleared flag is stored before
							// the service is stopped.
							editor.commit();
							Intent service = new Intent(Infocards_Details.this, NotifyService.class);
							stopService(service);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// After a successful redeem this opens InfoCards without finishing this screen;
				// otherwise it simply closes it.
				if (isCouponRedeemed) {
					startActivity(new Intent(getApplicationContext(),
							InfoCards.class));
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
				} else {
					finish();
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
				}
			}
		});
	}

	/**
	 * Joins the text and link with a newline into one plain-text message and hands it to the
	 * system chooser, so the user picks the target app.
	 */
	public void shareOnMedia(String offerText, String website) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT, offerText + "\n" + website);
		startActivity(Intent.createChooser(sendIntent,
				"Share your campaign cards:"));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			dialog = new Dialog(Infocards_Details.this,
					android.R.style.Theme_Translucent);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_progress_dialog);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {

				}
			});
			break;
		}
		return dialog;
	}

	@Override
	public void onBackPressed() {
		// Redeem flow: close the proceed dialog if it is open, stop the service, then open
		// InfoCards; this screen is not finished on this path.
		if (isRedeemClicked) {
			if (dialogProceed.isShowing()) {
				dialogProceed.dismiss();
			}
			
			try {
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
					if (beaconManager.hasBluetooth() && preferences.getBoolean("isServiceStarted", false)) {
						SharedPreferences.Editor editor = preferences.edit();
						editor.putBoolean("isServiceStarted", false);
						editor.commit();
						Intent service = new Intent(Infocards_Details.this, NotifyService.class);
						stopService(service);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			startActivity(new Intent(getApplicationContext(), InfoCards.class));
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		} else {
			// Outside the redeem flow the alarm is also cancelled, but only under the same
			// Bluetooth-and-flag condition; the screen then closes.
			try {
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
					if (beaconManager.hasBluetooth() && preferences.getBoolean("isServiceStarted", false)) {
						SharedPreferences.Editor editor = preferences.edit();
						editor.putBoolean("isServiceStarted", false);
						editor.commit();

						Intent service = new Intent(
								Infocards_Details.this, NotifyService.class);
						stopService(service);
						stopAlarm();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		}
	}

	/**
	 * Scans every running service the ActivityManager reports and compares the fully qualified
	 * class name, returning false when none match.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Rebuilds a broadcast PendingIntent for AlarmReceiver with request code 0;
	 * AlarmManager.cancel removes any alarm whose intent matches it by action, data, type,
	 * component and categories, ignoring extras.
	 */
	private void stopAlarm() {
		Intent intent = new Intent(getApplicationContext(),
				AlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				getApplicationContext(), 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}

	public void showRedeemWarningDialog()

	{

		try {
			// Not cancelable, so back cannot close it; only its two buttons do.
			final Dialog dialog = new Dialog(Infocards_Details.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.redeemdialog);
			dialog.setCancelable(false);

			// Shown before the views are looked up, which works because setContentView has already
			// run.
			dialog.show();

			TextView dialog_titlemessage = (TextView) dialog
					.findViewById(R.id.dialog_titlemessage);

			TextView dialog_subtitlemessage = (TextView) dialog
					.findViewById(R.id.dialog_subtitlemessage);

			TextView dialog_okbutton = (TextView) dialog
					.findViewById(R.id.dialog_okbutton);
			TextView dialog_cancelbutton = (TextView) dialog
					.findViewById(R.id.dialog_cancelbutton);

			dialog_subtitlemessage.setText("Please be sure that you are at the cash register and ready to redeem this offer. Once you click \"redeem\" it will display the information needed by the cashier to complete the transaction and the offer will be removed from your phone. Please click redeem to complete this transaction.");

			dialog_okbutton
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								try {

									final String compId = getIntent()
											.getStringExtra("infocard_comId");

									// A missing infocard_siteId makes the equals call below throw;
									// the catch then skips both requests, yet the dialog is still
									// dismissed.
									String site_Id = getIntent()
											.getStringExtra("infocard_siteId");

									final String infocard_Id = getIntent()
											.getStringExtra("infocard_infocardId");

									String infocardType = getIntent()
											.getStringExtra("infocard_infocardType");

									// "*" means no site in the card; fall back to the stored site
									final String siteId = site_Id
											.equals("*") ? preferences
											.getString("SITE_ID", "*")
											: site_Id;

									try {
										// Falls back to "*" when no id is stored, and is sent as
										// visitorId.
										final String registerID = preferences
												.getString("REGISTER_ID", "*");

										// Cleared before each request so that each post carries
										// exactly one map.
										infocardRequestArrayList.clear();

										HashMap<String, String> viewedCampaignCardDataMap = new HashMap<String, String>();
										viewedCampaignCardDataMap.put(
												"companyId", compId);
										viewedCampaignCardDataMap.put("siteId",
												siteId);
										viewedCampaignCardDataMap.put(
												"visitorId", registerID);
										viewedCampaignCardDataMap.put(
												"visitorActionType",
												Variables.viewedCampaignCardTypeCode);
										// Time, location and extra info are sent as empty strings.
										viewedCampaignCardDataMap
												.put("visitorActionTime", "");
										viewedCampaignCardDataMap
												.put("visitorActionLatlong", "");
										viewedCampaignCardDataMap
												.put("additionalInfo", "");

										infocardRequestArrayList
												.add(viewedCampaignCardDataMap);

										// The click handler already runs on the UI thread, so
										// runOnUiThread executes this at once; the event-log post
										// therefore finishes before the list is cleared for the
										// redeem request.
										runOnUiThread(new Runnable() {
											public void run() {
												try {
													String url = variables
															.getEVENTLOG_API();

													String responseString = RequestCall
															.postData(
																	url,
																	infocardRequestArrayList);
													Log.d("View CampaignCard Log:",
															"View CampaignCard Log:"
																	+ responseString);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										});
									} catch (Exception e) {
										e.printStackTrace();
									}

									try {
										infocardRequestArrayList.clear();

										HashMap<String, String> redeemDataMap = new HashMap<String, String>();
										redeemDataMap.put("companyId", compId);
										redeemDataMap.put("infoCardId",
												infocard_Id);
										redeemDataMap
												.put("visitorId",
														preferences
																.getString(
																		"REGISTER_ID",
																		"*"));
										infocardRequestArrayList
												.add(redeemDataMap);

										runOnUiThread(new Runnable() {
											public void run() {

												try {
													String url = variables
															.getREDEEM_API();

													String responseString = RequestCall
															.postData(
																	url,
																	infocardRequestArrayList);
													Log.d("Redeem CampaignCard Log:",
															"Redeem CampaignCard Log:"
																	+ responseString);

													// Any non-blank response counts as a successful
													// redeem; a blank or null one leaves
													// isCouponRedeemed false.
													if (!Validations
															.isNotNullNotEmptyNotWhiteSpace(responseString)) {

													} else {
														isCouponRedeemed = true;
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										});
									} catch (Exception e) {
										e.printStackTrace();
									}

								} catch (Exception e) {
									e.printStackTrace();
								}

								// Reached whatever happened above, since each step has its own
								// catch.
								dialog.dismiss();

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

			dialog_cancelbutton
					.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Cancel goes back one step: the proceed dialog is shown again with
							// its earlier content and listener.
							dialogProceed.show();
							dialog.dismiss();
						}
					});

		} catch (Exception e) {
		}

	}

	LinearLayout bgLayout;
	Dialog dialogProceed;
	Variables variables;
	int downloadedSize = 0;
	boolean isRedeemClicked = false;
	/**
	 * Starts false and is set only by a non-blank redeem response; nothing on this instance resets
	 * it.
	 */
	boolean isCouponRedeemed = false;
	URL url;
	File file;
	Bitmap bitmap;
	/**
	 * Request body shared by both posts in showRedeemWarningDialog, and cleared and refilled
	 * before each one.
	 */
	ArrayList<HashMap<String, String>> infocardRequestArrayList;
	FileCache fileCache;

	public void showProceedDialog() {
		try {
			// Sets the layout on every call; the OK listener is attached after show, once the
			// layout's views exist.
			dialogProceed.setContentView(R.layout.proceed_dialog);
			dialogProceed.setCanceledOnTouchOutside(false);
			// The transparent background, with the dim flag cleared, leaves the card visible
			// behind the dialog.
			dialogProceed.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialogProceed.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			dialogProceed.show();

			TextView dialog_okbutton = (TextView) dialogProceed
					.findViewById(R.id.dialog_okbutton);

			// OK replaces this dialog with the redeem warning; dismiss does not fire the cancel
			// listener, so the service keeps running here.
			dialog_okbutton
					.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								dialogProceed.dismiss();
								showRedeemWarningDialog();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

		} catch (Exception e) {
		}
	}

	@Override
	protected void onStart() {
		// onStart, onPause and onStop keep the shared background flag in step: false while
		// visible, true once paused or stopped.
		variables.setAppInBackground(false);
		super.onStart();
	}

	protected void onPause() {
		variables.setAppInBackground(true);
		super.onPause();
	}

	protected void onStop() {
		variables.setAppInBackground(true);
		super.onStop();
	}

	String sdCard;
	String extStorageDirectory;
	String savedFilePath;
	/**
	 * Created only above JELLY_BEAN_MR2 and null otherwise.
	 */
	private BeaconManager beaconManager;

}
