/*
 * Supplies a ConnectionManager from whatever object implements it.
 */
package com.mirevo.date.callback;

public interface ConnectionManagerHolder {

	public ConnectionManager getConnectionManager();
	
}
