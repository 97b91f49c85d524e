/*
 * Posts message code 1 to the login screen's handler, which then starts the animation on the UI
 * thread rather than the timer thread.
 */
package com.mirevo.date.activity;

import android.os.Message;

import java.util.TimerTask;

final class LoginTimerTask extends TimerTask {

	private LoginingActivity activity;

	LoginTimerTask(final LoginingActivity loginingAct) {
		this.activity = loginingAct;
	}

	@Override
	public final void run() {
		Message msg = new Message();
		msg.what = 1;
		this.activity.uiHandler.sendMessage(msg);
	}
}
