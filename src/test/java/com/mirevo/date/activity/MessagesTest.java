/*
 * Runs the app logged in as one user, with Peer connections playing the other users over the
 * server's binary protocol. Peers send chats (type 5) and mail (0x24), and received decodes what
 * the app sends back to a peer (0x1004). Through these the tests check chat rendering and history,
 * message list counts and deletion, offline delivery, auto-reply while away, and the mail, visitor
 * and notice tabs. They also check background notifications with their sound and the blinking
 * title tray. The static helpers at the end build and parse packets and read list rows after
 * idling the main looper.
 */
package com.mirevo.date.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirevo.date.Peer;
import com.mirevo.date.R;
import com.mirevo.date.ServerHarness;
import com.mirevo.date.util.TitleTrayHelper;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.Date;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Chat, message list, mail, notices, visitors, inbox and notifications: the app as one user, a Peer as the other. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends ServerHarness {
	/**
	 * TitleTrayHelper is a process-wide instance, so items left by one test would otherwise show
	 * up in the tray checks of the next.
	 */
	@Before
	public void clearTray() {
		TitleTrayHelper.getInstance().clearItems();
	}

	@Test
	public void chatCrossesUsersWithFacesAndKeepsHistory() throws Exception {
		login(100001);
		try (Peer peer = new Peer(100002)) {
			MessageActivity list = open(MessageActivity.class, null);
			// [I:0:0] is the face token form; a message holding one must render with an ImageSpan,
			// checked by the true passed to assertWords.
			chat(peer, 100001, "你好[I:0:0]");
			ListView rows = (ListView) list.findViewById(R.id.message_list);
			until(() -> rows.getAdapter().getCount() == 1);
			assertEquals("小雨 给您发了 1 条消息", text(row(rows, 0), R.id.message_item_number));
			rows.performItemClick(row(rows, 0), 0, 0);
			ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, started(list, ChatActivity.class)).setup();
			ChatActivity chat = c.get();
			ListView words = (ListView) chat.findViewById(R.id.chat_list);
			until(() -> words.getAdapter().getCount() == 1);
			assertWords(words, 0, "小雨:", "你好[I:0:0]", true);
			// With the edit empty the send button adds no row, so the count stays at the one
			// received message.
			chat.findViewById(R.id.chat_send_btn).performClick(); // nothing typed: nothing sent
			assertEquals(1, words.getAdapter().getCount());

			// Worked example: typed 好啊/微笑 plus face item 1 from the grid is sent as
			// 好啊[I:0:0][I:0:1]. The typed /微笑 becomes token [I:0:0] and the clicked face appends
			// [I:0:1]; received shows it as type 0 from 100001.
			type(chat, R.id.chat_edit, "好啊/微笑");
			chat.findViewById(R.id.chat_keyboard_btn).performClick();
			AbsListView faces = (AbsListView) chat.findViewById(R.id.chat_emotion);
			assertEquals(View.VISIBLE, faces.getVisibility());
			faces.performItemClick(null, 1, 1);
			chat.findViewById(R.id.chat_send_btn).performClick();
			assertEquals("0:100001:好啊[I:0:0][I:0:1]", received(peer));
			assertEquals("", text(chat, R.id.chat_edit));
			assertWords(words, 1, "阳光男孩:", "好啊[I:0:0][I:0:1]", true);

			// A plain-text reply lands as the third row and renders with no image span.
			chat(peer, 100001, "周末见");
			until(() -> words.getAdapter().getCount() == 3);
			assertWords(words, 2, "小雨:", "周末见", false);
			c.pause().stop().destroy();

			// A new ChatActivity opened only with the uin extra must reload all three lines, so
			// history has to outlive the destroyed first chat screen.
			ChatActivity again = open(ChatActivity.class, new Intent().putExtra("uin", 100002));
			ListView history = (ListView) again.findViewById(R.id.chat_list);
			until(() -> history.getAdapter().getCount() == 3);
			Set<String> kept = new HashSet<String>(); // the same second may order them either way
			for (int i = 0; i < 3; i++)
				kept.add(text(row(history, i), R.id.chat_item_name) + text(row(history, i), R.id.chat_item_words).trim());
			assertEquals(new HashSet<String>(Arrays.asList("小雨:你好[I:0:0]", "阳光男孩:好啊[I:0:0][I:0:1]", "小雨:周末见")), kept);
		}
	}

	@Test
	public void messageListShowsCountsAndTimesDeletesAndClears() throws Exception {
		login(100001);
		try (Peer rain = new Peer(100002); Peer sun = new Peer(100003)) {
			// The minute is taken before sending, so the date check below passes even if the clock
			// rolls to the next minute during the test.
			String before = now();
			chat(rain, 100001, "一");
			chat(rain, 100001, "二");
			await("SvrMsgPacket_sucess");
			await("SvrMsgPacket_sucess");
			// Waiting for the wall-clock second to change gives 晴天's message a strictly later time
			// than 小雨's two, so 晴天's conversation must sort first.
			long second = System.currentTimeMillis() / 1000;
			until(() -> System.currentTimeMillis() / 1000 > second); // the next one is newer
			chat(sun, 100001, "三");
			await("SvrMsgPacket_sucess");
			MessageActivity list = open(MessageActivity.class, null);
			ListView rows = (ListView) list.findViewById(R.id.message_list);
			assertEquals(2, rows.getAdapter().getCount());
			assertEquals("晴天 给您发了 1 条消息", text(row(rows, 0), R.id.message_item_number));
			assertEquals("小雨 给您发了 2 条消息", text(row(rows, 1), R.id.message_item_number));
			String date = text(row(rows, 1), R.id.message_item_date);
			assertTrue(date, date.equals(before) || date.equals(now()));

			// The row's own delete button removes 晴天's conversation, leaving 小雨's with its count
			// of 2 as the only row.
			row(rows, 0).findViewById(R.id.message_item_btn).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(1, rows.getAdapter().getCount());
			assertEquals("小雨 给您发了 2 条消息", text(row(rows, 0), R.id.message_item_number));

			list.findViewById(R.id.message_clear_all).performClick();
			ok();
			assertEquals(0, rows.getAdapter().getCount());
			assertEquals(View.VISIBLE, list.findViewById(R.id.message_empty_text).getVisibility());
		}
	}

	@Test
	public void offlineRecipientGetsTheChatAtLogin() throws Exception {
		try (Peer sunny = new Peer(100001)) {
			// The chat is sent while the app is not logged in and the peer is closed at once, so
			// 100005 can only see it through delivery at login.
			chat(sunny, 100005, "你上线后会看到这条");
		}
		login(100005);
		MessageActivity list = open(MessageActivity.class, null);
		ListView rows = (ListView) list.findViewById(R.id.message_list);
		assertEquals("阳光男孩 给您发了 1 条消息", text(row(rows, 0), R.id.message_item_number));
		rows.performItemClick(row(rows, 0), 0, 0);
		ChatActivity chat = next(list, ChatActivity.class);
		ListView words = (ListView) chat.findViewById(R.id.chat_list);
		until(() -> words.getAdapter().getCount() == 1);
		assertWords(words, 0, "阳光男孩:", "你上线后会看到这条", false);
	}

	@Test
	public void autoReplyAnswersWhileAway() throws Exception {
		login(100001);
		// Adds an auto-reply text through the settings dialog; the tray's status popup then sets
		// the status to away.
		SettingReplyActivity replies = open(SettingReplyActivity.class, null);
		replies.findViewById(R.id.settingreply_add).performClick();
		Dialog d = dialog();
		type(d, R.id.settingreply_dialog_edit, "我在开会，晚点聊");
		click(d, R.id.settingreply_dialog_ok);
		InboxActivity inbox = open(InboxActivity.class, null);
		inbox.findViewById(R.id.title_tray).performClick();
		click(dialog(), R.id.changestatus_popup_away);
		try (Peer rain = new Peer(100002)) {
			chat(rain, 100001, "在吗");
			await("SvrMsgPacket_sucess");
			// While away, an incoming chat is answered with the saved text as a type 2 message.
			assertEquals("2:100001:我在开会，晚点聊", received(rain));
		}
	}

	@Test
	public void mailGoesToInboxIsReadRepliedAndDeleted() throws Exception {
		login(100001);
		InboxActivity inbox = open(InboxActivity.class, null);
		try (Peer rain = new Peer(100002)) {
			for (String m : new String[] { "第一封信", "第二封信" }) {
				// Each mail body is the recipient's id followed by a Peer.str string. The peer
				// waits for its 0x24 answer with a first byte of 0, then for the app's own success
				// log, before sending the next.
				rain.send(0x24, bytes(Peer.str(ByteBuffer.allocate(256).putInt(100001), m)));
				assertEquals(0, rain.await(0x24).body.get());
				await("SvrMsgPacket_sucess");
			}
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("信件(新)", text(inbox, R.id.inbox_mail_text));
			assertEquals("你有新的信件，请注意查收！", ShadowToast.getTextOfLatestToast());
			inbox.findViewById(R.id.inbox_mail).performClick();
			MailActivity mails = next(inbox, MailActivity.class);
			ListView rows = (ListView) mails.findViewById(R.id.inbox_mail_list);
			View r = row(rows, 0);
			// Both letters from 小雨 collapse into one row showing the count 2 and the newest text.
			assertEquals("小雨 2 第二封信", text(r, R.id.inbox_mail_item_name) + " " + text(r, R.id.inbox_mail_item_number) + " "
					+ text(r, R.id.inbox_mail_item_text));

			rows.performItemClick(r, 0, 0);
			ActivityController<CheckMailActivity> c = Robolectric.buildActivity(CheckMailActivity.class, started(mails, CheckMailActivity.class)).setup();
			CheckMailActivity read = c.get();
			assertEquals("我和小雨的信件", text(read, R.id.inbox_chackmail_head));
			ListView letters = (ListView) read.findViewById(R.id.inbox_checkmail_list);
			// Letters are listed newest first, so the second mail sent sits on top.
			assertEquals("第二封信", text(row(letters, 0), R.id.inbox_checkmail_item_text));
			assertEquals("第一封信", text(row(letters, 1), R.id.inbox_checkmail_item_text));

			read.findViewById(R.id.inbox_chackmail_reply).performClick();
			WriteMailActivity write = next(read, WriteMailActivity.class);
			assertEquals("回复小雨", text(write, R.id.write_mail_head));
			// A 250-character reply goes out as type 121 holding only its first 200 characters,
			// and the write screen finishes after sending.
			String letter = String.join("", Collections.nCopies(250, "信"));
			type(write, R.id.write_mail_text, letter);
			write.findViewById(R.id.write_mail_send).performClick();
			assertEquals("121:100001:" + letter.substring(0, 200), received(rain));
			assertTrue(write.isFinishing());

			// A long click on the older letter at index 1 plus the confirmation deletes just that
			// one, leaving 第二封信 alone.
			letters.getOnItemLongClickListener().onItemLongClick(letters, row(letters, 1), 1, 1);
			ok();
			assertEquals(1, letters.getAdapter().getCount());
			assertEquals("第二封信", text(row(letters, 0), R.id.inbox_checkmail_item_text));
			c.pause().stop().destroy();
			mails.findViewById(R.id.inbox_mail_clear).performClick();
			ok();
			assertEquals(0, rows.getAdapter().getCount());
			assertEquals(View.VISIBLE, mails.findViewById(R.id.inbox_mail_empty_text).getVisibility());
		}
	}

	@Test
	public void noticesVisitorsAndInboxTabs() throws Exception {
		login(100004);
		ActivityController<InboxActivity> c = Robolectric.buildActivity(InboxActivity.class).setup();
		InboxActivity inbox = c.get();
		// User 100004 already has an unread notice at login, while the visitor tab starts without
		// the new marker.
		assertEquals("通知(新)", text(inbox, R.id.inbox_notify_text));
		assertEquals("访客", text(inbox, R.id.inbox_visitor_text));
		try (Peer sun = new Peer(100003)) {
			// 晴天 reads 100004's album list over HTTP; the test expects this to arrive as a visit,
			// with a toast and a marked visitor tab.
			new URL("http://127.0.0.1:" + (port + 4) + "/?c=service&a=get_album_list&token=" + sun.token()
					+ "&uin=100004").openStream().close();
		}
		await("SvrMsgPacket_sucess");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("你有新的访客，请注意查收！", ShadowToast.getTextOfLatestToast());
		assertEquals("访客(新)", text(inbox, R.id.inbox_visitor_text));

		inbox.findViewById(R.id.inbox_visitor).performClick();
		ActivityController<VisitorActivity> v = Robolectric.buildActivity(VisitorActivity.class, started(inbox, VisitorActivity.class)).setup();
		ListView visitors = (ListView) v.get().findViewById(R.id.inbox_visitor_list);
		assertEquals("晴天", text(row(visitors, 0), R.id.inbox_visitor_item_name));
		assertTrue(text(row(visitors, 0), R.id.inbox_visitor_item_date).endsWith(" 来访"));
		v.get().findViewById(R.id.inbox_visitor_clear).performClick();
		ok();
		assertEquals(0, visitors.getAdapter().getCount());
		v.pause().stop().destroy();

		inbox.findViewById(R.id.inbox_notify).performClick();
		ActivityController<InboxNotifyActivity> n = Robolectric.buildActivity(InboxNotifyActivity.class, started(inbox, InboxNotifyActivity.class)).setup();
		ListView notices = (ListView) n.get().findViewById(R.id.inbox_notify_list);
		assertEquals("欢迎来到这里！完善资料和头像，可以让更多朋友认识你。", text(row(notices, 0), R.id.inbox_notify_item_text));
		notices.getOnItemLongClickListener().onItemLongClick(notices, row(notices, 0), 0, 0);
		ok();
		assertEquals(View.VISIBLE, n.get().findViewById(R.id.inbox_notify_empty_text).getVisibility());
		n.pause().stop().destroy();

		// After each list has been opened and cleared, pausing and resuming the inbox must show
		// every tab label without the new marker.
		c.pause().resume();
		assertEquals("访客 通知 信件 好友请求", text(inbox, R.id.inbox_visitor_text) + " " + text(inbox, R.id.inbox_notify_text) + " "
				+ text(inbox, R.id.inbox_mail_text) + " " + text(inbox, R.id.inbox_makefriend_text));
		inbox.findViewById(R.id.inbox_makefriend).performClick();
		started(inbox, InboxFriendActivity.class);
	}

	@Test
	public void newChatInBackgroundNotifiesWithSoundThenTheTrayBlinksAndOpensIt() throws Exception {
		// Registers a 60-second media entry for R.raw.msg so a MediaPlayer built from that
		// resource can be prepared and started under Robolectric; the listener gathers every
		// player created.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.mirevo.date/" + R.raw.msg),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		login(100001);
		ActivityController<InboxActivity> c = Robolectric.buildActivity(InboxActivity.class).setup();
		// userLeaving, pause and stop put the app in the background before the chat arrives.
		c.userLeaving().pause().stop();
		try (Peer rain = new Peer(100002)) {
			chat(rain, 100001, "晚上一起吃饭吧");
			await("SvrMsgPacket_sucess");
		}
		// Only players built for R.raw.msg are kept, so the check looks at the message sound and
		// not any other player.
		players.removeIf(p -> p.getSourceResId() != R.raw.msg);
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		NotificationManager nm = (NotificationManager) c.get().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals("你有新的消息", n.tickerText.toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(100002, open.getIntExtra("uin", 0));

		// Coming back to the foreground must cancel the notification. The tray must then blink,
		// its image cleared and set again, before a click opens the chat.
		c.restart().start().resume();
		assertEquals(0, shadowOf(nm).size());
		ImageView tray = (ImageView) c.get().findViewById(R.id.title_tray);
		until(() -> tray.getDrawable() == null);
		until(() -> tray.getDrawable() != null);
		tray.performClick();
		ChatActivity chat = next(c.get(), ChatActivity.class);
		ListView words = (ListView) chat.findViewById(R.id.chat_list);
		until(() -> words.getAdapter().getCount() == 1);
		assertWords(words, 0, "小雨:", "晚上一起吃饭吧", false);
	}

	@Test
	public void aLaterChatNotificationOpensItsOwnSender() throws Exception {
		login(100001);
		ActivityController<InboxActivity> c = Robolectric.buildActivity(InboxActivity.class).setup();
		c.userLeaving().pause().stop();
		// Both senders' notifications use id 1, so the later one replaces the first and must open
		// 100003's chat.
		for (int uin : new int[] { 100002, 100003 })
			try (Peer peer = new Peer(uin)) {
				chat(peer, 100001, "在吗");
				await("SvrMsgPacket_sucess");
			}
		NotificationManager nm = (NotificationManager) c.get().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(100003, shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent().getIntExtra("uin", 0));
	}

	// helpers

	static String now() {
		// Same pattern as the message list date, at minute resolution, so a row's date can equal
		// it exactly.
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date());
	}

	/** OK on the latest confirm dialog. */
	static void ok() {
		// Idling after the click lets the work posted by the dialog's OK run before the caller
		// checks the list.
		click(dialog(), R.id.ok_cancel_dlg_ok);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A text from the peer, as ChatMessagePacket writes it. */
	static void chat(Peer p, int to, String text) throws IOException {
		// The field layout is fixed: a zero byte, the recipient, short 0, int 0, short 0, int 1,
		// the text, the font name 宋体, int 0, then bytes 0, 90, 0. The first 17 bytes come before
		// the text.
		ByteBuffer b = ByteBuffer.allocate(1024).put((byte) 0).putInt(to).putShort((short) 0).putInt(0)
				.putShort((short) 0).putInt(1);
		p.send(5, bytes(Peer.str(Peer.str(b, text), "宋体").putInt(0).put((byte) 0).put((byte) 90).put((byte) 0)));
	}

	static byte[] bytes(ByteBuffer b) {
		// Only bytes up to the buffer's position were written, so the zero padding of the 1024- or
		// 256-byte allocation is dropped before sending.
		return Arrays.copyOf(b.array(), b.position());
	}

	/** The next 0x1004 the peer gets, as "type:from:first text". */
	static String received(Peer p) throws IOException {
		// Reads the type byte, skips one byte, reads the sender id, skips 4 bytes and one string
		// and then 16 bytes, and returns the next string as the text.
		ByteBuffer b = p.await(0x1004).body;
		int type = b.get();
		b.get();
		int from = b.getInt();
		b.position(b.position() + 4);
		Peer.str(b);
		b.position(b.position() + 16);
		return type + ":" + from + ":" + Peer.str(b);
	}

	static View row(ListView list, int i) {
		// Idling first applies pending adapter changes, so the row reflects the latest data.
		shadowOf(Looper.getMainLooper()).idle();
		return list.getAdapter().getView(i, null, list);
	}

	static void assertWords(ListView list, int i, String name, String words, boolean face) {
		View v = row(list, i);
		assertEquals(name, text(v, R.id.chat_item_name));
		CharSequence w = ((TextView) v.findViewById(R.id.chat_item_words)).getText();
		assertEquals(words, w.toString().trim());
		// The face flag is true only if the rendered words hold at least one ImageSpan.
		assertEquals(face, ((Spanned) w).getSpans(0, w.length(), ImageSpan.class).length > 0);
	}
}
