/*
 * List adapter for the guide's user rows. It inflates a row only when no view is recycled, and
 * stores the row's widgets in a MailViewHolder set as the view tag. Each call fills name, age and
 * area from the row map. Avatars come from ImageLoader's cache when present; otherwise a default
 * head is shown and ImageLoader is asked to load the headurl into that row of the activity's list.
 */
package com.mirevo.date.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.mirevo.date.R;
import com.mirevo.date.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

final class UserGuideAdapter extends SimpleAdapter{
	private Context context = null;
	private ArrayList items;
	private NoRegestrUserGuideActivity activity;
	private LayoutInflater inflater;
	
	public UserGuideAdapter(NoRegestrUserGuideActivity mActivity, Context con, 
			ArrayList data, String[] from, int[] to) {
		super(con, data, R.layout.userguide_list_item, from, to);
		this.activity = mActivity;
		this.context = con;
		this.items = (ArrayList) data;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
	}
	
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		MailViewHolder holder;
		boolean newView = false;
		if (convertView == null) {
			view = inflater.inflate(R.layout.userguide_list_item, null);
			holder = new MailViewHolder();
			holder.image = (ImageView) view.findViewById(R.id.userguide_list_item_image);
			holder.nameView = (TextView) view.findViewById(R.id.userguide_list_item_account);
			holder.ageView = (TextView) view.findViewById(R.id.userguide_list_item_area);
			// The ids cross over: ageView holds the area widget and uinView the age widget, and
			// the setText calls below follow that pairing.
			holder.uinView = (TextView) view.findViewById(R.id.userguide_list_item_age);
			
			view.setTag(holder);
			// newView tells displayInList whether this row was just inflated rather than recycled.
			newView = true;
		} else {
			view = convertView;
			// A recycled view must be one this adapter inflated, so its tag is a MailViewHolder.
			holder = (MailViewHolder) view.getTag();
		}
		
		// SimpleAdapter's getItem returns the row map at position from the list passed to super.
		HashMap item = (HashMap) getItem(position);		
		// The name goes through Html.fromHtml, so markup in it is rendered rather than shown as
		// text.
		holder.nameView.setText(Html.fromHtml((String) item.get("name")));
		holder.uinView.setText((String) item.get("age"));
		holder.ageView.setText((String) item.get("area"));
		
		String urlString = (String)item.get("headurl");
		Bitmap bmp = ImageLoader.getBitmap(urlString);
		// On a miss the default head is set first, so a recycled row does not keep showing the
		// previous user's avatar while the load runs.
		if (bmp == null) {
			Drawable drawable = activity.getResources().getDrawable(R.drawable.head_default2);
			holder.image.setImageDrawable(drawable);
			ImageLoader.displayInList(urlString, activity.listView, holder.image, newView, activity);
		} else {
			holder.image.setImageBitmap(bmp);
		}
	
		return view;
	}
}
