/*
 * Process-wide SQLite helper for the "qinzi.db" database at schema version 1. getInstance lazily
 * builds a single instance. The first time the database is opened, onCreate creates both search
 * history tables from the SQL their table classes supply.
 */
package com.valvivia.qinzi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valvivia.qinzi.util.LogUtil;

public class MySQLiteOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "qinzi.db";
	private static final int DB_VERSION = 1;
	private static MySQLiteOpenHelper instance = null;

	public static synchronized MySQLiteOpenHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is kept rather than the caller's, so the long-lived
			// singleton does not hold onto an activity.
			instance = new MySQLiteOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	private MySQLiteOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String searchAddressHistorySql = SearchAddressHistoryTable.createTableSql();
		db.execSQL(searchAddressHistorySql);
		String searchEventHistorySql = SearchEventHistoryTable.createTableSql();
		// Only the event history statement is logged before it runs.
		LogUtil.i(searchEventHistorySql);
		db.execSQL(searchEventHistorySql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
