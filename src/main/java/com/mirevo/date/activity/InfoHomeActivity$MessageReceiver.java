/*
 * Updates the home screen's avatar on the "SvrHeadPacket_sucess" broadcast. Intents without extras
 * are ignored. Only a UIN extra equal to the logged-in user's UIN makes it fetch the head bitmap
 * from the owning activity's service manager into the head ImageView.
 */
package com.mirevo.date.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.mirevo.date.DataManager;
import com.mirevo.date.R;

public class InfoHomeActivity$MessageReceiver extends BroadcastReceiver
{ 
	public InfoHomeActivity$MessageReceiver(InfoHomeActivity a){
		activity = a;
	}
	private InfoHomeActivity activity;   
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Bundle extras = intent.getExtras();
		if (extras==null) return;  
		String action = intent.getAction();
		if (action.equals("SvrHeadPacket_sucess"))
		{  
			 
			int uin = DataManager.getInstance().getUser().getUin();
			// A missing UIN extra defaults to 0.
			int newUin = intent.getIntExtra("SvrHeadPacket_UIN", 0);
			if(uin == newUin){
				
				Bitmap head = activity.dateService.getManager().getHeadBitmap(uin);
				ImageView headview = (ImageView)activity.findViewById(R.id.infohome_headimage);
				headview.setImageBitmap(head);
			}
		}	 
	}
}
