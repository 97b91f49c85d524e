/*
 * Searches for a friend by account. The search button's listener sends the query, and the result
 * comes back as a broadcast that messageReceiver turns into a result screen. The service binding
 * and the receiver live only between onResume and onPause, so results are handled only while the
 * screen is visible.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.mirevo.date.MessageDispatcher;
import com.mirevo.date.R;
import com.mirevo.date.service.DateService;

/**
 * 按帐号搜索好友
 * 
 */
public class SearchByAccount extends BaseActivity  {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_by_account);

		((Button) findViewById(R.id.search_account_btn)).setOnClickListener(new SearchAccountClickListener(this));
	}

	@Override
	protected void onPause() {
		// Undoes exactly what onResume set up; unregistering a receiver that was never registered
		// would throw.
		unregisterReceiver(messageReceiver);
		unbindService(serviceConnection);
		super.onPause();
	}

	@Override
	protected void onResume() {
		bindService(new Intent(this, DateService.class),
		serviceConnection, BIND_AUTO_CREATE);
		IntentFilter Filter = new IntentFilter();
		Filter.addAction("SearchUserBaseInfo_sucess");
		// Registered on every resume because onPause unregisters it on every pause.
		registerReceiver(messageReceiver, Filter);
		super.onResume();
		
	}
	
	
	private SearchByAccount$MessageReceiver messageReceiver = new SearchByAccount$MessageReceiver(this);
	/**
	 * Starts as null.
	 */
	MessageDispatcher dataHolder = null;
	private ServiceConnection serviceConnection = new SearchServiceConnection(
			this);
}
