/*
 * Loads a user's photo album list and passes it to the listener as numbered entries. buildRequest
 * takes the listener and an optional uin, falling back to the current user's uin. It puts the hex
 * token and the uin into the query string. onPostExecute checks the transport errno and parses
 * content and then data as JSON. It turns each element of the photos array into a task-package
 * UserProfile stored under userPhotoBean0, userPhotoBean1 and so on.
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

/**
 * 用户相册列表显示
 */
public final class UserPhotoListTask extends RequestTask {
	/**
	 * Listener from the first request parameter, used by every reporting path in onPostExecute.
	 */
	private Object callback5 = null;
	/**
	 * Current user, used for the default uin and always for the token.
	 */
	private UserProfile user;

	public UserPhotoListTask(MapListener callback) {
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
		
		Map rtn = new HashMap();
		rtn.put("name", "UserPhotoListTask");
		rtn.put("error", "1");
		try {
			Map m = (Map) result;
			String res = (String) m.get("errno");
			String content = (String) m.get("content");
			
			// A non-zero transport errno is reported as error "1" without the code.
			if (!res.equals("0")) {
				((MapListener) callback5).accept(rtn);
			}else{
				JSONObject json = new JSONObject(content);
				String err = json.getString("errno");
				String data = json.getString("data");
				
				if (!err.equals("0")) {
					// Server errors report the err key; a missing err throws and ends as error
					// "1".
					rtn.put("error", json.getString("err"));
					((MapListener) callback5).accept(rtn);
				}else{
					json = new JSONObject(data);
					JSONArray array = json.getJSONArray("photos");
					Integer len = array.length();
					
					Map photos = new HashMap();
					photos.put("name", "UserPhotoListTask");
					photos.put("error", "0");
					
					for (int i = 0; i < len; i++) {
						JSONObject item = array.getJSONObject(i);
						if (item != null){
							com.mirevo.date.task.UserProfile up = new com.mirevo.date.task.UserProfile();
							
							String index = item.getString("index");
							String pid = item.getString("pid");
							String small = item.getString("small");
							String large = item.getString("large");
							
							up.setUin(index);
							up.setNickname(pid);
							up.setGender(small);
							up.setAge(large);
							// Keys are numbered by array index, so three photos give
							// userPhotoBean0 to userPhotoBean2. The count is not stored, so
							// readers probe keys until one is missing.
							photos.put("userPhotoBean"+i, up);
						}
					}
					
					((MapListener) callback5).accept(photos);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			rtn.put("error", "1");
			((MapListener) callback5).accept(rtn);
		}
	}

	@Override
	protected final Map buildRequest(Object... params) {
		try {
			int len = params.length;
			
			Object callback = params[0];
			this.callback5 = callback;

			String uin = "";
			this.user = DataManager.getInstance().getUser();
			// One parameter means the current user's album, and two means params[1] is the uin;
			// any other count leaves uin empty.
			if(len == 1){
				uin = String.valueOf(user.getUin());
			}
			else if(len == 2){
				uin = (String) params[1];
			}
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
			return httpClientHelper.sendPost("http://friends.site.example/?c=service&a=get_album_list&token="+token+"&uin="+uin);
		} catch (Exception ex) {
			ex.printStackTrace();
		}finally{
		}
		return null;
	}
}
