/*
 * Renders each row of a reply-setting list as a radio image plus a text line, reading the row's
 * HashMap from the same list given to SimpleAdapter. Rows are recycled. On inflation, the two
 * child views are cached through ViewTagStore under two tag ids, and they are fetched back from it
 * when convertView is reused.
 */
package com.mirevo.date.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.mirevo.date.R;
import com.mirevo.date.util.ViewTagStore;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 设置回复列表的适配器
 */
final class SettingReplyAdapter extends SimpleAdapter {
	ViewTagStore tagStore = new ViewTagStore();
	private Context context=null;
	private ArrayList items=null;
	public SettingReplyAdapter(Context context, ArrayList items,
			String[] from, int[] to) {
		super(context,items,R.layout.settingreply_list_item,from,to);
		this.context=context;
		this.items=items;
	}
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {		
		View view = null ;
		ImageView image = null;
		TextView number = null;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.settingreply_list_item, null);
			image = (ImageView)view.findViewById(R.id.settingreply_image);		
			number = (TextView)view.findViewById(R.id.settingreply_text);	
			tagStore.setTag(view, R.id.message_settagkey_image, image);
			tagStore.setTag(view, R.id.message_settagkey_number, number);
		} else {
			view=convertView;
			image = (ImageView)tagStore.getTag(view,R.id.message_settagkey_image);
			number = (TextView)tagStore.getTag(view, R.id.message_settagkey_number);		
		}
		HashMap map = (HashMap)items.get(position);
		// Each row map must hold a non-null Boolean under "Check", because unboxing null throws.
		// It must also hold the text under "Text".
		boolean check = (Boolean)map.get("Check");
		if(check) {
			image.setBackgroundResource(R.drawable.radio_check);
		} else {
			image.setBackgroundResource(R.drawable.radio_uncheck);
		}
		String text = (String)map.get("Text");
		number.setText(text);
		
		return view;
	}
}
