/*
 * Reacts to screen and network broadcasts on behalf of the dispatcher given through setListener.
 * Screen events update DataManager's visibility flag. When the tracked network drops, connectivity
 * changes mark the user offline and arm the dispatcher's alarm, and they reconnect when that
 * network comes back. The alarm broadcast then cancels itself during a call, resends login in a
 * special state, or disconnects. What is known about the dropped network carries over between
 * broadcasts in lastNetwork.
 */
package com.mirevo.date;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import com.mirevo.date.util.TitleTrayHelper;

public class ExteriorMonitor extends BroadcastReceiver {
	/**
	 * The network last seen dropping: its type and subtype, plus enabled, which is false from the
	 * drop until that network connects again. It stays null until the first drop is handled.
	 */
	private MonitorHolder lastNetwork;
	private MessageDispatcher listener = null;
	private static ExteriorMonitor instance = null;

	/**
	 * Until a listener is set, only the visibility flag follows the screen, and every other
	 * broadcast is ignored.
	 */
	public final void setListener(MessageDispatcher listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// flag is false only on SCREEN_OFF. A pending reconnect is the dispatcher's alarm:
		// scheduleAlarm arms it and cancelAlarm clears it.
		boolean flag = true;
		String actionName = intent.getAction();
		// With a listener and a user, screen-on wakes a stopped heartbeat, runs any pending
		// reconnect and pings when logged in (state 3).
		if (actionName.equals("android.intent.action.SCREEN_ON")) {
			DataManager.getInstance().setVisible(flag);
			if (listener == null)
				return;
			if (DataManager.getInstance().getUser() == null)
				return;
			if (!listener.tickEnabled)
				MessageDispatcher.notifyHeartbeat(listener);
			if (listener.isAlarmScheduled()) {
				listener.reconnect();
				listener.cancelAlarm();
			}
			if (DataManager.getInstance().getUser().getState() == 3)
				listener.sendPing();
			return;
		} else if (actionName.equals("android.intent.action.SCREEN_OFF")) {
			flag = false;
			DataManager.getInstance().setVisible(flag);
			return;
		} else if (listener == null)
			return;
		// Connectivity and alarm broadcasts are handled only while a reconnect is pending or
		// DataManager reports online.
		if (listener.isAlarmScheduled() || DataManager.getInstance().isOnline()) {
			actionName = intent.getAction();
			if (actionName.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				NetworkInfo info = (NetworkInfo) intent.getParcelableExtra("networkInfo");
				if (info == null)
					return;
				else {
					if (info.isConnected()) {
						// A reconnect only matters after a recorded drop. With no record, or a
						// record already marked enabled, the broadcast is ignored.
						if (lastNetwork == null || lastNetwork.enabled)
							return;
						(new StringBuilder(String.valueOf(info.getTypeName())))
						.append("  ").append(info.getSubtypeName())
						.toString();
						if (info.getType() == lastNetwork.state && info.getSubtype() == lastNetwork.mode && lastNetwork.enabled)
							return;
						// The reconnect runs only with a user and a visible screen, but the record
						// is marked enabled either way, so a later drop is handled again.
						if (DataManager.getInstance().getUser() != null
								&& DataManager.getInstance().isVisible())
							listener.reconnect();
						lastNetwork.state = info.getType();
						lastNetwork.mode = info.getSubtype();
						lastNetwork.enabled = true;
						return;
					}
					(new StringBuilder(String.valueOf(info.getTypeName())))
					.append("  ").append(info.getSubtypeName()).toString();
					if (lastNetwork != null) {
						// With a record, only a drop of the same type and subtype reaches the
						// offline handling below; drops of other networks are ignored.
						if (info.getType() != lastNetwork.state || info.getSubtype() != lastNetwork.mode)
							return;
					} else {
						// First drop: the user is marked offline (login status 1, state 100), the
						// notification and status icon refresh, the alarm is armed, and the
						// network is recorded as not enabled.
						DataManager.getInstance().getUser().setLoginStatus((byte) 1);
						DataManager.getInstance().getUser().setState(100);
						DataManager.getInstance().refreshStatusNotification();
						TitleTrayHelper.getInstance().updateStatusIcon();
						listener.scheduleAlarm(flag);
						lastNetwork = new MonitorHolder(this);
						lastNetwork.state = info.getType();
						lastNetwork.mode = info.getSubtype();
						lastNetwork.enabled = !flag;
						return;
					}

				}
				// The recorded network dropped: the user gets the same offline marking and alarm,
				// and the record is set back to not enabled.
				DataManager.getInstance().getUser().setLoginStatus((byte) 1);
				DataManager.getInstance().getUser().setState(100);
				DataManager.getInstance().refreshStatusNotification();
				TitleTrayHelper.getInstance().updateStatusIcon();
				listener.scheduleAlarm(flag);
				lastNetwork.enabled = !flag;
			} else if (actionName.equals("com.mirevo.date.alarm")) {
				// During a call the pending reconnect is dropped instead of acted on.
				if(CallStateListener.inCall) {
					listener.cancelAlarm();
					return;
				}
				if (DataManager.getInstance().getUser().isSpecialState()) {
					listener.cancelAlarm();
					// Login is resent only when no drop is recorded or when the recorded network
					// has come back.
					if ((lastNetwork == null || lastNetwork != null && lastNetwork.enabled)) {
						listener.sendLogin();
					}
					return;
				}
				// Not disconnected: the link is taken as broken (state 5).
				if (DataManager.getInstance().isVisible()) {
					listener.disconnect(5);
					if (DataManager.getInstance().getActivity() != null)
						DataManager.getInstance().getActivity().showErrorDialog(5);
				}
			}
		}
	}
}
