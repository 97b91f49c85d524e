/*
 * Shows inbox friend notices from a list of HashMap rows with the inbox_friend_item layout. Each
 * row has a head image, a name, a date, text and two action buttons. The first inflation of a row
 * looks up its seven child views, stores them through viewHelper and attaches the button listeners
 * once. Every getView call then refreshes the data tags those listeners read. The button labels
 * depend on the row's TYPE, and showButtons hides or shows both buttons across the whole list.
 */
package com.mirevo.date.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.mirevo.date.DataManager;
import com.mirevo.date.MessageDispatcher;
import com.mirevo.date.R;
import com.mirevo.date.util.ViewTagStore;

import java.util.ArrayList;
import java.util.HashMap;

final class InboxFriendAdapter extends SimpleAdapter {
	
	//==========================================================================================
	// Constructor
	//==========================================================================================
	
	public InboxFriendAdapter(Context context, ArrayList items, String[] from, int[] to, Handler handler) {
		// The layout passed here is the one getView inflates. The overridden getView binds every
		// field itself and never reads from or to.
		super(context, items, R.layout.inbox_friend_item, from, to);
		this.context = context;
		this.items = items;
		this.handler = handler;
	}
	
	//==========================================================================================
	// Members
	//==========================================================================================
	
	Context context = null;
    
    /**
     * Stays null until code outside the constructor assigns it; while it is null, every row keeps
     * the default head.
     */
    MessageDispatcher avatarCache = null;
    
    Handler handler = null;
    
    /**
     * Item list.
     */
    private ArrayList items;
    
    /**
     * Tag snatcher. 
     */
    ViewTagStore viewHelper = new ViewTagStore();
    
    /**
     * Show the action buttons or not.
     */
    boolean showButtons = true;
    
    //==========================================================================================
	// Overriders of SimpleAdapter
	//==========================================================================================
    
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
	    
		View view;
	    Button top, buttom;
	    ImageView image; 
	    TextView name, date, text;
	    View row;
	    // A new row gets its views cached and its button listeners attached only here. Recycled
	    // rows keep those listeners, which is why the button tags are refreshed below on every
	    // call.
	    if (convertView == null) {
	    	
	        view = LayoutInflater.from(context).inflate(R.layout.inbox_friend_item, null);
	        
	        image = (ImageView)view.findViewById(R.id.inbox_friend_item_head);
	        name = (TextView)view.findViewById(R.id.inbox_friend_item_name);
	        date = (TextView)view.findViewById(R.id.inbox_friend_item_date);
	        text = (TextView)view.findViewById(R.id.inbox_friend_item_text);
	        row = view.findViewById(R.id.inbox_friend_item_row);
	        top = (Button)view.findViewById(R.id.inbox_friend_item_top_btn);
	        buttom = (Button)view.findViewById(R.id.inbox_friend_item_bottom_btn);
	        
	        // Cache view entries.
	        viewHelper.setTag(view, R.id.inbox_friend_settagkey_image, image);
	        viewHelper.setTag(view, R.id.inbox_friend_settagkey_name, name);
	        viewHelper.setTag(view, R.id.inbox_friend_settagkey_date, date);
	        viewHelper.setTag(view, R.id.inbox_friend_settagkey_text, text);
	        viewHelper.setTag(view, R.id.inbox_friend_settagkey_row, row);
	        viewHelper.setTag(view, R.id.inbox_friend_settagkey_btn_top, top);
	        viewHelper.setTag(view, R.id.inbox_friend_settagkey_btn_bottom, buttom);
	        
	        // Both listeners are built with this adapter; everything that differs per row reaches
	        // them only through the tags set further down.
	        top.setOnClickListener(new InboxAcceptDialogListener(this));
	        buttom.setOnClickListener(new InboxFriendActionListener(this));
	    }
	    else {
	    	
	    	view = convertView;
	    	// A recycled row reads back the views stored when it was first inflated; the keys must
	    	// match the ones used when the tags were set.
	    	image = (ImageView)viewHelper.getTag(view, R.id.inbox_friend_settagkey_image);
	    	name = (TextView)viewHelper.getTag(view, R.id.inbox_friend_settagkey_name);
	    	date = (TextView)viewHelper.getTag(view, R.id.inbox_friend_settagkey_date);
	    	text = (TextView)viewHelper.getTag(view, R.id.inbox_friend_settagkey_text);
	    	row = (View)viewHelper.getTag(view, R.id.inbox_friend_settagkey_row);
	    	top = (Button)viewHelper.getTag(view, R.id.inbox_friend_settagkey_btn_top);
	    	buttom = (Button)viewHelper.getTag(view, R.id.inbox_friend_settagkey_btn_bottom);
	    }   
	    
	    HashMap item = (HashMap)items.get(position);
	    
	    // UIN must be an Integer in the row map, or unboxing throws. ID stays an Integer object
	    // and is passed on unchanged.
	    int uin = ((Integer)item.get("UIN")).intValue();
	    Integer id = (Integer)item.get("ID");
	    
	    image.setTag(item.get("UIN"));
	    image.setOnClickListener(new InboxOpenHomeListener(this));
	    // Resetting to the default first keeps a recycled row from showing the previous row's
	    // avatar when avatarCache has no bitmap.
	    image.setBackgroundResource(R.drawable.head_default);
		if (this.avatarCache != null) {
			Bitmap bitmap = this.avatarCache.getHeadBitmap(uin);
			if (bitmap != null) {
				image.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}
		}
	    
	    String nameStr = DataManager.getInstance().getDisplayName(uin);
	    // An empty display name from DataManager falls back to the NAME value carried in the row
	    // map.
	    if (nameStr.equals("")) {
	    		nameStr = (String)item.get("NAME");
	    }
	    name.setText(nameStr);
	    
	    date.setText((String)item.get("DateText"));
	    text.setText((String)item.get("TextText"));
	    
	    // Init the action buttons according to the notification type. 
	    boolean addFriendNotice;
	    
	    // Only the low 8 bits of TYPE survive the cast. For example, TYPE 0x176 becomes 0x76 and
	    // is treated like 0x76 itself.
	    byte type = (byte)((Integer)item.get("TYPE")).intValue();
    	// Only these two type values get the accept and reject labels. Every other type gets view
    	// and ignore.
    	addFriendNotice = (type == 0x60) || (type == 0x76);
	    if (addFriendNotice) {
	    	top.setText("接   受");
	    	buttom.setText("拒   绝");
	    }
	    else {
	    	top.setText("查   看");
	    	buttom.setText("忽   略");
	    }
	    
	    // The ID, type and UIN are tagged onto the buttons on every call, so a recycled row's
	    // listeners act on the row now shown. Only the top button also gets the row's text.
	    top.setTag(R.id.inbox_friend_settagkey_id, id);
	    buttom.setTag(R.id.inbox_friend_settagkey_id, id);
	    
    	top.setTag(R.id.inbox_friend_settagkey_type, new Integer(type));
   	    buttom.setTag(R.id.inbox_friend_settagkey_type, new Integer(type));
   	    
   	    top.setTag(R.id.inbox_friend_settagkey_uin, new Integer(uin));
   	    top.setTag(R.id.inbox_friend_settagkey_text, (String)item.get("TextText"));
   	    buttom.setTag(R.id.inbox_friend_settagkey_uin, new Integer(uin));
	    
	    // Both branches set visibility explicitly, because a recycled row would otherwise keep
	    // whatever the previous row had.
	    if (this.showButtons == false) {
	    	top.setVisibility(View.GONE);
	    	buttom.setVisibility(View.GONE);
	    }
	    else {
	    	top.setVisibility(View.VISIBLE);
	    	buttom.setVisibility(View.VISIBLE);
	    }
	    
	    return view;
	}
}
