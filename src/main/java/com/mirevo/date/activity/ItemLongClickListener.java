/*
 * Copies a chat message to the clipboard as plain text when its row is long-pressed. It reads the
 * "WordsText" entry of the message map at the pressed position. Each face tag in that text is
 * replaced by its readable tip, using two resource arrays matched by index. The remaining image
 * and at tags are then stripped before the text is copied and a toast is shown.
 */
package com.mirevo.date.activity;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.mirevo.date.R;
import com.mirevo.date.util.AppUtils;

import java.util.HashMap;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	
	private ChatActivity chatActivity = null;
	
	ItemLongClickListener (ChatActivity activity) {
		chatActivity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		HashMap map = (HashMap)chatActivity.messages.get (position);
		String message = (String)map.get ("WordsText");
		ChatListAdapter adapter = chatActivity.adapter;
		ArrayAdapter pathadapter = ArrayAdapter.createFromResource (adapter.context, R.array.chat_face_index, android.R.layout.simple_spinner_item);
		ArrayAdapter tipadapter = ArrayAdapter.createFromResource (adapter.context, R.array.chat_face_tip, android.R.layout.simple_spinner_item);
		// chat_face_index and chat_face_tip must have the same order; item i of one maps to item i
		// of the other, e.g. tag "[I:0:" + index[3] + "]" becomes tip[3].
		for (int i = 0 ; i < pathadapter.getCount () ; i ++) {
			message = message.replace ("[I:0:" + pathadapter.getItem (i).toString () + "]", tipadapter.getItem (i).toString ());
		}
		message = AppUtils.stripAtTags(ChatListAdapter.replaceImageTags (message));
		ClipboardManager cmb = (ClipboardManager)chatActivity.getSystemService (Context.CLIPBOARD_SERVICE);
		cmb.setText (message);
		AppUtils.showToast (chatActivity, "消息已经复制到粘贴板");
		// Returning true consumes the long press, so no ordinary item click follows it.
		return true;
	}
	
}
