package com.mirevo.date.packet2;

import com.mirevo.date.packet.ExtendedMessage;

import java.nio.ByteBuffer;

public final class ByteSequencePacket extends ExtendedMessage {
	public ByteSequencePacket() {
		this.type = '\u0007';
	}

	@Override
	protected final void writeChecksum(final ByteBuffer b) {
	}

	@Override
	protected final void writeBody(final ByteBuffer b) {
		b.put((byte) 5);
		for (int i = 0; i < 5; ++i) {
			b.put((byte) (offset + i));
		}
	}

	public final void setOffset(final int i) {
		this.offset = i;
	}

	private int offset = 0;
	
	@Override
	protected final int bodySize() {
		return 0;
	}

}
