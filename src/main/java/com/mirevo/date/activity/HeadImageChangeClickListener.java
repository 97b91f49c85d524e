package com.mirevo.date.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

// 更换头像: pick an image from the gallery; it comes back as request 1, the head upload
final class HeadImageChangeClickListener implements View.OnClickListener {
	private HeadImageSettingActivity activity;

	HeadImageChangeClickListener(HeadImageSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
	}
}
