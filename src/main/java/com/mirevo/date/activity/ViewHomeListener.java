/*
 * Opens LookMyHomeActivity from the adapter's context for the UIN held in the clicked view's tag.
 * Unlike OpenHomeAfterDialogListener, it passes no isMe extra and waits for no result.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.view.View;

@SuppressWarnings("synthetic-access")
final class ViewHomeListener implements View.OnClickListener
{
  private CheckMailAdapter holder;
  
  ViewHomeListener(CheckMailAdapter paramHolder)
  {
    this.holder = paramHolder;
  }


  public final void onClick(View paramView)
  {
    // The tag must be a non-null Integer, or this line throws.
    int i = ((Integer)paramView.getTag()).intValue();
    Intent localIntent = new Intent(this.holder.context, LookMyHomeActivity.class);
    
    localIntent.putExtra("UIN", i);
    this.holder.context.startActivity(localIntent);
  }
}
