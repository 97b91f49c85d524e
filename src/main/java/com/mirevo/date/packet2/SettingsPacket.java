/*
 * Builds a message of type 8 whose whole body is one 2-byte value, which the constructor fixes at
 * 50.
 */
package com.mirevo.date.packet2;

import com.mirevo.date.packet.ExtendedMessage;

import java.nio.ByteBuffer;

public final class SettingsPacket extends ExtendedMessage {
	private short value;

	public SettingsPacket() {
		super();
		this.value = 50;
		type = '\b';
	}

	@Override
	protected final void writeChecksum(ByteBuffer paramByteBuffer) {
	}

	@Override
	protected final void writeBody(ByteBuffer paramByteBuffer) {
		paramByteBuffer.putShort(value);
	}

	@Override
	protected final int bodySize() {
		return 0;
	}
}
