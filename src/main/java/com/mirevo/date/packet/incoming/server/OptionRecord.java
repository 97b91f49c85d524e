/*
 * Reads port from the first four bytes of the buffer stored for this sequence, then reads kind
 * from the body. The option byte follows only when kind is 0.
 */
package com.mirevo.date.packet.incoming.server;

import com.mirevo.date.DataManager;
import com.mirevo.date.packet.ShortMessage;

import java.nio.ByteBuffer;

public final class OptionRecord extends ShortMessage {

    public int port;
    public byte kind;
    public byte option;

    public OptionRecord(ByteBuffer b) {
        super(b);
    }

    @Override
    protected final void parseBody(ByteBuffer b) {
        this.port = DataManager.getInstance().takeBuffer(this.sequence).getInt(0);
        this.kind = b.get();
        // For any other kind, option keeps its previous value.
        if (this.kind == (byte) 0) {
            this.option = b.get();
        }
    }
}
