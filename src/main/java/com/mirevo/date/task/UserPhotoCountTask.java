/*
 * Counts the photos in a user's album list and reports the count to the MapListener. buildRequest
 * chooses whose album by the number of params: one param means the signed-in user, two means the
 * uin in params[1]. It hex-encodes the session token and posts get_album_list with token and uin
 * in the query string. onPostExecute checks both errno levels, reads data.photos and reports the
 * array's length as a string.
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

public final class UserPhotoCountTask extends RequestTask {
    /**
     * Current user, cached in buildRequest; only its uin and token are read.
     */
    private UserProfile account;

    /**
     * Set from params[0] in buildRequest and used for every report in onPostExecute.
     */
    private Object callback = null;

    public UserPhotoCountTask(MapListener callback) {
        super(callback);
    }

    @Override
    protected final Map doInBackground(Object... params) {
        return super.doInBackground(params);
    }

    /*
     * 在任务完成后进行的操作
     * @see com.mirevo.date.task.RequestTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        Map errorMap = new HashMap();
        errorMap.put("name", "UserPhotoCountTask");
        errorMap.put("error", "1");//任务执行出错
        try {
            Map map = (Map) result;
            String errno = (String) map.get("errno");
            String content = (String) map.get("content");

            if (!errno.equals("0")) {
                // On a transport failure the raw "content" string, not the errno, is reported as
                // the error.
                errorMap.put("error", content);
                ((MapListener) callback).accept(errorMap);
                return;
            }
            JSONObject jo = new JSONObject(content);
            String errNo = jo.getString("errno");
            String data = jo.getString("data");
            if (!errNo.equals("0")) {
                errorMap.put("error", jo.getString("err"));
                ((MapListener) callback).accept(errorMap);
                return;
            }
            JSONObject datajo = new JSONObject(data);
            JSONArray photos = datajo.getJSONArray("photos");
            // Only the array length matters; three photo objects give a count of 3.
            Integer count = photos.length();
            Map resultMap = new HashMap();
            resultMap.put("name", "UserPhotoCountTask");
            resultMap.put("error", "0");
            // Stored as a string, so consumers receive "3", not an Integer.
            resultMap.put("count", String.valueOf(count));
            ((MapListener) callback).accept(resultMap);
        } catch (Exception e) {
            e.printStackTrace();
            errorMap.put("error", "1");
            ((MapListener) callback).accept(errorMap);
        }
    }

    /**
     *
     * 建造获取相册列表的请求
     *
     * @param params
     * @return result
     */
    @Override
    protected final Map buildRequest(Object... params) {
        try {
            int paramCount = params.length;
            // With any param count other than 1 or 2, uin stays empty and the request is sent with
            // an empty uin.
            String uin = "";
            // With no params this throws ArrayIndexOutOfBoundsException, which the catch turns
            // into a null return.
            this.callback = params[0];
            account = DataManager.getInstance().getUser();
            if (paramCount == 1) {//查看自己的照片，用户名为本人
            	uin = String.valueOf(account.getUin());
            } else if (paramCount == 2) {//查看别人的照片，用户名为别人
                uin = (String) params[1];
            }
            //得到用户信息
            byte[] sessionToken = account.getToken();
            //拼凑sessionID
            String token = "";
            // Builds the token as two uppercase hex digits per byte, e.g. 0x00 gives "00".
            for (int i = 0; i < sessionToken.length; i++) {
                String hex = Integer.toHexString(sessionToken[i] & 0xff);
                if (hex.length() == 1) {
                    hex = '0' + hex;
                }
                token+=hex.toUpperCase();
            }
            HttpClientHelper hClient = new HttpClientHelper();
            return hClient.sendPost("http://dating.example/?c=service&a=get_album_list&token=" +token+"&uin="+uin);

        } catch (Exception e) {
            // Any failure while building or sending returns null instead of a result map.
            e.printStackTrace();
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

}
