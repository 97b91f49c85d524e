/*
 * Uploads a local image file as the user's header photo and reports the outcome to the listener
 * given as args[0]. buildRequest reads the uin and token from the DataManager user, hex-encodes
 * the token and posts the file. onPostExecute turns the helper's result map and JSON reply into a
 * map named "UserHeadPhotoUploadTask".
 */
package com.mirevo.date.task;

import com.mirevo.date.DataManager;
import com.mirevo.date.beans.UserProfile;
import com.mirevo.date.callback.MapListener;
import com.mirevo.date.util.HttpClientHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上传头像接口
 * 
 */
public final class UserHeadPhotoUploadTask extends RequestTask {

	private Object listener = null;

	public UserHeadPhotoUploadTask(MapListener callback) {
		super(callback);
	}

	protected final Map doInBackground(Object... args) {
		return super.doInBackground(args);
	}

	/**
	 * 请求结束，这时回调
	 */
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);

		Map map = new HashMap();
		map.put("name", "UserHeadPhotoUploadTask");
		map.put("error", "1");
		// 解析数据
		try {
			Map hash = (Map) result;
			String errno = (String) hash.get("errno");
			String content = (String) hash.get("content");

			// On transport failure the raw content is passed on together with error "1".
			if (!errno.equals("0")) {
				// 失败处理
				map.put("content", content);
				((MapListener) listener).accept(map);
				return;
			}
			// 服务端返回数据
			JSONObject jsonObject = new JSONObject(content);
			String errnoInner = jsonObject.getString("errno");
			String data = jsonObject.getString("data");

			if (!errnoInner.equals("0")) {
				// On a server error, "error" holds the server's errno and "content" holds its
				// "info" text.
				map.put("error", errnoInner);
				map.put("content", jsonObject.getString("info"));
				((MapListener) listener).accept(map);
				return;
			} else {
				// 成功返回数据
				String FilePath = (String) hash.get("FilePath");
				JSONObject jsonData = new JSONObject(data);
				String headerurl = jsonData.getString("headerurl");
				String status = jsonData.getString("status");

				Map userMap = new HashMap();
				userMap.put("name", "UserHeadPhotoUploadTask");
				userMap.put("error", "0");
				userMap.put("headerurl", headerurl);
				userMap.put("status", status);
				userMap.put("FilePath", FilePath);
				userMap.put("status", status);

				((MapListener) listener).accept(userMap);
			}

		} catch (Exception e) {
			e.printStackTrace();
			map.put("error", "1");
			((MapListener) listener).accept(map);
		}
	}

	/**
	 * 在异步任务的线程中上传文件
	 */
	protected final Map buildRequest(Object... args) {
		try {
			this.listener = args[0];
			UserProfile userSession = DataManager.getInstance().getUser();
			String uin = String.valueOf(userSession.getUin());
			String name = (String) args[1];// 文件名
			String FilePath = (String) args[2];// 本地文件路径

			// Each byte is masked with 0xFF to a value from 0 to 255, padded to two digits and
			// uppercased; without the mask a negative byte would give "ffffffff". Example: bytes
			// 0x0A and (byte) 0xFF give "0AFF".
			byte[] photo = userSession.getToken();
			String token = "";
			for (int i = 0; i < photo.length; i++) {
				String hex = Integer.toHexString(photo[i] & 0xFF);
				if (hex.length() == 1) {
					hex = '0' + hex;
				}
				token = token + hex.toUpperCase();
			}

			HttpClientHelper multipost = new HttpClientHelper();
			multipost.addParam("uin", uin);
			multipost.addParam("type", "1");
			multipost.addParam("name", name);
			multipost.addParam("token", token);

			// The token is sent both in the URL and as a form parameter.
			String url = "http://api.example/?c=photomobile&token=" + token;
			return multipost.uploadFile(url, FilePath);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} catch (Throwable e) {
			return null;
		}
	}

}
