/*
 * Request of type '#' whose body is an int value followed by a zero flag byte.
 */
package com.mirevo.date.protocol.simple;

import com.mirevo.date.DataManager;
import com.mirevo.date.packet.ExtendedMessage;

import java.nio.ByteBuffer;

public final class ByteFlagRequest extends ExtendedMessage {
	private int value;
	private byte flag;

	public ByteFlagRequest(int value) {
		this.value = value;
		flag = 0;
		type = '#';
	}

	@Override
	protected final void writeChecksum(ByteBuffer buf) {
	}

	@Override
	protected final void writeBody(ByteBuffer buf) {
		buf.putInt(value);
		buf.put(flag);
		// Only the value is saved in DataManager, keyed by the message sequence; the flag is not
		// included.
		ByteBuffer vb = ByteBuffer.wrap(new byte[4]);
		vb.putInt(value);
		DataManager.getInstance().putBuffer(sequence, vb);
	}

	@Override
	protected final int bodySize() {
		return 0;
	}
}
