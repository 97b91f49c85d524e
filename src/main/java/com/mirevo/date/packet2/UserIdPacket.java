/*
 * Builds a message of type 19 whose body is a zero byte, a count of 1, the given id and a zero
 * int. It also records the 4-byte id with DataManager under this message's sequence.
 */
package com.mirevo.date.packet2;

import com.mirevo.date.DataManager;
import com.mirevo.date.packet.ExtendedMessage;

import java.nio.ByteBuffer;

public final class UserIdPacket extends ExtendedMessage {
	public UserIdPacket(final int id) {
		this.id3 = id;
		this.type = '\u0013';
	}

	@Override
	protected final void writeBody(final ByteBuffer b) {
		b.put((byte) 0);
		b.putShort((short) 1);
		b.putInt(this.id3);
		b.putInt(0);

		final byte[] buff = new byte[4];
		final ByteBuffer buffer = ByteBuffer.wrap(buff);
		buffer.putInt(this.id3);
		DataManager.getInstance().putBuffer(sequence, buffer);
	}

	@Override
	protected final void writeChecksum(final ByteBuffer b) {
	}

	private int id3;

	@Override
	protected final int bodySize() {
		return 0;
	}
}
