/*
 * Reassembles and decodes packets from a byte stream for the head image loader. A packet is
 * handled only once its header, its variable-length block and the whole length stored at offset 2
 * are present. Command 0x5007 builds a HeadPicReply; other commands are skipped by their length
 * and a null message is dispatched. When an incomplete packet fills the whole incoming buffer, its
 * bytes move into pending, and later calls append new data to pending and parse from there.
 */
package com.mirevo.date.packet;

import com.mirevo.date.HeadImageLoader;
import com.mirevo.date.callback.PacketDecoder;
import com.mirevo.date.message.EmptyPacket;
import com.mirevo.date.message.HeadPicReply;

import java.nio.ByteBuffer;

public final class PacketReceiver implements PacketDecoder
{
  private HeadImageLoader sink;

  private ByteBuffer pending;
  private boolean buffering;

  public PacketReceiver(HeadImageLoader sink)
  {
    this.sink = sink;
  }

  private static short readCommand(ByteBuffer buffer)
  {
    // the command follows a variable-length block whose size is stored at offset 10
    int pos = buffer.position();
    // Offset 10 holds the block length L, so the command sits at position + 14 + L; for example, L
    // = 8 reads the command at offset 22.
    int keyLenOffset = 4 + 6 + 2 + buffer.getShort(pos + 10);
    return buffer.getShort(pos + keyLenOffset + 2);
  }

  private static ByteBuffer reserve(ByteBuffer target, int needed)
  {
    if (target.remaining() >= needed)
    {
      return target;
    }
    // Sized position + needed so the old bytes and the new ones both fit; for example, position
    // 100 with 50 needed gives 150 bytes. Flip followed by put copies the old data in from index
    // 0.
    ByteBuffer larger = ByteBuffer.wrap(new byte[target.position() + needed]);
    target.flip();
    larger.put(target);
    return larger;
  }

  @Override
  public final boolean decode(ByteBuffer buffer, int flag)
  {
    boolean isDone = false;
    if (null == buffer)
    {
      EncryptedMessage packet = new EmptyPacket();
      packet.setId(flag);
      sink.getOwner().dispatch(packet);
      isDone = true;
    } 
    else
    {
      ByteBuffer cur = buffer;

      if (buffering)
      {
        /* append the new data to the pending partial packet */
        pending.compact();
        // After compact, the position marks the end of the unread data, so the new bytes go right
        // after it.
        pending = reserve(pending, buffer.remaining());
        pending.put(buffer);
        pending.flip();

        cur = pending;
      }

      boolean complete = false;

      // header and variable-length block must be present

      if ((cur.position() + 24) <= cur.limit()
          && cur.getShort(cur.position() + 10) >= 0
          && (cur.position() + cur.getShort(cur.position() + 10) + 20 + 4) <= cur.limit())
      {
        /* header is present */

        int position = cur.position();
        // packet length is stored at offset 2
        final int packetLen = cur.getChar(position + 2);
        complete = (position + packetLen) <= cur.limit();
        // Bytes are moved to pending only when the packet is incomplete, no buffering is under
        // way, and cur is filled to its capacity.
        if (complete || buffering || cur.capacity() != cur.limit())
        {

        } 
        else
        {
          if (null == pending)
          {
            byte[] tempList = new byte[60 * 1024];
            pending = ByteBuffer.wrap(tempList);
          }

          /* we have a partial packet in cur */
          pending = reserve(pending, cur.limit() - position);
          pending.put(cur.array(), position, cur.limit() - position);
          pending.flip();

          cur.position(cur.limit());
          buffering = true;
        } 

        if (complete)
        {
          int cmd = readCommand(cur);
          EncryptedMessage msg = null;

          switch (cmd)
          {
            case 0x5007:
              msg = new HeadPicReply(cur);

              break;

            default:
              cur.position(position + packetLen);
              break;
          }
          sink.getOwner().dispatch(msg);

          isDone = true;
        } 
      } 
    }
    return isDone;
  }
}
