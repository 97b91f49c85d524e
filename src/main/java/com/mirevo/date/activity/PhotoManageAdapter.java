/*
 * Binds photo-management grid cells from a list of HashMaps with "photoname" and "photourl" keys.
 * Each cell's views are kept in an AccountViewHolder stored as the view's tag, so recycled cells
 * skip findViewById. Every bind first resets the image to head_default2. Only entries with a
 * photourl get their name and url text filled in and their image passed to ImageLoader.
 */
package com.mirevo.date.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirevo.date.R;
import com.mirevo.date.util.ImageLoader;

import java.util.HashMap;
import java.util.List;

// 照片管理项的Adapter
final class PhotoManageAdapter extends ArrayAdapter {
	private PersonalInfoSettingPhotoManageActivity activity;
	private List items;
	private LayoutInflater inflater;

	@SuppressWarnings("unchecked")
	public PhotoManageAdapter(PersonalInfoSettingPhotoManageActivity argActivity,
			Context context, List items) {
		// Resource id 0 is passed because getView inflates its own layout and never relies on
		// ArrayAdapter's default view.
		super(context, 0, items);
		activity = argActivity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		AccountViewHolder holder;
		View view;
		if (convertView == null) {
			// 第一次打开窗口的时候需要加载XML文件
			view = inflater.inflate(R.layout.photomanage_grid_item, null);
			holder = new AccountViewHolder();
			holder.head = (ImageView) view
					.findViewById(R.id.ImageView_userphoto);
			holder.name = (TextView) view.findViewById(R.id.photoname);
			holder.date = (TextView) view.findViewById(R.id.photourl);
			view.setTag(holder);
		} else {
			view = convertView;
			// 否则直接读入，以提高效率
			holder = (AccountViewHolder) view.getTag();
		}

		// 默认头像
		Drawable defaultMask = activity.getResources().getDrawable(R.drawable.head_default2);
		// Reset on each bind so a recycled cell does not keep the image of the entry it showed
		// before.
		holder.head.setImageDrawable(defaultMask);
		
		// 其它
		HashMap item = (HashMap) items.get(position);
		String photoname = (String) item.get("photoname");
		String photourl = (String) item.get("photourl");

		// Entries without a photourl leave the name and url text unchanged and show only the
		// default image.
		if( photourl != null){
			holder.name.setText(photoname);
			holder.date.setText(photourl);
			holder.head.setBackgroundDrawable(null);
			ImageLoader.display(photourl, holder.head,activity);
		}
		return view;
	}
}
