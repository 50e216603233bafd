package com.bribenex.SanJuanHills.java;

/**
 * App-wide state and the addresses of the club's API server.
 */
public class Variables {

	/**
	 * Base address of the club's API server. A run or a test may point it at another server on
	 * this machine.
	 */
	public static String apiBaseUrl = "http://localhost:8080/";

	/** Visitor action type sent with the event of a viewed campaign card. */
	public static final String viewedCampaignCardTypeCode = "1";

	// Static, so that every new Variables() shares the flag.
	private static boolean appInBackground;

	public void setAppInBackground(boolean appInBackground) {
		Variables.appInBackground = appInBackground;
	}

	public String getEVENTLOG_API() {
		return apiBaseUrl + "api/eventlog";
	}

	public String getREDEEM_API() {
		return apiBaseUrl + "api/redeem";
	}
}
