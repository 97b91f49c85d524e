/*
 * Renders rows of recent conversations from a list of HashMaps keyed "UIN", "NumberText" and
 * "DateText". Each row gets a head image, an HTML line with the sender's display name and message
 * count, the date, and a button tagged with the uin. Rows are recycled, and their child views are
 * kept through ViewTagStore, so findViewById runs only when a row is first inflated. The handler
 * passed in is only stored here.
 */
package com.mirevo.date.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.mirevo.date.DataManager;
import com.mirevo.date.MessageDispatcher;
import com.mirevo.date.R;
import com.mirevo.date.util.ViewTagStore;

import java.util.ArrayList;
import java.util.HashMap;

// 显示滚动的消息列表
final class MessageListAdapter extends SimpleAdapter {
	private Context context;
	/**
	 * Null until assigned from outside; while it is null, every row shows the default head.
	 */
	MessageDispatcher imageCache = null;

	ViewTagStore viewTagHelper = new ViewTagStore();
	/**
	 * Same list handed to SimpleAdapter; getView reads each row from it directly by position.
	 */
	private ArrayList items;
	Handler handler = null;

	public MessageListAdapter(Context argContext, ArrayList data,
			String[] dataSources, int[] viewBindings, Handler argHandler) {
		super(argContext, data, R.layout.message_item, dataSources,
				viewBindings);
		context = argContext;
		items = data;
		handler = argHandler;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageHead;
		TextView textNumber;
		TextView textDate;
		View textBtn;
		View view;
		// A null convertView means a new row, so its children are looked up once and stored under
		// the settagkey ids for later reuse.
		if (convertView == null) {
			// 第一次打开窗口的时候需要加载XML文件
			view = LayoutInflater.from(context).inflate(R.layout.message_item,
					null);
			imageHead = (ImageView) view.findViewById(R.id.message_item_head);
			textNumber = (TextView) view
					.findViewById(R.id.message_item_number);
			textDate = (TextView) view.findViewById(R.id.message_item_date);
			textBtn = view.findViewById(R.id.message_item_btn);
			// 并缓存主要控件内容，以便下面直接使用
			viewTagHelper.setTag(view, R.id.message_settagkey_image, imageHead);
			viewTagHelper.setTag(view, R.id.message_settagkey_number,
					textNumber);
			viewTagHelper.setTag(view, R.id.message_settagkey_date, textDate);
			viewTagHelper.setTag(view, R.id.message_settagkey_btn, textBtn);
		} else {
			view = convertView;
			imageHead = (ImageView) viewTagHelper.getTag(view,
					R.id.message_settagkey_image);
			textNumber = (TextView) viewTagHelper.getTag(view,
					R.id.message_settagkey_number);
			textDate = (TextView) viewTagHelper.getTag(view,
					R.id.message_settagkey_date);
			textBtn = (TextView) viewTagHelper.getTag(view,
					R.id.message_settagkey_btn);
		}

		HashMap<CharSequence, Object> item = (HashMap<CharSequence, Object>) items
				.get(position);

		// 设置对应的值
		textBtn.setTag(item.get("UIN"));
		// A new listener is attached on every bind, recycled rows included, replacing the one from
		// the row's previous item.
		textBtn.setOnClickListener(new ActionTagClickListener(this));
		// 头像
		Object temp = item.get("UIN");
		// UIN must hold an Integer; a missing key throws NullPointerException when unboxed.
		int tempUin = (Integer) temp;
		// Without a cache, or without a cached bitmap, the default head is shown.
		imageHead.setBackgroundResource(R.drawable.head_default);
		if (imageCache != null) {
			Bitmap curBitmap = imageCache.getHeadBitmap(tempUin);
			if (curBitmap != null)
				imageHead.setBackgroundDrawable(new BitmapDrawable(curBitmap));
		}
		// 显示的名称和包含的消息条数
		temp = item.get("NumberText");
		// A display name X and a NumberText of "3" render as X 给您发了 3 条消息, with the name and count
		// in #FF6200 and the rest in black.
		textNumber.setText(Html
				.fromHtml("<font color=\"#FF6200\">"
						+ DataManager.getInstance().getDisplayName(tempUin)
						+ "</font><font color=\"#000000\"> 给您发了 </font><font color=\"#FF6200\">"
						+ (String) temp
						+ "</font><font color=\"#000000\"> 条消息</font>"));
		// 最近的对话时间
		temp = item.get("DateText");
		textDate.setText((String) temp);

		return view;
	}
}
