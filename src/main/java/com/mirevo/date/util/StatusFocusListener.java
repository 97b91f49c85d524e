/*
 * Moves the radio mark in the change-status dialog to follow focus. When one of the five status
 * options gains focus, every check image is reset to unchecked and the one that belongs to the
 * focused option is set to checked. It works only on the views of the dialog it was built with,
 * looking each one up by id on every focus change. It does not change the user's status;
 * StatusClickListener does that on click.
 */
package com.mirevo.date.util;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.mirevo.date.R;

/**
 * 监听状态修改选项的焦点改变事件。
 *
 */
final class StatusFocusListener implements View.OnFocusChangeListener {
	
	/**
	 * 构造函数
	 * @param owner 拥有者
	 */
    StatusFocusListener(TitleTrayHelper owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    public void onFocusChange(View v, boolean hasFocus) {
    	// Losing focus does nothing; the option that gains focus next repaints all five marks.
    	if (hasFocus) {
            ImageView imageView = null;
            // The matching check image is picked first but marked only after all five are reset,
            // so the reset cannot undo it.
            switch (v.getId()) {
                case R.id.changestatus_popup_online: {//在线
                    imageView = (ImageView)dialog.findViewById(R.id.changestatus_popup_online_check);
                }
                break;
                case R.id.changestatus_popup_quiet: {//安静
                    imageView = (ImageView)dialog.findViewById(R.id.changestatus_popup_quiet_check);
                }
                break;
                case R.id.changestatus_popup_away: {//离开
                    imageView = (ImageView)dialog.findViewById(R.id.changestatus_popup_away_check);
                }
                break;
                case R.id.changestatus_popup_busy: {//忙碌
                    imageView = (ImageView)dialog.findViewById(R.id.changestatus_popup_busy_check);
                }
                break;
                case R.id.changestatus_popup_hide: {//隐身
                	imageView = (ImageView)dialog.findViewById(R.id.changestatus_popup_hide_check);
                }
                break;
            }

            ((ImageView)dialog.findViewById(R.id.changestatus_popup_online_check)).setBackgroundResource(R.drawable.radio_uncheck);//在线-未选中
            ((ImageView)dialog.findViewById(R.id.changestatus_popup_hide_check)).setBackgroundResource(R.drawable.radio_uncheck);//隐身-未选中
            ((ImageView)dialog.findViewById(R.id.changestatus_popup_busy_check)).setBackgroundResource(R.drawable.radio_uncheck);//忙碌-未选中
            ((ImageView)dialog.findViewById(R.id.changestatus_popup_away_check)).setBackgroundResource(R.drawable.radio_uncheck);//离开-未选中
            ((ImageView)dialog.findViewById(R.id.changestatus_popup_quiet_check)).setBackgroundResource(R.drawable.radio_uncheck);//安静-未选中

            // A focused view whose id matches no case leaves every mark unchecked.
            if (imageView != null) {
                imageView.setBackgroundResource(R.drawable.radio_check);
            }
        }
    }

    private final Dialog dialog;
    private TitleTrayHelper owner;
}
