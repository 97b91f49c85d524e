/*
 * Decodes user data in two places. The constructor, after super(in) returns, looks at the
 * inherited type and may fill kind and text from the buffer DataManager holds for this sequence.
 * parseBody branches on a leading mode byte: mode 0 reads a batch of short person records into a
 * map keyed by uin, mode 2 reads a fixed run of profile fields, and mode 1 reads a profile in
 * which set bits of a mask byte mark sections that are absent. Strings use an unsigned 16-bit
 * length and decode all but the last byte as UTF-8.
 */
package com.mirevo.date.message;

import com.mirevo.date.DataManager;
import com.mirevo.date.beans.PersonInfo;
import com.mirevo.date.beans.UserDetail;
import com.mirevo.date.packet.ShortMessage;

import java.nio.ByteBuffer;
import java.util.HashMap;

public final class UserInfoPacket extends ShortMessage {
	public byte type3;
	public byte status;
	public int singleUin;

	/**
	 * Static, so it is shared by every instance and grows by one per full record read in mode 0,
	 * across all packets.
	 */
	private static int entryCounter;

	/**
	 * Created on the first mode 1 or mode 2 parse and reused afterwards, so fields not present in
	 * a later parse keep their earlier values.
	 */
	private UserDetail profile;
	/**
	 * Maps Integer uin to PersonInfo, or to null for records whose status byte is 1; stays null
	 * unless mode 0 sees a positive count.
	 */
	private HashMap entries;

	public final UserDetail getProfile() {
		return profile;
	}

	public final HashMap getEntries() {
		return entries;
	}

	public byte kind;
	public String text;

	/**
	 * Picks kind from the inherited type: 9 gives 0, 19 gives 1 and 23 gives 2, while any other
	 * type leaves kind and text as they were. Types 19 and 23 take the buffer stored under this
	 * sequence, and a null buffer leaves text unset.
	 */
	public UserInfoPacket(ByteBuffer in) {
		super(in);

		if (type == 9) {
			kind = 0;
		} else if (type == 19) {
			kind = 1;
			{
				ByteBuffer buffer = DataManager.getInstance().takeBuffer(
						sequence);
				// For type 19 the text is the decimal form of the int at absolute index 0, so a
				// stored 300 gives "300".
				if (buffer != null)
					text = new Integer(buffer.getInt(0)).toString();
			}
		} else if (type == 23) {
			kind = 2;
			{
				ByteBuffer buffer = DataManager.getInstance().takeBuffer(
						sequence);
				if (buffer != null) {
					// Position is reset so the 32-bit length is read from the start of the stored
					// buffer, with the string bytes right after it.
					buffer.position(0);
					int len = buffer.getInt();
					byte[] buf = new byte[len];
					String str;
					buffer.get(buf);
					try {
						// The last of the len bytes is dropped, so a stored length of 8 yields 7
						// decoded bytes.
						str = new String(buf, 0, len - 1, "UTF-8");
						text = str;
					} catch (java.io.UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}
			}
		}
	}

	/**
	 * Dispatches on the mode byte kept in type3; values other than 0, 1 and 2 read nothing more.
	 * Every field is read from the current position, so one skipped or extra read shifts all later
	 * fields.
	 */
	@Override
	protected final void parseBody(ByteBuffer in) {
		this.type3 = in.get();
		if (0 == this.type3) {
			// The record count is a signed short, so 0x8000 and above arrive negative and the loop
			// does not run.
			int size = in.getShort();
			// Status 2 marks a count of zero or less, or a map that already exists; in that case
			// the old map is kept and filled further, and each record read overwrites status with
			// its own byte.
			if (size <= 0 || entries != null) {
				this.status = 2;
			} else {
				entries = new HashMap(size);
			}
			for (short i = 0; i < size; i++) {
				int uin = in.getInt();
				// With exactly one record its uin is also kept in singleUin, whatever that
				// record's status.
				if (size == 1) {
					this.singleUin = uin;
				}
				// Each record's status byte decides what follows: 0 a full record, anything else
				// no more bytes. After the loop status holds the last record's value, or 3 if that
				// value was neither 0 nor 1.
				this.status = in.get();
				if (this.status == 0) {
					entryCounter++;
					StringBuilder sb = new StringBuilder();
					sb.append("Index:");
					sb.append(new Integer(entryCounter).toString());
					sb.append(",Uin:");
					sb.append(new Integer(uin).toString());

					PersonInfo info = new PersonInfo();
					info.uin = uin;
					info.infoVersion = in.getInt();
					// This int is kept only as its decimal text, so 12345 becomes "12345".
					int modulus = in.getInt();
					info.account = new Integer(modulus).toString();

					{
						// Length 6 decodes 5 UTF-8 bytes, and length 0 gives an empty string,
						// because Math.max keeps the count from going negative.
						int len = in.getShort() & 0xFFFF;
						byte[] buf = new byte[len];
						String str;
						in.get(buf);
						try {
							str = new String(buf, 0, Math.max(len - 1, 0), "UTF-8");
							info.nickname = str;
						} catch (java.io.UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					{
						int len = in.getShort() & 0xFFFF;
						byte[] buf = new byte[len];
						String str;
						in.get(buf);
						try {
							str = new String(buf, 0, Math.max(len - 1, 0), "UTF-8");
							info.headUrl = str;
						} catch (java.io.UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					{
						int len = in.getShort() & 0xFFFF;
						byte[] buf = new byte[len];
						String str;
						in.get(buf);
						try {
							str = new String(buf, 0, Math.max(len - 1, 0), "UTF-8");
							info.hobby = str;
						} catch (java.io.UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					{
						info.zodiac = in.get();
					}
					{
						info.weight = in.getShort();
					}

					{
						int len = in.getShort() & 0xFFFF;
						byte[] buf = new byte[len];
						String str;
						in.get(buf);
						try {
							str = new String(buf, 0, Math.max(len - 1, 0), "UTF-8");
							info.job = str;
						} catch (java.io.UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					// of the rest only the two times are kept, as the head version
					in.get();
					in.get();
					in.get();
					in.getInt();
					// After three skipped bytes and a skipped int come height and birth year as
					// ints, then two more skipped bytes end the record.
					info.height = in.getInt();
					info.birthYear = in.getInt();
					in.get();
					in.get();
					info.remark = new String("");
					// Keyed by uin, so a uin repeated in one batch keeps only its last record.
					entries.put(new Integer(info.uin), info);
				} else if (1 == this.status) {
					entries.put(new Integer(uin), null);
				} else {
					// No record body is read here, so the next record's uin comes from the very
					// next bytes.
					this.status = 3;
				}
			}
		} else if (2 == this.type3) {
			// Mode 2 reads a status byte and, only when it is 0, a fixed field order with no mask;
			// each flag byte above zero ORs a bit into profile.flags, and no bit is cleared here.
			this.status = in.get();
			if (this.status == 0) {
				if (profile == null)
					profile = new UserDetail();
				// userId comes from DataManager's user rather than from the packet.
				profile.userId = DataManager.getInstance().getUser().getUin();

				if (in.get() > 0)
					profile.flags |= 4;
				profile.gender = in.get();
				if (in.get() > 0)
					profile.flags |= 8;

				profile.provinceId = in.get();
				profile.cityId = in.getShort();
				profile.zone = in.get();
				profile.cityType = in.get();
				if (in.get() > 0)
					profile.flags |= 0x10;
				{
					int len = in.getShort() & 0xFFFF;
					byte[] buf = new byte[len];
					String str;
					in.get(buf);
					try {
						str = new String(buf, 0, Math.max(len - 1, 0), "UTF-8");
						profile.name = str;
					} catch (java.io.UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				{
					int len = in.getShort() & 0xFFFF;
					byte[] buf = new byte[len];
					String str;
					in.get(buf);
					try {
						str = new String(buf, 0, Math.max(len - 1, 0), "UTF-8");
						profile.avatar = str;
					} catch (java.io.UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				{
					int len = in.getShort() & 0xFFFF;
					byte[] buf = new byte[len];
					String str;
					in.get(buf);
					try {
						str = new String(buf, 0, Math.max(len - 1, 0), "UTF-8");
						profile.bio = str;
					} catch (java.io.UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if (in.get() > 0)
					profile.flags |= 0x20;

				{
					int len = in.getShort() & 0xFFFF;
					byte[] buf = new byte[len];
					String str;
					in.get(buf);
					try {
						str = new String(buf, 0, Math.max(len - 1, 0), "UTF-8");
						profile.addr1 = str;
					} catch (java.io.UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				{
					int len = in.getShort() & 0xFFFF;
					byte[] buf = new byte[len];
					String str;
					in.get(buf);
					try {
						str = new String(buf, 0, Math.max(len - 1, 0), "UTF-8");
						profile.addr2 = str;
					} catch (java.io.UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				{
					int len = in.getShort() & 0xFFFF;
					byte[] buf = new byte[len];
					String str;
					in.get(buf);
					try {
						str = new String(buf, 0, Math.max(len - 1, 0), "UTF-8");
						profile.addr3 = str;
					} catch (java.io.UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				{
					// A positive byte is ORed into flags as it stands, so 3 sets bits 1 and 2;
					// zero or negative values change nothing.
					byte 	b = in.get();
					if (b > 0) {
						profile.flags |= b;
					}
				}

				{
					int len = in.getShort() & 0xFFFF;
					byte[] buf = new byte[len];
					String str;
					in.get(buf);
					try {
						str = new String(buf, 0, Math.max(len - 1, 0), "UTF-8");
						profile.tag1 = str;
					} catch (java.io.UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				{
					int len = in.getShort() & 0xFFFF;
					byte[] buf = new byte[len];
					String str;
					in.get(buf);
					try {
						str = new String(buf, 0, Math.max(len - 1, 0), "UTF-8");
						profile.tag2 = str;
					} catch (java.io.UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				{
					int len = in.getShort() & 0xFFFF;
					byte[] buf = new byte[len];
					String str;
					in.get(buf);
					try {
						str = new String(buf, 0, Math.max(len - 1, 0), "UTF-8");
						profile.tag3 = str;
					} catch (java.io.UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				{
					int len = in.getShort() & 0xFFFF;
					byte[] buf = new byte[len];
					String str;
					in.get(buf);
					try {
						str = new String(buf, 0, Math.max(len - 1, 0), "UTF-8");
						profile.tag4 = str;
					} catch (java.io.UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				{
					int len = in.getShort() & 0xFFFF;
					byte[] buf = new byte[len];
					String str;
					in.get(buf);
					try {
						str = new String(buf, 0, Math.max(len - 1, 0), "UTF-8");
						profile.tag5 = str;
					} catch (java.io.UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				{
					int len = in.getShort() & 0xFFFF;
					byte[] buf = new byte[len];
					String str;
					in.get(buf);
					try {
						str = new String(buf, 0, Math.max(len - 1, 0), "UTF-8");
						profile.tag6 = str;
					} catch (java.io.UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				{
					int len = in.getShort() & 0xFFFF;
					byte[] buf = new byte[len];
					String str;
					in.get(buf);
					try {
						str = new String(buf, 0, Math.max(len - 1, 0), "UTF-8");
						profile.tag7 = str;
					} catch (java.io.UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				profile.createTime = in.getInt();
				profile.updateTime = in.getInt();
			}
		} else if (1 == this.type3) {
			// Mode 1 reads userId from the packet, and its status byte replaces flags entirely and
			// serves as a mask in which a set bit means that section is absent.
			if (profile == null)
				profile = new UserDetail();
			profile.userId = in.getInt();
			status = in.get();
			profile.flags = status;
			// Status is a byte widened to int, so these constants match -128 and -1; either ends
			// parsing with only userId and flags set.
			if (status == 0xFFFFFF80 || status == 0xFFFFFFFF) {
				return;
			}
			// Example: mask 0x05 skips gender and the name, avatar and bio group, yet reads
			// location, the three addresses, tags 4 to 7 and tags 1 to 3.
			if ((status & 1) == 0)
				profile.gender = in.get();
			
			if ((status & 2) == 0) {
				profile.provinceId = in.get();
				profile.cityId = in.getShort();
				profile.zone = in.get();
				profile.cityType = in.get();
			}
			if ((status & 4) == 0) {
				{
					int len = in.getShort() & 0xFFFF;
					byte[] buf = new byte[len];
					String str;
					in.get(buf);
					try {
						str = new String(buf, 0, Math.max(len - 1, 0), "UTF-8");
						profile.name = str;
					} catch (java.io.UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				{
					int len = in.getShort() & 0xFFFF;
					byte[] buf = new byte[len];
					String str;
					in.get(buf);
					try {
						str = new String(buf, 0, Math.max(len - 1, 0), "UTF-8");
						profile.avatar = str;
					} catch (java.io.UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				{
					int len = in.getShort() & 0xFFFF;
					byte[] buf = new byte[len];
					String str;
					in.get(buf);
					try {
						str = new String(buf, 0, Math.max(len - 1, 0), "UTF-8");
						profile.bio = str;
					} catch (java.io.UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			if ((status & 8) == 0) {
				{
					int len = in.getShort() & 0xFFFF;
					byte[] buf = new byte[len];
					String str;
					in.get(buf);
					try {
						str = new String(buf, 0, Math.max(len - 1, 0), "UTF-8");
						profile.addr1 = str;
					} catch (java.io.UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				{
					int len = in.getShort() & 0xFFFF;
					byte[] buf = new byte[len];
					String str;
					in.get(buf);
					try {
						str = new String(buf, 0, Math.max(len - 1, 0), "UTF-8");
						profile.addr2 = str;
					} catch (java.io.UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				{
					int len = in.getShort() & 0xFFFF;
					byte[] buf = new byte[len];
					String str;
					in.get(buf);
					try {
						str = new String(buf, 0, Math.max(len - 1, 0), "UTF-8");
						profile.addr3 = str;
					} catch (java.io.UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			{
				// Tags 4 to 7 have no mask bit and are always read, and here they come before tags
				// 1 to 3, the reverse of the mode 2 order.
				int len = in.getShort() & 0xFFFF;
				byte[] buf = new byte[len];
				String str;
				in.get(buf);
				try {
					str = new String(buf, 0, Math.max(len - 1, 0), "UTF-8");
					profile.tag4 = str;
				} catch (java.io.UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			{
				int len = in.getShort() & 0xFFFF;
				byte[] buf = new byte[len];
				String str;
				in.get(buf);
				try {
					str = new String(buf, 0, Math.max(len - 1, 0), "UTF-8");
					profile.tag5 = str;
				} catch (java.io.UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			{
				int len = in.getShort() & 0xFFFF;
				byte[] buf = new byte[len];
				String str;
				in.get(buf);
				try {
					str = new String(buf, 0, Math.max(len - 1, 0), "UTF-8");
					profile.tag6 = str;
				} catch (java.io.UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			{
				int len = in.getShort() & 0xFFFF;
				byte[] buf = new byte[len];
				String str;
				in.get(buf);
				try {
					str = new String(buf, 0, Math.max(len - 1, 0), "UTF-8");
					profile.tag7 = str;
				} catch (java.io.UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// Bit 16 guards tags 1 to 3, the last fields read in mode 1.
			if ((status & 16) == 0) {
				{
					int len = in.getShort() & 0xFFFF;
					byte[] buf = new byte[len];
					String str;
					in.get(buf);
					try {
						str = new String(buf, 0, Math.max(len - 1, 0), "UTF-8");
						profile.tag1 = str;
					} catch (java.io.UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				{
					int len = in.getShort() & 0xFFFF;
					byte[] buf = new byte[len];
					String str;
					in.get(buf);
					try {
						str = new String(buf, 0, Math.max(len - 1, 0), "UTF-8");
						profile.tag2 = str;
					} catch (java.io.UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				{
					int len = in.getShort() & 0xFFFF;
					byte[] buf = new byte[len];
					String str;
					in.get(buf);
					try {
						str = new String(buf, 0, Math.max(len - 1, 0), "UTF-8");
						profile.tag3 = str;
					} catch (java.io.UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	protected final int bodySize() {
		return 0;
	}
}
