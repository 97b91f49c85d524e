/*
 * Shows one user's list of posts. The title scrolls the list to the top, the write button opens
 * writing, the header clears the list and the footer refreshes it, each through its own listener.
 * All of these share the items list that the adapter displays. loadSampleData appends twenty fixed
 * posts to that list, and accept is empty.
 */
package com.mirevo.date.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.mirevo.date.R;
import com.mirevo.date.callback.MapListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 某人的说说列表
 *
 */
public class SaySayListActivity extends BaseActivity implements MapListener {
	private Button writeButton;
	ListView listView;
	SaySayAdapter adapter;
	/**
	 * The same list object is handed to the adapter, so adding to it changes what the list shows
	 * once the adapter is notified.
	 */
	ArrayList items = new ArrayList();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.saysaylist);
		
		findViewById(R.id.ssl_title).setOnClickListener(new SaySayScrollTopClickListener(this));
		
		writeButton = ((Button) findViewById(R.id.ss_write));
		writeButton.setOnClickListener(new SaySayWriteClickListener(this));

		listView = (ListView) findViewById(R.id.ss_list);
			
		adapter = new SaySayAdapter(this, items, new String[] { }, new int[] { });
		
		// listheader
		LayoutInflater mInflater = LayoutInflater.from(this);
		View listHeader = mInflater.inflate(R.layout.saysaylist_header, null);
		// The header and footer are added before setAdapter; older ListView versions reject
		// addHeaderView after an adapter is set.
		listView.addHeaderView(listHeader);
		listHeader.setOnClickListener(new SaySayClearClickListener(this));	
		
		// listfooter		
		View listFooter = mInflater.inflate(R.layout.saysaylist_footer, null);
		listView.addFooterView(listFooter);
		listFooter.setOnClickListener(new SaySayRefreshClickListener(this));

		listView.setAdapter(adapter);
		// With a header present, list positions are shifted by one: position 0 is the header and
		// data row k is at position k + 1.
		listView.setOnItemClickListener(new SaySayListItemClickListener(this));
		
	}


	/**
	 * Appends twenty posts without notifying the adapter; the caller must call
	 * notifyDataSetChanged for them to appear.
	 */
	protected final void loadSampleData() {
		HashMap<String, Object> item;
		for (int i = 1; i < 21; i++) {
			item = new HashMap<String, Object>();
			item.put("nickname", "sampleuser");
			item.put("content", "不要痴迷于阅读成功人士的传记，不要妄想从中得到什么经验。");
			item.put("headurl", "http://pic.example/avatar/2000");// 头像地址
			item.put("time", "2分钟前");
			item.put("numdiscuss", "5");
			item.put("numshare", "8");
			
			items.add(item);
		}
	}
	
	@Override
	public final void accept(Map data) {
		
	}

}
