/*
 * Orders friend UINs by relation level, looking each one up through DataManager, so that a friend
 * list can be sorted.
 */
package com.mirevo.date.activity;

import com.mirevo.date.DataManager;
import com.mirevo.date.beans.ListItem;

import java.util.Comparator;

//FriendAdapter的比较函数:按照关系级别比较
final class FriendRelationComparator implements Comparator<Object> {
    FriendRelationComparator(FriendListAdapter owner) 
    {
    	this.owner = owner;
    }
    
	public final int compare(Object arg0, Object arg1) {
		// Both arguments must be Integer UINs; any other element type throws ClassCastException.
		Integer uin1 = (Integer)arg0;
		Integer uin2 = (Integer)arg1;
		ListItem ln1 = DataManager.getInstance().getFriend(uin1);
		ListItem ln2 = DataManager.getInstance().getFriend(uin2);
		
		// Friends not found sort last. Otherwise the first matching level wins, in the order 0, 4,
		// 2, 5; for example, level 2 against level 5 returns -1, so 2 comes first. Any two other
		// levels compare as equal.
		if(ln1 == null)
			return ln2 == null ? 0 : 1;
		else if(ln2 == null)
			return -1;
		else if(ln1.level == ln2.level)
			return 0;
		else if(ln1.level == 0)
		{
			return -1;
		}
		else if(ln2.level == 0)
		{
			return 1;
		}
		else if(ln1.level == 4)
		{
		    return -1;
		}
		else if(ln2.level == 4)
		{
			return 1;
		}
		else if(ln1.level == 2)
		{
		    return -1;
		}
		else if(ln2.level == 2)
		{
		    return 1;
		}
		else if(ln1.level == 5)
		{
		    return -1;
		}
		else if(ln2.level == 5)
		{
		    return 1;
		}
		return 0;
	}

	private FriendListAdapter owner;
}
