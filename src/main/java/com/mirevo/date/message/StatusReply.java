/*
 * Reply whose value comes from the first byte of the buffer DataManager holds for this sequence;
 * the reply body itself is not read.
 */
package com.mirevo.date.message;

import com.mirevo.date.DataManager;
import com.mirevo.date.packet.ShortMessage;

import java.nio.ByteBuffer;

public final class StatusReply extends ShortMessage {

    public byte value;
    private byte reserved2;

    public StatusReply(ByteBuffer in) {
        super(in);
    }

    @Override
    protected final void parseBody(ByteBuffer b) {
        this.value = DataManager.getInstance().takeBuffer(this.sequence).get(0);
        this.reserved2 = 0;
    }
}
