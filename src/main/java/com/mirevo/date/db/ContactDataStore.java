/*
 * Keeps two things in one SQLite database. Saved login accounts are stored as BeanCodec-encoded
 * AppSettings blobs keyed by uin, and downloaded images as PNG bytes keyed by url. Both save
 * methods replace on conflict, so saving an existing key overwrites that row. An upgrade drops
 * both tables and creates them afresh, losing their rows.
 */
package com.mirevo.date.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mirevo.date.beans.AppSettings;

import java.util.ArrayList;

/**
 * The database shared by all accounts: the saved accounts, keyed by uin, and the downloaded
 * images as PNG keyed by url.
 */
public final class ContactDataStore extends SQLiteOpenHelper {

	public ContactDataStore(Context context, String dbName) {
		// Uses no cursor factory and schema version 1. Raising the version triggers onUpgrade's
		// wipe.
		super(context, dbName, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table T_Account (_uin integer not null unique, _content blob not null)");
		db.execSQL("create table T_Image (_url text primary key, _content blob not null)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists T_Account");
		db.execSQL("drop table if exists T_Image");
		onCreate(db);
	}

	/**
	 * A replaced row gets a new rowid, so the account saved last comes first in loadContacts.
	 */
	public boolean saveContact(AppSettings settings) {
		ContentValues cv = new ContentValues();
		cv.put("_uin", settings.userId);
		cv.put("_content", BeanCodec.encodeSettings(settings));
		// insertWithOnConflict returns -1 on failure, which becomes false here.
		return getWritableDatabase().insertWithOnConflict("T_Account", null, cv, SQLiteDatabase.CONFLICT_REPLACE) != -1;
	}

	/**
	 * null when no account is saved, as the login screen expects.
	 */
	public ArrayList<AppSettings> loadContacts() {
		ArrayList<AppSettings> list = null;
		// Descending rowid puts the most recently saved account first.
		Cursor c = getReadableDatabase().rawQuery("select _content from T_Account order by rowid desc", null);
		while (c.moveToNext()) {
			if (list == null) {
				list = new ArrayList<AppSettings>();
			}
			list.add(BeanCodec.decodeSettings(c.getBlob(0)));
		}
		c.close();
		return list;
	}

	public boolean deleteContact(int uin) {
		// True only when a row was actually deleted; an unknown uin gives false.
		return getWritableDatabase().delete("T_Account", "_uin=?", new String[] { String.valueOf(uin) }) > 0;
	}

	public Bitmap loadImage(String url) {
		Bitmap bitmap = null;
		Cursor c = getReadableDatabase().rawQuery("select _content from T_Image where _url=?", new String[] { url });
		if (c.moveToFirst()) {
			byte[] png = c.getBlob(0);
			// decodeByteArray gives null for bytes it can't decode, so a null result means the
			// image is either missing or undecodable.
			bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
		}
		c.close();
		return bitmap;
	}

	public void saveImage(String url, byte[] png) {
		ContentValues cv = new ContentValues();
		cv.put("_url", url);
		cv.put("_content", png);
		// The result is ignored, so a failed insert goes unreported.
		getWritableDatabase().insertWithOnConflict("T_Image", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
