/*
 * Reads the 12-byte incoming header (2+2+2+4+2 bytes) into the shared fields; the body size is 0,
 * so the total length equals the header size.
 */
package com.mirevo.date.packet;

import java.nio.ByteBuffer;

public abstract class ShortMessage extends EncryptedMessage
{
  public ShortMessage(ByteBuffer buffer)
  {
    super(buffer);
  }

  @Override
  protected int headerSize()
  {
    return 12;
  }

  @Override
  protected void readHeader(ByteBuffer buffer)
  {
    length = buffer.getChar();
    reserved = buffer.getChar();
    type = buffer.getChar();
    sessionId = buffer.getInt();
    sequence = buffer.getChar();
  }

  @Override
  protected int bodySize()
  {
    return 0;
  }
}
