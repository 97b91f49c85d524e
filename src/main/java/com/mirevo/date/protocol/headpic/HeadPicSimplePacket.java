/*
 * Head-picture packet with command 0x5001 whose body is only the header checksum; the
 * constructor's command argument becomes the header status.
 */
package com.mirevo.date.protocol.headpic;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class HeadPicSimplePacket extends HeadPicPacket {
	public HeadPicSimplePacket(int sequence, short command, ArrayList items) {
		super(sequence, command, items, (short) 0x5001);
	}

	@Override
	protected final void writeBody(ByteBuffer buf) {
		buf.putInt(header.checksum);
	}
}
