/*
 * Stores recently seen beacons in a single SQLite table, keyed by the uuid, major and minor
 * strings, together with a last-seen timestamp string. Inserts go through addBeaconDetails, which
 * keeps the table at four rows by evicting the lowest-ID row once four exist. isSeenLastDay reads
 * a beacon's stored timestamp and compares it with the beacon's current date. Most methods close
 * the helper's shared database when done, so any later call must reopen it through
 * getWritableDatabase.
 */
package com.bribenex.SanJuanHills;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DataStorage extends SQLiteOpenHelper {

	public DataStorage(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}



	public DataStorage(Context context) {
		// Schema version 1. Raising it triggers onUpgrade, which rebuilds the table.
		super(context,DBConstants.DATABASE_NAME,null,1);
	}



	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DBConstants.BEACON_TABLE_CREATE);
		

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading discards every stored beacon row and recreates the table empty.
		db.execSQL("DROP TABLE IF EXISTS "+DBConstants.BEACON_TABLE);

		onCreate(db);

	}

	
	/**
	 * Returns the insert's row id, or 0 when nothing was inserted. Example: with 3 rows, the new
	 * row is inserted, giving 4. With 4 rows, the oldest is deleted and the new row inserted, so
	 * the count stays 4. If that delete removes nothing, the beacon is not stored.
	 */
	public long addBeaconDetails(BeaconDataVo beaconVo){
		
		long a = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(DBConstants.UUID, beaconVo.getUuid());
		cv.put(DBConstants.MAJOR, beaconVo.getMajor());
		cv.put(DBConstants.MINOR, beaconVo.getMinor());
		cv.put(DBConstants.LASTSEEN, beaconVo.getCurrentDate());
		
		// getAllRecordCount opens the same database but does not close it, so db is still usable
		// for the insert that follows.
		int count = getAllRecordCount();
		Log.d("DB_COUNT", "DB_COUNT: "+count);
		if(count<4){
			Log.d("Beacon Existence", "Beacon less than 4");
			a = db.insert(DBConstants.BEACON_TABLE, null,cv);
		}else{
			Log.d("Beacon Existence", "Beacon greater than 4");
			if(deleteBeaconDetails()>0){
				// deleteBeaconDetails() closes the shared database, so reopen it
				db = this.getWritableDatabase();
				a = db.insert(DBConstants.BEACON_TABLE, null,cv);
				
				
			}
		}
		
		// Closing here also closes the database that other methods of this helper share.
		db.close();
		return a;
		
		
	}
	
	/**
	 * True only when a stored row exists and the gap is over 60 minutes. Example: 61 minutes gives
	 * true, while exactly 60 gives false. With no matching row, the method returns false.
	 */
	public boolean isSeenLastDay(BeaconDataVo beaconDataVo) {
		boolean isCheckTimeStamp = false;
		String dateTobeChecked = getLastSeen(beaconDataVo);
		if (!dateTobeChecked.equals("Not found")) {
			// The stored lastseen and the beacon's current date must both be in this pattern for
			// the difference to be meaningful.
			SimpleDateFormat format = new SimpleDateFormat("MMddyyyyhhmmss");

			Date oldDate = null;
			try {
				oldDate = format.parse(dateTobeChecked);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			Date newDate = null;
			try {
				newDate = format.parse(beaconDataVo.getCurrentDate());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		

			long diff = newDate.getTime() - oldDate.getTime();
			// Whole minutes between the two dates. A gap of 125 minutes (7 500 000 ms) gives 125.
			long minutes = diff / (60 * 1000);

			if (minutes > 60) {
				isCheckTimeStamp = true;
			}

		}

		return isCheckTimeStamp;
	}
	/**
	 * Returns the stored last-seen time of the beacon, or "Not found".
	 */
	
	private String getLastSeen(BeaconDataVo beaconDataVo) {
		String lastSeen="Not found";
		SQLiteDatabase db = this.getWritableDatabase();

		String queryString = "select lastseen from " + DBConstants.BEACON_TABLE + " where "
				+ DBConstants.UUID + " = ? AND "+ DBConstants.MAJOR + " = ? AND "+ DBConstants.MINOR + " = ?"; 
		String[] selectionArgs = new String[] { String.valueOf(beaconDataVo.getUuid()),
				String.valueOf(beaconDataVo.getMajor()), String.valueOf(beaconDataVo.getMinor()) };

		Cursor cur = db.rawQuery(queryString, selectionArgs);

		int x = cur.getCount();
		if (x > 0) {

			
			try {

				// The early return still runs the finally block, so the cursor is closed on every
				// path.
				if (cur.moveToFirst()) {

					int lastSeenColumnIndex = cur.getColumnIndex(DBConstants.LASTSEEN);
					
					lastSeen = cur.getString(lastSeenColumnIndex);
					return lastSeen;					
				}

			} catch (Exception e) {
			} finally {
				if (cur != null)
					cur.close();
			}
		}else{
			if (cur != null)
				cur.close();
		}

		return lastSeen;
	}
	
	public int getAllRecordCount() {
		SQLiteDatabase db = this.getWritableDatabase();
		int counter = 0;
		String queryString = "select * from " + DBConstants.BEACON_TABLE+ "";
		// Counts rows by fetching every row of the table.
		Cursor cur = db.rawQuery(queryString, null);
		counter = cur.getCount();
		cur.close();
		return counter;
	}

	/**
	 * Returns the number of rows removed: 1 if the table had a row, 0 if it was empty.
	 */
	private long deleteBeaconDetails() {
		SQLiteDatabase db = this.getWritableDatabase();
		long a = 0;
		// removes the oldest row
		String whereClause = "ID = (SELECT ID FROM "+DBConstants.BEACON_TABLE+ " ORDER BY ID ASC LIMIT 1)";
		a = db.delete(DBConstants.BEACON_TABLE, whereClause, null);
		db.close();
		return a;

	}

	public long deleteAllBeaconDetails() {
		SQLiteDatabase db = this.getWritableDatabase();
		long a = 0;
		a = db.delete(DBConstants.BEACON_TABLE,null,null);
		db.close();
		return a;

	}
	/**
	 * Deletes only rows that match all three identifiers exactly, and returns how many rows were
	 * removed.
	 */
	public long deleteLastSeenBeacon(BeaconDataVo beaconDataVo){
		SQLiteDatabase db = this.getWritableDatabase();
		long a = 0;
		String whereClause = DBConstants.UUID +" =? "+"AND "+ DBConstants.MAJOR +" =? "+"AND "+ DBConstants.MINOR +" =?";
		String[] whereArgs = new String[] { beaconDataVo.getUuid() , beaconDataVo.getMajor() , beaconDataVo.getMinor()};
		a = db.delete(DBConstants.BEACON_TABLE, whereClause, whereArgs);
		db.close();
		return a;
	}

	/**
	 * Matches on the same three identifier strings as getLastSeen; the last-seen time is ignored.
	 */
	public boolean isBeaconExist(BeaconDataVo beaconDataVo) {
		SQLiteDatabase db = this.getWritableDatabase();
		

		String queryString = "select * from " + DBConstants.BEACON_TABLE + " where "
				+ DBConstants.UUID + " = ? AND "+ DBConstants.MAJOR + " = ? AND "+ DBConstants.MINOR + " = ?"; 
		String[] selectionArgs = new String[] { String.valueOf(beaconDataVo.getUuid()),
				String.valueOf(beaconDataVo.getMajor()), String.valueOf(beaconDataVo.getMinor()) };

		Cursor cur = db.rawQuery(queryString, selectionArgs);

		int x = cur.getCount();
		if (x > 0) {
			cur.close();
			return true;
		} else {

			cur.close();
			return false;
		}

	}
	
}
