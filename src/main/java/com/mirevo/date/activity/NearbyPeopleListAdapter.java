/*
 * Renders the nearby-people list from a list of string maps. getView inflates or reuses a row and
 * keeps its views in a FriendViewHolder stored as the view tag. It fills the name as HTML, then
 * the age and id texts, and shows the avatar. A bitmap already held by ImageLoader is used
 * directly; otherwise a default head image is shown and ImageLoader is given the URL to fill that
 * row.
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

final class NearbyPeopleListAdapter extends SimpleAdapter {
	private LayoutInflater inflater;
	private NearByPeopleActivity activity;
	private ArrayList data;
	private Context context = null;

	public NearbyPeopleListAdapter(NearByPeopleActivity activity,
			Context context, ArrayList data, String from[], int to[]) {
		super(context, data, R.layout.nearbypeople_list_item, from, to);
		this.activity = activity;
		this.context = context;
		this.data = data;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		FriendViewHolder holder = null;
		// isNewView tells ImageLoader whether the row was just inflated or reused from an earlier
		// position.
		boolean isNewView;
		View view;
		if (convertView == null) {
			view = inflater.inflate(R.layout.nearbypeople_list_item, null);
			holder = new FriendViewHolder();
			holder.avatar = (ImageView) view
					.findViewById(R.id.nearby_list_item_image);
			holder.nameText = (TextView) view
					.findViewById(R.id.nearby_list_item_name);
			// signText is bound to the age view and later set to the age; ageText is bound to the
			// uin view and later set to the uin.
			holder.signText = (TextView) view
					.findViewById(R.id.nearby_list_item_age);
			holder.ageText = (TextView) view
					.findViewById(R.id.nearby_list_item_uin);
			view.setTag(holder);
			isNewView = true;
		} else {
			view = convertView;
			holder = (FriendViewHolder) view.getTag();
			isNewView = false;
		}

		HashMap friend = (HashMap) getItem(position);
		String headURL = (String) friend.get("headurl");
		String name = (String) friend.get("name");
		String age = (String) friend.get("age");
		String uin = (String) friend.get("uin");
		holder.nameText.setText(Html.fromHtml(name));
		holder.signText.setText(age);
		holder.ageText.setText(uin);

		Bitmap bitmap = ImageLoader.getBitmap(headURL);
		// A reused row may still show an older avatar, so the default image replaces it before the
		// loader is called.
		if (bitmap == null) {
			Drawable drawable = activity.getResources().getDrawable(
					R.drawable.head_default2);

			holder.avatar.setImageDrawable(drawable);
			ImageLoader.displayInList(headURL,
					activity.listView, holder.avatar, isNewView, this.activity);
		} else {
			holder.avatar.setImageBitmap(bitmap);
		}
		return view;
	}
}
