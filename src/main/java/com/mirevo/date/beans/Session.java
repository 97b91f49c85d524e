/*
 * Mutable session record with index, token, id, status and retry count, each owning its own
 * TextStyle.
 */
package com.mirevo.date.beans;

public final class Session {

	public int index;
	
	public String token;
	
	public int id;
	
	public TextStyle settings;
	

	public int status;
	
	public boolean online;
	
	
	   public int retryCount;
	   
	public byte flags;

	/** message type: 0 or 2 chat, 5, 96..125 other kinds */
	public byte version;
		
	
	/**
	 * flags starts at -1 rather than 0, and online starts false.
	 */
	public Session() {
		this.online = false;
		this.retryCount = 0;
		this.settings = new TextStyle(this);
		this.flags = -1;
	}

}
