/*
 * Request of type '"' whose body is an int value, a flag of 1 and a payload marker. With the
 * three-argument constructor the marker is 1, and the body adds the payload and the name. Each is
 * NUL-terminated and prefixed by a short length that counts the NUL. In both cases DataManager
 * keeps the value and the flag under the sequence.
 */
package com.mirevo.date.protocol.simple;

import com.mirevo.date.DataManager;
import com.mirevo.date.packet.ExtendedMessage;

import java.nio.ByteBuffer;

public final class StringRequest extends ExtendedMessage {
	private int value;
	private byte flag;
	private byte hasPayload;
	private String name;
	private ByteBuffer payload;

	public StringRequest(int value) {
		this.value = value;
		flag = 1;
		hasPayload = 0;
		type = '"';
	}

	public StringRequest(int value, String str, ByteBuffer buf) {
		this.value = value;
		flag = 1;
		hasPayload = 1;
		name = str;
		payload = buf;
		type = '"';
	}

	@Override
	protected final void writeChecksum(ByteBuffer buf) {
	}

	@Override
	protected final void writeBody(ByteBuffer buf) {
		buf.putInt(value);
		buf.put(flag);
		buf.put(hasPayload);
		if (hasPayload == 1) {
			// The prefix uses limit, but put copies from payload's position to its limit and
			// leaves the position there. So payload must start at 0, and a limit of 10 gives a
			// prefix of 11.
			buf.putShort((short) (payload.limit() + 1));
			buf.put(payload);
			buf.put((byte) 0);
			buf.putShort((short) (name.getBytes().length + 1));
			buf.put(name.getBytes());
			buf.put((byte) 0);
		}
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
