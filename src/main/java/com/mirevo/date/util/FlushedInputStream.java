package com.mirevo.date.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * skip() that goes on until n bytes are skipped or the stream ends, which BitmapFactory needs on
 * slow connections where the plain skip returns 0 early.
 */
final class FlushedInputStream extends FilterInputStream {
	FlushedInputStream(InputStream in) {
		super(in);
	}

	@Override
	public long skip(long n) throws IOException {
		long total = 0;
		while (total < n) {
			long skipped = in.skip(n - total);
			if (skipped == 0) {
				if (read() < 0) {
					break;
				}
				skipped = 1;
			}
			total += skipped;
		}
		return total;
	}
}
