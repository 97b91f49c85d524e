/*
 * Builds a message of type 23 carrying one nickname. The body is a zero byte, a count of 1, the
 * length-prefixed, zero-terminated UTF-8 name and a zero int.
 */
package com.mirevo.date.packet2;

import com.mirevo.date.DataManager;
import com.mirevo.date.packet.ExtendedMessage;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public final class NicknamePacket extends ExtendedMessage {

	public NicknamePacket(final String name) {
		this.type = '\u0017';
		this.nickname = name;
	}

	@Override
	protected final void writeChecksum(final ByteBuffer b) {
	}

	@Override
	protected final void writeBody(final ByteBuffer b) {
		b.put((byte) 0);
		b.putShort((short) 1);
		byte[] bytes;
		try {
			bytes = this.nickname.getBytes("UTF-8");
			b.putShort((short) (bytes.length + 1));
			b.put(bytes);
			b.put((byte) 0);
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}
		b.putInt(0);

		// Stores under this message's sequence a copy holding a 4-byte length (name bytes plus
		// one) and the zero-terminated name, so a 5-byte name needs 4+5+1 = 10 bytes.
		final byte[] buff = new byte[4 + bytes.length + 1];
		final ByteBuffer buffer = ByteBuffer.wrap(buff);
		buffer.putInt(bytes.length + 1);
		buffer.put(bytes);
		buffer.put((byte) 0);
		DataManager.getInstance().putBuffer(sequence, buffer);
	}

	private String nickname;

	@Override
	protected final int bodySize() {
		return 0;
	}
}
