package com.mirevo.date.util;

/**
 * Base64 coder for util.Base64. The caller sizes output; process fills it and sets outputLength.
 * With breakLines a line break follows every 76 characters (57 input bytes) and ends the last line.
 */
final class Base64Encoder {
	private static final byte[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

	public byte[] output;
	public int outputLength;
	public boolean doPadding = true;
	public boolean breakLines = true;
	public boolean useCrlf = false;

	public boolean process(byte[] input, int len) {
		int op = 0;
		for (int i = 0; i < len; i += 3) {
			int n = len - i;
			int v = (input[i] & 0xFF) << 16 | (n > 1 ? (input[i + 1] & 0xFF) << 8 : 0) | (n > 2 ? input[i + 2] & 0xFF : 0);
			output[op++] = ALPHABET[v >> 18 & 0x3F];
			output[op++] = ALPHABET[v >> 12 & 0x3F];
			if (n > 1) {
				output[op++] = ALPHABET[v >> 6 & 0x3F];
			} else if (doPadding) {
				output[op++] = '=';
			}
			if (n > 2) {
				output[op++] = ALPHABET[v & 0x3F];
			} else if (doPadding) {
				output[op++] = '=';
			}
			if (breakLines && (i + 3 >= len || (i + 3) % 57 == 0)) {
				if (useCrlf) {
					output[op++] = '\r';
				}
				output[op++] = '\n';
			}
		}
		outputLength = op;
		return true;
	}
}
