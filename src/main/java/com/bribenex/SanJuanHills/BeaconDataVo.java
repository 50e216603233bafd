/*
 * Holds one beacon sighting as plain strings: the UUID, major and minor values that identify a
 * beacon, and the time it was seen. NotifyService fills it, and DataStorage stores and compares
 * it.
 */
package com.bribenex.SanJuanHills;

/**
 * One sighting of a beacon; currentDate is in MMddyyyyhhmmss.
 */
public class BeaconDataVo {

	private String uuid;
	private String major;
	private String minor;
	private String currentDate;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getMinor() {
		return minor;
	}

	public void setMinor(String minor) {
		this.minor = minor;
	}

	public String getCurrentDate() {
		return currentDate;
	}

	public void setCurrentDate(String currentDate) {
		this.currentDate = currentDate;
	}
}
