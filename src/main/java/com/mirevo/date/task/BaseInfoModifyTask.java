/*
 * Sends the user's basic profile edits to the server and reports whether the server accepted them.
 * buildRequest takes the listener as its first parameter and a BasicInfoBean as its second. It
 * keeps the listener in callback3, encodes the current user's token as hex and posts only the
 * fields that are non-null. onPostExecute later reads callback3 and the errno of the response map,
 * so buildRequest must have run first; if callback3 is still null, nothing is reported. The
 * listener receives a map whose error is "0" on success and "1" otherwise.
 */
package com.mirevo.date.task;

import com.mirevo.date.DataManager;
import com.mirevo.date.beans.UserProfile;
import com.mirevo.date.callback.MapListener;
import com.mirevo.date.util.HttpClientHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 资料修改任务
 */
public final class BaseInfoModifyTask extends RequestTask {
	/**
	 * Listener taken from the first request parameter; it stays null until buildRequest runs.
	 */
	private Object callback3 = null;

	public BaseInfoModifyTask(MapListener callback) {
		super(callback);
	}

	@Override
	protected final Map doInBackground(Object... params) {
		return super.doInBackground(params);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected final void onPostExecute(Object result) {
		super.onPostExecute(callback3);
		
		if (callback3 != null){
			Map rtn = new HashMap();
			// Listeners that match on name must use this exact spelling, which is not the class
			// name.
			rtn.put("name", "BaseInfoMoidfyTask");
			
			Map m = (Map) result;
			String res = (String) m.get("errno");
			m.get("content");
			
			// Any errno other than "0" collapses to error "1", so the server's specific code is
			// not passed on; res must be non-null or this line throws.
			if (!res.equals("0")) {
				rtn.put("error", "1");
				((MapListener) callback3).accept(rtn);
			}else {
				rtn.put("error", "0");
				((MapListener) callback3).accept(rtn);
			}
		}
	}

	@Override
	protected final Map buildRequest(Object... params) {
		UserProfile user = DataManager.getInstance().getUser();
		// Stored so that onPostExecute, which runs later, has a listener to report to.
		this.callback3 = params[0];
		BasicInfoBean basicInfoBean = (BasicInfoBean) params[1];
		
		String uin = String.valueOf(user.getUin());
		byte[] b = user.getToken();  
		String token="";
		// Builds the token two upper-case hex digits per byte, so a 16-byte token becomes 32
		// characters and an empty token gives an empty string.
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xFF maps a negative byte into 0 to 255, so byte -5 yields "fb" instead
			// of "fffffffb".
			String hex = Integer.toHexString(b[i] & 0xFF);
			// Pads single digits so every byte takes two characters: byte 0x0A gives "0A", not
			// "A", which keeps the string decodable by position.
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			token=token+hex.toUpperCase();
		}	
		
		HttpClientHelper httpClientHelper = new HttpClientHelper();
		httpClientHelper.addParam("uin", uin);
		httpClientHelper.addParam("token", token);
		// Null fields are omitted, so the request carries only what the caller set; an empty
		// string is not null and is still sent.
		if(basicInfoBean.getNicky()!=null){
			httpClientHelper.addParam("nicky", basicInfoBean.getNicky());
		}
		if(basicInfoBean.getHeight()!=null){
			httpClientHelper.addParam("height", basicInfoBean.getHeight());
		}
		if(basicInfoBean.getSomatotype()!=null){
			httpClientHelper.addParam("somatotype", basicInfoBean.getSomatotype());
		}
		if(basicInfoBean.getIncome()!=null){
			httpClientHelper.addParam("income", basicInfoBean.getIncome());
		}
		if(basicInfoBean.getCalendar()!=null){
			httpClientHelper.addParam("calendar", basicInfoBean.getCalendar());
		}
		if(basicInfoBean.getBirthYear()!=null){
			httpClientHelper.addParam("birthYear", basicInfoBean.getBirthYear());
		}
		if(basicInfoBean.getBirthMonth()!=null){
			httpClientHelper.addParam("birthMonth", basicInfoBean.getBirthMonth());
		}
		if(basicInfoBean.getBirthDay()!=null){
			httpClientHelper.addParam("birthDay", basicInfoBean.getBirthDay());
		}
		if(basicInfoBean.getAgePublic()!=null){
			httpClientHelper.addParam("agePublic", basicInfoBean.getAgePublic());
		}
		if(basicInfoBean.getLocationProvince()!=null){
			httpClientHelper.addParam("locationProvince", basicInfoBean.getLocationProvince());
		}
		if(basicInfoBean.getLocationCity()!=null){
			httpClientHelper.addParam("locationCity", basicInfoBean.getLocationCity());
		}
		if(basicInfoBean.getLocationTown()!=null){
			httpClientHelper.addParam("locationTown", basicInfoBean.getLocationTown());
		}
		if(basicInfoBean.getLocationPublic()!=null){
			httpClientHelper.addParam("locationPublic", basicInfoBean.getLocationPublic());
		}
		if(basicInfoBean.getHomeProvince()!=null){
			httpClientHelper.addParam("homeProvince", basicInfoBean.getHomeProvince());
		}
		if(basicInfoBean.getHomeCity()!=null){
			httpClientHelper.addParam("homeCity", basicInfoBean.getHomeCity());
		}
		if(basicInfoBean.getHomeTown()!=null){
			httpClientHelper.addParam("homeTown", basicInfoBean.getHomeTown());
		}
		if(basicInfoBean.getHomePublic()!=null){
			httpClientHelper.addParam("homePublic", basicInfoBean.getHomePublic());
		}
		if(basicInfoBean.getWish()!=null){
			httpClientHelper.addParam("wish", basicInfoBean.getWish());
		}
		if(basicInfoBean.getSignature()!=null){
			httpClientHelper.addParam("signature", basicInfoBean.getSignature());
		}
		// Here uin and token travel as ordinary parameters, unlike BaseInfoShowTask, which puts
		// them in the URL.
		return httpClientHelper.sendPost("http://my.site.example/user/userinfo.mobile.php?a=basicInfo");
	}

}
