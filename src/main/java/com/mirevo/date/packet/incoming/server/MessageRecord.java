/*
 * Parses a text message made of an int id, a two-byte-length text whose last byte is dropped, and
 * a flags byte, followed by an extra section when certain flag bits are set.
 */
package com.mirevo.date.packet.incoming.server;

import com.mirevo.date.packet.ShortMessage;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public final class MessageRecord extends ShortMessage {

    public int id2;
    public String text;
    public byte subFlags;
    public String extra;
    public short extraCount;
    public byte flags;

    public MessageRecord(ByteBuffer in) {
        super(in);
    }

    @Override
    protected final void parseBody(ByteBuffer b) {
        this.id2 = b.getInt();
        short size = b.getShort();
        byte[] data = new byte[size];
        b.get(data);
        try {
            this.text = new String(data, 0, size - 1, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        this.flags = b.get();
        // -1 marks that no extra section was read.
        this.extraCount = (short) -1;
        // The section is present when any of bits 0x01, 0x10, 0x40 or 0x80 is set; the -128 mask
        // tests the byte's sign bit. For example, flags 0x11 reads the section and 0x02 does not.
        if ((this.flags & 1) != 0 || (this.flags & 16) != 0 || (this.flags & 64) != 0 || (this.flags & -128) != 0) {
            // Only the low three bits are kept, so 0x0D becomes 5.
            this.subFlags = (byte) (b.get() & 7);
            short size1 = b.getShort();
            byte[] data2 = new byte[size1];
            b.get(data2);
            try {
                this.extra = new String(data2, 0, size1 - 1, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
            this.extraCount = b.getShort();
        }
    }
}
