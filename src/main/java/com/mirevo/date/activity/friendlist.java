/*
 * Activity that lists friends in an expandable list fed by FriendListAdapter. onCreate builds the
 * list and its click listeners. onResume binds DateService, registers the receiver for eight
 * broadcast actions and reloads the list, and onPause undoes both. The uin field names the friend
 * that showFriendPopup and handlePopupClick act on. The popup routes every button through
 * FriendListDismissListener, and handlePopupClick then either opens a screen or shows a
 * confirmation dialog whose OK button carries the uin as its tag.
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
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirevo.date.DataManager;
import com.mirevo.date.R;
import com.mirevo.date.beans.UserDetail;
import com.mirevo.date.service.DateService;

public class friendlist extends BaseActivity {

	
	DateService dateService=null;
	FriendListAdapter adapter=null;
	private ExpandableListView listView=null;
	/**
	 * Created with the activity, registered in onResume and unregistered in onPause.
	 */
	private friendlist$MessageReceiver receiver = new friendlist$MessageReceiver(this);
	/**
	 * Friend currently targeted by the popup and its actions. It starts at 0 and is read by
	 * showFriendPopup and handlePopupClick.
	 */
	int uin = 0;
	boolean active = true;
	
	
	private ServiceConnection serviceConnection = new FriendListServiceConnection(this);

	/**
	 * Returns true when the uin is in DataManager's sorted id list. The receiver uses it to decide
	 * whether group 10000 also needs a refresh.
	 */
	static boolean isFriend(int uin) {
		Integer m = Integer.valueOf(uin);
		return DataManager.getInstance().getSortedIds().contains(m);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DataManager.getInstance().loadOptions();
		// Android requires the no-title feature to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friendlist);
		ImageButton showAll = (ImageButton) findViewById(R.id.friendlist_showall);
		showAll.setOnClickListener(new ShowOnlineToggleListener(this, showAll));
		((ImageButton) findViewById(R.id.friendlist_search)).setOnClickListener(new OpenSearchByAccountListener(this));
		this.listView = (ExpandableListView) findViewById(R.id.friendlist_list);
		// The adapter is built before the listeners are attached and handed to the list after
		// them.
		this.adapter = new FriendListAdapter(this, this, this.listView);
		this.listView.setOnChildClickListener(new FriendListChildClickListener(this));
		this.listView.setOnItemLongClickListener(new FriendListLongClickListener(this));
		this.listView.setAdapter(this.adapter);
		// A null indicator hides the default expand arrow, and a null divider removes the lines
		// between rows.
		this.listView.setGroupIndicator(null);
		this.listView.setDivider(null);
	}
	
	/**
	 * Rebuilds every group with refreshChildren(true, 0), the same call the receiver uses after a
	 * full friend list arrives. The null check guards against a call made before onCreate has
	 * built the adapter.
	 */
	public final void refreshList() {
		if (this.adapter != null) {
			this.adapter.refreshChildren(true, 0);
			this.adapter.notifyDataSetChanged();
		}
	}

	static void showFriendPopup(friendlist activity) {
		View view = LayoutInflater.from(activity).inflate(R.layout.friendlist_popup, null, false);
		Dialog dialog = new Dialog(activity, R.style.Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		((TextView) dialog.findViewById(R.id.friendlist_popup_title)).setText(DataManager.getInstance().getDisplayName(activity.uin));
		UserDetail profile = DataManager.getInstance().getProfile(activity.uin);
		// Gender 0 swaps in the girl title image. A null profile, or any other gender, keeps the
		// layout's default.
		if (profile != null && profile.gender == 0) {
			((ImageView) dialog.findViewById(R.id.friendlist_popup_titleimage))
					.setBackgroundResource(R.drawable.friendlist_popup_title_girl);
		}
		// A single listener serves every button and receives the dialog along with the activity.
		FriendListDismissListener listener = new FriendListDismissListener(activity, dialog);
		// bit 0 set: already a good friend, so chat and degrade are offered instead of upgrade
		if (DataManager.getInstance().getFriend(activity.uin) != null
				&& (DataManager.getInstance().getFriend(activity.uin).kind & 1) > 0) {
			dialog.findViewById(R.id.friendlist_popup_upgrade).setVisibility(View.GONE);
			dialog.findViewById(R.id.friendlist_popup_chat).setOnClickListener(listener);
			dialog.findViewById(R.id.friendlist_popup_degrade).setOnClickListener(listener);
		} else {
			dialog.findViewById(R.id.friendlist_popup_chat).setVisibility(View.GONE);
			dialog.findViewById(R.id.friendlist_popup_degrade).setVisibility(View.GONE);
			dialog.findViewById(R.id.friendlist_popup_upgrade).setOnClickListener(listener);
		}
		// Letter, homepage and delete are wired in both cases.
		dialog.findViewById(R.id.friendlist_popup_letter).setOnClickListener(listener);
		dialog.findViewById(R.id.friendlist_popup_homepage).setOnClickListener(listener);
		dialog.findViewById(R.id.friendlist_popup_delete).setOnClickListener(listener);
		dialog.show();
	}
	
	/**
	 * No UIN extra is put on the intent. The chosen uin reaches DataManager only through
	 * moveRecentToFront, which runs before the chat screen starts.
	 */
	final void openChat(int uin) {
		DataManager.getInstance().moveRecentToFront(uin);
		Intent intent = new Intent(this, ChatActivity.class);
		startActivity(intent);
	}

	/**
	 * Dispatches on the clicked view's id, and any id not listed does nothing. Chat, letter and
	 * homepage start a screen for activity.uin. Degrade, upgrade and delete each show an ok/cancel
	 * dialog whose OK button is tagged with the uin, so the listener can read it.
	 */
	static void handlePopupClick(friendlist activity, int viewId) {
		switch (viewId) {
		case R.id.friendlist_popup_chat:
			activity.openChat(activity.uin);
			break;
		case R.id.friendlist_popup_letter: {
			int uin = activity.uin;
			Intent intent = new Intent(activity, WriteMailActivity.class);
			intent.putExtra("UIN", uin);
			activity.startActivity(intent);
			break;
		}
		case R.id.friendlist_popup_homepage: {
			int uin = activity.uin;
			Intent intent = new Intent(activity, LookMyHomeActivity.class);
			intent.putExtra("UIN", uin);
			activity.startActivity(intent);
			break;
		}
		case R.id.friendlist_popup_degrade: {
			int uin = activity.uin;
			View view = LayoutInflater.from(activity).inflate(R.layout.ok_cancel_dialog, null, false);
			Dialog dialog = new Dialog(activity, R.style.Dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(view);
			// One ConfirmBlockClickListener handles both OK and Cancel for the downgrade dialog.
			ConfirmBlockClickListener listener = new ConfirmBlockClickListener(activity, dialog);
			View okButton = dialog.findViewById(R.id.ok_cancel_dlg_ok);
			okButton.setOnClickListener(listener);
			okButton.setTag(Integer.valueOf(uin));
			dialog.findViewById(R.id.ok_cancel_dlg_cancel).setOnClickListener(listener);
			((TextView) dialog.findViewById(R.id.ok_cancel_dlg_text)).setText("你们是好朋友关系，确定要降级为普通朋友吗？");
			((TextView) dialog.findViewById(R.id.ok_cancel_dlg_title)).setText("降级");
			dialog.show();
			break;
		}
		case R.id.friendlist_popup_upgrade: {
			int uin = activity.uin;
			View view = LayoutInflater.from(activity).inflate(R.layout.ok_cancel_dialog, null, false);
			Dialog dialog = new Dialog(activity, R.style.Dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(view);
			// One ConfirmRemarkClickListener handles both buttons of the upgrade dialog, and the
			// prompt names the friend through getDisplayName.
			ConfirmRemarkClickListener listener = new ConfirmRemarkClickListener(activity, dialog);
			View okButton = dialog.findViewById(R.id.ok_cancel_dlg_ok);
			okButton.setOnClickListener(listener);
			okButton.setTag(Integer.valueOf(uin));
			dialog.findViewById(R.id.ok_cancel_dlg_cancel).setOnClickListener(listener);
			((TextView) dialog.findViewById(R.id.ok_cancel_dlg_text)).setText("你确定要将" + DataManager.getInstance().getDisplayName(uin)
					+ "升为你的好朋友吗？");
			((TextView) dialog.findViewById(R.id.ok_cancel_dlg_title)).setText("升级");
			dialog.show();
			break;
		}
		case R.id.friendlist_popup_delete: {
			int uin = activity.uin;
			View view = LayoutInflater.from(activity).inflate(R.layout.ok_cancel_dialog, null, false);
			Dialog dialog = new Dialog(activity, R.style.Dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(view);
			// One ConfirmDeleteClickListener handles both buttons of the delete dialog.
			ConfirmDeleteClickListener listener = new ConfirmDeleteClickListener(activity, dialog);
			View okButton = dialog.findViewById(R.id.ok_cancel_dlg_ok);
			okButton.setOnClickListener(listener);
			okButton.setTag(Integer.valueOf(uin));
			dialog.findViewById(R.id.ok_cancel_dlg_cancel).setOnClickListener(listener);
			((TextView) dialog.findViewById(R.id.ok_cancel_dlg_text)).setText("确定要删除这个朋友吗？删除后你们将成为陌生人！");
			((TextView) dialog.findViewById(R.id.ok_cancel_dlg_title)).setText("删除");
			dialog.show();
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the adapter's viewHelper before the activity is torn down.
		this.adapter.viewHelper.clear();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// These undo what onResume set up. Unregistering a receiver that is not registered throws,
		// so the two methods must stay paired.
		unregisterReceiver(this.receiver);
		unbindService(this.serviceConnection);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// BIND_AUTO_CREATE starts DateService if it is not already running.
		bindService(new Intent(this, DateService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("FriendList success");
		localIntentFilter.addAction("SvrHeadPacket_sucess");//头像信息
		localIntentFilter.addAction("FriendChangeStatus success");
		localIntentFilter.addAction("SvrUpgradeFriendPacket_sucess");
		localIntentFilter.addAction("SvrDegradeFriendPacket_sucess");
		localIntentFilter.addAction("SvrDeletContracterPacket_sucess");
		localIntentFilter.addAction("SvrFriendChange_sucess");
		localIntentFilter.addAction("SvrMsgPacket_sucess");
		registerReceiver(this.receiver, localIntentFilter);
		// Each return to the screen reloads the whole list after the receiver is registered.
		refreshList();
		super.onResume();
	}
}
