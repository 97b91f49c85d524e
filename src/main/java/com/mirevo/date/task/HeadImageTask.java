/*
 * Downloads one user's avatar bitmap and reports it to the MapListener as a message named
 * "FetchHeadImageTask". onPostExecute reads the keys buildRequest writes ("errno", "uin",
 * "HeadImage") and passes them on as "error", "uin" and, on success only, "image".
 */
package com.mirevo.date.task;

import android.graphics.Bitmap;

import com.mirevo.date.callback.MapListener;
import com.mirevo.date.util.BitmapDownloader;

import java.util.HashMap;
import java.util.Map;

public final class HeadImageTask extends RequestTask {
	public HeadImageTask(MapListener callback) {
		super(callback);
	}

	@Override
	protected final Map buildRequest(Object... params) {
		Map result = null;
		try {
			// params come from TaskManager.startFilter as (uin, url); a wrong type or too few
			// entries falls to the outer catch and yields null.
			String uin = (String) params[0];
			String url = (String) params[1];
			result = new HashMap();
			try {
				Bitmap bitmap = BitmapDownloader.fetchBitmap(url);
				// A null bitmap and a thrown download both become errno "1", and the uin is still
				// added so the listener knows which avatar failed.
				if (null != bitmap) {
					result.put("errno", "0");
					result.put("HeadImage", bitmap);
				} else {
					result.put("errno", "1");
				}
			} catch (Exception e) {
				result.put("errno", "1");
			}
			result.put("uin", uin);
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	@Override
	protected final Map doInBackground(Object... params) {
		return super.doInBackground(params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (this.callback != null) {
			Map m = (Map) result;
			String errno = (String) m.get("errno");
			String uin = (String) m.get("uin");
			Map msg = new HashMap();
			msg.put("name", "FetchHeadImageTask");
			if (errno.equals("0")) {
				msg.put("image", (Bitmap) m.get("HeadImage"));
			}
			msg.put("error", errno);
			msg.put("uin", uin);
			this.callback.accept(msg);
		}
	}
}
