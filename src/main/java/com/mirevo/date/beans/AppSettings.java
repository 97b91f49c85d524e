package com.mirevo.date.beans;

/**
 * An account as saved in Global.db: login data and its notice settings. quiet mutes sounds,
 * shakeMode vibrates, noDisturb keeps 1:00-6:59 silent, shakeEnabled allows shaking for a new
 * first-sight candidate.
 */
public final class AppSettings {
	public int userId;
	public String account;
	public String passwordHash;
	/** head image file name */
	public String avatar;
	public boolean rememberPassword;
	public boolean hideLogin;
	public boolean quiet;
	public boolean shakeMode;
	public boolean noDisturb;
	public boolean shakeEnabled = true;
}
