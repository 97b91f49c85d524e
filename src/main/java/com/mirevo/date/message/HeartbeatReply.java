/*
 * Reply that carries no body: parseBody reads nothing and bodySize reports zero bytes, so only the
 * ShortMessage header counts.
 */
package com.mirevo.date.message;

import com.mirevo.date.packet.ShortMessage;

import java.nio.ByteBuffer;

public final class HeartbeatReply extends ShortMessage {

    public HeartbeatReply(ByteBuffer in) {
        super(in);
    }

    @Override
    protected final void parseBody(ByteBuffer b) {
    }

    @Override
    protected final int bodySize() {
        return 0;
    }
}
