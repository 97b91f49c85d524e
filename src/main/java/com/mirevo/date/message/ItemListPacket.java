/*
 * Decodes a list of file entries into FileInfo objects in items. The body is a version byte and a
 * count byte, and only when the count is nonzero a subtype byte, a 16-bit entry total and that
 * many entries. Each entry is a 16-bit type, a length-prefixed UTF-8 name and a 16-bit size.
 */
package com.mirevo.date.message;

import com.mirevo.date.beans.FileInfo;
import com.mirevo.date.packet.ShortMessage;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class ItemListPacket extends ShortMessage {

	public byte version;
	public byte count;
	public byte subtype;
	public ArrayList items;
	public byte flag;

	public ItemListPacket(ByteBuffer in) {
		super(in);
	}

	@Override
	protected final void parseBody(ByteBuffer in) {
		items = new ArrayList();
		version = in.get();
		count = in.get();
		if (count != 0) {
			subtype = in.get();
			// The total is read as a signed short, so a value of 0x8000 or above is negative and
			// the loop runs zero times.
			short n = in.getShort();
			for (short i = 0; i < n; i++) {
				FileInfo info = new FileInfo();
				info.setType(in.getShort());
				{
					// Name length is unsigned 16-bit; all len bytes are consumed but the last is
					// dropped from the text, so len 5 gives a 4-byte name and len 0 gives an empty
					// one.
					int len = in.getShort() & 0xFFFF;
					byte[] buf = new byte[len];
					String str;
					in.get(buf);
					try {
						str = new String(buf, 0, Math.max(len - 1, 0), "UTF-8");
						info.setName(str);
					} catch (java.io.UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				info.setSize(in.getShort());
				this.items.add(info);
			}
		}
		flag = 0;
	}

	@Override
	protected final int bodySize() {
		return 0;
	}

}
