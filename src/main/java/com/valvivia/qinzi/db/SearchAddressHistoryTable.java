/*
 * Keeps a history of chosen addresses in SQLite: createTableSql gives the schema named by the
 * column constants, insert writes one SearchAddressHistoryBean per row, and getTop10SearchHistory
 * reads the latest rows back into beans. Database errors are printed and turned into false or a
 * shorter list rather than thrown.
 */
package com.valvivia.qinzi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valvivia.qinzi.bean.SearchAddressHistoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the addresses picked in AddressSwitchActivity. Each method opens its own database handle
 * and closes it before returning.
 */
public class SearchAddressHistoryTable {

	public static final String TABLE_NAME = "search_address_history";
	public static final String _ID = "_id";
	public static final String NAME = "name";
	public static final String DIST = "dist";
	public static final String CODE = "code";
	public static final String LAT = "lat";
	public static final String LNG = "lng";
	public static final String TIMETEMP = "timetemp";

	/**
	 * The table has no unique constraint, so picking the same address twice stores two rows.
	 */
	public static String createTableSql() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("(")
				.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append(NAME).append(" VARCHAR,")
				.append(DIST).append(" VARCHAR,")
				.append(CODE).append(" VARCHAR,")
				.append(LAT).append(" DOUBLE,")
				.append(LNG).append(" DOUBLE,")
				.append(TIMETEMP).append(" LONG").append(")");
		return sb.toString();
	}

	private MySQLiteOpenHelper sqliteHelper;

	public SearchAddressHistoryTable(Context context) {
		this.sqliteHelper = MySQLiteOpenHelper.getInstance(context);
	}

	public boolean insert(SearchAddressHistoryBean bean) {
		// Stays -1 when getWritableDatabase or insert throws, which makes the method return false.
		long id = -1;
		SQLiteDatabase db = null;

		ContentValues values = new ContentValues();
		values.put(NAME, bean.getName());
		values.put(DIST, bean.getDist());
		values.put(CODE, bean.getCode());
		values.put(LAT, bean.getLat());
		values.put(LNG, bean.getLng());
		values.put(TIMETEMP, bean.getTimetemp());

		try {
			db = sqliteHelper.getWritableDatabase();
			// SQLiteDatabase.insert returns -1 on failure instead of throwing, so that case also
			// ends in false.
			id = db.insert(TABLE_NAME, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Null only when opening failed; the handle is closed whether the insert worked or
			// not.
			if (db != null) {
				db.close();
			}
		}
		return id >= 0;
	}

	/** The 10 newest entries, newest first. */
	public List<SearchAddressHistoryBean> getTop10SearchHistory() {
		List<SearchAddressHistoryBean> list = new ArrayList<SearchAddressHistoryBean>();
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = sqliteHelper.getWritableDatabase();
			// Ordered by the autoincrement id rather than timetemp, so "newest" means most
			// recently inserted; the row limit is passed as the string "10".
			cursor = db.query(TABLE_NAME, null, null, null, null, null, _ID + " DESC", "10");
			while (cursor.moveToNext()) {
				SearchAddressHistoryBean bean = SearchAddressHistoryBean.createSearchAddressHistoryBean();
				bean.setName(cursor.getString(cursor.getColumnIndex(NAME)));
				bean.setDist(cursor.getString(cursor.getColumnIndex(DIST)));
				bean.setCode(cursor.getString(cursor.getColumnIndex(CODE)));
				bean.setLat(cursor.getDouble(cursor.getColumnIndex(LAT)));
				bean.setLng(cursor.getDouble(cursor.getColumnIndex(LNG)));
				bean.setTimetemp(cursor.getLong(cursor.getColumnIndex(TIMETEMP)));
				list.add(bean);
			}
		} catch (Exception e) {
			// A failure mid-loop keeps the beans already added, so the list may hold fewer rows
			// than exist.
			e.printStackTrace();
		} finally {
			// The cursor is closed before the database it reads from.
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}
}
