/*
 * Plain value record for one mail entry; the constructor always sets type to 1 and stores the id,
 * content and unread flag.
 */
package com.mirevo.date.activity;

final class MailItem {
	public int type;
	public int id;
	public String content;
	public boolean unread;
	private MailActivity activity;

	public MailItem(MailActivity activity, int id, String content, boolean unread) {
		this.activity = activity;
		type = 1;
		this.id = id;
		this.content = content;
		this.unread = unread;
	}
}
