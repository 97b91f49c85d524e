/*
 * Callback interface with two hooks, onAccept and onIgnore.
 */
package com.mirevo.date.activity;

interface FriendActionCallback {
	
	void onAccept();
	
	void onIgnore();

}
