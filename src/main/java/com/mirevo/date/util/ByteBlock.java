package com.mirevo.date.util;

/**
 * Holds the array of bytes and actual length of data.
 */
abstract class ByteBlock {
	public byte[] data;
	public int length;
}
