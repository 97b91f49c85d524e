/*
 * Decodes token response packets after checking the length field against the caller's expected
 * length. The region from the offset field up to that length is XTea-decrypted with an MD5 of the
 * user's password hash. If that yields no bytes, the same region is decrypted with a fixed padding
 * key and parsed in a different layout. Either path reports through the dispatcher's onAuthResult,
 * passing the flag set through setFlag, and any exception becomes a TokenException.
 */
package com.mirevo.date.packet;

import com.mirevo.date.DataManager;
import com.mirevo.date.MessageDispatcher;
import com.mirevo.date.algorithm.XTea;
import com.mirevo.date.callback.PacketDecoder;
import com.mirevo.date.message.EmptyPacket;
import com.mirevo.date.util.Md5Util;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * Decrypts token response packets.
 */
public final class TokenResponseHandler implements PacketDecoder
{
  private MessageDispatcher sink = null;

  public TokenResponseHandler(com.mirevo.date.MessageDispatcher sink)
  {
    this.sink = sink;
  }
  
  private int flag;
  public final void setFlag(int flag) {
    this.flag = flag;
  }

  /**
   * @param buffer packet data, or null to dispatch an empty packet
   * @param expectedLength required value of the length field; id of the empty packet
   */
  @Override
  public final boolean decode(ByteBuffer buffer, int expectedLength) throws TokenException
  {
    boolean isDone = false;

    if (null == buffer)
    {
      EncryptedMessage packet = new EmptyPacket();
      packet.setId(expectedLength);
      this.sink.dispatch(packet);
      isDone = true;
    }
    else
    {
      try
      {
        byte[] buTokenKey = Md5Util.md5(DataManager.getInstance().getUser().getPasswordHash().getBytes());
        // fallback key used when the token key does not decrypt the data
        byte[] buPaddingKey = "PLACEHOLDER_KEY!".getBytes(); 
        
        int pos = buffer.position();
        
        // Skips one leading byte; the length, offset and state fields follow as two-byte values.
        buffer.get();
        char len = buffer.getChar();    // 数据长度

        if(len != expectedLength)
        {
          // Restores the start position and returns false, so the packet is left unread.
          buffer.position(pos);
          return isDone;
        }
        char offset = buffer.getChar();   // 协议数据的出现的偏移值
        char state = buffer.getChar();
        // Offset and length both count from index 0 of the buffer, not from pos; for example,
        // length 100 and offset 20 give 80 encrypted bytes at indexes 20 to 99.
        byte[] encodeData = new byte[len - offset];    // 过滤到解码数据，用于Token解密
        buffer.position(offset);
        buffer.get(encodeData);
        
        byte[] encodeData2 = new byte[len - offset];    // 过滤到解码数据，用于填充key
        buffer.position(offset); 
        buffer.get(encodeData2);
        // Holds at most 1024 decoded bytes.
        byte[] decodeData = new byte[1024]; //解码缓冲区
        
        XTea xtea = new XTea();

        int decodeLen = xtea.decrypt(encodeData, len - offset, decodeData, buTokenKey);
        // 验证包解码是否正常，只使用token解密，如果解密不正常换成使用填充key解密  
        if(decodeLen > 0)
        {
          ByteBuffer buffer2 = ByteBuffer.wrap(decodeData, 0, decodeLen);
          buffer2.getChar();
          int tag = buffer2.getInt();
          byte hfNameLen = buffer2.get();
          // hfNameLen is a signed byte, so a value above 127 is negative and the allocation
          // throws, which ends in a TokenException.
          byte[] hifriendName = new byte[hfNameLen];
          buffer2.get(hifriendName, 0, hfNameLen);
          // Reads a one-byte length and jumps over that many bytes.
          buffer2.position(buffer2.get() + buffer2.position());
          int id = buffer2.getInt();
          byte[] buKeyTokenHmac = new byte[16];
          buffer2.get(buKeyTokenHmac);
          byte hiLen = buffer2.get();
          byte[] visible = new byte[hiLen];
          buffer2.get(visible);
          String hitext = "";
          this.sink.onAuthResult((char) 0, id, visible, buKeyTokenHmac, tag, hifriendName, hitext, flag);
        }
        else    // 使用填充key解码
        {
          decodeLen = xtea.decrypt(encodeData2, len - offset, decodeData, buPaddingKey);
          ByteBuffer buffer2 = ByteBuffer.wrap(decodeData, 0, decodeLen);
          char msg_type;
          // Type 8 is reported as 2 and type 9 as 3; other values pass through unchanged.
          char em = buffer2.getChar();
          if(em == 8)
          {
            msg_type = 2;
          }
          else if(em == 9)
          {
            msg_type = 3;
          }
          else
          { 
            msg_type = em;
          }
          
          int hfNameLen = buffer2.get();
          byte[] hifriendName = new byte[hfNameLen];
          buffer2.get(hifriendName);
          
          short hlen = buffer2.getShort();
          String text = "";
          
          // A zero or negative length leaves the text empty.
          if (hlen > 0) //内容是变长字符串
          {
              byte[] buf = new byte[hlen];
              buffer2.get(buf);
              try {
                  text = new String(buf, 0, hlen, "UTF-8");
              } catch (UnsupportedEncodingException e) {
                  e.printStackTrace();
              }
          }
          
          // Skips a block whose length is given by the next short.
          buffer2.get(new byte[buffer2.getShort()]);
          
          // Type 0x12 carries a title after the text. A non-empty title is reported in place of
          // the text and the method returns at once; otherwise the text is reported below.
          if (msg_type == 0x12)
          {
              short htlen = buffer2.getShort();
              if (htlen > 0) 
              {
                  byte[] titleBuf = new byte[htlen];
                  buffer2.get(titleBuf);
                  try {
                      String title = new String(titleBuf, 0, htlen, "UTF-8");
                      this.sink.onAuthResult(msg_type, 0, null, null, 0, null, title, flag);
                  } catch (UnsupportedEncodingException e) {
                      e.printStackTrace();
                  }
                  return true;
              }
          }
          
          this.sink.onAuthResult(msg_type, 0, null, null, 0, null, text, flag);
        }
        
        
        isDone = true;
      }
      catch (Exception e)
      {
        // Any failure, including reads past the end of the decoded data, surfaces as this
        // exception; the original exception is not attached.
        throw new TokenException("token rsp format error!");
      }
    }

    return isDone;
  }
}
