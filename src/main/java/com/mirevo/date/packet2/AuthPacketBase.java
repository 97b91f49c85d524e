/*
 * Base for authentication messages. It keeps the user id and an MD5 hash of the raw password, and
 * writes an 11-byte header. When device data is given, it also writes an XTEA-encrypted block of
 * device id and device info, then patches lengths into the buffer. serialize runs writeHeader,
 * writeBody (filled by subclasses) and finish in that order. writeHeader must come first because
 * it sets dataLength, which headerSize reads.
 */
package com.mirevo.date.packet2;

import com.mirevo.date.algorithm.XTea;
import com.mirevo.date.packet.OutgoingMessage;
import com.mirevo.date.util.Md5Util;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public abstract class AuthPacketBase extends OutgoingMessage {
	protected String userId;
	protected String password;
	private String deviceId;
	private String rawPassword;
	private ByteBuffer deviceInfo;
	private int dataLength; // bytes
	private boolean hasExtra;

	@Override
	protected final int headerSize() {
		// Eleven fixed header bytes plus the length of the encrypted extra block, which stays 0
		// until writeHeader has run.
		return dataLength + 11;
	}

	public AuthPacketBase(final String upw, final String name,
			final String pw) {
		this.userId = upw;
		this.rawPassword = name;
		this.password = pw;

		// When a raw password is given, its MD5 string replaces the pw argument; otherwise pw is
		// kept as given.
		if (this.rawPassword != null) {
			this.password = Md5Util.md5String(this.rawPassword);
		}
	}

	public AuthPacketBase(final String upw, final String name,
			final String pw, String deviceId, ByteBuffer deviceInfo) {
		this.userId = upw;
		this.rawPassword = name;
		this.password = pw;

		if (this.rawPassword != null) {
			this.password = Md5Util.md5String(this.rawPassword);
		}

		this.hasExtra = true;
		this.deviceId = deviceId;
		this.deviceInfo = deviceInfo;
	}

	@Override
	protected final void writeLength(final ByteBuffer paramByteBuffer) {
	}

	@Override
	protected final void writeChecksum(final ByteBuffer paramByteBuffer) {
		// Writes the total length as a 2-byte value at offset 1, then moves the position to the
		// end of that many bytes.
		final int dataLength = getTotalLength();
		paramByteBuffer.position(1);
		paramByteBuffer.putChar((char) dataLength);
		paramByteBuffer.position(dataLength);
	}

	@Override
	protected final void writeHeader(ByteBuffer paramByteBuffer) {
		final int headerSize = 1 + 2 + 2 + 2 + 2 + 2;
		paramByteBuffer.put((byte) 0);
		paramByteBuffer.putChar((char) 0);
		paramByteBuffer.putChar((char) 0);
		paramByteBuffer.putChar(type);
		paramByteBuffer.putChar((char) 0);
		paramByteBuffer.putChar((char) 0x0404);
		if (this.hasExtra) {
			if (writeEncryptedExtra(paramByteBuffer) == false) {
				return;
			}
		} else {
			this.dataLength = 0;
		}

		// length field at offset 3
		paramByteBuffer.position(3);
		paramByteBuffer.putShort((short) (headerSize + this.dataLength));
		paramByteBuffer.position(headerSize + this.dataLength);
	}

	private boolean writeEncryptedExtra(ByteBuffer paramByteBuffer) {
		try {
			String deviceId = this.deviceId.toUpperCase();
			// The plaintext is one length byte, the upper-cased UTF-8 device id, a 2-byte length
			// and the device info. It must fit the 128-byte input: for example, a 16-byte id with
			// 60 bytes of info needs 1+16+2+60 = 79.
			byte[] deviceIdBytes = deviceId.getBytes("UTF-8");
			// not enough buffer
			if (1 + deviceIdBytes.length + (2 + this.deviceInfo.limit()) > 128) {
				return false;
			}

			byte[] inputBytes = new byte[128];
			ByteBuffer inputBuffer = ByteBuffer.wrap(inputBytes);
			inputBuffer.put((byte) deviceIdBytes.length);
			inputBuffer.put(deviceIdBytes);
			inputBuffer.putShort((short) this.deviceInfo.limit());
			inputBuffer.put(this.deviceInfo);

			byte[] encrypted = new byte[128];
			// dataLength becomes the cipher output size, and at most 128 bytes of that output are
			// copied after the header.
			this.dataLength = new XTea().encrypt(inputBuffer.array(),
					inputBuffer.position(), encrypted, encrypted.length,
					"XTEA_KEY_PLACEHOLDER".getBytes());
			paramByteBuffer.put(encrypted, 0,
					this.dataLength > 128 ? 128 : this.dataLength);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return true;
	}

	@Override
	protected void writeBody(final ByteBuffer paramByteBuffer) {
	}

	@Override
	public final void serialize(final ByteBuffer paramByteBuffer) {
		writeHeader(paramByteBuffer);
		writeBody(paramByteBuffer);
		finish(paramByteBuffer);
	}

	@Override
	protected int bodySize() {
		return 0;
	}
}
