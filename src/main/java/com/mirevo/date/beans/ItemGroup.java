/*
 * Holds an item list, initially null, and creates ListItem objects bound to this group.
 */
package com.mirevo.date.beans;

import java.util.ArrayList;

public final class ItemGroup {

	public ItemGroup() {

	}

	public ArrayList items;

	/**
	 * The new item is not added to items.
	 */
	public final ListItem createItem() {
		return new ListItem(this);
	}
}
