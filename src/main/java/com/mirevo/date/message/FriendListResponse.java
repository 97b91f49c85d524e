/*
 * Decodes a friend-list reply into public fields and an ItemGroup of ListItem entries. parseBody
 * reads the body strictly in wire order: a version byte and a count short, then, only when count
 * is nonzero, a sequence short, an entry count and that many fixed-layout entries. Each string is
 * length-prefixed, and its last byte is dropped when decoding.
 */
package com.mirevo.date.message;

import com.mirevo.date.beans.ItemGroup;
import com.mirevo.date.beans.ListItem;
import com.mirevo.date.packet.ShortMessage;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class FriendListResponse extends ShortMessage {
    public byte version;
    public short count;
    public short seq;
    public ItemGroup friends;
    public byte result;//返回的结果

    public FriendListResponse(ByteBuffer data) {
        super(data);
    }

    @Override
    protected final void parseBody(ByteBuffer buf) {
        // The group is created only when it is null, so parsing again on the same object appends
        // to the existing items instead of replacing them.
        if (friends == null) {
            friends = new ItemGroup();
            friends.items = new ArrayList<ListItem>();
        }

        version = buf.get();
        count = buf.getShort();
        if (count != 0) {
            seq = buf.getShort();
            short length = buf.getShort();
            for (int idx = 0; idx < length; ++idx) {
                ListItem item = friends.createItem();
                item.id = buf.getInt();
                short stringLength = buf.getShort();
                byte[] textBytes = new byte[stringLength];
                buf.get(textBytes);
                try {
                    item.title = new String(textBytes, 0, stringLength - 1, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                item.kind = buf.get();
                // Only the low three bits are kept; for example, a byte of 0x0D gives level 5.
                item.level = (byte) (buf.get() & 7);
                short urlLength = buf.getShort();
                byte[] urlBytes = new byte[urlLength];
                buf.get(urlBytes);
                try {
                    item.url = new String(urlBytes, 0, urlLength - 1, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                item.score = buf.getShort();
                friends.items.add(item);
            }
        }
        result = 0;
    }

    @Override
    protected final int bodySize() {
        return 0;
    }
}
