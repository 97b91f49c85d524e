/*
 * Shows an animated waiting screen while the service logs in, and reacts to results through
 * LoginingActivity$MessageReceiver. onCreate registers that receiver for the five login actions,
 * onResume binds DateService and schedules a LoginTimerTask on the animation timer, and onPause
 * unbinds. onDestroy unregisters and tears down the timers, handler and animation.
 * cancelLoginTimer is shared with the receiver, which calls it before finishing.
 */
package com.mirevo.date.activity;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;

import com.mirevo.date.DataManager;
import com.mirevo.date.R;
import com.mirevo.date.service.DateService;

import java.util.Timer;

public class LoginingActivity extends BaseActivity {
	/**
	 * Receives messages posted by the receiver, some delayed by 5000 ms; set to null in onDestroy.
	 */
	Handler uiHandler = new LoginHandler(this);
	AnimationDrawable animDrawable = null;
	private Timer animTimer = new Timer("Anim Timer");
	Timer loginTimer = new Timer("Login Timer");
	DateService dateService;
	private boolean receiverRegistered;	
	private ServiceConnection serviceConnection = new LoginingServiceConnection(this); 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.logining);
		animDrawable = (AnimationDrawable) ((ImageView) findViewById(R.id.logining_anim)).getBackground();			 
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("Token Result");
		filter.addAction("Login success");
		filter.addAction("TeamList success"); 
		filter.addAction("UserRichInfo_sucess"); 
		filter.addAction("SvrConnect_error");
		this.registerReceiver(messageReceiver7, filter); 
		receiverRegistered = true;
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.dateService = null;
		if(receiverRegistered){
			this.unregisterReceiver(messageReceiver7);
 			receiverRegistered = false;
		} 
		messageReceiver7 = null;  
		cancelLoginTimer();
		if (animTimer != null) {
			animTimer.cancel();
			animTimer = null;
		}
		uiHandler = null;
		if (animDrawable != null) {
			animDrawable.stop();
			animDrawable = null;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		this.unbindService(serviceConnection);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Intent i = new Intent(this,DateService.class);
		this.bindService(i,
				serviceConnection, Service.BIND_AUTO_CREATE);
		// Without a current user there is nothing to log in, so the screen closes immediately.
		if (DataManager.getInstance().getUser() != null) {
			String status = "LoginingActivity onResume status:" + DataManager.getInstance().getUser().getState();
			LoginTimerTask task = new LoginTimerTask(this);
			// Exceptions from scheduling, such as IllegalStateException on a cancelled Timer, are
			// ignored.
			try {
				animTimer.schedule(task, 100);
			} catch (Exception e) {}
		} else {
          finish();
		}
	}
	
	/**
	 * Nulling the timer after cancel makes repeated calls, from the receiver and from onDestroy,
	 * no-ops.
	 */
	final void cancelLoginTimer() {
		try {
			if (loginTimer != null) {
				loginTimer.cancel();
				loginTimer = null;
			}
		} catch (Exception e) {
		}
	}


	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, not key repeats, disconnects, and only when the user's state
		// is positive; the default handling still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (dateService !=null) {
				if (DataManager.getInstance().getUser() != null
						&& DataManager.getInstance().getUser().getState() > 0)
				    dateService.getManager().disconnect(0);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Created with the instance, before onCreate registers it; onDestroy nulls it after
	 * unregistering.
	 */
	private LoginingActivity$MessageReceiver messageReceiver7 = new LoginingActivity$MessageReceiver(this);
}
