/*
 * Runs on the looper it is given and, for each message with what == 1 sent by BlinkTask, switches
 * the tray icon between empty and the notice icon, producing the blink. It reads and writes
 * TitleTrayHelper's package-visible fields directly.
 */
package com.mirevo.date.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 在主线程中更新提示图标，实现闪烁效果。
 */
final class BlinkHandler extends Handler {
    BlinkHandler(TitleTrayHelper owner,Looper looper) {
    	super(looper);
        this.owner = owner;
    }

    public void handleMessage(Message msg) {
    	
		switch (msg.what) {
			case 1:{	//更新状态图标
                if (owner.trayIcon != null) {
                    if (owner.currentIndex >= 0) {
                        // While a notice is shown, blinkOn true clears the image and false
                        // restores iconDrawable; with no notice (currentIndex negative) the status
                        // icon is shown instead.
                        if (owner.blinkOn) {
                            owner.trayIcon.setImageDrawable(null);
                        } else {
                            if (owner.iconDrawable != null) {
                                owner.trayIcon.setImageDrawable(owner.iconDrawable);
                            }
                        }
                    } else {
                        if (owner.statusDrawable != null) {
                            owner.trayIcon.setImageDrawable(owner.statusDrawable);
                        }
                    }
                }

                // The phase flips on every tick, even when there is no icon, so consecutive ticks
                // alternate.
                owner.blinkOn = !owner.blinkOn;
			}
			break;
		}
		
		super.handleMessage(msg);
    }

    private TitleTrayHelper owner;
}
