/*
 * Lists the notice messages (type 0x31) held by DataManager, newest first, and lets the user clear
 * all of them or delete one through a confirm dialog. onResume registers the broadcast receiver,
 * rebuilds the list, clears the alternate-mode tray item and the stored notices, and binds
 * DateService. onPause reverses the receiver and service steps, so the two must stay paired. While
 * the activity is resumed, the receiver calls refresh() when a new notice packet arrives.
 * notifyItems is shared by reference with the adapter, so changing it and then calling
 * notifyDataSetChanged updates the view.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mirevo.date.R;
import com.mirevo.date.MessageDispatcher;
import com.mirevo.date.DataManager;
import com.mirevo.date.beans.ChatMessage;
import com.mirevo.date.beans.Flags;
import com.mirevo.date.service.DateService;
import com.mirevo.date.util.TitleTrayHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class InboxNotifyActivity extends BaseActivity {

	private ListView notifyListView = null;
	InboxNotifyAdapter adapter = null;
	private MessageDispatcher settings = null;
	/**
	 * Adapter backing list; each element is a HashMap with keys "DateText", "TextText" and "ID".
	 */
	ArrayList notifyItems = new ArrayList();
	private static final String SvrMsgPacket_sucess = "SvrMsgPacket_sucess";
	
	/**
	 * One receiver per activity instance; it is registered in onResume and unregistered in
	 * onPause.
	 */
	private InboxNotifyActivity$MessageReceiver messageReceiver5 = new InboxNotifyActivity$MessageReceiver(this);
	
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.inbox_notify);
      //设置清空按钮事件
        ImageButton clearImgBut = (ImageButton) this
				.findViewById(R.id.inbox_notify_clear);
  		clearImgBut.setOnClickListener(new InboxNotifyClearClickListener(this));
  		notifyListView = (ListView) this.findViewById(R.id.inbox_notify_list);		
  		notifyListView.setDivider(null);
  		notifyListView.setOnItemLongClickListener(new InboxNotifyItemLongClickListener(this));
  		// Binds "DateText" and "TextText" of each row map to the two item views; the "ID" entry is
  		// not bound to any view.
  		adapter = new InboxNotifyAdapter(	
  				this, notifyItems,
  				new String[] { "DateText", "TextText" },
  				new int[] { R.id.inbox_notify_item_date,
  						R.id.inbox_notify_item_text });
  		
  		notifyListView.setAdapter(adapter);
    }
    
    //弹出确认框，id为-1时清空全部通知，否则删除该条通知
    static void showDeleteDialog(InboxNotifyActivity activity, int id) {
    	View dialogView = LayoutInflater.from(activity).inflate(R.layout.ok_cancel_dialog, null, false);
    	Dialog dialog = new Dialog(activity, R.style.Dialog);
    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	dialog.setContentView(dialogView);
    	InboxNotifyDialogClickListener listener = new InboxNotifyDialogClickListener(activity, dialog);
    	View okView = dialog.findViewById(R.id.ok_cancel_dlg_ok);
    	okView.setOnClickListener(listener);
    	// Only the OK view carries the id as its tag; the cancel view shares the same listener but
    	// has no tag.
    	okView.setTag(new Integer(id));
    	dialog.findViewById(R.id.ok_cancel_dlg_cancel).setOnClickListener(listener);
    	TextView textView = (TextView) dialog.findViewById(R.id.ok_cancel_dlg_text);
    	TextView titleView = (TextView) dialog.findViewById(R.id.ok_cancel_dlg_title);
    	// Only -1 selects the clear-all wording; any other id, including 0, gets the single-delete
    	// wording.
    	if (id == -1) {
    		textView.setText("确定要清空所有通知吗？");
    		titleView.setText("清空通知");
    	} else {
    		textView.setText("确定要删除吗？");
    		titleView.setText("删除通知");
    	}
    	dialog.show();
    }
    
    /**
     * Bound in onResume and unbound in onPause.
     */
    private ServiceConnection serviceConnection = new InboxNotifyServiceConnection(this);
    
    protected void onDestroy(){
    	adapter.viewHelper.clear();
	    super.onDestroy();
    }  
    
    protected void onPause() {    	
 		// unbindService and unregisterReceiver throw IllegalArgumentException if nothing is bound
 		// or registered, so these calls rely on onResume having run first.
 		this.unbindService(serviceConnection);
 		
     	 this.unregisterReceiver(messageReceiver5);
         super.onPause();
    }
    
    final void refreshList()
    {
    	//提取公告列表，排序填充在ListView中
		notifyItems.clear();
		// The list is emptied first so that repeated calls rebuild it instead of appending
		// duplicates.
		DataManager.getInstance().clearStore();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ArrayList notices = DataManager.getInstance().getNotices();
        if (notices != null){
        	for(Iterator i = notices.iterator(); i.hasNext();)
            {
                ChatMessage message = (ChatMessage)i.next();
                // Only messages of type 0x31 become rows; all other types are skipped.
                if(message.type == (byte)0x31)
                {
                    // message.time is in seconds; it is widened to long before multiplying by
                    // 1000, so a value such as 2,000,000,000 s becomes 2,000,000,000,000 ms
                    // without int overflow.
                    String date = sdf.format(Long.valueOf((long)message.time * 1000L));
                    HashMap item = new HashMap();
                    item.put("DateText", date);
                    item.put("TextText", message.text);
                    item.put("ID", new Integer(message.id));
                    // Inserting at index 0 reverses the store order, so the last notice in the
                    // store shows at the top.
                    notifyItems.add(0, item);
                }
            }
        	
            View emptyView = this.findViewById(R.id.inbox_notify_empty_text);
            // The empty-text view is also shown when notices exist but none of them has type 0x31.
            if(notifyItems.size() == 0)
                emptyView.setVisibility(View.VISIBLE);
            else
                emptyView.setVisibility(View.GONE);
        }else{
        	
        	// A null notice list is treated the same as an empty one.
        	this.findViewById(R.id.inbox_notify_empty_text).setVisibility(View.VISIBLE);
        }
        
              
    }
    
    /**
     * Used by the message receiver; refreshList does not notify the adapter itself, so this adds
     * that step.
     */
    public final void refresh()
    {
        refreshList();
        adapter.notifyDataSetChanged();
    }
    
    protected void onResume()
    {
        super.onResume(); 
        
        // Only the SvrMsgPacket_sucess action reaches messageReceiver5.
        IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(SvrMsgPacket_sucess);
		this.registerReceiver(messageReceiver5, intentFilter); 
		
        // The list is built before clearNotices runs further down in this method.
        refreshList();
        adapter.notifyDataSetChanged();
        
        // Removes the alternate-mode entry from the title tray and marks it as the current item.
        Flags flags = new Flags();
        flags.mode = Flags.alternateMode;
        TitleTrayHelper.getInstance().removeItem(flags);
        TitleTrayHelper.getInstance().setCurrentItem(flags);
        DataManager.getInstance().clearNotices();
  		Intent service = new Intent(this, DateService.class);
  		// BIND_AUTO_CREATE creates DateService if it is not already running.
  		bindService(service, serviceConnection, BIND_AUTO_CREATE);
    }
}
