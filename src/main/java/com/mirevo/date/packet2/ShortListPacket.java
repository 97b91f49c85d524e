package com.mirevo.date.packet2;

import com.mirevo.date.packet.ExtendedMessage;

import java.nio.ByteBuffer;

public final class ShortListPacket extends ExtendedMessage {
	public ShortListPacket() {
		this.type = '\u0006';
	}
	
	@Override
	protected final void writeChecksum(final ByteBuffer b) {
	}

	@Override
	protected final void writeBody(final ByteBuffer b) {
		b.putShort((short) 5);
		for (int i = 0; i < 5; ++i) {
			b.putShort((short) (baseValue + i));
		}
	}

	public final void setBaseValue(final int v) {
		this.baseValue = v;
	}

	private int baseValue = 0;
	
	@Override
	protected final int bodySize() {
		return 0;
	}
}
