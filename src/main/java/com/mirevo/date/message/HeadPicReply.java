/*
 * Parses a head picture reply with its own header layout instead of the one in ShortMessage.
 * readHeader fills a HeadPicProtocol_Header and copies its status into type. parseBody then checks
 * that each length prefix fits the buffer, and when n is 0 it copies the trailing data into
 * extraBuffer. Truncated input ends with status set to 100 rather than an exception.
 */
package com.mirevo.date.message;

import com.mirevo.date.beans.HeadPicProtocol;
import com.mirevo.date.beans.HeadPicProtocol$HeadPicProtocol_Header;
import com.mirevo.date.packet.ShortMessage;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 下载头像命令
 */
public final class HeadPicReply extends ShortMessage {

    public byte status;
    public int payloadSize;
    public ByteBuffer extraBuffer;
    private HeadPicProtocol$HeadPicProtocol_Header header;

    public HeadPicReply(ByteBuffer in) {
        super(in);
    }

    @Override
    protected final int headerSize() {
        // The fixed header fields read below add up to 24 bytes; a positive command value adds
        // that many item bytes on top.
        return 24;
    }

    @Override
    protected final void readHeader(ByteBuffer b) {
        if (this.header == null) {
            HeadPicProtocol m = new HeadPicProtocol();
            this.header = new HeadPicProtocol$HeadPicProtocol_Header(m);
        }
        b.getShort();
        b.getShort();
        this.header.sequence = b.getInt();
        this.header.version = b.getShort();
        this.header.command = b.getShort();
        // A positive command is used as a count of single-byte items, so for example 3 reads three
        // bytes into items.
        if (this.header.command > 0) {
            this.header.items = new ArrayList<>(this.header.command);
            byte[] data = new byte[this.header.command];
            b.get(data);
            for (byte d : data)
                this.header.items.add(d);
        }
        this.header.flags = b.getShort();
        this.header.status = b.getShort();
        this.type = (char) this.header.status;
        this.header.hasData = b.getShort();
        this.header.reserved = b.getShort();
        this.header.length = b.getInt();
    }

    @Override
    protected final void parseBody(ByteBuffer b) {
        this.header.checksum = b.getInt();
        // Four bytes must remain for size; otherwise status becomes 100 and nothing further is
        // read.
        if (b.position() + 4 > b.limit()) {
            this.status = (byte) 100;
            return;
        }
        int size = b.getInt();
        // The declared size must fit between the current position and the limit.
        if (size + b.position() > b.limit()) {
            this.status = (byte) 100;
            return;
        }
        this.payloadSize = b.getInt();
        int n = b.getInt();
        if (n == 0) {
            short h = b.getShort();
            byte[] nick = new byte[h];
            b.get(nick);
            try {
                new String(nick, 0, h - 1, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
            // dataSize is checked against what remains, and a value of 0 leaves extraBuffer null.
            int dataSize = b.getInt();
            if (dataSize < 0 || dataSize > b.remaining()) {
                this.status = (byte) 100;
                return;
            }
            if (dataSize != 0) {
                byte[] data = new byte[dataSize];
                this.extraBuffer = ByteBuffer.wrap(data);
                b.get(this.extraBuffer.array());
            }
        }
        // status ends as n, so any non-zero n skips the name and data section.
        this.status = (byte) n;
    }
}
