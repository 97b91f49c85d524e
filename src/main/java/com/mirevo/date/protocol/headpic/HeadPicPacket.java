/*
 * Base class for head-picture packets. serialize writes a plain header and then writes the body
 * into bodyBuffer. It encrypts the body with XTea, using the current user's cached key, and
 * appends the ciphertext. Finally it calls finish. writeLength stores the packet length right
 * after the leading zero byte.
 */
package com.mirevo.date.protocol.headpic;

import com.mirevo.date.DataManager;
import com.mirevo.date.algorithm.XTea;
import com.mirevo.date.beans.HeadPicProtocol;
import com.mirevo.date.beans.HeadPicProtocol$HeadPicProtocol_Header;
import com.mirevo.date.packet.ExtendedMessage;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class HeadPicPacket extends ExtendedMessage {
	public HeadPicProtocol$HeadPicProtocol_Header header;

	public HeadPicPacket(int seq, short status, ArrayList items, short cmd) {
		if (header == null)
			header = new HeadPicProtocol$HeadPicProtocol_Header(new HeadPicProtocol(), seq,
					status, items, cmd);
	}

	@Override
	protected final void writeChecksum(ByteBuffer buf) {
	}

	@Override
	protected final void writeHeader(ByteBuffer buf) {
		if (header != null) {
			// Recomputed on every serialize: checksum takes the sequence, and flags is command +
			// 24, so 0x5006 gives 0x501E.
			header.checksum = getSequence();

			header.flags = (short) (header.command + 24);
			buf.put((byte) 0);
			// flags is written twice: widened to an int here and as a short further down.
			buf.putInt(header.flags);
			buf.putInt(header.sequence);
			buf.putShort(header.version);
			buf.putShort(header.command);
			// For a positive command, each element of items is written as one byte.
			if (header.command > 0) {
				Iterator iter = header.items.iterator();
				while (iter.hasNext())
					buf.put(((Byte) iter.next()).byteValue());
			}

			buf.putShort(header.flags);
			buf.putShort(header.status);
			buf.putShort(header.hasData);
			buf.putShort(header.reserved);
			buf.putInt(header.length);
		}
	}

	@Override
	public final void serialize(ByteBuffer buf) {
		writeHeader(buf);
		bodyBuffer.clear();
		writeBody(bodyBuffer);

		// The body is XTEA-encrypted with the current user's key.
		outputBuffer = new byte[8192];
		XTea tea = new XTea();
		// encrypt takes the body bytes up to position and returns the ciphertext length; exactly
		// that many bytes are appended.
		int ret = tea.encrypt(bodyBuffer.array(), bodyBuffer.position(),
				outputBuffer, 8192, DataManager.getInstance().getUser().getCache());
		buf.put(outputBuffer, 0, ret);

		finish(buf);
	}

	@Override
	protected final void writeLength(ByteBuffer buf) {
		int n = buf.position();
		// Absolute put at offset 1 that leaves position unchanged. The leading zero byte is
		// excluded, so 120 bytes written give 119.
		buf.putInt(1, n - 1);
	}

	@Override
	protected final int bodySize() {
		return 0;
	}
}
