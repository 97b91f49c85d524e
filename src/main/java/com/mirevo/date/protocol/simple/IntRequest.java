/*
 * Request of type '!' whose body is a single int.
 */
package com.mirevo.date.protocol.simple;

import com.mirevo.date.DataManager;
import com.mirevo.date.packet.ExtendedMessage;

import java.nio.ByteBuffer;

public final class IntRequest extends ExtendedMessage {
	private int value;

	public IntRequest(int value) {
		this.value = value;
		type = '!';
	}

	@Override
	protected final void writeChecksum(ByteBuffer buf) {
	}

	@Override
	protected final void writeBody(ByteBuffer buf) {
		buf.putInt(value);
		// A separate 4-byte copy of the value is saved in DataManager, keyed by the message
		// sequence.
		ByteBuffer vb = ByteBuffer.wrap(new byte[4]);
		vb.putInt(value);
		DataManager.getInstance().putBuffer(sequence, vb);
	}

	@Override
	protected final int bodySize() {
		return 0;
	}
}
