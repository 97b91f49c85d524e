/*
 * Shows the mail inbox as one row per sender, built from the notices of type 0x79 that DataManager
 * holds. loadMails groups those notices by uin into MailItem entries and sorts the uins with
 * MailComparator. It then refills the rows list the adapter displays, so each reload must be
 * followed by notifyDataSetChanged, as refresh and onResume do. The broadcast receiver and the
 * DateService binding are both made in onResume and undone in onPause.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mirevo.date.DataManager;
import com.mirevo.date.MessageDispatcher;
import com.mirevo.date.R;
import com.mirevo.date.beans.ChatMessage;
import com.mirevo.date.beans.Flags;
import com.mirevo.date.service.DateService;
import com.mirevo.date.util.AppUtils;
import com.mirevo.date.util.TitleTrayHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MailActivity extends BaseActivity {

	/**
	 * Registered only between onResume and onPause; it calls refresh and redraws the adapter.
	 */
	private MailActivity$MessageReceiver messageReceiver9 = new MailActivity$MessageReceiver(this);
	private ListView listView = null;
	MailInboxAdapter adapter = null;

	/* package */HashMap conversationsByUin = new HashMap();
	/* package */ArrayList rows = new ArrayList();
	private ServiceConnection serviceConnection = new MailServiceConnection(
			this);
	private MessageDispatcher mailService = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.inbox_mail);

		ImageButton noticeClearBtn = (ImageButton) findViewById(R.id.inbox_mail_clear);
		noticeClearBtn.setOnClickListener(new MailClearClickListener(this));

		listView = (ListView) findViewById(R.id.inbox_mail_list);
		listView.setDivider(null);
		listView.setOnItemClickListener(new MailItemClickListener(this));
		listView.setOnItemLongClickListener(new MailItemLongClickListener(this));

		// The three keys bind row values to the three text views. UIN and HASUNREAD travel in each
		// row without a bound view.
		adapter = new MailInboxAdapter(this, rows,
				new String[] { "NumberText", "DateText", "TextText" },
				new int[] { R.id.inbox_mail_item_number,
						R.id.inbox_mail_item_date, R.id.inbox_mail_item_text });

		listView.setAdapter(adapter);
	}

	// which == -1 asks to clear all mails, any other value is stored as the tag of the ok button
	static void showDeleteDialog(MailActivity activity, int which) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View v = inflater.inflate(R.layout.ok_cancel_dialog, null, false);
		Dialog dialog = new Dialog(activity, R.style.Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(v);
		// One listener serves both buttons, and the ok button's tag tells it which deletion was
		// confirmed.
		MailDeleteDialogClickListener listener = new MailDeleteDialogClickListener(activity, dialog);
		View okButton = dialog.findViewById(R.id.ok_cancel_dlg_ok);
		okButton.setOnClickListener(listener);
		okButton.setTag(new Integer(which));
		dialog.findViewById(R.id.ok_cancel_dlg_cancel).setOnClickListener(listener);
		TextView content = (TextView) dialog.findViewById(R.id.ok_cancel_dlg_text);
		TextView title = (TextView) dialog.findViewById(R.id.ok_cancel_dlg_title);
		if (which == -1) {
			content.setText("确定要清空所有信件吗？");
			title.setText("清空信件");
		} else {
			content.setText("确定要删除与该好友的所有信件吗？");
			title.setText("删除信件");
		}
		dialog.show();
	}

	protected void onPause() {
		// Undone here because onResume binds and registers again each time the screen returns.
		unbindService(serviceConnection);

		this.unregisterReceiver(messageReceiver9);

		super.onPause();
	}

	final void loadMails() {
		int iUin;
		int iNbMessage;
		ChatMessage smBody;
		MailItem mailItem;
		Integer intTmp;
		HashMap row;
		SimpleDateFormat sdf;
		String strDate;

		// Both collections are emptied first, so a null notice list leaves an empty inbox instead
		// of stale rows. The rows list is shared with the adapter, so it is refilled in place and
		// never replaced.
		conversationsByUin.clear();
		rows.clear();

		ArrayList notices = DataManager.getInstance().getNotices();
		if (notices != null) {
			Iterator i = notices.iterator();

			while (i.hasNext()) {
				smBody = (ChatMessage) i.next();
				// Only this notice type becomes mail; all others are skipped.
				if (smBody.type == 0x79) {
					if (conversationsByUin.get(new Integer(smBody.uin)) == null) {
						mailItem = new MailItem(this, smBody.time,
								AppUtils.replaceEmojiTags(smBody.text),
								!smBody.read);
						conversationsByUin.put(new Integer(smBody.uin), mailItem);
					} else {
						// A later notice from the same uin raises the count and overwrites text
						// and time. The row therefore shows the last one in list order. unread
						// only ever turns on.
						mailItem = (MailItem) conversationsByUin.get(new Integer(
								smBody.uin));
						mailItem.type++;
						mailItem.content = AppUtils.replaceEmojiTags(smBody.text);
						mailItem.id = smBody.time;

						if (!smBody.read) {
							mailItem.unread = true;
						}
					}
				}
			}

			// The keys are copied into a list because a HashMap has no order; MailComparator then
			// sets the row order.
			ArrayList arrayUin = new ArrayList();
			Iterator it = conversationsByUin.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				arrayUin.add((Integer) entry.getKey());
			}

			Collections.sort(arrayUin, new MailComparator(this));

			sdf = new SimpleDateFormat("MM-dd HH:mm");

			Iterator iUIN = arrayUin.iterator();
			while (iUIN.hasNext()) {
				intTmp = (Integer) iUIN.next();
				mailItem = (MailItem) conversationsByUin.get(new Integer(intTmp
						.intValue()));
				// id holds the notice time in seconds. Multiplying by 1000L gives the milliseconds
				// the formatter needs, so 1000 becomes 1000000, and the long arithmetic keeps
				// large values from overflowing int.
				strDate = sdf.format(new Long(mailItem.id * 1000L));

				row = new HashMap();
				// type holds the conversation's notice count and is shown as the row's number.
				row.put("NumberText", new Integer(mailItem.type).toString());
				row.put("DateText", strDate);
				row.put("TextText", mailItem.content);
				row.put("UIN", new Integer(intTmp.intValue()));
				row.put("HASUNREAD", new Boolean(mailItem.unread));

				rows.add(row);
			}

			View emptyListTextView = findViewById(R.id.inbox_mail_empty_text);
			// The empty text also shows when the list exists but none of its notices was mail.
			if (rows.size() == 0) {
				emptyListTextView.setVisibility(View.VISIBLE);
			} else {
				emptyListTextView.setVisibility(View.GONE);
			}
		} else {
			View emptyListTextView = findViewById(R.id.inbox_mail_empty_text);
			emptyListTextView.setVisibility(View.VISIBLE);
		}
	}

	public final void refresh() {
		loadMails();
		adapter.notifyDataSetChanged();
	}

	protected void onDestroy() {
		adapter.viewFinder.clear();
		super.onDestroy();
	}

	protected void onResume() {
		super.onResume();

		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("SvrMsgPacket_sucess");
		iFilter.addAction("StrangerBaseInfo_sucess");
		iFilter.addAction("SvrHeadPacket_sucess");
		this.registerReceiver(messageReceiver9, iFilter);

		// Load here
		loadMails();
		adapter.notifyDataSetChanged();

		Flags chatTag = new Flags();
		chatTag.mode = Flags.alternateMode;

		TitleTrayHelper.getInstance().removeItem(chatTag);
		TitleTrayHelper.getInstance().setCurrentItem(chatTag);

		// Stored notices are cleared only after loadMails has read them.
		DataManager.getInstance().clearNotices();

		Intent intent = new Intent(this, DateService.class);
		// BIND_AUTO_CREATE starts DateService if it is not already running; onPause unbinds it.
		bindService(intent, serviceConnection, BIND_AUTO_CREATE);
	}

}
