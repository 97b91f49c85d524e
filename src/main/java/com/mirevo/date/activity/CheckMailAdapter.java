/*
 * Shows each mail in a list of HashMap rows with the inbox_checkmail_item layout: the sender's
 * head image, display name, date and text. getView inflates a row once and stores its four child
 * views through viewHelper. A recycled row reads those views back instead of looking them up
 * again. The list kept in items is the same one handed to SimpleAdapter, so getView reads the rows
 * the superclass counts. The head image comes from avatarCache when that field is set and returns
 * a bitmap; otherwise the default head stays.
 */
package com.mirevo.date.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.mirevo.date.DataManager;
import com.mirevo.date.MessageDispatcher;
import com.mirevo.date.R;
import com.mirevo.date.util.ViewTagStore;

import java.util.ArrayList;
import java.util.HashMap;

final class CheckMailAdapter extends SimpleAdapter {
	
	//==========================================================================================
	// Constructor
	//==========================================================================================
	
	public CheckMailAdapter(Context context, ArrayList items, String[] from, int[] to) {		
		// The layout passed here is the one getView inflates. The shown getView never reads the
		// from and to arrays, so they bind nothing.
		super(context, items, R.layout.inbox_checkmail_item, from, to);
		this.context = context;
		this.items = items;
	}
	  
	//==========================================================================================
	// Members
	//==========================================================================================
	
	Context context = null;
    
    /**
     * Item list.
     */
    private ArrayList items;
    
    /**
     * Stays null until code outside the constructor assigns it; while it is null, getView shows
     * only the default head.
     */
    MessageDispatcher avatarCache = null;
    
    /**
     * Tag snatcher. 
     */
    ViewTagStore viewHelper = new ViewTagStore();
    
    //==========================================================================================
	// Overriders of SimpleAdapter
	//==========================================================================================
    
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
	    
		View view;
	    ImageView image; 
	    TextView name, date, text;
	    // With no recycled row to reuse, the layout is inflated and its children are looked up and
	    // stored as tags on the new row.
	    if (convertView == null) {
	    	
	        view = LayoutInflater.from(context).inflate(R.layout.inbox_checkmail_item, null);
	        
	        image = (ImageView)view.findViewById(R.id.inbox_checkmail_item_head);
	        name = (TextView)view.findViewById(R.id.inbox_checkmail_item_name);
	        date = (TextView)view.findViewById(R.id.inbox_checkmail_item_date);
	        text = (TextView)view.findViewById(R.id.inbox_checkmail_item_text);
	        
	        // Cache view entries.
	        viewHelper.setTag(view, R.id.inbox_mail_settagkey_image, image);
	        viewHelper.setTag(view, R.id.inbox_mail_settagkey_name, name);
	        viewHelper.setTag(view, R.id.inbox_mail_settagkey_date, date);
	        viewHelper.setTag(view, R.id.inbox_mail_settagkey_text, text);
	    }
	    else {
	    	
	    	view = convertView;
	    	// A recycled row reuses the child views stored when it was first inflated; these keys
	    	// must match the ones used when the tags were set.
	    	image = (ImageView)viewHelper.getTag(view, R.id.inbox_mail_settagkey_image);
	    	name = (TextView)viewHelper.getTag(view, R.id.inbox_mail_settagkey_name);
	    	date = (TextView)viewHelper.getTag(view, R.id.inbox_mail_settagkey_date);
	    	text = (TextView)viewHelper.getTag(view, R.id.inbox_mail_settagkey_text);
	    }
	    	    
	    HashMap item = (HashMap)items.get(position);
	    
	    // UIN must be an Integer in the row map; a missing value or another type throws here.
	    int uin = ((Integer)item.get("UIN")).intValue();
	    
	    // The tag is rewritten on every call, so a recycled row's image carries the UIN of the row
	    // it now shows.
	    image.setTag(item.get("UIN"));
	    image.setOnClickListener(new ViewHomeListener(this));
		// Resetting to the default first keeps a recycled row from showing the previous row's
		// avatar when no bitmap is found for this UIN.
		image.setBackgroundResource(R.drawable.head_default);
		if (avatarCache != null) {
			Bitmap bitmap = avatarCache.getHeadBitmap(uin);
			if (bitmap != null) {
				image.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}
		}
	    
	    // The name comes from DataManager for this UIN, not from the row map; unlike the friend
	    // list, there is no fallback when it is empty.
	    String nameStr = DataManager.getInstance().getDisplayName(uin);

	    name.setText(nameStr);
	    date.setText((String)item.get("DateText"));
	    text.setText((String)item.get("TextText"));
	        
	    return view;
	}
}
