/*
 * Submits the user's personality profile and reports success or failure to the listener.
 * buildRequest takes the listener and a ProfileInfo, and keeps the listener in callback6. It
 * hex-encodes the current user's token and posts it both as a parameter and in the URL query,
 * together with uin and twenty profile values. Unlike BaseInfoModifyTask, every value is added
 * whether or not it is null. onPostExecute turns a transport errno of "0" into error "0" and
 * anything else into "1", and ignores the response content.
 */
package com.mirevo.date.task;

import com.mirevo.date.DataManager;
import com.mirevo.date.beans.UserProfile;
import com.mirevo.date.callback.MapListener;
import com.mirevo.date.util.HttpClientHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改我的个性资料
 */
public final class SelfdomInfoModifyTask extends RequestTask {
	/**
	 * Set from the first request parameter in buildRequest; while it is null, onPostExecute
	 * reports nothing.
	 */
	private Object callback6 = null;

	public SelfdomInfoModifyTask(MapListener callback) {
		super(callback);
	}

	@Override
	protected final Map doInBackground(Object... params) {
		return super.doInBackground(params);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected final void onPostExecute(Object result) {
		super.onPostExecute(callback6);
		
		if (callback6 != null){
			Map rtn = new HashMap();
			rtn.put("name", "SelfdomInfoModifyTask");
			
			Map m = (Map) result;
			String res = (String) m.get("errno");
			m.get("content");
			
			// Only the transport errno is checked, and error "1" does not carry the actual code.
			if (!res.equals("0")) {
				rtn.put("error", "1");
				((MapListener) callback6).accept(rtn);
			}else {
				rtn.put("error", "0");
				((MapListener) callback6).accept(rtn);
			}
		}
	}

	@Override
	protected final Map buildRequest(Object... params) {
		this.callback6 = params[0];
		// The second request parameter must be a ProfileInfo, or the cast throws before anything
		// is sent.
		ProfileInfo info = (ProfileInfo) params[1];
		
		UserProfile user = DataManager.getInstance().getUser();
		String uin = String.valueOf(user.getUin());
		byte[] b = user.getToken();  
		String token="";
		// Same per-byte upper-case hex encoding as the other tasks: bytes 0x0A and 0xFF become
		// "0AFF".
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			token=token+hex.toUpperCase();
		}	
		
		HttpClientHelper httpClientHelper = new HttpClientHelper();
		//用户ID 类型 字段：uin
		//用户TOKEN 类型 字段：token
		httpClientHelper.addParam("uin", uin);
		httpClientHelper.addParam("token", token);
		//学历 类型 字段：education
		httpClientHelper.addParam("education", info.getHouse());
		httpClientHelper.addParam("job", info.getMakeFriendsFor());
		httpClientHelper.addParam("makeFriendsFor", info.getLoveHistory());
		httpClientHelper.addParam("loveHistory", info.getValueAt());
		//生活习惯 类型 字段：lifeHabits
		httpClientHelper.addParam("lifeHabits", info.getMobileBrand());
		//消费观念 类型 字段：consumptionConcept
		httpClientHelper.addParam("consumptionConcept", info.getEducation());
		//自住房 类型 字段：house
		httpClientHelper.addParam("house", info.getBook());
		//爱车 类型 字段：vehicle
		httpClientHelper.addParam("vehicle", info.getInterests());
		//手机品牌 类型 字段：mobileBrand
		httpClientHelper.addParam("mobileBrand", info.getVehicle());
		//最爱的衣服品牌 类型 字段：clothesBrand
		httpClientHelper.addParam("clothesBrand", info.getConsumptionConcept());
		//你看重的价值观 类型 字段：valueAt
		httpClientHelper.addParam("valueAt", info.getPersonality());
		//最受不了性格 类型 字段：cantStand
		httpClientHelper.addParam("cantStand", info.getMovie());
		//兴趣爱好 类型 字段：interests
		httpClientHelper.addParam("interests", info.getCantStand());
		httpClientHelper.addParam("cooking", info.getHistory());
		httpClientHelper.addParam("personality", info.getPets());
		httpClientHelper.addParam("pets", info.getSong());
		//某某经典台词 类型 字段：movie
		httpClientHelper.addParam("movie", info.getUin());
		httpClientHelper.addParam("song", info.getCooking());
		httpClientHelper.addParam("history", info.getLifeHabits());
		//推荐一本好书 类型 字段：book
		httpClientHelper.addParam("book", info.getJob());
		// The token appears twice, as a form parameter and again in the query string.
		return httpClientHelper.sendPost("http://my.site.example/user/userinfo.mobile.php?a=styleInfo&token="+token);
	}
}
