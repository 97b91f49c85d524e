/*
 * Selectable text entry: a label with a flag saying whether it is selected.
 */
package com.mirevo.date.beans;

public final class Option {
	public boolean selected;
	public String text;
}
