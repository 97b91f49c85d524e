/*
 * Builds the post-writing screen with a hidden emoji grid. The grid is filled with drawables face1
 * to face80 from this package. The emoji button toggles the grid, tapping the text field hides it,
 * and tapping a face goes to SaySayEmojiItemClickListener together with the face index array. The
 * back key first closes a visible grid before leaving the screen.
 */
package com.mirevo.date.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;

import com.mirevo.date.R;
import com.mirevo.date.callback.MapListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SaySayWriteActivity extends BaseActivity implements MapListener {

	private ImageButton faceButton;
	GridView emotionGrid;
	EditText commentEdit;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.saysaywrite);
		
		// 加载表情
		emotionGrid = (GridView) findViewById(R.id.ssw_emotion);
		// 加载表情索引
		ArrayAdapter<CharSequence> facesIndex = ArrayAdapter.createFromResource(
						this, R.array.chat_face_index,
						android.R.layout.simple_spinner_item);
		
		// 加载表情
		ArrayList items = new ArrayList();
		HashMap<String, Object> item;
		// Passed to getIdentifier as the package to look drawables up in.
		final String charset = "com.mirevo.date";
		for (int i = 0; i < 80; i++) {
			item = new HashMap<String, Object>();
			// 图片名 = 前缀+索引
			String faceName = "face" + (i + 1);
			item.put("Face", this.getResources().getIdentifier(faceName, "drawable", charset));
			items.add(item);
		}

		SimpleAdapter emtionAdapter = new SimpleAdapter(this, items,
				R.layout.chat_emotionlist_grid, new String[] { "Face", },
				new int[] { R.id.chat_emotionlist_face });

		emotionGrid.setAdapter(emtionAdapter);
		emotionGrid
				.setOnItemClickListener(new SaySayEmojiItemClickListener(this, facesIndex));
		
		commentEdit = (EditText) findViewById(R.id.ssw_conment);
		commentEdit.setOnClickListener(new SaySayEmojiHideClickListener(this));

		// 表情弹出框
		faceButton = ((ImageButton) findViewById(R.id.ssw_face));
		faceButton.setOnClickListener(new SaySayEmojiToggleClickListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽back键并隐藏表情框
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && emotionGrid.isShown()) {
			emotionGrid.setVisibility(View.GONE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void accept(Map data) {
		
	}
}
