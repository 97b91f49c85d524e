package com.mirevo.date.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

// 上传照片: pick an image from the gallery; it comes back as request 2, the album upload
final class UploadHeadClickListener implements View.OnClickListener {
	private PersonalInfoSettingPhotoManageActivity activity;

	UploadHeadClickListener(PersonalInfoSettingPhotoManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
	}
}
