/*
 * Combines the stored buffer for this sequence, whose first four bytes give key, with the first
 * body byte, which gives type2. The absolute getInt leaves the stored buffer's position unchanged.
 */
package com.mirevo.date.packet.incoming.server;

import com.mirevo.date.DataManager;
import com.mirevo.date.packet.ShortMessage;

import java.nio.ByteBuffer;

public final class KeyRecord extends ShortMessage {

    public int key;
    public byte type2;

    public KeyRecord(ByteBuffer in) {
        super(in);
    }

    @Override
    protected final void parseBody(ByteBuffer b) {
        this.key = DataManager.getInstance().takeBuffer(this.sequence).getInt(0);
        this.type2 = b.get();
    }
}
