/*
 * Shows notification rows from a list of HashMap rows with the inbox_notify_item layout, filling
 * only a date and a text field. getView inflates a row once and stores those two TextViews through
 * viewHelper. A recycled row reads them back and refills both from the row map's DateText and
 * TextText values.
 */
package com.mirevo.date.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.mirevo.date.MessageDispatcher;
import com.mirevo.date.R;
import com.mirevo.date.util.ViewTagStore;

import java.util.ArrayList;
import java.util.HashMap;

final class InboxNotifyAdapter extends SimpleAdapter {
	
	//==========================================================================================
	// Constructor
	//==========================================================================================
	
	public InboxNotifyAdapter(Context context, ArrayList items, String[] from, int[] to) {		
		// The layout passed here is the one getView inflates. The overridden getView sets both
		// fields itself and never reads from or to.
		super(context, items, R.layout.inbox_notify_item, from, to);
		this.context = context;
		this.items = items;
	}
	  
	//==========================================================================================
	// Members
	//==========================================================================================
	
	private Context context = null;
    
    /**
     * Item list.
     */
    private ArrayList items;
    
    /**
     * This adapter's getView never reads the field; rows show no head image.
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
	    TextView date, text;
	    // A new row is inflated without a parent and has its two child views stored as tags for
	    // reuse.
	    if (convertView == null) {
	    	
	        view = LayoutInflater.from(context).inflate(R.layout.inbox_notify_item, null);
	        
	        date = (TextView)view.findViewById(R.id.inbox_notify_item_date);
	        text = (TextView)view.findViewById(R.id.inbox_notify_item_text);
	        
	        // Cache view entries.
	        viewHelper.setTag(view, R.id.inbox_mail_settagkey_date, date);
	        viewHelper.setTag(view, R.id.inbox_mail_settagkey_text, text);
	    }
	    else {
	    	
	    	view = convertView;
	    	date = (TextView)viewHelper.getTag(view, R.id.inbox_mail_settagkey_date);
	    	text = (TextView)viewHelper.getTag(view, R.id.inbox_mail_settagkey_text);
	    }
	    	    
	    HashMap item = (HashMap)items.get(position);
	    // Both values are cast to String, so each must be a String or null in the row map; another
	    // type throws here.
	    date.setText((String)item.get("DateText"));
	    text.setText((String)item.get("TextText"));
	        
	    return view;
	}
}
