/*
 * Opens the chat screen for a tapped message row. It reads the Integer "UIN" from the row map and
 * passes it under the lowercase extra key "uin", which differs from the map key.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

final class MessageItemClickListener implements AdapterView.OnItemClickListener {

	private MessageActivity activity;

	MessageItemClickListener(final MessageActivity messageActivity) {
		this.activity = messageActivity;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int rowIdx,
			final long id) {
		int uin = (Integer) ((HashMap<?, ?>) this.activity.messages.get(rowIdx)).get("UIN");
		Intent it = new Intent(this.activity, ChatActivity.class);
		it.putExtra("uin", uin);
		this.activity.startActivity(it);
	}
}
