package com.mirevo.date;

import java.util.ArrayList;

/**
 * Fragments of one message. entries is created on first add, so a new list always holds one entry.
 */
final class FragmentList {
	
    ArrayList entries;

    public FragmentList(String s, byte byte0)
    {
        addEntry(s, byte0);
    }

    public final void addEntry(String s, byte byte0)
    {
        if(entries == null)
            entries = new ArrayList();
        entries.add(new SortableEntry(s, byte0));
    }
}
