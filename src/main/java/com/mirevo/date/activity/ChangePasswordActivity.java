/*
 * Lets the signed-in user change their password. It shows the account, and the save button's
 * ChangePasswordClickListener reads the old, new and confirm fields. While the screen is in the
 * foreground it listens for the result broadcast and stays bound to DateService. onResume
 * registers the receiver and binds the service, and onPause undoes both, so the two methods must
 * stay in step.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mirevo.date.DataManager;
import com.mirevo.date.R;
import com.mirevo.date.service.DateService;

public class ChangePasswordActivity extends BaseActivity {
	DateService dateService = null;
	private boolean registered = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changepassword);

		String account = DataManager.getInstance().getUser().getAccount();

		((TextView) findViewById(R.id.cp_nickname)).setText(Html
				.fromHtml("您要修改的账号为：" + account));

		EditText oldpsd = (EditText) findViewById(R.id.cp_old);
		EditText newpsd = (EditText) findViewById(R.id.cp_new);
		EditText confirmpsd = (EditText) findViewById(R.id.cp_rewright);

		((ImageButton) findViewById(R.id.cp_save))
				.setOnClickListener(new ChangePasswordClickListener(this, oldpsd,
						newpsd, confirmpsd));
	}

	@Override
	protected void onPause() {
		// The flag keeps unregisterReceiver from running on a receiver that is not registered,
		// which would throw.
		if (registered == true) {
			this.unregisterReceiver(messageReceiver2);
			registered = false;
		}
		this.unbindService(serviceConnection);
		super.onPause();
	}

	@Override
	protected void onResume() {
		IntentFilter filter = new IntentFilter();
		// This is the same action string the receiver checks, so only that broadcast reaches it.
		filter.addAction("SvrChangePSWDPacket_sucess");

		registerReceiver(messageReceiver2, filter);
		registered = true;

		Intent intent = new Intent(this, DateService.class);

		bindService(intent, serviceConnection, BIND_AUTO_CREATE);
		super.onResume();
	}

	/**
	 * This field is set when the activity is constructed, before onCreate, so it exists by the
	 * first onResume.
	 */
	private ChangePasswordActivity$ChangePasswordMessageReceiver messageReceiver2 = new ChangePasswordActivity$ChangePasswordMessageReceiver(
			this);

	private ServiceConnection serviceConnection = new ChangePasswordServiceConnection(
			this);
}
