/*
 * Reassembles a UserInfoResponse token that arrives in parts. Fragments are grouped in a
 * FragmentList under a PairKey of userId and userInfo.index. When the list reaches partCount
 * entries, they are sorted by partOrder and joined back into the response's token, and the bucket
 * is discarded.
 */
package com.mirevo.date;

import com.mirevo.date.message.UserInfoResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Collects fragments under (userId, sender uin) until partCount of them have arrived.
 */
public final class MessageAssembler
{

    /**
     * Returns true only for the call that completes a token. Example: with partCount 3, fragments
     * "c", "a", "b" with orders 2, 0, 1 return false, false, then true, leaving the token "abc".
     * With partCount 1, the first fragment completes at once.
     */
    public final boolean addPart(UserInfoResponse userInfoResponse)
    {
        boolean flag = false;
        if(buckets == null)
            buckets = new HashMap();
        PairKey pairKey = new PairKey(userInfoResponse.userId, userInfoResponse.userInfo.index);
        FragmentList fragmentList = (FragmentList)buckets.get(pairKey);
        if(fragmentList == null)
        {
            fragmentList = new FragmentList(userInfoResponse.userInfo.token, userInfoResponse.partOrder);
        } else if(!fragmentList.addEntry(userInfoResponse.userInfo.token, userInfoResponse.partOrder))
        {
            // A duplicate fragment is skipped and does not count toward partCount.
            return false;
        }
        (new Integer(userInfoResponse.userInfo.token.length())).toString();
        buckets.put(pairKey, fragmentList);
        // all fragments received: join them in order
        if(fragmentList.entries.size() == userInfoResponse.partCount)
        {
            flag = true;
            userInfoResponse.userInfo.token = joinParts(fragmentList);
            ((FragmentList)buckets.remove(pairKey)).entries.clear();
        }
        return flag;
    }

    public MessageAssembler()
    {
    }

    private static String joinParts(FragmentList fragmentlist)
    {
        if(fragmentlist != null)
        {
            // Sorting uses SortableEntry.compareTo, so fragments join in ascending order byte.
            Collections.sort(fragmentlist.entries);
            StringBuffer buffer = new StringBuffer();
            SortableEntry sortableentry;
            for(Iterator iterator = fragmentlist.entries.iterator(); iterator.hasNext(); buffer.append(sortableentry.text))
                sortableentry = (SortableEntry)iterator.next();

            return buffer.toString();
        } else
        {
            return null;
        }
    }

    private HashMap buckets;
}
