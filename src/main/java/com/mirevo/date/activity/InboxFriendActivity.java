/*
 * Lists friend-request notices from DataManager in two views, unread when showNew is true and read
 * otherwise. loadItems builds those rows as maps that the adapter shows. onResume registers the
 * message receiver, binds DateService and calls clearNotices; onPause reverses the binding and the
 * registration, so the two must stay paired. The static helpers build the confirm and detail
 * dialogs, whose listeners call back into the activity, and refresh is the entry point the
 * receiver uses to reload after a server message.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirevo.date.R;
import com.mirevo.date.DataManager;
import com.mirevo.date.MessageDispatcher;
import com.mirevo.date.beans.ChatMessage;
import com.mirevo.date.beans.Flags;
import com.mirevo.date.service.DateService;
import com.mirevo.date.util.AppUtils;
import com.mirevo.date.util.TitleTrayHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class InboxFriendActivity extends BaseActivity {

	private ListView listView = null;
	InboxFriendAdapter adapter = null;
	MessageDispatcher avatarLoader = null;
	Button newButton = null, oldButton = null;
	/**
	 * Row maps shared with the adapter; loadItems clears and refills this same instance so the
	 * adapter sees the change, so it must not be reassigned.
	 */
	ArrayList items = new ArrayList();
	/**
	 * True lists unread notices and false lists read ones; it also picks the wording of the empty
	 * text and the delete dialog.
	 */
	boolean showNew = true;
	private Handler handler = new InboxFriendHandler(this);
	private InboxFriendActivity$MessageReceiver receiver = new InboxFriendActivity$MessageReceiver(this);
	private ServiceConnection serviceConnection = new InboxFriendServiceConnection(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.inbox_friend);
		listView = (ListView) findViewById(R.id.inbox_friend_list);
		listView.setDivider(null);
		newButton = (Button) findViewById(R.id.inbox_friend_new);
		newButton.setOnClickListener(new InboxFriendSecondTabClickListener(this));
		oldButton = (Button) findViewById(R.id.inbox_friend_old);
		oldButton.setOnClickListener(new InboxFriendFirstTabClickListener(this));
		ImageButton clear = (ImageButton) findViewById(R.id.inbox_friend_clear);
		clear.setOnClickListener(new InboxFriendClearClickListener(this));
		listView.setOnItemClickListener(new InboxFriendItemClickListener(this));
		listView.setOnItemLongClickListener(new InboxFriendItemLongClickListener(this));
		// Must run after setContentView, because loadItems looks up the empty-text view, and
		// before the adapter is built, because the adapter reads items.
		loadItems();
		// Only DateText and TextText are bound to the row views; the UIN, ID, TYPE and NAME
		// entries ride along in each map for the listeners.
		adapter = new InboxFriendAdapter(this, items, new String[] { "DateText", "TextText" },
				new int[] { R.id.inbox_friend_item_date, R.id.inbox_friend_item_text }, handler);
		listView.setAdapter(adapter);
	}

	// Confirm dialog for deleting one record; position -1 means clearing all records
	static void showDeleteDialog(InboxFriendActivity activity, int position) {
		View view = LayoutInflater.from(activity).inflate(R.layout.ok_cancel_dialog, null, false);
		Dialog dialog = new Dialog(activity, R.style.Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		InboxFriendDialogClickListener listener = new InboxFriendDialogClickListener(activity, dialog);
		View ok = dialog.findViewById(R.id.ok_cancel_dlg_ok);
		ok.setOnClickListener(listener);
		// The OK button carries the row position (or -1) as its tag so the shared listener can
		// tell which rows to delete.
		ok.setTag(new Integer(position));
		dialog.findViewById(R.id.ok_cancel_dlg_cancel).setOnClickListener(listener);
		TextView text = (TextView) dialog.findViewById(R.id.ok_cancel_dlg_text);
		TextView title = (TextView) dialog.findViewById(R.id.ok_cancel_dlg_title);
		if (position == -1) {
			if (activity.showNew) {
				text.setText("有未处理的请求，确定要清空吗？");
			} else {
				text.setText("确定要清空所有记录吗？");
			}
			title.setText("清空记录");
		} else {
			if (activity.showNew) {
				text.setText("该请求还未处理，确定要删除吗？");
			} else {
				text.setText("确认删除吗？");
			}
			title.setText("删除记录");
		}
		dialog.show();
	}

	// Popup with the request text, the sender and the sender's questions and answers
	static void showRequestDetail(InboxFriendActivity activity, int messageId, String message) {
		ChatMessage msg = DataManager.getInstance().getNotice(messageId);
		// An id with no stored notice opens no dialog at all.
		if (msg == null)
			return;
		View view = LayoutInflater.from(activity).inflate(R.layout.inbox_friend_popup, null, false);
		View item1 = view.findViewById(R.id.inbox_friend_popup_item1);
		View item2 = view.findViewById(R.id.inbox_friend_popup_item2);
		View item3 = view.findViewById(R.id.inbox_friend_popup_item3);
		View item4 = view.findViewById(R.id.inbox_friend_popup_item4);
		View item5 = view.findViewById(R.id.inbox_friend_popup_item5);
		TextView answer1 = (TextView) view.findViewById(R.id.inbox_friend_popup_a1);
		TextView question1 = (TextView) view.findViewById(R.id.inbox_friend_popup_q1);
		TextView answer2 = (TextView) view.findViewById(R.id.inbox_friend_popup_a2);
		TextView question2 = (TextView) view.findViewById(R.id.inbox_friend_popup_q2);
		TextView answer3 = (TextView) view.findViewById(R.id.inbox_friend_popup_a3);
		TextView question3 = (TextView) view.findViewById(R.id.inbox_friend_popup_q3);
		TextView answer4 = (TextView) view.findViewById(R.id.inbox_friend_popup_a4);
		TextView question4 = (TextView) view.findViewById(R.id.inbox_friend_popup_q4);
		TextView answer5 = (TextView) view.findViewById(R.id.inbox_friend_popup_a5);
		TextView question5 = (TextView) view.findViewById(R.id.inbox_friend_popup_q5);
		// A count of 1 or less with an empty first question hides all five rows; a count n from 1
		// to 5 shows the first n rows; any other count matches no branch and leaves the rows as
		// inflated.
		if (msg.questionCount <= 1 && (msg.question1 == null || msg.question1.equals(""))) {
			item1.setVisibility(View.GONE);
			item2.setVisibility(View.GONE);
			item3.setVisibility(View.GONE);
			item4.setVisibility(View.GONE);
			item5.setVisibility(View.GONE);
		} else if (msg.questionCount == 1) {
			item2.setVisibility(View.GONE);
			item3.setVisibility(View.GONE);
			item4.setVisibility(View.GONE);
			item5.setVisibility(View.GONE);
			question1.setText(" 问题一：" + msg.question1);
			answer1.setText(" 回   答 ：" + msg.answer1);
		} else if (msg.questionCount == 2) {
			item3.setVisibility(View.GONE);
			item4.setVisibility(View.GONE);
			item5.setVisibility(View.GONE);
			question1.setText(" 问题一：" + msg.question1);
			answer1.setText(" 回   答 ：" + msg.answer1);
			question2.setText(" 问 题二：" + msg.question2);
			answer2.setText(" 回   答 ：" + msg.answer2);
		} else if (msg.questionCount == 3) {
			item4.setVisibility(View.GONE);
			item5.setVisibility(View.GONE);
			question1.setText(" 问题一：" + msg.question1);
			answer1.setText(" 回   答 ：" + msg.answer1);
			question2.setText(" 问 题二：" + msg.question2);
			answer2.setText(" 回   答 ：" + msg.answer2);
			question3.setText(" 问题三：" + msg.question3);
			answer3.setText(" 回  答 ：" + msg.answer3);
		} else if (msg.questionCount == 4) {
			item5.setVisibility(View.GONE);
			question1.setText(" 问题一：" + msg.question1);
			answer1.setText(" 回   答 ：" + msg.answer1);
			question2.setText(" 问 题二：" + msg.question2);
			answer2.setText(" 回   答 ：" + msg.answer2);
			question3.setText(" 问题三：" + msg.question3);
			answer3.setText(" 回  答 ：" + msg.answer3);
			question4.setText(" 问题四：" + msg.question4);
			answer4.setText(" 回   答 ：" + msg.answer4);
		} else if (msg.questionCount == 5) {
			question1.setText(" 问题一：" + msg.question1);
			answer1.setText(" 回   答 ：" + msg.answer1);
			question2.setText(" 问 题二：" + msg.question2);
			answer2.setText(" 回   答 ：" + msg.answer2);
			question3.setText(" 问题三：" + msg.question3);
			answer3.setText(" 回  答 ：" + msg.answer3);
			question4.setText(" 问题四：" + msg.question4);
			answer4.setText(" 回   答 ：" + msg.answer4);
			question5.setText(" 问题五：" + msg.question5);
			answer5.setText(" 回   答 ：" + msg.answer5);
		}
		((TextView) view.findViewById(R.id.inbox_friend_popup_text)).setText(message);
		TextView name = (TextView) view.findViewById(R.id.inbox_friend_popup_name);
		String remark = DataManager.getInstance().getDisplayName(msg.uin);
		// An empty display name means there is no remark, so the sender's own name is shown
		// instead.
		name.setText(remark.equals("") ? msg.name : remark);
		ImageView head = (ImageView) view.findViewById(R.id.inbox_friend_popup_head);
		Bitmap bitmap = activity.avatarLoader.getHeadBitmap(msg.uin);
		// Without a cached bitmap the layout's own head background stays.
		if (bitmap != null) {
			head.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
		// With three or more questions the scroll area is fixed at 200 dp, converted by screen
		// density; for example, density 1.5 gives 300 px.
		if (msg.questionCount >= 3) {
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			((ScrollView) view.findViewById(R.id.inbox_friend_popup_scroll)).getLayoutParams().height = (int) (200.0 * metrics.density);
		}
		Dialog dialog = new Dialog(activity, R.style.Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		InboxFriendDialogDismissListener listener = new InboxFriendDialogDismissListener(activity, dialog);
		dialog.findViewById(R.id.inbox_friend_popup_btn).setOnClickListener(listener);
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		// The adapter's view helper is cleared before the activity is torn down.
		adapter.viewHelper.clear();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// This mirrors onResume: each resume binds and registers once, and this pause undoes both,
		// so neither call may be moved or made conditional alone.
		unbindService(serviceConnection);
		unregisterReceiver(receiver);
		super.onPause();
	}

	/**
	 * Rebuilds items from DataManager notices, newest first, for the current tab. Result-type
	 * notices are not listed; they are toasted and removed.
	 */
	final void loadItems() {
		items.clear();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		ArrayList<ChatMessage> notices = DataManager.getInstance().getNotices();
		if (notices != null)
			for (ChatMessage msg : notices)
				if (msg.type >= 96 && msg.type <= 125 && msg.type != 121 && msg.type != 100 && msg.type != 101) {
					// The read flag splits notices between the two tabs, so each notice appears in
					// exactly one.
					if (showNew && msg.read == true)
						continue;
					if (!showNew && msg.read == false)
						continue;
					// The time is multiplied by 1000L, so the product is a long and is used as
					// milliseconds.
					String st = sdf.format(msg.time * 1000L);
					HashMap item = new HashMap();
					item.put("DateText", st);
					item.put("UIN", new Integer(msg.uin));
					item.put("ID", new Integer(msg.id));
					item.put("TYPE", new Integer(msg.type));
					item.put("NAME", msg.name);
					if (msg.type == 96) {
						// For types 96 and 118 a read notice gets an accepted or rejected prefix,
						// chosen by flagged.
						if (msg.read == true) {
							String message = msg.flagged ? "『已接受』\n你好，我们可以认识一下吗？" : "『已拒绝』\n你好，我们可以认识一下吗？";
							item.put("TextText", message);
						} else {
							item.put("TextText", "你好，我们可以认识一下吗？");
						}
					} else if (msg.type == 97 || msg.type == 103) {
						item.put("TextText", "我接受了你的请求，我们成为了普通朋友，你可以主动写信给我，也许我们很快就能成为好朋友了。");
					} else if (msg.type == 98) {
						item.put("TextText", "拒绝了你的好友请求哦");
					} else if (msg.type == 104 || msg.type == 125) {
						String st2 = null;
						if (msg.resultCode == 0) {
							st2 = msg.type == 104 ? "已经成为普通朋友了！" : "已经成为好朋友了！";
						} else if (msg.resultCode == 4 || msg.resultCode == 12) {
							st2 = "该请求已失效";
						} else if (msg.resultCode == 5) {
							st2 = "好友数目超过限制";
						} else {
							st2 = "添加失败，错误id" + (int) msg.resultCode;
						}
						AppUtils.showToast(InboxFriendActivity.this, st2);
						DataManager.getInstance().removeChat(msg.id);
						continue;
					} else if (msg.type == 116) {
						item.put("TextText", "将你升级为好朋友，你们可以聊天了！");
					} else if (msg.type == 117) {
						item.put("TextText", "我觉得我们还不是很熟，暂时不想和你成为好朋友。");
					} else if (msg.type == 118) {
						if (msg.read == true) {
							String message = msg.flagged ? "『已接受』\n请把我升级为好朋友吧，这样我们就能聊天了！" : "『已拒绝』\n请把我升级为好朋友吧，这样我们就能聊天了！";
							item.put("TextText", message);
						} else {
							item.put("TextText", "请把我升级为好朋友吧，这样我们就能聊天了！");
						}
					} else if (msg.type == 119) {
						item.put("TextText", "将你升级为好朋友，你们可以聊天了");
					} else if (msg.type == 120) {
						item.put("TextText", "把你降级为普通朋友，不过没关系，机会大把的是呢！");
					} else if (msg.type == 122) {
						item.put("TextText", "解除了你们俩的朋友关系，你们成为了陌生人！");
					} else if (msg.type == 123) {
						// Type 123 reports upgrade success when the result code is 0 and failure
						// otherwise, then is removed the same way.
						String st2 = null;
						if (msg.resultCode == 0) {
							st2 = "升级成功！";
						} else {
							st2 = "升级失败！";
						}
						AppUtils.showToast(InboxFriendActivity.this, st2);
						DataManager.getInstance().removeChat(msg.id);
						continue;
					} else if (msg.type == 124) {
						item.put("TextText", "你好，我接受了你打的招呼，并且和你直接加为好朋友了。现在我们可以聊天了，期待我们能够更好的相互了解哦！");
					} else {
						// Any other type in the range gets placeholder text ending with its type
						// number.
						item.put("TextText", "这个是未知消息---todo" + (int) msg.type);
					}
					// Inserting at index 0 reverses the notice order, so the last notice in the
					// list comes first on screen.
					items.add(0, item);
				}
		View text = findViewById(R.id.inbox_friend_empty_text);
		// The empty text is shown only when no row survives filtering, with wording that depends
		// on the tab.
		if (items.size() == 0) {
			text.setVisibility(View.VISIBLE);
			if (showNew) {
				((TextView) text).setText("暂无新的好友请求");
			} else {
				((TextView) text).setText("暂无已处理的好友请求");
			}
		} else
			text.setVisibility(View.GONE);
	}

	/**
	 * Called by the receiver; items is refilled in place, so notifying the existing adapter is
	 * enough.
	 */
	public final void refresh() {
		loadItems();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("SvrMsgPacket_sucess");
		filter.addAction("StrangerBaseInfo_sucess");
		filter.addAction("SvrHeadPacket_sucess");
		registerReceiver(receiver, filter);
		// A Flags value in alternateMode is removed from the title tray and set as its current
		// item.
		Flags flags = new Flags();
		flags.mode = Flags.alternateMode;
		TitleTrayHelper.getInstance().removeItem(flags);
		TitleTrayHelper.getInstance().setCurrentItem(flags);
		DataManager.getInstance().clearNotices();
		Intent intent = new Intent(this, DateService.class);
		// BIND_AUTO_CREATE starts DateService if needed; this binding is released in onPause.
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}
}
