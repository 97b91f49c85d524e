package com.mirevo.date.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Files of the app: head images on external storage, and plain path checks.
 */
public final class FileUtil {
	private FileUtil() {
	}

	public static File getHeadDir(Context context) {
		File dir = new File(context.getExternalFilesDir(null), "head");
		dir.mkdirs();
		return dir;
	}

	public static boolean isStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Name of a built-in head face, e.g. 12 gives "face_12".
	 */
	public static String headFileName(short id) {
		return "face_" + id;
	}

	public static Bitmap decodeBitmap(File file) {
		return BitmapFactory.decodeFile(file.getPath());
	}

	/**
	 * Writes the buffer's remaining bytes, replacing the file.
	 */
	public static void writeFile(File file, ByteBuffer buffer) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(buffer.array(), buffer.arrayOffset() + buffer.position(), buffer.remaining());
		} finally {
			out.close();
		}
	}

	public static boolean exists(String path) {
		return new File(path).exists();
	}

	public static long length(String path) {
		return new File(path).length();
	}
}
