/*
 * Callback pair, one method for a refresh and one for an error.
 */
package com.mirevo.date.activity;

public interface DataCallback {
	void onRefresh();
	
	void onError();
}
