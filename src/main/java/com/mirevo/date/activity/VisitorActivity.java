/*
 * Shows the visitor entries found among DataManager's notices and keeps them current while the
 * screen is in the foreground. onResume registers the MessageReceiver for three actions, reloads
 * the rows, clears the tray item and binds DateService, and onPause undoes the binding and the
 * registration, so the two must stay paired. refresh is what the receiver calls when a visitor
 * packet arrives. showDeleteDialog builds the confirmation for deleting one visitor or all of
 * them, carrying the target position on the OK button's tag.
 */
package com.mirevo.date.activity;

import android.app.Activity;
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
import com.mirevo.date.util.TitleTrayHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

// 访客
public class VisitorActivity extends BaseActivity {
	VisitorInboxAdapter adapter = null;
	private MessageDispatcher userDataManager = null;

	/**
	 * Rows as maps: DateText and NameText are bound to views, while UIN and ID are stored without
	 * being bound.
	 */
	ArrayList visitors = new ArrayList();
	/**
	 * Created once per instance and reused across every resume and pause cycle.
	 */
	private VisitorActivity$MessageReceiver receiver = new VisitorActivity$MessageReceiver(this);
	private ServiceConnection connection = new VisitorServiceConnection(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.inbox_visitor);

		ImageButton clearButton = (ImageButton) findViewById(R.id.inbox_visitor_clear);
		clearButton.setOnClickListener(new VisitorClearClickListener(this));

		ListView listView = (ListView) findViewById(R.id.inbox_visitor_list);
		listView.setDivider(null);
		listView.setOnItemLongClickListener(new VisitorItemLongClickListener(this));
		
		adapter = new VisitorInboxAdapter(this, visitors, new String[] {"DateText", "NameText"},
				new int[] {R.id.inbox_visitor_item_date, R.id.inbox_visitor_item_name});
		listView.setAdapter(adapter);
	}

	// 位置为 -1 时确认清空所有访客，否则确认删除该位置的访客
	static void showDeleteDialog(VisitorActivity activity, int position) {
		View view = LayoutInflater.from(activity).inflate(R.layout.ok_cancel_dialog, null, false);
		Dialog dialog = new Dialog(activity, R.style.Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		VisitorDeleteDialogClickListener listener = new VisitorDeleteDialogClickListener(activity, dialog);
		View okButton = dialog.findViewById(R.id.ok_cancel_dlg_ok);
		okButton.setOnClickListener(listener);
		okButton.setTag(new Integer(position));
		dialog.findViewById(R.id.ok_cancel_dlg_cancel).setOnClickListener(listener);
		TextView textView = (TextView) dialog.findViewById(R.id.ok_cancel_dlg_text);
		TextView titleView = (TextView) dialog.findViewById(R.id.ok_cancel_dlg_title);
		// -1 selects the clear-all wording; any other value is treated as a row position.
		if (position == -1) {
			textView.setText("确定要清空所有访客吗？");
			titleView.setText("清空访客");
		} else {
			textView.setText("确定要删除吗？");
			titleView.setText("删除访客");
		}
		dialog.show();
	}

	@Override
	protected void onPause() {
		// Undoes what onResume set up; Android calls onPause only after onResume, so the service
		// is bound and the receiver registered at this point.
		this.unbindService(connection);
	
		unregisterReceiver(receiver);
		super.onPause();
	}

	final void loadVisitors() {
		// Rows are cleared first so that repeated calls from onResume and refresh do not duplicate
		// entries.
		visitors.clear();
		DataManager.getInstance().clearNotices();
		DataManager.getInstance().clearCache();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm 来访");
		ArrayList list = DataManager.getInstance().getNotices();
		if (list != null) {
			Iterator i = list.iterator();
			while (i.hasNext()) {
				ChatMessage message = (ChatMessage) i.next();
				// Only notices whose type is 0x30 become rows; everything else in the notice list
				// is skipped.
				if (message.type == 0x30) {	// 来访
					// time holds seconds and format expects milliseconds: time 60 becomes 60000,
					// one minute past the epoch in the local time zone.
					String date = formatter.format(message.time * 1000l);
					HashMap item = new HashMap();
					item.put("DateText", date);
					item.put("NameText", message.name);
					item.put("UIN", new Integer(message.uin));
					item.put("ID", new Integer(message.id));
					visitors.add(item);
				}
			} 
			
			// The empty text follows the filtered rows, so it also shows when notices exist but
			// none of them are visits.
			View emptyText = findViewById(R.id.inbox_visitor_empty_text);
			if (visitors.size() == 0)
				emptyText.setVisibility(View.VISIBLE);
			else
				emptyText.setVisibility(View.GONE);
		}
		else{
			View emptyText = findViewById(R.id.inbox_visitor_empty_text);
			emptyText.setVisibility(View.VISIBLE);
		}
	}
	
	public final void refresh()
	{
		loadVisitors();
		// The adapter must be notified after visitors has been rebuilt in place, or it keeps
		// drawing the old rows.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		adapter.viewFinder.clear();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		// These are exactly the three actions MessageReceiver checks; no other broadcast reaches
		// it.
		intentFilter.addAction("SvrMsgPacket_sucess");
		intentFilter.addAction("SvrHeadPacket_sucess");
		intentFilter.addAction("StrangerBaseInfo_sucess");
		registerReceiver(receiver, intentFilter);		
	
		loadVisitors();
		adapter.notifyDataSetChanged();
		
		// Removes the tray entry for this mode and marks it current, then clears the notices again
		// once the rows have been read.
		Flags flags = new Flags();
		flags.mode = Flags.alternateMode;
		TitleTrayHelper.getInstance().removeItem(flags);
		TitleTrayHelper.getInstance().setCurrentItem(flags);	
		DataManager.getInstance().clearNotices();
		
		Intent iService = new Intent(VisitorActivity.this, DateService.class);
		// BIND_AUTO_CREATE creates DateService if it is not running; the binding lasts until
		// onPause.
		bindService(iService, this.connection, Activity.BIND_AUTO_CREATE);
	}
}
