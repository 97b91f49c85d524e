/*
 * Reads a four-byte value and then one byte whose low three bits become level; a byte of 0x0D
 * gives 5.
 */
package com.mirevo.date.message;

import com.mirevo.date.packet.ShortMessage;

import java.nio.ByteBuffer;

public final class SimpleResponse extends ShortMessage {
    public int value;
    public byte level;

    public SimpleResponse(ByteBuffer data) {
        super(data);
    }

    @Override
    protected final void parseBody(ByteBuffer buf) {
        value = buf.getInt();
        level = (byte) (buf.get() & 7);
    }
}
