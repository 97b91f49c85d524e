/*
 * Gives access to a bundled SQLite database of districts through one process-wide instance. On
 * first use the raw resource is copied into the app's databases directory and opened from there,
 * and later runs reuse that copy. Each query method builds SQL on the district table from a WHERE
 * clause supplied by the caller. The adapter methods turn the distinct province, city or county
 * values into drop-down adapters, so lists can be narrowed from province to city to county.
 */
package com.mirevo.date.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.ArrayAdapter;

import com.mirevo.date.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DistrictDatabase {
	private static DistrictDatabase instance = null;
	private SQLiteDatabase database;
	private String defaultOption = "不限";

	private DistrictDatabase(Context context) {
		this.database = DistrictDatabase.openDatabase(context);
	}

	public static synchronized DistrictDatabase getInstance(Context context) {
		// The instance is also rebuilt when its database is null, which is what openDatabase
		// returns after any failure, so a later call retries the copy and the open.
		if (instance == null || instance.database == null) {
			instance = new DistrictDatabase(context.getApplicationContext());
		}
		return instance;
	}

	private static SQLiteDatabase openDatabase(Context context) {
		String databaseFileName;
		String databaseFilename;

		File dir;
		SQLiteDatabase database = null;
		databaseFileName = "fiveonedate.db";
		databaseFilename = new StringBuilder(String.valueOf(
				Environment.getDataDirectory().getAbsolutePath()))
				.append("/data/com.mirevo.date/databases").toString();
		String databaseFile;
		try {
			databaseFile = new StringBuilder(String.valueOf(databaseFilename))
					.append("/").append(databaseFileName).toString();

			dir = new File(databaseFilename);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// The copy only happens when the file is absent, so an existing database file is never
			// overwritten by the bundled one.
			if (!new File(databaseFile).exists()) {
				InputStream databaseInput;
				FileOutputStream databaseOutput;
				byte[] buffer;
				int length;
				databaseInput = context.getResources().openRawResource(
						R.raw.fiveonedate);
				try {
					databaseOutput = new FileOutputStream(databaseFile);
					try {
						buffer = new byte[8192];
						while ((length = databaseInput.read(buffer)) > 0) {
							databaseOutput.write(buffer, 0, length);
						}
					} finally {
						databaseOutput.close();
					}
				} catch (IOException copyError) {
					// A partial copy is deleted so the next call does not find a truncated file
					// and open it as if it were complete.
					new File(databaseFile).delete();
					throw copyError;
				} finally {
					databaseInput.close();
				}
			}
			database = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return database;
	}

	public final String queryColumn(String selectionColumn,
			String selectionClause) {
		String adapter;
		String sql;
		sql = "SELECT _id," + selectionColumn + " FROM district WHERE "
				+ selectionClause + " GROUP by " + selectionColumn + " limit 1";

		// Only the first row is read; with GROUP BY and limit 1 that is one value of
		// selectionColumn among the rows matching the clause. With no matching row there is no
		// first row, so getString throws rather than returning null.
		Cursor cursor = this.database.rawQuery(sql, null);
		cursor.moveToFirst();
		adapter = cursor.getString(cursor.getColumnIndex(selectionColumn));
		cursor.close();
		return adapter;
	}

	public final ArrayAdapter getProvinceAdapter(Context context) {
		ArrayAdapter adapter;
		String sql;
		Cursor cursor;
		int count;
		String[] itemArr;
		int i;
		// GROUP BY yields one row per distinct province, so each name appears once in the adapter.
		sql = "SELECT _id,province FROM district GROUP BY province";
		cursor = this.database.rawQuery(sql, null);

		count = cursor.getCount();
		itemArr = new String[count];
		for (i = 0; i < count; i++) {
			cursor.moveToPosition(i);
			itemArr[i] = cursor.getString(cursor.getColumnIndex("province"));
		}
		cursor.close();
		adapter = new ArrayAdapter(context,
				android.R.layout.simple_dropdown_item_1line, itemArr);
		return adapter;
	}

	public final ArrayAdapter getCityAdapter(Context context,
			String selectionClause) {
		ArrayAdapter adapter;
		String sql;
		Cursor cursor;
		int count;
		String[] itemArr;
		int i;
		// selectionClause is inserted verbatim after WHERE, so it must be a complete SQL condition
		// with its own quoting of string values.
		sql = "SELECT _id,city FROM district WHERE " + selectionClause
				+ " GROUP BY city";

		cursor = this.database.rawQuery(sql, null);
		count = cursor.getCount();
		itemArr = new String[count];
		for (i = 0; i < count; i++) {
			cursor.moveToPosition(i);
			itemArr[i] = cursor.getString(cursor.getColumnIndex("city"));
		}
		cursor.close();

		adapter = new ArrayAdapter(context,
				android.R.layout.simple_dropdown_item_1line, itemArr);
		return adapter;
	}

	public final ArrayAdapter getCountyAdapter(Context context,
			String selectionClause) {
		ArrayAdapter adapter;
		String sql;
		Cursor cursor;
		int count;
		String[] itemArr;
		int i;

		// Same pattern as the city query: one adapter entry per distinct county that satisfies the
		// clause.
		sql = "SELECT _id,county FROM district WHERE " + selectionClause
				+ " GROUP BY county";

		cursor = this.database.rawQuery(sql, null);
		count = cursor.getCount();
		itemArr = new String[count];
		for (i = 0; i < count; i++) {
			cursor.moveToPosition(i);
			itemArr[i] = cursor.getString(cursor.getColumnIndex("county"));
		}
		cursor.close();

		adapter = new ArrayAdapter(context,
				android.R.layout.simple_dropdown_item_1line, itemArr);
		return adapter;
	}

}
