package com.mirevo.date.util;

/**
 * Base64 decoder for util.Base64. Characters outside the alphabet, such as line breaks, are
 * skipped; padding may be left out. Returns false for a lone trailing character or data after '='.
 */
final class Base64Decoder {
	public byte[] output;
	public int outputLength;

	Base64Decoder(byte[] output) {
		this.output = output;
	}

	public boolean process(byte[] input, int len) {
		int bits = 0;
		int count = 0;
		int op = 0;
		boolean padded = false;
		for (int i = 0; i < len; i++) {
			int c = input[i];
			int v = c >= 'A' && c <= 'Z' ? c - 'A' : c >= 'a' && c <= 'z' ? c - 'a' + 26
					: c >= '0' && c <= '9' ? c - '0' + 52 : c == '+' ? 62 : c == '/' ? 63 : c == '=' ? -2 : -1;
			if (v == -1) {
				continue;
			}
			if (v == -2) {
				padded = true;
				continue;
			}
			if (padded) {
				return false;
			}
			bits = bits << 6 | v;
			if (++count == 4) {
				output[op++] = (byte) (bits >> 16);
				output[op++] = (byte) (bits >> 8);
				output[op++] = (byte) bits;
				bits = 0;
				count = 0;
			}
		}
		if (count == 1) {
			return false;
		}
		if (count == 2) {
			output[op++] = (byte) (bits >> 4);
		} else if (count == 3) {
			output[op++] = (byte) (bits >> 10);
			output[op++] = (byte) (bits >> 2);
		}
		outputLength = op;
		return true;
	}
}
