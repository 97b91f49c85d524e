/*
 * Long-pressing any row but the last opens an edit and delete menu dialog for that row. Both menu
 * entries carry the row position as an Integer tag and share one SettingReplyMenuClickListener.
 * The long press is reported as handled in every case, including the last row.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.mirevo.date.R;

/**
 * @see SettingReplyActivity
 */
final class SettingReplyItemLongClickListener implements AdapterView.OnItemLongClickListener {
	
	//==========================================================================================
	// Constructor
	//==========================================================================================
	
	/**
	 * Constructor.
	 */
	SettingReplyItemLongClickListener(SettingReplyActivity activity) {
		
		// Only the activity is stored; items and the dialog context are read through it on each
		// long press.
		this.activity = activity;
	}
	
	//==========================================================================================
	// Members
	//==========================================================================================
	
	/**
	 * Parent activity.
	 */
	private SettingReplyActivity activity;
	
	//==========================================================================================
	// Implementation of AdapterView.OnItemLongClickListener
	//==========================================================================================
	
	@Override
	public final boolean onItemLongClick(AdapterView et, View view, int position, long id) {

		// The last row has no menu.
		if (position < activity.items.size() - 1) {
			
			// Inside this branch the local activity shadows the field; both refer to the same
			// object.
			SettingReplyActivity activity = this.activity;
			
			// Show edit/delete menu.
			final View layout = LayoutInflater.from(activity).inflate(R.layout.settingreply_menu, null, false);
			Dialog menuDlg = new Dialog(activity, R.style.Dialog);
			menuDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
			menuDlg.setContentView(layout);
			
			// One listener serves both entries and is given the dialog, so it can close the menu
			// itself.
			SettingReplyMenuClickListener listener = new SettingReplyMenuClickListener(activity, menuDlg);
			
			View entry = menuDlg.findViewById(R.id.settingreply_menu_edit);
			entry.setOnClickListener(listener);
			// Both entries carry the same position. For example, long-pressing the second row tags
			// both with 1.
			entry.setTag(new Integer(position));
			
			entry = menuDlg.findViewById(R.id.settingreply_menu_delete);
			entry.setOnClickListener(listener);
			entry.setTag(new Integer(position));
			
			menuDlg.show();
		}
		
		// true is returned even for the last row, so that long press is consumed without any menu.
		return true;
	}

}
