/*
 * Converts shortcut text typed into the chat input into face-coded spannable text, using shared
 * fields on ChatActivity across the three callbacks. beforeTextChanged stores the cursor in
 * lastUin and the added length in lastIndex. onTextChanged rewrites the inserted text and builds
 * the spannable, and afterTextChanged splices it back in. The splice edits the same EditText, so
 * the watcher fires again. A non-negative lastUin then sends beforeTextChanged to the reset
 * branch, so the inserted spannable is not converted a second time.
 */
package com.mirevo.date.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;

import com.mirevo.date.R;

// 输入框用的监听器
final class ChatInputWatcher implements TextWatcher {
	// 引用
	private ChatActivity activity;

	ChatInputWatcher(ChatActivity argActivity) {
		activity = argActivity;
	}

	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// 如果有表情被输入了就不处理这里
		if (activity.lastUin >= 0) {
			activity.lastUin = -1;
		} else {
			// 记录最后一次有效的变化，并把当前的光标位置存下
			activity.lastUin = activity.inputEdit.getSelectionStart();
			// 记录新增的字符数
			activity.lastIndex = after;
			// 这部分变量在这里初始化为空
			activity.spannable = null;
		}
	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		if (activity.lastUin >= 0) {
			// Only the span just inserted, start to start+count, is converted, not the whole
			// input.
			String tag = s.subSequence(start, start + count).toString();
			// 把提示的表情简码替换成表情码
			ArrayAdapter<CharSequence> symbolArray = ArrayAdapter
					.createFromResource(activity.adapter.context,
							R.array.chat_face_index,
							android.R.layout.simple_spinner_item);
			ArrayAdapter<CharSequence> codeArray = ArrayAdapter
					.createFromResource(activity.adapter.context,
							R.array.chat_face_tip,
							android.R.layout.simple_spinner_item);
			// Both resource arrays are matched by index: entry i of chat_face_tip becomes "[I:0:"
			// plus entry i of chat_face_index plus "]".
			for (int i = 0; i < codeArray.getCount(); i++) {
				tag = tag.replace(codeArray.getItem(i).toString(),
						"[I:0:" + symbolArray.getItem(i).toString() + "]");
			}
			// 验证是否有错，防止发误码
			if (activity.adapter.hasFaceCode(tag)) {
				activity.spannable = activity.adapter.buildFaceText(tag);
			} else {
				// Resetting lastUin here makes afterTextChanged skip, so text without a valid face
				// code stays as typed.
				activity.lastUin = -1;
			}
		}
	}

	public final void afterTextChanged(Editable s) {
		if (activity.lastUin >= 0) {
			if (activity.spannable != null) {
				// 把输入文本中刚才修改的部份替换为带图像的文本
				activity.inputEdit.getText().replace(activity.lastUin,
						activity.lastUin + activity.lastIndex,
						activity.spannable);
				// 还原
				activity.spannable = null;
			}
		}
	}
}
