/*
 * Shows a feed list built from fixed sample rows, with a refresh row first, twenty sample posts
 * and a "more" row last, 22 items in all. Item clicks go to SaySayItemClickListener. accept is
 * empty, so no task data reaches the list.
 */
package com.mirevo.date.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.mirevo.date.R;
import com.mirevo.date.callback.MapListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SaySayActivity extends BaseActivity implements MapListener{
	private Button writeButton;
	private ListView listView;
	private SaySayItemAdapter adapter;
	private ArrayList items;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.saysay);
		

		writeButton = ((Button) findViewById(R.id.ss_write));

		listView = (ListView) findViewById(R.id.ss_list);
		
		items = new ArrayList();
		
		// 添加刷新
		HashMap<String, Object> item = new HashMap<String, Object>();
		// The refresh row has only a text key, so the adapter must handle rows without post keys.
		item.put("text", "刷新");
		items.add(item);
		// 示例数据
		for (int i = 1; i < 21; i++) {
			item = new HashMap<String, Object>();
			item.put("nickname", "sampleuser");
			item.put("content", "不要痴迷于阅读成功人士的传记，不要妄想从中得到什么经验。"+
					"盖茨的书不会告诉你，他的母亲是IBM董事，是她给儿子促成了第一单大生意；"+
					"巴菲特的书会告诉你，他八岁就知道去参观纽交所，但不会告诉你，是他国会议员的父亲带他去的，"+
					"由高盛董事接待的【感谢唐骏，让我们不那么迷信所谓成功人士了】");
			item.put("headurl", "http://pic.example/avatar/2000");// 头像地址
			item.put("time", "2分钟前");
			item.put("numdiscuss", "5");
			item.put("numshare", "8");
			
			items.add(item);
		}
		
		// 添加更多
		item = new HashMap<String, Object>();
		item.put("text", "更多");
		items.add(item);

		
		// The empty from and to arrays bind no keys the way a SimpleAdapter does.
		adapter = new SaySayItemAdapter(this, items, 
				new String[] { }, new int[] {  });
		
		listView.setAdapter(adapter);
		// A null divider removes the lines drawn between list rows.
		listView.setDivider(null);
		listView.setOnItemClickListener(new SaySayItemClickListener(this));
		
		
		
	}
	
	
	
	@Override
	public final void accept(Map data) {
		
	}

}
