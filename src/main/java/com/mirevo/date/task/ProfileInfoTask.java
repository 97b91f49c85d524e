/*
 * Fetches the profile details of the user with a given uin and reports them to the listener as a
 * "SelfdomInfoShowTask" message. buildRequest posts the uin and a token built from the stored
 * user's token bytes; onPostExecute checks the transport errno, then the errno inside the JSON
 * reply, and on success copies 21 string fields from the data object into the message with error
 * "0".
 */
package com.mirevo.date.task;

import com.mirevo.date.DataManager;
import com.mirevo.date.beans.UserProfile;
import com.mirevo.date.callback.MapListener;
import com.mirevo.date.util.HttpClientHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class ProfileInfoTask extends RequestTask {

	/**
	 * Assigned from params[0] in buildRequest and read in onPostExecute, which relies on
	 * buildRequest having run first.
	 */
	private Object listener = null;

	public ProfileInfoTask(MapListener callback) {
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
		map.put("name", "SelfdomInfoShowTask");
		map.put("error", "1");
		try {
			Map serverMap = (Map) result;
			errno = (String) serverMap.get("errno");
			content = (String) serverMap.get("content");
			// A non-"0" transport errno sends the base map with error "1" and no content, whereas
			// PhotoUploadTask forwards the content.
			if (errno.equals("0")) {
				JSONObject json = null;
				json = new JSONObject(content);
				errno = json.getString("errno");
				// optString yields "" when data is absent, so a server error reply without data
				// still reaches the err branch rather than the catch.
				String data = json.optString("data");
				if (!errno.equals("0")) {
					// The error code passed on is the server's err field, not its errno.
					String err = json.getString("err");
					map.put("error", err);
					((MapListener) listener).accept(map);
				} else {
					// data is read as text and parsed a second time; every field below uses
					// getString, so one missing key throws and the listener gets error "4" with
					// none of the fields.
					json = new JSONObject(data);
					String house = json.getString("house");
					String makeFriendsFor = json.getString("makeFriendsFor");
					String loveHistory = json.getString("loveHistory");
					String valueAt = json.getString("valueAt");
					String mobileBrand = json.getString("mobileBrand");
					String education = json.getString("education");
					String book = json.getString("book");
					String interests = json.getString("interests");
					String vehicle = json.getString("vehicle");
					String consumptionConcept = json
							.getString("consumptionConcept");
					String personality = json.getString("personality");
					String movie = json.getString("movie");
					String cantStand = json.getString("cantStand");
					String history = json.getString("history");
					String pets = json.getString("pets");
					String song = json.getString("song");
					String uin = json.getString("uin");
					String cooking = json.getString("cooking");
					String lifeHabits = json.getString("lifeHabits");
					String job = json.getString("job");
					String clothesBrand = json.getString("clothesBrand");

					Map infoMap = new HashMap();
					infoMap.put("name", "SelfdomInfoShowTask");
					infoMap.put("error", "0");
					infoMap.put("house", house);
					infoMap.put("makeFriendsFor", makeFriendsFor);
					infoMap.put("loveHistory", loveHistory);
					infoMap.put("valueAt", valueAt);
					infoMap.put("mobileBrand", mobileBrand);
					infoMap.put("education", education);
					infoMap.put("book", book);
					infoMap.put("interests", interests);
					infoMap.put("vehicle", vehicle);
					infoMap.put("consumptionConcept", consumptionConcept);
					infoMap.put("personality", personality);
					infoMap.put("movie", movie);
					infoMap.put("cantStand", cantStand);
					infoMap.put("history", history);
					infoMap.put("pets", pets);
					infoMap.put("song", song);
					infoMap.put("uin", uin);
					infoMap.put("cooking", cooking);
					infoMap.put("lifeHabits", lifeHabits);
					infoMap.put("job", job);
					infoMap.put("clothesBrand", clothesBrand);
					((MapListener) listener).accept(infoMap);
				}
			} else {
				((MapListener) listener).accept(map);
			}
		} catch (Exception e) {
			// A null or non-map result, bad JSON and missing keys all end here.
			e.printStackTrace();
			map.put("error", "4");
			((MapListener) listener).accept(map);
		}
	}

	@Override
	protected final Map buildRequest(Object... params) {
		// This body has no catch, so a missing user, token or argument throws out of buildRequest
		// instead of returning null.
		listener = params[0];
		String uin = (String) params[1];
		DataManager dm = DataManager.getInstance();
		UserProfile up = dm.getUser();
		byte[] photo = up.getToken();
		// hex-encode the user's key bytes as the request token
		String token = "";
		for (int i = 0; i < photo.length; i++) {
			// Same encoding as in PhotoUploadTask: each byte becomes two upper-case hex digits, so
			// a 16-byte token gives 32 characters.
			String hex = Integer.toHexString(photo[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			token += hex.toUpperCase();
		}
		HttpClientHelper helper = new HttpClientHelper();
		helper.addParam("uin", uin);
		helper.addParam("token", token);
		return helper.sendPost("http://api.example/?c=service"
				+ "&a=getJiaoyouInfo" + "&token=" + token);
	}
}
