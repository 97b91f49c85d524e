/*
 * Sends a request from the signed-in user to the user whose uin is params[1] and reports the
 * server's "left" value to the MapListener. buildRequest hex-encodes the current session token and
 * posts uin, f_uin and token as form parameters to send_loved_req. onPostExecute checks the outer
 * errno and the body's errno and reports "left" with "error" "0", or the generic "1" on any
 * failure.
 */
package com.mirevo.date.task;

import com.mirevo.date.DataManager;
import com.mirevo.date.beans.UserProfile;
import com.mirevo.date.callback.MapListener;
import com.mirevo.date.util.HttpClientHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class SendFirstLovedTask extends RequestTask {

	/**
	 * Taken from params[0] in buildRequest; onPostExecute reports nothing while it is null.
	 */
	private Object callback = null;

	/**
	 * 构造函数
	 *
	 * @param callback
	 */
	public SendFirstLovedTask(MapListener callback) {
		super(callback);
	}

	@Override
	protected final Map doInBackground(Object... params) {
		return super.doInBackground(params);
	}

	/*
	 * 任务执行结束时调用函数
	 * @see com.mirevo.date.task.RequestTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(callback);
		if (callback != null) {
			Map errorMap = new HashMap();
			errorMap.put("name", "SendFirstLovedTask");
			errorMap.put("error", "1");// 此为任务执行错误
			Map map = (Map) result;
			String errno = (String) map.get("errno");
			String content = (String) map.get("content");
			// 此时判断上面一步任务是否执行成功，若成功继续执行下面操作
			if (errno.equals("0")) {

				try {
					JSONObject jo = new JSONObject(content);
					String errNo = jo.getString("errno");
					// The value is unused, but getString throws when "info" is missing, so a body
					// without it is reported as error "1".
					String errInfo = jo.getString("info");

					String data = jo.getString("data");
					// 当后台处理返回值错误时执行下面操作
					if (errNo.equals("0")) {
						Map lookupUserMap = new HashMap();

						// "data" holds nested JSON text; only its "left" field is passed on.
						JSONObject datajo = new JSONObject(data);
						String left = datajo.getString("left");
						lookupUserMap.put("name", "SendFirstLovedTask");
						lookupUserMap.put("error", "0");
						lookupUserMap.put("left", left);
						((MapListener) callback).accept(lookupUserMap);
					} else {
						((MapListener) callback).accept(errorMap);
					}
				}

				catch (Exception e) {
					e.printStackTrace();
					// Parse failures and missing keys report the generic "1", the same code as a
					// nonzero body errno.
					errorMap.put("error", "1");
					((MapListener) callback).accept(errorMap);
				}

			} else {
				((MapListener) callback).accept(errorMap);
			}
		}
	}

	/**
	 * 建造Http请求，发送“一触即发”的消息
	 *
	 * @param params
	 * @return 请求结果
	 */
	@Override
	protected final Map buildRequest(Object... params) {
		this.callback = params[0];
		UserProfile account = DataManager.getInstance().getUser();
		String friendUin = (String)params[1];
		String uin = String.valueOf(account.getUin());
		byte[] sessionToken = account.getToken();
		String token = "";
		// Mask each byte to 0–255 and emit two uppercase hex digits; byte -16 gives 240, i.e.
		// "F0".
		for (int i = 0; i < sessionToken.length; i++) {
			String hex = Integer.toHexString(sessionToken[i] & 0xff);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			token+=hex.toUpperCase();
		}
		HttpClientHelper client = new HttpClientHelper();
		client.addParam("uin", uin);
		client.addParam("f_uin", friendUin);
		client.addParam("token", token);
		// The token goes only in the form body here, not in the query string.
		return client.sendPost("http://dating.example/?c=service&a=send_loved_req");

	}

}
