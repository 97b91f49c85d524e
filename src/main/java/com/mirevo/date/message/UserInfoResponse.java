/*
 * Decodes a user-info reply into a reusable Session and a set of public fields. parseBody reads a
 * fixed header (version, subtype, two ints, optional text, status and ids), then branches on the
 * version byte to read a version-specific tail. userInfo and extraInfo are created only when null,
 * and fields are set only when their bytes are present. Parsing twice into one object therefore
 * keeps values from the first parse wherever the second body lacks them. flag is cleared at the
 * end of each parse.
 */
package com.mirevo.date.message;

import com.mirevo.date.beans.ExtraInfo;
import com.mirevo.date.beans.Session;
import com.mirevo.date.beans.TextStyle;
import com.mirevo.date.packet.ShortMessage;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public final class UserInfoResponse extends ShortMessage {

    public String text;
    public byte subtype;
    public int stamp;
    public int timestamp2;
    public int number;
    public byte flag;
    public Session userInfo;
    public boolean hasExtra;
    public int userId;
    public byte partCount;
    public byte partOrder;
    public ExtraInfo extraInfo;
    /**
     * In every branch that reads flags, it is masked with 0xf1 when subtype is 0.
     */
    private byte flags;
    private byte extraFlag;

    public byte byteValue;

    public String textN;
    public String textO;
    public String textP;

    public UserInfoResponse(ByteBuffer data) {
        super(data);
    }

    @Override
    protected final void parseBody(ByteBuffer buf) {
        // The TextStyle is built with the Session it belongs to, and both are created only when
        // userInfo is null.
        if (userInfo == null) {
            userInfo = new Session();
            userInfo.settings = new TextStyle(userInfo);
        }
        userInfo.version = buf.get();
        subtype = buf.get();
        userInfo.index = buf.getInt();
        // timestamp2 mirrors userInfo.index, and version 96 copies the same value into
        // extraInfo.uin.
        timestamp2 = userInfo.index;
        stamp = buf.getInt();
        short stringLength = buf.getShort();
        // The text is read only when its length is positive, and a length of 1 yields an empty
        // string; otherwise no bytes follow, and text keeps its previous value, which is null on a
        // first parse.
        if (stringLength > 0) {
            byte[] textBytes = new byte[stringLength];
            buf.get(textBytes);
            try {
                text = new String(textBytes, 0, stringLength - 1, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        number = buf.getInt();
        userInfo.status = number;

        // Two shorts are consumed without being kept: one before the session id and one before
        // userId.
        buf.getShort();
        userInfo.id = buf.getInt();
        buf.getShort();
        userId = buf.getInt();

        // Versions 0 and 2 share a tail: the token, font name, font size, style flags and alpha,
        // then optional fields controlled by bits of userInfo.id.
        if (userInfo.version == 0
                || 2 == userInfo.version) {
            // A non-positive token length means no token bytes follow; the token is then set to an
            // empty string rather than left as it was.
            stringLength = buf.getShort();
            if (stringLength > 0) {
                byte[] textBytes = new byte[stringLength];
                buf.get(textBytes);
                try {
                    userInfo.token = new String(textBytes, 0, stringLength - 1, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                userInfo.token = "";
            }
            short fontLength = buf.getShort();
            byte[] fontBytes = new byte[fontLength];
            buf.get(fontBytes);
            try {
                // Math.max guards a font length of 0, which decodes to an empty name; a length of
                // 1 also gives an empty name.
                userInfo.settings.fontName = new String(fontBytes, 0, Math.max(0, fontLength - 1), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            userInfo.settings.fontSize = buf.getInt();
            userInfo.settings.flags = buf.get();
            userInfo.settings.alpha = buf.get();
            // Bit 0 of the id says whether a part count and part order follow; when it is clear,
            // the message is treated as a single part, with count 1 and order 0.
            if (0 != (userInfo.id & 1)) {
                partCount = buf.get();
                partOrder = buf.get();
                hasExtra = true;
            } else {
                partCount = 1;
                partOrder = 0;
                hasExtra = false;
            }
            // Bit 2 adds a trailing retry count, so an id of 5 (bits 0 and 2 set) reads two part
            // bytes and then a four-byte int, while an id of 4 reads only the int.
            if (0 != (userInfo.id & 4)) {
                userInfo.retryCount = buf.getInt();
            }
        } else if (5 == userInfo.version) {
            // Version 5 reads only a token; unlike the version 0 path, a zero length still
            // allocates an empty array and decodes to an empty string.
            stringLength = buf.getShort();
            byte[] textBytes = new byte[stringLength];
            buf.get(textBytes);
            try {
                userInfo.token = new String(textBytes, 0, Math.max(0, stringLength - 1), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (96 <= userInfo.version && userInfo.version <= 104
                || userInfo.version == 119
                || userInfo.version == 120
                || userInfo.version == 122
                ) {
            // The range 96 to 104, plus 119, 120 and 122, enters this block; the inner branches
            // select by exact version, and 119, 120 and 122 read nothing further.
            if (userInfo.version == 96) {
                if (extraInfo == null) {
                    extraInfo = new ExtraInfo();
                }
                // extraInfo is reused across parses, so question and answer pairs beyond the new
                // count keep their earlier values.
                extraInfo.uin = userInfo.index;
                // count decides how many question and answer pairs follow, up to five, read in
                // order; a count of 3 reads pairs one to three, and a count of 0 or a negative
                // byte reads none.
                extraInfo.count = buf.get();
                if (extraInfo.count > 0) {
                    // In the first pair, each string is skipped when its length is not positive,
                    // while pairs two to five always read the length's bytes and use Math.max for
                    // an empty decode.
                    stringLength = buf.getShort();
                    if (stringLength > 0) {
                        byte[] textBytes = new byte[stringLength];
                        buf.get(textBytes);
                        try {
                            extraInfo.question1 = new String(textBytes, 0, stringLength - 1, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    short stringLength1 = buf.getShort();
                    if (stringLength1 > 0) {
                        byte[] textBytes = new byte[stringLength1];
                        buf.get(textBytes);
                        try {
                            extraInfo.answer1 = new String(textBytes, 0, stringLength1 - 1, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (extraInfo.count > 1) {
                    stringLength = buf.getShort();
                    byte[] textBytes = new byte[stringLength];
                    buf.get(textBytes);
                    try {
                        extraInfo.question2 = new String(textBytes, 0, Math.max(0, stringLength - 1), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    stringLength = buf.getShort();
                    byte[] textBytes1 = new byte[stringLength];
                    buf.get(textBytes1);
                    try {
                        extraInfo.answer2 = new String(textBytes1, 0, Math.max(0, stringLength - 1), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (extraInfo.count > 2) {
                    stringLength = buf.getShort();
                    byte[] textBytes = new byte[stringLength];
                    buf.get(textBytes);
                    try {
                        extraInfo.question3 = new String(textBytes, 0, Math.max(0, stringLength - 1), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    stringLength = buf.getShort();
                    byte[] textBytes1 = new byte[stringLength];
                    buf.get(textBytes1);
                    try {
                        extraInfo.answer3 = new String(textBytes1, 0, Math.max(0, stringLength - 1), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (extraInfo.count > 3) {
                    stringLength = buf.getShort();
                    byte[] textBytes = new byte[stringLength];
                    buf.get(textBytes);
                    try {
                        extraInfo.question4 = new String(textBytes, 0, Math.max(0, stringLength - 1), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    stringLength = buf.getShort();
                    byte[] textBytes1 = new byte[stringLength];
                    buf.get(textBytes1);
                    try {
                        extraInfo.answer4 = new String(textBytes1, 0, Math.max(0, stringLength - 1), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (extraInfo.count > 4) {
                    stringLength = buf.getShort();
                    byte[] textBytes = new byte[stringLength];
                    buf.get(textBytes);
                    try {
                        extraInfo.question5 = new String(textBytes, 0, Math.max(0, stringLength - 1), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    stringLength = buf.getShort();
                    byte[] textBytes1 = new byte[stringLength];
                    buf.get(textBytes1);
                    try {
                        extraInfo.answer5 = new String(textBytes1, 0, Math.max(0, stringLength - 1), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            } else if (userInfo.version == 103
                    || userInfo.version == 104
                    || userInfo.version == 97
                    ) {
                // Versions 97, 103 and 104 read flags, then byteValue; with subtype 0, the mask
                // 0xf1 clears bits 1 to 3, so flags 0x0F becomes 0x01, and the compound &= narrows
                // the int result back to a byte.
                flags = buf.get();
                byteValue = buf.get();
                if (subtype == 0)
                    flags &= 0xf1;
            } else if (userInfo.version == 98) {
                stringLength = buf.getShort();
                byte[] textBytes = new byte[stringLength];
                buf.get(textBytes);
                try {
                    textN = new String(textBytes, 0, Math.max(0, stringLength - 1), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (userInfo.version == 100) {
                flags = buf.get();
                byteValue = buf.get();
                if (subtype == 0)
                    flags &= 0xf1;
            } else if (userInfo.version == 101) {
                // no payload
            } else if (userInfo.version == 102) {
                // Version 102 differs from version 100: extraFlag comes first, then flags, and
                // byteValue is not read.
                extraFlag = buf.get();
                flags = buf.get();
                if (subtype == 0)
                    flags &= 0xf1;
            } else if (userInfo.version == 119
                    || userInfo.version == 120
                    || userInfo.version == 122
                    ) {

            }
        } else if (userInfo.version == 123) {
            // Versions 123 and 125 read the same two bytes as version 100, with the same mask.
            flags = buf.get();
            byteValue = buf.get();
            if (subtype == 0)
                flags &= 0xf1;
        } else if (userInfo.version == 125) {
            flags = buf.get();
            byteValue = buf.get();
            if (subtype == 0)
                flags &= 0xf1;
        } else if (userInfo.version == 117) {
            // Version 117 reads one string into textN, with the same layout as version 98.
            stringLength = buf.getShort();
            byte[] textBytes = new byte[stringLength];
            buf.get(textBytes);
            try {
                textN = new String(textBytes, 0, Math.max(0, stringLength - 1), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (userInfo.version == 116
                || userInfo.version == 118) {

            // Versions 116 and 118 consume nothing after the shared header.
            String debug_info = (new Integer(userInfo.version).toString());
        } else if (userInfo.version == 121) {

            String debug_info = (new Integer(userInfo.version).toString());
            // Version 121 carries three optional strings for textN, textO and textP, in that
            // order; each is read only when its length is positive, and otherwise its field keeps
            // its old value.
            stringLength = buf.getShort();
            if (stringLength > 0) {
                byte[] textBytes = new byte[stringLength];
                buf.get(textBytes);
                try {
                    textN = new String(textBytes, 0, stringLength - 1, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            stringLength = buf.getShort();
            if (stringLength > 0) {
                byte[] textBytes = new byte[stringLength];
                buf.get(textBytes);
                try {
                    textO = new String(textBytes, 0, stringLength - 1, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            stringLength = buf.getShort();
            if (stringLength > 0) {
                byte[] textBytes = new byte[stringLength];
                buf.get(textBytes);
                try {
                    textP = new String(textBytes, 0, stringLength - 1, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else if (userInfo.version == 124) {
            // Version 124 reads extraFlag and then flags, like version 102.
            extraFlag = buf.get();
            flags = buf.get();
            if (subtype == 0)
                flags &= 0xf1;
        }
        // Versions not matched by any branch read nothing past the header; flag is set to 0 at the
        // end of each parse that completes, whatever the version.
        flag = 0;
    }
}
