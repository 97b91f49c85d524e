/*
 * A dialog screen with a title, a message, an optional icon and progress bar, and one OK button.
 * All content comes from the launching intent's extras. A missing string keeps the layout's text,
 * a missing or zero iconId keeps the layout's icon, and a missing bProgrossBar hides the bar. The
 * OK button sets result 0 and finishes.
 */
package com.mirevo.date.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirevo.date.R;

/**
 * 带对勾的AlertDialog
 */
public class OKDialog extends MyDialog {

    private TextView messageView;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because window features cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ok_dialog2);

        // 对勾按钮
        Button okButton = (Button) findViewById(R.id.ok_dlg2_ok);
        // 标题
        TextView titleTextView = (TextView) findViewById(R.id.ok_dlg2_title);
        // 消息
        messageView = (TextView) findViewById(R.id.ok_dlg2_text);

        Intent intent = getIntent();
        // Extras must be present, since the bundle is read with no null check.
        Bundle bundle = intent.getExtras();

        String titleString = bundle.getString("title");
        String messageString = bundle.getString("text");
        String okString = bundle.getString("okString");
        int iconId = bundle.getInt("iconId");
        boolean bProgrossBar = bundle.getBoolean("bProgrossBar");
        // ICON
        ImageView iconImageView = (ImageView) findViewById(R.id.ok_dlg2_icon);
        // 进度条
        View progressBarView =  findViewById(R.id.ok_dlg2_progressbar);

        if (titleString != null) {
            titleTextView.setText(titleString);
        }

        if (messageString != null) {
            messageView.setText(messageString);
        }

        if (okString != null) {
            okButton.setText(okString);
        }

        if (iconId != 0) {
            iconImageView.setBackgroundDrawable(getResources().getDrawable(iconId));
        }

        if (bProgrossBar) {// 进度条
            progressBarView.setVisibility(View.VISIBLE);
        } else {
            progressBarView.setVisibility(View.GONE);
        }
        // 监听对勾
        okButton.setOnClickListener(new OKDialogCancelListener(this));
    }
}
