package com.mirevo.date.packet2;

import com.mirevo.date.DataManager;
import com.mirevo.date.algorithm.Blowfish;
import com.mirevo.date.callback.BuildInfo;
import com.mirevo.date.packet.ExtendedMessage;

import java.nio.ByteBuffer;

public final class StatInfoPacket extends ExtendedMessage {
	public StatInfoPacket(final byte channel, final int timeStamp) {
		type = '\u0001';
		timestamp = timeStamp;
		this.channel = channel;
		this.reserved3 = 0;
	}

	@Override
	protected final void writeBody(final ByteBuffer b) {
		b.putChar((char) (DataManager.getInstance().getUser().getToken().length + 1));
		b.put(DataManager.getInstance().getUser().getToken());
		b.put((byte) 0);

		final byte[] inputBytes = new byte[256];
		ByteBuffer buffer = ByteBuffer.wrap(inputBytes);

		buffer.putInt(DataManager.getInstance().getUser().getUin());
		buffer.put(this.channel);
		buffer.putInt(33554690);
		buffer.put((byte) 0);

		buffer.putInt(flags);
		buffer.put((byte) 3);
		buffer.putInt(BuildInfo.sdkVersion);
		buffer.putChar((char) (platform.length() + 1));
		buffer.put(platform.getBytes());
		buffer.put((byte) 0);

		buffer.put((byte) 1);
		buffer.putShort((short) ("Stat_Info".length() + 1));
		buffer.put("Stat_Info".getBytes());
		buffer.put((byte) 0);

		outputBuffer = new byte[8 * 1024];
		int dataSize = Blowfish.encode(buffer.array(), buffer.position(),
				outputBuffer, outputBuffer.length, DataManager.getInstance()
						.getUser().getCache());
		b.put(outputBuffer, 0, dataSize);

		buffer = ByteBuffer.wrap(new byte[5]);
		buffer.putInt(DataManager.getInstance().getUser().getUin());
		buffer.put(this.channel);
		DataManager.getInstance().putBuffer(sequence, buffer);
	}

	@Override
	protected final void writeChecksum(final ByteBuffer b) {
	}

	private int reserved3;

	private byte	  channel;

	@Override
	public final void serialize(final ByteBuffer paramByteBuffer) {
		writeHeader(paramByteBuffer);
		writeBody(paramByteBuffer);
		finish(paramByteBuffer);
	}

	private byte flags;

	@Override
	protected final int bodySize() {
		return 0;
	}
}
