package com.mirevo.date;

import com.mirevo.date.algorithm.Blowfish;
import com.mirevo.date.algorithm.XTea;
import com.mirevo.date.packet2.LoginPacket;
import com.mirevo.date.util.Md5Util;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A second client for tests where a job crosses users. It logs a seeded user in on the token link
 * (the app's LoginPacket) and the main link (0x01 as StatInfoPacket writes it) of the server that
 * ServerHarness started, then sends and receives main-link packets by hand with the app's XTea and
 * Blowfish. It does not touch DataManager, whose singleton belongs to the app under test.
 */
public final class Peer implements Closeable {
	public final int uin;
	private byte[] key;
	private int session;
	private static char seq = 1;
	private final Socket main;
	private final DataInputStream in;

	/** One main-link packet from the server: command, sequence and the (decrypted) body. */
	public static final class Packet {
		public int cmd, seq;
		public ByteBuffer body;
	}

	/** Logs the seeded user uin in (password 123456) online; throws IOException when refused. */
	public Peer(int uin) throws IOException {
		this.uin = uin;
		String hash = Md5Util.md5("123456");
		ByteBuffer request = ByteBuffer.allocate(1024);
		new LoginPacket(String.valueOf(uin), null, hash, true).serialize(request);
		byte[] reply;
		try (Socket token = new Socket("127.0.0.1", ServerHarness.port)) {
			token.getOutputStream().write(request.array(), 0, request.position());
			DataInputStream t = new DataInputStream(token.getInputStream());
			byte[] h = new byte[3];
			t.readFully(h);
			reply = Arrays.copyOf(h, (h[1] & 0xFF) << 8 | h[2] & 0xFF);
			t.readFully(reply, 3, reply.length - 3);
		}
		int off = ByteBuffer.wrap(reply).getChar(3);
		byte[] plain = new byte[1024];
		int n = new XTea().decrypt(Arrays.copyOfRange(reply, off, reply.length), reply.length - off, plain,
				Md5Util.md5(hash.getBytes()));
		if (n <= 0)
			throw new IOException("token refused for " + uin);
		ByteBuffer b = ByteBuffer.wrap(plain, 0, n);
		b.getChar();
		b.getInt();
		b.position(b.get() + b.position()); // nick
		b.position(b.get() + b.position());
		b.getInt();
		key = new byte[16];
		b.get(key);
		byte[] ticket = new byte[b.get()];
		b.get(ticket);

		main = new Socket("127.0.0.1", ServerHarness.port + 2);
		main.setSoTimeout((int) ServerHarness.TIMEOUT_MS);
		in = new DataInputStream(main.getInputStream());
		ByteBuffer info = ByteBuffer.allocate(128).putInt(uin).put((byte) 0).putInt(33554690).put((byte) 0).putInt(0)
				.put((byte) 3).putInt(15);
		str(str(info, "android").put((byte) 1), "Stat_Info");
		byte[] enc = new byte[256];
		int len = Blowfish.encode(info.array(), info.position(), enc, enc.length, key);
		ByteBuffer body = ByteBuffer.allocate(ticket.length + 3 + len).putChar((char) (ticket.length + 1)).put(ticket)
				.put((byte) 0).put(enc, 0, len);
		frame(1, body.array());
		Packet p = await(1);
		if (p.body.get(0) != 0)
			throw new IOException("main link refused " + uin + ": " + p.body.get(0));
	}

	/** The protocol's string: u16 length counting a NUL, UTF-8, NUL. */
	public static ByteBuffer str(ByteBuffer b, String s) {
		byte[] t = s.getBytes(StandardCharsets.UTF_8);
		return b.putChar((char) (t.length + 1)).put(t).put((byte) 0);
	}

	public static String str(ByteBuffer b) {
		byte[] t = new byte[b.getChar()];
		b.get(t);
		return new String(t, 0, Math.max(t.length - 1, 0), StandardCharsets.UTF_8);
	}

	private synchronized void frame(int cmd, byte[] body) throws IOException {
		ByteBuffer p = ByteBuffer.allocate(16 + body.length).putChar((char) (16 + body.length)).putChar((char) 0x9001)
				.putChar((char) cmd).putInt(uin).putInt(session).putChar(++seq).put(body);
		main.getOutputStream().write(p.array());
	}

	/** Sends cmd with the body Blowfish-encoded under the session key (nothing for an empty body). */
	public void send(int cmd, byte[] body) throws IOException {
		byte[] enc = new byte[body.length + 16];
		frame(cmd, Arrays.copyOf(enc, body.length == 0 ? 0 : Blowfish.encode(body, body.length, enc, enc.length, key)));
	}

	public Packet recv() throws IOException {
		byte[] h = new byte[12];
		in.readFully(h);
		ByteBuffer hb = ByteBuffer.wrap(h);
		Packet p = new Packet();
		byte[] body = new byte[hb.getChar() - 12];
		hb.getChar();
		p.cmd = hb.getChar();
		session = hb.getInt();
		p.seq = hb.getChar();
		in.readFully(body);
		byte[] out = body;
		if (p.cmd != 1 && body.length > 0)
			Blowfish.decode(body, body.length, out = new byte[body.length], body.length, key);
		p.body = ByteBuffer.wrap(out);
		return p;
	}

	/** The next packet with this command; others before it are dropped. */
	public Packet await(int cmd) throws IOException {
		Packet p;
		while ((p = recv()).cmd != cmd)
			;
		return p;
	}

	/** The session key in upper-case hex: the token the app's HTTP requests carry. */
	public String token() {
		StringBuilder t = new StringBuilder();
		for (byte b : key)
			t.append(String.format("%02X", b & 0xFF));
		return t.toString();
	}

	/** 0x02 logout, then the link is closed. */
	public void close() throws IOException {
		if (!main.isClosed())
			send(2, new byte[0]);
		main.close();
	}
}
