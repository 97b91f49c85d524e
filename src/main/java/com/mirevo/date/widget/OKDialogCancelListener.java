/*
 * OK button handler for OKDialog: it returns result code 0, the value of Activity.RESULT_CANCELED,
 * and closes the dialog.
 */
package com.mirevo.date.widget;

import android.view.View;

/** Cancel this Dialog. */
final class OKDialogCancelListener implements View.OnClickListener {

  private OKDialog dialog;

  OKDialogCancelListener(OKDialog dlg) {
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
