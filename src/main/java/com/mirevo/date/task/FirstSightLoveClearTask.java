/*
 * Asks the server to clear the signed-in user's loved record and reports pass or fail to the
 * MapListener. buildRequest takes the callback from params[0], hex-encodes the current user's
 * session token and posts with token and uin in the query string. onPostExecute checks the outer
 * errno, then the JSON body's own errno, and reports "error" as "0" on success, the server's "err"
 * text when the body errno is nonzero, or "1" otherwise.
 */
package com.mirevo.date.task;

import com.mirevo.date.DataManager;
import com.mirevo.date.beans.UserProfile;
import com.mirevo.date.callback.MapListener;
import com.mirevo.date.util.HttpClientHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class FirstSightLoveClearTask extends RequestTask {

    /**
     * Assigned in buildRequest from params[0]; onPostExecute does nothing while it is null.
     */
    private Object callback = null;

    public FirstSightLoveClearTask(MapListener callback) {
        super(callback);
    }

    @Override
    protected final Map doInBackground(Object... params) {
        return super.doInBackground(params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (callback != null) {
            Map errorMap = new HashMap();
            errorMap.put("name", "FirstSightLoveClearTask");
            // Starts as the generic failure code, so the transport-failure branch reports "1"
            // without further setup.
            errorMap.put("error", "1");
            Map map = (Map) result;
            String errorNo = (String) map.get("errno");
            String content = (String) map.get("content");
            // Outer errno "0" means the request itself succeeded; any other value reports the
            // generic "1" without reading the body.
            if (!errorNo.equals("0")) {
                ((MapListener) callback).accept(errorMap);
            } else {
                try {
                    JSONObject jo = new JSONObject(content);

                    String errno = jo.getString("errno");
                    // The value is unused, but getString throws JSONException when "data" is
                    // missing, which sends control to the catch and reports "1".
                    String data = jo.getString("data");
                    if (!errno.equals("0")) {
                        errorMap.put("error", jo.getString("err"));
                        ((MapListener) callback).accept(errorMap);
                    } else {
                        Map profileMap = new HashMap();
                        profileMap.put("name", "FirstSightLoveClearTask");
                        profileMap.put("error", "0");
                        ((MapListener) callback).accept(profileMap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    errorMap.put("error", "1");
                    ((MapListener) callback).accept(errorMap);
                }
            }
        }
    }

    /**
     * 建造Http请求，清除“一触即发”的记录
     *
     * @param params
     * @return 请求结果
     */
    @Override
    protected final Map buildRequest(Object... params) {
         this.callback = params[0];
        UserProfile account = DataManager.getInstance().getUser();
        String uin = String.valueOf(account.getUin());
        byte[] sessionToken = account.getToken();
        String token = "";
        // Two uppercase hex digits per byte, so a 16-byte token becomes a 32-character string.
        for (int i = 0; i < sessionToken.length; i++) {
            String hex = Integer.toHexString(sessionToken[i] & 0xff);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            token+=hex.toUpperCase();
        }
        HttpClientHelper client = new HttpClientHelper();
        return client.sendPost("http://dating.example/?c=service&a=clear_loved&token=" + token + "&uin=" +uin);
    }
}
