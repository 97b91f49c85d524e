/*
 * Presence states, each carrying a numeric code 0 to 5 in declaration order.
 */
package com.mirevo.date.status;

public enum PresenceStatus {
	STATUS_ONLINE(0), 
    STATUS_OFFLINE(1),
	STATUS_AWAY(2),
	STATUS_INVIS(3),
	STATUS_BUSY(4), 
	STATUS_MUTE(5);
	 
	private int code;
	
	PresenceStatus(int code) {
		this.code = code;
	}
}
