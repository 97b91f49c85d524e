/*
 * Lists SaySay posts, one saysaylist_item row each, from Maps holding the String values "content",
 * "nickname", "time", "numshare" and "numdiscuss". getView fills the row's text views itself, then
 * passes the row to SimpleAdapter, which binds the from/to columns onto it. The count, item and id
 * methods defer to SimpleAdapter.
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

public final class SaySayAdapter extends SimpleAdapter {
	
		private LayoutInflater inflater;
	    private List data;
	    private int layoutId;
	    
	    public SaySayAdapter(Context context, List data, String[] from, int[] to){
	        super(context, data, R.layout.saysaylist_item,from,to);
	        this.data = data;
	        this.layoutId = R.layout.saysaylist_item;
	        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }
	    
	    public int getCount(){
	        return super.getCount();
	    }
	    
	    public Object getItem(int arg0){
	        return super.getItem(arg0);
	    }

	    public long getItemId(int arg0){
	        return super.getItemId(arg0);
	    }

	    public View getView(int position, View convertView, ViewGroup parent) {
	        // Every value is cast to String, so a non-String value under any of these keys throws
	        // ClassCastException.
	        Map map = (Map)data.get(position);
	         
	        if(convertView == null){
	            convertView = inflater.inflate(layoutId, null);
	        }
	        convertView = inflater.inflate(layoutId, null);
	         
	        TextView conment = (TextView)convertView.findViewById(R.id.ssi_conment);
	        TextView nickname = (TextView)convertView.findViewById(R.id.ssi_nickname);
	        TextView time = (TextView)convertView.findViewById(R.id.ssi_time);
	        TextView share = (TextView)convertView.findViewById(R.id.ssi_share);
	        TextView discuss = (TextView)convertView.findViewById(R.id.ssi_discuss);
	        convertView.findViewById(R.id.ssi_head);
	         
	        conment.setText(((String)map.get("content")));
	        nickname.setText(((String)map.get("nickname")));
	        time.setText((String)map.get("time"));
	        // Counts appear in brackets after the label: numshare "3" gives 分享(3), and a missing
	        // value gives 分享(null).
	        share.setText("分享(" + ((String)map.get("numshare")) + ")");
	        discuss.setText("评论(" + ((String)map.get("numdiscuss")) + ")");

	        // The row passed in is non-null, so SimpleAdapter reuses it and binds the from/to
	        // columns onto it; a view listed in to ends up with the bound value.
	        convertView = super.getView(position, convertView, parent);
	        return convertView;
	    }
}
