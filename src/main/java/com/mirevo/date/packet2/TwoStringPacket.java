/*
 * Builds a message of type '%' carrying two UTF-8 strings, account then token. Each is written as
 * a 2-byte length (bytes plus one), the bytes and a zero terminator. A copy of the token is kept
 * with DataManager under this message's sequence.
 */
package com.mirevo.date.packet2;

import com.mirevo.date.DataManager;
import com.mirevo.date.packet.ExtendedMessage;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public final class TwoStringPacket extends ExtendedMessage {

	public TwoStringPacket(final String a1, final String a2) {
		this.account = a1;
		this.token = a2;
		this.type = '%';
	}

	@Override
	protected final void writeChecksum(final ByteBuffer b) {
	}

	@Override
	protected final void writeBody(final ByteBuffer b) {
		try {
			final byte[] bytes = this.account.getBytes("UTF-8");
			b.putShort((short) (bytes.length + 1));
			b.put(bytes);
			b.put((byte) 0);
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			final byte[] bytes = this.token.getBytes("UTF-8");
			b.putShort((short) (bytes.length + 1));
			b.put(bytes);
			b.put((byte) 0);

			// The copy uses a 4-byte length instead of 2, so it needs the token's bytes plus 5; a
			// 10-byte token gives 15.
			final byte[] buff = new byte[bytes.length + 4 + 1];
			final ByteBuffer buffer = ByteBuffer.wrap(buff);
			buffer.putInt(bytes.length + 1);
			buffer.put(bytes);
			buffer.put((byte) 0);
			DataManager.getInstance().putBuffer(sequence, buffer);
		} catch (final UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
	}

	private String account;
	private String token;

	@Override
	protected final int bodySize() {
		return 0;
	}
}
