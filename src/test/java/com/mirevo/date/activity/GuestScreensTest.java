/*
 * Drives the app's launch and guest-only screens through Robolectric against the harness's server.
 * It covers the cover screen's timed hand-off, the guide's user list with refresh and town filter,
 * guest first sight with its request limit, and registration ending in an SMS intent. Robolectric
 * does not start activities by itself. Each test therefore reads the intent a screen asked for,
 * opens the next activity with that intent, and hands results back through receiveResult. The main
 * looper is idled explicitly so that posted work and timers run before each assertion.
 */
package com.mirevo.date.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.mirevo.date.Peer;
import com.mirevo.date.R;
import com.mirevo.date.ServerHarness;

import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The app's start and the guest screens (guide, townsman, guest first sight, register) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class GuestScreensTest extends ServerHarness {
	/**
	 * Returns the class the cover screen moves on to. Nothing is started after 1900 ms of idling,
	 * but something is after 100 ms more, so the hand-off must fall after 1.9 s and by 2 s; a
	 * delay outside that window fails one of the two checks.
	 */
	private static String afterCover() {
		cover c = open(cover.class, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertEquals(null, shadowOf(c).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return shadowOf(c).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Adapter the guide showed at the last names call. A refresh or filter must install a
	 * different adapter before names returns, so old rows are never read as the new result.
	 */
	private Object shownList;

	/** Waits for a new list on the guide; returns its rows as "name area". */
	private List<String> names(NoRegestrUserGuideActivity guide) {
		final ListView list = (ListView) guide.findViewById(R.id.listview_userguide);
		until(() -> list.getAdapter() != null && list.getAdapter() != shownList);
		shownList = list.getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row each time, so rows come
			// straight from its data without the ListView being laid out.
			View row = list.getAdapter().getView(i, null, list);
			names.add(text(row, R.id.userguide_list_item_account) + " " + text(row, R.id.userguide_list_item_area));
		}
		return names;
	}

	@Test
	public void launchOpensGuideUntilFirstLoginThenLogin() {
		// Two plain launches both reach the guide, so launching alone does not change the route;
		// only after login(100004) does the cover go to the login screen.
		assertEquals(NoRegestrUserGuideActivity.class.getName(), afterCover());
		assertEquals(NoRegestrUserGuideActivity.class.getName(), afterCover());
		login(100004);
		assertEquals(login.class.getName(), afterCover());
	}

	@Test
	public void guideListsUsersRefreshesFiltersByTownAndHasMenu() throws Exception {
		NoRegestrUserGuideActivity guide = open(NoRegestrUserGuideActivity.class, null);
		List<String> all = names(guide);
		assertEquals(6, all.size());
		assertTrue(all.contains("小雨 广东省-深圳市-"));
		// Peer 100005 renames itself over HTTP while the guide still shows the old list, so the
		// refresh below can only show the new name by asking the server again.
		try (Peer cili = new Peer(100005)) { // refresh asks the server again and shows its new state
			new URL("http://127.0.0.1:" + (port + 4) + "/user/userinfo.mobile.php?a=basicInfo&nicky="
					+ URLEncoder.encode("辣妹子", "UTF-8") + "&token=" + cili.token()).openStream().close();
		}
		guide.findViewById(R.id.userGuide_button_refresh).performClick();
		assertTrue(names(guide).contains("辣妹子 四川省-成都市-"));

		guide.findViewById(R.id.userGuide_button_townsman).performClick();
		// The townsman button asks for a result with request code 1; the same intent is used to
		// open the town screen and later to deliver its result by hand.
		IntentForResult asked = shadowOf(guide).getNextStartedActivityForResult();
		assertEquals(1, asked.requestCode);
		CityRecommendationActivity town = open(CityRecommendationActivity.class, asked.intent);
		assertTrue(!town.cityInput.isEnabled());
		town.findViewById(R.id.cr_province).performClick();
		pick(town.provinceInput, "广东省");
		// Picking a province enables the city field, which was disabled until then, and fills it
		// with a city name ending in 市.
		assertTrue(town.cityInput.isEnabled() && town.cityInput.getText().toString().endsWith("市"));
		town.findViewById(R.id.cr_city).performClick();
		pick(town.cityInput, "深圳市");
		town.findViewById(R.id.cr_gender).performClick();
		pick(town.genderInput, "女");
		town.findViewById(R.id.cr_search).performClick();
		assertTrue(town.isFinishing());
		// Feeding the town screen's result back makes the guide reload, and with province, city
		// and gender set the list must be exactly the single 深圳市 row.
		shadowOf(guide).receiveResult(asked.intent, shadowOf(town).getResultCode(), shadowOf(town).getResultIntent());
		assertEquals(List.of("小雨 广东省-深圳市-"), names(guide));

		// Menu item 4 opens the about dialog; item 5 further down opens the quit confirmation,
		// whose OK restarts the cover with FLAG_ACTIVITY_CLEAR_TOP.
		shadowOf(guide).clickMenuItem(4);
		Dialog about = dialog();
		assertEquals(guide.getString(R.string.about), text(about, R.id.ok_dlg_text));
		click(about, R.id.ok_dlg_ok);
		assertTrue(!about.isShowing());
		guide.findViewById(R.id.userGuide_button_login).performClick();
		started(guide, login.class);
		assertTrue(guide.isFinishing());
		shadowOf(guide).clickMenuItem(5);
		click(dialog(), R.id.ok_cancel_dlg_ok);
		Intent quit = started(guide, cover.class);
		assertTrue((quit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void guestFirstSightShowsNextUsersAndLimitsSights() {
		NoRegestrUserGuideActivity guide = open(NoRegestrUserGuideActivity.class, null);
		names(guide);
		guide.findViewById(R.id.userGuide_button_firstSight).performClick();
		NoLoginUserFirstSightActivity sight = open(NoLoginUserFirstSightActivity.class, shadowOf(guide).getNextStartedActivityForResult().intent);
		int name = R.id.nlufs_nickname;
		// Each changed call is given the nickname shown before it, so every step is checked
		// against the user it replaces.
		String first = changed(sight, name, "");
		assertTrue(text(sight, R.id.nlufs_area).contains("省-"));
		sight.findViewById(R.id.nlufs_nofeeling).performClick();
		String second = changed(sight, name, first);
		// A reading of 20 on x followed by a resting 0, 0, 9 is treated as a shake and must bring
		// another user, as the no-feeling button did.
		sight.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] { 20, 0, 0 });
		sight.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] { 0, 0, 9 });
		String third = changed(sight, name, second);
		// The first three sight requests are accepted with the recorded-for-later toast, each also
		// moving on to another user; the fourth is refused, so a guest gets exactly three.
		for (int i = 0; i < 3; i++) {
			sight.findViewById(R.id.nlufs_sight).performClick();
			assertEquals("系统已记录您的请求，您注册登录后对方即收到！", ShadowToast.getTextOfLatestToast());
			third = changed(sight, name, third);
		}
		sight.findViewById(R.id.nlufs_sight).performClick();
		assertEquals("您还未注册，暂时已不能发起更多请求！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerChecksTermsAndPasswordAndHandsSmsToHost() {
		// The network operator is set before any screen opens; the SMS address asserted at the end
		// is expected with this operator in place.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("46001");
		NoRegestrUserGuideActivity guide = open(NoRegestrUserGuideActivity.class, null);
		guide.findViewById(R.id.userGuide_button_registr).performClick();
		RegisterActivity register = next(guide, RegisterActivity.class);
		register.findViewById(R.id.userGuide_button_read_protocal).performClick();
		AlertDialog terms = (AlertDialog) dialog();
		terms.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!terms.isShowing());
		((CheckBox) register.findViewById(R.id.CheckBox01)).setChecked(false);
		// With the terms box unchecked the register button only shows a toast; checking it lets
		// the same click open the password step for a result.
		register.findViewById(R.id.Button01).performClick();
		assertEquals("您必须同意注册协议才能注册！", ShadowToast.getTextOfLatestToast());
		((CheckBox) register.findViewById(R.id.CheckBox01)).setChecked(true);
		register.findViewById(R.id.Button01).performClick();
		IntentForResult step = shadowOf(register).getNextStartedActivityForResult();
		RegisteStep4InitPWDActivity password = open(RegisteStep4InitPWDActivity.class, step.intent);
		EditText edit = (EditText) password.findViewById(R.id.password_edit);
		// Each pair is an input and the toast it must raise. The seven-character abc1234 is too
		// short, while the eight characters of abcd1234 pass.
		String[][] rules = { { "", "密码不能为空！" }, { "abc 12345", "密码不能包含空格！" }, { "abc1234", "密码过短，请重试！" } };
		for (String[] rule : rules) {
			edit.setText(rule[0]);
			password.findViewById(R.id.RegisterStart).performClick();
			assertEquals(rule[1], ShadowToast.getTextOfLatestToast());
		}
		edit.setText("abcd1234");
		password.findViewById(R.id.RegisterStart).performClick();
		password.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult sms = shadowOf(password).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_SENDTO, sms.intent.getAction());
		assertEquals("smsto:10600000000003", sms.intent.getData().toString());
		assertEquals("abcd1234", sms.intent.getStringExtra("sms_body"));

		// An OK result from the SMS screen finishes the password step, and passing its result code
		// to the register screen makes that screen start login with the sms registered flag.
		shadowOf(password).receiveResult(sms.intent, Activity.RESULT_OK, null);
		assertTrue(password.isFinishing());
		shadowOf(register).receiveResult(step.intent, shadowOf(password).getResultCode(), null);
		assertTrue(started(register, login.class).getBooleanExtra("sms registered", false));
	}
}
