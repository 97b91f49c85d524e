/*
 * Runs from the cover screen and picks the next screen from a private preferences file. While that
 * file holds no false bFirstLogin flag, it opens the guide screen; otherwise it opens the login
 * screen. In both cases it then removes the num key from the file.
 */
package com.mirevo.date.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

final class CoverStartRunnable implements Runnable {
  private cover activity;

  CoverStartRunnable(cover activity) {
    this.activity = activity;
  }

  public final void run() {
    SharedPreferences shares = this.activity.getSharedPreferences("NoLoginUserFirstSightActivity", Context.MODE_PRIVATE);
    SharedPreferences.Editor shareDitor=shares.edit();
    // The default is true, so when no flag has been stored yet the user is sent to the guide
    // screen.
    boolean bFirstLogin=shares.getBoolean("bFirstLogin", true);
    if(bFirstLogin){
    	Intent num = new Intent(this.activity,NoRegestrUserGuideActivity.class);
		this.activity.startActivity(num);
    }else{
    	Intent num = new Intent(this.activity,login.class);
		this.activity.startActivity(num);
    }
    shareDitor.remove("num");
	shareDitor.commit();
  }
}
