package com.mirevo.date.util;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

/**
 * 提供网络检测。
 * 
 */
public final class NetworkHelper {
	private static NetworkHelper instance =null;
	
	/**
	 * 获取实例。
	 * 
	 * @param cntx 该helper的上下文
	 * 
	 * @return 该helper
	 */
	public static synchronized NetworkHelper getInstance(Context cntx) {
		// The first caller's context decides; later contexts are ignored. Only the application
		// context is kept.
		if (NetworkHelper.instance == null) {
			NetworkHelper.instance = new NetworkHelper(cntx);
		}

		return NetworkHelper.instance;
	}
	
	/*
	 * 该类的构造函数
	 * 
	 * @param cntx 该类的上下文
	 */
	private NetworkHelper(Context cntx) {
		connectivityManager = (ConnectivityManager) cntx.getSystemService(Context.CONNECTIVITY_SERVICE);
		this.context=cntx.getApplicationContext();
	}

	/*
	 *  获取网络类型。
	 *  @return 网络类型，无可用网络时为-1。
	 */
	private int getNetworkType() {
        // Returns -1 with no manager or no active network, which matches neither TYPE_MOBILE nor
        // TYPE_WIFI.
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null) {
                return info.getType();
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

	/**
	 * 
	 * @return 代理服务器的端口。
	 */
	public static String getProxyPort() {
		// Fixed values, equal to those set on apnInfo in usesWapProxy; change them together. The
		// port is returned as text and parsed by the caller.
		return "80";
	}

	/**
	 * 
	 * @return 代理服务器的地址。
	 */
	public static String getProxyHost() {
		return "10.0.0.172";
	}
	
	/**
	 * @return 是否采用的是WAP代理
	 */
	public boolean usesWapProxy() {
	    //
        // getNetworkType() returns -1 if there's a problem, see method
        // getNetworkType() above
        //
        int type = getNetworkType();
        // Networks other than mobile, including -1, leave this false.
        boolean usesWap = false;
        // if the active access point is a cellular one, we
        // need to check whether connection is done through a wap proxy
        // Under the setting mirevo.server the WAP proxy is skipped and connections go straight to that server.
        if (type == ConnectivityManager.TYPE_MOBILE && System.getProperty("mirevo.server") == null) {
            ApnInfo apnInfo = new ApnInfo(this);
            apnInfo.setType("wap");
            apnInfo.setProxy("10.0.0.172");
            apnInfo.setPort("80");

            // The SIM operator string is MCC then MNC: the first 3 characters are the MCC and the
            // rest the MNC, e.g. "12345" gives "123" and "45". A string shorter than 3 characters
            // makes substring throw.
            apnInfo.setMcc(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator().substring(0, 3));
            String temp = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
            apnInfo.setMnc(temp.substring(3, temp.length()));
            apnInfo.setNumeric(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator());
            
            ApnInfo info = new ApnInfo(this);

            // A null cursor means no preferred APN, so the result is false.
            Cursor cur = context.getContentResolver().query(preferredApnUri, null, null, null, null);

            String apnType = "";
            String proxy = "";
            String port = "";
            String mnc = "";
            String mcc = "";
            String numeric = "";
            String name = "";
            if (cur == null) {
                info = null;
            } else {
                String _id = "";
                // Each row overwrites the values, so the last row wins; with no rows the type
                // stays "".
                while ((cur != null) && cur.moveToNext()) {
                    _id = cur.getString(cur.getColumnIndex("_id"));
                    name = cur.getString(cur.getColumnIndex("name"));
                    apnType = cur.getString(cur.getColumnIndex("apn")).toLowerCase();
                    proxy = cur.getString(cur.getColumnIndex("proxy"));
                    port = cur.getString(cur.getColumnIndex("port"));
                    mcc = cur.getString(cur.getColumnIndex("mcc"));
                    mnc = cur.getString(cur.getColumnIndex("mnc"));
                    numeric = cur.getString(cur.getColumnIndex("numeric"));
                    StringBuilder builder = new StringBuilder();
                    builder.append("default Apn info:");
                    builder.append(_id);
                    builder.append("_");
                    builder.append(name);
                    builder.append("_");
                    builder.append(apnType);
                    builder.append("_");
                    builder.append(proxy);
                    builder.append("_");
                    builder.append(port);
                }
                cur.close();
                info.setName(name);
                // The type is the lowercased apn column. The result is true when it ends with
                // "wap", e.g. "abcwap" gives true and "abcnet" gives false.
                info.setType(apnType);
                info.setProxy(proxy);
                info.setPort(port);
                info.setMcc(mcc);
                info.setMnc(mnc);
                info.setNumeric(numeric);
            }

            // by now, we have an APN info object we can compare to the
            // in-used APN info.
            //
            usesWap = (info != null) 
            		       && info.getType().endsWith(apnInfo.getType());
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            // if the active access point is of type WIFI, no wap proxy is used
            usesWap = false;
        }

        return usesWap;
	}

	/**
	 * @return 当前活动网络是否为WIFI
	 */
	public boolean isWifiConnected() {
		// Mobile or no network gives false.
		return getNetworkType() == ConnectivityManager.TYPE_WIFI;
	}
	
	// 网络管理
	private ConnectivityManager connectivityManager;
	// URI for getting the preferred apn info
	private static final Uri preferredApnUri = Uri.parse("content://telephony/carriers/preferapn");
	
	private Context context;
}
