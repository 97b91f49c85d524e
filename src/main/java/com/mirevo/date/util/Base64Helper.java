package com.mirevo.date.util;

/**
 * Reaches android.util.Base64 by reflection, so a platform without it fails in loadClass and the
 * caller can fall back to util.Base64.
 */
public final class Base64Helper {
	private static Class base64Class = null;

	private Base64Helper() {
	}

	public static void loadClass(String name) throws ClassNotFoundException {
		base64Class = Class.forName(name);
	}

	public static String encode(byte[] data) throws Exception {
		return (String) base64Class.getMethod("encodeToString", byte[].class, int.class).invoke(null, data, 0);
	}

	public static byte[] decode(String text) throws Exception {
		return (byte[]) base64Class.getMethod("decode", String.class, int.class).invoke(null, text, 0);
	}
}
