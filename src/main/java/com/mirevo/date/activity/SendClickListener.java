/*
 * Sends the text in the chat input box to the current chat partner. Empty text is ignored. Longer
 * text is cut down to fit the byte limit. The message is built as a Session, sent through the
 * bound DateService, saved, added to the visible list, and the input is cleared. If the service is
 * not bound, nothing is sent and the input is kept.
 */
package com.mirevo.date.activity;

import android.view.View;

import com.mirevo.date.DataManager;

final class SendClickListener implements View.OnClickListener {
	
	private ChatActivity chatActivity = null;
	
	SendClickListener (ChatActivity activity) {
		chatActivity = activity;
	}

	@Override
	public void onClick(View v) {
		String msg = chatActivity.inputEdit.getText ().toString ();
		if (msg.equals ("")) {
			return;
		}
		// limit the message to 400 bytes in GBK
		try {
			// Drops one character at a time from the end; e.g. 250 Chinese characters at 2 bytes
			// each in GBK make 500 bytes and end at 200 characters. If the encoding fails, the
			// untrimmed text is sent.
			while (msg.getBytes ("GBK").length > 400) {
				msg = msg.substring (0, msg.length () - 1);
			}
		} catch (Exception ex) {
		}
		int currentUin = chatActivity.currentUin ();
		// Only contacts with bit 1 of kind set are moved to the front of the sorted list.
		if (DataManager.getInstance ().getFriend (currentUin) != null && (DataManager.getInstance ().getFriend (currentUin).kind & 1) != 0) {
			DataManager.getInstance ().moveSortedToFront (currentUin);
		}
		if (chatActivity.dateService != null) {
			com.mirevo.date.beans.Session newSession = new com.mirevo.date.beans.Session ();
			newSession.token = msg;
			newSession.index = currentUin;
			newSession.version = 0;
			newSession.online = true;
			
			// Messages to anyone without bit 1 in kind, including unknown uins, get flag bits 4
			// and 2 and a retry count taken from DataManager.
			if (DataManager.getInstance ().getFriend (currentUin) == null || (DataManager.getInstance ().getFriend (currentUin).kind & 1) == 0) {
				newSession.id |= 4;
				newSession.id |= 2;
				newSession.retryCount = DataManager.getInstance ().getCount(currentUin);
			}
			newSession.status = DataManager.getInstance ().getServerTime ();
			chatActivity.dateService.getManager ().sendChatSession (newSession);
			DataManager.getInstance ().saveMessage (newSession);
			chatActivity.addMessage (newSession);
			chatActivity.adapter.notifyDataSetChanged ();
			chatActivity.inputEdit.getText ().clear ();
		}
	}
	
}
