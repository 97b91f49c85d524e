/*
 * Applies a profile-detail reply to the cached contact and profile of one user held by
 * DataManager. The user id is taken not from this reply but from the request buffer stored under
 * this message's sequence, and without that buffer nothing is parsed. The body is a count followed
 * by records, each made of a type byte and a kind byte, plus a value whose width depends on the
 * type unless kind is 1. Values land on a PersonInfo or a UserDetail, which is found in
 * DataManager or created and then stored there.
 */
package com.mirevo.date.message;

import com.mirevo.date.DataManager;
import com.mirevo.date.beans.PersonInfo;
import com.mirevo.date.beans.UserDetail;
import com.mirevo.date.packet.ShortMessage;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public final class ProfileDetailResponse extends ShortMessage {
    public ProfileDetailResponse(ByteBuffer data) {
        super(data);
    }

    @Override
    protected final void parseBody(ByteBuffer buf) {
        // takeBuffer is keyed by this.sequence, so the sequence must already hold the value the
        // request was stored under when parseBody runs; a null result returns at once without
        // reading buf.
        ByteBuffer body = DataManager.getInstance().takeBuffer(this.sequence);
        if (body == null) return;

        // The absolute getInt(0) reads the first four bytes of the stored request without moving
        // its position.
        int uid = body.getInt(0);

        // Both cache lookups use the same uid taken from the request.
        PersonInfo contact = DataManager.getInstance().getContact(uid);
        boolean newContact = false;
        // A contact missing from the cache is built here and given the uid, and the flag records
        // that it must be put into DataManager after parsing.
        if (contact == null) {
            newContact = true;
            contact = new PersonInfo();
            contact.uin = uid;
        }

        UserDetail profile = DataManager.getInstance().getProfile(uid);
        boolean newProfile = false;
        // A new UserDetail gets no id here; its userId is filled only if a type 6 record arrives.
        if (profile == null) {
            newProfile = true;
            profile = new UserDetail();
        }

        // The record count is a signed short, so a zero or negative count skips the loop and
        // leaves only the cache inserts below.
        short length = buf.getShort();
        for (short idx = 0; idx < length; ++idx) {
            byte type = buf.get();
            byte kind = buf.get();
            // When kind is 1, the record carries no value, so only its two header bytes are
            // consumed and the loop moves on to the next type byte.
            if ((kind != 1)) {
                switch (type) {
                    // Later records overwrite earlier ones: type 100 sets height alone, but type 1
                    // sets both height and birthYear, so whichever comes last in the body wins.
                    case 100: {
                        contact.height = buf.getInt();
                        break;
                    }
                    case 101: {
                        contact.birthYear = buf.getInt();
                        break;
                    }
                    case 0: {
                        // Strings are a length short followed by exactly that many bytes; all of
                        // them are consumed, but the last is left out of the decoded text, so a
                        // length of 6 reads six bytes and decodes five.
                        short stringLength = buf.getShort();
                        byte[] textBytes = new byte[stringLength];
                        buf.get(textBytes);
                        try {
                            contact.nickname = new String(textBytes, 0, stringLength - 1, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            // UTF-8 support is required on every Java platform, so this handler
                            // does not run in practice.
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 1: {
                        // Type 1 packs two ints, eight bytes in all, in the order height then
                        // birthYear.
                        contact.height = buf.getInt();
                        contact.birthYear = buf.getInt();
                        break;
                    }
                    case 2: {
                        short stringLength = buf.getShort();
                        byte[] textBytes = new byte[stringLength];
                        buf.get(textBytes);
                        try {
                            contact.hobby = new String(textBytes, 0, stringLength - 1, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 3: {
                        // Single-byte fields are stored as the raw signed byte read from the
                        // buffer.
                        contact.education = buf.get();
                        break;
                    }
                    case 4: {
                        contact.income = buf.getInt();
                        break;
                    }
                    case 5: {
                        contact.zodiac = buf.get();
                        break;
                    }
                    case 6: {
                        profile.userId = buf.getInt();
                        break;
                    }
                    case 7: {
                        contact.bloodType = buf.get();
                        break;
                    }
                    case 9: {
                        profile.state = buf.get();
                        break;
                    }
                    case 11: {
                        profile.grade = buf.get();
                        break;
                    }
                    case 12: {
                        // points is the only short-valued field, consuming two bytes.
                        profile.points = buf.getShort();
                        break;
                    }
                    case 13: {
                        profile.rank = buf.get();
                        break;
                    }
                    case 14: {
                        profile.vip = buf.get();
                        break;
                    }
                    // The text types from 16 to 30 handled here all use the same length-prefixed
                    // layout and fill UserDetail fields, unlike types 0 and 2, which fill the
                    // contact.
                    case 16: {
                        short stringLength = buf.getShort();
                        byte[] textBytes = new byte[stringLength];
                        buf.get(textBytes);
                        try {
                            profile.country = new String(textBytes, 0, stringLength - 1, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 17: {
                        short stringLength = buf.getShort();
                        byte[] textBytes = new byte[stringLength];
                        buf.get(textBytes);
                        try {
                            profile.province = new String(textBytes, 0, stringLength - 1, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 18: {
                        short stringLength = buf.getShort();
                        byte[] textBytes = new byte[stringLength];
                        buf.get(textBytes);
                        try {
                            profile.city = new String(textBytes, 0, stringLength - 1, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 20: {
                        short stringLength = buf.getShort();
                        byte[] textBytes = new byte[stringLength];
                        buf.get(textBytes);
                        try {
                            profile.town = new String(textBytes, 0, stringLength - 1, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 21: {
                        short stringLength = buf.getShort();
                        byte[] textBytes = new byte[stringLength];
                        buf.get(textBytes);
                        try {
                            profile.address = new String(textBytes, 0, stringLength - 1, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 22: {
                        short stringLength = buf.getShort();
                        byte[] textBytes = new byte[stringLength];
                        buf.get(textBytes);
                        try {
                            profile.occupation = new String(textBytes, 0, stringLength - 1, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 24: {
                        short stringLength = buf.getShort();
                        byte[] textBytes = new byte[stringLength];
                        buf.get(textBytes);
                        try {
                            profile.company = new String(textBytes, 0, stringLength - 1, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 26: {
                        short stringLength = buf.getShort();
                        byte[] textBytes = new byte[stringLength];
                        buf.get(textBytes);
                        try {
                            profile.email = new String(textBytes, 0, stringLength - 1, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 27: {
                        short stringLength = buf.getShort();
                        byte[] textBytes = new byte[stringLength];
                        buf.get(textBytes);
                        try {
                            profile.website = new String(textBytes, 0, stringLength - 1, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 28: {
                        short stringLength = buf.getShort();
                        byte[] textBytes = new byte[stringLength];
                        buf.get(textBytes);
                        try {
                            profile.phone = new String(textBytes, 0, stringLength - 1, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 29: {
                        short stringLength = buf.getShort();
                        byte[] textBytes = new byte[stringLength];
                        buf.get(textBytes);
                        try {
                            profile.signature = new String(textBytes, 0, stringLength - 1, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 30: {
                        short stringLength = buf.getShort();
                        byte[] textBytes = new byte[stringLength];
                        buf.get(textBytes);
                        try {
                            profile.remark = new String(textBytes, 0, stringLength - 1, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 47: {
                        contact.smoking = buf.get();
                        break;
                    }
                    case 48: {
                        contact.marital = buf.get();
                        break;
                    }

                    // fields that are read but not kept
                    case 8:
                    case 15:
                    case 19:
                    case 23:
                    case 33:
                    case 44:
                    case 46: {
                        // These types are consumed and dropped: the read advances the buffer past
                        // the one-byte value so the next record header lines up.
                        buf.get();
                        break;
                    }

                    case 32:
                    case 41:
                    case 42:
                    case 43:
                    case 45:
                    case 49:
                    case 50:
                    case 51: {
                        // The same applies to four-byte values: the int is read only to move past
                        // it.
                        buf.getInt();
                        break;
                    }

                    case 25:
                    case 31:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                    case 40: {
                        // These string types are decoded and discarded; buf.get(textBytes) has
                        // already advanced the buffer by the full length, so the decode has no
                        // effect on parsing.
                        short stringLength = buf.getShort();
                        byte[] textBytes = new byte[stringLength];
                        buf.get(textBytes);
                        try {
                            new String(textBytes, 0, stringLength - 1, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        break;
                    }

                    // Unlisted types read nothing beyond the two header bytes.
                    default:
                        break;
                }
            }
        }

        // Only newly built objects are put into DataManager; a contact or profile that came from
        // the cache is not put again here.
        if (newContact) {
            DataManager.getInstance().putContact(contact);
        }

        // A new profile is stored even if no type 6 record set its userId.
        if (newProfile) {
            DataManager.getInstance().putProfile(profile);
        }
    }

    @Override
    protected final int bodySize() {
        return 0;
    }
}
