/*
 * Hands the manager of the bound DateService to SearchByAccount as dataHolder. The search click
 * listener needs it before it submits anything.
 */
package com.mirevo.date.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mirevo.date.service.DateService;
import com.mirevo.date.service.ServiceBinder;

// SearchByAccount 用的服务连接
final class SearchServiceConnection implements ServiceConnection {
	// 引用
	private SearchByAccount searchByaccount;

	SearchServiceConnection(SearchByAccount argSearchByaccount) {
		searchByaccount = argSearchByaccount;
	}

	public final void onServiceConnected(ComponentName arg0, IBinder service) {
		ServiceBinder serviceBinder = (ServiceBinder) service;
		DateService dateService = serviceBinder.getService();
		// 取服务的指针
		searchByaccount.dataHolder = dateService.getManager();
	}

	/**
	 * Nothing is cleared on disconnect, so dataHolder keeps the manager it already holds.
	 */
	public final void onServiceDisconnected(ComponentName arg0) {
	}
}
