/*
 * Fetches a user's basic profile and hands it to the listener as a flat map of strings.
 * buildRequest takes the listener, the target uin and a self flag, stores the listener and the
 * flag in fields, and puts the hex token, uin and flag into the query string of a POST.
 * onPostExecute checks the transport errno, parses content as JSON, checks that object's own
 * errno, then parses the data string as a second JSON object. It copies one of two field sets
 * depending on whether self is "1". Failures are reported to callback2 with an error code rather
 * than thrown.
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
 * 显示用户基本资料
 */
public final class BaseInfoShowTask extends RequestTask {
	/**
	 * Listener from the first request parameter, set in buildRequest and read after the response
	 * arrives.
	 */
	private Object callback2 = null;
	/**
	 * Third request parameter; "1" selects the own-profile field set and is echoed back as isMe.
	 */
	private String self;
	
	public BaseInfoShowTask(MapListener callback) {
		super(callback);
	}

	@Override
	protected final Map doInBackground(Object... params) {
		return super.doInBackground(params);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		
		//设置默认返回值
		Map rtn = new HashMap();
		rtn.put("name", "BaseInfoShowTask");
		// Default error: a transport or server errno replaces it, and any exception leaves it at
		// "1".
		rtn.put("error", "1");
		
		try {
			//解析请求返回值
			Map m = (Map) result;
			String res = (String) m.get("errno");
			String content = (String) m.get("content");
			
			if (!res.equals("0")) {
				// A non-zero transport errno is forwarded unchanged, so "1" can mean either that
				// code or a parse failure.
				rtn.put("error", res);
				((MapListener) callback2).accept(rtn);
			}else {
				// content holds an envelope with its own errno and a data string, and data is
				// parsed as a second JSON object below.
				JSONObject json = new JSONObject(content);
				String err = json.getString("errno");
				String data = json.getString("data");
				
				if (!err.equals("0")) {
					rtn.put("error", json.getString("errno"));
					((MapListener) callback2).accept(rtn);
				}else{
					json = new JSONObject(data);
					// Success uses a new map rather than rtn, so it holds only name, error "0",
					// the profile fields and isMe.
					Map info = new HashMap();
					info.put("name", "BaseInfoShowTask");
					info.put("error", "0");
					
					// The own-profile branch reads 25 keys and the other branch reads 20; only the
					// own profile includes calendar, byear, bmonth, bday and isBirthdayChange. A
					// null self throws here and ends in the catch with error "1".
					if(self.equals("1")){
						// Undoes HTML escaping with &amp; replaced last, so "a&amp;lt;b" becomes
						// "a&lt;b" and is decoded only one level.
						String nickname = json.getString("nickname").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
						String sex = json.getString("sex");
						String style = json.getString("style");
						String tall = json.getString("tall");
						String money = json.getString("money");
						String calendar = json.getString("calendar");
						String byear = json.getString("byear");
						String bmonth = json.getString("bmonth");
						String bday = json.getString("bday");
						String agePublic = json.getString("agePublic");
						String prov = json.getString("prov");
						String city = json.getString("city");
						String town = json.getString("town");
						String locationPublic = json.getString("locationPublic");
						String hprov = json.getString("hprov");
						String hcity = json.getString("hcity");
						String htown = json.getString("htown");
						String homePublic = json.getString("homePublic");
						String wish = json.getString("wish");
						String signature = json.getString("signature");
						String uin = json.getString("uin");
						String headerurl = json.getString("headerurl");
						String passvedio = json.getString("passvedio");
						String age = json.getString("age");
						String isBirthdayChange = json.getString("isBirthdayChange");
						
						info.put("nickname", nickname);
						info.put("sex", sex);
						info.put("style", style);
						info.put("tall", tall);
						info.put("money", money);
						info.put("calendar", calendar);
						info.put("byear", byear);
						info.put("bmonth", bmonth);
						info.put("bday", bday);
						info.put("agePublic", agePublic);
						info.put("prov", prov);
						info.put("city", city);
						info.put("town", town);
						info.put("locationPublic", locationPublic);
						info.put("hprov", hprov);
						info.put("hcity", hcity);
						info.put("htown", htown);
						info.put("homePublic", homePublic);
						info.put("wish", wish);
						info.put("signature", signature);
						info.put("uin", uin);
						info.put("headerurl", headerurl);
						info.put("passvedio", passvedio);
						info.put("age", age);
						info.put("isBirthdayChange", isBirthdayChange);
					}else{
						// Any key missing from the response makes getString throw, which turns the
						// whole result into error "1" rather than a partial profile.
						String money = json.getString("money");
						String headerurl = json.getString("headerurl");
						String sex = json.getString("sex");
						String wish = json.getString("wish");
						String homePublic = json.getString("homePublic");
						String agePublic = json.getString("agePublic");
						String prov = json.getString("prov");
						String passvedio = json.getString("passvedio");
						String city = json.getString("city");
						String tall = json.getString("tall");
						String nickname = json.getString("nickname").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
						String style = json.getString("style");
						String hprov = json.getString("hprov");
						String town = json.getString("town");
						String hcity = json.getString("hcity");
						String signature = json.getString("signature");
						String uin = json.getString("uin");
						String htown = json.getString("htown");
						String locationPublic = json.getString("locationPublic");
						String age = json.getString("age");
						
						info.put("money", money);
						info.put("headerurl", headerurl);
						info.put("sex", sex);
						info.put("wish", wish);
						info.put("homePublic", homePublic);
						info.put("agePublic", agePublic);
						info.put("prov", prov);
						info.put("passvedio", passvedio);
						info.put("city", city);
						info.put("tall", tall);
						info.put("nickname", nickname);
						info.put("style", style);
						info.put("hprov", hprov);
						info.put("town", town);
						info.put("hcity", hcity);
						info.put("signature", signature);
						info.put("uin", uin);
						info.put("htown", htown);
						info.put("locationPublic", locationPublic);
						info.put("age", age);
					}
					// Echoes the self flag so the listener can tell which field set it received.
					info.put("isMe", self);
					((MapListener) callback2).accept(info);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A null result, malformed JSON or a missing key all end up here.
			rtn.put("error", "1");
			((MapListener) callback2).accept(rtn);
		}
	}

	@Override
	protected final Map buildRequest(Object... params) {
		try {
			Object callback = params[0];
			this.callback2 = callback;
			String uin = (String) params[1];
			this.self = (String) params[2];

			UserProfile  user = DataManager.getInstance().getUser();
			byte[] b = user.getToken();  
			String token="";
			for (int i = 0; i < b.length; i++) {
				String hex = Integer.toHexString(b[i] & 0xFF);
				if (hex.length() == 1) {
					hex = '0' + hex;
				}
				token=token+hex.toUpperCase();
			}	
			
			HttpClientHelper httpClientHelper = new HttpClientHelper();
			// The token, uin and self values are placed directly in the query string rather than
			// passed through addParam.
			return httpClientHelper.sendPost("http://friends.site.example/?c=service&a=getBasicUserInfo&token="+token+"&uin="+uin+"&self="+self);
		} catch (Exception ex) {
			// On any failure the method returns null instead of throwing, although callback2 may
			// already be set.
			ex.printStackTrace();
		}finally{
		}
		return null;
	}
}
