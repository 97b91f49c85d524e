/*
 * Text style owned by a Session, holding font name, size, flags and alpha; it defaults to size 0
 * and alpha 90.
 */
package com.mirevo.date.beans;

public final class TextStyle {

	public TextStyle(Session owner) {
		this.owner = owner;
		fontName = "宋体";
		fontSize = 0;
		flags = 0;
		alpha = 90;
	}

	public String fontName;

	public int fontSize;

	public byte flags;

	public byte alpha;

	private Session owner;
}
