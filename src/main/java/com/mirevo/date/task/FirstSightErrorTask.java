/*
 * Posts the signed-in user's uin, hex-encoded session token and a friend uin (params[1]) to the
 * selected_loved service action, then reports to the MapListener. buildRequest pulls the callback
 * and friend uin from params and the current user from DataManager. onPostExecute copies only the
 * outer "errno" of the result map into a map named "FirstSightErrorTask".
 */
package com.mirevo.date.task;

import com.mirevo.date.DataManager;
import com.mirevo.date.beans.UserProfile;
import com.mirevo.date.callback.MapListener;
import com.mirevo.date.util.HttpClientHelper;

import java.util.HashMap;
import java.util.Map;

public final class FirstSightErrorTask extends RequestTask {

    /**
     * Set from params[0] in buildRequest, not from the constructor; while it is null,
     * onPostExecute reports nothing.
     */
    private Object callback = null;

    public FirstSightErrorTask(MapListener callback) {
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
            Map map = (Map) result;
            Map errorMap = new HashMap();
            errorMap.put("name", "FirstSightErrorTask");
            // Only the transport-level errno is forwarded; the response body under "content" is
            // not read here.
            errorMap.put("error", (String)map.get("errno"));
            ((MapListener) callback).accept(errorMap);
        }
    }


    @Override
    protected final Map buildRequest(Object... params) {
        this.callback = params[0];
        String friendUin = (String)params[1];
        UserProfile account = DataManager.getInstance().getUser();
        String uin = String.valueOf(account.getUin());
        byte[] sessionToken = account.getToken();
        String token = "";
        // Each byte is masked to 0–255 and written as two uppercase hex digits: byte 0x0A gives
        // "a", padded to "0A"; byte -1 gives 255, "FF". Without the mask a negative byte would
        // sign-extend to "ffffffff".
        for (int i = 0; i < sessionToken.length; i++) {
            String hex = Integer.toHexString(sessionToken[i] & 0xff);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            token+=hex.toUpperCase();
        }

        HttpClientHelper client = new HttpClientHelper();
        client.addParam("uin", uin);
        client.addParam("token", token);
        client.addParam("f_uin", friendUin);
        return client.sendPost("http://dating.example/?c=service&a=selected_loved&token=" + token);

    }
}
