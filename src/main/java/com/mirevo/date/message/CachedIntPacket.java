/*
 * Builds a packet whose flag is the next byte of the incoming body, while value is the int at
 * index 0 of the buffer DataManager hands back for this packet's sequence.
 */
package com.mirevo.date.message;

import com.mirevo.date.DataManager;
import com.mirevo.date.packet.ShortMessage;

import java.nio.ByteBuffer;

public final class CachedIntPacket extends ShortMessage {

	public byte flag;
	public int value;

	public CachedIntPacket(ByteBuffer in) {
		super(in);
	}

	@Override
	protected final void parseBody(ByteBuffer in) {
		ByteBuffer data=DataManager.getInstance().takeBuffer(sequence);
		value=data.getInt(0);
		flag=in.get();
	}
}
