/*
 * Pairs a fragment's text with its order byte; compareTo orders entries by that byte, ascending.
 */
package com.mirevo.date;

final class SortableEntry implements Comparable {
	private byte order;
	public String text;	

	@Override
	public final int compareTo(Object obj) {
		return order
				- ((SortableEntry) obj).order;
	}

	public SortableEntry(String text, byte order) {
		this.text = text;
		this.order = order;
	}
}
