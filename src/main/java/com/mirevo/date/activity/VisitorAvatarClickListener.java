/*
 * Opens LookMyHomeActivity through the adapter's context for the visitor whose id is the clicked
 * view's Integer tag, passing it as the "UIN" extra.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.view.View;

final class VisitorAvatarClickListener implements View.OnClickListener{
	private VisitorInboxAdapter adapter;

	VisitorAvatarClickListener(VisitorInboxAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		int uin = (Integer)v.getTag();
		Intent intent = new Intent(adapter.context, LookMyHomeActivity.class);
		intent.putExtra("UIN", uin);
		adapter.context.startActivity(intent);
	}

}
