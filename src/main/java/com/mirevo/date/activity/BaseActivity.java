/*
 * Base for the app's screens; while a screen is in the foreground it watches server, network and
 * storage broadcasts and turns problems into an OKDialog started for a result. Receivers are
 * registered in onResume and unregistered in onPause. onResume also reports the screen to
 * DataManager and replays the user's stored state as a dialog. When the kicked or network dialog
 * returns result code 0, the user state is reset to 0 and the cover or login screen opens, unless
 * the state is 3.
 */
package com.mirevo.date.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.ImageView;

import com.mirevo.date.DataManager;
import com.mirevo.date.R;
import com.mirevo.date.util.AppContext;
import com.mirevo.date.util.AppUtils;
import com.mirevo.date.util.TitleTrayHelper;
import com.mirevo.date.widget.OKDialog;

/**
 * 程序的activity基类，实现了自动关闭到登陆界面等功能
 * 
 */
public class BaseActivity extends Activity {

	/** 请求外部提示 */
	private static int REQUEST_KICKED = 2048;
	/**
	 * These request codes tell onActivityResult which dialog returned; the media code is
	 * package-visible so the receiver can pass it as an error code.
	 */
	private static int REQUEST_NETWORK_CHANGED = 2049;
	static int REQUEST_MEDIA_UNMOUNTED = 2050;

	/** 服务器消息接收者 */
	private BaseActivity$MessageReceiver messageReceiver = new BaseActivity$MessageReceiver(this);
	/**
	 * A second receiver is needed because the media filter declares a "file" data scheme, and
	 * intents carrying no data would not match a filter that has one.
	 */
	private BaseActivity$MessageReceiver mediaReceiver = new BaseActivity$MessageReceiver(this);

	protected void onUserLeaveHint() {
		DataManager.getInstance().moveToBackground(this.getClass());
		super.onUserLeaveHint();
	}

	/**
	 * 显示与服务器掉线的提示
	 */
	public final void showErrorDialog(int errorCode) {
		// Codes 4 and 5 both use REQUEST_KICKED and so share the same result handling; 100 uses
		// REQUEST_NETWORK_CHANGED with no title; unknown codes do nothing.
		if (errorCode == 4) {
			String error = this.getString(R.string.BeKickedTitle);
			String content = this.getString(R.string.BeKickedText);
			this.showDialog(REQUEST_KICKED, error, content);
		} else if (errorCode == 5) {
			String error = this.getString(R.string.BeBrokenTitle);
			String content = this.getString(R.string.BeBrokenText);
			this.showDialog(REQUEST_KICKED, error, content);
		} else if (errorCode == 100) {
			String content = this.getString(R.string.NetWorkBeChangedText);
			this.showDialog(REQUEST_NETWORK_CHANGED, null, content);
		} else if (errorCode == REQUEST_MEDIA_UNMOUNTED) {
			String title = this.getString(R.string.MediaUnmountedTitle);
			String content = this.getString(R.string.MediaUnmountedText);
			this.showDialog(REQUEST_MEDIA_UNMOUNTED, title, content);
		}
	}

	private void showDialog(int request, String title, String text) {
		// The cancel broadcast is sent before the new dialog starts; only the network-change
		// dialog gets a "cancel" button and the progress flag true, and all others get "confirm"
		// and false.
		this.sendCancelBroadcast();
		if (request != REQUEST_NETWORK_CHANGED) {
			this.showOkDialog(request, title, text, "确认", false);
		} else {
			this.showOkDialog(request, title, text, "取消", true);
		}
	}

	/**
	 * 隐藏对话框
	 */
	public final void sendCancelBroadcast() {
		// Receivers must register this exact action string to get the broadcast.
		Intent intent = new Intent("dialog_canel");
		sendBroadcast(intent);
	}

	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// onSaveInstanceState stores true, so any recreation from a saved bundle takes this path:
		// the screen finishes and the cover or login screen opens with the flag true.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("MyBoolean", false) == true) {
			this.finish();
			AppUtils.openCoverOrLogin(this, true);
		}
	}

	protected void onSaveInstanceState(Bundle outState) {
		// Marker read back in onCreate.
		outState.putBoolean("MyBoolean", true);
		super.onSaveInstanceState(outState);
	}

	protected void onResume() {
		super.onResume();
		com.mobclick.android.MobclickAgent.onResume(this);
		AppContext.getInstance().setActivity(this);

		// 注册网络接收情况广播接收者
		IntentFilter filter = new IntentFilter();
		filter.addAction("SvrConnect_result");
		filter.addAction("SvrBeBroken_result");
		filter.addAction("NetBeChanged_result");
		registerReceiver(messageReceiver, filter);

		IntentFilter mediaFilter = new IntentFilter();
		mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// ACTION_MEDIA_UNMOUNTED carries a file: URI of the mount point, so without this scheme
		// the filter would never match it.
		mediaFilter.addDataScheme("file");
		registerReceiver(mediaReceiver, mediaFilter);

		Class<?> type = this.getClass();
		DataManager.getInstance().moveToForeground(type, this);

		// Stored state replay: 4 and 5 reopen the kicked and broken dialogs, and otherwise a
		// special state shows the network dialog directly, without the cancel broadcast that
		// showDialog sends.
		if (DataManager.getInstance().getUser() != null) {
			if (DataManager.getInstance().getUser().getState() == 4) {
				this.showErrorDialog(4);
			} else if (DataManager.getInstance().getUser().getState() == 5) {
				this.showErrorDialog(5);
			} else if (DataManager.getInstance().getUser().isSpecialState()) {
				this.showOkDialog(REQUEST_NETWORK_CHANGED, null,
						this.getString(R.string.NetWorkBeChangedText), "取消",
						true);
			}
		}

		// Only some layouts contain title_tray; the helper is attached only when it exists and
		// detached in onPause under the same check.
		ImageView image = (ImageView) this.findViewById(R.id.title_tray);
		if (image != null) {
			TitleTrayHelper.getInstance().attach(image, this);
		}
	}

	public void startActivity(Intent intent) {
		// FLAG_ACTIVITY_NO_USER_ACTION keeps onUserLeaveHint from firing when this screen opens
		// another one, dialogs included, so moveToBackground runs only when the user leaves on
		// their own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

		super.startActivity(intent);
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

		super.startActivityForResult(intent, requestCode);
	}

	protected void onDestroy() {
		super.onDestroy();
		this.messageReceiver = null;
		this.mediaReceiver = null;
	}

	protected void onPause() {
		super.onPause();
		com.mobclick.android.MobclickAgent.onPause(this);

		if (this.findViewById(R.id.title_tray) != null) {
			TitleTrayHelper.getInstance().attach(null, null);
		}

		// Paired with the registrations in onResume.
		unregisterReceiver(this.messageReceiver);
		unregisterReceiver(this.mediaReceiver);

		this.sendCancelBroadcast();
	}

	/**
	 * 显示确认对话框
	 */
	private void showOkDialog(int request, String title, String text,
			String okText, Boolean isAnimation) {
		Intent intent;
		Bundle params;

		intent = new Intent(this, OKDialog.class);
		params = new Bundle();

		params.putString("title", title);
		params.putString("text", text);
		params.putString("okString", okText);
		params.putInt("iconId", 0);
		// With a null Boolean the progress flag is left out of the extras.
		if (isAnimation != null) {
			params.putBoolean("bProgrossBar", isAnimation);
		}
		intent.putExtras(params);

		this.startActivityForResult(intent, request);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result code of 0 is Activity.RESULT_CANCELED, and only that result starts the reset.
		// Example: with state 3 nothing happens; with state 4 the state becomes 0 and
		// openCoverOrLogin runs with false.
		if (requestCode == REQUEST_KICKED) {
			if (resultCode == 0) {
				if (DataManager.getInstance().getUser() != null) {
					if (DataManager.getInstance().getUser().getState() == 3) {
						return;
					}
					DataManager.getInstance().getUser().setState(0);
				}
				AppUtils.openCoverOrLogin(this, false);
			}
		} else if (requestCode == REQUEST_NETWORK_CHANGED) {
			if (resultCode == 0) {
				if (DataManager.getInstance().getUser() != null) {
					if (DataManager.getInstance().getUser().getState() == 3) {
						return;
					}
					DataManager.getInstance().getUser().setState(0);
				}
				AppUtils.openCoverOrLogin(this, false);
			}
		}
	}
}
