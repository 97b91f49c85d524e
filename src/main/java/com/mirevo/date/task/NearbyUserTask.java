/*
 * Fetches nearby users for the signed-in user and hands the parsed list to the MapListener.
 * buildRequest takes the callback from params[0] and a SearchCondition from params[1], hex-encodes
 * the session token and sends a GET for the getNearby action with any filter values that are set.
 * onPostExecute checks the outer errno and then the body's errno. It builds one map with "name",
 * "error" "0", the next "offset", a "count" and one NearbyUser per entry under "userBean0",
 * "userBean1" and so on.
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

public final class NearbyUserTask extends RequestTask {

    /**
     * Set in buildRequest from params[0]; every report in onPostExecute goes through it.
     */
    private Object callback = null;

    public NearbyUserTask(MapListener callback) {
        super(callback);
    }

    @Override
    protected final Map doInBackground(Object... params) {
        return super.doInBackground(params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Built before the try so the catch can report it; "1" is the generic failure code.
        Map errorMap = new HashMap();
        errorMap.put("name", "NearbyUserTask");
        errorMap.put("error", "1");
        try {
            Map map = (Map) result;
            String errno = (String) map.get("errno");
            String content = (String) map.get("content");
            // A nonzero outer errno becomes the reported error code, and parsing stops.
            if (!errno.equals("0")) {
                errorMap.put("error", errno);
                ((MapListener) callback).accept(errorMap);
                return;
            }

            JSONObject contentJson = new JSONObject(content);
            String errNo = contentJson.getString("errno");
            String data = contentJson.getString("data");

            // A nonzero errno inside the body reports the server's "err" text instead.
            if (!errNo.equals("0")) {
                errorMap.put("error", contentJson.getString("err"));
                ((MapListener) callback).accept(errorMap);
                return;
            }
            Map nearbyMap = new HashMap();
            JSONObject dataJson = new JSONObject(data);
            nearbyMap.put("name", "NearbyUserTask");
            nearbyMap.put("error", "0");
            nearbyMap.put("offset", dataJson.getString("offset"));


            //把附近的人的列表放在数组中
            JSONArray nearbylistArray = dataJson.getJSONArray("nearbylist");
            // count is the array length, so keys run from userBean0 to userBean(count-1); three
            // entries give count 3 and keys userBean0, userBean1 and userBean2.
            int size = nearbylistArray.length();
            nearbyMap.put("count", new Integer(size));
            JSONObject individualUser;
            //附近列表中单个对象的值
            String uin, nickname, gender, age, headerUrl;
            for (int i = 0; i < size; i++) {
                individualUser = nearbylistArray.getJSONObject(i);
                if (individualUser != null) {
                    NearbyUser user = new NearbyUser();
                    uin = individualUser.getString("uin");
                    // Unescapes HTML entities with &amp; handled last, so a doubly escaped
                    // "&amp;gt;" ends up as "&gt;".
                    nickname = individualUser.getString("nickname").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
                    gender = individualUser.getString("gender");
                    age = individualUser.getString("age");
                    headerUrl = individualUser.getString("headerurl");

                    user.setUin(uin);
                    user.setNickname(nickname);
                    user.setGender(gender);
                    user.setAge(age);
                    user.setHeaderUrl(headerUrl);
                    // The key uses the array index, letting consumers loop from 0 to count-1.
                    nearbyMap.put("userBean" + i, user);
                }
            }
            ((MapListener) callback).accept(nearbyMap);
        }

        catch (Exception e) {
            // A null or non-map result, a missing JSON key or malformed JSON all end here and
            // report "1".
            e.printStackTrace();
            ((MapListener) callback).accept(errorMap);
        }
    }

    /**
     * 搜索附近的人
     *
     * @param params
     * @return 请求结果
     */
    @Override
    protected final Map buildRequest(Object... params) {
        try {
            this.callback = params[0];
            UserProfile account = DataManager.getInstance().getUser();
            String uin = String.valueOf(account.getUin());
            // May be null; then no filter parameters and no "count" are added to the request.
            SearchCondition searchCriteria = (SearchCondition) params[1];
            byte[] sessionToken = account.getToken();
            String token = "";
            // Each byte becomes two uppercase hex digits, zero-padded, e.g. 0x0F gives "0F".
            for (int i = 0; i < sessionToken.length; i++) {
                String hex = Integer.toHexString(sessionToken[i] & 0xff);
                if (hex.length() == 1) {
                    hex = '0' + hex;
                }
                token+=hex.toUpperCase();
            }

            HttpClientHelper client = new HttpClientHelper();
            client.addParam("token", token);
            client.addParam("c", "service");
            client.addParam("a", "getNearby");
            client.addParam("token", token);
            client.addParam("uin", uin);
            // Each filter value is added only when it is non-null.
            if (searchCriteria != null) {
                if (searchCriteria.getGender() != null) {
                    String m = "offset---"+searchCriteria.getGender();
                    client.addParam("offset", searchCriteria.getGender());
                }
                if (searchCriteria.getProvince() != null) {
                    client.addParam("province", searchCriteria.getProvince());
                }
                if (searchCriteria.getCity() != null) {
                    client.addParam("city", searchCriteria.getCity());
                }
                if (searchCriteria.getDistrict() != null) {
                    client.addParam("ageL", searchCriteria.getDistrict());
                }
                if (searchCriteria.getMinAge() != null) {
                    client.addParam("ageH", searchCriteria.getMinAge());
                }
                if (searchCriteria.getMaxAge() != null) {
                    client.addParam("gender", searchCriteria.getMaxAge());
                }
                // count=10 is sent only when a SearchCondition was passed.
                client.addParam("count", "10");
            }
            return client.sendGet("http://dating.example/");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
