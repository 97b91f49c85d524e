/*
 * Lets the user replace their head image and manage a nine-slot photo album. onCreate fills nine
 * empty grid slots and asks TaskManager for the photo configuration. Results of the load, upload,
 * delete and thumbnail tasks all come back through accept, which updates the slots and the head
 * view and dismisses the progress dialog. Picked images come back through onActivityResult and
 * start the matching upload task. The service is bound in onResume and unbound in onPause. The
 * back key turns the headChanged and photosChanged flags into a result code for the caller.
 */
package com.mirevo.date.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.mirevo.date.R;
import com.mirevo.date.callback.MapListener;
import com.mirevo.date.service.DateService;
import com.mirevo.date.task.TaskManager;
import com.mirevo.date.task.UserProfile;
import com.mirevo.date.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户头像、照片管理界面
 * */
public class PersonalInfoSettingPhotoManageActivity extends BaseActivity
		implements MapListener {
	private GridView photoGrid = null;
	/**
	 * Holds exactly nine HashMap slots keyed photoname, photourl and, once a thumbnail is
	 * downloaded, photo. accept indexes these slots by position 0 to 8.
	 */
	List photoItems;
	private PhotoManageAdapter photoAdapter;
	TaskManager dataManager;

	// 头像信息
	String accountName;
	/**
	 * Set only after a successful upload; onKeyDown reads it together with photosChanged to choose
	 * the result code.
	 */
	private boolean headChanged;
	Bitmap headBitmap;

	// 相册信息
	private boolean photosChanged;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personalinfosetting_photomanage);
		dataManager = TaskManager.getInstance();

		// 换头像
		((Button) findViewById(R.id.photomanager_changeheadimage))
				.setOnClickListener(new ChangeHeadClickListener(this));
		// 上传头像
		((Button) findViewById(R.id.ImageButton_uploadheadimage))
				.setOnClickListener(new UploadHeadClickListener(this));

		photoGrid = (GridView) findViewById(R.id.GridView_userphoto);
		photoItems = new ArrayList();
		// The nine slots must exist before accept runs, because accept fetches slots 0 to 8 with
		// get(i) and never adds any.
		for (int i = 0; i < 9; i++) {
			// 添加item
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("photoname", null);
			item.put("photourl", null);
			photoItems.add(item);
		}
		photoAdapter = new PhotoManageAdapter(this, this, photoItems);
		photoGrid.setAdapter(photoAdapter);
		photoGrid.setOnItemClickListener(new PhotoItemClickListener(this));

		// The reply arrives in accept as UserPhotoListTask. The progress dialog shown here is
		// dismissed there or after the thumbnails finish.
		dataManager.startConfig(this); // 读取头像照片信息
		AppUtils.showProgressDialog(this, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with unbindService in onPause, so the connection is made again on each resume.
		bindService(new Intent(this, DateService.class),
				serviceConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The flag is set only by registerMessageReceiver, so unregistering is skipped when the
		// receiver was never registered.
		if (receiverRegistered) {
			unregisterReceiver(messageReceiver10);
			receiverRegistered = false;
		}
		unbindService(serviceConnection);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Tasks were started with this activity as their listener; they are cancelled here once
		// the activity is destroyed.
		TaskManager.getInstance().cancelAll(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			// Result 5 means both the head and the album changed, 3 means only the head, and 4
			// means only the album. With neither flag set, no result is set.
			if (headChanged && photosChanged)
				setResult(5);
			else if (headChanged)
				setResult(3);
			else if (photosChanged)
				setResult(4);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reads the first row of the returned content URI and takes column 0 as the display name
		// and column 1 as the file path. Request code 1 uploads a head image and request code 2
		// uploads an album photo.
		if (resultCode == RESULT_OK) {
			Uri uri = data.getData();
			ContentResolver cr = this.getContentResolver();
			Cursor cursor = cr.query(uri, null, null, null, null);
			cursor.moveToFirst();
			String displayName = cursor.getString(0);
			String imagePath = cursor.getString(1);
			cursor.close();
			if (requestCode == 1) { // 头像上传：
				com.mobclick.android.MobclickAgent.onEvent(this, "SetHeaderPic");
				dataManager.startRecommend(this, displayName, imagePath);
				AppUtils.showProgressDialog(this, null);
			} else if (requestCode == 2) { // 上传照片
				dataManager.startHobby(this, displayName, imagePath);
				AppUtils.showProgressDialog(this, null);
			}
		} else if (resultCode == RESULT_CANCELED) {
			// A cancelled pick reloads the configuration, so the grid and the progress dialog
			// follow the same path as on first open.
			dataManager.startConfig(this);
			AppUtils.showProgressDialog(this, null);
		}
	}

	// 获得更换头像以及相册列表的返回数据
	@Override
	public final void accept(Map data) {
		String name = (String) data.get("name");
		// Slot i is filled from entry userPhotoBean i; a missing entry clears the slot.
		if (name.equals("UserPhotoListTask")) {
			UserProfile photoBean = null;
			for (int i = 0; i < 9; i++) {
				photoBean = (UserProfile) data.get("userPhotoBean" + i);
				HashMap<String, Object> photoItem = (HashMap<String, Object>) photoItems
						.get(i);
				if (photoBean != null) {
					photoItem.put("photoname", photoBean.getUin()); // 返回的是照片名
					photoItem.put("photourl", photoBean.getGender()); // 返回的是照片url
				} else {
					photoItem.put("photoname", null);
					photoItem.put("photourl", null);
				}
			}
			photoAdapter.notifyDataSetChanged();
			// After the loop, photoBean holds the entry for slot 8. The dialog is closed here only
			// when fewer than nine photos exist. With four photos, slot 8 is null and the dialog
			// closes. With nine photos, it stays open until the thumbnail branch finds the manager
			// idle.
			if (photoBean == null) { // 接收照片列表数据结束
				AppUtils.dismissProgressDialog();
			}
		} else if (name.equals("UserHeadPhotoUploadTask")) {
			// An error value of "0" means success; any other value shows the server's content text
			// as a toast.
			if (((String) data.get("error")).equalsIgnoreCase("0")) {
				// 上传头像成功
				headChanged = true;
				// A status of "0" means the new head image waits for review before it is shown.
				if (((String) data.get("status")).equals("0")) { // 需要后台审核
					AppUtils.showToast(PersonalInfoSettingPhotoManageActivity.this,
							"您更换的形象照需要通过审核才能显示");
				} else {
					AppUtils.showToast(PersonalInfoSettingPhotoManageActivity.this,
							"上传成功");
				}
			} else {
				AppUtils.showToast(PersonalInfoSettingPhotoManageActivity.this,
						(String) data.get("content"));
			}
			AppUtils.dismissProgressDialog();
		} else if (name.equals("UserPhotoUploadTask")) {
			if (((String) data.get("error")).equalsIgnoreCase("0")) {
				// 是否添加相册成功,上传成功后需要刷新图片列表.
				dataManager.startConfig(this);
				photosChanged = true;
			} else {
				AppUtils.showToast(PersonalInfoSettingPhotoManageActivity.this,
						(String) data.get("content"));
			}
			AppUtils.dismissProgressDialog();
		} else if (name.equals("UserPhotoDeleteTask")) {
			if (((String) data.get("error")).equalsIgnoreCase("0")) {
				// 是否删除相册成功，删除成功后需要刷新图片列表
				dataManager.startConfig(this);
				photosChanged = true;
			}
			AppUtils.dismissProgressDialog();
		} else if (name.equals("UserPhotoShowBigTask")) {
			Bitmap bitmap = (Bitmap) data.get("photo");
			ImageView bigPhoto = new ImageView(this);
			bigPhoto.setImageBitmap(bitmap);

		} else if (name.equals("FetchHeadImageTask")) {
			// The uin entry carries either the grid slot index or the R.id.headimage id. Any other
			// value is used as an index into photoItems and must lie between 0 and 8.
			String imageView = (String) data.get("uin");
			Bitmap result = (Bitmap) data.get("image");
			int uin = Integer.valueOf(imageView);
			if (uin != R.id.headimage) { //下载相册缩略图
				HashMap<String, Object> item = (HashMap<String, Object>) photoItems
						.get(uin);
				item.put("photo", result);
				photoAdapter.notifyDataSetChanged();
				// The dialog closes only after the last pending task for this activity has
				// finished, so the thumbnails arrive before it goes away.
				if (dataManager.isIdle(this)) {
					AppUtils.dismissProgressDialog();
				}
			} else { //下载用户头像
				((ImageView) findViewById(R.id.headimage))
						.setImageBitmap(result);
			}
		}
	}

	// 注册头像数据包广播接收器
	static void registerMessageReceiver(PersonalInfoSettingPhotoManageActivity activity) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("SvrHeadPacket_sucess");
		activity.registerReceiver(activity.messageReceiver10, filter);
		activity.receiverRegistered = true;
	}

	/**
	 * Read by the head-packet receiver to reach the dispatcher that holds head bitmaps.
	 */
	DateService dateService;
	PersonalInfoSettingPhotoManageActivity$MessageReceiver messageReceiver10 = new PersonalInfoSettingPhotoManageActivity$MessageReceiver(
			this);
	boolean receiverRegistered = false;
	private boolean serviceBound = false;
	private ServiceConnection serviceConnection = new PhotoManageServiceConnection(
			this);

}
