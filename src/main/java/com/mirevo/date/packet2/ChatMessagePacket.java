package com.mirevo.date.packet2;

import com.mirevo.date.beans.Session;
import com.mirevo.date.packet.ExtendedMessage;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public final class ChatMessagePacket extends ExtendedMessage {
	public ChatMessagePacket(Session senderInfo) {
		msgType = senderInfo.version;
		chatId = senderInfo.index;

		info = senderInfo;
		type = '\u0005';
	}

	public ChatMessagePacket(int id, byte msgType, ByteBuffer payload) {
		this.chatId = id;
		this.msgType = msgType;
		this.flags = 0;
		this.payload = payload;
		type = '\u0005';
	}

	public ChatMessagePacket(int id, String text) {
		this.chatId = id;
		this.msgType = 99;
		this.flags = 0;
		this.text = text;
		type = '\u0005';
	}

	public ChatMessagePacket(int id, final ArrayList keys, final ArrayList values) {
		this.chatId = id;
		this.msgType = 96;
		this.flags = 0;
		this.keys = keys;
		this.values = values;
		type = '\u0005';
	}

	private static boolean exceedsLimit(final Session senderInfo) {
		if (senderInfo == null) {
			return false;
		}

		short version = 0;
		String settingsString = "";
		short idLength = 0;
		try {
			final byte[] temp = senderInfo.token.getBytes("UTF-8");
			idLength = 2;
			idLength = (short) (idLength + temp.length);

			idLength = (short) (idLength + 1);
			version = (short) (version + idLength);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// fixed-size fields
		version = (short) (version + 17);

		if (senderInfo.settings != null) {
			settingsString = senderInfo.settings.fontName;
		} else {
			settingsString = "宋体";
		}

		idLength = 0;
		try {
			final byte[] settingsBytes = settingsString.getBytes("UTF-8");
			idLength = 2;
			idLength = (short) (idLength + settingsBytes.length);

			idLength = (short) (idLength + 1);
			version = (short) (version + idLength);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		version = (short) (version + 6);

		return version > 700;
	}

	@Override
	protected final void writeChecksum(final ByteBuffer paramByteBuffer) {
	}

	@Override
	protected final void writeBody(final ByteBuffer paramByteBuffer) {
		paramByteBuffer.put(msgType);
		paramByteBuffer.putInt(chatId);
		if ((msgType == 0) || (msgType == 2)) {
			if (!ChatMessagePacket.exceedsLimit(info)) {
				paramByteBuffer.putShort((short) 10);
				paramByteBuffer.putInt(info.id);
				paramByteBuffer.putShort(flags);
				paramByteBuffer.putInt(sequence2++);

				short i = 0;
				try {
					final byte[] accountBytes = info.token.getBytes("UTF-8");
					paramByteBuffer.putShort((short) (accountBytes.length + 1));
					paramByteBuffer.put(accountBytes);
					paramByteBuffer.put((byte) 0);

					i = (short) (2 + accountBytes.length + 1);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

				final String fontName = info.settings == null ? "宋体"
						: info.settings.fontName;
				byte fontStyle = 0;
				byte fontSize = 90;
				int fontColor = 0;
				if (info.settings != null) {
					fontStyle = info.settings.flags;
					fontSize = info.settings.alpha;
					fontColor = info.settings.fontSize;
				}

				try {
					final byte[] fontNameBytes = fontName
							.getBytes("UTF-8");
					paramByteBuffer
							.putShort((short) (fontNameBytes.length + 1));
					paramByteBuffer.put(fontNameBytes);
					paramByteBuffer.put((byte) 0);

					i = (short) (i + 3 + fontNameBytes.length);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				paramByteBuffer.putInt(fontColor);
				paramByteBuffer.put(fontStyle);
				paramByteBuffer.put(fontSize);
				i = (short) (i + 4 + 1 + 1);

				if ((info.id & 0x4) != 0) {
					paramByteBuffer.putInt(info.retryCount);
					i = (short) (i + 4);
				}

				paramByteBuffer.put((byte) 0);

				final short paramByteBuffSize = (short) (i + 1);

				final short lastPosition = paramByteBuffer.getShort(5);
				paramByteBuffer.putShort(5, (short) (lastPosition + paramByteBuffSize));
			}
		} else if (msgType == 96) {
			paramByteBuffer.putShort((short) 10);
			paramByteBuffer.putInt(0);
			paramByteBuffer.putShort(flags);
			paramByteBuffer.putInt(sequence2++);
			if ((keys != null) && (values != null)) {
				paramByteBuffer.put((byte) values.size());
				short n2 = 11;
				if ((keys.size() == 0) && (values.size() == 1)) {
					try {
						final byte[] keyBytes = "".getBytes("UTF-8");
						paramByteBuffer.putShort((short) (keyBytes.length + 1));
						paramByteBuffer.put(keyBytes);
						paramByteBuffer.put((byte) 0);

						n2 = (short) (n2 + (2 + keyBytes.length + 1));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					final String value = (String) values.get(0);
					try {
						final byte[] valueBytes = value.getBytes("UTF-8");
						paramByteBuffer
								.putShort((short) (valueBytes.length + 1));
						paramByteBuffer.put(valueBytes);
						paramByteBuffer.put((byte) 0);

						n2 = (short) (n2 + (2 + valueBytes.length + 1));
					} catch (UnsupportedEncodingException e2) {
						e2.printStackTrace();
					}
				} else if (keys.size() == values.size()) {
					int j = 0;
					final Iterator keyIterator = keys.iterator();
					while (keyIterator.hasNext()) {
						final String key = (String) keyIterator.next();
						try {
							final byte[] keyBytes = key.getBytes("UTF-8");
							paramByteBuffer
									.putShort((short) (keyBytes.length + 1));
							paramByteBuffer.put(keyBytes);
							paramByteBuffer.put((byte) 0);

							n2 = (short) (n2 + (2 + keyBytes.length + 1));
						} catch (UnsupportedEncodingException e3) {
							e3.printStackTrace();
						}

						final String value = (String) values.get(j++);
						try {
							final byte[] valueBytes = value.getBytes("UTF-8");
							paramByteBuffer
									.putShort((short) (valueBytes.length + 1));
							paramByteBuffer.put(valueBytes);
							paramByteBuffer.put((byte) 0);

							n2 = (short) (n2 + (2 + valueBytes.length + 1));
						} catch (UnsupportedEncodingException e4) {
							e4.printStackTrace();
						}
					}
				}
				paramByteBuffer.put((byte) 0);

				paramByteBuffer.putShort(5, (short) (n2 + 1));
			}
		} else if (msgType == 99) {
			paramByteBuffer.putShort((short) 10);
			paramByteBuffer.putInt(0);
			paramByteBuffer.putShort(flags);
			paramByteBuffer.putInt(sequence2++);
			short n3 = 10;
			try {
				final byte[] textBytes = text.getBytes("UTF-8");
				paramByteBuffer.putShort((short) (textBytes.length + 1));
				paramByteBuffer.put(textBytes);
				paramByteBuffer.put((byte) 0);

				n3 = (short) (n3 + (2 + textBytes.length + 1));
			} catch (UnsupportedEncodingException e5) {
				e5.printStackTrace();
			}
			paramByteBuffer.put((byte) 0);
			paramByteBuffer.putShort(5, (short) (n3 + 1));
		} else if ((msgType == 97) || (msgType == 98) || (msgType == 116)
				|| (msgType == 117) || (msgType == 103) || (msgType == 124)) {
			int n4;
			if (payload != null) {
				n4 = (short) (payload.limit() + 1);
			} else {
				n4 = (short) 1;
			}
			short n5 = (short) (n4 + 10);
			paramByteBuffer.putShort(n5);
			paramByteBuffer.putInt(0);
			paramByteBuffer.putShort(flags);
			paramByteBuffer.putInt(sequence2++);
			if ((payload != null) && (payload.limit() > 0)) {
				paramByteBuffer.putShort((short) n4);
				paramByteBuffer.put(payload);
				paramByteBuffer.put((byte) 0);
				paramByteBuffer.putShort(5, (short) (n5 + 2 + 1));
			}
			paramByteBuffer.put((byte) 0);
		}
	}

	private String		     text;
	private ArrayList		     keys;
	private ArrayList		     values;
	private byte		     msgType;
	private int		     chatId;
	private short		     flags;
	private ByteBuffer		     payload;
	private Session info;
	private static int		     sequence2;

	@Override
	protected final int bodySize() {
		return 0;
	}
}
