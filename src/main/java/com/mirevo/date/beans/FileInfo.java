/*
 * Holds a file entry's name, type and size; name and type can be read and written, while size can
 * only be set.
 */
package com.mirevo.date.beans;

public final class FileInfo {

	private String name;
	private short type;
	private short size;

	public final short getType() {
		return type;
	}

	public final void setType(short type) {
		this.type = type;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setSize(short size) {
		this.size = size;
	}
}
