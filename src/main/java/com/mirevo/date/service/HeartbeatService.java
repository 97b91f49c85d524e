/*
 * Runs periodic callbacks. The constructor registers this receiver for ACTION. Each Clock listener
 * gets a ScheduledAlarm that holds its due time and a PendingIntent broadcasting ACTION back here.
 * When that broadcast arrives, or beat is called directly, every due listener's
 * toServerTime(INTERVAL) returns its next delay: 0 drops the listener, and any other value rearms
 * it that many milliseconds later. stop cancels the system alarms and makes beat return at once,
 * until start rearms each alarm at its stored time.
 */
package com.mirevo.date.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;

/**
 * Calls each listener's toServerTime when its alarm time has come, then arms the next alarm after
 * the interval the listener returns; 0 removes the listener. The alarms wake the device through
 * AlarmManager, and beat() also checks them whenever it is called.
 */
public final class HeartbeatService extends BroadcastReceiver {
	private static final String ACTION = "com.mirevo.date.heartbeat";
	/**
	 * 140000 ms is 140 seconds. It is the first delay for a new listener and the value passed to
	 * toServerTime.
	 */
	private static final long INTERVAL = 140000L;
	private Context context;
	private ArrayList alarms = new ArrayList();
	private boolean running = true;

	public HeartbeatService(Context context) {
		this.context = context;
		context.registerReceiver(this, new IntentFilter(ACTION));
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		beat();
	}

	public synchronized void addListener(Clock clock) {
		for (int i = 0; i < alarms.size(); i++) {
			// Listeners are compared by identity, so adding the same clock twice does nothing.
			if (((ScheduledAlarm) alarms.get(i)).clock == clock)
				return;
		}
		ScheduledAlarm alarm = new ScheduledAlarm();
		alarm.clock = clock;
		alarm.time = System.currentTimeMillis() + INTERVAL;
		Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
		// The current list size serves as the request code, giving each alarm added while the list
		// grows its own PendingIntent instead of sharing one.
		alarm.intent = PendingIntent.getBroadcast(context, alarms.size(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		alarms.add(alarm);
		arm(alarm);
	}

	public synchronized void removeListener(Clock clock) {
		// Walks backwards so that remove(i) doesn't shift entries still to be checked.
		for (int i = alarms.size() - 1; i >= 0; i--) {
			ScheduledAlarm alarm = (ScheduledAlarm) alarms.get(i);
			if (alarm.clock == clock) {
				alarmManager().cancel(alarm.intent);
				alarms.remove(i);
			}
		}
	}

	public synchronized void start() {
		running = true;
		for (int i = 0; i < alarms.size(); i++)
			arm((ScheduledAlarm) alarms.get(i));
	}

	public synchronized void stop() {
		running = false;
		for (int i = 0; i < alarms.size(); i++)
			alarmManager().cancel(((ScheduledAlarm) alarms.get(i)).intent);
	}

	public synchronized void beat() {
		if (!running)
			return;
		long now = System.currentTimeMillis();
		// Walks backwards so that removing index i leaves the remaining lower indexes valid.
		for (int i = alarms.size() - 1; i >= 0; i--) {
			ScheduledAlarm alarm = (ScheduledAlarm) alarms.get(i);
			if (alarm.time > now)
				continue;
			long next = alarm.clock.toServerTime(INTERVAL);
			if (next == 0) {
				alarmManager().cancel(alarm.intent);
				alarms.remove(i);
			} else {
				// The next time counts from now, not from the old due time. For example, an alarm
				// due at 1000 that is handled at 1500 with next 140000 becomes due at 141500.
				alarm.time = now + next;
				arm(alarm);
			}
		}
	}

	private void arm(ScheduledAlarm alarm) {
		// Does nothing while stopped; start sets each alarm again later.
		if (running)
			alarmManager().set(AlarmManager.RTC_WAKEUP, alarm.time, alarm.intent);
	}

	private AlarmManager alarmManager() {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}
}
