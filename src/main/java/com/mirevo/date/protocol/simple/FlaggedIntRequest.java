/*
 * Request of type '\f' whose body is an int value followed by a flag byte set to 1.
 */
package com.mirevo.date.protocol.simple;

import com.mirevo.date.DataManager;
import com.mirevo.date.packet.ExtendedMessage;

import java.nio.ByteBuffer;

public final class FlaggedIntRequest extends ExtendedMessage {
	private int value;
	private byte flag;

	public FlaggedIntRequest(int value) {
		this.value = value;
		flag = 1;
		type = '\f';
	}

	@Override
	protected final void writeChecksum(ByteBuffer buf) {
	}

	@Override
	protected final void writeBody(ByteBuffer buf) {
		buf.putInt(value);
		buf.put(flag);
		// Holds exactly the five body bytes, value then flag, and is saved in DataManager under
		// the message sequence.
		ByteBuffer vb = ByteBuffer.wrap(new byte[5]);
		vb.putInt(value);
		vb.put(flag);
		DataManager.getInstance().putBuffer(sequence, vb);
	}

	@Override
	protected final int bodySize() {
		return 0;
	}
}
