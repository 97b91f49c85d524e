package com.mirevo.date.packet2;

import com.mirevo.date.DataManager;
import com.mirevo.date.packet.ExtendedMessage;

import java.nio.ByteBuffer;

public final class ByteFlagPacket extends ExtendedMessage {
	public ByteFlagPacket(final byte type) {
		this.flag = type;
		this.type = '\u0004';
	}

	@Override
	protected final void writeChecksum(final ByteBuffer b) {
	}

	@Override
	protected final void writeBody(final ByteBuffer b) {
		b.put(this.flag);

		final byte[] buff = new byte[1];
		final ByteBuffer buffer = ByteBuffer.wrap(buff);
		buffer.put(this.flag);
		DataManager.getInstance().putBuffer(sequence, buffer);
	}

	private byte flag;
	
	@Override
	protected final int bodySize() {
		return 0;
	}

}
