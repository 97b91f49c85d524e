/*
 * Fetches a page of same-city users with a GET request built from a UserExtra and reports the
 * result as a Map to the listener passed as the first task argument. buildRequest runs on the
 * worker thread and stores that listener; onPostExecute parses the reply on the UI thread and
 * calls it, so it relies on buildRequest having run. Failures in transport, server code or parsing
 * each deliver a map named "InSameCityUserTask" whose "error" value is not "0".
 */
package com.mirevo.date.task;

import com.mirevo.date.callback.MapListener;
import com.mirevo.date.util.HttpClientHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同城用户列表任务
 * 
 */
public final class InSameCityUserTask extends RequestTask {
	/**
	 * Taken from args[0] in buildRequest rather than from the constructor's callback, and used for
	 * every outcome.
	 */
	private Object listener = null;

	/**
	 * 构造函数
	 * 
	 * @param callback
	 */
	public InSameCityUserTask(MapListener callback) {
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
		map.put("name", "InSameCityUserTask");
		// Default failure value; a server-side error replaces it with the server's "err" text.
		map.put("error", "1");

		// 解析数据
		try {
			// A null result or malformed JSON throws here or below and ends in the catch, which
			// sends this failure map.
			Map hash = (Map) result;
			String errno = (String) hash.get("errno");
			String content = (String) hash.get("content");

			// "errno" is the helper's transport status and "content" is the response body that is
			// parsed below.
			if (!errno.equals("0")) {

				// 失败处理
				((MapListener) listener).accept(map);
				return;
			}
			// 服务端返回数据
			JSONObject jsonObject = new JSONObject(content);
			String errnoInner = jsonObject.getString("errno");
			String data = jsonObject.getString("data");

			if (!errnoInner.equals("0")) {
				// 服务器返回错误码
				map.put("error", jsonObject.getString("err"));
				((MapListener) listener).accept(map);
				return;
			} else {
				// 成功返回
				JSONObject jsonData = new JSONObject(data);
				// Success map: "offset" is passed through from the server for the next page,
				// "count" is the array length, and users sit under "userBean0" up to "userBean" +
				// (count - 1). Example: three entries give count 3 and the keys userBean0,
				// userBean1 and userBean2.
				JSONArray jsonArr = jsonData.getJSONArray("samecitylist");

				int length = jsonArr.length();
				Map userMap = new HashMap();

				userMap.put("name", "InSameCityUserTask");
				userMap.put("error", "0");
				userMap.put("offset", jsonData.getString("offset"));
				userMap.put("count", new Integer(length));

				for (int i = 0; i < length; i++) {
					JSONObject jsonObj = jsonArr.getJSONObject(i);
					if (jsonObj != null) {
						
						SearchCriteria userBean = new SearchCriteria(this);
						String uin = jsonObj.getString("uin");
						// 将昵称中的html实体替换回原字符
						String nickname = jsonObj.getString("nickname").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
						String gender = jsonObj.getString("gender");
						String age = jsonObj.getString("age");
						String headerurl = jsonObj.getString("headerurl");
						String province = jsonObj.getString("province");
						String city = jsonObj.getString("city");
						String town = jsonObj.getString("town");
						userBean.setUin(uin);
						userBean.setNickname(nickname);
						userBean.setGender(gender);
						userBean.setAge(age);
						userBean.setHeaderUrl(headerurl);
						userBean.setProvince(province);
						userBean.setCity(city);
						userBean.setTown(town);
						
						userMap.put("userBean" + i, userBean);
					}
				}
				// 回调
				((MapListener) listener).accept(userMap);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			((MapListener) listener).accept(map);
		}
	}

	// 在新线程中运行
	protected final Map buildRequest(Object... args) {
		// args[1] carries the query filters in the UserExtra's generic fields. Null fields are
		// left out, except that offset is always sent and count defaults to "10".
		this.listener = args[0];
		UserExtra extra = (UserExtra) args[1];

		// 调用服务器接口
		HttpClientHelper hch = new HttpClientHelper();

		// 同城用户接口
		hch.addParam("c", "service");
		hch.addParam("a", "getInSameCity");

		hch.addParam("offset", extra.getRemark());
		
		if (extra.getName() != null) {
			hch.addParam("province", extra.getName());
		}
		if (extra.getTitle() != null) {
			hch.addParam("city", extra.getTitle());
		}
		if (extra.getSummary() != null) {
			hch.addParam("ageL", extra.getSummary());
		}
		if (extra.getIcon() != null) {
			hch.addParam("ageH", extra.getIcon());
		}
		if (extra.getTag() != null) {
			hch.addParam("gender", extra.getTag());
		}
		if (extra.getExtra() != null) {
			hch.addParam("count", extra.getExtra());
		} else {
			hch.addParam("count", "10");
		}

		String URL = "http://api.example/";
		return hch.sendGet(URL);
	}

}
