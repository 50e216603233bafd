/*
 * Holds the names of the SQLite database, the beacon table and its columns, plus the CREATE
 * statement that DataStorage runs.
 */
package com.bribenex.SanJuanHills;

public class DBConstants {

	public static final String DATABASE_NAME = "aSSCCBeaconDB";
	public static final String BEACON_TABLE = "aBeacon_table";
	public static final String UUID = "uuid";
	public static final String MAJOR = "major";
	public static final String MINOR = "minor";
	public static final String LASTSEEN = "lastseen";
	/**
	 * Every beacon field is stored as TEXT, and the autoincrement ID orders rows by insertion,
	 * which the oldest-row delete relies on.
	 */
	public static final String BEACON_TABLE_CREATE = "create table "
			+ BEACON_TABLE + " (ID INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ UUID + " TEXT," + MAJOR + " TEXT," + MINOR
			+ " TEXT, " + LASTSEEN + " TEXT)";

}
