/*
 * On a long press, this reads the visitor ID stored under the ID key in the row's map and opens
 * the delete dialog for that single visitor.
 */
package com.mirevo.date.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

final class VisitorItemLongClickListener implements AdapterView.OnItemLongClickListener {
  private VisitorActivity activity;

  VisitorItemLongClickListener(VisitorActivity activity) {
    this.activity = activity;
  }

  public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

    HashMap<String, ?> item = (HashMap<String, ?>) activity.visitors.get(position);
    int visitorID = ((Integer) item.get("ID")).intValue();
    VisitorActivity.showDeleteDialog(activity, visitorID);
    // Returning true consumes the long press, so no ordinary item click follows it.
    return true;
  }
}
