/*
 * From the photo management screen, closes the dialog and opens ImageSwitcher1 on the signed-in
 * user's photo chosen by position. It waits for a result with request code 0.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.mirevo.date.DataManager;

import java.util.HashMap;

//打开相册OncLick
final class PhotoManageOpenPhotoClickListener implements OnClickListener {
    PhotoManageOpenPhotoClickListener(PersonalInfoSettingPhotoManageActivity activity, Dialog dialog, int tag) 
    {
    	this.activity = activity;
    	this.dialog = dialog;
    	// position indexes activity.photoItems and must still be in range when the click happens.
    	position = tag;
    }
    
	public final void onClick(View arg0) {
		dialog.dismiss();
        
    	Intent it;
    	it = new Intent(activity, ImageSwitcher1.class);
    	Bundle bundle=new Bundle();
    	bundle.putInt("uin", DataManager.getInstance().getUser().getUin());
		// Each photoItems entry is a raw HashMap. Its photoname value is passed on, so a missing
		// key results in a null extra.
		bundle.putString("photoname", (String)((HashMap)activity.photoItems.get(position)).get("photoname"));
		it.putExtras(bundle);
		activity.startActivityForResult(it, 0);
	}
	
	private PersonalInfoSettingPhotoManageActivity activity;
	private final Dialog dialog;
	private final int position;
}
