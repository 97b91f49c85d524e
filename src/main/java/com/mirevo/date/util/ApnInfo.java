/*
 * Holds one set of access point settings as strings: name, type, proxy, port and the country,
 * network and combined operator codes. NetworkHelper fills two of these objects and compares their
 * types to decide whether a WAP proxy is in use.
 */
package com.mirevo.date.util;

public final class ApnInfo {
	private String name;
    private String type;
    private String proxy;
    private String port;
    private String extra;
    private String mcc;
    private String mnc;
    private String numeric;

    /**
     * Every field starts as an empty string, so getType returns an empty string, not null, until
     * setType is given another value.
     */
    public ApnInfo(NetworkHelper nh) {
    	networkHelper = nh;
    	
        type = "";
        proxy = "";
        name = "";
        port = "";
        extra = "";
        mcc = "";
        mnc = "";
        numeric = "";
    }

    public void setName(String n) {
        name = n;
    }

    void setType(String t) {
        type = t;
    }

    String getType() {
        return type;
    }

    void setProxy(String p) {
        proxy = p;
    }

    public void setPort(String p) {
        port=p;
    }

    public void setMcc(String p) {
        mcc=p;
    }

    public void setMnc(String p) {
        mnc = p;
    }

    public void setNumeric(String p) {
        numeric = p;
    }
    
    private NetworkHelper networkHelper;
}
