/*
 * Reads a type byte and, only when it equals 12, a short code and two ints; for any other type,
 * those three fields keep their previous values.
 */
package com.mirevo.date.message;

import com.mirevo.date.packet.ShortMessage;

import java.nio.ByteBuffer;

public final class StatusResponse extends ShortMessage {
    public byte type6;
    public short code;
    public int value1;
    public int value2;

    public StatusResponse(ByteBuffer data) {
        super(data);
    }

    @Override
    protected final void parseBody(ByteBuffer buf) {
        type6 = buf.get();
        if (type6 == 12) {
            code = buf.getShort();
            value1 = buf.getInt();
            value2 = buf.getInt();
        }
    }
}
