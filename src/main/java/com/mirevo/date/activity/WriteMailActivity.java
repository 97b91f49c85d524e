/*
 * Opens the mail compose screen for the user whose uin arrives under "UIN" in the launch extras.
 * The heading and title texts are chosen by the "reply" flag. WriteMailSendClickListener handles
 * sending. DateService is bound in onResume and unbound in onPause through one connection object,
 * so the binding lasts only while the screen is in front.
 */
package com.mirevo.date.activity;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mirevo.date.DataManager;
import com.mirevo.date.R;
import com.mirevo.date.service.DateService;
import com.mobclick.android.MobclickAgent;

public class WriteMailActivity extends BaseActivity {
	
	DateService dateService = null;
	int uin = 0;
	
	
	private ServiceConnection serviceConnection = new WriteMailServiceConnection(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Records a "SendMail" event with the Mobclick analytics agent each time the screen is
		// created.
		MobclickAgent.onEvent(this, "SendMail");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.write_mail);
		
		Intent intent = this.getIntent();
		// The launch intent must carry extras, since getInt is called on the returned Bundle
		// directly.
		Bundle bundle =  intent.getExtras();
		uin = bundle.getInt("UIN");
		boolean reply = bundle.getBoolean("reply");
		
		TextView user = (TextView)this.findViewById(R.id.write_mail_head);
		if(reply) {
			user.setText("回复" + DataManager.getInstance().getDisplayName(uin));
		} else {
			user.setText("写给" + DataManager.getInstance().getDisplayName(uin));
		}
		TextView title = (TextView) this.findViewById(R.id.write_mail_title);
		if(reply) {
			title.setText("收件箱-回复信件");
		} else {
			title.setText("写信");
		}
		
		ImageButton send = (ImageButton) this.findViewById(R.id.write_mail_send);
		send.setOnClickListener(new WriteMailSendClickListener(this));				
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		this.unbindService(serviceConnection);	
		super.onPause();
	}
	
	@Override
	protected void onResume() {
	       Intent intentBind = new Intent(this,DateService.class);
	       this.bindService(intentBind, serviceConnection, Context.BIND_AUTO_CREATE);
	       super.onResume();
	}
	
}
