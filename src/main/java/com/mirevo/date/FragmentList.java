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

    public final void addEntry(String text, byte order)
    {
        if(entries == null)
            entries = new ArrayList();
        entries.add(new SortableEntry(text, order));
    }
}
