/*
 * Mutable count and mode pair; each instance starts at count 0 in defaultMode.
 */
package com.mirevo.date.beans;

public final class Flags {
	public static int alternateMode = 1;

	public static int defaultMode = 0;
	
	public int count;

	public int mode;

	public Flags() {
		this.mode = defaultMode;
		this.count = 0;
	}
}
