/*
 * Shows one user's photo album: onCreate reads the owner's uin and an optional starting photo name
 * from the intent extras, starts the album load and shows a progress dialog. accept receives both
 * the album list and single large-image downloads; the list fills photoList, which backs the
 * Gallery, and each downloaded image is cached and drawn as the ImageSwitcher background.
 * Selecting a Gallery item shows its large image from photoList, from the ImageLoader cache or
 * from a new download. Shaking the phone, read from the accelerometer between onResume and onStop,
 * selects the next item and wraps to the first.
 */
package com.mirevo.date.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.mirevo.date.R;
import com.mirevo.date.callback.MapListener;
import com.mirevo.date.task.TaskManager;
import com.mirevo.date.task.UserProfile;
import com.mirevo.date.util.AppUtils;
import com.mirevo.date.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片浏览：Gallery选择图片，ImageSwitcher显示大图，摇动手机切换到下一张。
 */
public class ImageSwitcher1 extends BaseActivity implements SensorListener, AdapterView.OnItemSelectedListener,
		ViewSwitcher.ViewFactory, MapListener {
	/** ImageSwitcher带动画切换图片效果 */
	private ImageSwitcher switcher;
	/** 该图片集的所有者的UIN */
	private int userUin = 0;
	/**
	 * Index of the Gallery item to select; it is set from the photo whose pid matches photoName
	 * when the list loads, and moved forward by each shake.
	 */
	int currentPosition = 0;
	/** 图片Gallery */
	Gallery gallery;
	/** 远程数据业务处理Manager */
	private TaskManager taskManager;
	/** 该图片集的所有者的图片信息列表 */
	private ArrayList photoList = null;
	/** 加速度大小，用于摇动切换图片 */
	private double acceleration;

	/**
	 * pid of the photo to open first, compared case-insensitively; a null value leaves index 0
	 * selected.
	 */
	private String photoName = "";

	private SensorManager sensorManager = null;
	/** 是否检测到摇动 */
	private boolean shaking = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		// Window features must be requested before setContentView below, otherwise Android throws,
		// so both requests stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		photoList = new ArrayList();

		setContentView(R.layout.image_switcher_1);

		this.taskManager = TaskManager.getInstance();

		// The starting intent must carry extras; getInt yields 0 when "uin" is missing, and
		// "photoname" may be null.
		Bundle bd = this.getIntent().getExtras();
		this.userUin = bd.getInt("uin");
		this.photoName = bd.getString("photoname");

		this.switcher = (ImageSwitcher) findViewById(R.id.switcher);
		this.gallery = (Gallery) findViewById(R.id.gallery);

		this.switcher.setFactory(this);
		this.switcher.setInAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in));
		this.switcher.setOutAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out));

		this.gallery.setOnItemSelectedListener(this);
		// 给ImageSwitcher设置触摸监听器
		this.switcher.setOnTouchListener(new ImageSwitcherSwipeTouchListener(
				this));
		// 给ImageSwitcher设置点击监听器
		this.switcher
				.setOnClickListener(new ImageSwitcherZoomClickListener(this));

		// 启动任务，获取用户的图片列表
		this.taskManager.startAlbumLoad(this, String.valueOf(this.userUin));
		AppUtils.showProgressDialog(this, "正在下载...");
	}

	/**
	 * ImageSwitcher的回调方法之一,必须复写 The ViewFactory interface will be used to tell the
	 * ImageSwitcher how to present the Views we want it to switch.
	 */
	@Override
	public View makeView() {
		// 创建新的图片视图实例
		ImageView i = new ImageView(this);
		// Each view the switcher creates is black and scales its image to fit inside its bounds
		// without cropping.
		i.setBackgroundColor(0xFF000000);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		return i;
	}

	/**
	 * 远程数据处理完毕后回调函数 Param: data 远程数据返回封装后的数据对象
	 */
	@Override
	public final void accept(Map data) {
		// 任务能否正常完成
		String error = (String) data.get("error");

		// data must hold "error" and "name" strings; "0" marks success, and any other value only
		// closes the progress dialog.
		if (error.equalsIgnoreCase("0")) { // 任务正常完成
			String name = (String) data.get("name");

			if (name.equalsIgnoreCase("UserPhotoListTask")) { // 获取用户图片列表(uin)
				// Every entry beyond "error" and "name" is one photo under userPhotoBean0,
				// userPhotoBean1 and so on, so a map of size 5 yields three photos and size 2
				// means the album is empty.
				int fileCount = data.size();
				if (fileCount == 2) {
					AppUtils.dismissProgressDialog();
					AppUtils.showToast(this,"你查看的照片已被删除！");
					finish();
				} else {
					for (int i = 0; i < fileCount - 2; i++) {
						UserProfile forSave = (UserProfile)data.get("userPhotoBean" + i);

						HashMap hashMap = new HashMap();
						// Each photo becomes a map with pid from getUin, purl_large from getGender
						// and purl_small from getNickname; its large drawable is added later under
						// pLarge.
						hashMap.put("pid", forSave.getUin());
						hashMap.put("purl_large", forSave.getGender());
						hashMap.put("purl_small", forSave.getNickname());
						this.photoList.add(hashMap);

						if (photoName != null) {
							if (photoName.equalsIgnoreCase(forSave.getUin()))
								currentPosition = i;
						}

					}
					// The adapter is set only after the whole list is built; the matched photo is
					// then selected, and that selection reaches onItemSelected, which shows its
					// large image.
					gallery.setAdapter(new GalleryImageAdapter(this,
							this, photoList));
					gallery.setSelection(currentPosition, true);
				}
			} else if (data.get("name").equals("FetchHeadImageTask")) {
				// The task's uin value is parsed as a photoList index, the same position string
				// onItemSelected passes to startFilter; a non-numeric value throws
				// NumberFormatException.
				String uin = (String) data.get("uin");
				Bitmap bmp = (Bitmap) data.get("image");
				int position = Integer.valueOf(uin);
				BitmapDrawable drawable = new BitmapDrawable(bmp);
				((HashMap)this.photoList.get(position)).put("pLarge", drawable);
				
				// The bitmap is cached under its purl_large value, the same key onItemSelected
				// looks up before starting another download.
				ImageLoader.getInstance().putInCache((String)((HashMap)photoList.get(position)).get("purl_large"), bmp);
				switcher.setBackgroundDrawable(drawable);
				AppUtils.dismissProgressDialog();
			}
		} else { // 任务非正常完成
			AppUtils.dismissProgressDialog();
		}
	}

	/*
	 * Gallery选中某张图片时，显示对应的大图
	 */
	@Override
	public void onItemSelected(AdapterView parent, View v, int position, long id) {
		// Looks in three places in order: the pLarge drawable stored by accept, the ImageLoader
		// bitmap for purl_large, and finally a download started through startFilter with the
		// position as its id.
		HashMap hashmap = (HashMap) this.photoList.get(position);
		Drawable pic = (Drawable) hashmap.get("pLarge");
		if (pic == null) {
			String url = (String) hashmap.get("purl_large");
			Bitmap bmp = ImageLoader.getBitmap(url);
			if (bmp == null) {// 缓存中没有，启动任务下载大图
				TaskManager.getInstance().startFilter(this,
						String.valueOf(position), url);
				AppUtils.showProgressDialog(this, "正在下载...");
			}
			if (bmp != null) {
				AppUtils.dismissProgressDialog();
			}
			// While nothing is found yet, the switcher shows a drawable wrapping a null bitmap
			// until accept draws the downloaded image.
			pic = new BitmapDrawable(bmp);
		}
		this.switcher.setBackgroundDrawable(pic);
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	};

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the work TaskManager holds for this activity when it is destroyed.
		TaskManager.getInstance().cancelAll(this);
	};

	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(int sensor, float[] values) {
		synchronized (this) {
			if (sensor == SensorManager.SENSOR_ACCELEROMETER) {
				// Magnitude of the acceleration vector, sqrt(x² + y² + z²); a phone lying still
				// reads about 9.8, gravity alone.
				acceleration = Math.pow((Math.pow(values[2], 2)
						+ Math.pow(values[0], 2) + Math.pow(values[1], 2)),
						0.5);

				// 摇动结束后切换到下一张图片
				if (shaking && acceleration < SensorManager.GRAVITY_EARTH) {
					// A shake is armed when the magnitude exceeds 18 and fires once when it later
					// falls below standard gravity; clearing the flag first keeps one shake from
					// advancing twice.
					shaking = false;
					// From the last item, for example index 4 of 5, selection wraps to index 0;
					// otherwise it moves one forward.
					if (gallery.getSelectedItemPosition() == gallery.getCount() - 1)
						currentPosition = 0;
					else
						currentPosition = gallery.getSelectedItemPosition() + 1;
					gallery.setSelection(currentPosition, true);
				}
				if (acceleration > 18)
					shaking = true;
			}
		}

	}

	
	@Override
	protected void onResume() {
		// Accelerometer events are received from each resume until onStop.
		sensorManager.registerListener(this, SensorManager.SENSOR_ACCELEROMETER,
				SensorManager.SENSOR_DELAY_NORMAL);
		super.onResume();
	}

	@Override
	protected void onStop() {
		sensorManager.unregisterListener(this);
		super.onStop();
	}
}
