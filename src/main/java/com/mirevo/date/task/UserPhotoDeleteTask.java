/*
 * Deletes a photo by id with a GET request that carries uin, type "3", pid and the hex-encoded
 * session token. The outcome goes to the listener given as args[0] as a map named
 * "UserPhotoDeleteTask". buildRequest stores that listener on the worker thread, and onPostExecute
 * reads it afterwards on the UI thread.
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
 * 删除头像与私有相册接口
 * 
 * 
 */
public final class UserPhotoDeleteTask extends RequestTask {

	private Object listener = null;
	/** 用户实体 */
	private UserProfile userSession;

	public UserPhotoDeleteTask(MapListener callback) {
		super(callback);
	}

	protected final Map doInBackground(Object... args) {
		return super.doInBackground(args);
	}

	/**
	 * 请求结束，解析结果并回调
	 */
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);

		Map map = new HashMap();
		map.put("name", "UserPhotoDeleteTask");

		// 数据处理
		try {
			Map hash = (Map) result;
			String errno = (String) hash.get("errno");
			String content = (String) hash.get("content");

			// The "error" value is "1" for transport failure or an exception, the server's "err"
			// text for a server error, and "0" for success.
			if (!errno.equals("0")) {
				map.put("error", "1");
				((MapListener) listener).accept(map);
				return;
			}
			// 服务端成功返回
			JSONObject jsonObject = new JSONObject(content);
			String errnoInner = jsonObject.getString("errno");
			String data = jsonObject.getString("data");

			if (!errnoInner.equals("0")) {
				// 服务器返回错误的信息
				map.put("error", jsonObject.getString("err"));
				((MapListener) listener).accept(map);
				map.put("error", "1");
				return;
			} else {
				map.put("error", "0");
				((MapListener) listener).accept(map);
				return;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			map.put("error", "1");
			((MapListener) listener).accept(map);
			return;
		}
	}

	/**
	 * 主要的请求函数，在异步任务的线程中运行
	 */
	protected final Map buildRequest(Object... args) {
		try {
			this.listener = args[0];
			// args[1] is the id of the photo to delete, as a String.
			String pid = (String) args[1];
			this.userSession = DataManager.getInstance().getUser();

			HttpClientHelper hch = new HttpClientHelper();

			String uin = String.valueOf(userSession.getUin());

			// 获取用户的token
			byte[] photo = userSession.getToken();
			String token = "";
			// Same encoding as the upload task. Example: bytes 0x05 and (byte) 0x80 give "0580".
			for (int i = 0; i < photo.length; i++) {
				String hex = Integer.toHexString(photo[i] & 0xFF);
				if (hex.length() == 1) {
					hex = '0' + hex;
				}
				token = token + hex.toUpperCase();
			}

			hch.addParam("c", "photomobile");
			hch.addParam("uin", uin);
			hch.addParam("type", "3");
			hch.addParam("pid", pid);
			hch.addParam("token", token);
			// 发送请求
			String URL = "http://api.example/";
			return hch.sendGet(URL);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} catch (Throwable e) {
			return null;
		}
	}
}
