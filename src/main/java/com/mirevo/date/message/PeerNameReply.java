/*
 * Parses a nickname reply, pairing it with the buffer DataManager holds for its sequence. That
 * buffer gives cacheKey as a four-byte length followed by the string bytes. The reply body gives a
 * flag byte and, if the flag is set, a two-byte-length nickname.
 */
package com.mirevo.date.message;

import com.mirevo.date.DataManager;
import com.mirevo.date.packet.ShortMessage;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public final class PeerNameReply extends ShortMessage {

    public byte hasNickname;
    public String nickname;
    private String cacheKey;

    public PeerNameReply(ByteBuffer b) {
        super(b);
    }

    @Override
    protected final void parseBody(ByteBuffer b) {
        ByteBuffer b1 = DataManager.getInstance().takeBuffer(this.sequence);
        // With no stored buffer, the body is left unread and every field stays at its default.
        if (b1 != null) {
            b1.position(0);
            int i = b1.getInt();
            byte[] data = new byte[i];
            b1.get(data);
            try {
                // The last byte of the stored string is left out of cacheKey, as it is for
                // nickname.
                cacheKey = new String(data, 0, i - 1, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            this.hasNickname = b.get();
            if (this.hasNickname != 0) {
                short h = b.getShort();
                byte[] nick = new byte[h];
                b.get(nick);
                try {
                    this.nickname = new String(nick, 0, h - 1, "UTF-8");
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
