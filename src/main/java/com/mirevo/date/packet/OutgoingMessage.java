/*
 * Serializes outgoing messages in a fixed order: the header goes into the target buffer, the body
 * into the reused bodyBuffer, then the body is Blowfish-encoded with the user's cache and
 * appended, and the length and checksum follow. Each instance takes the next sequence number from
 * one static counter that starts at a random value and, as a char, wraps from 65535 to 0.
 */
package com.mirevo.date.packet;

import com.mirevo.date.DataManager;
import com.mirevo.date.algorithm.Blowfish;
import com.mirevo.date.util.AppUtils;

import java.nio.ByteBuffer;

public abstract class OutgoingMessage extends BaseMessage
{
  private static char sequenceCounter = (char)(AppUtils.getRandom()).nextInt();
  private static boolean enabled = true;
  private int writeCount = 0;

  protected String platform;

  public OutgoingMessage()
  {
    super((byte)0);
    sequence = ++sequenceCounter;
    platform = "android";
  }

  protected final void finish(ByteBuffer buffer)
  {
    writeLength(buffer);
    writeChecksum(buffer);
  }

  public void serialize(ByteBuffer buffer)
  {
    writeHeader(buffer);
    // Clearing resets the reused buffer so that a second serialize call does not append to the
    // previous body.
    bodyBuffer.clear();
    writeBody(bodyBuffer);

    if (0 != bodyBuffer.position())
    {
      outputBuffer = new byte[8192];
      int writeLen = Blowfish.encode(bodyBuffer.array(), bodyBuffer.position(), outputBuffer, 8192,DataManager.getInstance().getUser().getCache());
      buffer.put(outputBuffer, 0, writeLen);
    }
    
    finish(buffer);
  }

  protected abstract void writeChecksum(ByteBuffer buffer);

  protected abstract void writeBody(ByteBuffer buffer);

  protected abstract void writeLength(ByteBuffer buffer);

  protected abstract void writeHeader(ByteBuffer buffer);
}
