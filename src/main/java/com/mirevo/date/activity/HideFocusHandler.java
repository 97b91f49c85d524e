package com.mirevo.date.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class HideFocusHandler extends Handler {
	private LoginFocusListener activity; 
	
	HideFocusHandler(LoginFocusListener mActivity){
		this.activity = mActivity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Hides the account selector only if none of its children has taken focus since.
			if (activity.login.accountSelector.getFocusedChild() == null) {
				activity.login.accountSelector.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
