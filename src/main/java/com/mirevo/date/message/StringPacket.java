/*
 * Parses a body of one mode byte; only mode 3 is followed by a signed 16-bit length and that many
 * bytes, decoded as UTF-8 into text.
 */
package com.mirevo.date.message;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import com.mirevo.date.packet.ShortMessage;

public final class StringPacket extends ShortMessage {

	public byte type5;
	public String text;

	public StringPacket(ByteBuffer in) {
		super(in);
	}

	@Override
	protected final void parseBody(ByteBuffer in) {
		type5 = in.get();
		if (type5 == 3) {
			int n = in.getShort();
			if(n>0){
				byte[] buf = new byte[n];
				in.get(buf);
				try {
					// The final byte is left out of the text: n = 6 decodes 5 bytes, while n of
					// zero or less reads nothing and keeps text null.
					String tmp = new String(buf, 0, n - 1, "UTF-8");
					this.text = tmp;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
