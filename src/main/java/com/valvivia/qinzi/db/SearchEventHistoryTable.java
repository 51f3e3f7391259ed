/*
 * Stores event search history in SQLite through the shared helper. The static createTableSql
 * supplies the schema that the helper's onCreate runs. The instance methods insert a row, delete
 * every row, or read the ten newest rows. Each method opens the writable database, does its one
 * operation and closes it in finally. Exceptions are caught and turned into false or an empty list
 * rather than thrown.
 */
package com.valvivia.qinzi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valvivia.qinzi.bean.SearchEventHistoryBean;

import java.util.ArrayList;
import java.util.List;

public class SearchEventHistoryTable {

	public static final String TABLE_NAME = "search_event_history";
	public static final String _ID = "_id";
	public static final String NAME = "name";
	public static final String TIMETEMP = "timetemp";

	public static String createTableSql() {
		StringBuilder searchHistorySB = new StringBuilder();
		searchHistorySB.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("(")
				.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append(NAME).append(" VARCHAR,")
				.append(TIMETEMP).append(" LONG DESC").append(")");
		return searchHistorySB.toString();
	}

	private MySQLiteOpenHelper sqliteHelper;

	public SearchEventHistoryTable(Context context) {
		// Every instance shares the helper singleton and so the same database file.
		this.sqliteHelper = MySQLiteOpenHelper.getInstance(context);
	}

	public boolean deleteAll() {
		boolean result = false;
		SQLiteDatabase db = null;

		try {
			db = sqliteHelper.getWritableDatabase();
			int row = db.delete(TABLE_NAME, null, null);
			// True only when at least one row was deleted, so clearing an already empty table
			// returns false, the same as a failure.
			if (row > 0) {
				result = true;
			}
		} catch (Exception e) {
			// failure is reported as false
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	public boolean insert(SearchEventHistoryBean searchHistory) {
		boolean result = false;
		// Starts at -1 so that an exception before or during the insert reads as failure below.
		long id = -1;
		SQLiteDatabase db = null;

		ContentValues values = new ContentValues();
		values.put(NAME, searchHistory.getName());
		values.put(TIMETEMP, searchHistory.getTimetemp());

		try {
			db = sqliteHelper.getWritableDatabase();
			// SQLiteDatabase.insert returns the new row id, or -1 on error.
			id = db.insert(TABLE_NAME, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				try {
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Any row id of zero or more counts as success; -1 from an error or an exception gives
		// false.
		if (id >= 0) {
			result = true;
		}
		return result;
	}

	public List<SearchEventHistoryBean> getTop10SearchHistory() {
		List<SearchEventHistoryBean> searchHistoryList = new ArrayList<SearchEventHistoryBean>();
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = sqliteHelper.getWritableDatabase();
			StringBuilder sb = new StringBuilder();
			// Sorting by _id descending puts the newest inserts first, since AUTOINCREMENT ids
			// grow with insertion; the timetemp value is not used for ordering.
			sb.append("SELECT * FROM ").append(TABLE_NAME).append(" ORDER BY ").append(_ID).append(" DESC LIMIT 10");
			cursor = db.rawQuery(sb.toString(), null);
			while (cursor.moveToNext()) {
				// Columns are found by name, so the column order of SELECT * does not matter.
				int _id = cursor.getInt(cursor.getColumnIndex(_ID));
				String name = cursor.getString(cursor.getColumnIndex(NAME));
				long timetemp = cursor.getLong(cursor.getColumnIndex(TIMETEMP));
				SearchEventHistoryBean searchEventHistory = new SearchEventHistoryBean(_id, name, timetemp);

				searchHistoryList.add(searchEventHistory);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (db != null) {
				try {
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// If an exception stops the loop partway, the rows read before it are still returned.
		return searchHistoryList;
	}
}
