/*
 * Timer task that, on each tick, posts message 1 to TitleTrayHelper's handler so that the icon
 * change happens on that handler's thread.
 */
package com.mirevo.date.util;

import android.os.Message;

import java.util.TimerTask;

/**
 * 实现提示的闪烁效果。
 *
 */
final class BlinkTask extends TimerTask {
    BlinkTask(TitleTrayHelper owner) {
        this.owner = owner;
    }

    public void run() {
        Message msg = new Message();
        msg.what = 1;
        owner.handler.sendMessage(msg);
    }

    private TitleTrayHelper owner;
}
