/*
 * Holds one packet's index, count, a fixed 40-byte data buffer and an item list that starts null,
 * tied to its owning protocol.
 */
package com.mirevo.date.beans;

import java.util.ArrayList;

public final class HeadPicPacket {
	public HeadPicPacket(HeadPicProtocol owner) {
		this.protocol = owner;
		this.data = new byte[40];
		this.items = null;
	}

	public int index;

	public int count;

	public byte[] data;

	public ArrayList items;

	private HeadPicProtocol protocol;
}
