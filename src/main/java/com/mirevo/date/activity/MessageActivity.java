package com.mirevo.date.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mirevo.date.DataManager;
import com.mirevo.date.R;
import com.mirevo.date.beans.Flags;
import com.mirevo.date.beans.Session;
import com.mirevo.date.callback.MapListener;
import com.mirevo.date.service.DateService;
import com.mirevo.date.util.TitleTrayHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * One row per contact that has messages in DataManager's per-contact map, ordered by
 * MessageComparator.
 */
public class MessageActivity extends BaseActivity implements MapListener {
	private ListView messageList = null;
	MessageListAdapter adapter = null;
	ArrayList messages = new ArrayList();
	/**
	 * The receiver and the service connection are registered and bound in onResume and released in
	 * onPause; each pair must stay matched.
	 */
	private MessageActivity$MessageReceiver receiver=new MessageActivity$MessageReceiver(this);
	private Handler handler=new MessageHandler(this);
	private ServiceConnection serviceConnection=new MessageServiceConnection(this);
	@Override
	public void onCreate(Bundle savedBundle) {
		super.onCreate(savedBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message);
		
		messageList = (ListView) this.findViewById(R.id.message_list);
		messageList.setDivider(null);
		// The adapter holds this same messages list, so loadMessages clears and refills it in
		// place rather than replacing it.
		adapter = new MessageListAdapter(this, messages,
				new String[] { "NumberText", "DateText" }, new int[] {
						R.id.message_item_number, R.id.message_item_date },handler);

		messageList.setAdapter(adapter);
		messageList.setOnItemClickListener(new MessageItemClickListener(this));
		ImageButton clearButton=(ImageButton) findViewById(R.id.message_clear_all);
		clearButton.setOnClickListener(new MessageClearClickListener(this));
		
	}

	// uin -1 asks about clearing all conversations, any other value only that contact's
	static void access$000(MessageActivity activity, int uin) {
		View dialogView = LayoutInflater.from(activity).inflate(R.layout.ok_cancel_dialog, null, false);
		Dialog dialog = new Dialog(activity, R.style.Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(dialogView);
		MessageDeleteClickListener listener = new MessageDeleteClickListener(activity, dialog);
		View okButton = dialog.findViewById(R.id.ok_cancel_dlg_ok);
		okButton.setOnClickListener(listener);
		// The OK listener reads this tag to know which uin to delete; -1 means all.
		okButton.setTag(new Integer(uin));
		dialog.findViewById(R.id.ok_cancel_dlg_cancel).setOnClickListener(listener);
		TextView textView = (TextView) dialog.findViewById(R.id.ok_cancel_dlg_text);
		TextView titleView = (TextView) dialog.findViewById(R.id.ok_cancel_dlg_title);
		if (uin == -1) {
			textView.setText("确定要清空所有未读聊天消息吗？");
			titleView.setText("清空聊天消息");
		} else {
			textView.setText("确定要删除该好友的未读聊天消息吗？");
			titleView.setText("删除聊天消息");
		}
		dialog.show();
	}
	
	@Override
	protected void onPause() {
		// Unregistering a receiver that was never registered throws, so this relies on onResume
		// always running first.
		unregisterReceiver(receiver);
		unbindService(serviceConnection);
		super.onPause();
	}

	final void loadMessages() {

		// Cleared first so a null map leaves no stale rows. Callers must call notifyDataSetChanged
		// afterwards; this method never does.
		messages.clear();
		HashMap UINMap = DataManager.getInstance().getMessagesByContact();
		if (UINMap == null) {
			findViewById(R.id.message_empty_text).setVisibility(View.VISIBLE);
			return;
		}

		ArrayList users = new ArrayList();
		Set entrySet = UINMap.entrySet();
		Iterator iterator = entrySet.iterator();

		MessageState state = null;
		while (iterator.hasNext()) {
			Entry entry = (Entry) iterator.next();

			ArrayList conversations = (ArrayList) entry.getValue();
			// Each contact's list must hold at least one Session; the last entry supplies the time
			// shown.
			Session lastConversation = (Session) conversations
					.get(conversations.size() - 1);

			// MessageState carries uin in groupId, last message time in position (the comparator's
			// key, so the newest comes first) and message count in flags.
			state = new MessageState(this, ((Integer) entry.getKey()).intValue(),
					lastConversation.status, conversations.size());
			users.add(state);
		}

		Collections.sort(users, new MessageComparator(this));
		iterator = users.iterator();
		while (iterator.hasNext()) {
			MessageState user = (MessageState) iterator.next();
			int UIN = user.groupId;
			int messageCount = user.flags;
			int date = user.position;
			HashMap lastMessage = new HashMap();
			lastMessage.put("NumberText", String.format("%d", messageCount));
			lastMessage.put("UIN", new Integer(UIN));
			// The time is in seconds. Multiplying by 1000L keeps the product a long, e.g.
			// 1,500,000,000 s becomes 1,500,000,000,000 ms without int overflow.
			String DateStr = new SimpleDateFormat("MM-dd HH:mm")
					.format(Long.valueOf(date * 1000L));
			lastMessage.put("DateText", DateStr);
			messages.add(lastMessage);
		}

		View view = findViewById(R.id.message_empty_text);
		if (messages.size() == 0)
			view.setVisibility(View.VISIBLE);
		else
			view.setVisibility(View.GONE);

	}

	/**
	 * Rebuilds the rows and redraws the list in one step.
	 */
	static void access$200(MessageActivity activity) {
		activity.loadMessages();
		activity.adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy() {
		adapter.viewTagHelper.clear();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		IntentFilter filter=new IntentFilter();
		filter.addAction("SvrMsgPacket_sucess");
		filter.addAction("StrangerBaseInfo_sucess");
		filter.addAction("SvrHeadPacket_sucess");
		registerReceiver(receiver, filter);
		bindService(new Intent(this, DateService.class), serviceConnection, Context.BIND_AUTO_CREATE);

		Flags lastFlags = new Flags();
		lastFlags.mode = Flags.defaultMode;

		TitleTrayHelper.getInstance().removeItem(lastFlags);
		TitleTrayHelper.getInstance().setCurrentItem(lastFlags);

		// Runs after the receiver is registered, so a message arriving during the load still
		// triggers another reload.
		loadMessages();

		adapter.notifyDataSetChanged();
		super.onResume();
	}


	@Override
	public final void accept(Map result) {
		String strName = (String) result.get("name");
		if (strName.equals("MSG_GetToken_Arrive")) {

		} else if (strName.equals("MSG_HeaderImage_Arrive")) {

		}
	}
}
