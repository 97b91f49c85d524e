/*
 * Uploads a photo file for the signed-in user and turns the reply into a "UserPhotoUploadTask"
 * message. onPostExecute checks the transport errno, then the errno inside the JSON body, and on
 * success forwards the "small" and "pid" values with error "0".
 */
package com.mirevo.date.task;

import com.mirevo.date.DataManager;
import com.mirevo.date.beans.UserProfile;
import com.mirevo.date.callback.MapListener;
import com.mirevo.date.util.HttpClientHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class PhotoUploadTask extends RequestTask {
	/**
	 * Set from params[0] in buildRequest and cast to MapListener in onPostExecute, so buildRequest
	 * has to run first.
	 */
	private Object listener = null;

	public PhotoUploadTask(MapListener callback) {
		super(callback);
	}

	@Override
	protected final Map doInBackground(Object... params) {
		return super.doInBackground(params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		String errno = "";
		String content = "";
		Map map = new HashMap();
		map.put("name", "UserPhotoUploadTask");
		map.put("error", "1");
		try {
			Map serverMap = (Map) result;
			errno = (String) serverMap.get("errno");
			content = (String) serverMap.get("content");
			// On a transport failure the raw content is passed through with error "1".
			if (!errno.equals("0")) {
				map.put("content", content);
				((MapListener) listener).accept(map);
			} else {
				JSONObject json = new JSONObject(content);
				errno = json.getString("errno");
				// data is read before errno is checked, so a reply with no data key ends in the
				// catch as error "4" even when errno is non-zero.
				String data = json.getString("data");
				if (!errno.equals("0")) {
					map.put("error", errno);
					map.put("content", json.getString("info"));
					((MapListener) listener).accept(map);
				} else {
					json = new JSONObject(data);
					String small_pic = json.getString("small");
					String pid = json.getString("pid");

					Map uploadMap = new HashMap();
					uploadMap.put("name", "UserPhotoUploadTask");
					uploadMap.put("error", "0");
					uploadMap.put("small", small_pic);
					uploadMap.put("pid", pid);
					((MapListener) listener).accept(uploadMap);
				}
			}
		} catch (Exception e) {
			// Any failure here, including a null result or a missing JSON key, reports error "4".
			e.printStackTrace();
			map.put("error", "4");
			((MapListener) listener).accept(map);
		}
	}

	@Override
	protected final Map buildRequest(Object... params) {
		Map result = null;
		try {
			listener = params[0];
			DataManager dm = DataManager.getInstance();
			UserProfile up = dm.getUser();
			String uin = String.valueOf(up.getUin());
			String name = (String) params[1];
			String fileName = (String) params[2];
			byte[] photo = up.getToken();
			// hex-encode the user's key bytes as the request token
			String token = "";
			for (int i = 0; i < photo.length; i++) {
				// Masking with 0xFF maps a signed byte into 0..255, so byte -1 becomes "ff"; a
				// single digit such as "a" for 10 is padded to "0a", giving two upper-case
				// characters per byte.
				String hex = Integer.toHexString(photo[i] & 0xFF);
				if (hex.length() == 1) {
					hex = '0' + hex;
				}
				token += hex.toUpperCase();
			}
			HttpClientHelper helper = new HttpClientHelper();
			helper.addParam("uin", uin);
			helper.addParam("type", "2");
			helper.addParam("name", name);
			helper.addParam("token", token);
			String url = "http://api.example/?c=photomobile" + "&token="
					+ token;
			result = helper.uploadFile(url, fileName);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
}
