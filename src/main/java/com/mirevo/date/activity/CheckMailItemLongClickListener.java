/*
 * Long-pressing a mail row takes that row's ID and asks CheckMailActivity.showDeleteDialog to
 * delete that single mail.
 */
package com.mirevo.date.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

/**
 * @see CheckMailActivity
 */
final class CheckMailItemLongClickListener implements AdapterView.OnItemLongClickListener {
	
	//==========================================================================================
	// Constructor
	//==========================================================================================
	
	/**
	 * Constructor.
	 */
	CheckMailItemLongClickListener(CheckMailActivity activity) {
		
		this.activity = activity;
	}
	
	//==========================================================================================
	// Members
	//==========================================================================================
	
	/**
	 * Parent activity.
	 */
	private CheckMailActivity activity;
	
	//==========================================================================================
	// Implementation of AdapterView.OnItemLongClickListener
	//==========================================================================================
	
	@Override
	public final boolean onItemLongClick(AdapterView et, View view, int position, long id) {

		// position indexes mailItems directly, so this only works while mailItems holds the rows
		// in the order the list shows them.
		HashMap item = (HashMap)activity.mailItems.get(position);
		// ID must be an Integer in the row map. Although the variable is named uin, this is the
		// mail ID later handed to removeChat.
		final int uin = ((Integer)item.get("ID")).intValue();
		
		// Deleting, and any confirmation, is left to CheckMailActivity.showDeleteDialog with this mail's
		// ID.
		CheckMailActivity.showDeleteDialog(activity, uin);
		
		// Returning true marks the long press as consumed, so the list does not treat it as a
		// normal click as well.
		return true;
	}
	
}
