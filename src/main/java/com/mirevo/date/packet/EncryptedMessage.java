package com.mirevo.date.packet;

import com.mirevo.date.DataManager;
import com.mirevo.date.algorithm.Blowfish;

import java.nio.ByteBuffer;

public abstract class EncryptedMessage extends BaseMessage
{
  private int minHeaderSize = 16;

  protected EncryptedMessage(ByteBuffer buffer)
  {
    readHeader(buffer);
    // these types are parsed without decryption
    if ('\u0001' == type || '\u5007' == type)
    {
      parseBody(buffer);
    }
    else if (null != buffer)
    {
      final short bodySize = (short) (length - headerSize());
      if (bodySize > 0)
      {
        // decrypt the body before parsing it

        outputBuffer = new byte[bodySize];
        inputBuffer = new byte[bodySize];

        buffer.get(inputBuffer);
        Blowfish.decode(inputBuffer, bodySize, outputBuffer, bodySize, DataManager.getInstance().getUser().getCache());

        parseBody(ByteBuffer.wrap(outputBuffer));
      }
    }
  }

  protected abstract void parseBody(ByteBuffer buffer);

  protected abstract void readHeader(ByteBuffer buffer);
}
