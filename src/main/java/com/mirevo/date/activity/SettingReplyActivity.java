/*
 * Lets the user keep a list of preset reply texts, with at most one marked as selected after any
 * check. onCreate copies the stored Option objects into maps keyed "Text" and "Check", which the
 * adapter binds to the row views. checkItem and applyReply change those maps in place, write them
 * back through saveReplies and refresh the list. The listeners receive this activity and call back
 * into it, and showReplyDialog tags its OK button with the position that applyReply later
 * interprets.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mirevo.date.DataManager;
import com.mirevo.date.R;
import com.mirevo.date.beans.Option;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

// 预置回复消息设置
public class SettingReplyActivity extends BaseActivity {
	private ListView listView = null;

	SettingReplyAdapter adapter = null;
	/**
	 * Backing list handed to the adapter; entries are changed in place and then
	 * notifyDataSetChanged is called, so the adapter sees the same list object.
	 */
	ArrayList items = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settingreply);

		// A null result leaves the list empty instead of failing.
		ArrayList list = DataManager.getInstance().loadOptions();
		if (list != null) {
			Iterator i = list.iterator();
			while (i.hasNext()) {
				Option option = (Option) i.next();
				HashMap item = new HashMap();
				item.put("Text", option.text);
				item.put("Check", option.selected);
				items.add(item);
			}
		}

		listView = (ListView) findViewById(R.id.settingreply_list);
		listView.setDivider(null);

		adapter = new SettingReplyAdapter(this, items, new String[] { "Text", "Check" }, new int[] { R.id.settingreply_text,
				R.id.settingreply_image });
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new SettingReplyItemClickListener(this));
		listView.setOnItemLongClickListener(new SettingReplyItemLongClickListener(this));

		ImageButton AddReplyButton = (ImageButton) findViewById(R.id.settingreply_add);
		AddReplyButton.setOnClickListener(new SettingReplyAddClickListener(this));
	}

	/**
	 * Rebuilds Option objects in the current row order, so the stored order always matches what is
	 * displayed.
	 */
	public final void saveReplies() {
		ArrayList list = new ArrayList();
		for (int i = 0; i < items.size(); i++) {
			HashMap item = (HashMap) items.get(i);
			Option option = new Option();
			option.text = (String) item.get("Text");
			option.selected = (Boolean) item.get("Check");
			list.add(option);
		}
		DataManager.getInstance().saveOptions(list);
	}

	/**
	 * Acts only when the item is not already checked: it clears every flag, then sets this one.
	 * E.g. flags [true,false,false] with checkItem(2) become [false,false,true]. Tapping the
	 * already checked reply changes and saves nothing.
	 */
	final void checkItem(int position) {
		HashMap item = (HashMap) items.get(position);
		if (!(Boolean) item.get("Check")) {
			for (int i = 0; i < items.size(); i++) {
				((HashMap) items.get(i)).put("Check", false);
			}

			item.put("Check", true);
			saveReplies();
			adapter.notifyDataSetChanged();
		}
	}

	// 负数位置表示新增一条回复并插到最前面，否则修改该位置的回复；随后选中它
	static void applyReply(SettingReplyActivity activity, String text, int position) {
		// Check is forced to false first so that checkItem sees an unchecked item and always runs,
		// selecting the new or edited text. Inserting at 0 shifts every other position by one.
		if (position < 0) {
			HashMap item = new HashMap();
			item.put("Text", text);
			item.put("Check", false);
			activity.items.add(0, item);
			activity.checkItem(0);
		} else {
			HashMap item = (HashMap) activity.items.get(position);
			item.put("Text", text);
			item.put("Check", false);
			activity.checkItem(position);
		}
		activity.saveReplies();
		activity.adapter.notifyDataSetChanged();
	}

	// 编辑回复的对话框，确定按钮的 tag 保存回复的位置
	static void showReplyDialog(SettingReplyActivity activity, String text, int position) {
		View view = LayoutInflater.from(activity).inflate(R.layout.settingreply_dialog, null, false);
		Dialog dialog = new Dialog(activity, R.style.Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		// OK and cancel share one listener; only OK carries the position as its tag.
		SettingReplyEditDialogClickListener listener = new SettingReplyEditDialogClickListener(activity, dialog);
		View okButton = dialog.findViewById(R.id.settingreply_dialog_ok);
		okButton.setOnClickListener(listener);
		okButton.setTag(new Integer(position));
		dialog.findViewById(R.id.settingreply_dialog_cancel).setOnClickListener(listener);
		((TextView) dialog.findViewById(R.id.settingreply_dialog_edit)).setText(text);
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		// Empties the adapter's tagStore before the base class tears the activity down.
		adapter.tagStore.clear();
		super.onDestroy();
	}
}
