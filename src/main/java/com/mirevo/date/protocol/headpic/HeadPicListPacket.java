/*
 * Head-picture list packet with command 0x5006. Its body holds the header checksum, then a count
 * and a length-prefixed record for each PersonInfo: the uin followed by a NUL-terminated text key.
 */
package com.mirevo.date.protocol.headpic;

import com.mirevo.date.beans.PersonInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public final class HeadPicListPacket extends HeadPicPacket {
	private ArrayList items;
	private int serial;

	public HeadPicListPacket(int seq, ArrayList list, int ser) {
		super(seq, (short) 0, null, (short) 0x5006);
		items = list;
		serial = ser;
	}

	@Override
	protected final void writeBody(ByteBuffer buf) {
		// checksum is set to the sequence in writeHeader, which serialize runs before writeBody.
		buf.putInt(header.checksum);

		if (items != null) {
			// The count is cut to a short, and null items write no count at all.
			buf.putShort((short) items.size());
			Iterator iter = items.iterator();
			while (iter.hasNext()) {
				PersonInfo p = (PersonInfo) iter.next();

				// The key is job_serial_N, where N packs height into the upper 32 bits and
				// birthYear into the lower 32. For example, height 1 and birthYear 2 give N =
				// 4294967298.
				StringBuffer sb = new StringBuffer();
				sb.append(p.job);
				sb.append("_");
				sb.append(new Integer(serial).toString());
				sb.append("_");
				sb.append(new Long(((p.height & 0xffffffffL) << 32)
						+ (p.birthYear & 0xffffffffL)));

				// The outer length counts the key chars plus the NUL plus 8, and the inner length
				// counts the key chars plus the NUL. Both use char counts, not byte counts.
				buf.putShort((short) (sb.length() + 8 + 1));
				buf.putInt(p.uin);

				buf.putShort((short) (sb.length() + 1));
				buf.put(sb.toString().getBytes());
				buf.put((byte) 0);
			}

		}
	}
}
