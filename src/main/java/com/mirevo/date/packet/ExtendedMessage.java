/*
 * Writes the 16-byte header of extended outgoing messages: a zero length placeholder, a fixed
 * marker, the type, the user's uin and session id, and the sequence.
 */
package com.mirevo.date.packet;

import com.mirevo.date.DataManager;

import java.nio.ByteBuffer;

public abstract class ExtendedMessage extends OutgoingMessage
{
  @Override
  protected void writeHeader(ByteBuffer buffer)
  {
    // length updated after body is complete
    buffer.putChar((char)0);
    buffer.putChar((char)0x9001);
    buffer.putChar(type); // type
    buffer.putInt(DataManager.getInstance().getUser().getUin()); // uin
    buffer.putInt(DataManager.getInstance().getUser().getSessionId());
    buffer.putChar(getSequence()); // seqno
  }

  @Override
  protected void writeLength(ByteBuffer buffer)
  {
    // Patches offset 0 with the current position, so 16 header bytes plus 24 body bytes give a
    // length of 40.
    int position = buffer.position();
    buffer.position(0);
    buffer.putChar((char)(position));
    buffer.position(position);
  }

  @Override
  protected final int headerSize()
  {
    return 16;
  }
}
