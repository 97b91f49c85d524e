/*
 * Drives the profile and photo screens end to end under Robolectric: each test logs a seeded user
 * in, walks from the home page into viewers and editors, and checks what the screens show once the
 * server's answers arrive. The helpers at the bottom chain together: home opens the own home, and
 * baseEditor, baseInfo and selfdomInfo open a sub-screen and wait until its values are in. pick
 * drives the drop-down pickers by id name, while gallery, Media and pickPicture hand a picked
 * image back through a content provider. size and cells reduce views to "WxH" strings so picture
 * state compares as text.
 */
package com.mirevo.date.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.mirevo.date.R;
import com.mirevo.date.ServerHarness;
import com.mirevo.date.task.TaskManager;
import com.mirevo.date.util.FileUtil;
import com.mirevo.date.util.zoomimage.ImageZoomActivity;
import com.mirevo.date.util.zoomimage.ZoomState;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * Profile and photo screens against the replacement server. The server's state lives
 * through the class: each test changes other users or other data than the rest look at.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ServerHarness {
	/**
	 * Order matters: entry i is typed into view sim_<name> and read back from view tx(2i+2), so
	 * entry 0 maps to tx2 and the last, entry 19, to tx40.
	 */
	static final String[] SELFDOM = { "education", "job", "makeFriendsFor", "loveHistory", "lifeHabits",
			"consumptionConcept", "house", "vehicle", "mobileBrand", "clothesBrand", "valueAt", "cantStand", "interests",
			"cooking", "personality", "pets", "movie", "song", "history", "book" };

	/**
	 * tx0 visible with tx2 gone is what the selfdom screen shows before any selfdom values are
	 * saved; the selfdom test asserts the reverse after saving.
	 */
	@Test
	public void ownHomeAndTheBaseAndSelfdomInfoOfOneselfAndOfAFriend() {
		InfoHomeActivity ih = home(100001);
		// texts joins the three views with "|", so the expected string holds title, info (with its
		// own newline) and photo count.
		assertEquals("阳光男孩|先生 26岁\n广东省-广州市|交友照片(0)", texts(ih, "infohome_title", "infohome_info", "home_photonum"));
		ih.findViewById(R.id.home_lookmyhome).performClick();
		LookMyHomeActivity lm = next(ih, LookMyHomeActivity.class);
		// The ten baseInfo values in tx2..tx20 order; an empty segment such as "||" is a view
		// showing empty text.
		assertEquals("阳光男孩|先生|26岁|广东省-广州市-||175cm||||喜欢旅行和摄影", baseInfo(lm));
		SelfdomInfoActivity si = selfdomInfo(lm);
		assertEquals(View.VISIBLE, si.findViewById(R.id.tx0).getVisibility());
		assertEquals(View.GONE, si.findViewById(R.id.tx2).getVisibility());

		// a friend's home page
		lm = open(LookMyHomeActivity.class, new Intent().putExtra("UIN", 100005));
		assertEquals("川妹子|女士|22岁|四川省-成都市-||160cm||||爱吃火锅", baseInfo(lm));
		assertEquals(View.VISIBLE, selfdomInfo(lm).findViewById(R.id.tx0).getVisibility());
	}

	@Test
	public void baseInfoEditIsSavedAndReadBackAndARefusedSaveChangesNothing() {
		InfoHomeActivity ih = home(100004);
		// baseEditor only returns once the sex text is filled, so the nickname below is already
		// the server's value.
		PersonalInfoChangeBaseInfoActivity e = baseEditor(ih);
		assertEquals("江南才子", text(e, R.id.baseinfomodify_edit_nickname));

		// a solar 2月31日 is refused: the editor stays open and the server keeps its values
		String[] ids = { "baseinfomodify_edit_nickname", "baseinfomodify_autotext_calendar",
				"baseinfomodify_autotext_year", "baseinfomodify_autotext_month", "baseinfomodify_autotext_day" };
		// Snapshot taken before any pick, so the reopened editor can be compared with what the
		// server still holds.
		String shown = texts(e, ids);
		// Calendar goes first because switching it clears the year, as the lunar check further
		// down shows.
		pick(e, "baseinfomodify_", "calendar", "公历");
		pick(e, "baseinfomodify_", "year", "1990年");
		pick(e, "baseinfomodify_", "month", "2月");
		pick(e, "baseinfomodify_", "day", "31日");
		type(e, R.id.baseinfomodify_edit_nickname, "改不了");
		e.findViewById(R.id.baseinfomodify_save).performClick();
		// e is reassigned below, so the lambda needs this final copy.
		final PersonalInfoChangeBaseInfoActivity refused = e;
		// Waits for the save task to end; without it isFinishing would also be false for a save
		// still in flight.
		until(() -> TaskManager.getInstance().isIdle(refused));
		assertFalse(e.isFinishing());
		// A fresh editor reloads from the server, so equality with the snapshot proves the refused
		// save wrote nothing, nickname included.
		e = baseEditor(ih);
		assertEquals(shown, texts(e, ids));

		type(e, R.id.baseinfomodify_edit_nickname, "江南游子");
		pick(e, "baseinfomodify_", "calendar", "农历");
		// Switching to the lunar calendar empties the year field.
		assertEquals("", text(e, R.id.baseinfomodify_autotext_year));
		pick(e, "baseinfomodify_", "year", "1990年");
		pick(e, "baseinfomodify_", "month", "8月");
		// The lunar day uses the 号 label where the solar picks use 日; pick asserts the exact item
		// text lands in the field.
		pick(e, "baseinfomodify_", "day", "15号");
		pick(e, "baseinfomodify_", "highth", "181cm");
		type(e, R.id.baseinfomodify_edit_bodyshape, "匀称");
		type(e, R.id.baseinfomodify_edit_income, "5000-8000");
		pick(e, "baseinfomodify_", "province", "浙江省");
		pick(e, "baseinfomodify_", "city", "宁波市");
		pick(e, "baseinfomodify_", "county", "鄞州区");
		pick(e, "baseinfomodify_", "homeprovince", "四川省");
		pick(e, "baseinfomodify_", "homecity", "成都市");
		pick(e, "baseinfomodify_", "homecounty", "武侯区");
		((CheckBox) e.findViewById(R.id.baseinfomodify_hideage)).setChecked(true);
		((CheckBox) e.findViewById(R.id.baseinfomodify_homeshow)).setChecked(true);
		((CheckBox) e.findViewById(R.id.baseinfomodify_show)).setChecked(true);
		type(e, R.id.baseinfomodify_edit_wish, "找个知己");
		type(e, R.id.baseinfomodify_edit_signature, "以文会友");
		e.findViewById(R.id.baseinfomodify_save).performClick();
		until(e::isFinishing);
		// Robolectric does not route a finished activity's result back by itself, so the editor's
		// result code is handed to the home against the intent that started the editor; the title
		// wait then sees the reload.
		shadowOf(ih).receiveResult(e.getIntent(), shadowOf(e).getResultCode(), null);
		until(() -> text(ih, R.id.infohome_title).equals("江南游子"));
		ih.findViewById(R.id.home_lookmyhome).performClick();
		// With the hide-age box checked the age slot shows the hidden marker, and the fifth slot
		// now holds the home place picked above.
		assertEquals("江南游子|先生|已隐藏|浙江省-宁波市-鄞州区|四川省-成都市-武侯区|181cm|匀称|5000-8000|找个知己|以文会友",
				baseInfo(next(ih, LookMyHomeActivity.class)));

		// the birthday was changed once: the editor shows it locked
		e = baseEditor(ih);
		assertEquals("江南游子|农历|1990年|8月|15号", texts(e, ids));
		// A disabled year field is the lock; pick would fail on it, since pick asserts the arrow
		// is enabled.
		assertFalse(e.findViewById(R.id.baseinfomodify_autotext_year).isEnabled());
	}

	@Test
	public void selfdomInfoEditIsSavedAndReadBack() {
		InfoHomeActivity ih = home(100003);
		ih.findViewById(R.id.home_selfdominfo).performClick();
		final PersonalInfoChangeSelfdomInfoActivity e = next(ih, PersonalInfoChangeSelfdomInfoActivity.class);
		until(() -> TaskManager.getInstance().isIdle(e));
		// Values 值0..值19 differ per field, so a value read back from the wrong view fails.
		for (int i = 0; i < SELFDOM.length; i++)
			type(e, id(e, "sim_" + SELFDOM[i]), "值" + i);
		e.findViewById(R.id.sim_save).performClick();
		until(e::isFinishing);

		ih.findViewById(R.id.home_lookmyhome).performClick();
		SelfdomInfoActivity si = selfdomInfo(next(ih, LookMyHomeActivity.class));
		// Once values are saved, tx0 goes away.
		assertEquals(View.GONE, si.findViewById(R.id.tx0).getVisibility());
		ih.findViewById(R.id.home_selfdominfo).performClick();
		final PersonalInfoChangeSelfdomInfoActivity again = next(ih, PersonalInfoChangeSelfdomInfoActivity.class);
		// sim_book is the last entry of SELFDOM; the loop below then reads every field.
		until(() -> text(again, R.id.sim_book).length() > 0);
		for (int i = 0; i < SELFDOM.length; i++) {
			// The field name is the assertion message, so a failure names the entry.
			assertEquals(SELFDOM[i], "值" + i, text(si, id(si, "tx" + (2 * i + 2))));
			assertEquals(SELFDOM[i], "值" + i, text(again, id(again, "sim_" + SELFDOM[i])));
		}
	}

	@Test
	public void newUserCompletesTheProfileFromTheHomePageDialogThenSetsAHead() throws Exception {
		login(100003);
		HomePageActivity hp = open(HomePageActivity.class, null);
		// The prompt to complete the profile shows on opening the home page for this user.
		assertEquals("你的资料还不完善，现在去完善吗？", text(dialog(), R.id.ok_cancel_dlg_text));
		click(dialog(), R.id.ok_cancel_dlg_ok);
		InfoEnsureActivity ie = next(hp, InfoEnsureActivity.class);
		// The gender and nickname shown come from the seeded account.
		assertEquals("女", text(ie, R.id.infoensure_gender));
		assertEquals("晴天", text(ie, R.id.infoensure_nickname));
		type(ie, R.id.infoensure_nickname, "西子");
		pick(ie, "infoensure_", "calendar", "公历");
		pick(ie, "infoensure_", "year", "1995年");
		pick(ie, "infoensure_", "month", "3月");
		pick(ie, "infoensure_", "day", "8日");
		pick(ie, "infoensure_", "province", "浙江省");
		pick(ie, "infoensure_", "city", "杭州市");
		pick(ie, "infoensure_", "county", "西湖区");
		((CheckBox) ie.findViewById(R.id.infoensure_hideage)).setChecked(true);
		ie.findViewById(R.id.infoensure_save).performClick();
		until(ie::isFinishing);

		// still on the system head: the head screen follows
		final HeadImageSettingActivity hs = next(ie, HeadImageSettingActivity.class);
		// Request code 1 is the head change; the album upload further down uses 2.
		pickPicture(hs, R.id.HIS_change, 1, gallery(30, 40, 0));
		until(hs::isFinishing);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		// The head view shows the picked 30x40 picture.
		assertEquals("30x40", size(hs.findViewById(R.id.HIS_head)));
		// Waits until the head broadcast carries this user's uin.
		until(() -> await("SvrHeadPacket_sucess").getIntExtra("SvrHeadPacket_UIN", 0) == 100003);
		// Counting shown dialogs before reopening the home page proves the completion prompt is
		// not raised again.
		int dialogs = ShadowDialog.getShownDialogs().size();
		hp = open(HomePageActivity.class, null);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		hp.findViewById(R.id.homepage_infohome).performClick();
		final InfoHomeActivity ih = next(hp, InfoHomeActivity.class);
		until(() -> text(ih, R.id.infohome_title).length() > 0);
		ih.findViewById(R.id.home_lookmyhome).performClick();
		String info = baseInfo(next(ih, LookMyHomeActivity.class));
		// Only the prefix is checked; fields the form did not set are left out.
		assertTrue(info, info.startsWith("西子|女士|已隐藏|浙江省-杭州市-西湖区|"));
	}

	@Test
	public void photosAreUploadedViewedZoomedAndDeletedAndAnotherUserSeesThem() throws Exception {
		InfoHomeActivity ih = home(100003);
		ih.findViewById(R.id.home_photomanager).performClick();
		final PersonalInfoSettingPhotoManageActivity pm = openLeftWhileLoading(PersonalInfoSettingPhotoManageActivity.class,
				started(ih, PersonalInfoSettingPhotoManageActivity.class));
		final GridView grid = (GridView) pm.findViewById(R.id.GridView_userphoto);
		// The grid alone is not enough: the loading dialog must be gone too, or the upload tap may
		// land while it still shows.
		until(() -> cells(grid).equals("empty") && !ShadowDialog.getLatestDialog().isShowing());
		pickPicture(pm, R.id.ImageButton_uploadheadimage, 2, gallery(64, 48, 0));
		// A new photo is placed before the trailing default cell.
		until(() -> cells(grid).equals("64x48,empty"));
		pickPicture(pm, R.id.ImageButton_uploadheadimage, 2, gallery(48, 64, 0));
		until(() -> cells(grid).equals("64x48,48x64,empty"));
		// 2000001 zero bytes, not a PNG, trip the size check and give the toast; the URI ends in 0
		// here.
		pickPicture(pm, R.id.ImageButton_uploadheadimage, 2, gallery(0, 0, 2000001));
		toast("上传失败,只支持上传2M内的图片!");

		// view the first: swipe to the next, shake back to the first, zoom in
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		click(dialog(), R.id.photomanage_popup_view);
		final ImageSwitcher1 sw = viewer(pm);
		final View big = sw.findViewById(R.id.switcher);
		until(() -> size(big).equals("64x48"));
		// Down at x 300 and up at x 50 is a 250 px leftward swipe, which moves the viewer to the
		// second photo.
		big.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
		big.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 50, 100, 0));
		until(() -> size(big).equals("48x64"));
		SensorManager sm = (SensorManager) sw.getSystemService(Context.SENSOR_SERVICE);
		// Two accelerometer readings, z 25 then 5; the shake they make takes the viewer back to
		// the first photo.
		for (float z : new float[] { 25, 5 })
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 0, 0, z }).build());
		until(() -> size(big).equals("64x48"));
		big.performClick();
		ImageZoomActivity zoom = next(sw, ImageZoomActivity.class);
		// The zoom screen gets the bitmap as an extra; width 64 shows it is the first photo.
		assertEquals(64, ((Bitmap) zoom.getIntent().getParcelableExtra("BitmapImage")).getWidth());
		((ViewGroup) zoom.findViewById(R.id.zoomCtrl)).getChildAt(1).performClick();
		// zoomState is private, so it is read by reflection.
		Field state = ImageZoomActivity.class.getDeclaredField("zoomState");
		state.setAccessible(true);
		// One tap on child 1 of the zoom control gives scale 1.25.
		assertEquals(1.25f, ((ZoomState) state.get(zoom)).getScale(), 0);
		for (int i = 0; i < 6; i++)
			((ViewGroup) zoom.findViewById(R.id.zoomCtrl)).getChildAt(0).performClick();
		assertEquals(0.25f, ((ZoomState) state.get(zoom)).getScale(), 0);

		// delete the first
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// Delete is confirmed in a second dialog; the surviving photo then moves into the first
		// cell.
		click(dialog(), R.id.photomanage_popup_del);
		click(dialog(), R.id.ok_cancel_dlg_ok);
		until(() -> cells(grid).equals("48x64,empty"));

		// another user sees them from the home page
		tearDown();
		// The client side is rebuilt mid-test so a second login can look at the uploads as another
		// account.
		setUp();
		login(100001);
		LookMyHomeActivity lm = open(LookMyHomeActivity.class, new Intent().putExtra("UIN", 100003));
		// The bracket appears only once the count has loaded.
		until(() -> text(lm, R.id.lookmyhome_photonum).contains("("));
		// One photo is left after the deletion.
		assertEquals("交友照片(1)", text(lm, R.id.lookmyhome_photonum));
		click(lm, R.id.lookmyhome_makefriendphoto);
		final View other = viewer(lm).findViewById(R.id.switcher);
		until(() -> size(other).equals("48x64"));
	}

	@Test
	public void aChangedHeadShowsOnThePhotoScreenAndFriendsGetItOverTheHeadPictureLink() throws Exception {
		InfoHomeActivity ih = home(100002);
		ih.findViewById(R.id.home_photomanager).performClick();
		PersonalInfoSettingPhotoManageActivity pm = next(ih, PersonalInfoSettingPhotoManageActivity.class);
		// Request code 1, as for the head screen.
		pickPicture(pm, R.id.photomanager_changeheadimage, 1, gallery(37, 23, 0));
		toast("上传成功");
		final View head = pm.findViewById(R.id.headimage);
		until(() -> size(head).equals("37x23")); // after the 0x100B push, from the head URL
		pm.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(3, shadowOf(pm).getResultCode()); // the own home reloads the head

		// a friend on another device: no head file yet, so it comes over the head-picture link, 80 x 80
		tearDown();
		for (File f : FileUtil.getHeadDir(RuntimeEnvironment.getApplication()).listFiles())
			f.delete();
		setUp();
		login(100001);
		final friendlist fl = open(friendlist.class, null);
		final int[] at = friendAt(fl, 100002);
		// getChildView with a null convert view builds a fresh view on each poll, so the wait
		// reads the adapter's current head.
		until(() -> size(fl.adapter.getChildView(at[0], at[1], false, null, null).findViewById(R.id.friendlist_friend_head)).equals("80x80"));
	}

	/** Logs uin in and opens the own home from the home page. */
	static InfoHomeActivity home(int uin) {
		login(uin);
		HomePageActivity hp = open(HomePageActivity.class, null);
		hp.findViewById(R.id.homepage_infohome).performClick();
		final InfoHomeActivity ih = next(hp, InfoHomeActivity.class);
		// Both views are waited for because callers read the title and the photo count.
		until(() -> text(ih, R.id.infohome_title).length() > 0 && text(ih, R.id.home_photonum).length() > 0);
		return ih;
	}

	/** The base-info editor from the own home, once the server's values are in. */
	static PersonalInfoChangeBaseInfoActivity baseEditor(InfoHomeActivity ih) {
		ih.findViewById(R.id.home_baseinfo).performClick();
		final PersonalInfoChangeBaseInfoActivity e = next(ih, PersonalInfoChangeBaseInfoActivity.class);
		// The sex text serves as the sign that the server's values have arrived.
		until(() -> text(e, R.id.baseinfomodify_text_sex).length() > 0);
		return e;
	}

	/** The base-info screen from a home page, its ten values joined by "|". */
	static String baseInfo(LookMyHomeActivity lm) {
		lm.findViewById(R.id.lookmyhome_baseinfo).performClick();
		final BaseInfoActivity bi = next(lm, BaseInfoActivity.class);
		// tx2, the first value, serves as the sign that the screen has loaded.
		until(() -> text(bi, R.id.tx2).length() > 0);
		return texts(bi, "tx2", "tx4", "tx6", "tx8", "tx10", "tx12", "tx14", "tx16", "tx18", "tx20");
	}

	/**
	 * Opens the selfdom screen and returns once its tasks are idle.
	 */
	static SelfdomInfoActivity selfdomInfo(LookMyHomeActivity lm) {
		lm.findViewById(R.id.lookmyhome_selfdominfo).performClick();
		final SelfdomInfoActivity si = next(lm, SelfdomInfoActivity.class);
		until(() -> TaskManager.getInstance().isIdle(si));
		return si;
	}

	/** Group and child of a friend in the friend list, once it shows. */
	static int[] friendAt(final friendlist fl, final int uin) {
		// at also serves as the loop variables, so on success it holds the found group and child.
		final int[] at = new int[2];
		until(() -> {
			for (at[0] = 0; at[0] < fl.adapter.getGroupCount(); at[0]++)
				for (at[1] = 0; at[1] < fl.adapter.getChildrenCount(at[0]); at[1]++)
					if (fl.adapter.resolveChildId(at[0], at[1]) == uin)
						return true;
			// false keeps until polling while the friend is not yet listed.
			return false;
		});
		return at;
	}

	/** Clears the picker (its list filters on the text), taps its arrow, checks that this opened its list, taps the item. */
	static void pick(Activity a, String prefix, String name, final String item) {
		// prefix + "autotext_" + name is the text field; prefix + name is its arrow.
		final AutoCompleteTextView f = (AutoCompleteTextView) a.findViewById(id(a, prefix + "autotext_" + name));
		f.setText("");
		// A disabled arrow means the field is locked, as the birthday is after one change.
		assertTrue(a.findViewById(id(a, prefix + name)).isEnabled());
		a.findViewById(id(a, prefix + name)).performClick();
		assertTrue(name, f.isPopupShowing());
		// The pick overload on the text field taps the list item.
		pick(f, item);
		assertEquals(item, f.getText().toString());
	}

	/** A picture the person picks in the host's gallery: a w x h PNG (or a file of n bytes) behind a media URI. */
	static Intent gallery(int w, int h, int n) throws Exception {
		File f = File.createTempFile("picked", ".png");
		f.deleteOnExit();
		// A positive n writes n zero bytes in place of an image, for the size-limit case.
		if (n > 0)
			Files.write(f.toPath(), new byte[n]);
		else
			ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
		// Media reads this static path, so only one picked file is served at a time.
		Media.path = f.getPath();
		// Registered under authority "media", matching the content URI below.
		Robolectric.setupContentProvider(Media.class, "media");
		// The last path segment, here w, comes back as _id from Media.query.
		return new Intent().setData(Uri.parse("content://media/external/images/media/" + w));
	}

	/** The host's media store for the gallery pick: _id, then _data (the file path). */
	public static class Media extends ContentProvider {
		/**
		 * Set by gallery before each pick.
		 */
		static String path;

		/**
		 * Arguments other than the URI are ignored; the cursor always holds one row.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "_data" });
			c.addRow(new Object[] { u.getLastPathSegment(), path });
			return c;
		}

		/**
		 * true tells the platform the provider started.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Taps the button that opens the host's gallery and hands back the picked picture as the host would. */
	static void pickPicture(Activity a, int button, int requestCode, Intent picked) {
		a.findViewById(button).performClick();
		// The gallery intent must be the next started activity, so a stray start before it fails
		// here.
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Robolectric keeps started-for-result requests apart, so the request code is checked
		// there.
		assertEquals(requestCode, shadowOf(a).getNextStartedActivityForResult().requestCode);
		// The result is delivered against the pick intent, as the host would after the person
		// chooses.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked);
	}

	/** The photo viewer as the app starts it, on a device with an accelerometer to shake. */
	static ImageSwitcher1 viewer(Activity from) {
		// The sensor is added after create but before start and resume, so a lookup from start or
		// resume finds it.
		ActivityController<ImageSwitcher1> c = Robolectric.buildActivity(ImageSwitcher1.class, started(from, ImageSwitcher1.class)).create();
		shadowOf((SensorManager) c.get().getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return c.start().resume().visible().get();
	}

	/** Sizes of the pictures in the grid's cells up to the first empty one (the default picture). */
	static String cells(GridView g) {
		// A view holding the default picture gives the size that marks an empty cell.
		ImageView empty = new ImageView(g.getContext());
		empty.setImageResource(R.drawable.head_default2);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < g.getChildCount(); i++) {
			String size = size(g.getChildAt(i).findViewById(R.id.ImageView_userphoto));
			// Stops at the first default cell, giving for example "64x48,empty".
			if (size.equals(size(empty)))
				return b.append("empty").toString();
			b.append(size).append(',');
		}
		// Without an empty cell the result ends in a comma.
		return b.toString();
	}

	/** Width x height of the bitmap a view shows (its image, else its background). */
	static String size(View v) {
		// An ImageView with no drawable falls back to its background.
		Drawable d = v instanceof ImageView && ((ImageView) v).getDrawable() != null ? ((ImageView) v).getDrawable() : v.getBackground();
		Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
		// Anything that is not a bitmap gives "none".
		return b == null ? "none" : b.getWidth() + "x" + b.getHeight();
	}

	/**
	 * getIdentifier returns 0 for an unknown name.
	 */
	static int id(Activity a, String name) {
		return a.getResources().getIdentifier(name, "id", a.getPackageName());
	}

	/**
	 * Reads each named view's text and joins them with "|", the form the expectations use.
	 */
	static String texts(Activity a, String... ids) {
		String[] t = new String[ids.length];
		for (int i = 0; i < ids.length; i++)
			t[i] = text(a, id(a, ids[i]));
		return String.join("|", t);
	}
}
