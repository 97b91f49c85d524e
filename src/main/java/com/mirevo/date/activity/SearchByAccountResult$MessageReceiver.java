/*
 * Broadcast receiver that refreshes the search result screen's head image: on a
 * "SvrHeadPacket_sucess" broadcast, it fetches the bitmap from the activity's headImageLoader and
 * sets it as the head view's background.
 */
package com.mirevo.date.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.mirevo.date.R;

public class SearchByAccountResult$MessageReceiver extends BroadcastReceiver {
	private SearchByAccountResult activity;
	public SearchByAccountResult$MessageReceiver(SearchByAccountResult activity){
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("SvrHeadPacket_sucess")) {
			int uin1 = intent.getExtras().getInt("SvrHeadPacket_UIN");
			// Broadcasts carrying another user's uin are ignored, and a null bitmap leaves the
			// current background as it is.
			if(uin1 == activity.uin){
				Bitmap bitmap = activity.headImageLoader.getHeadBitmap(activity.uin);
				if (bitmap != null){
					BitmapDrawable bd = new BitmapDrawable(bitmap);
					ImageView headImg = (ImageView) activity
							.findViewById(R.id.search_account_result_head);
					headImg.setBackgroundDrawable(bd);
				}
			}
		}
	}
}
