/*
 * Cancel button handler for OkCanelDialog: it returns result code 0, the value of
 * Activity.RESULT_CANCELED, and closes the dialog.
 */
package com.mirevo.date.widget;

import android.view.View;

/** Dismiss button listener. */
final class OkCancelDismissListener implements View.OnClickListener {

  private OkCanelDialog dialog;

  OkCancelDismissListener(OkCanelDialog dlg) {
    super();
    this.dialog = dlg;
  }

  /* (non-Javadoc)
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   */
  public final void onClick(View v) {
    dialog.setResult(0);
    dialog.finish();
  }
}
