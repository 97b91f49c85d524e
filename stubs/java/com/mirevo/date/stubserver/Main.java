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
 * picture) and tells a link by its first bytes, so any
 * port serves any link. The ports must differ per link because the app's ConnectionManager shares
 * one connection per address. Answers are computed from the loaded accounts and the link state.
 */
public final class Main {
	static final int PORTS = 4;
	static final int PAGE = 10;
	static final byte[] TOKEN_REQUEST_KEY = "XTEA_KEY_PLACEHOLDER".getBytes(); // AuthPacketBase, LoginPacket
	static final byte[] TOKEN_ERROR_KEY = "PLACEHOLDER_KEY!".getBytes(); // TokenResponseHandler
	static final byte[] HEAD_KEY = "KEY_PLACEHOLDER!".getBytes(); // HeadImageLoader.encodeRequest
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

	/** 0x1004 from a: u8 type, u8 0, i32 a (the conversation), i32 a (the sender), str nick, i32 time, then tail from its u16 inner length on. */
	static byte[] userMessage(int type, Account a, ByteBuffer tail) throws IOException {
		Out o = new Out();
		o.writeByte(type);
		o.writeByte(0);
		o.writeInt(a.uin);
		o.writeInt(a.uin);
		o.str(a.nick).writeInt(now());
		o.write(tail.array(), tail.position(), tail.remaining());
		return o.bytes();
	}

	/**
	 * 0x1005 web notice as XmlPacket reads it: u16 n, then chunks of 4 hex digits of length and text:
	 * the length of the rest, command 101, type, two numbers and the XML. Kind 1 is a visit by a, 3 a
	 * system notice (a null) whose text is the title.
	 */
	static byte[] webNotice(int kind, Account a, String title) {
		String id = a == null ? "0" : String.valueOf(a.uin), xml = "<a><b m=\"" + kind + "\" u=\"" + id + "\" n=\""
				+ (a == null ? "" : Http.esc(a.nick)) + "\"/><u>" + id + "</u><u1>" + id + "</u1><u2>" + id + "</u2><c>" + kind
				+ "</c><i n=\"" + Http.esc(title) + "\" p=\"\" pn=\"\" t=\"" + kind + "\">" + now() + "</i></a>";
		StringBuilder c = new StringBuilder();
		for (String part : new String[] { "101", String.valueOf(kind), id, String.valueOf(now()), xml })
			c.append(String.format("%04x", part.getBytes(StandardCharsets.UTF_8).length)).append(part);
		byte[] chunks = (String.format("%04x", c.toString().getBytes(StandardCharsets.UTF_8).length) + c)
				.getBytes(StandardCharsets.UTF_8);
		return ByteBuffer.allocate(2 + chunks.length).putShort((short) chunks.length).put(chunks).array();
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
				} else if (h[0] == 0 && h[9] == 0 && h[10] == 4) {
					headLink(h);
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
				byte[] reply = token(Arrays.copyOfRange(p, hdr, total), Arrays.copyOfRange(p, 11, hdr));
				out.write(reply);
				out.flush();
				if (in.read(h, 0, 1) < 0)
					return;
				in.readFully(h, 1, 10);
			}
		}

		/**
		 * Head-picture link (HeadPicPacket): u8 0|i32 length-1|i32 uin|u16 4|u16 n|n bytes XTEA(HEAD_KEY, token,
		 * i32 uin, 40 zeros)|u16 n+24|u16 cmd|u16 1|u16 0|i32 0|body XTEA(session key): i32 seq, and for 0x5006
		 * u16 count, then count x (u16 size, i32 uin, str job_size_stamp). 0x5001 with the token opens it; each
		 * 0x5006 entry gets a 0x5007.
		 */
		void headLink(byte[] h) throws IOException {
			Ticket t = null;
			XTea xtea = new XTea();
			while (true) {
				byte[] p = Arrays.copyOf(h, ByteBuffer.wrap(h, 1, 4).getInt() + 1), plain = new byte[p.length];
				in.readFully(p, 11, p.length - 11);
				int n = ByteBuffer.wrap(p).getShort(11), cmd = ByteBuffer.wrap(p).getShort(15 + n) & 0xFFFF;
				if (n > 0) {
					int k = xtea.decrypt(Arrays.copyOfRange(p, 13, 13 + n), n, plain, HEAD_KEY);
					synchronized (Account.all) {
						t = tickets.get(new String(plain, 0, Math.max(k - 44, 0), StandardCharsets.US_ASCII));
					}
				}
				if (t == null)
					return;
				ByteBuffer b = ByteBuffer.wrap(plain, 0, xtea.decrypt(Arrays.copyOfRange(p, 25 + n, p.length), p.length - 25 - n, plain, t.key));
				int seq = b.getInt();
				System.out.println("head " + t.uin + " cmd 0x" + Integer.toHexString(cmd));
				for (int i = cmd == 0x5006 ? b.getShort() : 0; i > 0; i--) {
					b.getShort();
					int uin = b.getInt();
					out.write(headReply(seq, uin, Integer.parseInt(str(b).split("_")[1])));
				}
				out.flush();
				if (in.read(h, 0, 1) < 0)
					return;
				in.readFully(h, 1, 10);
			}
		}

		/**
		 * 0x5007 (HeadPicReply, not encrypted): u16 0|u16 length|i32 uin|u16 4|u16 0|u16 24|u16 0x5007|u16 1|u16 0|i32 0,
		 * then i32 seq, i32 size of the rest, i32 uin, i32 result, and for result 0 str nick, i32 n, n bytes of the
		 * head as a size x size JPEG; result 1 when uin has no uploaded head.
		 */
		static byte[] headReply(int seq, int uin, int size) throws IOException {
			Out r = new Out(), o = new Out();
			synchronized (Account.all) {
				Account a = Account.all.get(uin);
				byte[] img = a == null || a.head == null ? null : Http.thumbnail(a.head, size);
				r.writeInt(uin);
				r.writeInt(img == null ? 1 : 0);
				if (img != null) {
					r.str(a.nick).writeInt(img.length);
					r.write(img);
				}
			}
			byte[] rest = r.bytes();
			o.writeShort(0);
			o.writeShort(32 + rest.length);
			o.writeInt(uin);
			o.writeShort(4);
			o.writeShort(0);
			o.writeShort(24);
			o.writeShort(0x5007);
			o.writeShort(1);
			o.writeShort(0);
			o.writeInt(0);
			o.writeInt(seq);
			o.writeInt(rest.length);
			o.write(rest);
			return o.bytes();
		}

		/**
		 * Body (after XTEA): u8 n, account, NUL, u8 '1'/'0', u8 0, u8 n "IM_CLIENT", u16 6, XTEA(MD5(md5(pw)), "ExAuth").
		 * Extra (XTEA, after a verify code was asked): u8 n, code, u16 m, key of the code's image. After
		 * two wrong passwords in a row an account needs a code: 14 asks for one, 15 is a wrong one, 17 an
		 * unknown or used key.
		 */
		byte[] token(byte[] body, byte[] extra) throws IOException {
			XTea xtea = new XTea();
			byte[] plain = new byte[1024];
			String typed = null, imageKey = null;
			if (extra.length > 0) {
				ByteBuffer e = ByteBuffer.wrap(plain, 0, xtea.decrypt(extra, extra.length, plain, TOKEN_REQUEST_KEY));
				typed = new String(plain, 1, e.get(), StandardCharsets.US_ASCII);
				e.position(1 + typed.length());
				imageKey = new String(plain, e.position() + 2, e.getShort(), StandardCharsets.US_ASCII);
			}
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
				int c = a == null ? 0 : xtea.decrypt(proof, proof.length, check, Md5Util.md5Bytes(a.pw.getBytes()));
				String drawn = imageKey == null ? null : Http.codes.remove(imageKey);
				code = a == null ? 8 : a.wrongPasswords < 2 ? 0 : typed == null ? 14 : drawn == null ? 17 : drawn.equalsIgnoreCase(typed) ? 0 : 15;
				if (code == 0 && (c != 6 || !new String(check, 0, 6).equals("ExAuth"))) {
					code = 9;
					a.wrongPasswords++;
				}
				if (code != 0) {
					replyKey = TOKEN_ERROR_KEY;
					o.writeShort(code);
					byte[] nb = name.getBytes(StandardCharsets.UTF_8);
					o.writeByte(nb.length);
					o.write(nb);
					byte[] text = (code == 8 ? "帐号不存在" : code == 9 ? "密码错误" : code == 14 ? "请输入验证码" : code == 15 ? "验证码错误" : "验证码已过期")
							.getBytes(StandardCharsets.UTF_8);
					o.writeShort(text.length);
					o.write(text);
					o.writeShort(0);
				} else {
					a.wrongPasswords = 0;
					replyKey = Md5Util.md5(a.pw.getBytes());
					byte[] key = new byte[16];
					random.nextBytes(key);
					byte[] tb = new byte[16];
					random.nextBytes(tb);
					String token = String.format("%032x", new java.math.BigInteger(1, tb));
					tickets.put(token, new Ticket(a.uin, key));
					// The auxiliary token (flag '0', the heartbeat's refresh) re-keys the user's main link.
					if (flag == '0' && a.link != null)
						a.link.key = key;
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
				for (int n = cmd == 8 ? b.getShort() : 0; n > 0 && !me.offline.isEmpty(); n--) {
					Object[] p = me.offline.remove(0);
					send((Integer) p[0], ++pushSeq, (byte[]) p[1]);
				}
				send(cmd == 3 ? 3 : 0x1009, seq, o.bytes());
				break;
			case 0x24: {
				Account to = Account.all.get(b.getInt());
				o.writeByte(to == null ? 1 : 0);
				send(0x24, seq, o.bytes());
				if (to != null) {
					Out m = new Out();
					m.writeShort(10);
					m.writeInt(0);
					m.writeShort(0);
					m.writeInt(0);
					to.push(0x1004, userMessage(121, me, ByteBuffer.wrap(m.str(str(b)).str("").str("").bytes())));
				}
				break;
			}
			case 0x04:
				me.status = b.get();
				o.writeByte(me.status);
				send(4, seq, o.bytes());
				pushStatus(me);
				break;
			case 0x25: { // change password: str MD5 old, str MD5 new; u8 0, or 1 + str reason; old tokens end
				boolean right = str(b).equals(me.pw);
				if (right) {
					me.pw = str(b);
					tickets.values().removeIf(t -> t.uin == me.uin);
				}
				o.writeByte(right ? 0 : 1);
				send(0x25, seq, right ? o.bytes() : o.str("旧密码不正确").bytes());
				break;
			}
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
						o.str(""); // the url, shown in place of the nick (DataManager.getDisplayName): no remark kept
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
			case 0x05:
				if (b.get(0) != 0 && b.get(0) != 2)
					friendMessage(b);
				else if (Account.all.containsKey(b.getInt(1))) // chat: relayed, or kept while offline
					Account.all.get(b.getInt(1)).push(0x1004, userMessage(b.get(0), me, (ByteBuffer) b.position(5)));
				break;
			case 0x0C: // delete, degrade, upgrade: i32 uin (+ u8); u8 result (0 done, 1 not possible, 6 upgrade asked), upgrade 0: u8 status
			case 0x21:
			case 0x23: {
				Account f = Account.all.get(b.getInt());
				Integer team = f == null ? null : me.friends.get(f.uin);
				boolean asked = f != null && cmd == 0x23 && me.upgradeAsked.remove(f.uin);
				int r = team == null || cmd != 0x0C && team == 9000 ^ cmd == 0x23 ? 1 : cmd == 0x23 && !asked ? 6 : 0;
				o.writeByte(r);
				if (r == 0 && cmd == 0x23)
					o.writeByte(f.seen());
				send(cmd, seq, o.bytes());
				if (r == 6) {
					f.upgradeAsked.add(me.uin);
					notice(f, me, 118, inner());
				} else if (r == 0) {
					Account.relate(me, f, cmd == 0x0C ? null : cmd == 0x21 ? 9000 : 0);
					friendChange(f, me);
					notice(f, me, cmd == 0x0C ? 122 : cmd == 0x21 ? 120 : 119, inner());
				}
				break;
			}
			case 0x22: { // greet: i32 uin, u8 1, u8 1 if a code follows (str image key, str code); u8 result and its data
				Account f = Account.all.get(b.getInt());
				b.get();
				boolean coded = b.get() == 1;
				String[] g = f == null ? null : f.greet();
				int r = f == null ? 6 : f == me ? 8 : me.friends.containsKey(f.uin) ? 4 : g[0].equals("refuse") ? 3
						: g[0].equals("questions") ? 1 : g[0].equals("smart") ? 2 : !g[0].equals("verify") ? 0
						: !coded ? 10 : String.valueOf(Http.codes.remove(str(b))).equalsIgnoreCase(str(b)) ? 0 : 11;
				o.writeByte(r);
				if (r == 0)
					o.writeByte(0);
				else if (r == 1) {
					String[] q = g[1].split("\\|");
					o.writeByte(q.length);
					for (String t : q)
						o.str(t);
				} else if (r == 2 || r == 10)
					o.str(r == 2 ? g[1] : Http.base + "/securecode.php");
				send(0x22, seq, o.bytes());
				if (r == 0) {
					f.asked.add(me.uin);
					notice(f, me, 96, inner(0));
				}
				break;
			}
			default:
				System.out.println("  not served: cmd 0x" + Integer.toHexString(cmd));
			}
			return true;
		}

		/**
		 * 0x05 of a friend-request type: u8 type, i32 to, then the inner part (u16 len, i32 flags, u16,
		 * i32 seq, the type's fields) that a relayed 0x1004 carries on. 96 asks (with answers), 99 answers
		 * a smart question, 98 refuses, 103/124 accept as ordinary/good friend, 116/117 accept/refuse an upgrade.
		 */
		void friendMessage(ByteBuffer b) throws IOException {
			int type = b.get() & 0xFF;
			Account f = Account.all.get(b.getInt());
			byte[] in = Arrays.copyOfRange(b.array(), b.position(), b.limit());
			b.position(b.position() + 12);
			if (f == null || f == me)
				return;
			String[] g = f.greet();
			if (type == 96 && !me.friends.containsKey(f.uin) && (g[0].equals("plain") || g[0].equals("questions"))) {
				f.asked.add(me.uin);
				notice(f, me, 96, in);
			} else if (type == 99 && g[0].equals("smart") && !me.friends.containsKey(f.uin)) {
				boolean right = str(b).trim().equalsIgnoreCase(g[2]);
				notice(me, f, right ? 100 : 101, right ? inner(0, 0) : inner());
				if (right) {
					f.asked.add(me.uin);
					notice(f, me, 96, inner(0));
				}
			} else if ((type == 98 || type == 117) && (type == 98 ? me.asked : me.upgradeAsked).remove(f.uin))
				notice(f, me, type, in);
			else if (type == 103 || type == 124 || type == 116) {
				boolean ok = (type == 116 ? me.upgradeAsked : me.asked).remove(f.uin) && type == 116 == me.friends.containsKey(f.uin);
				if (ok) {
					Account.relate(me, f, type == 103 ? 9000 : 0);
					friendChange(me, f);
					friendChange(f, me);
					notice(f, me, type, type == 116 ? inner() : inner(0, 0));
				}
				notice(me, f, type == 103 ? 104 : type == 124 ? 125 : 123, inner(0, ok ? 0 : 4));
			}
		}

		/** Inner part of a 0x1004 the server makes: u16 length, i32 flags 0, u16 0, i32 seq 0, then body. */
		static byte[] inner(int... body) {
			ByteBuffer b = ByteBuffer.allocate(12 + body.length).putShort((short) (10 + body.length)).putInt(0).putShort((short) 0).putInt(0);
			for (int v : body)
				b.put((byte) v);
			return b.array();
		}

		/** 0x1004 to a user (kept while offline) from another, with the inner part. */
		static void notice(Account to, Account from, int type, byte[] inner) throws IOException {
			to.push(0x1004, userMessage(type, from, ByteBuffer.wrap(inner)));
		}

		/** 0x1002 to a user about another: i32 uin, str nick, u8 relation, if a friend u8 status, str url (empty, as 0x06), i16 team. */
		static void friendChange(Account to, Account about) throws IOException {
			Out o = new Out();
			o.writeInt(about.uin);
			o.str(about.nick);
			o.writeByte(to.kind(about.uin));
			if (to.kind(about.uin) != 0) {
				o.writeByte(about.seen());
				o.str("");
				o.writeShort(to.friends.get(about.uin));
			}
			to.push(0x1002, o.bytes());
		}

		/**
		 * Type-0 base info entry: i32 uin, then u8 1 for an unknown or unchanged user, else u8 0, i32 info
		 * version, i32 account number, str nick, str head URL, str sign, u8 sex, i16 head flag, str head id,
		 * u8 status, u8, u8 relation, i32, i32 + i32 head version (UserInfoPacket, HeadImageLoader).
		 */
		void baseInfo(Out o, Account a, int uin, int version) throws IOException {
			o.writeInt(uin);
			if (a == null || version == a.version) {
				o.writeByte(1);
				return;
			}
			o.writeByte(0);
			o.writeInt(a.version);
			o.writeInt(a.uin);
			o.str(a.nick);
			o.str(Http.headerUrl(a));
			o.str(a.sign);
			o.writeByte(a.sex);
			o.writeShort(a.headFlag());
			o.str(String.valueOf(a.uin));
			o.writeByte(a.seen());
			o.writeByte(0);
			o.writeByte(me.kind(a.uin));
			o.writeInt(0);
			o.writeLong(a.headStamp());
			o.writeByte(0);
			o.writeByte(0);
		}

		/**
		 * 0x01: str ticket, Blowfish(key of the ticket, i32 uin, u8 status, ...); answer u8 result [+ block
		 * with the uin, account number, nick, head flag, sex, sign and head version (EncryptedProfileReply)].
		 */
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
			o.writeInt(a.uin);
			o.str(a.nick);
			o.writeShort(a.headFlag());
			o.writeByte(0);
			o.writeByte(0);
			o.writeInt(0);
			o.writeInt(0);
			o.writeByte(a.sex);
			o.str(a.sign);
			o.writeLong(a.headStamp());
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
