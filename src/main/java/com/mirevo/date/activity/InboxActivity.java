/*
 * Inbox screen with four entries (visitors, friend requests, notifications, mail), each opened
 * through its own click listener. refreshBadges marks an entry with "(新)" when DataManager holds
 * an unread notice of that type, using the same type ranges as the message receiver. onResume
 * refreshes the badges, then clears the notices and registers the receiver. The receiver repeats
 * that refresh for each new server message until onPause unregisters it.
 */
package com.mirevo.date.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.widget.TextView;

import com.mirevo.date.DataManager;
import com.mirevo.date.R;
import com.mirevo.date.beans.ChatMessage;
import com.mirevo.date.beans.Flags;
import com.mirevo.date.util.TitleTrayHelper;

import java.util.ArrayList;

/**
 * 收件箱
 */
public class InboxActivity extends BaseActivity {

	/**
	 * Created with the activity itself so onReceive can call refreshBadges on it; this one
	 * instance is both registered and unregistered.
	 */
	private InboxActivity$MessageReceiver receiver = new InboxActivity$MessageReceiver(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.inbox);

		this.findViewById(R.id.inbox_visitor).setOnClickListener(
				new InboxVisitorClickListener(this));
		this.findViewById(R.id.inbox_makefriend).setOnClickListener(
				new InboxFriendClickListener(this));
		this.findViewById(R.id.inbox_notify).setOnClickListener(
				new InboxNotifyClickListener(this));
		this.findViewById(R.id.inbox_mail).setOnClickListener(
				new InboxMailClickListener(this));
	}

	/**
	 * 更新消息标识
	 */
	final void refreshBadges() {
		boolean isNewFriend = false;
		boolean isNewMail = false;
		boolean isNewMark = false;// 通知
		boolean isNewVisitor = false;// 访客

		// 获取新消息列表
		ArrayList<ChatMessage> notices = DataManager.getInstance().getNotices();
		// A null list leaves all four badges off.
		if (notices != null) {
			for (ChatMessage msg : notices) {
				if (msg.read == false) {
					// Type 121 must be checked before the 96–124 range that contains it, or mail
					// would be counted as a friend request.
					if (msg.type == 121) {
						isNewMail = true;
					} else if (msg.type >= 96 && msg.type <= 124) {
						isNewFriend = true;
					} else if (msg.type == 48) {
						isNewVisitor = true;
					} else if (msg.type == 49) {
						isNewMark = true;
					}
				}
			}
		}

		TextView tv;

		// 设置好友(新)Tab文字
		tv = (TextView) this.findViewById(R.id.inbox_makefriend_text);
		// Marked text shows the label and brackets in black with 新 in orange; plain text shows
		// only the black label.
		if (isNewFriend) {
			tv.setText(Html
					.fromHtml("<font color=\"#000000\">好友请求(</font><font color=\"#EC7E05\">新</font><font color=\"#000000\">)</font>"));
		} else {
			tv.setText(Html.fromHtml("<font color=\"#000000\">好友请求</font>"));
		}

		// 设置信件(新)Tab文字
		tv = (TextView) this.findViewById(R.id.inbox_mail_text);
		if (isNewMail) {
			tv.setText(Html
					.fromHtml("<font color=\"#000000\">信件(</font><font color=\"#EC7E05\">新</font><font color=\"#000000\">)</font>"));
		} else {
			tv.setText(Html.fromHtml("<font color=\"#000000\">信件</font>"));
		}

		// 设置访客(新)Tab文字
		tv = (TextView) this.findViewById(R.id.inbox_visitor_text);
		if (isNewVisitor) {
			tv.setText(Html
					.fromHtml("<font color=\"#000000\">访客(</font><font color=\"#EC7E05\">新</font><font color=\"#000000\">)</font>"));
		} else {
			tv.setText(Html.fromHtml("<font color=\"#000000\">访客</font>"));
		}

		// 设置通知(新)Tab文字
		tv = (TextView) this.findViewById(R.id.inbox_notify_text);
		if (isNewMark) {
			tv.setText(Html
					.fromHtml("<font color=\"#000000\">通知(</font><font color=\"#EC7E05\">新</font><font color=\"#000000\">)</font>"));
		} else {
			tv.setText(Html.fromHtml("<font color=\"#000000\">通知</font>"));
		}
	}

	@Override
	protected void onPause() {
		// Unregistering here pairs with the registration in onResume, so each resume adds the
		// receiver exactly once.
		unregisterReceiver(receiver);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 更新各项的新消息标识
		refreshBadges();

		// Builds a Flags value in alternateMode and hands it to TitleTrayHelper, which removes
		// that item and makes it the current one.
		Flags flags = new Flags();
		flags.mode = Flags.alternateMode;

		TitleTrayHelper.getInstance().removeItem(flags);
		TitleTrayHelper.getInstance().setCurrentItem(flags);

		// Notices are cleared only after refreshBadges has read them, so the badges reflect what
		// arrived before this resume.
		DataManager.getInstance().clearNotices();

		IntentFilter filter = new IntentFilter();
		filter.addAction("SvrMsgPacket_sucess");
		registerReceiver(receiver, filter);
	}
}
