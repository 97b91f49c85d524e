/*
 * 查看与某一好友往来的信件. The friend's UIN comes from the launching intent, and the mails show as date and
 * text rows. Each onResume registers the broadcast receiver, rebuilds mailItems from DataManager's
 * notices, redraws the adapter and binds DateService. onPause unbinds and unregisters, so the two
 * callbacks must stay paired. Reply, clear-all and long-press delete are handed to separate
 * listener classes. Deletion goes through showDeleteDialog.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.content.Context;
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
import java.util.HashMap;
import java.util.Iterator;

/**
 * 查看邮件界面
 */
public class CheckMailActivity extends BaseActivity
{
	private ListView messageList = null;
	CheckMailAdapter adapter = null;
	private MessageDispatcher mailStore = null;
	/**
	 * Set from the "UIN" extra in onCreate. loadMails and the receiver both compare message
	 * senders against it.
	 */
	int friendUin = 0;

	/**
	 * Holds maps with the keys DateText, TextText, UIN and ID. The adapter is built on this same
	 * list object, so it is cleared and refilled in place, never replaced.
	 */
	ArrayList mailItems = new ArrayList();

	private CheckMailActivity$MessageReceiver messageReceiver4 = new CheckMailActivity$MessageReceiver(this);

	private ServiceConnection serviceConnection = new CheckMailServiceConnection(this);

	/* 界面创建时 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		friendUin = bundle.getInt("UIN");

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.inbox_checkmail);

		TextView title = (TextView) findViewById(R.id.inbox_chackmail_head);
		title.setText("我和" + DataManager.getInstance().getDisplayName(friendUin) + "的信件");

		((ImageButton) findViewById(R.id.inbox_chackmail_reply)).setOnClickListener(new CheckMailReplyClickListener(this));

		((ImageButton) findViewById(R.id.inbox_chackmail_clear)).setOnClickListener(new CheckMailClearAllClickListener(this));

		messageList = (ListView) findViewById(R.id.inbox_checkmail_list);
		messageList.setDivider(null);
		messageList.setOnItemLongClickListener(new CheckMailItemLongClickListener(this));
		// The key array and the view-id array pair up by position: DateText goes to the date view
		// and TextText to the text view.
		adapter = new CheckMailAdapter(this, mailItems, new String[] { "DateText", "TextText" }, new int[] { R.id.inbox_checkmail_item_date, R.id.inbox_checkmail_item_text });
		messageList.setAdapter(adapter);
	}

	/* 删除信件的确认对话框，id为-1时清空与该好友的全部信件 */
	static void showDeleteDialog(CheckMailActivity activity, int id)
	{
		View view = LayoutInflater.from(activity).inflate(R.layout.ok_cancel_dialog, null, false);
		Dialog dialog = new Dialog(activity, R.style.Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);

		CheckMailDeleteDialogListener listener = new CheckMailDeleteDialogListener(activity, dialog);
		View okButton = dialog.findViewById(R.id.ok_cancel_dlg_ok);
		okButton.setOnClickListener(listener);
		// The id is attached only as the OK button's tag. The cancel button shares the listener
		// but carries no tag.
		okButton.setTag(new Integer(id));
		dialog.findViewById(R.id.ok_cancel_dlg_cancel).setOnClickListener(listener);

		TextView text = (TextView) dialog.findViewById(R.id.ok_cancel_dlg_text);
		TextView title = (TextView) dialog.findViewById(R.id.ok_cancel_dlg_title);
		if (id == -1)
		{
			text.setText("确定要清空与该好友所有信件吗？");
			title.setText("清空信件");
		}
		else
		{
			text.setText("确定要删除这封信件吗？");
			title.setText("删除信件");
		}
		dialog.show();
	}

	/* 界面销毁时 */
	protected void onDestroy()
	{
		adapter.viewHelper.clear();

		super.onDestroy();
	}

	/**
	 * Undoes exactly what onResume set up: the service binding and the receiver registration.
	 */
	protected void onPause()
	{
		unbindService(serviceConnection);
		unregisterReceiver(messageReceiver4);
		super.onPause();
	}

	/**
	 * Only type-121 notices from friendUin are kept. Each match is inserted at index 0, so rows
	 * appear in the reverse of the notice list's order.
	 */
	final void loadMails()
	{
		mailItems.clear();

		DataManager.getInstance().deleteNotice(friendUin);

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		ArrayList messageList = DataManager.getInstance().getNotices();

		if (messageList != null)
		{
			Iterator it = messageList.iterator();
			while (it.hasNext())
			{
				ChatMessage msg = (ChatMessage) it.next();
				if (msg.type == 121 && friendUin == msg.uin)
				{
					// msg.time is in seconds. The long literal makes the multiplication long, so
					// for example 60 becomes 60000 ms without int overflow.
					String timeText = format.format(Long.valueOf(msg.time * 1000L));

					HashMap item = new HashMap();
					item.put("DateText", timeText);

					String str = AppUtils.replaceEmojiTags(msg.text);
					try
					{
						// Drops one trailing character at a time until the GBK encoding fits in
						// 400 bytes. For example, 250 two-byte characters (500 bytes) are cut to
						// 200. If encoding throws, the text is kept as it was.
						while (str.getBytes("GBK").length > 400)
							str = str.substring(0, str.length() - 1);
					}
					catch (Exception ex)
					{
					}
					item.put("TextText", str);
					item.put("UIN", new Integer(msg.uin));
					item.put("ID", new Integer(msg.id));
					// Each row keeps UIN and ID as well as the displayed text.
					mailItems.add(0, item);
				}
			}
		}
	}

	/**
	 * Called by the receiver when mail from the current friend arrives. It rebuilds the rows and
	 * redraws the list.
	 */
	public final void refresh()
	{
		loadMails();
		adapter.notifyDataSetChanged();
	}

	protected void onResume()
	{
		super.onResume();

		IntentFilter filter = new IntentFilter();
		filter.addAction("SvrMsgPacket_sucess");
		filter.addAction("StrangerBaseInfo_sucess");
		filter.addAction("SvrHeadPacket_sucess");
		registerReceiver(messageReceiver4, filter);

		loadMails();
		adapter.notifyDataSetChanged();

		Flags flag = new Flags();
		flag.mode = Flags.alternateMode;
		TitleTrayHelper.getInstance().removeItem(flag);

		// Runs after loadMails has already copied the matching notices into mailItems.
		DataManager.getInstance().clearNotices();

		Intent startTaskIntent = new Intent(this, DateService.class);
		bindService(startTaskIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	}
}
