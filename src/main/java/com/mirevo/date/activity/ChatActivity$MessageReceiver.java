/*
 * Reacts to three broadcast actions for a ChatActivity, reading and changing its package-visible
 * fields directly. A new-message broadcast for the conversation on screen moves the pending
 * messages into the activity's list. A status-change broadcast rebuilds the avatar strip when that
 * friend has an avatar there. A friend-change broadcast for a removed friend (no entry, or kind
 * bit 0x40 set) shifts pageStart and slot so the selection stays valid, then refreshes the whole
 * view, or finishes the activity when no recent conversations remain.
 */
package com.mirevo.date.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.mirevo.date.R;
import com.mirevo.date.DataManager;
import com.mirevo.date.beans.Flags;
import com.mirevo.date.beans.ListItem;
import com.mirevo.date.beans.Session;
import com.mirevo.date.util.TitleTrayHelper;

import java.util.ArrayList;
import java.util.Iterator;

 public class ChatActivity$MessageReceiver extends BroadcastReceiver
 {
        private ChatActivity activity;
 	
 	public ChatActivity$MessageReceiver(ChatActivity activity1) {
 		activity = activity1;
 	}

   @Override
   public void onReceive(Context context, Intent intent)
   {
     Bundle extras = intent.getExtras();
     if ((extras == null) || (intent == null))
       return;
     String action = intent.getAction();
     if (action.equals("SvrMsgPacket_sucess"))
     {
       byte type = extras.getByte("SvrMsgPacket_type");
       int i = extras.getInt("SvrMsgPacket_UIN");
       // Only types 0 and 2 for the conversation currently shown are merged here; anything else
       // stays in DataManager.
       if (activity.currentUin() == i)
       {
         if ((type == 0) || (type == 2))
         {
           int j = activity.currentUin();
           Flags flags = new Flags();
           flags.count = j;
           TitleTrayHelper.getInstance().removeItem(flags);
           // The tray entry and the stored copy are dropped because the messages are now
           // displayed; removeMessageList hands over the pending list, which is appended in order
           // before a single adapter refresh.
           DataManager.getInstance().deleteMessage(j);
           ArrayList messages = DataManager.getInstance().removeMessageList(j);
           if (messages != null)
           {
	       Iterator iter = messages.iterator();
	       while(iter.hasNext())
	       {
	         Session data = (Session)iter.next();
	         activity.addMessage(data);
	       }
             activity.adapter.notifyDataSetChanged();
           }
         }
       }		
     }
     else if (action.equals("FriendChangeStatus success"))
     {
       int i = extras.getInt("FriendChange_UIN");
       Iterator iter = activity.pageViews.iterator();
       while(iter.hasNext())
       {
         // Avatars are matched by the uin that rebuildAvatars stored under chat_tagkey_chatuin, so
         // only a change for a friend in the strip triggers a rebuild.
         if (((Integer)((ImageView)iter.next()).getTag(R.id.chat_tagkey_chatuin)).intValue() != i)
           continue;
         activity.rebuildAvatars();
         activity.layoutAvatars();
         // the avatar list has been rebuilt, so this iterator is no longer valid
         break;
       }
     }
     else if (action.equals("SvrFriendChange_sucess"))
     {
       int i = extras.getInt("SvrFriendChange_UIN");
       ListItem friend = DataManager.getInstance().getFriend(i);
       if ((friend == null) || ((friend.kind & 0x40) != 0))
       {
         // j ends as the index of the removed friend's avatar in the old pageViews, which still
         // holds it because rebuildAvatars runs later.
         int j = 0;
         Iterator iter = activity.pageViews.iterator();
         while (true)
         {
           if (!iter.hasNext())
           {
             return;
           }
           if (((Integer)((ImageView)iter.next()).getTag(R.id.chat_tagkey_chatuin)).intValue() != i)
           {
             j++;
           }
           else
           {
             // Removed avatar after the selection: the absolute index pageStart+slot is kept, but
             // a page that would no longer be full shifts back one while slot moves forward; e.g.
             // 7 avatars, pageStart 2, slot 0, j 5 gives pageStart 1, slot 1.
             if (activity.pageStart + activity.slot < j)
             {
               if ((activity.pageStart > 0) && (activity.pageStart + 5 > -1 + activity.pageViews.size()))
               {
                 activity.pageStart--;
                 activity.slot++;
               }
             }
             else if (activity.pageStart + activity.slot == j)
             {
               if (activity.pageStart > 0)
               {
                 activity.pageStart--;
               }
               else if (activity.slot == -1 + activity.pageViews.size())
               {
                 activity.slot--;
               }
             }
             else if (activity.pageStart > 0)
               activity.pageStart--;
             else
               activity.slot--;
             // With no recent conversations left there is nothing to show.
             if (DataManager.getInstance().getRecentIds().size() == 0)
             {
               activity.finish();
               return;
             }
             Flags flags = new Flags();
             flags.mode = Flags.defaultMode;
             flags.count = activity.currentUin();
             TitleTrayHelper.getInstance().setCurrentItem(flags);
             activity.reloadMessages();
             activity.adapter.notifyDataSetChanged();
             activity.rebuildAvatars();
             activity.layoutAvatars();
             activity.updateTitle();
             // break leaves the loop and so the method, skipping the scroll when the list is
             // empty.
             if (activity.messages.size() <= 0)
               break;
             activity.messageList.setSelection(-1 + activity.messages.size());
             return;
           }
         }
       }
     }
   }
 }
