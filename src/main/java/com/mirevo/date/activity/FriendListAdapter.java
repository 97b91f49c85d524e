/*
 * Supplies an expandable friend list. Each group is a FileInfo from DataManager's pending list,
 * and each child is a contact id taken from childIdsByGroup, a cache keyed by the group's type.
 * refreshChildren fills that cache through loadChildIds, so it must run before any group shows
 * children; until then every child count is zero. Child and group views read names, heads and
 * online state from DataManager on each draw, and group type 10000 shows at most 10 children.
 * avatarCache must be assigned before any child with a positive id is drawn.
 */
package com.mirevo.date.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirevo.date.DataManager;
import com.mirevo.date.MessageDispatcher;
import com.mirevo.date.R;
import com.mirevo.date.beans.FileInfo;
import com.mirevo.date.beans.ListItem;
import com.mirevo.date.beans.PersonInfo;
import com.mirevo.date.util.AppUtils;
import com.mirevo.date.util.ViewTagStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class FriendListAdapter extends
        BaseExpandableListAdapter {

    private Context context;
    private Activity activity;
    /**
     * Starts null. Once the caller sets it, it supplies head bitmaps by contact id.
     */
    MessageDispatcher avatarCache = null;
    /**
     * When true, getChildrenCount counts only the online ids at the head of each group's list.
     */
    private boolean onlineOnly = false;
    /**
     * Read only to choose the group arrow from the group's expanded state.
     */
    private ExpandableListView listView;
    /**
     * Stores each row's child views as tags, so a recycled row skips findViewById.
     */
    ViewTagStore viewHelper = new ViewTagStore();
    /**
     * Maps a group type (Integer) to an ArrayList of Integer contact ids sorted with
     * FriendRelationComparator. The map uses raw types, so every read casts.
     */
    HashMap childIdsByGroup = new HashMap();

    public FriendListAdapter(Context context, Activity activity, ExpandableListView listView) {
        this.activity = activity;
        this.context = context;
        this.listView = listView;
    }

    /**
     * Returning early when the flag is unchanged avoids a needless redraw.
     */
    public final void setOnlineOnly(boolean onlineOnly) {
        if (this.onlineOnly ==  onlineOnly)
            return;
        this.onlineOnly = onlineOnly;
        this.notifyDataSetChanged();
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // The child id is the contact id itself.
        return resolveChildId(groupPosition, childPosition);
    }

    /**
     * Follows group position to FileInfo, then to its type, then to the cached id list, then to
     * the id at childPosition. It returns 0 when the pending list is null or too short, the
     * FileInfo is null, or no list is cached for its type. childPosition must be below the list
     * size, or ids.get throws IndexOutOfBoundsException.
     */
    public final int resolveChildId(int groupPosition, int childPosition) {
        int id = 0;
        ArrayList filelist = DataManager.getInstance().getPendingList();
        if (filelist != null && groupPosition < filelist.size() && childIdsByGroup != null) {
            FileInfo f = (FileInfo) filelist.get(groupPosition);
            if (f == null) return id;
            // new Integer(type) finds the entry stored with an autoboxed int in loadChildIds,
            // because Integer keys compare by value.
            ArrayList ids = (ArrayList) childIdsByGroup.get(new Integer(f.getType()));
            if (ids != null)
                id = ((Integer) (ids.get(childPosition))).intValue();
        }
        return id;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        // A new row is inflated and tagged once; a recycled row reads its child views back from
        // the tags.
        View view = convertView;
        ImageView buddyimage;
        ImageView buddyimage2;
        TextView buddyname;
        TextView buddyage;
        View buddyline;
        
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.friendlist_friend, null);

            buddyimage = (ImageView) view.findViewById(R.id.friendlist_friend_head);
            buddyimage2 = (ImageView) view.findViewById(R.id.friendlist_friend_head2);

            buddyname = (TextView) view.findViewById(R.id.friendlist_friend_name);
            buddyage = (TextView) view.findViewById(R.id.friendlist_friend_sig);
            buddyline = (View) view.findViewById(R.id.friendlist_friend_line);

            viewHelper.setTag(view, R.id.friendlist_friend_settagkey_image, buddyimage);
            viewHelper.setTag(view, R.id.friendlist_friend_settagkey_image2, buddyimage2);
            viewHelper.setTag(view, R.id.friendlist_friend_settagkey_name, buddyname);
            viewHelper.setTag(view, R.id.friendlist_friend_settagkey_age, buddyage);
            viewHelper.setTag(view, R.id.friendlist_friend_settagkey_line, buddyline);

        } else {
            buddyimage = (ImageView) viewHelper.getTag(view, R.id.friendlist_friend_settagkey_image);
            buddyimage2 = (ImageView) viewHelper.getTag(view, R.id.friendlist_friend_settagkey_image2);
            buddyname = (TextView) viewHelper.getTag(view, R.id.friendlist_friend_settagkey_name);
            buddyage = (TextView) viewHelper.getTag(view, R.id.friendlist_friend_settagkey_age);
            buddyline = (View) viewHelper.getTag(view, R.id.friendlist_friend_settagkey_line);
        }
        
        // The divider is set visible on every bind, whether the row is new or recycled.
        buddyline.setVisibility(View.VISIBLE);
        ArrayList filelist = DataManager.getInstance().getPendingList();
        if (filelist != null && groupPosition < filelist.size()) {
            // get id and buddy info
            int id = resolveChildId(groupPosition, childPosition);
            Bitmap bitmap = null;
            // Id 0 means no contact was resolved, so bitmap stays null and the default head is
            // shown below.
            if (id > 0) {
            	bitmap = avatarCache.getHeadBitmap(id);
                
                PersonInfo buddy = DataManager.getInstance().getContact(id);
                buddyname.setText(DataManager.getInstance().getDisplayName(id));
                // A non-empty hobby shows in parentheses, so "music" becomes "(music)". An empty
                // hobby or an unknown contact clears the text.
                if (buddy != null && !buddy.hobby.equals("") )
                	buddyage.setText("(" + buddy.hobby + ")");
                else
                	buddyage.setText("");
            }
            
            
            // An offline contact gets a grayscale copy of its head. If toGrayscale returns null, a
            // toast is shown and the colour bitmap is kept.
            if (bitmap != null && ! DataManager.getInstance().isFriendOnline(id)){
            	Bitmap gray = AppUtils.toGrayscale(bitmap);
            	if (gray == null) {
            		AppUtils.showToast(context, "内存不足，创建图片失败");
            	}
            	else {
            		bitmap = gray;
            	}
            }
            
            BitmapDrawable drawable = null;
            if (bitmap != null)
            	drawable = new BitmapDrawable(bitmap);
            // Without a bitmap the row falls back to the head3 drawable, so a recycled row does
            // not keep another contact's head.
            if (drawable != null){
            	buddyimage.setBackgroundDrawable(drawable);
            }
            else {
            	buddyimage.setBackgroundResource(R.drawable.head3);
            }
            
            // The status mask comes from the friend's level: 2 is away, 4 is busy and 5 is quiet.
            // Any other level clears the mask.
            ListItem buddy = DataManager.getInstance().getFriend(id);
            if (buddy != null) {
	            if (buddy.level ==2){
	            	buddyimage2.setBackgroundResource(R.drawable.status_mask_away);
	            }
	            else if (buddy.level ==4){
	            	buddyimage2.setBackgroundResource(R.drawable.status_mask_busy);
	            }
	            else if (buddy.level ==5){
	            	buddyimage2.setBackgroundResource(R.drawable.status_mask_quiet);
	            }
	            else {
	            	buddyimage2.setBackgroundDrawable(null);
	            }
            }
        }
        return view;
    }

	/**
	 * Builds the id list for one group type and stores it under that type, replacing any earlier
	 * list. Type 10000 takes DataManager's sorted ids. Any other type collects the ids of friends
	 * whose score equals the type, so a friend with score 3 lands in the type-3 group.
	 */
	private void loadChildIds(int type){		
		ArrayList ids;
		if (type == 10000) {
			ids = DataManager.getInstance().getSortedIds();
		} 
		else {
			ids = new ArrayList();
			HashMap buddies = DataManager.getInstance().getFriends();
			if (buddies != null) {
				Iterator iter = buddies.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					ListItem item = (ListItem) entry.getValue();
					if (item.score == type)
						ids.add(Integer.valueOf(item.id));
				}
			}
		}
		// The list is sorted in place, so counts and views see the ids in the same order.
		Collections.sort(ids, new FriendRelationComparator(this));
		childIdsByGroup.put(type, ids);
	}
	
	/**
	 * With all set, the whole cache is cleared and rebuilt for every group in the pending list,
	 * and a null list leaves it empty. Otherwise only the given type's list is rebuilt, and the
	 * other groups keep theirs.
	 */
	public final void refreshChildren(boolean all, int type) {
		if (all) {
			childIdsByGroup.clear();
			ArrayList filelist = DataManager.getInstance().getPendingList();
			if (filelist == null)
				return;
			 Iterator files = filelist.iterator();

	          while (files.hasNext()) {          
	            FileInfo file = (FileInfo) files.next();
	            loadChildIds(file.getType());
	          }
		}
		else {
			//refresh the specific type category
			childIdsByGroup.remove(type);
			loadChildIds(type);
		}
	}

    @Override
    public final int getChildrenCount(int groupPosition) {
        int count = 0;
        ArrayList filelist = DataManager.getInstance().getPendingList();
        if (filelist != null && groupPosition < filelist.size()) {
            FileInfo f = (FileInfo) filelist.get(groupPosition);
            if (f != null) {
                ArrayList ids = (ArrayList) childIdsByGroup.get(new Integer(f.getType()));
                if (ids != null) {
                    if (!onlineOnly) { // 普通状态获取联系人数量
                        count = ids.size();
                    } else { // 仅在线状态查找在线联系人数量
		                    // Counts the run of online ids from the start and stops at the first
		                    // offline one. For ids online, online, offline, online the count is 2.
		                    for (Iterator iter = ids.iterator(); iter.hasNext();) {
		                        int id = ((Integer) iter.next()).intValue();
		                        if (DataManager.getInstance().isFriendOnline(id)) {
		                        	count++;
		                        } else
		                            break;
		                    }
	                }
                }
            }
            // Group type 10000 never reports more than 10 children, so 25 ids give 10. The cap
            // applies in both modes.
            if(f != null && f.getType() == 10000 && count > 10)
            	count = 10;
        }
        return count;
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public final int getGroupCount() {
        ArrayList filelist = DataManager.getInstance().getPendingList();
        // A null pending list means there are no groups.
        return filelist == null ? 0 : filelist.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @SuppressWarnings("unchecked")
	@Override
    public final View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        View view = convertView;
        ImageView arrowicon;
        TextView groupname;
        TextView groupnumber;

        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.friendlist_group, null);

            arrowicon = (ImageView) view
                    .findViewById(R.id.friendlist_group_arrow);

            groupname = (TextView) view.findViewById(R.id.friendlist_group_name);
            groupnumber = (TextView) view
                    .findViewById(R.id.friendlist_group_number);

            viewHelper.setTag(view,
                    R.id.friendlist_group_settagkey_image, arrowicon);
            viewHelper.setTag(view,
                    R.id.friendlist_group_settagkey_name, groupname);
            viewHelper.setTag(view,
                    R.id.friendlist_group_settagkey_number, groupnumber);
        } else {
            arrowicon = (ImageView) viewHelper.getTag(
                    view, R.id.friendlist_group_settagkey_image);
            groupname = (TextView) viewHelper.getTag(
                    view, R.id.friendlist_group_settagkey_name);
            groupnumber = (TextView) viewHelper
                    .getTag(
                            view, R.id.friendlist_group_settagkey_number);
        }

        // The count text reads "(online/total)", where online is the run of online ids at the head
        // of the list. For type 10000 both numbers are capped at 10, so 15 ids with the first 12
        // online read "(10/10)". For other types, 8 ids with 3 leading online read "(3/8)".
        ArrayList filelist = DataManager.getInstance().getPendingList();
        if (filelist != null && groupPosition < filelist.size()) {
            FileInfo i = (FileInfo) filelist.get(groupPosition);
            groupname.setText(i.getName());

            ArrayList ids = (ArrayList) childIdsByGroup.get(new Integer(i.getType()));
            if (ids != null) {
              // check online friends
              int online = 0;
              for (Iterator j = ids.iterator(); j.hasNext();) {
                int id = ((Integer) j.next()).intValue();
                if (DataManager.getInstance().isFriendOnline(id))
                	online++;
                else
                  break;
              }
              int total = ids.size();
              if (i.getType() == 10000) {
            	  if(online > 10)
            		  online = 10;
            	  if(total > 10)
            		  total = 10;
              }
              
              groupnumber.setText("(" + online + "/" + total + ")");
            }

        }

        // The arrow follows the list view's own expansion state, read on each draw.
        if (listView.isGroupExpanded(groupPosition)) {
            arrowicon
                    .setBackgroundResource(R.drawable.frienslist_group_collapse);
        } else {
            arrowicon
                    .setBackgroundResource(R.drawable.frienslist_group_expand);
        }

        return view;
    }

    @Override
    public final boolean hasStableIds() {
        // Child ids are contact ids and group ids are positions.
        return true;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
