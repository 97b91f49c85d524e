/*
 * Shows the main menu after login. onCreate wires the seven menu tiles to their click listeners.
 * If DataManager.checkContactFlag is true for the user's own contact, it also offers a dialog to
 * complete the profile. The exit and logout confirmations are built with createDialog and
 * setButton and are reached through the back key or the options menu. DateService is bound in
 * onResume and unbound in onPause, with one connection object reused for every pair of calls.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mirevo.date.DataManager;
import com.mirevo.date.R;
import com.mirevo.date.beans.PersonInfo;
import com.mirevo.date.service.DateService;

/**
 * 登录后的主菜单。DateService is bound only between onResume and onPause.
 */
public class HomePageActivity extends BaseActivity {
	/**
	 * Null until it is assigned from outside this class; this activity is handed to the
	 * HomePageServiceConnection that binding uses.
	 */
	DateService dateService = null;
	/**
	 * Created once per activity so that unbindService gets the same instance that bindService
	 * registered, which unbinding requires.
	 */
	private ServiceConnection serviceConnection = new HomePageServiceConnection(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android throws if a window feature is requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.homepage);

		findViewById(R.id.homepage_friendlist).setOnClickListener(new HomePageFriendListClickListener(this));
		findViewById(R.id.homepage_inbox).setOnClickListener(new HomePageInboxClickListener(this));
		findViewById(R.id.homepage_infohome).setOnClickListener(new HomePageInfoHomeClickListener(this));
		findViewById(R.id.homepage_loveatfirstlight).setOnClickListener(new HomePageLoveAtFirstLightClickListener(this));
		findViewById(R.id.homepage_message).setOnClickListener(new HomePageMessageClickListener(this));
		findViewById(R.id.homepage_nearby).setOnClickListener(new HomePageNearByClickListener(this));
		findViewById(R.id.homepage_saysay).setOnClickListener(new HomePageSaySayClickListener(this));

		// 还在用系统头像的账号（InfoEnsure 保存后同样以此判断）先去完善资料
		PersonInfo self = DataManager.getInstance().getContact(DataManager.getInstance().getUser().getUin());
		// self is null when no contact is stored for the user's uin, and then no prompt appears.
		if (self != null && DataManager.checkContactFlag(self)) {
			Dialog dlg = createDialog("提示", "你的资料还不完善，现在去完善吗？");
			// The listener gets the dialog so it can close it, along with self.zodiac.
			setButton(dlg, R.id.ok_cancel_dlg_ok, "完善资料", new HomePageEnsureGenderClickListener(this, self.zodiac, dlg));
			setButton(dlg, R.id.ok_cancel_dlg_cancel, "下次再说", new HomePageDialogHideClickListener(this, dlg));
			dlg.show();
		}
	}

	/**
	 * Builds the dialog without showing it: an untitled ok_cancel_dialog with its title and text
	 * filled in. Callers then label both buttons and call show.
	 */
	private Dialog createDialog(String title, String text) {
		Dialog dlg = new Dialog(this, R.style.Dialog);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Inflated with no parent and not attached, so setContentView attaches it to the dialog.
		dlg.setContentView(LayoutInflater.from(this).inflate(R.layout.ok_cancel_dialog, null, false));
		((TextView) dlg.findViewById(R.id.ok_cancel_dlg_title)).setText(title);
		((TextView) dlg.findViewById(R.id.ok_cancel_dlg_text)).setText(text);
		return dlg;
	}

	/**
	 * The cast assumes that id names a Button inside ok_cancel_dialog; the caller's text replaces
	 * the layout's label.
	 */
	private static void setButton(Dialog dlg, int id, String text, android.view.View.OnClickListener listener) {
		Button button = (Button) dlg.findViewById(id);
		button.setText(text);
		button.setOnClickListener(listener);
	}

	// 退出程序
	private void showExitDialog() {
		Dialog dlg = createDialog("退出确认", "确定退出程序？");
		// Exit and logout use different confirm and cancel listeners, even though both dialogs
		// come from createDialog.
		setButton(dlg, R.id.ok_cancel_dlg_ok, "确 定", new HomePageExitWithFlagClickListener(this, dlg));
		setButton(dlg, R.id.ok_cancel_dlg_cancel, "取 消", new HomePageDialogCloseClickListener(this, dlg));
		dlg.show();
	}

	// 注销，回到登录界面
	private void showLogoutDialog() {
		Dialog dlg = createDialog("注销", "确定注销当前账号吗？");
		// Logout's confirm uses HomePageExitClickListener, not the flagged variant that exit uses.
		setButton(dlg, R.id.ok_cancel_dlg_ok, "确 定", new HomePageExitClickListener(this, dlg));
		setButton(dlg, R.id.ok_cancel_dlg_cancel, "取 消", new HomePageDialogDismissClickListener(this, dlg));
		dlg.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press opens the dialog, so holding the key doesn't stack repeats.
		// Returning true consumes the event, so the activity doesn't take its default back action.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The item ids 1, 2 and 3 are the ones onOptionsItemSelected matches.
		menu.add(0, 1, 0, "注销");
		menu.add(0, 2, 0, "退出");
		menu.add(0, 3, 0, "设置");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1)
			showLogoutDialog();
		else if (item.getItemId() == 2)
			showExitDialog();
		else if (item.getItemId() == 3)
			startActivity(new Intent(this, SettingActivity.class));
		// Returns true for every id, including ids it doesn't recognize.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// BIND_AUTO_CREATE starts DateService if it isn't already running. Each resume binds
		// again.
		bindService(new Intent(this, DateService.class), serviceConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onPause() {
		// Pairs with the bind done in onResume. Unbinding without that earlier bind would throw
		// IllegalArgumentException.
		unbindService(serviceConnection);
		super.onPause();
	}
}
