/*
 * Fetches one candidate at a time for the first-sight page and hands that user's profile to the
 * MapListener. buildRequest takes the callback and an offset string from params and sends a GET
 * for get_selection_loved_list with the hex-encoded session token. onPostExecute checks the outer
 * errno, then the body's errno, then unpacks "data" into left, offset and the first entry of
 * selectionlist. The result map carries uin, headurl, nickname, age, province and city with
 * "error" "0".
 */
package com.mirevo.date.task;

import com.mirevo.date.DataManager;
import com.mirevo.date.beans.UserProfile;
import com.mirevo.date.callback.MapListener;
import com.mirevo.date.util.HttpClientHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FirstSightTask extends RequestTask {

	/**
	 * Filled from params[0] in buildRequest; a null value makes onPostExecute skip all reporting.
	 */
	private Object callback = null;

	/**
	 * 构造函数
	 *
	 * @param callback
	 */
	public FirstSightTask(MapListener callback) {
		super(callback);
	}

	@Override
	protected final Map doInBackground(Object... params) {
		return super.doInBackground(params);
	}

	/*
	 * 在任务执行结束之后会调用的方法
	 * @see com.mirevo.date.task.RequestTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (callback != null) {
			Map errorMap = new HashMap();
			errorMap.put("name", "FirstSightTask");
			errorMap.put("error", "1");// 此为任务执行错误
			Map map = (Map) result;
			String errno = (String) map.get("errno");
			String content = (String) map.get("content");
			// 此时判断上面一步任务是否执行成功，若成功继续执行下面操作
			if (errno.equals("0")) {
				try {
					JSONObject jo = new JSONObject(content);
					String errNo = jo.getString("errno");
					String data = jo.getString("data");
					// 当后台处理返回值错误时执行下面操作
					if (!errNo.equals("0")) {
						errorMap.put("error", jo.getString("err"));
						((MapListener) callback).accept(errorMap);
					} else {
						// "data" is read as a string and parsed again, so it must be JSON object
						// text holding left, offset and selectionlist.
						JSONObject datajo = new JSONObject(data);
						String left = datajo.getString("left");
						String offset = datajo.getString("offset");
						JSONArray selectionlistArray = datajo.getJSONArray("selectionlist");
						// Only the first entry is used; an empty selectionlist makes
						// getJSONObject(0) throw, and the catch reports "1".
						JSONObject user = selectionlistArray.getJSONObject(0);
						if (user != null) {
							String uin = user.getString("uin");
							String headurl = user.getString("headurl");
							// Nicknames arrive HTML-escaped; &amp; is undone last so "&amp;lt;"
							// becomes the literal "&lt;" rather than "<".
							String nickname = user.getString("nickname").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
							String age = user.getString("age");
							// "未知" stays as the value when the province string is empty.
							String province = "未知";
							if ((user.getString("province") != null) && !user.getString("province").equals("")) {
								province = user.getString("province").toString();
							}
							String city = "未知";
							if ((user.getString("city") != null) && !user.getString("city").equals("")) {
								city = user.getString("city").toString();
							}
							Map profileMap = new HashMap();
							profileMap.put("offset", city);
							profileMap.put("name", "FirstSightTask");
							profileMap.put("error", "0");
							profileMap.put("offset", offset);
							profileMap.put("left", left);
							profileMap.put("uin", uin);
							profileMap.put("headurl", headurl);
							profileMap.put("nickname", nickname);
							profileMap.put("age", age);
							profileMap.put("province", province);
							profileMap.put("city", city);
							((MapListener) callback).accept(profileMap);
						}
					}
				}

				catch (Exception e) {
					e.printStackTrace();
					errorMap.put("error", "1");
					((MapListener) callback).accept(errorMap);
				}

			} else {
				// Here the outer errno itself becomes the reported error, instead of the generic
				// "1".
				errorMap.put("error", errno);
				((MapListener) callback).accept(errorMap);
			}
		}
	}

	/**
	 * 建造Http请求，获取一触即发页面的相关信息
	 *
	 * @param params
	 * @return 请求结果
	 */
	@Override
	protected final Map buildRequest(Object... params) {
		// Any exception or error while building or sending makes this return null instead of a
		// result map.
		try {
			this.callback = params[0];
			// 获取传入的参数
			String offset = (String) params[1];
			// 获取用户数据
			UserProfile account = DataManager.getInstance().getUser();
			String name = String.valueOf(account.getUin());
			byte[] sessionToken = account.getToken();
			String token = "";
			// Bytes become pairs of uppercase hex digits, e.g. 0x05 gives "05" and 0xC8 gives
			// "C8".
			for (int i = 0; i < sessionToken.length; i++) {
				String hex = Integer.toHexString(sessionToken[i] & 0xff);
				if (hex.length() == 1) {
					hex = '0' + hex;
				}
				token+=hex.toUpperCase();
			}
			HttpClientHelper client = new HttpClientHelper();
			client.addParam("c", "service");
			client.addParam("a", "get_selection_loved_list");
			client.addParam("token", token);
			client.addParam("uin", name);
			// num=1 matches onPostExecute, which reads only the first selectionlist entry;
			// params[1] supplies the offset.
			client.addParam("num", "1");
			client.addParam("click", "0");
			client.addParam("token", token);
			client.addParam("offset", offset);

			return client.sendGet("http://dating.example/");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} catch (Throwable e) {
			return null;
		}
	}
}
