/*
 * Describes a packet that takes up no bytes: header and body sizes are zero, body parsing reads
 * nothing, and reading the header only sets type to (char) -1, which is 0xFFFF.
 */
package com.mirevo.date.message;

import com.mirevo.date.packet.ShortMessage;

import java.nio.ByteBuffer;

public final class EmptyPacket extends ShortMessage {

	public EmptyPacket() {
		super(null);
	}

	@Override
	protected final void parseBody(ByteBuffer in) {
	}

	@Override
	protected final int bodySize() {
		return 0;
	}

	@Override
	protected final void readHeader(ByteBuffer in) {
		type = (char) -1;
	}
	
	@Override
	protected final int headerSize() {
		return 0;
	}
}
