/*
 * Persists chat sessions, notifications, recent contacts, contacts, auto replies and one saved
 * nearby-people search in a SQLite database. Objects are stored as blobs produced and read back by
 * BeanCodec. open() must run first to obtain the writable database. The data methods check
 * isDbOpen() and fall back to false, null or an empty list when it is closed. Chat sessions go
 * into per-friend tables named T_UserMsg_<n> or T_UnreadUserMsg_<n>, which are created the first
 * time a session is saved; the other data uses the fixed tables T_Notity, T_RecentContactor,
 * T_Contactor, T_KeyValue and T_AutoReply.
 */
package com.mirevo.date.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import com.mirevo.date.beans.ChatMessage;
import com.mirevo.date.beans.Option;
import com.mirevo.date.beans.PersonInfo;
import com.mirevo.date.beans.ProfileDetails;
import com.mirevo.date.beans.Session;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public final class MessageStore {
	private MessageDbHelper dbHelper = null;
	/**
	 * Set only by open(); close() nulls the helper but keeps this reference, so isDbOpen() relies
	 * on db.isOpen() rather than a null check.
	 */
	private SQLiteDatabase db = null;
	private final Context context;
	private String dbName = null;

	public MessageStore(Context context, String dbName) {
		this.context = context;
		this.dbName = dbName;
	}

	/**
	 * 打开数据库
	 * 
	 * @return 是否成功
	 */
	public boolean open() {
		// A new helper is built on each call, and false is returned if creating it or getting the
		// writable database throws.
		boolean success = true;

		try {
			dbHelper = new MessageDbHelper(this.context, dbName);
			db = dbHelper.getWritableDatabase();

		} catch (Exception ex) {
			success = false;
			ex.getMessage();
		}

		return success;
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		// The helper is dropped even when close throws, so a later open() starts again from a
		// fresh helper.
		if (dbHelper != null) {
			try {
				dbHelper.close();
				dbHelper = null;
			} catch (Exception e) {
				dbHelper = null;
			}
		}
	}

	/**
	 * Queried by the other methods before they touch db, because db can be null before open() or
	 * closed after close().
	 */
	private boolean isDbOpen() {

		boolean open = false;
		if (db != null)
			open = db.isOpen();
		return open;
	}

	/**
	 * 清空所有表
	 */
	public boolean clearAllTables() {
		boolean bReturn = false;
		if (this.isDbOpen()) {
			// Only rows are deleted; the T_-prefixed tables themselves stay, including per-friend
			// message tables, so later saves skip the create step.
			String sql = "select tbl_name from sqlite_master where type='table' and tbl_name like 'T_%'";
			String delSQL = "";
			Cursor tables = db.rawQuery(sql, null);
			if (tables != null) {
				if (tables.moveToFirst()) {
					do {
						delSQL = "delete from " + tables.getString(0);
						db.execSQL(delSQL);
					} while (tables.moveToNext());
				}
				tables.close();
			}
			bReturn = true;
		}
		return bReturn;
	}

	// 保存会话
	public boolean saveUserMessage(Session oUserMsg) {
		return this.saveUserMessageToTable(oUserMsg, false);
	}

	// 保存未读的会话
	public boolean saveUnreadUserMessage(Session oUserMsg) {
		return this.saveUserMessageToTable(oUserMsg, true);
	}

	// 加载指定会话
	public ArrayList loadUnreadUserMessages(int iFriendUin, int iCount) {
		int count = 0;
		// The count read below comes from the unread table, but the rows returned come from
		// T_UserMsg_<uin> through queryUserMessages.
		int index = iCount;
		String tableName = String.format("T_UnreadUserMsg_%d", iFriendUin);
		String sql = "select count(*) from " + tableName;

		if (this.isDbOpen() && this.tableExists(tableName)) {
			Cursor result = db.rawQuery(sql, null);
			if (result != null) {
				if (result.moveToFirst()) {
					count = result.getInt(0);
				}
				result.close();
			}
		}
		// The limit is widened only past 20 unread rows: with iCount 10 and 35 unread, up to 35
		// messages are returned; with 15 unread, up to 10.
		if (count > 20) {
			index = count;
		}
		return this.queryUserMessages(iFriendUin, index);
	}

	// 获取所有未读会话
	public ArrayList getAllUnreadUserMessages() {
		int i = 0;
		ArrayList aTables = new ArrayList();
		// Collects every per-friend unread table name so one union query can read them all
		// together.
		String sSQL = "select tbl_name from sqlite_master where tbl_name like 'T_UnreadUserMsg_%'";
		if (this.isDbOpen()) {
			Cursor tables = null;
			tables = db.rawQuery(sSQL, null);
			if (tables != null) {
				if (tables.moveToFirst()) {
					do {
						aTables.add(tables.getString(0));
					} while (tables.moveToNext());
				}
				tables.close();
			}
		}

		if (aTables.size() > 0) {
			// Builds "select * from A union all select * from B ...", and the separator is added
			// only before the second and later tables.
			StringBuffer sUnionAll = new StringBuffer(128);
			for (i = 0; i < aTables.size(); ++i) {
				if (sUnionAll.length() > 0) {
					sUnionAll.append(" union all ");
				}
				sUnionAll.append(" select * from ");
				sUnionAll.append((String) aTables.get(i));
			}
			try {
				Cursor result = db.rawQuery(sUnionAll.toString(), null);
				if (result != null) {
					ArrayList output = null;
					if (result.moveToFirst()) {
						output = new ArrayList();
						do {
							// Column 2 is _content in the layout created by saveUserMessageToTable
							// (_id, _sendTime, _content).
							Session oUserMsg = BeanCodec.decodeGroup(result
									.getBlob(2));
							output.add(oUserMsg);
						} while (result.moveToNext());
					}
					result.close();
					return output;
				} else {
					// Null also comes back when no unread table exists, when the tables hold no
					// rows, or when the query throws.
					return null;
				}
			} catch (Exception e) {
				return null;
			}
		}

		return null;
	}

	// 删除未读的指定会话
	public boolean deleteUnreadUserMessages(int oUserMsg) {
		boolean bReturn = false;
		String tableName = String.format("T_UnreadUserMsg_%d", oUserMsg);
		// The whole per-friend unread table is dropped, not just emptied, so the next unread save
		// recreates it.
		String sql = "drop table " + tableName;

		if (!this.isDbOpen()) {
			return false;
		}

		try {
			if (tableExists(tableName)) {
				db.execSQL(sql);
				return true;
			}
		} catch (Exception e) {
			return bReturn;
		}

		return false;
	}

	// 删除所有未读会话
	public boolean dropAllUnreadUserMessageTables() {
		String sql = "", tableName = "";
		boolean bReturn = false;
		if (!this.isDbOpen()) {
			return false;
		}

		try {
			// Runs inside the try, so an error while dropping one table returns false, and tables
			// dropped before it stay dropped.
			String tablesql = "select tbl_name from sqlite_master where tbl_name like 'T_UnreadUserMsg_%'";
			Cursor tables = db.rawQuery(tablesql, null);
			if (tables != null) {
				if (tables.moveToFirst()) {
					do {
						tableName = tables.getString(0);
						sql = "drop table " + tableName;
						db.execSQL(sql);
					} while (tables.moveToNext());
				}
				tables.close();
			}
			bReturn = true;
		} catch (Exception e) {

			return bReturn;
		}

		return bReturn;
	}

	// 保存通知消息
	public boolean saveNotification(final ChatMessage _notification) {

		boolean bReturn = false;
		if (!this.isDbOpen()) {
			return bReturn;
		}

		try {
			byte[] profile = BeanCodec.encodeProfile(_notification);
			ContentValues cv = new ContentValues();

			byte type = _notification.type;

			// The message type byte is stored as a category: 121 becomes 4, 48 becomes 3, 49
			// becomes 2, and anything else becomes 1; the delete and update methods below filter
			// on these stored numbers.
			int nType = 0;
			if (121 == type) {
				nType = 4;
			} else if (48 == type) {
				nType = 3;
			} else if (49 == type) {
				nType = 2;
			} else {
				nType = 1;
			}
			cv.put("_type", nType);
			cv.put("_content", profile);
			cv.put("_isRead", _notification.read ? 1 : 0);
			cv.put("_friendUin", _notification.uin);

			// insert returns -1 on failure; otherwise the new row id is written back into the
			// passed object.
			long iKey = db.insert("T_Notity", null, cv);
			if (iKey != -1) {
				_notification.id = (int) iKey;
				bReturn = true;
			}
		} catch (Exception e) {
		}

		return bReturn;
	}

	// 加载通知消息
	public ArrayList loadNotifications(int _ID) {
		ArrayList oReturn = null;
		try {
			StringBuffer sql = new StringBuffer(256);
			// -1 loads all categories except 3 in full, plus only the 100 newest rows of category
			// 3; any other value selects the single row with that _id.
			if (_ID == -1) {
				sql.append("select * from ");
				sql.append("T_Notity");
				sql.append(" where _type<>");
				sql.append(3);
				sql.append(" union all select * from (select * from ");
				sql.append("T_Notity");
				sql.append(" where _type=");
				sql.append(3);
				sql.append(" order by _id desc limit 100)");
			} else {
				sql.append("select * from ");
				sql.append("T_Notity");
				sql.append(" where _id=");
				sql.append(_ID);
			}

			if (!this.isDbOpen()) {
				return null;
			}

			Cursor result = db.rawQuery(sql.toString(), null);
			if (result != null) {
				if (result.moveToFirst()) {
					oReturn = new ArrayList();
					do {
						ChatMessage oNotice = BeanCodec.decodeProfile(result
								.getBlob(4));
						oNotice.id = result.getInt(0);

						oNotice.read = (result.getInt(3) > 0);
						oReturn.add(oNotice);
					} while (result.moveToNext());
				}
				result.close();
			}
		} catch (Exception e) {
			return null;
		}

		return oReturn;
	}

	// 删除通知消息
	public boolean deleteNotificationById(int _ID) {

		if (!this.isDbOpen()) {
			return false;
		}
		String strWhere = null;
		// An id of 0 or less leaves the where clause null, and SQLiteDatabase.delete then removes
		// every notification row.
		if (_ID > 0) {
			strWhere = "_id=" + _ID;
		}
		return this.deleteNotificationsWhere(strWhere);
	}

	public boolean deleteNotificationsByType(final int _iType) {

		if (!this.isDbOpen()) {
			return false;
		}

		return this.deleteNotificationsWhere("_type=" + _iType);
	}

	// 根据条件删除消息
	public boolean deleteNotificationsByReadState(boolean isRead) {

		if (!this.isDbOpen()) {
			return false;
		}

		// Only category-1 rows are affected, for example isRead true gives "_type=1 and
		// _isRead=1".
		String strWhere = "_type=" + 1 + " and _isRead=" + (isRead ? 1 : 0);
		return this.deleteNotificationsWhere(strWhere);
	}

	public boolean deleteFriendNotifications(final int _iUin) {

		if (!this.isDbOpen()) {
			return false;
		}
		// Removes only category-4 rows whose _friendUin matches.
		String strWhere = "_type=" + 4 + " and _friendUin=" + _iUin;
		return this.deleteNotificationsWhere(strWhere);
	}

	// 更新通知消息
	public boolean updateNotification(final int _id, final int _flag,
			boolean value) {
		// Only category-1 rows can be updated here; any other id finds no row and returns false.
		String sql = "select * from T_Notity where _type=1 and _id=" + _id;
		if (this.isDbOpen()) {
			Cursor result = db.rawQuery(sql, null);
			if (result != null) {
				if (result.moveToFirst()) {
					ChatMessage oPrivateNotice = null;
					oPrivateNotice = BeanCodec.decodeProfile(result
							.getBlob(4));
					// Bit 1 can only set read to true, never back to false; bit 2 copies value
					// into flagged, so _flag 3 with value false gives read true and flagged false.
					if ((_flag & 1) > 0) {
						oPrivateNotice.read = true;
					}

					if ((_flag & 2) > 0) {
						oPrivateNotice.flagged = value;
					}

					byte[] profile = BeanCodec.encodeProfile(oPrivateNotice);
					result.close();

					ContentValues cv = new ContentValues();
					cv.put("_content", profile);

					// The _isRead column is rewritten alongside the blob so the two stay
					// consistent for the read-state filters.
					cv.put("_isRead", oPrivateNotice.read ? 1 : 0);

					try {
						db.update("T_Notity", cv, "_id=" + _id, null);
						return true;
					} catch (Exception e) {
						return false;
					}
				}
				result.close();
			}
		}

		return false;
	}

	// 根据好友ID更新通知消息
	public boolean markFriendNotificationsRead(final int nUin) {

		boolean bReturn = false;
		if (!this.isDbOpen()) {
			return false;
		}

		try {
			ContentValues cv = new ContentValues();
			cv.put("_isRead", 1);

			db.update("T_Notity", cv, "_friendUin=" + nUin + " and _type="
					+ 4, null);
			bReturn = true;
		} catch (Exception e) {

			e.getMessage();
		}
		return bReturn;
	}

	// 将类型3的通知标记为已读
	public boolean deleteType3Notifications() {

		if (!this.isDbOpen()) {
			return false;
		}
		String strWhere = "_type=" + 3;
		return this.markNotificationsReadWhere(strWhere);
	}

	// 将类型2的通知标记为已读
	public boolean deleteType2Notifications() {

		if (!this.isDbOpen()) {
			return false;
		}
		String strWhere = "_type=" + 2;
		return this.markNotificationsReadWhere(strWhere);
	}

	// 更新最近联系人
	public boolean updateRecentContact(final int uin) {

		boolean bReturn = false;
		if (!this.isDbOpen()) {
			return bReturn;
		}

		// The contact time is stored as whole seconds since the epoch.
		int iIntTime = (int) (new Date().getTime() / 1000);
		String sql = "";
		try {
			sql = "select * from T_RecentContactor where _uin=" + uin;
			Cursor result = db.rawQuery(sql, null);
			if (result != null) {
				// An existing row only has its time refreshed; otherwise a new row is inserted,
				// giving at most one row per uin through this method.
				if (result.getCount() > 0) {
					sql = "update T_RecentContactor set _lastTime=" + iIntTime
							+ " where _uin=" + uin;
					db.execSQL(sql);
					result.close();
					return true;
				}
				result.close();
			}

			ContentValues cv = new ContentValues();
			cv.put("_uin", uin);
			cv.put("_lastTime", iIntTime);

			db.insert("T_RecentContactor", null, cv);
			bReturn = true;
		} catch (SQLException ex) {

		}
		return bReturn;
	}

	// 获取所有最近联系人
	public ArrayList getRecentContacts() {

		ArrayList oReturn = null;

		if (!this.isDbOpen()) {
			return oReturn;
		}

		String sql = "select * from T_RecentContactor order by _lastTime desc";
		Cursor result = db.rawQuery(sql, null);
		if (result != null) {
			if (result.moveToFirst()) {
				oReturn = new ArrayList();
				do {
					// Column 0 is read as the contact uin, and the order by makes the most
					// recently touched contact come first.
					Integer iFriendUin = new Integer(result.getInt(0));
					oReturn.add(iFriendUin);
				} while (result.moveToNext());
			}
			result.close();
		}

		return oReturn;
	}

	// 在最近联系人中删除指定联系人
	public boolean deleteRecentContact(final int uin) {

		boolean bReturn = false;
		if (!this.isDbOpen()) {
			return bReturn;
		}
		String whereClause = "_uin=" + uin;
		try {
			db.delete("T_RecentContactor", whereClause, null);
			bReturn = true;
		} catch (SQLException ex) {

		}
		return bReturn;
	}

	// 保存附近的人搜索
	public boolean saveNearbyPeopleSearch(ProfileDetails search) {

		// Delete then insert keeps a single row for this key; the key text must match the literal
		// used in loadNearbyPeopleSearch.
		String val = "NearyByPeopleSearch";
		deleteKeyValue(val);
		return insertKeyValue(val, BeanCodec.encodeStatus(search));

	}

	// 加载附近的人搜索
	public ProfileDetails loadNearbyPeopleSearch() {

		byte[] val = null;
		String sql = new StringBuilder().append("select * from T_KeyValue where _key='")
				.append("NearyByPeopleSearch").append("';").toString();
		Cursor result = null;
		if (this.isDbOpen()) {

			result = db.rawQuery(sql, null);
			if (result != null) {
				if (result.moveToFirst()) {
					// If several rows share the key, the loop keeps the blob of the last one read.
					do {
						val = result.getBlob(1);
					} while (result.moveToNext());
				}

				result.close();
			}

		}

		return val != null ? BeanCodec.decodeStatus(val) : null;
	}

	// 删除根据key
	private boolean deleteKeyValue(String key) {
		boolean bReturn = false;
		// The key is concatenated into the SQL text, so it must not contain a single quote.
		String sql = "delete  from T_KeyValue where _key='" + key + "';";
		if (!this.isDbOpen()) {
			return bReturn;
		}

		try {
			db.execSQL(sql);
			bReturn = true;
		} catch (SQLException ex) {

		}

		return bReturn;
	}

	// 根据条件将通知标记为已读
	private boolean markNotificationsReadWhere(String whereClause) {

		boolean bReturn = false;
		if (!this.isDbOpen()) {
			return bReturn;
		}

		try {
			ContentValues cv = new ContentValues();
			cv.put("_isRead", 1);

			// Rows matching the clause are marked read; a null clause would mark every
			// notification.
			db.update("T_Notity", cv, whereClause, null);
			bReturn = true;
		} catch (Exception e) {

			e.getMessage();
		}
		return bReturn;
	}

	// 根据条件删除通知
	private boolean deleteNotificationsWhere(final String whereclause) {
		boolean bRet = false;

		if (!this.isDbOpen())
			return bRet;

		try {
			// Callers pass fragments such as "_type=4 and _friendUin=..." built from integers.
			db.delete("T_Notity", whereclause, null);
			bRet = true;
		} catch (SQLException e) {
		}
		return bRet;
	}

	// 判断表是否存在
	private boolean tableExists(String tableName) {
		boolean bReturn = false;
		if (!this.isDbOpen()) {
			return false;
		}

		String sql = "";
		// Used to create per-friend tables lazily and to avoid querying or dropping tables that
		// were never made.
		sql = "select tbl_name from sqlite_master where type='table' and tbl_name='"
				+ tableName + "'";
		Cursor result = db.rawQuery(sql, null);
		if (result != null) {
			bReturn = result.getCount() > 0;
			result.close();
		}
		return bReturn;
	}

	// 保存用户聊天消息到指定表
	private boolean saveUserMessageToTable(Session oUserMsg, boolean bUnread) {
		boolean bReturn = false;
		if (!this.isDbOpen()) {
			return bReturn;
		}

		String sql = "", tableName = "";
		// The table suffix comes from oUserMsg.index, while the unread loaders build their names
		// from a friend uin, so both must carry the same number to meet.
		if (bUnread) {
			sql = String
					.format("Create table T_UnreadUserMsg_%d (_id integer primary key autoincrement,_sendTime integer not null,_content blob not null)",oUserMsg.index);
			tableName = String.format("T_UnreadUserMsg_%d", oUserMsg.index);
		} else {
			sql = String
					.format("Create table T_UserMsg_%d (_id integer primary key autoincrement,_sendTime integer not null,_content blob not null)",oUserMsg.index);
			tableName = String.format("T_UserMsg_%d", oUserMsg.index);
		}

		try {
			if (!tableExists(tableName)) {
				db.execSQL(sql);
			}
			byte[] profile = BeanCodec.encodeGroup(oUserMsg);
			ContentValues cv = new ContentValues();
			// The session's status field is stored as _sendTime, which queryUserMessages sorts on.
			cv.put("_sendTime", oUserMsg.status);

			cv.put("_content", profile);
			db.insert(tableName, null, cv);
			bReturn = true;
		} catch (SQLiteException se) {
		}

		return bReturn;
	}

	// 查询用户的聊天消息
	private ArrayList queryUserMessages(int iFriendUin, int iCount) {
		String tableName = String.format("T_UserMsg_%d", iFriendUin);
		// Takes the iCount rows with the largest _sendTime, for example times 1 to 50 with iCount
		// 20 selects 50 down to 31.
		String sql = String.format(
				"select * from %s order by _sendTime desc limit 0,%d",
				tableName, iCount);
		ArrayList output = new ArrayList();
		if (this.isDbOpen() && this.tableExists(tableName)) {
			Cursor result = db.rawQuery(sql, null);
			if (result != null) {
				// Walking the cursor backwards reverses that order, so the list runs oldest to
				// newest: 31 up to 50.
				if (result.moveToLast()) {
					do {
						Session oUserMsg = BeanCodec.decodeGroup(result
								.getBlob(2));
						output.add(oUserMsg);
					} while (result.moveToPrevious());
				}
				result.close();
			}
		}

		return output;
	}

	// 把主键，值插入表中
	private boolean insertKeyValue(String key, byte[] val) {

		boolean bReturn = false;
		if (!this.isDbOpen()) {
			return bReturn;
		}
		// The key goes into the SQL text while the blob is bound as parameter 1; values() assumes
		// T_KeyValue has exactly two columns.
		String sql = "insert into T_KeyValue values('" + key + "',?);";
		try {
			SQLiteStatement stat = db.compileStatement(sql);
			stat.bindBlob(1, val);
			stat.execute();
			stat.clearBindings();
			stat.close();
			bReturn = true;
		} catch (Exception e) {

		}

		return bReturn;
	}

	public boolean saveContactor(PersonInfo person) {
		boolean bReturn = false;
		if (this.isDbOpen()) {

			StringBuffer sql = new StringBuffer(64);
			// _uin is taken from person.uin. loadAllContactors keys its map by the same field.
			sql.append("insert or replace into ").append("T_Contactor")
					.append("(_uin,_content) values(").append(person.uin)
					.append(",?)");

			try {
				byte[] buffer = BeanCodec.encodeConfig(person);
				SQLiteStatement statUpdate = db.compileStatement(sql
						.toString());
				statUpdate.bindBlob(1, buffer);
				statUpdate.execute();
				statUpdate.clearBindings();
				statUpdate.close();
				bReturn = true;
			} catch (Exception e) {

			}

		}

		return bReturn;
	}

	public boolean saveContactors(HashMap contactors) {
		boolean bReturn = false;
		if (!this.isDbOpen()) {
			return bReturn;
		}
		try {
			byte[] profile = null;
			SQLiteStatement st = null;
			PersonInfo memberInfo = null;
			// The map's keys are ignored; each row's _uin comes from the PersonInfo value itself.
			Iterator memberiter = contactors.values().iterator();
			StringBuilder delSQL = new StringBuilder(64);
			delSQL.append("insert or replace into ")
					.append("T_Contactor")
					.append("(_uin,_content) values(?,?)");

			// All rows share one transaction, so an exception from any encode or insert rolls back
			// the whole batch and returns false.
			db.beginTransaction();
			try {
			while (memberiter.hasNext()) {
				memberInfo = (PersonInfo) memberiter
						.next();
				profile = BeanCodec.encodeConfig(memberInfo);
				// A statement is compiled and closed on each pass, which keeps the bindings of one
				// contact apart from the next.
				st = db.compileStatement(delSQL.toString());
				st.bindLong(1, memberInfo.uin);
				st.bindBlob(2, profile);
				st.execute();
				st.clearBindings();
				st.close();
			}
			db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			bReturn = true;
		} catch (Exception ex) {

		}

		return bReturn;
	}

	public PersonInfo loadContactor(int uin) {
		PersonInfo oReturn = null;
		if (!this.isDbOpen()) {
			return oReturn;
		}

		String sql = "select * from T_Contactor where _uin=" + uin;
		Cursor result = db.rawQuery(sql, null);
		if (result != null) {
			if (result.moveToFirst()) {
				// Column 1 holds the encoded contact; null is returned when no row has that uin.
				oReturn = BeanCodec.decodeConfig(result
						.getBlob(1));
			}
			result.close();
		}

		return oReturn;
	}

	public HashMap loadAllContactors() {
		HashMap contactors = null;
		if (!this.isDbOpen()) {
			return contactors;
		}

		Cursor result = db.rawQuery("select * from T_Contactor", null);
		if (result != null) {
			if (result.moveToFirst()) {
				contactors = new HashMap();
				PersonInfo cartInfo = null;
				do {
					cartInfo = BeanCodec
							.decodeConfig(result.getBlob(1));
					// Entries are keyed by the uin decoded from the blob, not by the _uin column,
					// and null is returned for an empty table.
					contactors.put(cartInfo.uin, cartInfo);

				} while (result.moveToNext());
			}
			result.close();
		}

		return contactors;
	}

	// 加载自动回复
	public ArrayList loadAutoReplies() {
		ArrayList output = null;

		if (!this.isDbOpen()) {
			return output;
		}

		try {
			// Ascending _id returns replies in the order saveAutoReplies inserted them.
			String sql = "select * from T_AutoReply order by _id asc";
			Cursor result = db.rawQuery(sql, null);
			if (result != null) {
				if (result.moveToFirst()) {
					output = new ArrayList();
					do {
						Option data = BeanCodec.decodeAutoReply(result.getBlob(1));
						output.add(data);
					} while (result.moveToNext());

				}
				result.close();
			}
		} catch (SQLException ex) {
			output = null;
		}

		return output;
	}

	// 保存自动回复
	public boolean saveAutoReplies(ArrayList list) {
		boolean bRet = false;
		if (!this.isDbOpen()) {
			return bRet;
		}

		// If an insert throws, endTransaction rolls back the delete as well, so the old replies
		// survive and false is returned; the early return for an empty list still passes through
		// the finally block.
		try {
			// The delete runs inside the same transaction as the inserts. An empty list therefore
			// leaves the table empty and returns true.
			db.beginTransaction();
			try {
			db.execSQL("delete from T_AutoReply");
			if (list.size() <= 0) {
				db.setTransactionSuccessful();
				bRet = true;
				return bRet;
			}

			byte[] profile = null;
			for (int i = 0; i < list.size(); i++) {
				profile = BeanCodec.encodeAutoReply((Option)list.get(i));
				ContentValues cv = new ContentValues();
				cv.put("_content", profile);

				db.insert("T_AutoReply", null, cv);
			}
			db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			bRet = true;
		} catch (Exception ex) {

		}
		return bRet;
	}

}
