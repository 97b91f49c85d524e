/*
 * Builds an outgoing message of type 9 that lists ListRecord entries. The body is a zero byte and
 * a 2-byte count, then for each entry its id, its text as a length-prefixed, zero-terminated
 * string in the default charset, and its kind.
 */
package com.mirevo.date.packet2;

import com.mirevo.date.beans.ListRecord;
import com.mirevo.date.packet.ExtendedMessage;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class FriendListPacket extends ExtendedMessage {

	public FriendListPacket(final ArrayList a) {
		this.type = '\t';
		this.entries = a;
	}

	@Override
	protected final void writeChecksum(final ByteBuffer b) {
	}

	@Override
	protected final void writeBody(final ByteBuffer b) {
		b.put((byte) 0);
		b.putShort((short) this.entries.size());
		for (ListRecord r : (ArrayList<ListRecord>) this.entries) {
			b.putInt(r.id);
			b.putShort((short) (r.text.getBytes().length + 1));
			b.put(r.text.getBytes());
			b.put((byte) 0);
			b.putInt(r.kind);
		}
	}

	private ArrayList entries = null;
	
	@Override
	protected final int bodySize() {
		return 0;
	}

}
