/*
 * Fetches the users who chose the signed-in user and finds which of them matches a server-supplied
 * key. buildRequest takes the callback, a "next" value and an offset from params[0..2] and sends a
 * GET for the find_loved action. onPostExecute builds a map with "size", "offset" and one map per
 * user under "user0", "user1" and so on. findRightUin then compares each user's MD5-derived
 * password with the "right" key and stores the match under "rightUin".
 */
package com.mirevo.date.task;

import com.mirevo.date.DataManager;
import com.mirevo.date.beans.UserProfile;
import com.mirevo.date.callback.MapListener;
import com.mirevo.date.util.HttpClientHelper;
import com.mirevo.date.util.Md5Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WhoFirstSightToMeTask extends RequestTask {

	/**
	 * Assigned from params[0] in buildRequest; while it is null, onPostExecute reports nothing.
	 */
	private Object callback = null;

	/**
	 * 构造函数
	 *
	 * @param callback
	 */
	public WhoFirstSightToMeTask(MapListener callback) {
		super(callback);
	}

	@Override
	protected final Map doInBackground(Object... params) {
		return super.doInBackground(params);
	}

	/*
	 * 在任务完成后执行
	 * @see com.mirevo.date.task.RequestTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (callback != null) {
			Map errorMap = new HashMap();
			errorMap.put("name", "WhoFirstSightToMeTask");
			errorMap.put("error", "1");// 任务执行错误
			Map map = (Map) result;
			String errno = (String) map.get("errno");
			String content = (String) map.get("content");
			// 为零表示执行成功
			if (errno.equals("0")) {

				try {
					JSONObject contentJson = new JSONObject(content);
					String errNo = contentJson.getString("errno");
					String data = contentJson.getString("data");
					if (errNo.equals("0")) {
						JSONObject dataJson = new JSONObject(data);
						JSONArray listArray = dataJson.getJSONArray("selectionlist");
						int size = listArray.length();
						Map userMap = new HashMap();
						// size goes in as an Integer, unlike the string values in the other keys.
						userMap.put("size", size);
						userMap.put("error", "0");
						userMap.put("name", "WhoFirstSightToMeTask");

						// For an empty list only size, error and name are sent; offset, rightUin
						// and rightKey are absent.
						if (size > 0) {
							JSONObject user;
							String uin;
							String headurl;
							String online;
							String offset = dataJson.getString("offset");
							userMap.put("offset", offset);
							Map individualUser;
							// Read before the loop, so a missing "right" key throws and reports
							// error "4" even when the list is valid.
							String right = dataJson.getString("right");
							for (int i = 0; i < size; i++) {
								user = listArray.getJSONObject(i);
								if (user != null) {
									individualUser = new HashMap();
									uin = user.getString("s_uin");
									headurl = user.getString("face2");
									online = user.getString("j_online");
									individualUser.put("uin", uin);
									individualUser.put("headurl", headurl);
									individualUser.put("online", online);
									// 取得对方的uin 然后加上固定的字母组成密码和随机选出的密码比较，
									// 相同就是正确的密码，并取得uin
									individualUser.put("password", Md5Util.encode(uin + "SALT_PLACEHOLDER"));
									userMap.put("user" + i, individualUser);
								}
							}
							// findRightUin can return null, which is then stored as the value
							// under rightUin.
							userMap.put("rightUin", findRightUin(userMap, right));
							userMap.put("rightKey", right);
						}
						((MapListener) callback).accept(userMap);
					} else {
						errorMap.put("error", contentJson.getString("err"));
						((MapListener) callback).accept(errorMap);
					}
				} catch (Exception e) {
					e.printStackTrace();
					errorMap.put("error", "4");// 解析JSON错误
					((MapListener) callback).accept(errorMap);
				}

			} else {
				((MapListener) callback).accept(errorMap);
			}
		}
	}

	/**
	 * 在前三个用户中找出密码与right相同的用户的uin
	 *
	 * @param buttonsMap
	 * @param right
	 * @return 匹配的uin，没有则为null
	 */
	private static String findRightUin(Map buttonsMap, String right) {
		// Only user0, user1 and user2 are checked, even when more users were parsed; missing
		// entries are skipped. If several match, the last wins: when user0 and user2 both match,
		// user2's uin is returned.
		String rightUIN = null;
		Map individualMap;
		String uin;
		String password;
		for (int i = 0; i < 3; i++) {
			individualMap = (HashMap) buttonsMap.get("user" + i);
			if (individualMap == null) {
				continue;
			}
			password = (String) individualMap.get("password");
			uin = (String) individualMap.get("uin");
			if (right.equals(password)) {
				rightUIN = uin;
			}
		}
		return rightUIN;
	}

	/**
	 * 建造Http请求，获取对我一见钟情的用户列表
	 *
	 * @param params
	 * @return 请求结果
	 */
	@Override
	protected final Map buildRequest(Object... params) {
		try {
			// params must hold callback, next and offset in that order; fewer than three makes
			// params[2] throw, and the method returns null.
			this.callback = params[0];
			// 获取传入的参数
			String offset = (String) params[2];
			// 获取用户信息
			UserProfile account = DataManager.getInstance().getUser();
			String uin = String.valueOf(account.getUin());
			byte[] sessionToken = account.getToken();
			//拼凑sessionID
			String token = "";
			// Each byte becomes two uppercase hex digits with a leading zero when needed, e.g. 0x7
			// gives "07".
			for (int i = 0; i < sessionToken.length; i++) {
				String hex = Integer.toHexString(sessionToken[i] & 0xff);
				if (hex.length() == 1) {
					hex = '0' + hex;
				}
				token+=hex.toUpperCase();
			}
			String next = (String) params[1];
			HttpClientHelper client = new HttpClientHelper();
			client.addParam("c", "service");
			client.addParam("a", "find_loved");
			client.addParam("token", token);
			client.addParam("uin", uin);
			client.addParam("next", next);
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
