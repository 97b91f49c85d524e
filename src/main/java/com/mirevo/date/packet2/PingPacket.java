package com.mirevo.date.packet2;

import com.mirevo.date.packet.ExtendedMessage;

import java.nio.ByteBuffer;

public final class PingPacket extends ExtendedMessage {
	public PingPacket() {
		this.type = '\u0003';
	}
	
	@Override
	protected final void writeChecksum(ByteBuffer paramByteBuffer) {
	}

	@Override
	protected final void writeBody(ByteBuffer paramByteBuffer) {
	}
	
	@Override
	protected final int bodySize() {
		return 0;
	}
}
