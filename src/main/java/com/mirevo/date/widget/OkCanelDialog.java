/*
 * A confirm-or-cancel dialog screen filled from the launching intent's extras: a title, a message,
 * two button labels, an icon and a progress bar flag. A missing string keeps the layout's text,
 * and a zero or missing iconId keeps the layout's icon. Confirm returns result -1 and cancel
 * returns 0, and each then finishes the screen.
 */
package com.mirevo.date.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirevo.date.R;

/**
 * 带对勾和取消叉叉的AlertDialog
 */
public class OkCanelDialog extends MyDialog {
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must precede setContentView, because window features cannot be requested once content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ok_cancel_dialog2);

        Intent intent = getIntent();
        // Extras must be present, since the bundle is read with no null check.
        Bundle bundle = intent.getExtras();
        // 标题
        String titleString = bundle.getString("title");
        // 消息
        String messageString = bundle.getString("text");
        // 对勾字符
        String okString = bundle.getString("okString");
        // 取消字符
        String cancelString = bundle.getString("canelString");
        // icon
        int iconId = bundle.getInt("iconId");
        // 是否显示进度条
        boolean bProgrossBar = bundle.getBoolean("bProgrossBar");

        // 对勾按钮
        Button okButton = (Button) findViewById(R.id.ok_cancel_dlg2_ok);
        // 取消按钮
        Button cancelButton = (Button) findViewById(R.id.ok_cancel_dlg2_cancel);
        // 标题
        TextView ok_cancel_title = (TextView) findViewById(R.id.ok_cancel_dlg2_title);
        // 消息
        TextView ok_cancel_text = (TextView) findViewById(R.id.ok_cancel_dlg2_text);
        // ICON
        ImageView iconImageView = (ImageView) findViewById(R.id.ok_cancel_dlg2_icon);
        // 进度条
        View progressBarView =  findViewById(R.id.ok_cancel_dlg2_progressbar);

        if (titleString != null) {
            ok_cancel_title.setText(titleString);
        }

        if (messageString != null) {
            ok_cancel_text.setText(messageString);
        }

        if (okString != null) {
            okButton.setText(okString);
        }

        // Callers must put the cancel label under the exact key canelString.
        if (cancelString != null) {
            cancelButton.setText(cancelString);
        }

        if (iconId != 0) {
            iconImageView.setBackgroundDrawable(getResources().getDrawable(iconId));
        }

        // With the bar shown, the message is centred only vertically; without it, the message is
        // centred both ways.
        if (bProgrossBar) {// 进度条
            progressBarView.setVisibility(View.VISIBLE);
            ok_cancel_text.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            progressBarView.setVisibility(View.GONE);
            ok_cancel_text.setGravity(Gravity.CENTER);
        }

        okButton.setOnClickListener(new OkCancelConfirmListener(this));
        cancelButton.setOnClickListener(new OkCancelDismissListener(this));

    }
}
