/*
 * Refreshes the signed-in user's head image when a head-packet broadcast arrives. onReceive
 * ignores intents that carry no extras and compares the UIN in the intent with the current user's
 * UIN. On a match it takes the bitmap from the dispatcher of the activity's bound DateService,
 * stores it in the activity's headBitmap and shows it in the headimage view.
 */
package com.mirevo.date.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.mirevo.date.DataManager;
import com.mirevo.date.MessageDispatcher;
import com.mirevo.date.R;

/**
 * 头像数据包到达后刷新当前用户头像
 */
public class PersonalInfoSettingPhotoManageActivity$MessageReceiver extends
		BroadcastReceiver {
	
	private PersonalInfoSettingPhotoManageActivity activity;
	
	public  PersonalInfoSettingPhotoManageActivity$MessageReceiver(PersonalInfoSettingPhotoManageActivity  activity) {
		this.activity = activity;
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getExtras() == null)
			return;
		String action = intent.getAction();
		if (action.equals("SvrHeadPacket_sucess")) {
			int uin = DataManager.getInstance().getUser().getUin();

			// A missing UIN extra reads as 0, so such a broadcast is processed only when the
			// current user's UIN is also 0.
			if (uin != intent.getIntExtra("SvrHeadPacket_UIN", 0))
				return;
			MessageDispatcher manager = activity.dateService.getManager();
			activity.headBitmap = manager.getHeadBitmap(uin);
			((ImageView) activity.findViewById(R.id.headimage))
					.setImageBitmap(activity.headBitmap);
		}
	}
}
