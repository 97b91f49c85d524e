package com.mirevo.date.stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A user of the replacement server, seeded from stubs/accounts.txt (format in that file). */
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
	int headVersion = 1, sightDay, sightsSent;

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
			a.pw = a.get("pw", "");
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
			all.put(a.uin, a);
		}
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

	int members(int team) {
		int n = 0;
		for (int t : friends.values())
			if (t == team)
				n++;
		return n;
	}

	/** No head picture is served yet. */
	String headUrl() {
		return "";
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
		o.str(nick).str(headUrl()).str(sign);
		o.writeByte(0);
		o.str(provinceName).str(cityName).str("");
		o.writeByte(0);
		for (int i = 1; i <= 7; i++)
			o.str(get("tag" + i, ""));
		o.writeInt(created);
		o.writeInt(created);
	}
}
