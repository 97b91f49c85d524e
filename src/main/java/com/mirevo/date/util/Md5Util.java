/*
 * Every method here ends in md5(byte[]). The String form hashes the text's UTF-8 bytes and
 * hex-encodes them, and md5Bytes, md5String and encode only pass their argument through to one of
 * the two md5 overloads.
 */
package com.mirevo.date.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests: raw 16 bytes, or 32 lower-case hex digits of the UTF-8 bytes of a string.
 */
public final class Md5Util {
	private Md5Util() {
	}

	public static byte[] md5(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must support MD5, so this checked exception is rethrown
			// unchecked instead of being declared by every caller.
			throw new IllegalStateException(e);
		}
	}

	public static byte[] md5Bytes(byte[] data) {
		return md5(data);
	}

	public static String md5(String text) {
		try {
			byte[] digest = md5(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// Writes the high nibble first. Masking with 0xF drops the sign extension of
				// negative bytes, so byte -1 (0xFF) gives "ff".
				sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String md5String(String text) {
		return md5(text);
	}

	public static String encode(String text) {
		return md5(text);
	}
}
