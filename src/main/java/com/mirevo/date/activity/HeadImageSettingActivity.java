/*
 * Lets the user pick a new head photo and upload it. The picked image's name and file path start
 * the upload through TaskManager behind a progress dialog. accept then shows the scaled image and
 * a status toast, and runs delayedTask three seconds later. A failure dismisses the dialog and
 * shows the result's content text instead.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.mirevo.date.R;
import com.mirevo.date.callback.MapListener;
import com.mirevo.date.task.TaskManager;
import com.mirevo.date.util.AppUtils;

import java.util.Map;

public class HeadImageSettingActivity extends BaseActivity implements MapListener
{
	private ImageButton changeButton;
	private ImageButton nextTimeButton;
	private ImageView headView;
	private Uri imageUri;
	private String imagePath;
	private Handler handler = new Handler();
	private Runnable delayedTask = new HeadImageFinishRunnable(this);

	/** 初始化界面 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.headimagesetting);

		changeButton = (ImageButton) findViewById(R.id.HIS_change);
		nextTimeButton = (ImageButton) findViewById(R.id.HIS_nexttime);
		headView = (ImageView) findViewById(R.id.HIS_head);

		changeButton.setOnClickListener(new HeadImageChangeClickListener(this));
		nextTimeButton.setOnClickListener(new HeadImageCloseClickListener(this));
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if ((requestCode == 1) && (data != null))
		{
			imageUri = data.getData();

			Cursor cursor = getContentResolver().query(imageUri, null, null, null, null);

			// Columns are read by position from the first row, so the name and path depend on the
			// provider's default column order.
			cursor.moveToFirst();
			String name = cursor.getString(0);
			imagePath = cursor.getString(1);
			cursor.close();

			TaskManager manager = TaskManager.getInstance();
			manager.startRecommend(this, name, imagePath);

			AppUtils.showProgressDialog(this, null);
		}
	}

	protected void onDestroy()
	{
		super.onDestroy();
	}

	protected void onPause()
	{
		super.onPause();
	}

	protected void onResume()
	{
		super.onResume();
	}

	protected void onStart()
	{
		super.onStart();
	}

	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public final void accept(Map map)
	{
		final String error = (String) map.get("error");
		if (error.equals("0"))
		{
			String name = (String) map.get("name");
			if (name.equalsIgnoreCase("UserHeadPhotoUploadTask"))
			{
				// Reuses the path saved in onActivityResult, so the preview is the most recently
				// picked file.
				Bitmap bmp = AppUtils.decodeScaledBitmap(imagePath);
				headView.setImageBitmap(bmp);
				AppUtils.dismissProgressDialog();

				String status = (String) map.get("status");
				if (status.equals("0"))
					AppUtils.showToast(HeadImageSettingActivity.this, "您更换的形象照需要通过审核才能显示");
				else
					AppUtils.showToast(HeadImageSettingActivity.this, "上传成功");

				// Gives the toast time to show before delayedTask runs, 3000 ms later.
				handler.postDelayed(delayedTask, 3000);
			}
		}
		else
		{
			// Any non-zero error lands here, and its content string becomes the toast text.
			AppUtils.dismissProgressDialog();
			// 提示错误信息
			AppUtils.showToast(HeadImageSettingActivity.this, (String) map.get("content"));
		}
	}
}
