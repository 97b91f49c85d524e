/*
 * Opens the photo viewer ImageSwitcher1 on a long press over an album grid cell. It passes the
 * album owner's uin and the photo name read from that cell's photoname text.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mirevo.date.R;

// Long press on an album photo opens it in the photo viewer
final class PhotoLongClickListener implements View.OnLongClickListener {
	private PhotoGridAdapter adapter;

	PhotoLongClickListener(PhotoGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final boolean onLongClick(View v) {
		Intent it = new Intent(adapter.activity, ImageSwitcher1.class);
		// The activity's extras must be non-null. If the UIN key is absent, getInt sends 0.
		it.putExtra("uin", adapter.activity.getIntent().getExtras().getInt("UIN"));
		it.putExtra("photoname", ((TextView) v.findViewById(R.id.photoname)).getText().toString());
		adapter.activity.startActivity(it);
		// Returning true consumes the long press, so no normal click follows it.
		return true;
	}
}
