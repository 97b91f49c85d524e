/*
 * Feed list adapter that picks each row's layout from its map. Rows with no "text" entry get the
 * post layout, filled with content, nickname, time, and the share and comment counts. Rows with
 * "text" get a one-line layout that shows that string. The built view then goes to
 * SimpleAdapter.getView as convertView, so the from/to binding runs on it too.
 */
package com.mirevo.date.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.mirevo.date.R;

import java.util.List;
import java.util.Map;

public final class SaySayItemAdapter extends SimpleAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List items;
    private int layoutId;
	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		Map item = (Map) items.get(position);
		String type = (String) item.get("text");
		// A null "text" marks a post row; any non-null value is shown as-is in the short layout.
		if(type==null){
			// A fresh view is inflated for every row, so the convertView passed in is never
			// reused.
			view = inflater.inflate(layoutId, null);
			TextView content = (TextView) view.findViewById(R.id.ssi_conment);
			TextView nickname = (TextView) view.findViewById(R.id.ssi_nickname);
			TextView time = (TextView) view.findViewById(R.id.ssi_time);
			TextView share = (TextView) view.findViewById(R.id.ssi_share);
			TextView discuss = (TextView) view.findViewById(R.id.ssi_discuss);
			view.findViewById(R.id.ssi_head);
			content.setText((String)item.get("content"));
			nickname.setText((String)item.get("nickname"));
			time.setText((String)item.get("time"));
			// The counts are read as Strings. For example, numshare "3" shows 分享(3); a missing
			// entry shows 分享(null).
			share.setText("分享("+(String)item.get("numshare")+")");
			discuss.setText("评论("+(String)item.get("numdiscuss")+")");
		}else{
			view = inflater.inflate(R.layout.saysay_item2, null);
			TextView text = (TextView) view.findViewById(R.id.ssi2_text);
			text.setText(type);
		}
		// SimpleAdapter reuses a non-null convertView and binds the from/to columns onto it after
		// the manual setText calls above.
		return super.getView(position, view, parent);
	}
    
    public SaySayItemAdapter(Context paramContext, List paramList,
                      String paramArrayOfString[], int paramArrayOfInt[]) {
        super(paramContext, paramList, R.layout.saysay_item, paramArrayOfString, paramArrayOfInt);
       	this.items = paramList;
    	// The post layout is the same layout handed to super.
    	this.layoutId = R.layout.saysay_item;
        this.context = paramContext;
        this.inflater = ((LayoutInflater) paramContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

}
