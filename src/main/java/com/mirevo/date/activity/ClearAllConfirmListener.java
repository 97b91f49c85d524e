/*
 * Opens an ok/cancel confirmation dialog over WhoFirstSightToMeActivity. Its message asks whether
 * to clear all unhandled first-sight messages. Cancel is wired to
 * WhoFirstSightDismissClickListener and OK to WhoFirstSightClearClickListener, and both get the
 * activity and the dialog.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mirevo.date.R;

final class ClearAllConfirmListener
  implements View.OnClickListener
{
  private WhoFirstSightToMeActivity activity;

  ClearAllConfirmListener(WhoFirstSightToMeActivity paramWhoFirstSightToMeActivity)
  {
    this.activity = paramWhoFirstSightToMeActivity;
  }

  public final void onClick(View paramView)
  {
    WhoFirstSightToMeActivity localActivity = this.activity;
    // The paramView parameter is reused to hold the inflated layout, and the clicked view itself
    // is never read.
    paramView = LayoutInflater.from(localActivity).inflate(R.layout.ok_cancel_dialog, null, false);
    Dialog localDialog = new Dialog(localActivity, R.style.Dialog);
    // Feature 1 is Window.FEATURE_NO_TITLE, and Android requires it to be requested before
    // setContentView.
    localDialog.requestWindowFeature(1);
    localDialog.setContentView(paramView);
    ((Button)localDialog.findViewById(R.id.ok_cancel_dlg_cancel)).setOnClickListener(new WhoFirstSightDismissClickListener(localActivity, localDialog));
    ((Button)localDialog.findViewById(R.id.ok_cancel_dlg_ok)).setOnClickListener(new WhoFirstSightClearClickListener(localActivity, localDialog));
    ((TextView)localDialog.findViewById(R.id.ok_cancel_dlg_title)).setText("提示");
    ((TextView)localDialog.findViewById(R.id.ok_cancel_dlg_text)).setText("确定要清空所有未处理的一见钟情消息吗？");
    localDialog.show();
  }
}
