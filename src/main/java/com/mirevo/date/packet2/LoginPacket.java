/*
 * Login message of type 16 built on AuthPacketBase. Its body is a plaintext record of user id,
 * client flag, client name and an encrypted password proof, and the whole record is XTEA-encrypted
 * before being written.
 */
package com.mirevo.date.packet2;

import com.mirevo.date.algorithm.XTea;
import com.mirevo.date.util.Md5Util;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public final class LoginPacket extends AuthPacketBase {
	public LoginPacket(final String userId, final String rawPassword,
			final String password, String deviceId, ByteBuffer deviceInfo) {
		super(userId, rawPassword, password, deviceId, deviceInfo);
		this.clientFlag = true;
		this.type = '\u0010';
	}

	public LoginPacket(final String userId, final String rawPassword,
			final String password, final boolean clientFlag) {
		super(userId, rawPassword, password);
		this.clientFlag = clientFlag;
		this.type = '\u0010';
	}

	@Override
	protected final void writeBody(final ByteBuffer b) {
		b.position();
		// The plaintext must fit in 100 bytes; the user id's length byte counts its trailing zero.
		final byte[] inputBytes = new byte[100];
		ByteBuffer buffer = ByteBuffer.wrap(inputBytes);
		try {
			final byte[] userIdBytes = userId.getBytes("UTF-8");
			buffer.put((byte) (userIdBytes.length + 1));
			buffer.put(userIdBytes);
			buffer.put((byte) 0);
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}

		buffer.put((byte) (this.clientFlag ? 0x31 : 0x30)); // '1' or '0'
		buffer.put((byte) 0);

		buffer.put((byte) ("IM_CLIENT".length()));
		buffer.put("IM_CLIENT".getBytes());

		// Length 6 precedes the proof, which is the six bytes of "ExAuth" encrypted with the MD5
		// of the stored password string as key.
		buffer.putChar((char) 6);
		final byte[] md51 = Md5Util.md5Bytes(this.password.getBytes());

		final XTea algorithm = new XTea();
		final byte[] md52 = new byte[256];
		final int s = algorithm.encrypt("ExAuth".getBytes(), 6, md52,
				md52.length, md51);
		buffer.put(md52, 0, s);

		final int size = algorithm.encrypt(buffer.array(), buffer.position(),
				md52, md52.length, "XTEA_KEY_PLACEHOLDER".getBytes());
		// bodySize reports this encrypted size, so it is 0 until writeBody has run.
		this.resultLength = size;
		b.put(md52, 0, size);
	}

	private boolean		 clientFlag;
	private int	         resultLength	= 0;

	@Override
	protected final int bodySize() {
		return resultLength;
	}
}
