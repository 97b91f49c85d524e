package com.mirevo.date.packet2;

import com.mirevo.date.packet.ExtendedMessage;

import java.nio.ByteBuffer;

public final class HeartbeatPacket extends ExtendedMessage {
	public HeartbeatPacket() {
		this.type = '\u0002';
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
