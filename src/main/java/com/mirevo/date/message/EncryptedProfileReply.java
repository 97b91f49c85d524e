/*
 * Parses a reply whose body is one result byte followed by a coded block, and on success turns it
 * into a PersonInfo contact stored through DataManager. parseBody first pulls the buffer
 * DataManager holds for this reply's sequence to get the gender byte. It then decodes the rest of
 * the body with Blowfish.decode and the user's getCache() value, and walks the plain block field
 * by field. Several user fields are read before setSessionId and setNumber overwrite them, so the
 * order of those calls matters.
 */
package com.mirevo.date.message;

import com.mirevo.date.DataManager;
import com.mirevo.date.algorithm.Blowfish;
import com.mirevo.date.beans.PersonInfo;
import com.mirevo.date.packet.ShortMessage;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public final class EncryptedProfileReply extends ShortMessage {

    public byte resultCode;
    public int userId;
    public byte gender;

    public EncryptedProfileReply(ByteBuffer b) {
        super(b);
    }

    @Override
    protected final void parseBody(ByteBuffer b) {
        this.resultCode = b.get();
        // Any non-zero result code leaves the body after that byte unread, and gender and userId
        // stay at their defaults.
        if (this.resultCode == 0) {
            ByteBuffer b1 = DataManager.getInstance().takeBuffer(this.sequence);
            int stubId = b1.getInt(0);
            this.gender = b1.get(4);
            // Bytes left after the header and the result byte. For example, a length of 100 with a
            // headerSize() of 20 gives 79 bytes to decode. A negative or too-large value throws
            // before any array is made.
            int length = this.length - headerSize() - 1;
            if (length < 0 || length > b.remaining()) {
                throw new BufferUnderflowException();
            }
            this.outputBuffer = new byte[length];
            byte[] tmp = new byte[length];
            b.get(tmp);
            // The same length is passed as input and output size, so the plain block is exactly as
            // long as the coded bytes.
            Blowfish.decode(tmp, length, this.outputBuffer, length, DataManager.getInstance().getUser().getCache());
            ByteBuffer c = ByteBuffer.wrap(this.outputBuffer);
            // leading fields of the decrypted block that are not used here
            c.getInt();
            c.getChar();
            c.getInt();
            c.getChar();
            c.get();
            c.getInt();
            c.getChar();
            c.getInt();
            // Skips a block prefixed by a two-byte unsigned length by reading it into a throwaway
            // array.
            c.get(new byte[c.getChar()]);
            c.getInt();
            this.userId = c.getInt();
            c.getInt();
            c.getInt();
            int peerUserId = c.getInt();
            PersonInfo contact = new PersonInfo();
            // Strings in the block are a two-byte length followed by that many bytes, and all but
            // the last byte become the text; a length of 0 leaves the field unset.
            char hl = c.getChar();
            if (hl > 0) {
                byte[] nicknameBytes = new byte[hl];
                c.get(nicknameBytes);
                try {
                    contact.nickname = new String(nicknameBytes, 0, hl - 1, "UTF-8");
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }
            }
            contact.weight = c.getShort();
            contact.education = c.get();
            contact.smoking = c.get();
            c.getInt();
            c.getInt();
            contact.zodiac = c.get();
            hl = c.getChar();
            if (hl > 0) {
                byte[] hobby = new byte[hl];
                c.get(hobby);
                try {
                    contact.hobby = new String(hobby, 0, hl - 1, "UTF-8");
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }
            }
            contact.height = c.getInt();
            contact.birthYear = c.getInt();
            c.getInt();
            c.getInt();
            c.getInt();
            c.getInt();
            c.getInt();
            // These three come from the current user, not the decrypted block. account is the
            // user's number in decimal, read before setNumber below replaces it with peerUserId.
            contact.uin = DataManager.getInstance().getUser().getUin();
            contact.account = new Integer(DataManager.getInstance().getUser().getNumber()).toString();
            contact.job = DataManager.getInstance().getUser().getTag();
            DataManager.getInstance().getUser().setSessionId(this.sessionId);
            DataManager.getInstance().getUser().setNumber(peerUserId);
            DataManager.getInstance().putContact(contact);
        }
    }

    @Override
    protected final int bodySize() {
        return 0;
    }
}
