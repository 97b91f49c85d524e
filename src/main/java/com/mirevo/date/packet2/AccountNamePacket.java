/*
 * Builds an outgoing message of type 9 whose body is a marker byte of 2, then the current user's
 * name from DataManager as a length-prefixed, zero-terminated string.
 */
package com.mirevo.date.packet2;

import com.mirevo.date.DataManager;
import com.mirevo.date.packet.ExtendedMessage;

import java.nio.ByteBuffer;

public final class AccountNamePacket extends ExtendedMessage {

	public AccountNamePacket() {
		this.type = '\t';
	}

	@Override
	protected final void writeChecksum(final ByteBuffer paramByteBuffer) {
	}

	@Override
	protected final void writeBody(final ByteBuffer paramByteBuffer) {
		paramByteBuffer.put((byte) 2);
		// The 2-byte length counts the name's bytes in the default charset plus one for the
		// trailing zero, so a 5-byte name gives 6.
		paramByteBuffer.putChar((char) (DataManager.getInstance().getUser().getName()
				.getBytes().length + 1));
		paramByteBuffer.put(DataManager.getInstance().getUser().getName().getBytes());
		paramByteBuffer.put((byte) 0);
	}

	@Override
	protected final int bodySize() {
		return 0;
	}
}
