/*
 * Fetches the current user's remaining love count and reports it to the listener as lovednum.
 * buildRequest uses only its first parameter, the listener, and stores it in callback4. It posts
 * uin, the hex token and fixed num and click values. onPostExecute checks the transport errno,
 * then walks three nested JSON strings, content to data to leftloved, to reach num. Nothing is
 * reported if callback4 is null.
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
 *  一见钟情数量任务
 */
public final class FirstSightLoveNumTask extends RequestTask {
	private Object callback4 = null;

	public FirstSightLoveNumTask(MapListener callback) {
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
		
		if (callback4 != null){
			Map rtn = new HashMap();
			rtn.put("name", "FirstSightLoveNumTask");
			rtn.put("error", "1");
			
			Map m = (Map) result;
			String res = (String) m.get("errno");
			String content = (String) m.get("content");
			
			if (!res.equals("0")) {
				// A non-zero transport errno is forwarded unchanged as the error value.
				rtn.put("error", res);
				((MapListener) callback4).accept(rtn);
			}else{
				JSONObject json;
				String err;
				String data;
				JSONObject json2;
				String leftloved;
				JSONObject json3;
				String num;
				
				try {
					json = new JSONObject(content);
					err = json.getString("errno");
					data = json.getString("data");
					
					if (!err.equals("0")) {
						// On a server error the code comes from the err key, not errno; if err is
						// absent, getString throws and the result becomes error "1".
						rtn.put("error", json.getString("err"));
						((MapListener) callback4).accept(rtn);
					}else{
						json2 = new JSONObject(data);
						leftloved = json2.getString("leftloved");
						
						// leftloved is itself parsed as JSON, so if it holds {"num":"3"} the
						// listener gets lovednum "3".
						json3 = new JSONObject(leftloved);
						num = json3.getString("num");
						
						Map loved = new HashMap();
						loved.put("name", "FirstSightLoveNumTask");
						loved.put("error", "0");
						loved.put("lovednum", num);
						((MapListener) callback4).accept(loved);
					}
				} catch (Exception e) {
					// Malformed JSON at any of the three levels, or a missing key, ends here with
					// error "1".
					e.printStackTrace();
					rtn.put("error", "1");
					((MapListener) callback4).accept(rtn);
				}
			}
		}
	}

	@Override
	protected final Map buildRequest(Object... params) {
		try {
			Object callback = params[0];
			this.callback4 = callback;

			UserProfile user = DataManager.getInstance().getUser();
			String uin = String.valueOf(user.getUin());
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
			httpClientHelper.addParam("uin", uin);
			httpClientHelper.addParam("num", "1");
			httpClientHelper.addParam("click", "0");
			httpClientHelper.addParam("token", token);
			return httpClientHelper.sendPost("http://friends.site.example/?c=service&a=get_loved_message");
		} catch (Exception ex) {
			ex.printStackTrace();
		}finally{
		}
		return null;
	}
}
