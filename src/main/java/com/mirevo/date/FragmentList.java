package com.mirevo.date;

import java.util.ArrayList;

/**
 * Fragments of one message. entries is created on first add, so a new list always holds one entry.
 */
final class FragmentList {
	
    ArrayList entries;

    public FragmentList(String text, byte order)
    {
        addEntry(text, order);
    }

    /**
     * Returns false, adding nothing, when a fragment with the same order is already held.
     */
    public final boolean addEntry(String text, byte order)
    {
        if(entries == null)
            entries = new ArrayList();
        SortableEntry entry = new SortableEntry(text, order);
        for(int i = 0; i < entries.size(); i++)
            if(entry.compareTo(entries.get(i)) == 0)
                return false;
        return entries.add(entry);
    }
}
