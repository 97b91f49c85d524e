/*
 * Builds a record from two sources. serverTime and level are read at fixed offsets 0 and 4 of the
 * buffer DataManager holds for this sequence, and state is the first byte of the reply body.
 */
package com.mirevo.date.packet.incoming.server;

import com.mirevo.date.DataManager;
import com.mirevo.date.packet.ShortMessage;

import java.nio.ByteBuffer;

public final class LevelRecord extends ShortMessage {

    public int serverTime;
    public byte level;
    public byte state;

    public LevelRecord(ByteBuffer in) {
        super(in);
    }

    @Override
    protected final void parseBody(ByteBuffer b) {
        ByteBuffer b1 = DataManager.getInstance().takeBuffer(this.sequence);
        this.serverTime = b1.getInt(0);
        this.level = b1.get(4);
        this.state = b.get();
    }
}
