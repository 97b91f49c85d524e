/*
 * Turns decoded server packets into local state held by DataManager and into broadcasts addressed
 * to this app's own package, and sends the client's requests to the server. Incoming packets enter
 * through dispatch: head-image packets are queued for the shared task runner and every other
 * packet is posted to the handler as message 3, while onPacket and handleUserInfo act on packets
 * by command id. Login runs sendLogin, then onAuthResult with the token, then connectMain, then
 * the 0x1 answer. When autoLogin is set, team pages (requestSequence, 0x7), friend pages
 * (requestShortList, 0x6) and base-info pages of ten (sendFriendPage, handleUserInfo) follow in
 * that order, and sendSettings ends the run. A lost main connection schedules a ten second alarm,
 * toServerTime pings the server on each interval, and disconnect resets the paging state and
 * clears the lists.
 */
package com.mirevo.date;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.mirevo.date.activity.friendlist;
import com.mirevo.date.beans.UserProfile;
import com.mirevo.date.beans.Flags;
import com.mirevo.date.beans.ListItem;
import com.mirevo.date.beans.ItemGroup;
import com.mirevo.date.beans.ListRecord;
import com.mirevo.date.beans.ChatMessage;
import com.mirevo.date.beans.Session;
import com.mirevo.date.beans.FileInfo;
import com.mirevo.date.beans.PersonInfo;
import com.mirevo.date.manager.DefaultConnectionFactory;
import com.mirevo.date.callback.Connection;
import com.mirevo.date.callback.ConnectionManager;
import com.mirevo.date.callback.MapListener;
import com.mirevo.date.service.Marker;
import com.mirevo.date.packet.MessageDecoder;
import com.mirevo.date.packet.EncryptedMessage;
import com.mirevo.date.packet.TokenResponseHandler;
import com.mirevo.date.packet2.AccountNamePacket;
import com.mirevo.date.packet2.ByteFlagPacket;
import com.mirevo.date.packet2.ByteSequencePacket;
import com.mirevo.date.packet2.ChatMessagePacket;
import com.mirevo.date.packet2.FriendListPacket;
import com.mirevo.date.packet2.HeartbeatPacket;
import com.mirevo.date.packet2.IdTextPacket;
import com.mirevo.date.packet2.LoginPacket;
import com.mirevo.date.packet2.StatInfoPacket;
import com.mirevo.date.packet2.NicknamePacket;
import com.mirevo.date.packet2.PingPacket;
import com.mirevo.date.packet2.SettingsPacket;
import com.mirevo.date.packet2.ShortListPacket;
import com.mirevo.date.packet2.TwoStringPacket;
import com.mirevo.date.packet2.UserIdPacket;
import com.mirevo.date.protocol.simple.ByteFlagRequest;
import com.mirevo.date.protocol.simple.FlaggedIntRequest;
import com.mirevo.date.protocol.simple.IntRequest;
import com.mirevo.date.protocol.simple.StringRequest;
import com.mirevo.date.message.PeerNameReply;
import com.mirevo.date.message.StringPacket;
import com.mirevo.date.message.FriendListResponse;
import com.mirevo.date.message.SimpleResponse;
import com.mirevo.date.message.EncryptedProfileReply;
import com.mirevo.date.message.StatusReply;
import com.mirevo.date.message.UserInfoPacket;
import com.mirevo.date.message.StatusResponse;
import com.mirevo.date.message.ItemListPacket;
import com.mirevo.date.message.UserInfoResponse;
import com.mirevo.date.message.XmlPacket;
import com.mirevo.date.message.CachedIntPacket;
import com.mirevo.date.packet.incoming.server.KeyRecord;
import com.mirevo.date.packet.incoming.server.LevelRecord;
import com.mirevo.date.packet.incoming.server.MessageRecord;
import com.mirevo.date.packet.incoming.server.ProfileRecord;
import com.mirevo.date.packet.incoming.server.OptionRecord;
import com.mirevo.date.service.Clock;
import com.mirevo.date.service.HeartbeatService;
import com.mirevo.date.task.BaseInfoShowTask;
import com.mirevo.date.util.AppContext;
import com.mirevo.date.util.ImageLoader;
import com.mirevo.date.util.TitleTrayHelper;
import com.mirevo.date.util.NetworkHelper;
import com.mirevo.date.util.InputClassifier;
import com.mirevo.date.util.Md5Util;
import com.mirevo.date.util.TaskRunner;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Routes server packets by command id into DataManager and app-scoped broadcasts. It drives login
 * across three connections: the login and auxiliary auth connections fetch tokens, and the main
 * connection carries everything else. The account state set here is 1 after a login packet, 2
 * after connectMain, 3 after a successful login answer, 0 after a failed manual login, and
 * otherwise the reason passed to disconnect.
 */
public final class MessageDispatcher implements MapListener, Marker, Clock {

    /**
     * Running total of the intervals passed to toServerTime. It is static, so it is shared by
     * every dispatcher instance. It goes back to 0 when it equals 1540000 exactly or when the user
     * is not dirty.
     */
    private static long elapsedMillis;

    // Hosts
    private static final String AUTH_HOST_PRIMARY = "203.0.113.16";
    /**
     * Host for link 1, the auxiliary token connection opened by connectAuxiliary. The primary host
     * above serves link 0, the login connection.
     */
    private static final String AUTH_HOST_SECONDARY = "203.0.113.18";
    /**
     * Host for link 2, the main connection that connectMain opens and that every send method below
     * uses.
     */
    private static final String MAIN_HOST = "203.0.113.39";

    /**
     * Address of one of the links: 0 token, 1 auxiliary token, 2 main, 3 head picture. With the
     * system property mirevo.server=HOST:PORT every link goes to HOST, link n on port PORT+n (the
     * connection manager shares one connection per address, so the links need distinct ports).
     */
    public static InetSocketAddress serverAddress(String host, int port, int link) {
        String server = System.getProperty("mirevo.server");
        if (server == null)
            return new InetSocketAddress(host, port);
        // The property must contain a colon, or substring(0, -1) throws. With HOST:9000, link 0
        // goes to port 9000, the auxiliary link to 9001 and the main link to 9002. lastIndexOf
        // splits at the final colon, so only the text after it is read as the port.
        int colon = server.lastIndexOf(':');
        return new InetSocketAddress(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1)) + link);
    }

    /**
     * Static runner shared by all instances. dispatch submits taskCallable to it once for each
     * queued head-image packet.
     */
    private static TaskRunner taskRunner = new TaskRunner();

    private final String appKey = "exampleapp";

    /**
     * Broadcast receiver registered in the constructor with this dispatcher as its listener;
     * release unregisters it and sets it to null.
     */
    private ExteriorMonitor exteriorMonitor;

    /**
     * Shared connection manager from DefaultConnectionFactory. Every connection this class drops
     * is passed to register before its field is set to null, and disconnect, onAuthResult and the
     * 0xFFFF case all follow that pattern.
     */
    ConnectionManager connectionManager = null;
    /**
     * Token connection on link 0, opened by sendLogin or sendAuth. Its hashCode is the flag given
     * to its TokenResponseHandler, and onAuthResult and the 0xFFFF case compare packet ids against
     * that hash to recognise it.
     */
    private Connection loginConnection = null;
    /**
     * Auxiliary token connection on link 1, opened by connectAuxiliary. A successful answer on it
     * stores the session key through setCache and the token through setToken, and it never changes
     * the login state.
     */
    private Connection authConnection = null;
    /**
     * Main connection on link 2. Every send method checks that it is non-null and connected first,
     * so a request made before connectMain, or after disconnect, is dropped silently.
     */
    private Connection mainConnection = null;

    private Context context = null;

    /**
     * Set true by requestShortList(0) and false when any 0x6 friend page arrives.
     */
    boolean friendsLoading;
    /**
     * Set true by requestSequence(0) and false when any 0x7 team page arrives.
     */
    boolean teamsLoading;
    /**
     * Set by the 0x1009 answer after sendSettings. While it is true, a successful 0x1 answer only
     * cancels the alarm, and disconnect(100) returns early when the app is in the foreground.
     */
    boolean offlineMode;
    /**
     * Set by sendSettings only when the settings packet was actually sent; the 0x1009 case acts
     * only while it is true and clears it.
     */
    boolean offlinePending;
    /**
     * When true, a type-0 user-info answer is read as a single contact lookup.
     * sendFriendPage(true) clears it so that answers are read as base-info pages, and the end of
     * paging or disconnect sets it back.
     */
    private boolean firstLoad = true;

    /**
     * Accumulates the items of every accepted 0x7 page until the last one arrives and the two
     * extra groups are added.
     */
    private ArrayList teams;
    /**
     * 1 when the user was in the special state at the moment of a successful login. It then makes
     * the 0x1 answer restore contacts and request teams, and makes the finished team list request
     * the account name and friends.
     */
    private byte autoLogin;
    /**
     * Collects friend items across 0x6 pages. sendFriendPage(true) copies it, so it must be
     * non-null before that call.
     */
    private ItemGroup friendGroup;
    /**
     * Friends plus one entry for the user, paged ten at a time by sendFriendPage. handleUserInfo
     * appends any entries missing from an answer, so the list can grow while paging runs.
     */
    private ItemGroup pendingGroup;
    /**
     * Index where the page in flight starts; the page covers pendingGroup.items from pageStart up
     * to pageIndex.
     */
    private int pageStart;
    /**
     * Index of the next entry to send. sendFriendPage(true) does not reset it; requestSequence(0)
     * and disconnect set it to 0 before a new run.
     */
    private int pageIndex;
    /**
     * True from scheduleAlarm until cancelAlarm. While it is true, a further main-connection error
     * produces only an error broadcast and no new alarm.
     */
    private boolean alarmScheduled;

    /**
     * Number of 0x6 pages accepted so far. It is compared with the page sequence to drop stale
     * pages and with the page count to detect the last one.
     */
    private byte friendPage;

    static int pendingCount;
    /**
     * Number of 0x7 pages accepted; it is set to 0 here, by requestSequence(0) and by disconnect.
     */
    private byte teamCount;
    static int idleTicks;
    /**
     * Created on the first successful login. scheduleAlarm stops it, and cancelAlarm, onHeartbeat
     * and disconnect start it again.
     */
    HeartbeatService heartbeat;

    /**
     * false between a foreground sendPing, which posts tickTask, and the next heartbeat or
     * disconnect. Those set it back to true and restart the heartbeat.
     */
    boolean tickEnabled = true;
    /**
     * Messages posted to it here: what 1 with a uin in arg1 when contact info is missing or has
     * changed, what 2 with a uin and arg2 1 after a head url change, what 3 with a packet in obj
     * from dispatch, and what 4 after 100 ms while base-info paging is unfinished.
     */
    Handler handler = new FetchHandler(this);

    /**
     * Posted 100 ms after a successful login and after each foreground ping. disconnect removes it
     * and release discards it.
     */
    private Runnable tickTask = new PeriodicTask(this);

    /**
     * Created on first use by the head methods, handleUserInfo and the 0x5007 path. disconnect
     * clears it and sets it to null.
     */
    HeadImageLoader headLoader;

    /**
     * FIFO of 0x5007 packets filled by dispatch and drained through poll. It is set to null by
     * release, after which both do nothing.
     */
    private Queue pendingPackets = new LinkedList();

    /**
     * Submitted once to taskRunner for each packet that dispatch queues.
     */
    private Callable taskCallable = new TaskDrainer(this);

    /**
     * Created when the first fragmented chat packet arrives and then reused. disconnect does not
     * clear it.
     */
    private MessageAssembler assembler;

    private CallStateListener callStateListener;

    /**
     * Starts the connection manager, then registers for connectivity changes, screen on and off,
     * and the com.mirevo.date.alarm action that scheduleAlarm fires. It also listens for call
     * state, then initialises DataManager and loads local data. The receiver is unregistered only
     * in release().
     */
    public MessageDispatcher(Context ctx) {
        // The shared manager is shut down before this dispatcher opens any connection of its own.
        connectionManager = DefaultConnectionFactory.getInstance().getConnectionManager();
        connectionManager.shutdown();
        this.context = ctx;
        if (exteriorMonitor == null) {
            exteriorMonitor = new ExteriorMonitor();
            exteriorMonitor.setListener(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            filter.addAction("com.mirevo.date.alarm");
            filter.addAction("android.intent.action.SCREEN_OFF");
            filter.addAction("android.intent.action.SCREEN_ON");
            context.registerReceiver(exteriorMonitor, filter);
        }
        if (callStateListener == null) {
            callStateListener = new CallStateListener();
            ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE))
                    .listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        DataManager.getInstance().setContext(ctx);
        TitleTrayHelper.getInstance().setService(this);
        // Starting at zero lets the first 0x7 page pass the check teamCount <= subtype + 1.
        teamCount = 0;
        // setContext must come first, because DataManager needs the context before it opens its
        // database.
        DataManager.getInstance().openGlobalDatabase();
    }

    public final boolean isAlarmScheduled() {
        return alarmScheduled;
    }

    public final Handler getHandler() {
        return handler;
    }

    /**
     * Tears down in order: the tick callback is removed before handler is set to null, then the
     * receiver is unregistered, the alarm cancelled, the heartbeat detached and the connection
     * manager stopped. Afterwards poll() returns null and dispatch drops every packet.
     */
    public final synchronized void release() {
        // Each step checks its field or flag first, so calling release a second time only repeats
        // connectionManager.reset().
        if (tickTask != null && handler != null) {
            handler.removeCallbacks(tickTask);
        }
        tickTask = null;
        handler = null;
        if (pendingPackets != null) {
            pendingPackets.clear();
            pendingPackets = null;
        }
        if (exteriorMonitor != null) {
            context.unregisterReceiver(exteriorMonitor);
            exteriorMonitor = null;
        }
        if (callStateListener != null) {
            ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                    .listen(callStateListener, PhoneStateListener.LISTEN_NONE);
            callStateListener = null;
        }
        if (alarmScheduled) {
            cancelAlarm();
        }
        if (heartbeat != null) {
            heartbeat.removeListener(this);
            heartbeat = null;
        }
        connectionManager.reset();
    }

    /**
     * Each case casts the packet to the class its command id carries, so a packet whose class does
     * not match its id throws ClassCastException. Ids that no case names are ignored.
     */
    public final void onPacket(EncryptedMessage packet) {
        char cmdId = packet.getType();
        switch (cmdId) {
            case 0x1: {
                EncryptedProfileReply loginResult = (EncryptedProfileReply) packet;
                // Result 0 is success. The user's flag, state 3 and uin are stored first, because
                // the cache key, the database and the status icon below all read them.
                if (loginResult.resultCode == 0) {
                    if (DataManager.getInstance().getUser().isSpecialState()) {
                        autoLogin = 1;
                    } else {
                        autoLogin = 0;
                    }
                    DataManager.getInstance().getUser().setFlag(loginResult.gender);
                    DataManager.getInstance().getUser().setState(3);
                    DataManager.getInstance().getUser().setUin(loginResult.userId);
                    if (DataManager.getInstance().isFirstLogin()) {
                        DataManager.getInstance().clearFirstLogin();
                        DataManager.getInstance().save();
                    }
                    TitleTrayHelper.getInstance().updateStatusIcon();
                    // One heartbeat object serves the whole session. It is created only once and
                    // gets this dispatcher as a listener.
                    if (heartbeat == null) {
                        heartbeat = new HeartbeatService(context);
                    }
                    if (heartbeat != null) {
                        HeartbeatService hb = heartbeat;
                        checkWapProxy();
                        hb.addListener(this);
                    }
                    // In offline mode the break also skips the Login success broadcast and the
                    // icon update at the end of the case.
                    if (offlineMode) {
                        cancelAlarm();
                        break;
                    }
                    // The user's own contact entry is keyed at size 80 to build the stored
                    // signature. The per-user database opens before tickTask starts 100 ms later.
                    DataManager.getInstance().getUser().setSignature(HeadImageLoader.buildCacheKey(
                            DataManager.getInstance().getContact(DataManager.getInstance().getUser().getUin()), 80));
                    DataManager.getInstance().saveNotifySettings();
                    int selfUin = DataManager.getInstance().getUser().getUin();
                    DataManager.getInstance().openDatabase(selfUin);
                    handler.postDelayed(tickTask, 100L);
                    // Only an automatic login starts list loading here. A manual login sends no
                    // list request from this method.
                    if (autoLogin == 1) {
                        restoreContacts();
                        requestSequence(0);
                    }
                } else {
                    // Result 5 clears the dirty flag. The next sendLogin then asks for a token
                    // again instead of going straight to connectMain.
                    if (loginResult.resultCode == 5) {
                        DataManager.getInstance().getUser().clearDirty();
                    }
                    // A failure during the special state ends silently: the state is kept and no
                    // broadcast is sent.
                    if (DataManager.getInstance().getUser().isSpecialState()) {
                        break;
                    }
                    DataManager.getInstance().getUser().setState(0);
                }
                // The action and the extra key are the same string. The broadcast goes out for
                // success and failure alike, carrying the result code.
                Intent loginIntent = new Intent("Login success");
                loginIntent.putExtra("Login success", loginResult.resultCode);
                sendAppBroadcast(loginIntent);
                TitleTrayHelper.getInstance().updateStatusIcon();
                break;
            }
            case 0x3:
                onHeartbeat(packet);
                break;
            case 0x4: {
                // Replaces the user's status flag with the value the server reports and redraws
                // the tray icon.
                StatusReply statusInfo = (StatusReply) packet;
                DataManager.getInstance().getUser().setFlag(statusInfo.value);
                TitleTrayHelper.getInstance().updateStatusIcon();
                break;
            }
            // Friend pages arrive with seq counting up from 0. A page is dropped when friendPage >
            // seq + 1; with friendPage 3, seq 1 is dropped while seq 2 is accepted.
            case 0x6: {
                friendsLoading = false;
                FriendListResponse friendList = (FriendListResponse) packet;
                if (friendPage > friendList.seq + 1) {
                    break;
                }
                if (friendGroup == null) {
                    friendGroup = new ItemGroup();
                    friendGroup.items = new ArrayList();
                }
                friendGroup.items.addAll(friendList.friends.items);
                friendPage++;
                // The list is finished when version is 1 and friendPage reaches count. Otherwise
                // the pages with seq 4, 9, 14 and so on ask for the next batch from seq 5, 10, 15;
                // other pages ask for nothing.
                if (friendList.version == 1 && friendPage == friendList.count) {
                    DataManager.getInstance().setFriends(friendGroup.items);
                    Intent friendIntent = new Intent("FriendList success");
                    friendIntent.putExtra("FriendList success", friendList.result);
                    sendAppBroadcast(friendIntent);
                    // Sending the first base-info page, built from the finished friend list,
                    // starts handleUserInfo paging.
                    sendFriendPage(true);
                } else if ((friendList.seq + 1) % 5 == 0) {
                    requestShortList(friendList.seq + 1);
                }
                break;
            }
            case 0x7: {
                teamsLoading = false;
                ItemListPacket teamList = (ItemListPacket) packet;
                // The reverse of the friend check: a page is accepted while teamCount <= subtype +
                // 1. With teamCount 4, subtype 2 is dropped and subtype 3 is accepted.
                if (teamCount <= teamList.subtype + 1) {
                    if (teams == null) {
                        teams = new ArrayList();
                    }
                    teams.addAll(teamList.items);
                    teamCount++;
                    // Once the last page is in, two extra groups are added: type 9000 at the end
                    // and type 10000 at the front. Type 9000 is the group that the 0x21 and 0x1002
                    // cases move contacts into.
                    if (teamList.version == 1 && teamCount == teamList.count) {
                        FileInfo defaultTeam = new FileInfo();
                        defaultTeam.setType((short) 9000);
                        defaultTeam.setName("我的普通朋友");
                        teams.add(defaultTeam);
                        FileInfo recentTeam = new FileInfo();
                        recentTeam.setType((short) 10000);
                        recentTeam.setName("最近联系人");
                        teams.add(0, recentTeam);
                        DataManager.getInstance().setPendingList(teams);
                        Intent teamIntent = new Intent("TeamList success");
                        teamIntent.putExtra("TeamList success", teamList.flag);
                        sendAppBroadcast(teamIntent);
                        // On an automatic login the finished team list leads on to the account
                        // name request and the first friend page, so that the friend list is
                        // requested only after the teams.
                        if (autoLogin == 1) {
                            sendAccountName();
                            requestShortList(0);
                        }
                    } else if ((teamList.subtype + 1) % 5 == 0) {
                        requestSequence(teamList.subtype + 1);
                    }
                }
                break;
            }
            case 0x9:
            case 0x13:
            case 0x17:
                handleUserInfo(packet);
                break;
            // serverTime holds the uin of the affected contact. Nothing is broadcast for a contact
            // that is not in the friend list; state 0 removes it from the sorted, friend and
            // recent lists.
            case 0xC: {
                LevelRecord deleteResult = (LevelRecord) packet;
                ListItem deleteContract = DataManager.getInstance().getFriend(deleteResult.serverTime);
                if (deleteContract != null) {
                    short oldTeamId = deleteContract.score;
                    if (deleteResult.state == 0) {
                        DataManager.getInstance().removeSortedId(deleteResult.serverTime);
                        DataManager.getInstance().removeFriend(deleteResult.serverTime);
                        DataManager.getInstance().removeRecentId(deleteResult.serverTime);
                    }
                    Intent intent = new Intent("SvrDeletContracterPacket_sucess");
                    intent.putExtra("SvrDeletContracterPacket_sucess", deleteResult.state);
                    intent.putExtra("SvrDeletContracterPacket_UIN", deleteResult.serverTime);
                    // The team id sent is the contact's score read before any removal.
                    intent.putExtra("SvrDeletContracterPacket_TEAMID", oldTeamId);
                    intent.putExtra("SvrDeletContracterPacket_FLAG", deleteResult.level);
                    sendAppBroadcast(intent);
                }
                break;
            }
            case 0x18:
                break;
            case 0x21: {
                // On type2 0 the contact stays in the friend list but moves to group 9000 with
                // kind 64 (bit 0x40) and leaves the sorted and recent lists.
                KeyRecord degradeResult = (KeyRecord) packet;
                ListItem degradeContract = DataManager.getInstance().getFriend(degradeResult.key);
                if (degradeContract != null) {
                    short oldTeamId = degradeContract.score;
                    if (degradeResult.type2 == 0) {
                        degradeContract.score = 9000;
                        degradeContract.kind = 64;
                        DataManager.getInstance().removeSortedId(degradeResult.key);
                        DataManager.getInstance().removeRecentId(degradeResult.key);
                    }
                    Intent intent2 = new Intent("SvrDegradeFriendPacket_sucess");
                    intent2.putExtra("SvrDegradeFriendPacket_sucess", degradeResult.type2);
                    intent2.putExtra("SvrDegradeFriendPacket_UIN", degradeResult.key);
                    intent2.putExtra("SvrDegradeFriendPacket_TEAMID", oldTeamId);
                    sendAppBroadcast(intent2);
                }
                break;
            }
            case 0x22: {
                // Every greeting answer is stored as a system message and broadcast with its up to
                // five questions, whatever its type.
                ProfileRecord greetResult = (ProfileRecord) packet;
                DataManager.getInstance().addSystemMessage(greetResult.info);
                Intent intent3 = new Intent("SvrGreetPeoplePacket_sucess");
                intent3.putExtra("SvrGreetPeoplePacket_sucess", greetResult.info.type);
                intent3.putExtra("SvrGreetPeoplePacket_UIN", greetResult.info.uin);
                intent3.putExtra("SvrGreetPeoplePacket_URL", greetResult.info.url);
                intent3.putExtra("SvrGreetPeoplePacket_SmartQuestion", greetResult.info.text);
                intent3.putExtra("SvrGreetPeoplePacket_QuestionNum", greetResult.info.count);
                intent3.putExtra("SvrGreetPeoplePacket_Question1", greetResult.info.question1);
                intent3.putExtra("SvrGreetPeoplePacket_Question2", greetResult.info.question2);
                intent3.putExtra("SvrGreetPeoplePacket_Question3", greetResult.info.question3);
                intent3.putExtra("SvrGreetPeoplePacket_Question4", greetResult.info.question4);
                intent3.putExtra("SvrGreetPeoplePacket_Question5", greetResult.info.question5);
                sendAppBroadcast(intent3);
                break;
            }
            case 0x23: {
                OptionRecord upgradeResult = (OptionRecord) packet;
                ListItem upgradeContract = DataManager.getInstance().getFriend(upgradeResult.port);
                if (upgradeContract != null) {
                    // On kind 0 the contact moves to group 0 with kind 3, which sets bit 0x01, the
                    // bit the 0x1002 case reads as a full friend.
                    if (upgradeResult.kind == 0) {
                        upgradeContract.score = 0;
                        upgradeContract.kind = 3;
                    }
                    Intent intent4 = new Intent("SvrUpgradeFriendPacket_sucess");
                    intent4.putExtra("SvrUpgradeFriendPacket_sucess", upgradeResult.kind);
                    intent4.putExtra("SvrUpgradeFriendPacket_UIN", upgradeResult.port);
                    intent4.putExtra("SvrUpgradeFriendPacket_STATUS", upgradeResult.option);
                    sendAppBroadcast(intent4);
                }
                break;
            }
            case 0x24: {
                CachedIntPacket mailResult = (CachedIntPacket) packet;
                Intent mailIntent = new Intent("SvrWriteMailPacket_sucess");
                mailIntent.putExtra("SvrWriteMailPacket_sucess", mailResult.flag);
                mailIntent.putExtra("SvrWriteMailPacket_UIN", mailResult.value);
                sendAppBroadcast(mailIntent);
                break;
            }
            case 0x25: {
                PeerNameReply passwordResult = (PeerNameReply) packet;
                // A zero result logs out with reason 0, clears the stored remark and turns off
                // remember-password before the broadcast goes out.
                if (passwordResult.hasNickname == 0) {
                    disconnect(0);
                    DataManager.getInstance().getUser().setRemark((String) null);
                    DataManager.getInstance().getNotifySettings().rememberPassword = false;
                    DataManager.getInstance().saveNotifySettings();
                }
                Intent passwordIntent = new Intent("SvrChangePSWDPacket_sucess");
                passwordIntent.putExtra("SvrChangePSWDPacket_sucess", passwordResult.hasNickname);
                passwordIntent.putExtra("SvrChangePSWDPacket_reason", passwordResult.nickname);
                sendAppBroadcast(passwordIntent);
                break;
            }
            case 0x1000: {
                // Acts only while logged in (state 3). disconnect(4) runs before the broadcast, so
                // receivers already see state 4.
                if (DataManager.getInstance().getUser().getState() != 3) {
                    break;
                }
                disconnect(4);
                StringPacket connectResult = (StringPacket) packet;
                Intent connectIntent = new Intent("SvrConnect_result");
                connectIntent.putExtra("SvrConnect_result", connectResult.type5);
                connectIntent.putExtra("SvrConnectError_reason", connectResult.text);
                sendAppBroadcast(connectIntent);
                break;
            }
            case 0x1001: {
                SimpleResponse flagChange = (SimpleResponse) packet;
                ListItem friendToUpdate = DataManager.getInstance().getFriend(flagChange.value);
                if (friendToUpdate != null) {
                    // The old status is read before setFriendStatus overwrites it, so the
                    // broadcast can carry both values.
                    byte oldStatus = friendToUpdate.level;
                    DataManager.getInstance().setFriendStatus(flagChange.value, flagChange.level);
                    Intent statusIntent = new Intent("FriendChangeStatus success");
                    statusIntent.putExtra("FriendChange_UIN", flagChange.value);
                    statusIntent.putExtra("FriendChange_STATUS", flagChange.level);
                    statusIntent.putExtra("FriendChange_OLD_STATUS", oldStatus);
                    sendAppBroadcast(statusIntent);
                }
                break;
            }
            case 0x1002: {
                MessageRecord userChange = (MessageRecord) packet;
                // id2 is the contact's uin. An unknown contact gets a new ListItem and a what-1
                // info request, and the old team id reported for it is -1.
                ListItem teamForCMD2001 = DataManager.getInstance().getFriend(userChange.id2);
                short oldTeamId;
                if (teamForCMD2001 == null) {
                    ItemGroup group = new ItemGroup();
                    ListItem contract = new ListItem(group);
                    // A team of -1 is resolved from the flags: bit 0x01 gives group 0, otherwise
                    // bit 0x40 gives 9000, and with neither bit set it stays -1. The contact is
                    // added to the friend list only when one of the two bits is set.
                    if (userChange.extraCount == -1) {
                        if ((userChange.flags & 0x01) != 0) {
                            userChange.extraCount = 0;
                        } else if ((userChange.flags & 0x40) != 0) {
                            userChange.extraCount = 9000;
                        }
                    }
                    contract.id = userChange.id2;
                    contract.title = userChange.text;
                    contract.url = userChange.extra;
                    contract.kind = userChange.flags;
                    contract.score = userChange.extraCount;
                    contract.level = userChange.subFlags;
                    if ((userChange.flags & 0x01) != 0 || (userChange.flags & 0x40) != 0) {
                        DataManager.getInstance().addFriend(contract);
                    }
                    Message contractAddedMsg = new Message();
                    contractAddedMsg.what = 1;
                    contractAddedMsg.arg1 = contract.id;
                    handler.sendMessage(contractAddedMsg);
                    oldTeamId = -1;
                } else {
                    oldTeamId = teamForCMD2001.score;
                    teamForCMD2001.id = userChange.id2;
                    teamForCMD2001.title = userChange.text;
                    // An empty or null url leaves the stored one unchanged. A team of -1 keeps the
                    // current score, and bit 0x01 always forces group 0.
                    if (userChange.extra != null && userChange.extra.length() > 0) {
                        teamForCMD2001.url = userChange.extra;
                    }
                    if (userChange.extraCount == -1) {
                        userChange.extraCount = teamForCMD2001.score;
                    }
                    if ((userChange.flags & 0x01) != 0) {
                        userChange.extraCount = 0;
                    }
                    teamForCMD2001.kind = userChange.flags;
                    teamForCMD2001.score = userChange.extraCount;
                    teamForCMD2001.level = userChange.subFlags;
                }
                // With flags 0x40 the contact stays a friend in group 9000 but leaves the sorted
                // and recent lists. With 0x01 alone nothing is removed. With neither bit it is
                // removed from all three lists.
                if ((userChange.flags & 0x40) != 0 || (userChange.flags & 0x01) == 0) {
                    DataManager.getInstance().removeSortedId(userChange.id2);
                    DataManager.getInstance().removeRecentId(userChange.id2);
                }
                if ((userChange.flags & 0x40) == 0 && (userChange.flags & 0x01) == 0) {
                    DataManager.getInstance().removeFriend(userChange.id2);
                    DataManager.getInstance().removeSortedId(userChange.id2);
                    DataManager.getInstance().removeRecentId(userChange.id2);
                }
                Intent updateFriendIntent = new Intent("SvrFriendChange_sucess");
                updateFriendIntent.putExtra("SvrFriendChange_UIN", userChange.id2);
                updateFriendIntent.putExtra("SvrFriendChange_teamid", userChange.extraCount);
                updateFriendIntent.putExtra("SvrFriendChange_oldteamid", oldTeamId);
                sendAppBroadcast(updateFriendIntent);
                break;
            }
            case 0x1004: {
                UserInfoResponse chatPacket = (UserInfoResponse) packet;
                // A fragmented message goes through the assembler. addPart returns false until the
                // message is complete, and only the completing packet continues past this point.
                if (chatPacket.hasExtra) {
                    if (assembler == null) {
                        assembler = new MessageAssembler();
                    }
                    // Wait until every fragment of the message has arrived
                    if (!assembler.addPart(chatPacket)) {
                        break;
                    }
                }
                // userInfo.version is the message type. Types 0 and 2 are chats. Types 100 and 101
                // store nothing but still reach the broadcast. Other types from 96 to 125 become
                // notices. Any other type ends here without a broadcast.
                if (chatPacket.userInfo.version != 0 && chatPacket.userInfo.version != 2) {
                    if (chatPacket.userInfo.version != 100 && chatPacket.userInfo.version != 101) {
                        if (chatPacket.userInfo.version < 96 || chatPacket.userInfo.version > 125) {
                            break;
                        }
                        String userName = chatPacket.text;
                        // With no name given, the decimal stamp stands in as the name, but only
                        // when stamp is nonzero and differs from the peer index.
                        if (userName.equals("") && chatPacket.stamp != chatPacket.userInfo.index && chatPacket.stamp != 0) {
                            userName = String.valueOf(chatPacket.stamp);
                        }
                        if (!userName.equals("")) {
                            DataManager.getInstance().putNameIfAbsent(chatPacket.userInfo.index, userName);
                        }
                        ChatMessage newMsg = new ChatMessage();
                        newMsg.text = chatPacket.textN;
                        newMsg.link = chatPacket.textO;
                        newMsg.image = chatPacket.textP;
                        newMsg.type = chatPacket.userInfo.version;
                        newMsg.uin = chatPacket.userInfo.index;
                        newMsg.senderUin = chatPacket.stamp;
                        newMsg.time = chatPacket.userInfo.status;
                        newMsg.resultCode = chatPacket.byteValue;
                        newMsg.read = false;
                        newMsg.name = chatPacket.text;
                        if (chatPacket.extraInfo != null) {
                            newMsg.questionCount = chatPacket.extraInfo.count;
                            newMsg.question1 = chatPacket.extraInfo.question1;
                            newMsg.answer1 = chatPacket.extraInfo.answer1;
                            newMsg.question2 = chatPacket.extraInfo.question2;
                            newMsg.answer2 = chatPacket.extraInfo.answer2;
                            newMsg.question3 = chatPacket.extraInfo.question3;
                            newMsg.answer3 = chatPacket.extraInfo.answer3;
                            newMsg.question4 = chatPacket.extraInfo.question4;
                            newMsg.answer4 = chatPacket.extraInfo.answer4;
                            newMsg.question5 = chatPacket.extraInfo.question5;
                            newMsg.answer5 = chatPacket.extraInfo.answer5;
                        }
                        DataManager.getInstance().addNotice(newMsg);
                        DataManager.getInstance().showUnreadNotification();
                        Flags msgChange = new Flags();
                        msgChange.count = chatPacket.userInfo.index;
                        msgChange.mode = Flags.alternateMode;
                        TitleTrayHelper.getInstance().addItem(msgChange);
                    }
                } else {
                    DataManager.getInstance().addMessage(chatPacket.userInfo);
                    DataManager.getInstance().showUnreadNotification();
                    Flags selfChange = new Flags();
                    selfChange.count = chatPacket.userInfo.index;
                    TitleTrayHelper.getInstance().addItem(selfChange);
                    // A nonzero retryCount records the count and a name (the stamp in decimal when
                    // the name is empty). Otherwise the peer is moved to the front of the sorted
                    // list.
                    if (chatPacket.userInfo.retryCount != 0) {
                        String friendName = chatPacket.text;
                        String sessionName = friendName.equals("") ? String.valueOf(chatPacket.stamp) : friendName;
                        DataManager.getInstance().putCountAndName(chatPacket.userInfo.index, chatPacket.userInfo.retryCount, sessionName);
                    } else {
                        DataManager.getInstance().moveSortedToFront(chatPacket.userInfo.index);
                    }
                    // When a type-0 chat arrives while the user's sub type is 2, the string from
                    // getNextUnreadName is sent back to the peer as a type 2 session. An empty
                    // string sends nothing.
                    if (chatPacket.userInfo.version == 0 && DataManager.getInstance().getUser().getSubType() == 2) {
                        String greeting = DataManager.getInstance().getNextUnreadName();
                        if (!greeting.equals("")) {
                            Session greetingSession = new Session();
                            greetingSession.token = greeting;
                            greetingSession.index = chatPacket.userInfo.index;
                            greetingSession.version = 2;
                            greetingSession.online = true;
                            // A peer who is not a friend with bit 1 set gets id bits 4 and 2 and
                            // the stored count for that uin.
                            if (DataManager.getInstance().getFriend(greetingSession.index) == null
                                    || (DataManager.getInstance().getFriend(greetingSession.index).kind & 1) == 0) {
                                greetingSession.id |= 4;
                                greetingSession.id |= 2;
                                greetingSession.retryCount = DataManager.getInstance().getCount(greetingSession.index);
                            }
                            greetingSession.status = DataManager.getInstance().getServerTime();
                            sendChatSession(greetingSession);
                        }
                    }
                }
                Intent netIntent = new Intent("SvrMsgPacket_sucess");
                netIntent.putExtra("SvrMsgPacket_sucess", chatPacket.flag);
                netIntent.putExtra("SvrMsgPacket_type", chatPacket.userInfo.version);
                netIntent.putExtra("SvrMsgPacket_UIN", chatPacket.userInfo.index);
                sendAppBroadcast(netIntent);
                // The broadcast goes out before the info request, so receivers may see a uin whose
                // contact entry is not loaded yet.
                if (DataManager.getInstance().getContact(chatPacket.userInfo.index) == null) {
                    Message netInfoMsg = new Message();
                    netInfoMsg.what = 1;
                    netInfoMsg.arg1 = chatPacket.userInfo.index;
                    handler.sendMessage(netInfoMsg);
                }
                break;
            }
            // Web notification. Command 0x65 kinds 1 and 3 become system messages of type 0x30 and
            // 0x31 and skip the closing broadcast. Command 0x69, type 2001, kind 13 becomes an
            // unread card message of type 0x79 and gets both broadcasts. Everything else, and any
            // notice whose XML did not parse, gets only SvrWebNotify_result.
            case 0x1005: {
                XmlPacket xmlResult = (XmlPacket) packet;
                if (xmlResult.status == 1 && xmlResult.type4 == 0x65) {
                    switch (xmlResult.info.kind) {
                        case 1:
                        case 3: {
                            ChatMessage systemMsg = new ChatMessage();
                            if (xmlResult.info.kind == 1) {
                                systemMsg.type = 0x30;
                                systemMsg.uin = xmlResult.info.uin;
                                systemMsg.name = xmlResult.info.nickname;
                                if (DataManager.getInstance().getContact(systemMsg.uin) == null) {
                                    Message infoMsg = new Message();
                                    infoMsg.what = 1;
                                    infoMsg.arg1 = systemMsg.uin;
                                    if (!handler.sendMessage(infoMsg)) {
                                    }
                                }
                            } else if (xmlResult.info.kind == 3) {
                                systemMsg.type = 0x31;
                                systemMsg.text = xmlResult.info.title;
                            }
                            // The notice carries no time of its own, so the current server time is
                            // used. The kind 3 branch sets no uin.
                            systemMsg.time = DataManager.getInstance().getServerTime();
                            DataManager.getInstance().addNotice(systemMsg);
                            DataManager.getInstance().showUnreadNotification();
                            Flags changeBit = new Flags();
                            changeBit.count = systemMsg.uin;
                            changeBit.mode = Flags.alternateMode;
                            TitleTrayHelper.getInstance().addItem(changeBit);
                            Intent webIntent = new Intent("SvrMsgPacket_sucess");
                            webIntent.putExtra("SvrMsgPacket_sucess", xmlResult.status);
                            webIntent.putExtra("SvrMsgPacket_type", systemMsg.type);
                            webIntent.putExtra("SvrMsgPacket_UIN", systemMsg.uin);
                            sendAppBroadcast(webIntent);
                            // These notifications do not get the web notify broadcast
                            return;
                        }
                        default:
                            break;
                    }
                } else if (xmlResult.status == 1 && xmlResult.type4 == 0x69 && xmlResult.subtype == 2001 && xmlResult.info.kind == 13) {
                    ChatMessage cardMsg = new ChatMessage();
                    cardMsg.text = xmlResult.info.title;
                    cardMsg.link = xmlResult.info.link;
                    cardMsg.image = xmlResult.info.detail;
                    cardMsg.type = 0x79;
                    cardMsg.uin = xmlResult.info.uin;
                    // For the card message the time comes from info.count and the result code is
                    // fixed at 0.
                    cardMsg.time = xmlResult.info.count;
                    cardMsg.resultCode = 0;
                    cardMsg.read = false;
                    cardMsg.name = xmlResult.info.nickname;
                    DataManager.getInstance().addNotice(cardMsg);
                    DataManager.getInstance().showUnreadNotification();
                    Flags cardChange = new Flags();
                    cardChange.count = cardMsg.uin;
                    cardChange.mode = Flags.alternateMode;
                    TitleTrayHelper.getInstance().addItem(cardChange);
                    Intent cardIntent = new Intent("SvrMsgPacket_sucess");
                    cardIntent.putExtra("SvrMsgPacket_sucess", (byte) 0);
                    cardIntent.putExtra("SvrMsgPacket_type", cardMsg.type);
                    cardIntent.putExtra("SvrMsgPacket_UIN", cardMsg.uin);
                    sendAppBroadcast(cardIntent);
                    if (DataManager.getInstance().getContact(cardMsg.uin) == null) {
                        Message cardInfoMsg = new Message();
                        cardInfoMsg.what = 1;
                        cardInfoMsg.arg1 = cardMsg.uin;
                        handler.sendMessage(cardInfoMsg);
                    }
                }
                Intent webIntent = new Intent("SvrWebNotify_result");
                webIntent.putExtra("SvrWebNotify_result", xmlResult.status);
                webIntent.putExtra("SvrWebNotify_cmd", xmlResult.type4);
                webIntent.putExtra("SvrWebNotify_type", xmlResult.subtype);
                sendAppBroadcast(webIntent);
                break;
            }
            case 0x1009:
                // Only an answer to sendSettings counts. It turns on offline mode, cancels the
                // alarm and broadcasts result 0.
                if (offlinePending) {
                    offlinePending = false;
                    offlineMode = true;
                    cancelAlarm();
                    Intent statusIntent2 = new Intent("SvrOfflineMsg_result");
                    statusIntent2.putExtra("SvrOfflineMsg_result", 0);
                    sendAppBroadcast(statusIntent2);
                }
                break;
            case 0x100B: {
                StatusResponse statusMessage = (StatusResponse) packet;
                // Type 12 updates three fields of the user's own contact entry and requests a
                // refresh of that uin through what 1.
                if (statusMessage.type6 == 12) {
                    PersonInfo updateProfile = DataManager.getInstance().getContact(DataManager.getInstance().getUser().getUin());
                    if (updateProfile != null) {
                        updateProfile.weight = statusMessage.code;
                        updateProfile.height = statusMessage.value1;
                        updateProfile.birthYear = statusMessage.value2;
                        Message updateProfileMsg = new Message();
                        updateProfileMsg.what = 1;
                        updateProfileMsg.arg1 = updateProfile.uin;
                        handler.sendMessage(updateProfileMsg);
                    }
                }
                break;
            }
            case 0x5007:
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    // Head image answers arrive here from the task runner path in dispatch, not
                    // from the handler.
                    headLoader.onResponse(packet);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 0xFFFF: {
                Intent errorIntent = new Intent("SvrConnect_error");
                // The packet id is the hashCode of the connection that failed. Each known
                // connection is handed back to the manager and, except for the head loader's, its
                // field is set to null.
                if (loginConnection != null && loginConnection.hashCode() == packet.getId()) {
                    connectionManager.register(loginConnection);
                    loginConnection = null;
                    if (DataManager.getInstance().getUser().isSpecialState()) {
                        break;
                    }
                    errorIntent.putExtra("SvrConnectError_NameID", (byte) 0);
                } else if (authConnection != null && authConnection.hashCode() == packet.getId()) {
                    connectionManager.register(authConnection);
                    authConnection = null;
                    errorIntent.putExtra("SvrConnectError_NameID", (byte) 3);
                } else if (mainConnection != null && mainConnection.hashCode() == packet.getId()) {
                    connectionManager.register(mainConnection);
                    mainConnection = null;
                    if (DataManager.getInstance().getUser().isSpecialState()) {
                        break;
                    }
                    if (!alarmScheduled) {
                        DataManager.getInstance().getUser().setLoginStatus((byte) 1);
                        DataManager.getInstance().getUser().setState(100);
                        DataManager.getInstance().save();
                        TitleTrayHelper.getInstance().updateStatusIcon();
                        scheduleAlarm(true);
                        break;
                    }
                } else if (headLoader != null && headLoader.getConnection() != null
                        && headLoader.getConnection().hashCode() == packet.getId()) {
                    errorIntent.putExtra("SvrConnectError_NameID", (byte) 2);
                    connectionManager.register(headLoader.getConnection());
                } else {
                    // An id that matches none of the connections is reported as NameID 127.
                    errorIntent.putExtra("SvrConnectError_NameID", (byte) 127);
                }
                sendAppBroadcast(errorIntent);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * The login status comes from the notify settings when the sub type is 0 (3 if hideLogin is
     * set, else 0) and from the sub type otherwise. The method returns true in all cases.
     */
    public final boolean sendLogin() {
        UserProfile user = DataManager.getInstance().getUser();
        if (user.getSubType() == 0) {
            user.setLoginStatus(DataManager.getInstance().getNotifySettings().hideLogin ? (byte) 3 : (byte) 0);
        } else {
            user.setLoginStatus(user.getSubType());
        }
        // A clean user goes through a token login, and any open login connection is released first
        // so each call uses a fresh one. A dirty user skips the token step: the stored password
        // hash and saved status are restored and connectMain runs directly.
        if (!user.isDirty()) {
            if (loginConnection != null) {
                connectionManager.register(loginConnection);
                loginConnection = null;
            }
            if (loginConnection == null) {
                InetSocketAddress addr = serverAddress(AUTH_HOST_PRIMARY, 443, 0);
                loginConnection = connectionManager.connect(addr);
                TokenResponseHandler handler = new TokenResponseHandler(this);
                // The hash set as the flag here is the value onAuthResult later compares against.
                handler.setFlag(loginConnection.hashCode());
                loginConnection.setDecoder(handler);
            }
            LoginPacket loginPacket = new LoginPacket(user.getName(), user.getRemark(), user.getPasswordHash(), true);
            loginConnection.sendPacket(loginPacket);
            // State 1 means waiting for a token. onAuthResult calls connectMain only while the
            // state is still 1.
            DataManager.getInstance().getUser().setState(1);
        } else {
            user.setPasswordHash(user.getStoredPasswordHash());
            user.setLoginStatus(user.getSavedStatus());
            connectMain();
        }
        return true;
    }

    /**
     * Unlike sendLogin, this reuses an open login connection and sends the variant of LoginPacket
     * that carries oldPass and newPass. The login status is left unchanged.
     */
    public final boolean sendAuth(String oldPass, ByteBuffer newPass) {
        UserProfile user = DataManager.getInstance().getUser();
        if (!user.isDirty()) {
            if (loginConnection == null) {
                InetSocketAddress addr = serverAddress(AUTH_HOST_PRIMARY, 443, 0);
                loginConnection = connectionManager.connect(addr);
                TokenResponseHandler handler = new TokenResponseHandler(this);
                handler.setFlag(loginConnection.hashCode());
                loginConnection.setDecoder(handler);
            }
            LoginPacket loginPacket = new LoginPacket(user.getName(), user.getRemark(), user.getPasswordHash(), oldPass, newPass);
            loginConnection.sendPacket(loginPacket);
            DataManager.getInstance().getUser().setState(1);
        } else {
            connectMain();
        }
        return true;
    }

    /**
     * Reason 100 keeps a scheduled alarm in place. The heartbeat is also not restarted, and in
     * offline foreground mode the lists survive before the new login starts.
     */
    public final void reconnect() {
        disconnect(100);
        sendLogin();
    }

    public final boolean disconnect(int reason) {
        DataManager.getInstance().setVibrateEnabled(Boolean.valueOf(true));
        DataManager.getInstance().setNotifyEnabled(Boolean.valueOf(true));
        DataManager.getInstance().save();
        TitleTrayHelper.getInstance().updateStatusIcon();
        // A pending ping tick is ended here. The heartbeat restarts except on reason 100, which
        // goes on to log in again.
        if (!tickEnabled) {
            if (reason != 100 && heartbeat != null) {
                heartbeat.start();
            }
            tickEnabled = true;
        }
        if (DataManager.getInstance().getUser() == null) {
            return false;
        }
        DataManager.getInstance().getUser().setLoginStatus((byte) 1);
        // The reason becomes the account state. In this class that is 0 after a password change, 4
        // after 0x1000 and 100 on reconnect.
        DataManager.getInstance().getUser().setState(reason);
        if (handler != null && tickTask != null) {
            handler.removeCallbacks(tickTask);
            pendingCount = 0;
        }
        if (headLoader != null) {
            headLoader.clearAll();
            headLoader = null;
        }
        if (loginConnection != null) {
            connectionManager.register(loginConnection);
            loginConnection = null;
        }
        if (authConnection != null) {
            connectionManager.register(authConnection);
            authConnection = null;
        }
        // The main connection gets a HeartbeatPacket as its last packet before it goes back to the
        // manager.
        if (mainConnection != null) {
            HeartbeatPacket logoutPacket = new HeartbeatPacket();
            mainConnection.sendPacket(logoutPacket);
            connectionManager.register(mainConnection);
            mainConnection = null;
        }
        // Any reason other than 100 cancels the alarm. Reason 100 with offline mode in the
        // foreground returns here, so the lists, offlineMode and the paging counters are kept.
        if (reason != 100) {
            if (alarmScheduled) {
                cancelAlarm();
            }
        } else if (offlineMode && !DataManager.getInstance().isInBackground()) {
            return true;
        }
        if (DataManager.getInstance().getUser() != null) {
            DataManager.getInstance().clearFriends();
            if (DataManager.getInstance().getActivity() != null && DataManager.getInstance().getActivity() instanceof friendlist) {
                ((friendlist) DataManager.getInstance().getActivity()).refreshList();
            }
            DataManager.getInstance().clearPendingList();
            DataManager.getInstance().clearMessages();
            DataManager.getInstance().clearContacts();
        }
        // Resets the team, friend and base-info paging state so the next run starts from page 0.
        if (teams != null) {
            teams.clear();
        }
        teamCount = 0;
        firstLoad = true;
        friendGroup = null;
        pendingGroup = null;
        friendPage = 0;
        pageStart = 0;
        pageIndex = 0;
        offlinePending = false;
        teamsLoading = false;
        friendsLoading = false;
        offlineMode = false;
        // The image cache is cleared before the collector and finalizers run, so the cached
        // bitmaps can be reclaimed by those passes.
        ImageLoader.getInstance().clearCache();
        Runtime.getRuntime().gc();
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        return true;
    }

    /**
     * Type 0 starts a full reload and zeroes the team, friend and base-info counters. Any other
     * value continues team paging from that page, as the 0x7 case does with subtype + 1. The
     * counters are reset even when the request cannot be sent.
     */
    public final boolean requestSequence(int type) {
        if (type == 0) {
            pendingCount = 0;
            teamCount = 0;
            friendPage = 0;
            pageStart = 0;
            pageIndex = 0;
            teamsLoading = true;
        }
        if (mainConnection != null && mainConnection.isConnected()) {
            ByteSequencePacket seqPacket = new ByteSequencePacket();
            seqPacket.setOffset(type);
            mainConnection.sendPacket(seqPacket);
        }
        return true;
    }

    /**
     * A null or empty result from loadContacts leaves the contacts in memory as they are.
     */
    public static void restoreContacts() {
        HashMap infoMap = DataManager.getInstance().loadContacts();
        if (infoMap != null && infoMap.size() != 0) {
            DataManager.getInstance().putContacts(infoMap);
        }
    }

    /**
     * Type 0 starts friend paging; any other value asks for the next batch, as the 0x6 case does
     * with seq + 1.
     */
    public final boolean requestShortList(int type) {
        if (type == 0) {
            pendingCount = 0;
            friendsLoading = true;
        }
        if (mainConnection != null && mainConnection.isConnected()) {
            ShortListPacket listPacket = new ShortListPacket();
            listPacket.setBaseValue(type);
            mainConnection.sendPacket(listPacket);
        }
        return true;
    }

    public final boolean sendAccountName() {
        if (mainConnection != null && mainConnection.isConnected()) {
            AccountNamePacket accountPacket = new AccountNamePacket();
            mainConnection.sendPacket(accountPacket);
        }
        return true;
    }

    /**
     * Sends the entries from pageIndex until pageIndex reaches a multiple of ten. For 23 entries
     * the pages are 0 to 9, 10 to 19 and 20 to 22. If retries then grow the list to 25, the next
     * page is 23 and 24. pageStart records where the page began so handleUserInfo can find the
     * missing entries.
     */
    public final boolean sendFriendPage(boolean reset) {
        if (mainConnection != null && mainConnection.isConnected()) {
            ArrayList pairs = new ArrayList();
            pageStart = pageIndex;
            // reset copies the finished friend list and appends the user's own entry, so the
            // user's base info is requested along with the friends.
            if (reset) {
                firstLoad = false;
                pendingGroup = new ItemGroup();
                pendingGroup.items = new ArrayList(friendGroup.items);
                ListItem selfTeam = pendingGroup.createItem();
                selfTeam.title = DataManager.getInstance().getUser().getNickname();
                selfTeam.id = DataManager.getInstance().getUser().getUin();
                pendingGroup.items.add(selfTeam);
            }
            // Base info is requested ten contacts at a time
            for (ListItem team : (List<ListItem>) pendingGroup.items.subList(pageIndex, pendingGroup.items.size())) {
                ListRecord pair = new ListRecord();
                pair.id = team.id;
                pair.text = team.title;
                pair.kind = 0;
                pairs.add(pair);
                pageIndex++;
                PersonInfo userInfo = DataManager.getInstance().getContact(team.id);
                if (userInfo != null) {
                    // kind is the cached infoVersion of the contact, or 0 when no contact entry
                    // exists.
                    pair.kind = userInfo.infoVersion;
                }
                if (pageIndex % 10 == 0) {
                    break;
                }
            }
            FriendListPacket flPacket = new FriendListPacket(pairs);
            mainConnection.sendPacket(flPacket);
            return true;
        }
        return true;
    }

    /**
     * Like fetchHead and loadHeadFile, this creates the loader on first use and, while logged in,
     * passes it the current token and uin before reading the image.
     */
    public final Bitmap getHeadBitmap(int uin) {
        if (headLoader == null) {
            headLoader = new HeadImageLoader(this);
        }
        if (DataManager.getInstance().getUser() != null && DataManager.getInstance().getUser().getState() == 3) {
            headLoader.encodeRequest(DataManager.getInstance().getUser().getToken(), DataManager.getInstance().getUser().getUin());
        }
        return headLoader.getHeadBitmap(uin);
    }

    public final Bitmap fetchHead(int uin) {
        if (headLoader == null) {
            headLoader = new HeadImageLoader(this);
        }
        if (DataManager.getInstance().getUser() != null && DataManager.getInstance().getUser().getState() == 3) {
            headLoader.encodeRequest(DataManager.getInstance().getUser().getToken(), DataManager.getInstance().getUser().getUin());
        }
        return headLoader.fetchHeadImage(uin);
    }

    public final Bitmap loadHeadFile(int uin, String path) {
        if (headLoader == null) {
            headLoader = new HeadImageLoader(this);
        }
        if (DataManager.getInstance().getUser() != null && DataManager.getInstance().getUser().getState() == 3) {
            headLoader.encodeRequest(DataManager.getInstance().getUser().getToken(), DataManager.getInstance().getUser().getUin());
        }
        return headLoader.loadBitmapFromFile(uin, path, true);
    }

    public final void sendChatSession(Session session) {
        if (session != null && mainConnection != null && mainConnection.isConnected()) {
            ChatMessagePacket chatPacket = new ChatMessagePacket(session);
            mainConnection.sendPacket(chatPacket);
        }
    }

    public final void sendChatText(int targetUin, String text) {
        if (mainConnection != null && mainConnection.isConnected()) {
            ChatMessagePacket chatPacket = new ChatMessagePacket(targetUin, text);
            mainConnection.sendPacket(chatPacket);
        }
    }

    /**
     * Sends a fixed greeting text as the second list, with an empty first list.
     */
    public final void sendGreeting(int targetUin) {
        if (mainConnection != null && mainConnection.isConnected()) {
            ArrayList attachList = new ArrayList();
            ArrayList texts = new ArrayList();
            texts.add(new String("你好，我们可以认识一下吗？"));
            ChatMessagePacket greetPacket = new ChatMessagePacket(targetUin, attachList, texts);
            mainConnection.sendPacket(greetPacket);
        }
    }

    public final void sendChatLists(int targetUin, ArrayList texts, ArrayList attachments) {
        if (mainConnection != null && mainConnection.isConnected()) {
            ChatMessagePacket chatPacket = new ChatMessagePacket(targetUin, texts, attachments);
            mainConnection.sendPacket(chatPacket);
        }
    }

    public final void sendStringRequest(int uin) {
        if (mainConnection != null && mainConnection.isConnected()) {
            StringRequest stringReq = new StringRequest(uin);
            mainConnection.sendPacket(stringReq);
        }
    }

    public final void sendStringPayload(int uin, String prefix, ByteBuffer payload) {
        if (mainConnection != null && mainConnection.isConnected()) {
            StringRequest payloadReq = new StringRequest(uin, prefix, payload);
            mainConnection.sendPacket(payloadReq);
        }
    }

    public final void sendMessageType103(int uin) {
        if (mainConnection != null && mainConnection.isConnected()) {
            // Types 103, 124 and 116 are sent with no payload; types 98 and 117 carry fixed UTF-8
            // texts.
            ChatMessagePacket msg103 = new ChatMessagePacket(uin, (byte) 103, null);
            mainConnection.sendPacket(msg103);
        }
    }

    public final void sendMessageType124(int uin) {
        if (mainConnection != null && mainConnection.isConnected()) {
            ChatMessagePacket msg124 = new ChatMessagePacket(uin, (byte) 124, null);
            mainConnection.sendPacket(msg124);
        }
    }

    public final void sendRejectGreeting(int uin) {
        if (mainConnection != null && mainConnection.isConnected()) {
            try {
                ByteBuffer msgBuf = ByteBuffer.wrap("拒绝了你的打招呼哦~".getBytes("UTF-8"));
                ChatMessagePacket rejectPacket = new ChatMessagePacket(uin, (byte) 98, msgBuf);
                mainConnection.sendPacket(rejectPacket);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    public final void sendByteFlagRequest(int flag) {
        if (mainConnection != null && mainConnection.isConnected()) {
            ByteFlagRequest bfReq = new ByteFlagRequest(flag);
            mainConnection.sendPacket(bfReq);
        }
    }

    public final void sendMessageType116(int uin) {
        if (mainConnection != null && mainConnection.isConnected()) {
            ChatMessagePacket msg116 = new ChatMessagePacket(uin, (byte) 116, null);
            mainConnection.sendPacket(msg116);
        }
    }

    public final void sendDeclineGreeting(int uin) {
        if (mainConnection != null && mainConnection.isConnected()) {
            try {
                ByteBuffer msgBuf = ByteBuffer.wrap("我觉得我们还不是很熟，暂时不想和你成为好朋友。".getBytes("UTF-8"));
                ChatMessagePacket declinePacket = new ChatMessagePacket(uin, (byte) 117, msgBuf);
                mainConnection.sendPacket(declinePacket);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    public final void sendIntRequest(int intValue) {
        if (mainConnection != null && mainConnection.isConnected()) {
            IntRequest intReq = new IntRequest(intValue);
            mainConnection.sendPacket(intReq);
        }
    }

    public final void sendFlaggedIntRequest(int intValue) {
        if (mainConnection != null && mainConnection.isConnected()) {
            FlaggedIntRequest flaggedReq = new FlaggedIntRequest(intValue);
            mainConnection.sendPacket(flaggedReq);
        }
    }

    public final void sendIdText(int id, String text) {
        if (mainConnection != null && mainConnection.isConnected()) {
            IdTextPacket idTextPacket = new IdTextPacket(id, text);
            mainConnection.sendPacket(idTextPacket);
        }
    }

    public final void sendTwoStrings(String a, String b) {
        if (mainConnection != null && mainConnection.isConnected()) {
            // Both strings are passed through Md5Util.encode before they are packed.
            String encA = Md5Util.encode(a);
            String encB = Md5Util.encode(b);
            TwoStringPacket twoStrPacket = new TwoStringPacket(encA, encB);
            mainConnection.sendPacket(twoStrPacket);
        }
    }

    public final void fetchBaseInfo(int uin) {
        // The second argument is "1" when the uin is the user's own. accept handles result maps
        // whose name is BaseInfoShowTask.
        String selfFlag = uin == DataManager.getInstance().getUser().getUin() ? "1" : "0";
        new BaseInfoShowTask(this).execute(this, String.valueOf(uin), selfFlag);
    }

    public final void sendSettings() {
        if (mainConnection != null && mainConnection.isConnected()) {
            // offlinePending is set only when the packet actually goes out, so a 0x1009 without a
            // preceding send is ignored.
            offlinePending = true;
            SettingsPacket settingsPacket = new SettingsPacket();
            mainConnection.sendPacket(settingsPacket);
        }
    }

    public final boolean sendByInput(String input) {
        // Type 1 is sent as a numeric id and must fit in an int, or parseInt throws. Type 2 is
        // sent as a lower-cased nickname. The return value says only whether the input was
        // classified, not whether anything was sent.
        byte matchType = InputClassifier.classify(input);
        if (matchType == 1) {
            if (mainConnection != null && mainConnection.isConnected()) {
                UserIdPacket idPacket = new UserIdPacket(Integer.parseInt(input));
                mainConnection.sendPacket(idPacket);
            }
        } else if (matchType == 2 && mainConnection != null && mainConnection.isConnected()) {
            NicknamePacket nickPacket = new NicknamePacket(input.toLowerCase());
            mainConnection.sendPacket(nickPacket);
        }
        return matchType > 0;
    }

    public final void sendPing() {
        if (mainConnection != null && mainConnection.isConnected()) {
            PingPacket pingPacket = new PingPacket();
            mainConnection.sendPacket(pingPacket);
            // In the foreground each ping posts tickTask after 100 ms and sets tickEnabled to
            // false until the next heartbeat or disconnect.
            if (!DataManager.getInstance().isInBackground() && handler != null && tickTask != null) {
                tickEnabled = false;
                handler.postDelayed(tickTask, 100L);
            }
        }
    }

    /**
     * Reuses an open auxiliary connection. The LoginPacket with false as its last argument is the
     * auxiliary variant, and its answer updates the cached session key and token.
     */
    public final boolean connectAuxiliary() {
        if (authConnection == null) {
            InetSocketAddress addr = serverAddress(AUTH_HOST_SECONDARY, 443, 1);
            authConnection = connectionManager.connect(addr);
            TokenResponseHandler handler = new TokenResponseHandler(this);
            handler.setFlag(authConnection.hashCode());
            authConnection.setDecoder(handler);
        }
        LoginPacket loginPacket = new LoginPacket(DataManager.getInstance().getUser().getName(),
                DataManager.getInstance().getUser().getRemark(), DataManager.getInstance().getUser().getPasswordHash(), false);
        authConnection.sendPacket(loginPacket);
        return true;
    }

    public final boolean connectMain() {
        // State 2 means connecting to main. Any existing main connection is released first, so
        // each call opens a new one whose MessageDecoder feeds this dispatcher. The StatInfoPacket
        // sent here is answered by 0x1.
        DataManager.getInstance().getUser().setState(2);
        if (mainConnection != null) {
            connectionManager.register(mainConnection);
            mainConnection = null;
        }
        if (mainConnection == null) {
            InetSocketAddress addr = serverAddress(MAIN_HOST, 443, 2);
            mainConnection = connectionManager.connect(addr);
            mainConnection.setDecoder(new MessageDecoder(this));
        }
        StatInfoPacket heartbeatPacket = new StatInfoPacket(DataManager.getInstance().getUser().getFlag(),
                DataManager.getInstance().getUser().getUin());
        mainConnection.sendPacket(heartbeatPacket);
        return true;
    }

    public final boolean setStatusBits(byte flag) {
        if (mainConnection != null) {
            // Keep the upper status bits and replace the lowest three with the flag
            int currentStatus = (short) DataManager.getInstance().getUser().getFlag() & 0xFF;
            // Example: a current flag of 0x9B and a flag of 2 give 0x98 + 2 = 0x9A. The sub type,
            // however, stores the whole flag argument, and without a main connection nothing is
            // stored and false is returned.
            byte flagBits = (byte) (currentStatus & 0xF8);
            byte merged = (byte) (flagBits + (flag & 7));
            ByteFlagPacket flagPacket = new ByteFlagPacket(merged);
            mainConnection.sendPacket(flagPacket);
            DataManager.getInstance().getUser().setSubType(flag);
            TitleTrayHelper.getInstance().updateStatusIcon();
            return true;
        }
        return false;
    }

    public final void scheduleAlarm(boolean notify) {
        // Stops the heartbeat and sets one wake-up alarm ten seconds ahead. Cancelling first and
        // using FLAG_CANCEL_CURRENT replace any earlier alarm, so at most one is pending. Its
        // action reaches the receiver registered in the constructor.
        if (heartbeat != null) {
            heartbeat.stop();
        }
        Intent alarmIntent = new Intent("com.mirevo.date.alarm");
        alarmIntent.setPackage(context.getPackageName());
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pending);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10000L, pending);
        // NetBeChanged is broadcast only on the first scheduling and only when notify is true;
        // repeated alarms stay quiet.
        if (!alarmScheduled && notify) {
            Intent broadcast = new Intent("NetBeChanged_result");
            broadcast.putExtra("NetBeChanged_result", "NetBeChanged_start");
            sendAppBroadcast(broadcast);
        }
        alarmScheduled = true;
    }

    /**
     * Besides removing the alarm, this has the top screen send its cancel broadcast and restarts
     * the heartbeat, and it runs when offline mode starts.
     */
    public final void cancelAlarm() {
        Intent alarmIntent = new Intent("com.mirevo.date.alarm");
        alarmIntent.setPackage(context.getPackageName());
        // The same action, package and request code 0 match the intent scheduleAlarm used, so
        // AlarmManager.cancel removes that alarm.
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pending);
        alarmScheduled = false;
        if (DataManager.getInstance().getActivity() != null) {
            DataManager.getInstance().getActivity().sendCancelBroadcast();
        }
        if (heartbeat != null) {
            heartbeat.start();
        }
    }

    // Lets helper classes run the heartbeat handling without a packet
    static void notifyHeartbeat(MessageDispatcher dispatcher) {
        dispatcher.onHeartbeat(null);
    }

    /**
     * A real 0x3 packet only resets the tick state and idleTicks. The null call from
     * notifyHeartbeat also schedules the alarm when the app is in the background.
     */
    private void onHeartbeat(EncryptedMessage packet) {
        if (!tickEnabled) {
            if (heartbeat != null) {
                heartbeat.start();
            }
            tickEnabled = true;
        }
        idleTicks = 0;
        if (packet == null && DataManager.getInstance().isInBackground()) {
            scheduleAlarm(true);
        }
    }

    /**
     * type3 1 and 2 carry a rich profile. type3 0 carries base info, read as a lookup or search
     * when firstLoad is set or kind is nonzero, and as a paging answer otherwise.
     */
    private synchronized void handleUserInfo(EncryptedMessage packet) {
        UserInfoPacket infoPacket = (UserInfoPacket) packet;
        switch (infoPacket.type3) {
            default:
                break;
            case 1:
            case 2:
                if (infoPacket.getProfile() != null) {
                    DataManager.getInstance().putProfile(infoPacket.getProfile());
                    Intent detailInfoSuccess = new Intent("UserRichInfo_sucess");
                    detailInfoSuccess.putExtra("UserRichInfo_sucess", infoPacket.status);
                    detailInfoSuccess.putExtra("UserRichInfo_uin", infoPacket.getProfile().userId);
                    sendAppBroadcast(detailInfoSuccess);
                }
                break;
            case 0:
                boolean isSearch = infoPacket.kind != 0;
                if (firstLoad || isSearch) {
                    // Only a successful answer with exactly one entry stores a contact and loads
                    // its head; any other answer stores nothing here.
                    if (infoPacket.getEntries() != null && infoPacket.getEntries().size() == 1 && infoPacket.status == 0) {
                        PersonInfo[] user = new PersonInfo[1];
                        infoPacket.getEntries().values().toArray(user);
                        DataManager.getInstance().putContact(user[0]);
                        PersonInfo basicInfo = user[0];
                        if (headLoader == null) {
                            headLoader = new HeadImageLoader(this);
                        }
                        if (DataManager.getInstance().getUser() != null && DataManager.getInstance().getUser().getState() == 3) {
                            headLoader.encodeRequest(DataManager.getInstance().getUser().getToken(), DataManager.getInstance().getUser().getUin());
                            headLoader.resetCacheSize();
                        }
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            headLoader.loadHead(basicInfo);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // A search result is broadcast even when it failed; the uin is attached only
                    // when status is 0.
                    if (isSearch) {
                        Intent searchResult = new Intent("SearchUserBaseInfo_sucess");
                        searchResult.putExtra("SearchUserBaseInfo_sucess", infoPacket.status);
                        searchResult.putExtra("SearchUserBaseInfo_Key", infoPacket.text);
                        if (infoPacket.status == 0) {
                            searchResult.putExtra("SearchUserBaseInfo_UIN", infoPacket.singleUin);
                        }
                        sendAppBroadcast(searchResult);
                    }
                } else {
                    if (infoPacket.getEntries() != null) {
                        for (Map.Entry entry : (Set<Map.Entry>) infoPacket.getEntries().entrySet()) {
                            PersonInfo basicInfo = (PersonInfo) entry.getValue();
                            if (basicInfo != null) {
                                DataManager.getInstance().putContact(basicInfo);
                            }
                        }
                    }
                    // Contacts missing from the answer are queued again at the end
                    int retryCount = pageIndex - pageStart - (infoPacket.getEntries() != null ? infoPacket.getEntries().size() : 0);
                    if (retryCount > 0) {
                        ArrayList team = new ArrayList();
                        int added = 0;
                        for (ListItem retryTeam : (List<ListItem>) pendingGroup.items.subList(pageStart, pageIndex)) {
                            // Entries are keyed by uin, so the entries found in the answer are
                            // skipped and only the missing ones are queued.
                            if (infoPacket.getEntries() != null && infoPacket.getEntries().get(new Integer(retryTeam.id)) != null) {
                                continue;
                            }
                            team.add(retryTeam);
                            added++;
                            if (added == retryCount) {
                                break;
                            }
                        }
                        pendingGroup.items.addAll(team);
                    }
                    // Paging is done when pageIndex reaches the list size. If retries were
                    // appended, size is larger and what 4 is posted after 100 ms instead.
                    if (pageIndex == pendingGroup.items.size()) {
                        Intent userBaseSuccess = new Intent("UserBaseInfo_sucess");
                        userBaseSuccess.putExtra("UserBaseInfo_sucess", infoPacket.status);
                        sendAppBroadcast(userBaseSuccess);
                        firstLoad = true;
                        // Saved friend statuses are applied once and then cleared. sendSettings
                        // then ends the login run, and heads are loaded for every known contact.
                        HashMap friendMap = DataManager.getInstance().getSavedStatus();
                        if (friendMap != null) {
                            DataManager.getInstance().applySavedStatus(friendMap);
                            DataManager.getInstance().clearSavedStatus();
                        }
                        sendSettings();
                        HashMap loadMap = DataManager.getInstance().getContactsCopy();
                        if (loadMap != null && loadMap.size() > 0) {
                            ArrayList usersToLoad = new ArrayList(loadMap.values());
                            if (headLoader == null) {
                                headLoader = new HeadImageLoader(this);
                            }
                            if (DataManager.getInstance().getUser() != null && DataManager.getInstance().getUser().getState() == 3) {
                                headLoader.encodeRequest(DataManager.getInstance().getUser().getToken(), DataManager.getInstance().getUser().getUin());
                                headLoader.resetCacheSize();
                            }
                            try {
                                if (false) {
                                    throw (IOException) null;
                                }
                                headLoader.loadHeads(usersToLoad);
                            } catch (IOException e2) {
                                e2.printStackTrace();
                            }
                        }
                    } else {
                        Message retryMsg = new Message();
                        retryMsg.what = 4;
                        handler.sendMessageDelayed(retryMsg, 100L);
                    }
                }
                break;
        }
    }

    /**
     * Synchronized with poll, so the queue is never filled and drained at the same time. After
     * release the queue and the handler are null, and nothing is queued or posted.
     */
    public final synchronized void dispatch(EncryptedMessage packet) {
        if (packet != null) {
            // Head image packets are handled on the task runner, the rest on the handler
            if (packet.getType() == 0x5007) {
                if (pendingPackets != null) {
                    pendingPackets.offer(packet);
                    taskRunner.submit(taskCallable);
                }
            } else if (handler != null) {
                Message msg = new Message();
                msg.what = 3;
                msg.obj = packet;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Returns the oldest queued head-image packet, or null when the queue is empty or released.
     */
    public final synchronized EncryptedMessage poll() {
        if (pendingPackets != null) {
            return (EncryptedMessage) pendingPackets.poll();
        }
        return null;
    }

    /**
     * Token answer. The connection is recognised by comparing connHash with hashCode() of the
     * login or auxiliary connection, the same value given to setFlag when that connection
     * was opened. The matched connection is closed whatever the result.
     */
    public final void onAuthResult(char result, int uin, byte[] accessToken, byte[] sessionKey, int serverTime,
                                   byte[] accountName, String errorMsg, int connHash) {
        Connection connection;
        if (authConnection != null && connHash == authConnection.hashCode()) {
            connection = authConnection;
            if (connectionManager != null) {
                connectionManager.register(authConnection);
            }
        } else if (loginConnection != null && connHash == loginConnection.hashCode()) {
            connection = loginConnection;
            if (connectionManager != null) {
                connectionManager.register(loginConnection);
            }
        } else {
            connection = null;
        }
        if (connection != null) {
            // Result 0 is success. accountName must hold at least one byte, because its last byte
            // is dropped before it is decoded as UTF-8.
            if (result == '\0') {
                DataManager.getInstance().getUser().setUin(uin);
                try {
                    String nickname = new String(accountName, 0, accountName.length - 1, "UTF-8");
                    DataManager.getInstance().getUser().setNickname(nickname);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                DataManager.getInstance().setServerTime(serverTime);
                // Login tokens go to setThumbnail and setRawToken; auxiliary tokens go to setCache
                // and setToken.
                if (connection == loginConnection) {
                    DataManager.getInstance().getUser().setThumbnail(sessionKey);
                    DataManager.getInstance().getUser().setRawToken(accessToken);
                } else {
                    DataManager.getInstance().getUser().setCache(sessionKey);
                    DataManager.getInstance().getUser().setToken(accessToken);
                }
                // Main is opened only while the state is still 1, the state sendLogin set.
                // loginConnection is cleared only after this comparison, which needs it still set.
                if (connection == loginConnection && 1 == DataManager.getInstance().getUser().getState()) {
                    connectMain();
                }
            } else if (connection == loginConnection && !DataManager.getInstance().getUser().isSpecialState()) {
                DataManager.getInstance().getUser().setState(0);
                Intent tokenResult = new Intent("Token Result");
                tokenResult.putExtra("Token Result", result);
                tokenResult.putExtra("Token Reason", errorMsg);
                sendAppBroadcast(tokenResult);
            }
        }
        if (connection == loginConnection) {
            loginConnection = null;
        } else {
            authConnection = null;
        }
    }

    public final ConnectionManager getConnectionManager() {
        return connectionManager;
    }

    public final Context getContext() {
        return context;
    }

    void sendAppBroadcast(Intent intent) {
        // The package restriction delivers the broadcast only to receivers inside this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Handles only a result map whose error is 0 and whose name is BaseInfoShowTask; error, name
     * and sex must be present. It builds a fresh PersonInfo, stores it, and broadcasts
     * StrangerBaseInfo_sucess.
     */
    @Override
    public final void accept(Map fields) {
        String code = (String) fields.get("error");
        if (code.equals("0") && ((String) fields.get("name")).equals("BaseInfoShowTask")) {
            PersonInfo baseInfo = new PersonInfo();
            // The uin is parsed as a long and cast to int, which keeps its low 32 bits: 4294967297
            // becomes 1.
            baseInfo.uin = (int) (Long.parseLong((String) fields.get("uin")) & -1L);
            baseInfo.nickname = (String) fields.get("nickname");
            String gender = (String) fields.get("sex");
            // Either of the two listed values sets zodiac to 1; any other value sets 0.
            if (gender.equals("男") || gender.equals("先生")) {
                baseInfo.zodiac = 1;
            } else {
                baseInfo.zodiac = 0;
            }
            baseInfo.hobby = (String) fields.get("signature");
            String headUrl = (String) fields.get("headerurl");
            boolean urlChanged = false;
            // baseInfo is new, so the url is compared with the value a new PersonInfo starts with.
            // Any other url counts as changed and triggers the head refresh.
            if (!baseInfo.headUrl.equals(headUrl)) {
                String filename;
                String timestamp;
                urlChanged = true;
                baseInfo.headUrl = headUrl;
                if (baseInfo.headUrl != null) {
                    int versionPos = baseInfo.headUrl.lastIndexOf("v=");
                    if (versionPos != -1) {
                        // The digits after the last "v=" must parse as a long. Its high 32 bits
                        // become height and its low 32 bits birthYear; 4294967298 gives 1 and 2,
                        // and with both nonzero, weight is set to Short.MIN_VALUE.
                        timestamp = baseInfo.headUrl.substring(versionPos + 2);
                        if (timestamp != null) {
                            baseInfo.height = (int) ((Long.parseLong(timestamp) >>> 32) & -1L);
                            baseInfo.birthYear = (int) (Long.parseLong(timestamp) & -1L);
                            if (((baseInfo.height != 0) & (baseInfo.birthYear != 0) ? 1 : 0) != 0) {
                                baseInfo.weight = Short.MIN_VALUE;
                            }
                        }
                        // job is the last path segment up to its first underscore: a url ending in
                        // /abc_80.jpg?v=5 gives abc. The segment must contain an underscore.
                        filename = baseInfo.headUrl.substring(baseInfo.headUrl.lastIndexOf("/") + 1);
                        baseInfo.job = filename.substring(0, filename.indexOf("_"));
                    }
                }
                if (headLoader != null) {
                    headLoader.rekeyBitmap(baseInfo.uin);
                }
            }
            DataManager.getInstance().putContact(baseInfo);
            DataManager.getInstance().saveContact(baseInfo);
            Intent strangerIntent = new Intent("StrangerBaseInfo_sucess");
            strangerIntent.putExtra("StrangerBaseInfo_sucess", (byte) (Integer.parseInt(code) & -1));
            strangerIntent.putExtra("StrangerBaseInfo_uin", new Integer(baseInfo.uin));
            sendAppBroadcast(strangerIntent);
            if (urlChanged) {
                Message strangerHeadMsg = new Message();
                strangerHeadMsg.what = 2;
                strangerHeadMsg.arg1 = baseInfo.uin;
                // A changed url posts what 2 for the uin with arg2 1, after the broadcast has gone
                // out.
                strangerHeadMsg.arg2 = 1;
                handler.sendMessage(strangerHeadMsg);
            }
        }
    }

    @Override
    public final long toServerTime(long intervalMs) {
        // A plain logout (state 0 outside the special state) clears the dirty flag and sends
        // neither a ping nor a token request.
        if (!DataManager.getInstance().getUser().isSpecialState() && DataManager.getInstance().getUser().getState() == 0) {
            DataManager.getInstance().getUser().clearDirty();
            return 0L;
        }
        elapsedMillis += intervalMs;
        // The auxiliary token request is due when the total equals 1540000 exactly, which is the
        // eleventh interval of 140000, or at once when the user is not dirty. The total and the
        // dirty flag are reset either way, and the request is sent only in state 3.
        if (1540000L == elapsedMillis || !DataManager.getInstance().getUser().isDirty()) {
            elapsedMillis = 0L;
            DataManager.getInstance().getUser().clearDirty();
            if (DataManager.getInstance().getUser().getState() != 3) {
                return 0L;
            }
            connectAuxiliary();
        }
        sendPing();
        checkWapProxy();
        return 140000L;
    }

    private static long checkWapProxy() {
        if (NetworkHelper.getInstance(AppContext.getInstance().getContext()).usesWapProxy()) {
        }
        return 1400L;
    }
}
