/*
 * Hash key holding two ints that is equal to another only when both ints match. hashCode hashes
 * their decimal forms joined, so (1, 23) and (12, 3) share a hash yet stay unequal, and toString
 * gives "1, 23". MessageAssembler groups fragments with it.
 */
package com.mirevo.date;

final class PairKey
{

    PairKey(int first, int second)
    {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object obj)
    {
        boolean flag = false;
        if(obj instanceof PairKey)
        {
            PairKey pairkey = (PairKey)obj;
            int i = pairkey.first;
            if(pairkey.second == second && i == first)
                flag = true;
        }
        return flag;
    }

    @Override
    public final int hashCode()
    {
        return (new StringBuilder(String.valueOf((new Integer(first)).toString()))).append((new Integer(second)).toString()).toString().hashCode();
    }

    @Override
    public final String toString()
    {
        return (new StringBuilder(String.valueOf((new Integer(first)).toString()))).append(", ").append((new Integer(second)).toString()).toString();
    }

    private final int first;
    private final int second;
}
