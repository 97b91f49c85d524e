package com.mirevo.date.stubserver;

import com.mirevo.date.algorithm.Blowfish;
import com.mirevo.date.algorithm.XTea;
import com.mirevo.date.util.Md5Util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement server, written for this project, for the servers the app's links talk to. It runs as
 * a plain Java program (no Android classes): java -cp target/classes
 * -Djava.library.path=target/native com.mirevo.date.stubserver.Main PORT [stubs/accounts.txt].
 * It listens on 127.0.0.1, ports PORT..PORT+3 (meant for token, auxiliary token, main and head
 * picture; the head-picture link is not served yet) and tells a link by its first bytes, so any
 * port serves any link. The ports must differ per link because the app's ConnectionManager shares
 * one connection per address. Answers are computed from the loaded accounts and the link state.
 */
public final class Main {
	static final int PORTS = 4;
	static final int PAGE = 10;
	static final byte[] TOKEN_REQUEST_KEY = "XTEA_KEY_PLACEHOLDER".getBytes(); // AuthPacketBase, LoginPacket
	static final byte[] TOKEN_ERROR_KEY = "PLACEHOLDER_KEY!".getBytes(); // TokenResponseHandler
	static final SecureRandom random = new SecureRandom();
	static final Map<String, Ticket> tickets = new HashMap<String, Ticket>();

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		Account.load(args.length > 1 ? args[1] : "stubs/accounts.txt");
		for (int i = 0; i < PORTS; i++) {
			final ServerSocket server = new ServerSocket(port + i, 50, InetAddress.getByName("127.0.0.1"));
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						try {
							new Thread(new Link(server.accept())).start();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
		Http.start(port + PORTS);
		System.out.println("stub server: " + Account.all.size() + " accounts, 127.0.0.1:" + port + ".." + (port + PORTS - 1) + ", HTTP on " + (port + PORTS));
	}

	static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	/** A token handed out by the token link: the main link's 0x01 presents it with this key. */
	static final class Ticket {
		final int uin;
		final byte[] key;

		Ticket(int uin, byte[] key) {
			this.uin = uin;
			this.key = key;
		}
	}

	/** Big-endian writer; str() is the protocol's string: u16 length counting a NUL, UTF-8, NUL. */
	static final class Out extends DataOutputStream {
		Out() {
			super(new ByteArrayOutputStream());
		}

		Out str(String s) throws IOException {
			byte[] b = s.getBytes(StandardCharsets.UTF_8);
			writeShort(b.length + 1);
			write(b);
			writeByte(0);
			return this;
		}

		byte[] bytes() {
			return ((ByteArrayOutputStream) out).toByteArray();
		}
	}

	static String str(ByteBuffer b) {
		int n = b.getShort() & 0xFFFF;
		byte[] s = new byte[n];
		b.get(s);
		return new String(s, 0, Math.max(n - 1, 0), StandardCharsets.UTF_8);
	}

	/** One accepted connection; the first packet says which link it is. */
	static final class Link implements Runnable {
		final Socket socket;
		DataInputStream in;
		OutputStream out;
		Account me;
		byte[] key;
		int sessionId;
		int pushSeq;

		Link(Socket socket) {
			this.socket = socket;
		}

		public void run() {
			try {
				in = new DataInputStream(socket.getInputStream());
				out = socket.getOutputStream();
				byte[] h = new byte[16];
				in.readFully(h, 0, 11);
				if (h[2] == (byte) 0x90 && h[3] == 1) {
					in.readFully(h, 11, 5);
					mainLink(h);
				} else if (h[0] == 0 && h[9] == 4 && h[10] == 4) {
					tokenLink(h);
				} else {
					System.out.println("unsupported link, first bytes " + Arrays.toString(Arrays.copyOf(h, 11)));
				}
			} catch (IOException e) {
			} finally {
				synchronized (Account.all) {
					if (me != null && me.link == this) {
						me.link = null;
						System.out.println(me.uin + " offline");
						pushStatus(me);
					}
				}
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		}

		/** Token link: u8 0|u16 total|u16 header length|u16 0x10|u16 0|u16 0x0404|[extra]|XTEA body. */
		void tokenLink(byte[] h) throws IOException {
			while (true) {
				int total = (h[1] & 0xFF) << 8 | h[2] & 0xFF, hdr = (h[3] & 0xFF) << 8 | h[4] & 0xFF;
				byte[] p = Arrays.copyOf(h, total);
				in.readFully(p, 11, total - 11);
				byte[] reply = token(Arrays.copyOfRange(p, hdr, total));
				out.write(reply);
				out.flush();
				if (in.read(h, 0, 1) < 0)
					return;
				in.readFully(h, 1, 10);
			}
		}

		/** Body (after XTEA): u8 n, account, NUL, u8 '1'/'0', u8 0, u8 n "IM_CLIENT", u16 6, XTEA(MD5(md5(pw)), "ExAuth"). */
		byte[] token(byte[] body) throws IOException {
			XTea xtea = new XTea();
			byte[] plain = new byte[1024];
			int n = xtea.decrypt(body, body.length, plain, TOKEN_REQUEST_KEY);
			if (n <= 0)
				throw new IOException("token request does not decrypt");
			ByteBuffer b = ByteBuffer.wrap(plain, 0, n);
			int nameLen = b.get() & 0xFF;
			String name = new String(plain, 1, nameLen - 1, StandardCharsets.UTF_8);
			b.position(1 + nameLen);
			char flag = (char) b.get();
			b.get();
			int clientLen = b.get();
			b.position(b.position() + clientLen);
			b.getShort();
			byte[] proof = new byte[b.remaining()];
			b.get(proof);
			Out o = new Out();
			int code;
			byte[] replyKey;
			synchronized (Account.all) {
				Account a = Account.byName(name);
				byte[] check = new byte[1024];
				int c = a == null ? 0 : xtea.decrypt(proof, proof.length, check,
						Md5Util.md5Bytes(Md5Util.md5String(a.pw).getBytes()));
				if (a == null || c != 6 || !new String(check, 0, 6).equals("ExAuth")) {
					code = a == null ? 8 : 9;
					replyKey = TOKEN_ERROR_KEY;
					o.writeShort(code);
					byte[] nb = name.getBytes(StandardCharsets.UTF_8);
					o.writeByte(nb.length);
					o.write(nb);
					byte[] text = (a == null ? "帐号不存在" : "密码错误").getBytes(StandardCharsets.UTF_8);
					o.writeShort(text.length);
					o.write(text);
					o.writeShort(0);
				} else {
					code = 0;
					replyKey = Md5Util.md5(Md5Util.md5String(a.pw).getBytes());
					byte[] key = new byte[16];
					random.nextBytes(key);
					byte[] tb = new byte[16];
					random.nextBytes(tb);
					String token = String.format("%032x", new java.math.BigInteger(1, tb));
					tickets.put(token, new Ticket(a.uin, key));
					byte[] nick = a.nick.getBytes(StandardCharsets.UTF_8);
					o.writeShort(0);
					o.writeInt(now());
					o.writeByte(nick.length + 1);
					o.write(nick);
					o.writeByte(0);
					o.writeByte(0);
					o.writeInt(a.uin);
					o.write(key);
					o.writeByte(token.length());
					o.write(token.getBytes(StandardCharsets.US_ASCII));
				}
			}
			System.out.println("token " + name + " flag " + flag + " -> " + code);
			byte[] data = o.bytes(), enc = new byte[data.length + 16];
			int len = xtea.encrypt(data, data.length, enc, enc.length, replyKey);
			Out r = new Out();
			r.writeByte(0);
			r.writeShort(7 + len);
			r.writeShort(7);
			r.writeShort(code);
			r.write(enc, 0, len);
			return r.bytes();
		}

		/** Main link: u16 len|u16 0x9001|u16 cmd|i32 uin|i32 session|u16 seq, then the body. */
		void mainLink(byte[] h) throws IOException {
			while (true) {
				ByteBuffer hb = ByteBuffer.wrap(h);
				int len = hb.getShort() & 0xFFFF;
				hb.getShort();
				int cmd = hb.getShort() & 0xFFFF, uin = hb.getInt();
				hb.getInt();
				int seq = hb.getShort() & 0xFFFF;
				byte[] body = new byte[len - 16];
				in.readFully(body);
				synchronized (Account.all) {
					if (!packet(cmd, uin, seq, body))
						return;
				}
				if (in.read(h, 0, 1) < 0)
					return;
				in.readFully(h, 1, 15);
			}
		}

		boolean packet(int cmd, int uin, int seq, byte[] body) throws IOException {
			System.out.println("main " + uin + " cmd 0x" + Integer.toHexString(cmd) + " seq " + seq);
			if (cmd == 1)
				return login(uin, seq, body);
			if (me == null)
				return false;
			byte[] plain = new byte[body.length];
			if (body.length > 0)
				Blowfish.decode(body, body.length, plain, body.length, key);
			ByteBuffer b = ByteBuffer.wrap(plain);
			Out o = new Out();
			switch (cmd) {
			case 0x02:
				return false;
			case 0x03:
			case 0x08:
				send(cmd == 3 ? 3 : 0x1009, seq, o.bytes());
				break;
			case 0x04:
				me.status = b.get();
				o.writeByte(me.status);
				send(4, seq, o.bytes());
				pushStatus(me);
				break;
			case 0x06: {
				List<Integer> friends = new ArrayList<Integer>();
				for (Integer f : me.friends.keySet())
					if (Account.all.containsKey(f))
						friends.add(f);
				int pages = Math.max(1, (friends.size() + PAGE - 1) / PAGE);
				for (int i = b.getShort(); i > 0; i--) {
					int page = b.getShort() & 0xFFFF;
					if (page >= pages)
						continue;
					o = new Out();
					o.writeByte(page == pages - 1 ? 1 : 0);
					o.writeShort(pages);
					o.writeShort(page);
					List<Integer> part = friends.subList(page * PAGE, Math.min(friends.size(), page * PAGE + PAGE));
					o.writeShort(part.size());
					for (int f : part) {
						Account a = Account.all.get(f);
						o.writeInt(f);
						o.str(a.nick);
						o.writeByte(me.kind(f));
						o.writeByte(a.seen());
						o.str(a.headUrl());
						o.writeShort(me.friends.get(f));
					}
					send(6, seq, o.bytes());
				}
				break;
			}
			case 0x07: {
				List<Integer> teams = new ArrayList<Integer>(me.teams.keySet());
				int pages = Math.max(1, (teams.size() + PAGE - 1) / PAGE);
				for (int i = b.get(); i > 0; i--) {
					int page = b.get() & 0xFF;
					if (page >= pages)
						continue;
					o = new Out();
					o.writeByte(page == pages - 1 ? 1 : 0);
					o.writeByte(pages);
					o.writeByte(page);
					List<Integer> part = teams.subList(page * PAGE, Math.min(teams.size(), page * PAGE + PAGE));
					o.writeShort(part.size());
					for (int t : part) {
						o.writeShort(t);
						o.str(me.teams.get(t));
						o.writeShort(me.members(t));
					}
					send(7, seq, o.bytes());
				}
				break;
			}
			case 0x09:
				if (b.get() == 2) {
					Account a = Account.byName(str(b));
					o.writeByte(2);
					o.writeByte(a == null ? 1 : 0);
					if (a != null)
						a.richInfo(o);
				} else {
					int n = b.getShort();
					o.writeByte(0);
					o.writeShort(n);
					for (int i = 0; i < n; i++) {
						int u = b.getInt();
						str(b);
						baseInfo(o, Account.all.get(u), u, b.getInt());
					}
				}
				send(9, seq, o.bytes());
				break;
			case 0x13:
			case 0x17: {
				b.get();
				b.getShort();
				Account found = null;
				if (cmd == 0x13)
					found = Account.all.get(b.getInt());
				else {
					String nick = str(b);
					for (Account a : Account.all.values())
						if (found == null && a.nick.equalsIgnoreCase(nick))
							found = a;
				}
				o.writeByte(0);
				o.writeShort(found == null ? 0 : 1);
				if (found != null)
					baseInfo(o, found, found.uin, 0);
				send(cmd, seq, o.bytes());
				break;
			}
			default:
				System.out.println("  not served: cmd 0x" + Integer.toHexString(cmd));
			}
			return true;
		}

		/** Type-0 base info entry: i32 uin, u8 0 + fields, or u8 1 for an unknown or unchanged user. */
		void baseInfo(Out o, Account a, int uin, int version) throws IOException {
			o.writeInt(uin);
			if (a == null || version == a.version) {
				o.writeByte(1);
				return;
			}
			o.writeByte(0);
			o.writeInt(a.version);
			o.writeInt(0);
			o.str(a.nick);
			o.str(a.headUrl());
			o.str(a.sign);
			o.writeByte(a.sex);
			o.writeShort(a.city);
			o.str(a.provinceName + a.cityName);
			o.writeByte(a.seen());
			o.writeByte(0);
			o.writeByte(me.kind(a.uin));
			o.writeInt(0);
			o.writeInt(0);
			o.writeInt(0);
			o.writeByte(0);
			o.writeByte(0);
		}

		/** 0x01: str ticket, Blowfish(key of the ticket, i32 uin, u8 status, ...); answer u8 result [+ block]. */
		boolean login(int uin, int seq, byte[] body) throws IOException {
			ByteBuffer b = ByteBuffer.wrap(body);
			int n = b.getShort() & 0xFFFF;
			Ticket t = tickets.get(new String(body, 2, Math.max(n - 1, 0), StandardCharsets.US_ASCII));
			Account a = Account.all.get(uin);
			byte[] plain = new byte[body.length];
			if (t != null && t.uin == uin && a != null)
				Blowfish.decode(Arrays.copyOfRange(body, 2 + n, body.length), body.length - 2 - n, plain,
						body.length - 2 - n, t.key);
			ByteBuffer p = ByteBuffer.wrap(plain);
			if (t == null || t.uin != uin || a == null || p.getInt() != uin) {
				sessionId = 0;
				sendRaw(1, seq, new byte[] { 5 });
				return true;
			}
			me = a;
			key = t.key;
			sessionId = random.nextInt();
			Link old = a.link;
			a.link = this;
			a.status = p.get();
			if (old != null) {
				Out c = new Out();
				c.writeByte(3);
				old.send(0x1000, ++old.pushSeq, c.str("您的帐号在其他地方登录").bytes());
				old.socket.shutdownOutput();
			}
			Out o = new Out();
			o.writeInt(ip(socket.getInetAddress()));
			o.writeShort(socket.getPort());
			o.writeInt(ip(socket.getLocalAddress()));
			o.writeShort(socket.getLocalPort());
			o.writeByte(a.status);
			o.writeInt(now());
			o.writeShort(0);
			o.writeInt(0);
			o.writeShort(0);
			o.writeInt(0);
			o.writeInt(a.uin);
			o.writeInt(0);
			o.writeInt(0);
			o.writeInt(0);
			o.str(a.get("hometown", a.provinceName + a.cityName));
			o.writeShort(Integer.parseInt(a.get("weight", "0")));
			o.writeByte(Integer.parseInt(a.get("education", "0")));
			o.writeByte(Integer.parseInt(a.get("smoking", "0")));
			o.writeInt(0);
			o.writeInt(0);
			o.writeByte(Integer.parseInt(a.get("zodiac", "0")));
			o.str(a.get("hobby", ""));
			o.writeInt(Integer.parseInt(a.get("height", "0")));
			o.writeInt(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - a.age);
			for (int i = 0; i < 5; i++)
				o.writeInt(0);
			byte[] block = o.bytes(), enc = new byte[block.length + 8];
			int len = Blowfish.encode(block, block.length, enc, enc.length, key);
			byte[] reply = new byte[1 + len];
			System.arraycopy(enc, 0, reply, 1, len);
			sendRaw(1, seq, reply);
			System.out.println(a.uin + " online, status " + a.status);
			pushStatus(a);
			return true;
		}

		static int ip(InetAddress a) {
			return ByteBuffer.wrap(a.getAddress()).getInt();
		}

		/** Tells every online user who has a in the friend list what a's status looks like now (0x1001). */
		static void pushStatus(Account a) {
			for (Account o : Account.all.values())
				if (o.link != null && o != a && o.friends.containsKey(a.uin))
					o.link.send(0x1001, ++o.link.pushSeq, ByteBuffer.allocate(5).putInt(a.uin).put((byte) a.seen()).array());
		}

		/** Server header u16 len|u16 0|u16 cmd|i32 session|u16 seq, then the Blowfish body (if any). */
		void send(int cmd, int seq, byte[] body) {
			byte[] enc = new byte[body.length + 8];
			int len = body.length == 0 ? 0 : Blowfish.encode(body, body.length, enc, enc.length, key);
			sendRaw(cmd, seq, Arrays.copyOf(enc, len));
		}

		void sendRaw(int cmd, int seq, byte[] body) {
			ByteBuffer p = ByteBuffer.allocate(12 + body.length);
			p.putShort((short) (12 + body.length)).putShort((short) 0).putShort((short) cmd).putInt(sessionId)
					.putShort((short) seq).put(body);
			try {
				synchronized (this) {
					out.write(p.array());
					out.flush();
				}
			} catch (IOException e) {
				System.out.println("send failed: " + e);
			}
		}
	}
}
