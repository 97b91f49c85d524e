/*
 * Builds a message of type '$' whose body is an int id followed by a length-prefixed,
 * zero-terminated UTF-8 name. It also records the id with DataManager under this message's
 * sequence.
 */
package com.mirevo.date.packet2;

import com.mirevo.date.DataManager;
import com.mirevo.date.packet.ExtendedMessage;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public final class IdTextPacket extends ExtendedMessage {

	public IdTextPacket(final int id, final String name) {
		this.value = id;
		this.text = name;
		this.type = '$';
	}

	@Override
	protected final void writeChecksum(final ByteBuffer b) {
	}

	@Override
	protected final void writeBody(final ByteBuffer b) {
		b.putInt(this.value);
		try {
			final byte[] bytes = this.text.getBytes("UTF-8");
			b.putShort((short) (bytes.length + 1));
			b.put(bytes);
			b.put((byte) 0);
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Only the 4-byte id is stored under the sequence, not the name.
		final byte[] buff = new byte[4];
		final ByteBuffer buffer = ByteBuffer.wrap(buff);
		buffer.putInt(this.value);
		DataManager.getInstance().putBuffer(sequence, buffer);
	}

	private int value;
	private String text;
	
	@Override
	protected final int bodySize() {
		return 0;
	}

}
