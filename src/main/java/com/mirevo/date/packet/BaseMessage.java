/*
 * Holds the state that every protocol message shares: an id and a listener connection set by
 * callers, a reusable 8192-byte body buffer, byte arrays for a body before and after encryption,
 * and the header fields that subclasses read or write. The total length is the subclass header
 * size plus its body size.
 */
package com.mirevo.date.packet;

import com.mirevo.date.callback.Connection;

import java.nio.ByteBuffer;

public abstract class BaseMessage
{
  private int id;

  private Connection listener;

  protected ByteBuffer bodyBuffer = ByteBuffer.wrap(new byte[8192]);

  protected byte[] outputBuffer;
  protected byte[] inputBuffer;

  protected char length;
  protected char reserved;
  protected char type;
  protected int sessionId;
  protected char sequence;
  protected int timestamp;

  protected BaseMessage()
  {
  }

  public BaseMessage(byte version)
  {
  }

  public final void setListener(Connection listener)
  {
    this.listener = listener;
  }

  public final Connection getListener()
  {
    return listener;
  }

  public final int getId()
  {
    return id;
  }

  public final void setId(int id)
  {
    this.id = id;
  }

  public final char getType()
  {
    return type;
  }

  public final char getSequence()
  {
    return sequence;
  }

  public final int getTotalLength()
  {
    return headerSize() + bodySize();
  }

  protected abstract int headerSize();

  protected abstract int bodySize();
}
