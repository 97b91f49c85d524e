/*
 * Parses a profile item reply whose shape depends on two bytes: request, kept in the buffer
 * DataManager holds for this sequence, and type, the first body byte. Only request 1 reads
 * further. In that case type 0 gives a one-byte value, 2 a text, 1 a count and up to five
 * questions, and 10 a url. Each string is a two-byte length followed by that many bytes, and the
 * last byte is dropped.
 */
package com.mirevo.date.packet.incoming.server;

import com.mirevo.date.DataManager;
import com.mirevo.date.beans.ExtraInfo;
import com.mirevo.date.packet.ShortMessage;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public final class ProfileRecord extends ShortMessage {

    public ExtraInfo info;

    public ProfileRecord(ByteBuffer in) {
        super(in);
    }

    @Override
    protected final void parseBody(ByteBuffer b) {
        ByteBuffer b1 = DataManager.getInstance().takeBuffer(this.sequence);
        // Without a stored buffer, info and the body are left untouched.
        if (b1 != null) {
            // An existing info is reused, so fields set by an earlier parse that this one does not
            // reach keep their values.
            if (this.info == null) {
                this.info = new ExtraInfo();
            }
            this.info.uin = b1.getInt(0);
            // Byte at offset 4 of the stored buffer; absolute reads leave that buffer's position
            // alone.
            byte request = b1.get(4);
            // type is read for every request, but the body past it is read only when request is 1,
            // and any other type reads nothing more.
            this.info.type = b.get();
            if (request == 1) {
                if (this.info.type == 0) {
                    this.info.value = b.get();
                } else if (this.info.type == 2) {
                    short s = b.getShort();
                    byte[] data = new byte[s];
                    b.get(data);
                    try {
                        this.info.text = new String(data, 0, s - 1, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (this.info.type == 1) {
                    // Each question slot is filled only while count exceeds its index. A count of
                    // 3 reads question1 to question3, a count of 0 or less reads none, and counts
                    // above 5 still stop after question5.
                    this.info.count = b.get();
                    if (this.info.count > 0) {
                        short s = b.getShort();
                        byte[] data = new byte[s];
                        b.get(data);
                        try {
                            this.info.question1 = new String(data, 0, s - 1, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    if (this.info.count > 1) {
                        short s = b.getShort();
                        byte[] data = new byte[s];
                        b.get(data);
                        try {
                            this.info.question2 = new String(data, 0, s - 1, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    if (this.info.count > 2) {
                        short s = b.getShort();
                        byte[] data = new byte[s];
                        b.get(data);
                        try {
                            this.info.question3 = new String(data, 0, s - 1, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    if (this.info.count > 3) {
                        short s = b.getShort();
                        byte[] data = new byte[s];
                        b.get(data);
                        try {
                            this.info.question4 = new String(data, 0, s - 1, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    if (this.info.count > 4) {
                        short s = b.getShort();
                        byte[] data = new byte[s];
                        b.get(data);
                        try {
                            this.info.question5 = new String(data, 0, s - 1, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (this.info.type == 10) {
                    short s = b.getShort();
                    byte[] data = new byte[s];
                    b.get(data);
                    try {
                        this.info.url = new String(data, 0, s - 1, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
