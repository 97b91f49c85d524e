/*
 * Holds one account's profile and login data: name, number, signature, token bytes, password
 * hashes, a packed type and flag pair, and a state with a +100 special marker. Several setters
 * keep two fields in step: setThumbnail also replaces cache, setRawToken also replaces token,
 * setType recomputes flag, and setFlag recomputes type. Token changes raise the dirty flag until
 * clearDirty or reset lowers it. setState(0), setState(3) and resetAttempts refill the five-try
 * budget that tryConsumeAttempt uses up.
 */
package com.mirevo.date.beans;

public final class UserProfile {
	public byte[] getThumbnail() {
		return this.thumbnail;
	}
	/**
	 * Cache follows the thumbnail here, but setCache can later replace it alone.
	 */
	public void setThumbnail(byte[] data) {
		this.thumbnail = data;
		this.cache = data;
	}
	public byte[] getCache() {
		return cache;
	}
	public void setCache(byte[] data) {
		this.cache = data;
	}
	public String getNickname(){
		return nickname;
	}
	public void setNickname(String nickname){
		this.nickname = nickname;
	}
	public String getName(){
		return this.name;
	}
	public void setName(String str){
		this.name = str;
	}
	public int getNumber() {
		return number;
	}
	public void  setNumber(int nm) {
		this.number = nm;
	}
	// purely numeric names are shown as the number instead
	public String getDisplayName() {
		// The pattern also matches an empty name, so "" shows the number too. For example, name
		// "123" with number 7 returns "7". A null name throws NullPointerException.
		if (name.matches("([0-9]*)")) {
			return new Integer(this.number).toString();
		} else {
			return name;
		}
	}
	public int getUin() {
		return uin;
	}
	public void  setUin(int newUin) {
		this. uin = newUin;
	}
	public void setSignature(String sig){
		this.signature = sig;
	}
	public String getSignature(){
		return this.signature;
	}
	public byte[] getToken() {
		return this.token;
	}
	/**
	 * data must hold at least four bytes, or indexing data[3] throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setToken(byte[] data) {
		this.token = data;
		this.dirty = true;
		new String(new Integer(data[0]).toString()+" "+new Integer(data[3]).toString());
	}
	/**
	 * Unlike setToken, this also keeps raw in rawToken; the same four-byte minimum applies.
	 */
	public void setRawToken(byte[] raw){
		this.rawToken = raw;
		this.token = raw;
		this.dirty = true;
		new String(new Integer(raw[0]).toString()+" "+new Integer(raw[3]).toString());
	}
	public String getTag() {
		return this.tag;
	}
	public void clearTag() {
		this.tag = null;
	}
	public String getRemark(){return this.remark;}
	public void setRemark(String tempRemark){this.remark = tempRemark;}
	
	public byte getType() {return this.type;}
	public byte getSubType() {return this.subType;}
	
	// the flag is the type offset by 64; the type is the flag's low three bits
	public void setType(byte type1){ this.type = type1; this.flag = (byte) (type + 64);}
	/**
	 * The type becomes the same value as the subtype, so subtype 3 gives type 3 and flag 67.
	 */
	public void setSubType(byte subtype){this.subType = subtype; setType(subType);}
	
	
	/**
	 * Only the low three bits are kept, so flag 67 gives type 3 while flag stays 67. setType
	 * followed by setFlag round-trips for types 0 to 7.
	 */
	public void setFlag(byte flags) {this.flag = flags; this.type = (byte)(flag & 7);};
	public byte getFlag() { return this.flag;}
	
	public void setTimestamp(int date){ this.timestamp = date;}
	
	
	// states of 100 and above carry a special marker of +100
	public int getState(){
		// For example, state 102 reports 2 and state 100 reports 0.
		if (isSpecialState()){ 
			return (this.state - 100);
		}
		return this.state; 
	}
	public boolean isSpecialState() { return this.state >= 100;}
	/**
	 * Values 100, 0, 3, 4 and 5 are stored as given, so 0, 3, 4 and 5 drop any special marker and
	 * 100 sets it; 0 and 3 also refill the attempts. Any other value keeps the current marker:
	 * with state 100, setState(2) stores 102, getState returns 2 and isSpecialState stays true.
	 */
	public void setState(int st) {
		if (st == 100 || st == 0 || st == 3 || st ==4 || st == 5){
			this.state = st;
			if (st == 0 || st == 3)
				this.attempts = 0;
			return;
		}
		if (this.isSpecialState()){
			this.state = st +100;
		}else {
			this.state = st;
		}
	}

	public final int getTimestamp() {
		// The timestamp is filled lazily on first read from the millisecond clock cast to int.
		// That cast keeps only the low 32 bits, so the value can be negative. Later reads return
		// the same value until setTimestamp.
		if(this.timestamp == 0){
			this.timestamp = (int)System.currentTimeMillis();
		}
		return this.timestamp;
	}
	public final boolean isDirty() {
		return this.dirty;
	}
	public final void clearDirty() {
		this.dirty = false;
	}
	public boolean tryConsumeAttempt() {
		// Allows maxAttempts (5) successful calls after each reset; the sixth returns false
		// without counting. maxAttempts is static, so all instances share it.
		if(attempts < maxAttempts ){
			this.attempts++;
			return true;
		}
		return false;
	}
	public void resetAttempts() {
		this.attempts = 0;
	}
	public void setResultCode(int code){
		this.resultCode = code;
	}
	/**
	 * resultCode starts at 0, so this is true until setResultCode stores a nonzero code.
	 */
	public boolean isSuccess(){
		return resultCode == 0;
	}
	/**
	 * Account and name share one field, so setAccount also changes getName and getDisplayName.
	 */
	public String getAccount() {
		return name;
	}
	public void setAccount(String account) {
		this.name = account;
	}
	public String getPasswordHash() {
		return passwordHash;
	}
	/**
	 * A null hash clears only the current one; the stored hash keeps the last one set.
	 */
	public void setPasswordHash(String hash) {
		this.passwordHash = hash;
		if (hash != null)
			this.storedPasswordHash = hash;
	}
	public String getStoredPasswordHash() {
		return storedPasswordHash;
	}
	/**
	 * The login status goes into type; status 1 (offline) is not remembered as the saved one.
	 */
	public void setLoginStatus(byte status) {
		// setType also sets flag to status + 64.
		setType(status);
		if (status != 1)
			this.savedStatus = status;
	}
	public byte getSavedStatus() {
		return savedStatus;
	}
	/**
	 * Drops the session: keys, token and state.
	 */
	public void reset() {
		// setState(0) here also zeroes the attempt counter. Name, uin, hashes, type and flag are
		// left as they were.
		thumbnail = cache = token = rawToken = null;
		dirty = false;
		sessionId = 0;
		setState(0);
	}
	public int getSessionId() {
		return sessionId;
	}
	public void setSessionId(int id) {
		this.sessionId = id;
	}
	private String passwordHash;
	private String storedPasswordHash;
	private byte savedStatus;
	private int sessionId;
	private String name;
	private byte type;
	private String signature;
	private int uin;
	private byte subType;
	private String tag;
	private String nickname;
	private byte[] token;
	private byte[] rawToken;
	private  byte[] cache = null;
	private int number;
	private boolean locked = false;
	private boolean hidden = false;
	private String remark;
	/**
	 * Raised by setToken and setRawToken, and lowered by clearDirty and reset.
	 */
	private boolean dirty;
	private byte[] thumbnail = null;
	private byte flag;
	private int timestamp = 0;
	private int resultCode = 0;
	private int state = 0;
	private int attempts;
	private static int maxAttempts = 5;

}
