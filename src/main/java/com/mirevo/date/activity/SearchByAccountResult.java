/*
 * Shows the result of a search by account. onCreate reads the result byte and uin from the
 * launching intent. It then either shows the empty view and hides the content blocks, or fills the
 * account and nickname from the contact cached in DataManager. While resumed, it binds to
 * DateService through AccountAvatarConnection and registers the receiver for head-packet
 * broadcasts, and onPause undoes both. The receiver reads the uin and headImageLoader fields
 * directly.
 */
package com.mirevo.date.activity;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mirevo.date.DataManager;
import com.mirevo.date.MessageDispatcher;
import com.mirevo.date.R;
import com.mirevo.date.beans.PersonInfo;
import com.mirevo.date.service.DateService;

public class SearchByAccountResult extends BaseActivity {
	private SearchByAccountResult$MessageReceiver messageReceiver11=new SearchByAccountResult$MessageReceiver(this);
	MessageDispatcher headImageLoader = null;
	int uin = 0;
	private ServiceConnection serviceConnection = new AccountAvatarConnection(this);

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_by_account_result);
		// 接收帐号
		Intent intent = getIntent();
		// getExtras() must be non-null here; a missing "Result" key reads as 0, which takes the
		// found branch.
		byte result = intent.getExtras().getByte("Result");
		uin = intent.getExtras().getInt("UIN");
		// Any non-zero result shows only the empty view.
		if (result != 0) {
			this.findViewById(R.id.search_account_result_empty).setVisibility(
					View.VISIBLE);
			this.findViewById(R.id.search_account_result_content1)
					.setVisibility(View.GONE);
			this.findViewById(R.id.search_account_result_content2)
					.setVisibility(View.GONE);
			this.findViewById(R.id.search_account_result_line).setVisibility(
					View.GONE);
		} else {
			PersonInfo person = DataManager.getInstance().getContact(uin);
			// An uncached contact returns before the click listener below is attached, leaving the
			// account and nickname views unset.
			if (person == null)
				return;
			((TextView) this.findViewById(R.id.search_account_result_account))
					.setText(person.account);
			((TextView) this.findViewById(R.id.search_account_result_nick))
					.setText(person.nickname);
			
		}
		// This is reached after either branch, so content2 gets its listener even when it has just
		// been hidden.
		this.findViewById(R.id.search_account_result_content2).setOnClickListener(new OpenAccountResultListener(this));
		
	}

	@Override
	protected void onPause() {
		// These calls must pair with onResume: unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		this.unregisterReceiver(messageReceiver11);
		this.unbindService(serviceConnection);
		super.onPause();
	}

	@Override
	protected void onResume() {
		Intent service = new Intent(this, DateService.class);
		// BIND_AUTO_CREATE starts DateService if it is not running. The receiver is registered
		// after the bind, and both are undone on every pause.
		this.bindService(service, serviceConnection, Service.BIND_AUTO_CREATE);
		IntentFilter filter = new IntentFilter();
		filter.addAction("SvrHeadPacket_sucess");
		this.registerReceiver(messageReceiver11, filter);
		super.onResume();
	}

}
