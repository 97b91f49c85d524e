/*
 * Handles a click on one of the status options in the change-status dialog. It closes the dialog,
 * then passes the status code for that option to the dispatcher held by TitleTrayHelper. The codes
 * are the ones updateStatusIcon maps to icons: 0 online, 2 away, 3 hidden, 4 busy, 5 quiet.
 */
package com.mirevo.date.util;

import android.app.Dialog;
import android.view.View;

import com.mirevo.date.R;

/**
 * 监听状态修改选项的点击事件。
 * 
 */
final class StatusClickListener implements View.OnClickListener {
	
	/**
	 * 构造函数
	 * @param owner 拥有者
	 */
    StatusClickListener(TitleTrayHelper owner,Dialog dialog) {
        this.owner = owner;
        this.dialog=dialog;
    }

    public void onClick(View v) {
        // The dialog is dismissed before the switch, so a click on a view that matches no case
        // still closes it.
        dialog.dismiss();
        switch (v.getId()) {
        //在线
            case R.id.changestatus_popup_online:
            owner.service.setStatusBits((byte) 0);
                break;
        //隐身
            case R.id.changestatus_popup_hide:
            owner.service.setStatusBits((byte) 3);
                break;
        //忙碌
            case R.id.changestatus_popup_busy:
            owner.service.setStatusBits((byte) 4);
                break;
        //离开
            case R.id.changestatus_popup_away:
            owner.service.setStatusBits((byte) 2);
                break;
        //安静
            case R.id.changestatus_popup_quiet:
            owner.service.setStatusBits((byte) 5);
                break;
        }
    }

    private final Dialog dialog;
    private TitleTrayHelper owner;

}
