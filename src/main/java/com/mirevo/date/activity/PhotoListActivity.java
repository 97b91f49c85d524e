/*
 * Shows the album of the user whose UIN arrives in the "UIN" extra. onCreate asks TaskManager to
 * load that album, and accept builds a grid adapter from the returned photo entries when the reply
 * succeeds.
 */
package com.mirevo.date.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.GridView;

import com.mirevo.date.R;
import com.mirevo.date.callback.MapListener;
import com.mirevo.date.task.TaskManager;
import com.mirevo.date.task.UserProfile;
import com.mirevo.date.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PhotoListActivity extends BaseActivity implements MapListener {
	private ArrayList photoList;
	private int userUin = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photolist);
		// The extras must contain "UIN"; when they are missing, getExtras returns null and this
		// line fails.
		userUin = this.getIntent().getExtras().getInt("UIN");
		TaskManager.getInstance().startAlbumLoad(this, String.valueOf(userUin));
	}

	// 获得相册列表返回数据
	@Override
	public final void accept(Map data) {
		String error = (String) data.get("error");
		if (error.equalsIgnoreCase("0")) {
			String name = (String) data.get("name");
			if (name.equalsIgnoreCase("UserPhotoListTask")) {
				photoList = new ArrayList();
				UserProfile albumBean;
				// The reply map holds one userPhotoBean entry per photo plus two more entries,
				// name and error. With three photos the size is 5, so the loop reads entries 0 to
				// 2.
				int size = data.size();
				for (int i = 0; i < size - 2; i++) {
					albumBean = (UserProfile) data.get("userPhotoBean" + i);
					HashMap<String, Object> item = new HashMap<String, Object>();
					item.put("photoname", albumBean.getUin());
					// The photo key takes getAge, and the grid binds only photoname and photourl
					// to text views.
					item.put("photo", albumBean.getAge());
					item.put("photourl", albumBean.getGender());
					photoList.add(item);
				}
				GridView photoGrid = (GridView) findViewById(R.id.photolist_gridview);
				PhotoGridAdapter adapter = new PhotoGridAdapter(this, this,
						photoList, new String[] { "photoname", "photourl" },
						new int[] { R.id.photoname, R.id.photourl });
				photoGrid.setAdapter(adapter);
			}
		} else {
			AppUtils.showToast(this, "error:" + error);
		}
	}

}
