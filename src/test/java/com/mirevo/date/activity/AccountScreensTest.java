/*
 * Exercises the account-side screens end to end against the harness server: login and its failure
 * paths, remembered accounts, the home page and its exit, password change, online status, and the
 * settings and auto-reply screens. Most tests start from loginScreen and go through logIn, which
 * drives LoginingActivity by hand and returns its result code, then reach the home page through
 * home. logOut walks back to a fresh login screen, so one test can cycle through several accounts.
 * The tests expect result code 4 for the home page, 3 for a refused password, 1 for a verify-code
 * demand and 2 for a timeout, and DataManager's user state 3 after login and 0 after logout.
 */
package com.mirevo.date.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirevo.date.DataManager;
import com.mirevo.date.Peer;
import com.mirevo.date.R;
import com.mirevo.date.ServerHarness;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login and account screens, home page, password, status and settings, driven against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends ServerHarness {
	/**
	 * Every caller relies on the returned screen already having dateService set before it types or
	 * taps login.
	 */
	private static login loginScreen(Intent intent) {
		final login screen = open(login.class, intent);
		until(() -> screen.dateService != null);
		return screen;
	}

	/** Types account and password (null: leave the field), taps login, runs LoginingActivity to its end; its result code. */
	private static int logIn(login screen, String account, String password, Timer timer) {
		// A null leaves whatever the field already shows, such as a remembered account or the
		// masked saved password.
		if (account != null)
			screen.accountEdit.setText(account);
		if (password != null)
			screen.passwordEdit.setText(password);
		screen.findViewById(R.id.login_login_btn).performClick();
		// The login tap must have started an activity for result; the waiting screen is then built
		// by hand from that intent.
		IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		// Only create runs at first, so a replacement Timer can be placed in loginTimer before
		// start and resume use it.
		ActivityController<LoginingActivity> c = Robolectric.buildActivity(LoginingActivity.class, started.intent).create();
		final LoginingActivity waiting = c.get();
		if (timer != null)
			waiting.loginTimer = timer;
		c.start().resume().visible();
		// Finishing alone is not enough here: the extra 300 ms gives the post-resume animation
		// task time to run before pause and destroy.
		final long animation = System.currentTimeMillis() + 300; // LoginTimerTask starts it 100 ms after resume
		until(() -> waiting.isFinishing() && System.currentTimeMillis() > animation);
		c.pause().stop().destroy();
		// Only the result code goes back to login, with no data intent; login reacts to it with
		// toasts or the verify dialog, as the tests below check.
		shadowOf(screen).receiveResult(started.intent, shadowOf(waiting).getResultCode(), null);
		return shadowOf(waiting).getResultCode();
	}

	private static HomePageActivity home(login screen, String account, String password) {
		// Code 4 is the success path; any other code fails here, before next looks for
		// HomePageActivity.
		assertEquals(4, logIn(screen, account, password, null));
		return next(screen, HomePageActivity.class);
	}

	/** Home page menu: log out, confirm; the login screen it opens. */
	private static login logOut(HomePageActivity home) {
		// Menu item id 1 is log out, and the OK button of the confirmation dialog carries it out.
		shadowOf(home).clickMenuItem(1);
		click(dialog(), R.id.ok_cancel_dlg_ok);
		assertTrue(home.isFinishing());
		assertEquals(0, DataManager.getInstance().getUser().getState());
		// The login screen that the home page started is opened with that same intent and awaited
		// like a fresh one.
		return loginScreen(started(home, login.class));
	}

	private static boolean checked(Activity a, int id) {
		return ((CheckBox) a.findViewById(id)).isChecked();
	}

	@Test
	public void loginWithAccountAndPasswordOpensHomePage() {
		HomePageActivity home = home(loginScreen(null), "100001", "123456");
		assertEquals(3, DataManager.getInstance().getUser().getState());
		assertEquals(100001, DataManager.getInstance().getUser().getUin());
		assertTrue(home.findViewById(R.id.homepage_friendlist).isShown());
	}

	@Test
	public void loginRefusesEmptyAccountAndWrongPasswordsThenAsksAVerifyCode() throws Exception {
		final login screen = loginScreen(null);
		// Only a password is typed, so the empty account is refused with a toast and no activity
		// is started.
		screen.passwordEdit.setText("123456");
		screen.findViewById(R.id.login_login_btn).performClick();
		assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
		// Each of the two wrong passwords yields code 3, clears the password field and keeps the
		// account. The third try, with the right password and the account left as typed, then gets
		// code 1, a demand for a verify code.
		for (String wrong : new String[] { "000000", "111111" }) {
			assertEquals(3, logIn(screen, "100004", wrong, null));
			assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
			assertEquals("", screen.passwordEdit.getText().toString());
			assertEquals("100004", screen.accountEdit.getText().toString());
		}
		assertEquals(1, logIn(screen, null, "123456", null));
		Dialog verify = dialog();
		final ImageView image = (ImageView) verify.findViewById(R.id.verify_dlg_image);
		// Both the dialog image and the screen's verifyKey arrive asynchronously, so the code is
		// read only after both are present; it is then sent lower-cased.
		until(() -> image.getDrawable() != null && screen.verifyKey != null);
		String code = verifyCode().toLowerCase();
		type(verify, R.id.verify_dlg_edit, code);
		click(verify, R.id.verify_dlg_send);
		assertFalse(verify.isShowing());
		// peek leaves the started intent queued. Its input extra carries the typed code, and
		// running that LoginingActivity to its end yields 4.
		IntentForResult started = shadowOf(screen).peekNextStartedActivityForResult();
		assertEquals(code, started.intent.getStringExtra("input"));
		ActivityController<LoginingActivity> c = Robolectric.buildActivity(LoginingActivity.class, started.intent).setup();
		until(() -> c.get().isFinishing());
		assertEquals(4, shadowOf(c.get()).getResultCode());
	}

	@Test
	public void loginTimesOutAfter45Seconds() throws Exception {
		// A one-element array, so the anonymous Timer can record the delay it was asked for.
		final long[] delay = new long[1];
		// Every schedule call is cut to 500 ms while the requested delay is recorded, so the 45 s
		// timeout fires quickly and can still be checked.
		Timer fast = new Timer() {
			@Override
			public void schedule(TimerTask task, long ms) {
				delay[0] = ms;
				super.schedule(task, 500);
			}
		};
		login screen = loginScreen(null);
		// A listening socket on a free port that never answers. The app can connect but gets no
		// reply, so the timer ends the login with code 2.
		try (ServerSocket silent = new ServerSocket(0)) {
			System.setProperty("mirevo.server", "127.0.0.1:" + silent.getLocalPort());
			assertEquals(2, logIn(screen, "100001", "123456", fast));
		} finally {
			// Restores the harness port even when the assertion fails, so later tests reach the
			// real server again.
			System.setProperty("mirevo.server", "127.0.0.1:" + port);
		}
		assertEquals(45000L, delay[0]);
		assertTrue(text(dialog(), R.id.ok_dlg_text).contains("登录超时"));
		assertEquals(0, DataManager.getInstance().getUser().getState());
	}

	@Test
	public void rememberedAccountsArePickedAndDeletedWithPassword() {
		login screen = loginScreen(null);
		((CheckBox) screen.findViewById(R.id.login_rememberpassword)).setChecked(true);
		screen = logOut(home(screen, "100002", "123456"));
		assertEquals("100002", screen.accountEdit.getText().toString());
		assertEquals("******", screen.passwordEdit.getText().toString());
		assertTrue(checked(screen, R.id.login_rememberpassword));
		screen = logOut(home(screen, "100003", "123456"));

		assertEquals("100003", screen.accountEdit.getText().toString());
		screen.findViewById(R.id.login_account_btn).performClick();
		assertEquals(View.VISIBLE, screen.accountSelector.getVisibility());
		// The most recently used account is listed first.
		assertEquals(List.of("100003", "100002"), rows(screen));
		// Rows carry ids 0, 1 and so on in list order, so id 1 is the second row, 100002 here.
		screen.accountSelectorContent.findViewById(1).performClick();
		assertEquals("100002", screen.accountEdit.getText().toString());
		assertEquals("******", screen.passwordEdit.getText().toString());
		// Passing null and null logs in with the remembered fields exactly as they stand.
		screen = logOut(home(screen, null, null));

		screen.findViewById(R.id.login_account_btn).performClick();
		// The delete control of row i carries id 1000 + i, so this opens the delete dialog for
		// 100003 wherever it is listed.
		screen.accountSelectorContent.findViewById(1000 + rows(screen).indexOf("100003")).performClick();
		Dialog delete = dialog();
		((CheckBox) delete.findViewById(R.id.delete_account_checkbox)).setChecked(true);
		click(delete, R.id.ok_cancel_dlg_ok);
		Dialog confirm = dialog();
		assertEquals("请输入帐号100003的密码：", text(confirm, R.id.confirm_password_text));
		type(confirm, R.id.confirm_password_edit, "000000");
		click(confirm, R.id.ok_cancel_dlg_ok);
		assertEquals("密码有误，请重试！", ShadowToast.getTextOfLatestToast());
		type(confirm, R.id.confirm_password_edit, "123456");
		click(confirm, R.id.ok_cancel_dlg_ok);
		assertEquals("清除成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(confirm.isShowing());
		screen.findViewById(R.id.login_account_btn).performClick();
		assertEquals(List.of("100002"), rows(screen));
	}

	/** Accounts in the open account selector, top down. */
	private static List<String> rows(login screen) {
		List<String> names = new ArrayList<String>();
		// Stops at the first missing id, so rows must be numbered from 0 with no gaps; the account
		// text is each row's second child.
		for (int i = 0; screen.accountSelectorContent.findViewById(i) != null; i++)
			names.add(((TextView) ((android.view.ViewGroup) screen.accountSelectorContent.findViewById(i)).getChildAt(1)).getText().toString());
		return names;
	}

	@Test
	public void homePageButtonsOpenScreensAndExitLogsOutOrQuits() {
		HomePageActivity home = home(loginScreen(null), "100001", "123456");
		// The two arrays are paired by index: each button must start the screen at the same
		// position in screens.
		int[] buttons = { R.id.homepage_friendlist, R.id.homepage_inbox, R.id.homepage_infohome, R.id.homepage_loveatfirstlight,
				R.id.homepage_message, R.id.homepage_nearby, R.id.homepage_saysay };
		Class<?>[] screens = { friendlist.class, InboxActivity.class, InfoHomeActivity.class, LoveAtFirstLightActivity.class,
				MessageActivity.class, NearByPeopleActivity.class, SaySayListActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			started(home, screens[i]);
		}
		login screen = logOut(home);

		home = home(screen, "100001", "123456");
		// Back on the home page asks for confirmation. Cancel leaves the activity running; OK
		// finishes it, logs out and starts cover.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog exit = dialog();
		assertEquals("确定退出程序？", text(exit, R.id.ok_cancel_dlg_text));
		click(exit, R.id.ok_cancel_dlg_cancel);
		assertFalse(exit.isShowing() || home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(dialog(), R.id.ok_cancel_dlg_ok);
		assertTrue(home.isFinishing());
		assertEquals(0, DataManager.getInstance().getUser().getState());
		Intent quit = started(home, cover.class);
		// A cover that is already set up finishes when it receives this quit intent through
		// newIntent.
		assertTrue((quit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		ActivityController<cover> root = Robolectric.buildActivity(cover.class).setup();
		root.newIntent(quit);
		assertTrue(root.get().isFinishing());
	}

	@Test
	public void changePasswordThenSavedPasswordIsForgotten() {
		login screen = loginScreen(null);
		((CheckBox) screen.findViewById(R.id.login_rememberpassword)).setChecked(true);
		HomePageActivity home = home(screen, "100005", "123456");
		home.findViewById(R.id.homepage_infohome).performClick();
		InfoHomeActivity info = next(home, InfoHomeActivity.class);
		info.findViewById(R.id.home_changepassword).performClick();
		final ChangePasswordActivity change = next(info, ChangePasswordActivity.class);
		until(() -> change.dateService != null);
		assertTrue(text(change, R.id.cp_nickname).endsWith("100005"));
		// Each row holds the old password, the new one, the repeated new one and the expected
		// toast. The four rows cover a space in the new password, a mismatch, a case-only mismatch
		// and a wrong old password.
		String[][] tries = { { "123456", "abc 12345", "abc 12345", "新密码至少8位以上且不含空格和汉字！" },
				{ "123456", "abcd1234", "abcd4321", "密码两次输入的不一致！" }, { "123456", "abcd1234", "ABCD1234", "密码两次输入的不一致！" },
				{ "000000", "abcd1234", "abcd1234", "旧密码不正确！" } };
		for (String[] t : tries) {
			change(change, t[0], t[1], t[2]);
			toast(t[3]);
		}
		change(change, "123456", "abcd1234", "abcd1234");
		// Success arrives after a server round trip, so the wait lasts until the latest dialog is
		// the one holding the OK-dialog text.
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ok_dlg_text) != null);
		Dialog done = dialog();
		assertEquals("新密码修改成功！请重新登录！", text(done, R.id.ok_dlg_text));
		click(done, R.id.ok_dlg_ok);
		assertTrue(change.isFinishing());
		screen = loginScreen(started(change, login.class));
		assertEquals("100005", screen.accountEdit.getText().toString());
		// The change drops the saved password and unticks remember-password. Afterwards the new
		// password logs in and the old one gets code 3.
		assertEquals("", screen.passwordEdit.getText().toString());
		assertFalse(checked(screen, R.id.login_rememberpassword));
		screen = logOut(home(screen, null, "abcd1234"));
		assertEquals(3, logIn(screen, null, "123456", null));
	}

	private static void change(ChangePasswordActivity screen, String old, String password, String again) {
		type(screen, R.id.cp_old, old);
		type(screen, R.id.cp_new, password);
		type(screen, R.id.cp_rewright, again);
		screen.findViewById(R.id.cp_save).performClick();
	}

	@Test
	public void onlineStatusFromTitleTrayReachesServerAndFriends() throws Exception {
		// A second client logged in as 100002 watches what the server forwards; try-with-resources
		// closes it after the check.
		try (Peer friend = new Peer(100002)) {
			HomePageActivity home = home(loginScreen(null), "100001", "123456");
			final ImageView tray = (ImageView) home.findViewById(R.id.title_tray);
			assertEquals(R.drawable.tray_status_online, shadowOf(tray.getDrawable()).getCreatedFromResId());
			tray.performClick();
			whole(dialog(), "在线", "隐身", "忙碌", "离开", "安静");
			click(dialog(), R.id.changestatus_popup_busy);
			until(() -> shadowOf(tray.getDrawable()).getCreatedFromResId() == R.drawable.tray_status_busy);
			Peer.Packet seen;
			// Reads 0x1001 packets, skipping others, until one names 100001 in its first four
			// bytes and has 4 in byte 4, the value the busy choice produces here.
			do
				seen = friend.await(0x1001);
			while (seen.body.getInt(0) != 100001 || seen.body.get(4) != 4);
		}
	}

	@Test
	public void settingsTogglesAreSavedAndReadBack() {
		HomePageActivity home = home(loginScreen(null), "100003", "123456");
		SettingActivity settings = settings(home);
		int[] rows = { R.id.setting_noDisturb, R.id.setting_quietMode, R.id.setting_shakeMode, R.id.setting_shuaidong };
		int[] boxes = { R.id.setting_check_noDisturb, R.id.setting_check_quietMode, R.id.setting_check_shakeMode, R.id.setting_check_shuaidong };
		// Each toggle is flipped from its starting value, so the test holds whatever the saved
		// settings were beforehand.
		boolean[] before = new boolean[4];
		for (int i = 0; i < 4; i++) {
			before[i] = checked(settings, boxes[i]);
			settings.findViewById(rows[i]).performClick();
		}
		// Back on the settings screen stores the toggles. The quiet and shake values also appear
		// on the login screen as its own checkboxes.
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		login screen = logOut(home);
		assertEquals(!before[1], checked(screen, R.id.login_quiet));
		assertEquals(!before[2], checked(screen, R.id.login_shakelogin));
		settings = settings(home(screen, null, "123456"));
		for (int i = 0; i < 4; i++)
			assertEquals(!before[i], checked(settings, boxes[i]));
	}

	/**
	 * Menu item id 3 of the home page opens the settings screen.
	 */
	private static SettingActivity settings(HomePageActivity home) {
		shadowOf(home).clickMenuItem(3);
		return next(home, SettingActivity.class);
	}

	@Test
	public void autoReplyPresetsAddEditDeleteChoose() {
		SettingActivity settings = settings(home(loginScreen(null), "100004", "123456"));
		settings.findViewById(R.id.setting_autoreply).performClick();
		SettingReplyActivity replies = next(settings, SettingReplyActivity.class);
		// Adds two replies, edits row 0 and adds another. New replies go to the top, the last one
		// added becomes the chosen one, and the no-reply entry stays last.
		reply(replies, -1, "在开会");
		reply(replies, -1, "在开车");
		reply(replies, 0, "在开车，稍后回复");
		reply(replies, -1, "睡觉中");
		assertEquals(List.of("*睡觉中", "在开车，稍后回复", "在开会", "不自动回复"), shown(replies));
		// Deleting row 1 removes the edited reply. Tapping row 1 then chooses the older reply and
		// closes the screen, and reopening shows that choice saved.
		menu(replies, 1).findViewById(R.id.settingreply_menu_delete).performClick();
		assertEquals(List.of("*睡觉中", "在开会", "不自动回复"), shown(replies));
		ListView list = (ListView) replies.findViewById(R.id.settingreply_list);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(replies.isFinishing());
		settings.findViewById(R.id.setting_autoreply).performClick();
		assertEquals(List.of("睡觉中", "*在开会", "不自动回复"), shown(next(settings, SettingReplyActivity.class)));
	}

	/** Long-press menu of the row at position. */
	private static Dialog menu(SettingReplyActivity replies, int position) {
		ListView list = (ListView) replies.findViewById(R.id.settingreply_list);
		// Calls the long-click listener directly with a freshly built row, rather than pressing a
		// laid-out child.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
		return dialog();
	}

	/** Adds (position -1) or edits a reply through its dialog. */
	private static void reply(SettingReplyActivity replies, int position, String text) {
		if (position < 0)
			replies.findViewById(R.id.settingreply_add).performClick();
		else
			menu(replies, position).findViewById(R.id.settingreply_menu_edit).performClick();
		Dialog edit = dialog();
		type(edit, R.id.settingreply_dialog_edit, text);
		edit.findViewById(R.id.settingreply_dialog_ok).performClick();
		assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isShowing());
	}

	/** The replies as listed, the chosen one marked with "*". */
	private static List<String> shown(SettingReplyActivity replies) {
		ListView list = (ListView) replies.findViewById(R.id.settingreply_list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// A chosen row is recognised by the radio_check background resource on its image.
			boolean chosen = shadowOf(row.findViewById(R.id.settingreply_image).getBackground()).getCreatedFromResId() == R.drawable.radio_check;
			rows.add((chosen ? "*" : "") + text(row, R.id.settingreply_text));
		}
		return rows;
	}
}
