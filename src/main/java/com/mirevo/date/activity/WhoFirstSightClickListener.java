/*
 * When someone has fallen for the user at first sight, this opens the list of those users for a
 * result. When the loved count is the string "0", it instead shows a title-less OK dialog saying
 * nobody has, with the button relabelled Close so it only dismisses the dialog.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mirevo.date.R;

final class WhoFirstSightClickListener implements android.view.View.OnClickListener
{

    WhoFirstSightClickListener(FirstSightActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        // lovedNum is compared as text, so only exactly "0" takes the dialog branch; a value such
        // as "00" or "" opens the list.
        if(!activity.lovedNum.equals("0"))
        {
            Intent i = new Intent(activity, WhoFirstSightToMeActivity.class);
            activity.startActivityForResult(i, 1);
            return;
        } else
        {
            FirstSightActivity activity = this.activity;
            View view2 = LayoutInflater.from(activity).inflate(R.layout.ok_dialog, null, false);
            
            final Dialog dialog = new Dialog(activity, R.style.Dialog);
            // 1 is Window.FEATURE_NO_TITLE, which has to be requested before setContentView.
            dialog.requestWindowFeature(1);
            dialog.setContentView(view2);
            ((Button)dialog.findViewById(R.id.ok_dlg_ok)).setOnClickListener(new DismissDialogListener(activity, dialog));
            ((Button)dialog.findViewById(R.id.ok_dlg_ok)).setText("关   闭");
            ((TextView)dialog.findViewById(R.id.ok_dlg_title)).setText("提示");
            ((TextView)dialog.findViewById(R.id.ok_dlg_text)).setText("没有人对你一见钟情!");
            dialog.show();
            return;
        }
    }

    private FirstSightActivity activity;
        
}
