package com.mirevo.date.beans;

/**
 * The XML of a web notice (0x1005): b m/u/n, u, u1, u2, c, and i n/p/pn/t with its text.
 */
public final class ServerInfo {
	public String key;
	public int uin;
	public String nickname;
	public String address;
	public String address1;
	public String address2;
	public String config;
	public String title;
	public String link;
	public String detail;
	public int kind;
	public int count;
}
