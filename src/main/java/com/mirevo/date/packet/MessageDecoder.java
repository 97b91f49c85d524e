package com.mirevo.date.packet;

import com.mirevo.date.callback.PacketDecoder;
import com.mirevo.date.message.AckReply;
import com.mirevo.date.message.CachedIntPacket;
import com.mirevo.date.message.EmptyPacket;
import com.mirevo.date.message.EncryptedProfileReply;
import com.mirevo.date.message.FriendListResponse;
import com.mirevo.date.message.HeartbeatReply;
import com.mirevo.date.message.ItemListPacket;
import com.mirevo.date.message.PeerNameReply;
import com.mirevo.date.message.ProfileDetailResponse;
import com.mirevo.date.message.SimpleResponse;
import com.mirevo.date.message.StatusReply;
import com.mirevo.date.message.StatusResponse;
import com.mirevo.date.message.StringPacket;
import com.mirevo.date.message.UserInfoPacket;
import com.mirevo.date.message.UserInfoResponse;
import com.mirevo.date.message.XmlPacket;
import com.mirevo.date.packet.incoming.server.KeyRecord;
import com.mirevo.date.packet.incoming.server.LevelRecord;
import com.mirevo.date.packet.incoming.server.MessageRecord;
import com.mirevo.date.packet.incoming.server.OptionRecord;
import com.mirevo.date.packet.incoming.server.ProfileRecord;

import java.nio.ByteBuffer;

public final class MessageDecoder implements PacketDecoder
{
  private com.mirevo.date.MessageDispatcher sink = null;

  public MessageDecoder(com.mirevo.date.MessageDispatcher sink)
  {
    this.sink = sink;
  }

  private static char readType(ByteBuffer buffer)
  {
    // message type is stored at offset 4
    return buffer.getChar(buffer.position() + 4);
  }

  /**
   * Builds the message matching the packet type and dispatches it.
   */
  @Override
  public final boolean decode(ByteBuffer buffer, int flag)
  {
    boolean isDone = false;

    if (null == buffer)
    {
      EncryptedMessage packet = new EmptyPacket();
      packet.setId(flag);
      sink.dispatch(packet);
      isDone = true;
    } 
    else
    {
      if ((buffer.position() + 12) <= buffer.limit())
      {
        int start = buffer.position();

        short size = (short) buffer.getChar(); // packet length

        buffer.position(start);

        isDone = size >= 12 && (start + size) <= buffer.limit(); /* complete? */
      }

      if (isDone)
      {
        ShortMessage packet = null;

        switch (readType(buffer))
        {
        case '\u0001':
        	packet = new EncryptedProfileReply(buffer);
        	break;
   
        case '\u0003':
          packet = new HeartbeatReply(buffer);
          break;

        case '\u0004':
          packet = new StatusReply(buffer);
          break;

        case '\u0006':
          packet = new FriendListResponse(buffer);
          break;

        case '\u0007':
          packet = new ItemListPacket(buffer);
          break;

        case '\t':
        case '\u0013':
        case '\u0017':
          packet = new UserInfoPacket(buffer);
          break;

        case '\f':
          packet = new LevelRecord(buffer);
          break;

        case '\u0018':
          packet = new ProfileDetailResponse(buffer);
          break;

        case '!':
          packet = new KeyRecord(buffer);
          break;

        case '"':
          packet = new ProfileRecord(buffer);
          break;

        case '#':
          packet = new OptionRecord(buffer);
          break;

        case '$':
          packet = new CachedIntPacket(buffer);
          break;

        case '%':
          packet = new PeerNameReply(buffer);
          break;

        case '\u1000':
          packet = new StringPacket(buffer);
          break;

        case '\u1001':
          packet = new SimpleResponse(buffer);
          break;

        case '\u1002':
          packet = new MessageRecord(buffer);
          break;

        case '\u1004':
          packet = new UserInfoResponse(buffer);
          break;

        case '\u1005':
          packet = new XmlPacket(buffer);
          break;

        case '\u1009':
          packet = new AckReply(buffer);
          break;

        case '\u100b':
          packet = new StatusResponse(buffer);
          break;

        default:
          String str = Integer.toString(readType(buffer));
          buffer.position(buffer.position() + (short) buffer.getChar());

          break;
        }
        sink.dispatch(packet);
        isDone = true;
      } 
    }

    return isDone;
  }

}
