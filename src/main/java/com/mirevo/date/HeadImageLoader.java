/*
 * Supplies contact head bitmaps from a memory cache of soft references, from files in the head
 * directory, from built-in drawables, or from a fetch. A lookup maps a uin to a cache key, which
 * is also the file name. On a miss, the uin is queued for the head picture server or a
 * HeadImageTask is started from the contact's headUrl, and a placeholder is returned meanwhile.
 * Server requests move through waitingUins, inFlightUins and failedUins, driven by tick(), which
 * sends batches, retries failures and hands an idle connection back to the connection manager.
 * Successful fetches are written to file, cached and announced by broadcast.
 */
package com.mirevo.date;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.mirevo.date.algorithm.XTea;
import com.mirevo.date.beans.HeadPicProtocol;
import com.mirevo.date.beans.HeadPicPacket;
import com.mirevo.date.beans.PersonInfo;
import com.mirevo.date.callback.Connection;
import com.mirevo.date.callback.MapListener;
import com.mirevo.date.packet.EncryptedMessage;
import com.mirevo.date.packet.PacketReceiver;
import com.mirevo.date.message.HeadPicReply;
import com.mirevo.date.protocol.headpic.HeadPicListPacket;
import com.mirevo.date.protocol.headpic.HeadPicSimplePacket;
import com.mirevo.date.task.HeadImageTask;
import com.mirevo.date.util.AppUtils;
import com.mirevo.date.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class HeadImageLoader implements MapListener
{

    /**
     * cacheSize starts at 80 and goes into every cache key and list request. The connection stays
     * null until loadHead first queues a server request.
     */
    public HeadImageLoader(MessageDispatcher messagedispatcher)
    {
        connection = null;
        owner = messagedispatcher;
        cacheSize = 80;
        waitingUins = new ArrayList();
        inFlightUins = new ArrayList();
        failedUins = new ArrayList();
        headSent = false;
    }

    public final Connection getConnection()
    {
        return connection;
    }

    /**
     * Empties every queue, map and the cache, then calls closeIfIdle. With nothing queued, a live
     * connection counts as idle and is handed back.
     */
    public final void clearAll()
    {
        if(waitingUins != null)
            waitingUins.clear();
        if(failedUins != null)
            failedUins.clear();
        if(retryCounts != null)
            retryCounts.clear();
        if(inFlightUins != null)
            inFlightUins.clear();
        if(pendingInfos != null)
            pendingInfos.clear();
        if(bitmapCache != null)
            bitmapCache.clear();
        if(uinToKey != null)
            uinToKey.clear();
        closeIfIdle();
    }

    public final MessageDispatcher getOwner()
    {
        return owner;
    }

    /**
     * Restores the size passed to buildCacheKey and HeadPicListPacket; keys built with a different
     * size name different files.
     */
    public final void resetCacheSize()
    {
        cacheSize = 80;
    }

    /**
     * Lets accept(), which is not synchronized, run saveHeadFile under the loader's lock.
     */
    private synchronized void saveHead(byte status, int uin, ByteBuffer data)
    {
        saveHeadFile(status, uin, data);
    }

    /**
     * Moves a cached bitmap to the key rebuilt from the contact's current fields. If nothing is
     * cached or the contact is unknown, the uin's mapping and cache entry are simply dropped.
     */
    public final synchronized void rekeyBitmap(int uin)
    {
        if(uinToKey == null)
            return;
        String oldKey = (String)uinToKey.remove(uin);
        SoftReference softreference = null;
        if(oldKey != null && bitmapCache != null)
            softreference = (SoftReference)bitmapCache.remove(oldKey);
        if(softreference != null)
        {
            PersonInfo contact = DataManager.getInstance().getContact(uin);
            if(contact != null)
            {
                String newKey = buildCacheKey(contact, cacheSize);
                uinToKey.put(uin, newKey);
                bitmapCache.put(newKey, softreference);
            }
        }
    }

    /**
     * Lookup order: a live cached bitmap; then, for a known contact, the built-in drawable or the
     * head file; then a load that queues a fetch. head_default is returned while a fetch is
     * pending, and head_default2 when the contact itself is unknown.
     */
    public final synchronized Bitmap getHeadBitmap(int uin)
    {
        if(bitmapCache != null && uinToKey != null)
        {
            String key = (String)uinToKey.get(uin);
            if(key != null)
            {
                SoftReference softreference = (SoftReference)bitmapCache.get(key);
                if(softreference != null && softreference.get() != null)
                    return (Bitmap)softreference.get();
                // The soft reference was cleared or never held a bitmap, so the stale entry is
                // removed before reloading.
                bitmapCache.remove(key);
                PersonInfo contact = DataManager.getInstance().getContact(uin);
                if(contact != null)
                {
                    // hasCustomHead returning true means the head is the built-in drawable chosen
                    // by zodiac, so no file or fetch is needed.
                    if(hasCustomHead(contact))
                    {
                        Bitmap bitmap = decodeDefaultHead(contact.zodiac);
                        cacheBitmap(key, bitmap);
                        return bitmap;
                    }
                    Bitmap bitmap1 = loadBitmapFromFile(uin, key, false);
                    if(bitmap1 == null)
                    {
                        // There is no file yet. loadHead queues the fetch and caches a built-in
                        // image under the key, while this call returns head_default.
                        loadHead(contact);
                        return BitmapFactory.decodeResource(owner.getContext().getResources(), R.drawable.head_default);
                    } else
                    {
                        return bitmap1;
                    }
                }
            }
        }
        PersonInfo contact = DataManager.getInstance().getContact(uin);
        if(contact == null)
        {
            // Not in memory: the contact comes from DataManager.loadContact and is put back into
            // DataManager, so later calls take the in-memory path.
            contact = DataManager.getInstance().loadContact(uin);
            if(contact != null)
            {
                DataManager.getInstance().putContact(contact);
                StringBuffer stringbuffer = new StringBuffer(buildCacheKey(contact, cacheSize));
                if(hasCustomHead(contact))
                {
                    Bitmap bitmap2 = decodeDefaultHead(contact.zodiac);
                    cacheBitmap(stringbuffer.toString(), bitmap2);
                    return bitmap2;
                }
                Bitmap bitmap3 = loadBitmapFromFile(uin, stringbuffer.toString(), false);
                if(bitmap3 == null)
                {
                    loadHead(contact);
                    return BitmapFactory.decodeResource(owner.getContext().getResources(), R.drawable.head_default);
                } else
                {
                    return bitmap3;
                }
            }
        }
        // A known contact with no recorded key: loadHead chooses between the file, the built-in
        // image and a fetch.
        if(contact != null)
            return loadHead(contact);
        else
        {
            // contact unknown: ask the dispatcher to fetch its basic info
            Message message = new Message();
            message.what = 1;
            message.arg1 = uin;
            owner.getHandler().sendMessage(message);
        }
        return BitmapFactory.decodeResource(owner.getContext().getResources(), R.drawable.head_default2);
    }

    /**
     * Starts a HeadImageTask only when headUrl is non-empty. It always returns null; the result is
     * delivered through accept().
     */
    public final synchronized Bitmap fetchHeadImage(int uin)
    {
        PersonInfo contact = DataManager.getInstance().getContact(uin);
        if(contact != null && contact.headUrl != null && !contact.headUrl.equals(""))
        {
            HeadImageTask task = new HeadImageTask(this);
            task.execute(new String[] {
                String.valueOf(contact.uin), contact.headUrl
            });
        }
        return null;
    }

    /**
     * The uin is mapped to fileName as soon as the file exists, even when decoding then fails.
     * useDefaultHead changes only the result for a missing or undecodable file: head_default
     * instead of null.
     */
    public final synchronized Bitmap loadBitmapFromFile(int uin, String fileName, boolean useDefaultHead)
    {
        File file = new File(FileUtil.getHeadDir(owner.getContext()), fileName);
        Bitmap bitmap = null;
        if(file.exists())
        {
            if(uinToKey == null)
                uinToKey = new HashMap();
            uinToKey.put(uin, fileName);
            if(bitmapCache == null)
                bitmapCache = new HashMap();
            bitmap = FileUtil.decodeBitmap(file);
            if(bitmap != null)
            {
                cacheBitmap(fileName, bitmap);
                return bitmap;
            }
        }
        if(useDefaultHead)
            bitmap = BitmapFactory.decodeResource(owner.getContext().getResources(), R.drawable.head_default);
        return bitmap;
    }

    /**
     * Rebuilds headPacket's encrypted bytes only when the index changes or no bytes exist yet, so
     * repeated calls with one index reuse the first encoding.
     */
    public final void encodeRequest(byte headType[], int index)
    {
        if(headPacket == null)
        {
            HeadPicProtocol headpicprotocol = new HeadPicProtocol();
            headPacket = new HeadPicPacket(headpicprotocol);
        }
        HeadPicPacket headpicpacket = headPacket;
        boolean flag = true;
        if(headpicpacket.index != index || headpicpacket.items == null)
            flag = false;
        if(!flag)
        {
            headpicpacket.index = index;
            // header, big-endian index, protocol data
            int i = headType.length + 4 + headpicpacket.data.length;
            byte abyte1[] = new byte[i];
            System.arraycopy(headType, 0, abyte1, 0, headType.length);
            // Example: a 2-byte headType and index 0x01020304 give bytes h0 h1 01 02 03 04,
            // followed by the protocol data.
            abyte1[headType.length] = (byte)((0xff000000 & headpicpacket.index) >> 24);
            abyte1[1 + headType.length] = (byte)((0xff0000 & headpicpacket.index) >> 16);
            abyte1[2 + headType.length] = (byte)((0xff00 & headpicpacket.index) >> 8);
            abyte1[3 + headType.length] = (byte)(0xff & headpicpacket.index);
            System.arraycopy(headpicpacket.data, 0, abyte1, 4 + headType.length, headpicpacket.data.length);
            XTea xtea = new XTea();
            byte abyte2[] = new byte[512];
            // count is the ciphertext length reported by XTea.encrypt into the 512-byte buffer,
            // and only that many bytes are copied into items.
            headpicpacket.count = xtea.encrypt(abyte1, i, abyte2, abyte2.length, "KEY_PLACEHOLDER!".getBytes());
            headpicpacket.items = new ArrayList(headpicpacket.count);
            for(int j = 0; j < headpicpacket.count; j++)
                (headpicpacket.items).add(Byte.valueOf(abyte2[j]));

        }
    }

    /**
     * Needs connection to be set. With no headPacket nothing is sent and headSent stays false, so
     * sendBatch and loadHead try again.
     */
    private void sendHeadPacket()
    {
        if(headPacket != null)
        {
            HeadPicSimplePacket headpicsimplepacket = new HeadPicSimplePacket(headPacket.index, (short)headPacket.count, headPacket.items);
            connection.sendPacket(headpicsimplepacket);
            headSent = true;
        }
    }

    /**
     * Built-in heads are keyed by FileUtil.headFileName of weight's low 15 bits, plus one when
     * zodiac is 1. Other heads use the job value, then _type_N, where N joins height and birthYear
     * as unsigned 32-bit halves: height 1, birthYear 2 and type 80 give _80_4294967298. A null
     * contact gives an empty key.
     */
    public static String buildCacheKey(PersonInfo personinfo, int type)
    {
        StringBuffer stringbuffer = new StringBuffer();
        if(personinfo != null)
            if(hasCustomHead(personinfo))
            {
                if(personinfo.zodiac == 1)
                    stringbuffer.append(FileUtil.headFileName((short)(1 + (short)(personinfo.weight & 0x7fff))));
                else
                    stringbuffer.append(FileUtil.headFileName((short)(short)(personinfo.weight & 0x7fff)));
            } else
            {
                stringbuffer.append(personinfo.job).append("_").append(new Integer(type)).append("_").append(new Long(((0xffffffffL & (long)personinfo.height) << 32) + (0xffffffffL & (long)personinfo.birthYear)).toString());
            }
        return stringbuffer.toString();
    }

    /**
     * True when bit 0x8000 of weight is clear, or when that bit is set but height and birthYear
     * are both zero. In the second case weight is reset to 0, so the contact takes the first
     * branch from then on. Example: weight 0x8005 with height 1 gives false.
     */
    private static boolean hasCustomHead(PersonInfo personinfo)
    {
        if((0x8000 & personinfo.weight) == 0)
            return true;
        if(personinfo.height != 0 || personinfo.birthYear != 0)
        {
            return false;
        } else
        {
            personinfo.weight = 0;
            return true;
        }
    }

    /**
     * Returns without waiting: a decoded file, a built-in image, or, when a fetch starts, the
     * built-in image as a placeholder. A successful saveHeadFile later overwrites that placeholder
     * under the same key if the cache has room.
     */
    public final synchronized Bitmap loadHead(PersonInfo personinfo)
    {
        boolean flag = hasCustomHead(personinfo);
        String s = buildCacheKey(personinfo, cacheSize);
        File file = null;
        if(!flag)
            file = new File(FileUtil.getHeadDir(owner.getContext()), s);
        if(uinToKey == null)
            uinToKey = new HashMap();
        // The mapping is recorded before any load so later lookups find the key.
        uinToKey.put(new Integer(personinfo.uin), s);
        if(bitmapCache == null)
            bitmapCache = new HashMap();
        Bitmap bitmap;
        // file is null only when flag is true, so exists() is reached only for file-backed heads.
        if(flag || file.exists())
        {
            if(flag)
                bitmap = decodeDefaultHead(personinfo.zodiac);
            else
                bitmap = FileUtil.decodeBitmap(file);
            if(bitmap != null)
            {
                cacheBitmap(s, bitmap);
                return bitmap;
            }
            // A file that exists but does not decode falls through to a fetch, unless storage is
            // unavailable, in which case the built-in image is used.
            if(!FileUtil.isStorageAvailable())
            {
                bitmap = decodeDefaultHead(personinfo.zodiac);
                cacheBitmap(s, bitmap);
                return bitmap;
            }
        }
        // The server path serves friends once headPacket exists, and any contact with empty
        // headUrl. Otherwise HeadImageTask fetches using headUrl.
        if(DataManager.getInstance().getFriend(personinfo.uin) != null && headPacket != null || personinfo.headUrl == null || personinfo.headUrl.equals(""))
        {
            // queue the request for the head picture server
            if(waitingUins == null)
                waitingUins = new ArrayList();
            if(pendingInfos == null)
                pendingInfos = new HashMap();
            // A uin is queued only when no queue holds it, so repeated lookups of a pending head
            // produce one request; the first test only short-cuts the all-empty case.
            if(waitingUins.size() == 0 && inFlightUins.size() == 0 && failedUins.size() == 0
                    || !waitingUins.contains(new Integer(personinfo.uin)) && !inFlightUins.contains(new Integer(personinfo.uin))
                    && !failedUins.contains(new Integer(personinfo.uin)))
            {
                requestSeq++;
                waitingUins.add(new Integer(personinfo.uin));
                pendingInfos.put(new Integer(personinfo.uin), personinfo);
            }
            // One connection serves all requests. It is opened only when none exists and none is
            // being set up, and a PacketReceiver built on this loader decodes its replies.
            if(!isConnected() && !connecting && connection == null)
            {
                InetSocketAddress inetsocketaddress = MessageDispatcher.serverAddress("203.0.113.10", 0x1bb, 3);
                connection = owner.getConnectionManager().connect(inetsocketaddress);
                connection.setDecoder(new PacketReceiver(this));
                connecting = true;
            }
            if(!headSent)
                sendHeadPacket();
            bitmap = decodeDefaultHead(personinfo.zodiac);
            cacheBitmap(s, bitmap);
        } else
        {
            HeadImageTask headimagetask = new HeadImageTask(this);
            headimagetask.execute(new String[] {
                String.valueOf(personinfo.uin), personinfo.headUrl
            });
            bitmap = decodeDefaultHead(personinfo.zodiac);
            cacheBitmap(s, bitmap);
        }
        return bitmap;
    }

    /**
     * Holds at most 100 entries: once full, nothing is added and existing keys are not replaced.
     * Soft references let the collector free bitmaps, and getHeadBitmap drops the cleared ones.
     */
    private void cacheBitmap(String s, Bitmap bitmap)
    {
        if(bitmapCache != null && bitmapCache.size() < 100)
            bitmapCache.put(s, new SoftReference(bitmap));
    }

    /**
     * zodiac 1 picks the male drawable and any other value the female one. On OutOfMemoryError a
     * toast is shown and null returned; other exceptions also return null.
     */
    private Bitmap decodeDefaultHead(byte gender)
    {
        Bitmap bitmap = null;
        try
        {
            if(gender == 1)
                bitmap = BitmapFactory.decodeResource(owner.getContext().getResources(), R.drawable.image_male_online);
            else
                bitmap = BitmapFactory.decodeResource(owner.getContext().getResources(), R.drawable.image_female_online);
        } catch(OutOfMemoryError ex){
            AppUtils.showToast(owner.getContext(), "\u5185\u5B58\u4E0D\u8DB3\uFF0C\u8BFB\u53D6\u56FE\u7247\u5931\u8D25");
        } catch(Exception e){
        	
        }
        return bitmap;
    }

    /**
     * Used only for the side effect of caching or queuing each head; the bitmaps returned by
     * loadHead are discarded.
     */
    public final synchronized void loadHeads(ArrayList arraylist)
    {
        PersonInfo personinfo;
        for(Iterator iterator = arraylist.iterator(); iterator.hasNext(); loadHead(personinfo))
            personinfo = (PersonInfo)iterator.next();
    }

    /**
     * Only status 0 with a known contact is handled. The key is mapped even when storage is
     * unavailable and nothing is written. A write failure is printed and decoding is still tried,
     * and only a decoded bitmap is cached and announced with status, uin and key.
     */
    private void saveHeadFile(byte status, int uin, ByteBuffer data)
    {
        if(status == 0)
        {
            PersonInfo contact = DataManager.getInstance().getContact(uin);
            if(contact != null)
            {
                String key = buildCacheKey(contact, cacheSize);
                if(uinToKey == null)
                    uinToKey = new HashMap();
                uinToKey.put(new Integer(uin), key);
                if(FileUtil.isStorageAvailable())
                {
                    File file = new File(FileUtil.getHeadDir(owner.getContext()), key);
                    try
                    {
                        FileUtil.writeFile(file, data);
                    }
                    catch(IOException ioexception)
                    {
                        ioexception.printStackTrace();
                    }
                    if(bitmapCache == null)
                        bitmapCache = new HashMap();
                    
                    Bitmap bitmap = FileUtil.decodeBitmap(file);
                    if(bitmap != null)
                    {
                        cacheBitmap(key, bitmap);
                        Intent intent = new Intent("SvrHeadPacket_sucess");
                        intent.putExtra("SvrHeadPacket_sucess", status);
                        intent.putExtra("SvrHeadPacket_UIN", uin);
                        intent.putExtra("SvrHeadPacket_NAME", key);
                        owner.sendAppBroadcast(intent);
                    }
                }
            }
        }
    }

    /**
     * payloadSize carries the replying uin here. On success the head is stored only if the uin was
     * still pending. A failure keeps the uin's pendingInfos entry so retryFailed can queue it
     * again.
     */
    public final synchronized void onResponse(EncryptedMessage encryptedmessage)
    {
        HeadPicReply headpicreply = (HeadPicReply)encryptedmessage;
        inFlightUins.remove(new Integer(headpicreply.payloadSize));
        if(headpicreply.status == 0x0)
        {
            receivedCount++;
            (new StringBuilder("totalnum ")).append((new Integer(receivedCount)).toString()).append("uin ").append((new Integer(headpicreply.payloadSize)).toString()).toString();
            PersonInfo personinfo = (PersonInfo)pendingInfos.remove(new Integer(headpicreply.payloadSize));
            if(personinfo != null)
                saveHeadFile(headpicreply.status, headpicreply.payloadSize, headpicreply.extraBuffer);
        } else
        {
            failedUins.add(new Integer(headpicreply.payloadSize));
        }
    }

    public final boolean isConnected()
    {
        if(connection != null)
            return connection.isConnected();
        else
            return false;
    }

    /**
     * PeriodicTask calls this every 100 ms while the user is in state 3. tickCount is static, so
     * all loaders share one count: batches run every 5 ticks, retries every 50 and the idle check
     * every 100. On tick 100 all three run in the order sendBatch, closeIfIdle, retryFailed.
     */
    public final void tick()
    {
        if(++tickCount % 5 == 0)
            sendBatch();
        if(tickCount % 100 == 0)
            closeIfIdle();
        if(tickCount % 50 == 0)
            retryFailed();
    }

    /**
     * Once the connection is up, connecting is cleared. If all three queues are also empty, a
     * zero-count packet is sent and the connection goes back to the connection manager. A
     * connection that was up and has dropped gets its in-flight uins queued again and is
     * forgotten, so the next loadHead opens a new one.
     */
    private synchronized void closeIfIdle()
    {
        if(isConnected())
        {
            connecting = false;
            if(waitingUins.size() == 0 && failedUins.size() == 0 && inFlightUins.size() == 0)
            {
                HeadPicSimplePacket headpicsimplepacket = new HeadPicSimplePacket(headPacket.index, (short)0, null);
                connection.sendPacket(headpicsimplepacket);
                owner.getConnectionManager().register(connection);
                connection = null;
                connecting = false;
                headSent = false;
            }
        } else if(connection != null && !connecting)
        {
            waitingUins.addAll(inFlightUins);
            inFlightUins.clear();
            connection = null;
            headSent = false;
        }
    }

    /**
     * Example: a uin that fails four times is queued again with counts 1, 2 and 3. On the fourth
     * failure its count and pending info are dropped and retries stop.
     */
    private synchronized void retryFailed()
    {
        // move failed uins back to the waiting list, at most three retries each
        if(failedUins.size() > 0)
        {
            Iterator iterator = failedUins.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                Integer uin = (Integer)iterator.next();
                if(retryCounts == null)
                    retryCounts = new HashMap();
                Integer retries = (Integer)retryCounts.get(uin);
                if(retries != null)
                {
                    // At 3 retries the count is removed and the uin is dropped from failedUins.
                    if(retries.intValue() >= 3)
                    {
                        retryCounts.remove(uin);
                        iterator.remove();
                        pendingInfos.remove(uin);
                        continue;
                    }
                    retryCounts.put(uin, new Integer(1 + retries.intValue()));
                } else
                {
                    retryCounts.put(uin, new Integer(1));
                }
                iterator.remove();
                waitingUins.add(uin);
            } while(true);
        }
    }

    /**
     * Does nothing until connected; the first connected call clears connecting and sends the
     * header if needed. It then tops inFlightUins up to 10: with 7 in flight and 5 waiting, 3 move
     * over and one list packet asks for them. Waiting uins without a pendingInfos entry are
     * skipped and stay queued.
     */
    private synchronized void sendBatch()
    {
        int i;
        ArrayList arraylist;
        Iterator iterator;
        if(!isConnected())
        {
            return;
        }
        connecting = false;
        if(!headSent)
            sendHeadPacket();
        if(waitingUins.size() != 0)
        {
            i = inFlightUins.size();
            if(i < 10)
            {
                arraylist = new ArrayList();
                iterator = (waitingUins).iterator();
                do
                {
                    if(iterator.hasNext()) {
                        Integer integer = (Integer)iterator.next();
                        PersonInfo personinfo = (PersonInfo)pendingInfos.get(integer);
                        if(personinfo == null)
                            continue;
                        iterator.remove();
                        arraylist.add(personinfo);
                        (inFlightUins).add(new Integer(personinfo.uin));
                        i++;
                    } else {
                        break;
                    }

                    if(i == 10)
                        break;
                } while(true);
                if(arraylist.size() > 0 && headPacket != null)
                {
                    HeadPicListPacket headpiclistpacket = new HeadPicListPacket(headPacket.index, arraylist, cacheSize);
                    connection.sendPacket(headpiclistpacket);
                }
            }
        }
    }

    /**
     * Handles HeadImageTask results, counting only error "0" from FetchHeadImageTask. The uin is
     * parsed as a long and cut to 32 bits, so "4294967295" becomes -1. The image is re-encoded as
     * PNG at quality 100 and saved through saveHead, and the uin-only broadcast goes out even when
     * no image came back.
     */
    @Override
    public final void accept(Map map)
    {
        String error = (String)map.get("error");
        if(!error.equals("0"))
            return;
        String name = (String)map.get("name");
        if(!name.equals("FetchHeadImageTask"))
            return;
        int uin = (int)(0xffffffffL & Long.parseLong((String)map.get("uin")));
        byte status = (byte)(0xff & Integer.parseInt(error));
        Bitmap bitmap = (Bitmap)map.get("image");
        if(bitmap != null)
        {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
            saveHead(status, uin, ByteBuffer.wrap(png.toByteArray()));
        }
        if(owner != null)
        {
            Intent intent = new Intent("SvrHeadPacket_sucess");
            intent.putExtra("SvrHeadPacket_UIN", uin);
            owner.sendAppBroadcast(intent);
        }
    }

    private Connection connection;
    private MessageDispatcher owner;
    private int requestSeq;
    /**
     * Uins waiting for a list request. sendBatch moves them to inFlightUins, and closeIfIdle moves
     * them back when the connection drops.
     */
    private ArrayList waitingUins;
    /**
     * Uins already requested and not yet answered; sendBatch keeps this list at 10 or fewer.
     */
    private ArrayList inFlightUins;
    /**
     * Uins whose reply had a non-zero status, waiting for retryFailed to queue them again.
     */
    private ArrayList failedUins;
    /**
     * True from opening a connection until a tick or closeIfIdle first sees it connected.
     */
    private boolean connecting;
    /**
     * Whether headPacket has gone out on the current connection; reset when the connection is
     * released or dropped.
     */
    private boolean headSent;
    /**
     * Maps each uin to the PersonInfo for its queued or in-flight request; waiting uins without an
     * entry are not sent.
     */
    private HashMap pendingInfos;
    private int receivedCount;
    /**
     * Maps a uin to the number of retries it has had so far.
     */
    private HashMap retryCounts;
    /**
     * Maps a cache key to a SoftReference of the Bitmap.
     */
    private HashMap bitmapCache;
    /**
     * Maps a uin to its cache key, which is also the head file name.
     */
    private HashMap uinToKey;
    private int cacheSize;
    /**
     * Set by encodeRequest; its index tags every packet sent to the server.
     */
    private HeadPicPacket headPacket;
    private static int tickCount = 0;

}
