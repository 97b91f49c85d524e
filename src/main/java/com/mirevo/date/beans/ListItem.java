/*
 * One list entry holding kind, level, score, id, url and title, zeroed or null at construction and
 * bound to the group that created it.
 */
package com.mirevo.date.beans;

public final class ListItem {

	public byte kind;

	public byte level;

	public short score;

	public int id;

	public String url;

	public String title;

	public ListItem(ItemGroup owner) {
		this.owner = owner;
		this.kind = 0;
		this.level = 0;
		this.score = 0;
		this.id = 0;
		this.url = null;
		this.title = null;
	}

	private ItemGroup owner;

}
