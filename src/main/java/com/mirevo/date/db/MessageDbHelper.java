package com.mirevo.date.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirevo.date.beans.Option;

/**
 * Creates an account's tables. MessageStore reads some of them by position, so the column order
 * here is part of the format. The per-friend T_UserMsg_ and T_UnreadUserMsg_ tables are made by
 * MessageStore when first needed.
 */
final class MessageDbHelper extends SQLiteOpenHelper {
	private static final String[] TABLES = { "T_Notity", "T_RecentContactor", "T_KeyValue", "T_Contactor", "T_AutoReply" };

	MessageDbHelper(Context context, String dbName) {
		super(context, dbName, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table T_Notity (_id integer primary key autoincrement, _type integer not null, _friendUin integer not null, _isRead integer not null, _content blob not null)");
		db.execSQL("create table T_RecentContactor (_uin integer primary key, _lastTime integer not null)");
		db.execSQL("create table T_KeyValue (_key text not null, _content blob not null)");
		db.execSQL("create table T_Contactor (_uin integer primary key, _content blob not null)");
		db.execSQL("create table T_AutoReply (_id integer primary key autoincrement, _content blob not null)");
		// The auto-reply list ends in a fixed row that stands for no reply (getNextUnreadName, the
		// settings screen's long click); it starts chosen.
		Option none = new Option();
		none.text = "不自动回复";
		none.selected = true;
		ContentValues cv = new ContentValues();
		cv.put("_content", BeanCodec.encodeAutoReply(none));
		db.insert("T_AutoReply", null, cv);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (String table : TABLES) {
			db.execSQL("drop table if exists " + table);
		}
		onCreate(db);
	}
}
