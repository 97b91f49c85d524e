/*
 * Reply with an empty body: the header is handled by ShortMessage and parseBody reads nothing.
 */
package com.mirevo.date.message;

import com.mirevo.date.packet.ShortMessage;

import java.nio.ByteBuffer;

public final class AckReply extends ShortMessage {

    public AckReply(ByteBuffer b) {
        super(b);
    }

    @Override
    protected final void parseBody(ByteBuffer b) {
    }
}
