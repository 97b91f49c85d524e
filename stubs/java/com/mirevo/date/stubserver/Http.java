/*
 * Serves HTTP on the loopback address: handle merges the query, a form body or a multipart body
 * into one parameter map, then, holding the lock on Account.all, either serves a stored or
 * generated image, draws a verify-code image, or calls route. Except for getInSameCity, route
 * finds the caller by comparing the token parameter with the hex of each Main.tickets key and
 * ticket key, then reads or changes that Account's profile fields, album, head and first-sight
 * lists. Any RuntimeException from route becomes an errno 1 reply, and HTTP 403 for
 * userinfo.mobile.php. start must run first, since base, which every image URL uses, is set there.
 */
package com.mirevo.date.stubserver;

import com.mirevo.date.util.Md5Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * HTTP side of the replacement server written for this project, on 127.0.0.1:PORT+4: the requests of the app's task/
 * classes (any host, the path and the c/a/type parameters pick the route) and the images whose
 * URLs it hands out. The caller is the account of the ticket whose key or token the "token"
 * parameter carries in upper-case hex. JSON replies carry errno, err, info and data, every value
 * a string, non-ASCII escaped as \\uXXXX.
 */
final class Http implements HttpHandler {
	static final String SALT = "SALT_PLACEHOLDER"; // WhoFirstSightToMeTask
	static final int SIGHTS_PER_DAY = 5, ALBUM_SIZE = 9; // album slots of the photo-manage screen
	static final String[] BASE = { "height", "height", "somatotype", "style", "income", "money", "calendar", "calendar",
			"birthYear", "byear", "birthMonth", "bmonth", "birthDay", "bday", "agePublic", "agePublic", "locationTown",
			"town", "locationPublic", "locationPublic", "homeProvince", "hprov", "homeCity", "hcity", "homeTown",
			"htown", "homePublic", "homePublic", "wish", "wish" }; // modify key, show key
	static final String[] SELFDOM = { "education", "job", "makeFriendsFor", "loveHistory", "lifeHabits",
			"consumptionConcept", "house", "vehicle", "mobileBrand", "clothesBrand", "valueAt", "cantStand", "interests",
			"cooking", "personality", "pets", "movie", "song", "history", "book" };
	/** Verify codes handed out: key text (as sent with the image) to the code drawn on it. */
	static final Map<String, String> codes = new HashMap<String, String>();
	/** GB/T 2260 codes of the provinces and cities of the app's district pickers (res/raw/fiveonedate). */
	static final Map<String, Integer> PROVINCES = codeTable("北京市:11 上海市:31 江苏省:32 浙江省:33 湖北省:42 广东省:44 四川省:51 陕西省:61"),
			CITIES = codeTable("北京市:1101 上海市:3101 南京市:3201 苏州市:3205 杭州市:3301 宁波市:3302 武汉市:4201 广州市:4401 深圳市:4403 "
					+ "东莞市:4419 成都市:5101 西安市:6101");
	static String base;
	static int nextPid = 1;

	static void start(int port) throws IOException {
		base = "http://127.0.0.1:" + port;
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
		s.createContext("/", new Http());
		s.start();
	}

	public void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath(), type = x.getRequestHeaders().getFirst("Content-Type");
		byte[] body = x.getRequestBody().readAllBytes(), file = null, out;
		int status = 200;
		Map<String, String> p = new HashMap<String, String>();
		form(x.getRequestURI().getRawQuery(), p);
		if (type != null && type.startsWith("multipart/"))
			file = multipart(body, type.substring(type.indexOf("boundary=") + 9), p);
		else
			form(new String(body, StandardCharsets.ISO_8859_1), p);
		synchronized (Account.all) {
			if (path.startsWith("/head/") || path.startsWith("/photo/"))
				out = image(path);
			else if (path.endsWith("/securecode.php"))
				out = verifyCode(p);
			else {
				Map<String, Object> reply = map("errno", "0", "err", "", "info", "", "data", map());
				try {
					reply.put("data", route(path, p, file));
				} catch (RuntimeException e) {
					reply.putAll(map("errno", "1", "err", String.valueOf(e.getMessage()), "info", String.valueOf(e.getMessage())));
					if (path.endsWith("/userinfo.mobile.php")) // its tasks read the HTTP status alone
						status = 403;
				}
				out = json(reply).getBytes(StandardCharsets.US_ASCII);
			}
		}
		System.out.println("http " + x.getRequestMethod() + " " + x.getRequestURI() + " -> " + (out == null ? 404 : out.length));
		x.sendResponseHeaders(out == null ? 404 : status, out == null ? -1 : out.length);
		if (out != null)
			x.getResponseBody().write(out);
		x.close();
	}

	static Object route(String path, Map<String, String> p, byte[] file) {
		String a = String.valueOf(p.get("a"));
		if (a.equals("getInSameCity"))
			return users("samecitylist", null, p);
		Account me = null;
		for (Map.Entry<String, Main.Ticket> t : Main.tickets.entrySet())
			if (hex(t.getValue().key).equalsIgnoreCase(p.get("token")) || hex(t.getKey().getBytes()).equalsIgnoreCase(p.get("token")))
				me = Account.all.get(t.getValue().uin);
		if (me == null)
			throw new IllegalStateException("请先登录");
		Account target = Account.all.get(num(p.get("uin"), me.uin));
		if (path.endsWith("/userinfo.mobile.php") && a.equals("basicInfo")) {
			if (p.containsKey("birthYear") && !birthday(p))
				throw new IllegalStateException("生日不正确");
			String born = born(me);
			for (int i = 0; i < BASE.length; i += 2)
				if (p.containsKey(BASE[i]))
					me.fields.put(BASE[i + 1], p.get(BASE[i]));
			me.nick = or(p.get("nicky"), me.nick);
			me.sign = or(p.get("signature"), me.sign);
			if (p.containsKey("locationProvince") && !p.get("locationProvince").equals(me.provinceName))
				me.province = PROVINCES.getOrDefault(p.get("locationProvince"), 0);
			if (p.containsKey("locationCity") && !p.get("locationCity").equals(me.cityName))
				me.city = CITIES.getOrDefault(p.get("locationCity"), 0);
			me.provinceName = or(p.get("locationProvince"), me.provinceName);
			me.cityName = or(p.get("locationCity"), me.cityName);
			me.birthdayChanged |= !born.equals(born(me));
			me.age = year() - num(me.get("byear", ""), year() - me.age);
			me.version++;
			return map();
		}
		if (path.endsWith("/userinfo.mobile.php") && a.equals("styleInfo")) {
			for (String k : SELFDOM)
				if (p.containsKey(k))
					me.selfdom.put(k, p.get(k));
			return map();
		}
		if ("photomobile".equals(p.get("c")) && "3".equals(p.get("type"))) {
			if (me.photos.remove(num(p.get("pid"), 0)) == null)
				throw new IllegalStateException("照片不存在");
			return map();
		}
		if ("photomobile".equals(p.get("c"))) {
			if (file == null)
				throw new IllegalStateException("没有收到图片");
			if ("1".equals(p.get("type"))) {
				me.head = file;
				me.headVersion++;
				me.headTime = Main.now();
				me.version++;
				me.push(0x100B, headChange(me));
				return map("headerurl", headerUrl(me), "status", "1");
			}
			if (me.photos.size() >= ALBUM_SIZE)
				throw new IllegalStateException("相册已满");
			me.photos.put(nextPid, file);
			return map("small", base + "/photo/" + nextPid + "_s.jpg", "pid", String.valueOf(nextPid++));
		}
		List<Object> list = new ArrayList<Object>();
		if (a.equals("getNearby"))
			return users("nearbylist", me, p);
		if (a.equals("get_loved_message"))
			return map("leftloved", map("num", String.valueOf(me.lovedBy.size())));
		if (a.equals("clear_loved"))
			me.lovedBy.clear();
		if (a.equals("selected_loved"))
			me.lovedBy.remove(Integer.valueOf(num(p.get("f_uin"), 0)));
		if (a.equals("clear_loved") || a.equals("selected_loved"))
			return map();
		if (a.equals("get_selection_loved_list")) {
			List<Account> others = others(me);
			if (others.isEmpty())
				throw new IllegalStateException("没有可以推荐的用户");
			int off = num(p.get("offset"), 0) % others.size();
			Map<String, Object> u = user(others.get(off));
			u.put("headurl", u.get("headerurl"));
			list.add(u);
			return map("left", String.valueOf(left(me)), "offset", String.valueOf((off + 1) % others.size()), "selectionlist", list);
		}
		if (a.equals("send_loved_req")) {
			Account f = Account.all.get(num(p.get("f_uin"), 0));
			if (f == null || f == me)
				throw new IllegalStateException("用户不存在");
			if (left(me) <= 0)
				throw new IllegalStateException("今天的机会已经用完，明天再来吧。");
			me.sightsSent = SIGHTS_PER_DAY - left(me) + 1;
			me.sightDay = Main.now() / 86400;
			if (!f.lovedBy.contains(me.uin))
				f.lovedBy.add(me.uin);
			return map("left", String.valueOf(left(me)));
		}
		if (a.equals("find_loved")) {
			if (me.lovedBy.isEmpty())
				return map("offset", "0", "right", "", "selectionlist", list);
			int off = num(p.get("offset"), 0) % me.lovedBy.size();
			Account lover = Account.all.get(me.lovedBy.get(off));
			List<Account> shown = others(me);
			shown.remove(lover);
			Collections.shuffle(shown, Main.random);
			shown = new ArrayList<Account>(shown.subList(0, Math.min(2, shown.size())));
			shown.add(lover);
			Collections.shuffle(shown, Main.random);
			for (Account s : shown)
				list.add(map("s_uin", String.valueOf(s.uin), "face2", headerUrl(s), "j_online", s.seen() == 1 ? "0" : "1"));
			return map("offset", String.valueOf((off + 1) % me.lovedBy.size()), "right", Md5Util.encode(lover.uin + SALT),
					"selectionlist", list);
		}
		if (target == null)
			throw new IllegalStateException("用户不存在");
		if (a.equals("get_album_list")) {
			if (target != me) // only a user's home page asks for another user's album: a visit
				target.push(0x1005, Main.webNotice(1, me, ""));
			for (int pid : target.photos.keySet())
				list.add(map("index", String.valueOf(list.size()), "pid", String.valueOf(pid), "small",
						base + "/photo/" + pid + "_s.jpg", "large", base + "/photo/" + pid + "_l.jpg"));
			return map("photos", list);
		}
		if (a.equals("getJiaoyouInfo")) {
			Map<String, Object> info = map("uin", String.valueOf(target.uin));
			for (String k : SELFDOM)
				info.put(k, or(target.selfdom.get(k), ""));
			return info;
		}
		if (a.equals("getBasicUserInfo")) {
			Map<String, Object> info = map("nickname", esc(target.nick), "sex", target.sex == 1 ? "先生" : "女士", "height",
					"0", "prov", target.provinceName, "city", target.cityName, "signature",
					target.sign, "uin", String.valueOf(target.uin), "headerurl", headerUrl(target), "passvedio", "0", "age",
					String.valueOf(target.age), "isBirthdayChange", target.birthdayChanged ? "0" : "1");
			info.putAll(map("style", "", "money", "", "calendar", "0", "byear", String.valueOf(year() - target.age),
					"bmonth", "1", "bday", "1", "agePublic", "0", "town", "", "locationPublic", "1", "hprov", "", "hcity", "",
					"htown", "", "homePublic", "1", "wish", ""));
			for (int i = 1; i < BASE.length; i += 2)
				info.put(BASE[i], target.get(BASE[i], (String) info.get(BASE[i])));
			info.put("tall", info.remove("height"));
			if (!"1".equals(p.get("self")))
				info.keySet().removeAll(Arrays.asList("calendar", "byear", "bmonth", "bday", "isBirthdayChange"));
			return info;
		}
		throw new IllegalStateException("unknown request " + a);
	}

	/** The birthday as getBasicUserInfo shows it: calendar, year, month, day. */
	static String born(Account a) {
		return a.get("calendar", "0") + "/" + a.get("byear", String.valueOf(year() - a.age)) + "/" + a.get("bmonth", "1") + "/"
				+ a.get("bday", "1");
	}

	/** A solar birthday (calendar 0) must be a real date, a lunar one month 1..12 and day 1..30; not after today. */
	static boolean birthday(Map<String, String> p) {
		int y = num(p.get("birthYear"), 0), m = num(p.get("birthMonth"), 0), d = num(p.get("birthDay"), 0);
		if ("1".equals(p.get("calendar")))
			return y >= 1900 && y <= year() && m >= 1 && m <= 12 && d >= 1 && d <= 30;
		try {
			return !java.time.LocalDate.of(y, m, d).isAfter(java.time.LocalDate.now());
		} catch (java.time.DateTimeException e) {
			return false;
		}
	}

	/** Users other than me matching province, city (name prefixes), ageL..ageH and gender (0, 1; else any). */
	static Map<String, Object> users(String name, Account me, Map<String, String> p) {
		List<Account> found = new ArrayList<Account>();
		String g = String.valueOf(p.get("gender"));
		for (Account a : others(me))
			if (a.provinceName.startsWith(or(p.get("province"), "")) && a.cityName.startsWith(or(p.get("city"), ""))
					&& a.age >= num(p.get("ageL"), 0) && a.age <= num(p.get("ageH"), Integer.MAX_VALUE)
					&& (!g.equals("0") && !g.equals("1") || a.sex == Integer.parseInt(g)))
				found.add(a);
		int off = num(p.get("offset"), 0), count = num(p.get("count"), 10);
		off = off < found.size() ? off : 0;
		List<Object> list = new ArrayList<Object>();
		for (Account a : found.subList(off, Math.min(found.size(), off + count)))
			list.add(user(a));
		return map("offset", String.valueOf(off + count < found.size() ? off + count : 0), name, list);
	}

	static Map<String, Object> user(Account a) {
		return map("uin", String.valueOf(a.uin), "nickname", esc(a.nick), "gender", String.valueOf(a.sex), "age",
				String.valueOf(a.age), "headerurl", headerUrl(a), "province", a.provinceName, "city", a.cityName, "town",
				a.get("town", ""));
	}

	static List<Account> others(Account me) {
		List<Account> r = new ArrayList<Account>(Account.all.values());
		r.remove(me);
		return r;
	}

	static int left(Account a) {
		return SIGHTS_PER_DAY - (a.sightDay == Main.now() / 86400 ? a.sightsSent : 0);
	}

	/** The file name is "uin_version" as MessageDispatcher reads it; v= is the account's head stamp. */
	static String headerUrl(Account a) {
		return base + "/head/" + a.uin + "_" + a.headVersion + ".png?v=" + a.headStamp();
	}

	/** 0x100B type 12: head flag 0x8000, the stamp's high and low halves (StatusResponse). */
	static byte[] headChange(Account a) {
		return ByteBuffer.allocate(11).put((byte) 12).putShort(a.headFlag()).putLong(a.headStamp()).array();
	}

	/** /head/UIN_V.png: the uploaded head or a plain generated one; /photo/PID_s|l.jpg: an album photo. */
	static byte[] image(String path) {
		int id = num(path.replaceAll("\\D*(\\d+)_.*", "$1"), 0);
		if (path.startsWith("/photo/")) {
			for (Account a : Account.all.values())
				if (a.photos.containsKey(id))
					return a.photos.get(id);
			return null;
		}
		Account a = Account.all.get(id);
		if (a == null || a.head != null)
			return a == null ? null : a.head;
		BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(Color.HSBtoRGB(a.uin % 37 / 37f, 0.35f, 0.95f)));
		g.fillRect(0, 0, 100, 100);
		g.setColor(a.sex == 1 ? new Color(0x4a7ab8) : new Color(0xd8607f));
		g.fillOval(30, 12, 40, 40);
		g.fillOval(15, 58, 70, 70);
		return encode(img, "png");
	}

	/** Reply: i16 0, i16 n + image, i16 m + key; the image shows a random code of the asked length. */
	static byte[] verifyCode(Map<String, String> p) {
		int w = num(p.get("width"), 160), h = num(p.get("height"), 45);
		StringBuilder code = new StringBuilder();
		for (int i = num(p.get("length"), 4); i > 0; i--)
			code.append("23456789ABCDEFGHJKLMNPQRSTUVWXYZ".charAt(Main.random.nextInt(32)));
		byte[] kb = new byte[8];
		Main.random.nextBytes(kb);
		String key = hex(kb);
		codes.put(key, code.toString());
		System.out.println("verify code " + key + " " + code);
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.DARK_GRAY);
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, h * 3 / 4));
		g.drawString(code.toString(), w / 10, h * 3 / 4);
		byte[] image = encode(img, or(p.get("imgtype"), "png").toLowerCase());
		Main.Out o = new Main.Out();
		try {
			o.writeShort(0);
			o.writeShort(image.length);
			o.write(image);
			o.writeShort(key.length());
			o.writeBytes(key);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return o.bytes();
	}

	/** The image scaled to size x size as JPEG (the head-picture link's heads); null when it does not decode. */
	static byte[] thumbnail(byte[] image, int size) {
		BufferedImage src, img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		try {
			src = ImageIO.read(new ByteArrayInputStream(image));
		} catch (IOException e) {
			return null;
		}
		if (src == null)
			return null;
		img.createGraphics().drawImage(src, 0, 0, size, size, null);
		return encode(img, "jpg");
	}

	static byte[] encode(BufferedImage img, String format) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, format, b);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return b.toByteArray();
	}

	/** Parts of a multipart body into p; returns the content of the part with a filename. */
	static byte[] multipart(byte[] body, String boundary, Map<String, String> p) {
		String s = new String(body, StandardCharsets.ISO_8859_1), d = "--" + boundary;
		byte[] file = null;
		for (int i = s.indexOf(d), e; i >= 0 && (e = s.indexOf("\r\n\r\n", i)) >= 0; ) {
			String head = s.substring(i, e);
			i = s.indexOf(d, e);
			byte[] v = Arrays.copyOfRange(body, e + 4, Math.max(e + 4, i < 0 ? body.length : i - 2));
			if (head.contains("filename="))
				file = v;
			else
				p.put(head.replaceAll("(?s).*?name=\"([^\"]*)\".*", "$1"), new String(v, StandardCharsets.UTF_8));
		}
		return file;
	}

	static void form(String q, Map<String, String> p) throws UnsupportedEncodingException {
		for (String kv : q == null ? new String[0] : q.split("&"))
			if (kv.indexOf('=') > 0)
				p.put(URLDecoder.decode(kv.substring(0, kv.indexOf('=')), "UTF-8"),
						URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
	}

	static Map<String, Integer> codeTable(String list) {
		Map<String, Integer> m = new HashMap<String, Integer>();
		for (String kv : list.split(" "))
			m.put(kv.substring(0, kv.indexOf(':')), Integer.valueOf(kv.substring(kv.indexOf(':') + 1)));
		return m;
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static String json(Object o) {
		StringBuilder b = new StringBuilder();
		if (o instanceof Map || o instanceof List) {
			boolean isMap = o instanceof Map;
			for (Object e : isMap ? ((Map<?, ?>) o).entrySet() : (List<?>) o)
				b.append(b.length() == 0 ? "" : ",").append(isMap ? json(((Map.Entry<?, ?>) e).getKey()) + ":"
						+ json(((Map.Entry<?, ?>) e).getValue()) : json(e));
			return isMap ? "{" + b + "}" : "[" + b + "]";
		}
		for (char c : String.valueOf(o).toCharArray())
			b.append(c == '"' || c == '\\' ? "\\" + c : c < 32 || c > 126 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return "\"" + b + "\"";
	}

	/** Nicknames go out HTML-escaped; the tasks turn &amp; &lt; &gt; back. */
	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b)
			s.append(String.format("%02X", x & 0xFF));
		return s.toString();
	}

	static int num(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	static String or(String v, String otherwise) {
		return v != null ? v : otherwise;
	}

	static int year() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}
}
