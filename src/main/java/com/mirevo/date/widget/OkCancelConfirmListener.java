/*
 * Confirm button handler for OkCanelDialog: it returns result code -1, the value of
 * Activity.RESULT_OK, and closes the dialog.
 */
package com.mirevo.date.widget;

import android.view.View;

/** Confirm button listener. */
final class OkCancelConfirmListener implements View.OnClickListener {

  private OkCanelDialog dialog;

  OkCancelConfirmListener(OkCanelDialog dlg) {
    super();
    this.dialog = dlg;
  }

  /* (non-Javadoc)
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   */
  public final void onClick(View v) {
    dialog.setResult(-1);
    dialog.finish();
  }
}
