/*
 * Asks for confirmation before clearing the visitor list by passing -1, which the delete dialog
 * treats as every entry; when the list is empty, nothing is shown.
 */
package com.mirevo.date.activity;

import android.view.View;

final class VisitorClearClickListener implements View.OnClickListener {
  private VisitorActivity activity;

  VisitorClearClickListener(VisitorActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View v) {
    if (activity.visitors.size() > 0) {
      VisitorActivity.showDeleteDialog(activity, -1);
    }
  }
}
