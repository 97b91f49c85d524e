package com.mirevo.date.activity;

import android.os.Message;

import java.util.TimerTask;

final class MessageTimerTask extends TimerTask {
	private LoginingServiceConnection owner;

	MessageTimerTask(LoginingServiceConnection connection) {
		this.owner = connection;
	}

	/**
	 * Runs on the timer's thread and sends a message with what 2 to uiHandler, so handling
	 * happens on that handler's thread.
	 */
	@Override
	public final void run() {
		Message message = new Message();
		message.what = 2;
		this.owner.activity.uiHandler.sendMessage(message);
	}

}
