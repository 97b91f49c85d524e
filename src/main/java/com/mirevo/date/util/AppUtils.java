package com.mirevo.date.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.mirevo.date.R;
import com.mirevo.date.activity.cover;
import com.mirevo.date.activity.login;
import com.mirevo.date.widget.OKDialog;

import java.util.Random;

/**
 * 公用工具方法
 */
public final class AppUtils {
	private static ProgressDialog progressDialog = null;
	private static final Random random = new Random();

	private AppUtils() {
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * One dialog for the whole app: a new one replaces the one showing.
	 */
	public static void showProgressDialog(Context context, String message) {
		dismissProgressDialog();
		progressDialog = ProgressDialog.show(context, null, message, true, true);
	}

	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * exit true: back to cover, the task's root, which finishes itself on the new intent and so
	 * ends the app (or starts it again when cover is gone). exit false: back to login.
	 */
	public static void openCoverOrLogin(Activity activity, boolean exit) {
		Intent intent = new Intent(activity, exit ? cover.class : login.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}

	public static void showOkDialog(Activity activity, String text, String title) {
		Intent intent = new Intent(activity, OKDialog.class);
		intent.putExtra("title", title);
		intent.putExtra("text", text);
		activity.startActivity(intent);
	}

	/**
	 * Returns null when there is no memory for the copy.
	 */
	public static Bitmap toGrayscale(Bitmap bitmap) {
		try {
			Bitmap gray = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			ColorMatrix matrix = new ColorMatrix();
			matrix.setSaturation(0);
			Paint paint = new Paint();
			paint.setColorFilter(new ColorMatrixColorFilter(matrix));
			new Canvas(gray).drawBitmap(bitmap, 0, 0, paint);
			return gray;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * Decodes a picked image at a power-of-two reduction that keeps both sides near 320 px.
	 */
	public static Bitmap decodeScaledBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int scale = 1;
		while (options.outWidth / (scale * 2) >= 320 && options.outHeight / (scale * 2) >= 320) {
			scale *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * "[I:0:code]" face tags become their tip text, as chat_face_index and chat_face_tip pair them.
	 */
	public static String replaceEmojiTags(String text) {
		Context context = AppContext.getInstance().getContext();
		String[] codes = context.getResources().getStringArray(R.array.chat_face_index);
		String[] tips = context.getResources().getStringArray(R.array.chat_face_tip);
		for (int i = 0; i < codes.length && i < tips.length; i++) {
			text = text.replace("[I:0:" + codes[i] + "]", tips[i]);
		}
		return text;
	}

	/**
	 * Drops the "[X:...]" tags that are not drawn, keeping the "[I:0:code]" faces for
	 * buildFaceText; e.g. "hi[A:1:x]" becomes "hi".
	 */
	public static String stripAtTags(String text) {
		return text.replaceAll("\\[(?!I:0:)[A-Za-z]:[^\\]]*\\]", "");
	}

	public static Random getRandom() {
		return random;
	}
}
