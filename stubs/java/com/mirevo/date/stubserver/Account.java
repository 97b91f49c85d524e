package com.mirevo.date.stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Part of the replacement server written for this project: a user, seeded from stubs/accounts.txt (format in that file). */
final class Account {
	static final Map<Integer, Account> all = new LinkedHashMap<Integer, Account>();

	final Map<String, String> fields = new HashMap<String, String>();
	final Map<Integer, String> teams = new LinkedHashMap<Integer, String>();
	final Map<Integer, Integer> friends = new LinkedHashMap<Integer, Integer>();
	int uin, sex, age, province, city, version = 1, status = 1;
	final int created = Main.now();
	String pw, nick, sign, provinceName, cityName;
	Main.Link link;
	/** HTTP state (Http): selfdom info, album photos by pid, uins that sent me a first sight, the uploaded head. */
	final Map<String, String> selfdom = new HashMap<String, String>();
	final Map<Integer, byte[]> photos = new LinkedHashMap<Integer, byte[]>();
	final List<Integer> lovedBy = new ArrayList<Integer>();
	byte[] head;
	/** Set once the birthday differs from the one first shown; getBasicUserInfo then locks it (isBirthdayChange 0). */
	boolean birthdayChanged;
	int headVersion = 1, headTime, sightDay, sightsSent;
	/** pw: MD5 (hex) of the password, as the client sends it; wrong passwords in a row (Main.token). */
	int wrongPasswords;
	/** Pushes kept while this user is offline (command, body); the next login's 0x08 delivers them. */
	final List<Object[]> offline = new ArrayList<Object[]>();
	/** Friend requests waiting for this user's answer: uins that asked to be friends, to be upgraded. */
	final Set<Integer> asked = new HashSet<Integer>(), upgradeAsked = new HashSet<Integer>();

	static void load(String file) throws IOException {
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#"))
				continue;
			Account a = new Account();
			for (String f : line.trim().split("\\s+")) {
				int eq = f.indexOf('=');
				a.fields.put(f.substring(0, eq), f.substring(eq + 1));
			}
			a.uin = Integer.parseInt(a.get("uin", null));
			a.pw = com.mirevo.date.util.Md5Util.md5(a.get("pw", ""));
			a.nick = a.get("nick", a.get("uin", null));
			a.sign = a.get("sign", "");
			a.sex = Integer.parseInt(a.get("sex", "0"));
			a.age = Integer.parseInt(a.get("age", "0"));
			String[] p = a.get("province", "0:").split(":", 2), c = a.get("city", "0:").split(":", 2);
			a.province = Integer.parseInt(p[0]);
			a.provinceName = p[1];
			a.city = Integer.parseInt(c[0]);
			a.cityName = c[1];
			for (String[] kv : pairs(a.get("teams", "")))
				a.teams.put(Integer.valueOf(kv[0]), kv[1]);
			for (String[] kv : pairs(a.get("friends", "")))
				a.friends.put(Integer.valueOf(kv[0]), Integer.valueOf(kv[1]));
			if (a.fields.containsKey("notice"))
				a.push(0x1005, Main.webNotice(3, null, a.get("notice", "")));
			all.put(a.uin, a);
		}
	}

	/** Sends cmd to this user now, or keeps it for the next login while offline. */
	void push(int cmd, byte[] body) {
		if (link != null)
			link.send(cmd, ++link.pushSeq, body);
		else
			offline.add(new Object[] { cmd, body });
	}

	private static String[][] pairs(String list) {
		if (list.isEmpty())
			return new String[0][];
		String[] items = list.split(",");
		String[][] r = new String[items.length][];
		for (int i = 0; i < items.length; i++)
			r[i] = items[i].split(":", 2);
		return r;
	}

	String get(String key, String otherwise) {
		String v = fields.get(key);
		return v != null ? v : otherwise;
	}

	/** The login name is the uin. */
	static Account byName(String name) {
		try {
			return all.get(Integer.valueOf(name.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Status as others see it: offline (1) while not connected or invisible (3). */
	int seen() {
		return link == null || (status & 7) == 3 ? 1 : status & 7;
	}

	/** Relation byte of a friend: 0x40 in the ordinary-friend team 9000, else 0x01; 0 for others. */
	int kind(int uin) {
		Integer team = friends.get(uin);
		return team == null ? 0 : team == 9000 ? 0x40 : 0x01;
	}

	/** What a greet to this user needs (seed field greet): plain, refuse, verify, questions:Q|Q.., smart:Q:A. */
	String[] greet() {
		return get("greet", "plain").split(":", 3);
	}

	/** Makes a and b friends in team (9000 ordinary, 0 good) on both sides, or none when team is null. */
	static void relate(Account a, Account b, Integer team) {
		if (team == null) {
			a.friends.remove(b.uin);
			b.friends.remove(a.uin);
		} else {
			a.friends.put(b.uin, team);
			b.friends.put(a.uin, team);
		}
	}

	int members(int team) {
		int n = 0;
		for (int t : friends.values())
			if (t == team)
				n++;
		return n;
	}

	/** Head flag of 0x01 and 0x09: 0x8000 for an uploaded head, else built-in face 0. */
	short headFlag() {
		return (short) (head != null ? 0x8000 : 0);
	}

	/** v= of the head URL, also the head version of 0x01, 0x09 and 0x100B: 0 without an uploaded head, else version << 32 | upload time. */
	long headStamp() {
		return head == null ? 0 : (long) headVersion << 32 | headTime;
	}

	/** 0x09 type 2 profile: privacy bytes, sex, district codes, texts, address names, tags, times. */
	void richInfo(Main.Out o) throws IOException {
		o.writeByte(0);
		o.writeByte(sex);
		o.writeByte(0);
		o.writeByte(province);
		o.writeShort(city);
		o.writeByte(0);
		o.writeByte(0);
		o.writeByte(0);
		o.str(nick).str(Http.headerUrl(this)).str(sign);
		o.writeByte(0);
		o.str(provinceName).str(cityName).str("");
		o.writeByte(0);
		for (int i = 1; i <= 7; i++)
			o.str(get("tag" + i, ""));
		o.writeInt(created);
		o.writeInt(created);
	}
}
