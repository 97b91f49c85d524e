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
import com.mirevo.date.beans.Account;
import com.mirevo.date.beans.ChangeEvent;
import com.mirevo.date.beans.Contact;
import com.mirevo.date.beans.ContactGroup;
import com.mirevo.date.beans.FriendEntry;
import com.mirevo.date.packet.incoming.server.MessageRecord;
import com.mirevo.date.packet.OutgoingMessage;
import com.mirevo.date.beans.Team;
import com.mirevo.date.beans.UserInfo;
import com.mirevo.date.core.NetworkProvider;
import com.mirevo.date.callback.Connection;
import com.mirevo.date.callback.ConnectionManager;
import com.mirevo.date.network.NetworkListener;
import com.mirevo.date.network.TokenListener;
import com.mirevo.date.protocol.MainResponseHandler;
import com.mirevo.date.protocol.Packet;
import com.mirevo.date.packet.TokenResponseHandler;
import com.mirevo.date.packet2.AccountNamePacket;
import com.mirevo.date.packet2.ByteFlagPacket;
import com.mirevo.date.packet2.ByteSequencePacket;
import com.mirevo.date.packet2.ChatMessagePacket;
import com.mirevo.date.packet2.FriendListPacket;
import com.mirevo.date.packet2.HeartbeatPacket;
import com.mirevo.date.packet2.IdTextPacket;
import com.mirevo.date.packet2.LoginPacket;
import com.mirevo.date.protocol.request.LogoutPacket;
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
import com.mirevo.date.protocol.response.ChangePasswordResponse;
import com.mirevo.date.protocol.response.ConnectResponse;
import com.mirevo.date.message.FriendListResponse;
import com.mirevo.date.protocol.response.FriendStatusResponse;
import com.mirevo.date.protocol.response.LoginResponse;
import com.mirevo.date.protocol.response.MessageResponse;
import com.mirevo.date.protocol.response.ProfileUpdateResponse;
import com.mirevo.date.message.StatusResponse;
import com.mirevo.date.protocol.response.TeamListResponse;
import com.mirevo.date.message.UserInfoResponse;
import com.mirevo.date.protocol.response.WebNotifyResponse;
import com.mirevo.date.protocol.response.WriteMailResponse;
import com.mirevo.date.protocol.response.contact.DegradeFriendResponse;
import com.mirevo.date.protocol.response.contact.DeleteContactResponse;
import com.mirevo.date.protocol.response.contact.FriendChangeResponse;
import com.mirevo.date.protocol.response.contact.GreetResponse;
import com.mirevo.date.protocol.response.contact.UpgradeFriendResponse;
import com.mirevo.date.service.HeartbeatListener;
import com.mirevo.date.service.HeartbeatService;
import com.mirevo.date.task.BaseInfoShowTask;
import com.mirevo.date.util.ApnInfo;
import com.mirevo.date.util.CacheManager;
import com.mirevo.date.util.ChangeNotifier;
import com.mirevo.date.util.ContextHolder;
import com.mirevo.date.util.InputClassifier;
import com.mirevo.date.util.StringEncoder;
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
 * Routes server packets by command id into DataCenter and app-scoped broadcasts. It drives login
 * across three connections: the login and auxiliary auth connections fetch tokens, and the main
 * connection carries everything else. The account state set here is 1 after a login packet, 2
 * after connectMain, 3 after a successful login answer, 0 after a failed manual login, and
 * otherwise the reason passed to disconnect.
 */
public final class MessageDispatcher implements NetworkListener, TokenListener, HeartbeatListener {

    /**
     * Sum of the intervalMs values passed to toServerTime since the last token refresh. It is
     * static, so every instance shares it.
     */
    private static long elapsedMillis;

    // Hosts
    private static final String AUTH_HOST_PRIMARY = "203.0.113.16";
    private static final String AUTH_HOST_SECONDARY = "203.0.113.18";
    private static final String MAIN_HOST = "203.0.113.39";

    private static TaskRunner taskRunner = new TaskRunner();

    private final String appKey = "exampleapp";

    private ExteriorMonitor exteriorMonitor;

    ConnectionManager connectionManager = null;
    private Connection loginConnection = null;
    private Connection authConnection = null;
    private Connection mainConnection = null;

    private Context context = null;

    boolean friendsLoading;
    boolean teamsLoading;
    boolean offlineMode;
    boolean offlinePending;
    private boolean firstLoad = true;

    private ArrayList teams;
    private byte autoLogin;
    private ContactGroup friendGroup;
    private ContactGroup pendingGroup;
    private int pageStart;
    private int pageIndex;
    private boolean alarmScheduled;

    private byte friendPage;

    static int pendingCount;
    private byte teamCount;
    static int idleTicks;
    private HeartbeatService heartbeat;

    boolean tickEnabled = true;
    Handler handler = new DispatchHandler(this);

    private Runnable tickTask = new TickTask(this);

    HeadLoader headLoader;

    /**
     * Head image packets waiting for the task runner. It is guarded by this object's lock through
     * dispatch and poll, and it is null after release.
     */
    private Queue pendingPackets = new LinkedList();

    private Callable taskCallable = new PacketTask(this);

    private MessageAssembler assembler;

    private CallStateListener callStateListener;

    /**
     * Starts the connection manager, then registers for connectivity changes, screen on and off,
     * and the com.mirevo.date.alarm action that scheduleAlarm fires. It also listens for call
     * state, then initialises DataCenter and loads local data. The receiver is unregistered only
     * in release().
     */
    public MessageDispatcher(Context ctx) {
        connectionManager = NetworkProvider.getInstance().getConnectionManager();
        connectionManager.start();
        this.context = ctx;
        if (exteriorMonitor == null) {
            exteriorMonitor = new ExteriorMonitor();
            exteriorMonitor.setDispatcher(this);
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
        DataCenter.getInstance().init(ctx);
        ChangeNotifier.getInstance().register(this);
        teamCount = 0;
        DataCenter.getInstance().loadLocalData();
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
     * manager stopped. Afterwards poll() returns null and dispatch drops non-head packets.
     */
    public final synchronized void release() {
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
            callStateListener = null;
        }
        if (alarmScheduled) {
            cancelAlarm();
        }
        if (heartbeat != null) {
            heartbeat.removeListener(this);
            heartbeat = null;
        }
        connectionManager.stop();
    }

    public final void onPacket(Packet packet) {
        char cmdId = packet.getCommand();
        switch (cmdId) {
            case 0x1: {
                LoginResponse loginResult = (LoginResponse) packet;
                // Result 0 is success. State 3 marks the account as logged in; head loader
                // credentials and the auxiliary login only act in that state.
                if (loginResult.result == 0) {
                    if (DataCenter.getInstance().getAccount().isAutoLogin()) {
                        autoLogin = 1;
                    } else {
                        autoLogin = 0;
                    }
                    DataCenter.getInstance().getAccount().setOnlineStatus(loginResult.status);
                    DataCenter.getInstance().getAccount().setState(3);
                    DataCenter.getInstance().setLoginInfo(loginResult.loginInfo);
                    if (DataCenter.getInstance().isFirstLogin()) {
                        DataCenter.getInstance().clearFirstLogin();
                        DataCenter.getInstance().save();
                    }
                    ChangeNotifier.getInstance().notifyChanged();
                    // The heartbeat service is created on the first successful login and kept.
                    // addListener is called again on every successful login.
                    if (heartbeat == null) {
                        heartbeat = new HeartbeatService(context);
                    }
                    if (heartbeat != null) {
                        HeartbeatService hb = heartbeat;
                        checkWapProxy();
                        hb.addListener(this);
                    }
                    // In offline mode a login only cancels the reconnect alarm. There is no tick,
                    // no head path update and no Login success broadcast.
                    if (offlineMode) {
                        cancelAlarm();
                        break;
                    }
                    DataCenter.getInstance().getAccount().setHeadPath(HeadLoader.getHeadPath(
                            DataCenter.getInstance().getUserInfo(DataCenter.getInstance().getAccount().getUin()), 80));
                    DataCenter.getInstance().saveAccount();
                    int selfUin = DataCenter.getInstance().getAccount().getUin();
                    DataCenter.getInstance().loadUser(selfUin);
                    handler.postDelayed(tickTask, 100L);
                    // Auto-login restores saved contact info and loads teams from page 0. The team
                    // answer requests the friend list, the friend list starts the base-info pass,
                    // and that pass ends with sendSettings.
                    if (autoLogin == 1) {
                        restoreContacts();
                        requestSequence(0);
                    }
                } else {
                    // Result 5 clears the stored token, so the next sendLogin goes back to the
                    // login server instead of straight to connectMain.
                    if (loginResult.result == 5) {
                        DataCenter.getInstance().getAccount().clearToken();
                    }
                    // Under auto-login a failure leaves the state as it is and sends no broadcast.
                    if (DataCenter.getInstance().getAccount().isAutoLogin()) {
                        break;
                    }
                    DataCenter.getInstance().getAccount().setState(0);
                }
                Intent loginIntent = new Intent("Login success");
                loginIntent.putExtra("Login success", loginResult.result);
                sendAppBroadcast(loginIntent);
                ChangeNotifier.getInstance().notifyChanged();
                break;
            }
            case 0x3:
                onHeartbeat(packet);
                break;
            case 0x4: {
                StatusResponse statusInfo = (StatusResponse) packet;
                DataCenter.getInstance().getAccount().setOnlineStatus(statusInfo.status);
                ChangeNotifier.getInstance().notifyChanged();
                break;
            }
            // Friend list page. friendPage counts the pages taken so far, and a page whose index
            // is more than one below that count is dropped. The list is complete only when the
            // server marks it finished and friendPage equals pageCount.
            case 0x6: {
                friendsLoading = false;
                FriendListResponse friendList = (FriendListResponse) packet;
                if (friendPage > friendList.pageIndex + 1) {
                    break;
                }
                if (friendGroup == null) {
                    friendGroup = new ContactGroup();
                    friendGroup.contacts = new ArrayList();
                }
                friendGroup.contacts.addAll(friendList.group.contacts);
                friendPage++;
                if (friendList.finished == 1 && friendPage == friendList.pageCount) {
                    DataCenter.getInstance().setFriends(friendGroup.contacts);
                    Intent friendIntent = new Intent("FriendList success");
                    friendIntent.putExtra("FriendList success", friendList.result);
                    sendAppBroadcast(friendIntent);
                    // Completing the friend list starts the base-info pass over those friends.
                    sendFriendPage(true);
                } else if ((friendList.pageIndex + 1) % 5 == 0) {
                    requestShortList(friendList.pageIndex + 1);
                }
                break;
            }
            // Team list page, paged like the friend list. On completion two fixed teams are added:
            // 10000 at the front and 9000 at the end, 9000 being the team degraded friends move
            // to. Under auto-login this then starts the friend list from page 0.
            case 0x7: {
                teamsLoading = false;
                TeamListResponse teamList = (TeamListResponse) packet;
                if (teamCount <= teamList.pageIndex + 1) {
                    if (teams == null) {
                        teams = new ArrayList();
                    }
                    teams.addAll(teamList.teams);
                    teamCount++;
                    if (teamList.finished == 1 && teamCount == teamList.pageCount) {
                        Team defaultTeam = new Team();
                        defaultTeam.setId((short) 9000);
                        defaultTeam.setName("我的普通朋友");
                        teams.add(defaultTeam);
                        Team recentTeam = new Team();
                        recentTeam.setId((short) 10000);
                        recentTeam.setName("最近联系人");
                        teams.add(0, recentTeam);
                        DataCenter.getInstance().setTeams(teams);
                        Intent teamIntent = new Intent("TeamList success");
                        teamIntent.putExtra("TeamList success", teamList.result);
                        sendAppBroadcast(teamIntent);
                        if (autoLogin == 1) {
                            sendAccountName();
                            requestShortList(0);
                        }
                    } else if ((teamList.pageIndex + 1) % 5 == 0) {
                        // Same every-fifth-page rule as the friend list.
                        requestSequence(teamList.pageIndex + 1);
                    }
                }
                break;
            }
            case 0x9:
            case 0x13:
            case 0x17:
                handleUserInfo(packet);
                break;
            // The old team id is read before removal so receivers can update that team. A uin with
            // no local contact gets no broadcast.
            case 0xC: {
                DeleteContactResponse deleteResult = (DeleteContactResponse) packet;
                Contact deleteContract = DataCenter.getInstance().getContact(deleteResult.uin);
                if (deleteContract != null) {
                    short oldTeamId = deleteContract.score;
                    if (deleteResult.result == 0) {
                        DataCenter.getInstance().removeRecent(deleteResult.uin);
                        DataCenter.getInstance().removeContact(deleteResult.uin);
                        DataCenter.getInstance().notifyContactChanged(deleteResult.uin);
                    }
                    Intent intent = new Intent("SvrDeletContracterPacket_sucess");
                    intent.putExtra("SvrDeletContracterPacket_sucess", deleteResult.result);
                    intent.putExtra("SvrDeletContracterPacket_UIN", deleteResult.uin);
                    intent.putExtra("SvrDeletContracterPacket_TEAMID", oldTeamId);
                    intent.putExtra("SvrDeletContracterPacket_FLAG", deleteResult.flag);
                    sendAppBroadcast(intent);
                }
                break;
            }
            case 0x18:
                break;
            // Degrading moves the contact to team 9000 with kind 64 (bit 0x40) and off the recent
            // list. An unknown uin gets no broadcast.
            case 0x21: {
                DegradeFriendResponse degradeResult = (DegradeFriendResponse) packet;
                Contact degradeContract = DataCenter.getInstance().getContact(degradeResult.uin);
                if (degradeContract != null) {
                    short oldTeamId = degradeContract.score;
                    if (degradeResult.result == 0) {
                        degradeContract.score = 9000;
                        degradeContract.kind = 64;
                        DataCenter.getInstance().removeRecent(degradeResult.uin);
                        DataCenter.getInstance().notifyContactChanged(degradeResult.uin);
                    }
                    Intent intent2 = new Intent("SvrDegradeFriendPacket_sucess");
                    intent2.putExtra("SvrDegradeFriendPacket_sucess", degradeResult.result);
                    intent2.putExtra("SvrDegradeFriendPacket_UIN", degradeResult.uin);
                    intent2.putExtra("SvrDegradeFriendPacket_TEAMID", oldTeamId);
                    sendAppBroadcast(intent2);
                }
                break;
            }
            case 0x22: {
                GreetResponse greetResult = (GreetResponse) packet;
                DataCenter.getInstance().addGreeting(greetResult.info);
                Intent intent3 = new Intent("SvrGreetPeoplePacket_sucess");
                intent3.putExtra("SvrGreetPeoplePacket_sucess", greetResult.info.result);
                intent3.putExtra("SvrGreetPeoplePacket_UIN", greetResult.info.uin);
                intent3.putExtra("SvrGreetPeoplePacket_URL", greetResult.info.url);
                intent3.putExtra("SvrGreetPeoplePacket_SmartQuestion", greetResult.info.smartQuestion);
                intent3.putExtra("SvrGreetPeoplePacket_QuestionNum", greetResult.info.questionNum);
                intent3.putExtra("SvrGreetPeoplePacket_Question1", greetResult.info.question1);
                intent3.putExtra("SvrGreetPeoplePacket_Question2", greetResult.info.question2);
                intent3.putExtra("SvrGreetPeoplePacket_Question3", greetResult.info.question3);
                intent3.putExtra("SvrGreetPeoplePacket_Question4", greetResult.info.question4);
                intent3.putExtra("SvrGreetPeoplePacket_Question5", greetResult.info.question5);
                sendAppBroadcast(intent3);
                break;
            }
            // Upgrading sets team 0 and kind 3, which has bit 0x01 set. An unknown uin gets no
            // broadcast.
            case 0x23: {
                UpgradeFriendResponse upgradeResult = (UpgradeFriendResponse) packet;
                Contact upgradeContract = DataCenter.getInstance().getContact(upgradeResult.uin);
                if (upgradeContract != null) {
                    if (upgradeResult.result == 0) {
                        upgradeContract.score = 0;
                        upgradeContract.kind = 3;
                    }
                    Intent intent4 = new Intent("SvrUpgradeFriendPacket_sucess");
                    intent4.putExtra("SvrUpgradeFriendPacket_sucess", upgradeResult.result);
                    intent4.putExtra("SvrUpgradeFriendPacket_UIN", upgradeResult.uin);
                    intent4.putExtra("SvrUpgradeFriendPacket_STATUS", upgradeResult.status);
                    sendAppBroadcast(intent4);
                }
                break;
            }
            case 0x24: {
                WriteMailResponse mailResult = (WriteMailResponse) packet;
                Intent mailIntent = new Intent("SvrWriteMailPacket_sucess");
                mailIntent.putExtra("SvrWriteMailPacket_sucess", mailResult.result);
                mailIntent.putExtra("SvrWriteMailPacket_UIN", mailResult.uin);
                sendAppBroadcast(mailIntent);
                break;
            }
            // On success the session ends first and the stored password is removed, so the new one
            // must be entered. The result is broadcast either way.
            case 0x25: {
                ChangePasswordResponse passwordResult = (ChangePasswordResponse) packet;
                if (passwordResult.result == 0) {
                    disconnect(0);
                    DataCenter.getInstance().getAccount().setPassword((String) null);
                    DataCenter.getInstance().getSettings().savePassword = false;
                    DataCenter.getInstance().saveAccount();
                }
                Intent passwordIntent = new Intent("SvrChangePSWDPacket_sucess");
                passwordIntent.putExtra("SvrChangePSWDPacket_sucess", passwordResult.result);
                passwordIntent.putExtra("SvrChangePSWDPacket_reason", passwordResult.reason);
                sendAppBroadcast(passwordIntent);
                break;
            }
            // Connect notice, acted on only while logged in (state 3). disconnect(4) runs first,
            // so receivers see the account already in state 4.
            case 0x1000: {
                if (DataCenter.getInstance().getAccount().getState() != 3) {
                    new Integer(DataCenter.getInstance().getAccount().getState()).toString();
                    break;
                }
                disconnect(4);
                ConnectResponse connectResult = (ConnectResponse) packet;
                Intent connectIntent = new Intent("SvrConnect_result");
                connectIntent.putExtra("SvrConnect_result", connectResult.result);
                connectIntent.putExtra("SvrConnectError_reason", connectResult.reason);
                sendAppBroadcast(connectIntent);
                break;
            }
            // The old status is read before the update so receivers get both values.
            case 0x1001: {
                FriendStatusResponse flagChange = (FriendStatusResponse) packet;
                Contact friendToUpdate = DataCenter.getInstance().getContact(flagChange.uin);
                if (friendToUpdate != null) {
                    byte oldStatus = friendToUpdate.level;
                    DataCenter.getInstance().setContactStatus(flagChange.uin, flagChange.status);
                    Intent statusIntent = new Intent("FriendChangeStatus success");
                    statusIntent.putExtra("FriendChange_UIN", flagChange.uin);
                    statusIntent.putExtra("FriendChange_STATUS", flagChange.status);
                    statusIntent.putExtra("FriendChange_OLD_STATUS", oldStatus);
                    sendAppBroadcast(statusIntent);
                }
                break;
            }
            // Friend change. Flag 0x01 maps to team 0 and 0x40 to team 9000, the same values the
            // upgrade and degrade answers write. A teamId of -1 means no team was given: a new
            // contact takes its team from the flags, a known one keeps its current team, and 0x01
            // always forces team 0.
            case 0x1002: {
                FriendChangeResponse userChange = (FriendChangeResponse) packet;
                Contact teamForCMD2001 = DataCenter.getInstance().getContact(userChange.uin);
                short oldTeamId;
                if (teamForCMD2001 == null) {
                    ContactGroup group = new ContactGroup();
                    Contact contract = new Contact(group);
                    if (userChange.teamId == -1) {
                        if ((userChange.flags & 0x01) != 0) {
                            userChange.teamId = 0;
                        } else if ((userChange.flags & 0x40) != 0) {
                            userChange.teamId = 9000;
                        }
                    }
                    contract.id = userChange.uin;
                    contract.title = userChange.name;
                    contract.url = userChange.url;
                    contract.kind = userChange.flags;
                    contract.score = userChange.teamId;
                    contract.level = userChange.status;
                    // A contact with neither 0x01 nor 0x40 is not stored, but the what=1 message
                    // below is still posted for its uin.
                    if ((userChange.flags & 0x01) != 0 || (userChange.flags & 0x40) != 0) {
                        DataCenter.getInstance().addContact(contract);
                    }
                    Message contractAddedMsg = new Message();
                    contractAddedMsg.what = 1;
                    contractAddedMsg.arg1 = contract.id;
                    handler.sendMessage(contractAddedMsg);
                    // -1 tells receivers the contact was not known before.
                    oldTeamId = -1;
                } else {
                    oldTeamId = teamForCMD2001.score;
                    teamForCMD2001.id = userChange.uin;
                    teamForCMD2001.title = userChange.name;
                    // An empty url keeps the stored one.
                    if (userChange.url != null && userChange.url.length() > 0) {
                        teamForCMD2001.url = userChange.url;
                    }
                    if (userChange.teamId == -1) {
                        userChange.teamId = teamForCMD2001.score;
                    }
                    if ((userChange.flags & 0x01) != 0) {
                        userChange.teamId = 0;
                    }
                    teamForCMD2001.kind = userChange.flags;
                    teamForCMD2001.score = userChange.teamId;
                    teamForCMD2001.level = userChange.status;
                }
                // A change without 0x01, or with 0x40, drops the contact from the recent list.
                // With neither bit it is removed from the contacts as well.
                if ((userChange.flags & 0x40) != 0 || (userChange.flags & 0x01) == 0) {
                    DataCenter.getInstance().removeRecent(userChange.uin);
                    DataCenter.getInstance().notifyContactChanged(userChange.uin);
                }
                if ((userChange.flags & 0x40) == 0 && (userChange.flags & 0x01) == 0) {
                    DataCenter.getInstance().removeContact(userChange.uin);
                    DataCenter.getInstance().removeRecent(userChange.uin);
                    DataCenter.getInstance().notifyContactChanged(userChange.uin);
                }
                Intent updateFriendIntent = new Intent("SvrFriendChange_sucess");
                updateFriendIntent.putExtra("SvrFriendChange_UIN", userChange.uin);
                updateFriendIntent.putExtra("SvrFriendChange_teamid", userChange.teamId);
                updateFriendIntent.putExtra("SvrFriendChange_oldteamid", oldTeamId);
                context.sendBroadcast(updateFriendIntent);
                break;
            }
            // Chat message. Types 0 and 2 go into chat history and sessions. Types 100 and 101
            // store nothing but are still broadcast. Other types from 96 to 125 become a
            // MessageRecord. Any other type is dropped with no broadcast.
            case 0x1004: {
                MessageResponse chatPacket = (MessageResponse) packet;
                String stateStr = "UIN=" + new Integer(chatPacket.header.uin).toString() + " type=" + new Integer(chatPacket.header.type).toString();
                if (chatPacket.fragmented) {
                    if (assembler == null) {
                        assembler = new MessageAssembler();
                    }
                    // Wait until every fragment of the message has arrived
                    if (!assembler.add(chatPacket)) {
                        break;
                    }
                }
                if (chatPacket.header.type != 0 && chatPacket.header.type != 2) {
                    if (chatPacket.header.type != 100 && chatPacket.header.type != 101) {
                        if (chatPacket.header.type < 96 || chatPacket.header.type > 125) {
                            break;
                        }
                        String userName = chatPacket.senderName;
                        // An empty sender name falls back to the sender uin as digits, unless the
                        // sender is the header uin or 0.
                        if (userName.equals("") && chatPacket.senderUin != chatPacket.header.uin && chatPacket.senderUin != 0) {
                            userName = String.valueOf(chatPacket.senderUin);
                        }
                        if (!userName.equals("")) {
                            DataCenter.getInstance().setDisplayName(chatPacket.header.uin, userName);
                        }
                        MessageRecord newMsg = new MessageRecord();
                        newMsg.text = chatPacket.text;
                        newMsg.link = chatPacket.link;
                        newMsg.image = chatPacket.image;
                        newMsg.type = chatPacket.header.type;
                        newMsg.uin = chatPacket.uin;
                        newMsg.senderUin = chatPacket.senderUin;
                        newMsg.time = chatPacket.time;
                        newMsg.flag = chatPacket.flag;
                        newMsg.unread = chatPacket.unreadCount > 0;
                        newMsg.senderName = chatPacket.senderName;
                        newMsg.content = chatPacket.text;
                        if (chatPacket.questions != null) {
                            newMsg.smartQuestion = chatPacket.questions.smartQuestion;
                            newMsg.question1 = chatPacket.questions.question1;
                            newMsg.answer1 = chatPacket.questions.answer1;
                            newMsg.question2 = chatPacket.questions.question2;
                            newMsg.answer2 = chatPacket.questions.answer2;
                            newMsg.question3 = chatPacket.questions.question3;
                            newMsg.answer3 = chatPacket.questions.answer3;
                            newMsg.question4 = chatPacket.questions.question4;
                            newMsg.answer4 = chatPacket.questions.answer4;
                            newMsg.question5 = chatPacket.questions.question5;
                            newMsg.answer5 = chatPacket.questions.answer5;
                        }
                        DataCenter.getInstance().addMessage(newMsg);
                        DataCenter.getInstance().refreshSessions();
                        ChangeEvent msgChange = new ChangeEvent();
                        msgChange.uin = chatPacket.header.uin;
                        msgChange.type = ChangeEvent.TYPE_MESSAGE;
                        ChangeNotifier.getInstance().post(msgChange);
                    }
                } else {
                    DataCenter.getInstance().addChatMessage(chatPacket.header);
                    DataCenter.getInstance().refreshSessions();
                    ChangeEvent selfChange = new ChangeEvent();
                    selfChange.uin = chatPacket.header.uin;
                    ChangeNotifier.getInstance().post(selfChange);
                    if (chatPacket.header.groupId != 0) {
                        String friendName = chatPacket.senderName;
                        String sessionName = friendName.equals("") ? String.valueOf(chatPacket.senderUin) : friendName;
                        DataCenter.getInstance().updateGroupSession(chatPacket.header.uin, chatPacket.header.groupId, sessionName);
                    } else {
                        DataCenter.getInstance().updateSession(chatPacket.header.uin);
                    }
                    // Only a type 0 message triggers the auto reply, and only with preset mode 2
                    // and non-empty reply text. The reply goes out as type 2, which never triggers
                    // this branch.
                    if (chatPacket.header.type == 0 && DataCenter.getInstance().getAccount().getPresetMode() == 2) {
                        String greeting = DataCenter.getInstance().getAutoReply();
                        if (!greeting.equals("")) {
                            OutgoingMessage greetingSession = new OutgoingMessage();
                            greetingSession.text = greeting;
                            greetingSession.targetUin = chatPacket.header.uin;
                            greetingSession.type = 2;
                            greetingSession.autoReply = true;
                            // Targets that are not contacts, or whose kind lacks bit 0x01, get
                            // flags 4 and 2 and carry the relation value.
                            if (DataCenter.getInstance().getContact(greetingSession.targetUin) == null
                                    || (DataCenter.getInstance().getContact(greetingSession.targetUin).kind & 1) == 0) {
                                greetingSession.flags |= 4;
                                greetingSession.flags |= 2;
                                greetingSession.relation = DataCenter.getInstance().getRelation(greetingSession.targetUin);
                            }
                            greetingSession.time = DataCenter.getInstance().getServerTime();
                            sendChatSession(greetingSession);
                        }
                    }
                }
                Intent netIntent = new Intent("SvrMsgPacket_sucess");
                netIntent.putExtra("SvrMsgPacket_sucess", chatPacket.result);
                netIntent.putExtra("SvrMsgPacket_type", chatPacket.header.type);
                netIntent.putExtra("SvrMsgPacket_UIN", chatPacket.header.uin);
                sendAppBroadcast(netIntent);
                // what=1 with the uin in arg1 is posted wherever that user's info is not yet
                // cached.
                if (DataCenter.getInstance().getUserInfo(chatPacket.header.uin) == null) {
                    Message netInfoMsg = new Message();
                    netInfoMsg.what = 1;
                    netInfoMsg.arg1 = chatPacket.header.uin;
                    handler.sendMessage(netInfoMsg);
                }
                break;
            }
            // Web notification. Command 0x65 kinds 1 and 3 become system messages of type 0x30 and
            // 0x31 and skip the closing broadcast. Command 0x69, type 2001, kind 13 becomes an
            // unread card message of type 0x79 and gets both broadcasts. Everything else gets only
            // SvrWebNotify_result.
            case 0x1005: {
                WebNotifyResponse xmlResult = (WebNotifyResponse) packet;
                if (xmlResult.command == 0x65) {
                    switch (xmlResult.info.kind) {
                        case 1:
                        case 3: {
                            MessageRecord systemMsg = new MessageRecord();
                            if (xmlResult.info.kind == 1) {
                                systemMsg.type = 0x30;
                                systemMsg.uin = xmlResult.info.uin;
                                systemMsg.senderName = xmlResult.info.senderName;
                                if (DataCenter.getInstance().getUserInfo(systemMsg.uin) == null) {
                                    String enterStr = "FetchBasicInfobyHttp enter" + systemMsg.uin;
                                    Message infoMsg = new Message();
                                    infoMsg.what = 1;
                                    infoMsg.arg1 = systemMsg.uin;
                                    if (!handler.sendMessage(infoMsg)) {
                                    }
                                }
                            } else if (xmlResult.info.kind == 3) {
                                systemMsg.type = 0x31;
                                systemMsg.content = xmlResult.info.text;
                            }
                            systemMsg.time = DataCenter.getInstance().getServerTime();
                            DataCenter.getInstance().addMessage(systemMsg);
                            DataCenter.getInstance().refreshSessions();
                            ChangeEvent changeBit = new ChangeEvent();
                            changeBit.uin = systemMsg.uin;
                            changeBit.type = ChangeEvent.TYPE_MESSAGE;
                            ChangeNotifier.getInstance().post(changeBit);
                            Intent webIntent = new Intent("SvrMsgPacket_sucess");
                            webIntent.putExtra("SvrMsgPacket_sucess", xmlResult.result);
                            webIntent.putExtra("SvrMsgPacket_type", systemMsg.type);
                            webIntent.putExtra("SvrMsgPacket_UIN", systemMsg.uin);
                            sendAppBroadcast(webIntent);
                            // These notifications do not get the web notify broadcast
                            return;
                        }
                        default:
                            break;
                    }
                } else if (xmlResult.command == 0x69 && xmlResult.type == 2001 && xmlResult.info.kind == 13) {
                    MessageRecord cardMsg = new MessageRecord();
                    cardMsg.text = xmlResult.info.text;
                    cardMsg.link = xmlResult.info.link;
                    cardMsg.image = xmlResult.info.image;
                    cardMsg.type = 0x79;
                    cardMsg.uin = xmlResult.info.uin;
                    cardMsg.time = xmlResult.info.time;
                    cardMsg.flag = 0;
                    cardMsg.unread = true;
                    cardMsg.senderName = xmlResult.info.senderName;
                    DataCenter.getInstance().addMessage(cardMsg);
                    DataCenter.getInstance().refreshSessions();
                    ChangeEvent cardChange = new ChangeEvent();
                    cardChange.uin = cardMsg.uin;
                    cardChange.type = ChangeEvent.TYPE_MESSAGE;
                    ChangeNotifier.getInstance().post(cardChange);
                    Intent cardIntent = new Intent("SvrMsgPacket_sucess");
                    cardIntent.putExtra("SvrMsgPacket_sucess", (byte) 0);
                    cardIntent.putExtra("SvrMsgPacket_type", cardMsg.type);
                    cardIntent.putExtra("SvrMsgPacket_UIN", cardMsg.uin);
                    sendAppBroadcast(cardIntent);
                    if (DataCenter.getInstance().getUserInfo(cardMsg.uin) == null) {
                        Message cardInfoMsg = new Message();
                        cardInfoMsg.what = 1;
                        cardInfoMsg.arg1 = cardMsg.uin;
                        handler.sendMessage(cardInfoMsg);
                    }
                }
                Intent webIntent = new Intent("SvrWebNotify_result");
                webIntent.putExtra("SvrWebNotify_result", xmlResult.result);
                webIntent.putExtra("SvrWebNotify_cmd", xmlResult.command);
                webIntent.putExtra("SvrWebNotify_type", xmlResult.type);
                sendAppBroadcast(webIntent);
                break;
            }
            // Only the answer to sendSettings counts, because offlinePending is set there. It
            // turns on offlineMode, which makes a later login skip its setup and disconnect(100)
            // keep the data.
            case 0x1009:
                if (offlinePending) {
                    offlinePending = false;
                    offlineMode = true;
                    cancelAlarm();
                    Intent statusIntent2 = new Intent("SvrOfflineMsg_result");
                    statusIntent2.putExtra("SvrOfflineMsg_result", 0);
                    sendAppBroadcast(statusIntent2);
                }
                break;
            // Only code 12 is handled. It updates the account's own head version fields and posts
            // what=1 for its uin.
            case 0x100B: {
                ProfileUpdateResponse statusMessage = (ProfileUpdateResponse) packet;
                if (statusMessage.code == 12) {
                    UserInfo updateProfile = DataCenter.getInstance().getUserInfo(DataCenter.getInstance().getAccount().getUin());
                    if (updateProfile != null) {
                        updateProfile.headFlag = statusMessage.headFlag;
                        updateProfile.headVersionHigh = statusMessage.headVersionHigh;
                        updateProfile.headVersionLow = statusMessage.headVersionLow;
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
                    headLoader.handlePacket(packet);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            // Connection error. The failed connection is found by its hashCode() matching the
            // packet's connection id. Each branch decides what the UI is told through
            // SvrConnectError_NameID.
            case 0xFFFF: {
                Intent errorIntent = new Intent("SvrConnect_error");
                if (loginConnection != null && loginConnection.hashCode() == packet.getConnectionId()) {
                    connectionManager.close(loginConnection);
                    loginConnection = null;
                    if (DataCenter.getInstance().getAccount().isAutoLogin()) {
                        break;
                    }
                    errorIntent.putExtra("SvrConnectError_NameID", (byte) 0);
                } else if (authConnection != null && authConnection.hashCode() == packet.getConnectionId()) {
                    connectionManager.close(authConnection);
                    authConnection = null;
                    errorIntent.putExtra("SvrConnectError_NameID", (byte) 3);
                } else if (mainConnection != null && mainConnection.hashCode() == packet.getConnectionId()) {
                    connectionManager.close(mainConnection);
                    mainConnection = null;
                    if (DataCenter.getInstance().getAccount().isAutoLogin()) {
                        break;
                    }
                    if (!alarmScheduled) {
                        DataCenter.getInstance().getAccount().setLoginMode((byte) 1);
                        DataCenter.getInstance().getAccount().setState(100);
                        DataCenter.getInstance().save();
                        ChangeNotifier.getInstance().notifyChanged();
                        scheduleAlarm(true);
                        break;
                    }
                } else if (headLoader != null && headLoader.getConnection() != null
                        && headLoader.getConnection().hashCode() == packet.getConnectionId()) {
                    errorIntent.putExtra("SvrConnectError_NameID", (byte) 2);
                    connectionManager.close(headLoader.getConnection());
                } else {
                    errorIntent.putExtra("SvrConnectError_NameID", (byte) 127);
                }
                sendAppBroadcast(errorIntent);
                break;
            }
            default: {
                String unhandledStr = "did not disposal cmd id:" + (int) cmdId;
                break;
            }
        }
    }

    /**
     * Starts login. Without a valid token it always opens a fresh login connection to the primary
     * auth host and sets state 1, so onAuthResult goes on to connectMain. With a token it goes
     * straight to the main server using the saved password and mode. Always returns true.
     */
    public final boolean sendLogin() {
        Account user = DataCenter.getInstance().getAccount();
        // Preset mode 0 means no preset, and the hidden-login setting picks mode 3 or 0.
        if (user.getPresetMode() == 0) {
            user.setLoginMode(DataCenter.getInstance().getSettings().hiddenLogin ? (byte) 3 : (byte) 0);
        } else {
            user.setLoginMode(user.getPresetMode());
        }
        if (!user.hasValidToken()) {
            if (loginConnection != null) {
                connectionManager.close(loginConnection);
                loginConnection = null;
            }
            if (loginConnection == null) {
                InetSocketAddress addr = new InetSocketAddress(AUTH_HOST_PRIMARY, 443);
                loginConnection = connectionManager.open(addr);
                TokenResponseHandler handler = new TokenResponseHandler(this);
                handler.setConnectionId(loginConnection.hashCode());
                loginConnection.setHandler(handler);
            }
            LoginPacket loginPacket = new LoginPacket(user.getAccountName(), user.getPassword(), user.getClientVersion(), true);
            loginConnection.send(loginPacket);
            DataCenter.getInstance().getAccount().setState(1);
        } else {
            user.setPassword(user.getSavedPassword());
            user.setLoginMode(user.getSavedMode());
            connectMain();
        }
        return true;
    }

    /**
     * Like sendLogin, but it reuses an open login connection and sends the old and new password in
     * the login packet.
     */
    public final boolean sendAuth(String oldPass, ByteBuffer newPass) {
        Account user = DataCenter.getInstance().getAccount();
        if (!user.hasValidToken()) {
            if (loginConnection == null) {
                InetSocketAddress addr = new InetSocketAddress(AUTH_HOST_PRIMARY, 443);
                loginConnection = connectionManager.open(addr);
                TokenResponseHandler handler = new TokenResponseHandler(this);
                handler.setConnectionId(loginConnection.hashCode());
                loginConnection.setHandler(handler);
            }
            LoginPacket loginPacket = new LoginPacket(user.getAccountName(), user.getPassword(), user.getClientVersion(), oldPass, newPass);
            loginConnection.send(loginPacket);
            DataCenter.getInstance().getAccount().setState(1);
        } else {
            connectMain();
        }
        return true;
    }

    /**
     * Reason 100 keeps the reconnect alarm and skips restarting the heartbeat before logging in
     * again.
     */
    public final void reconnect() {
        disconnect(100);
        sendLogin();
    }

    /**
     * Ends the session and sets the account state to reason. Reason 100 is the reconnect case: the
     * alarm stays and the heartbeat is not restarted. With reason 100 in offline mode while in the
     * foreground, it returns before friends, teams, messages and paging state are cleared. It
     * returns false only when there is no account, after the logged-out flags have already been
     * saved.
     */
    public final boolean disconnect(int reason) {
        DataCenter.getInstance().setLoggedOut(Boolean.valueOf(true));
        DataCenter.getInstance().setSessionExpired(Boolean.valueOf(true));
        DataCenter.getInstance().save();
        ChangeNotifier.getInstance().notifyChanged();
        if (!tickEnabled) {
            if (reason != 100 && heartbeat != null) {
                heartbeat.start();
            }
            tickEnabled = true;
        }
        if (DataCenter.getInstance().getAccount() == null) {
            return false;
        }
        DataCenter.getInstance().getAccount().setLoginMode((byte) 1);
        DataCenter.getInstance().getAccount().setState(reason);
        if (handler != null && tickTask != null) {
            handler.removeCallbacks(tickTask);
            pendingCount = 0;
        }
        if (headLoader != null) {
            headLoader.release();
            headLoader = null;
        }
        if (loginConnection != null) {
            connectionManager.close(loginConnection);
            loginConnection = null;
        }
        if (authConnection != null) {
            connectionManager.close(authConnection);
            authConnection = null;
        }
        // The logout packet goes out before the connection is closed.
        if (mainConnection != null) {
            LogoutPacket logoutPacket = new LogoutPacket();
            mainConnection.send(logoutPacket);
            connectionManager.close(mainConnection);
            mainConnection = null;
        }
        if (reason != 100) {
            if (alarmScheduled) {
                cancelAlarm();
            }
        } else if (offlineMode && !DataCenter.getInstance().isBackground()) {
            return true;
        }
        if (DataCenter.getInstance().getAccount() != null) {
            DataCenter.getInstance().clearFriends();
            if (DataCenter.getInstance().getTopScreen() != null && DataCenter.getInstance().getTopScreen() instanceof friendlist) {
                ((friendlist) DataCenter.getInstance().getTopScreen()).reset();
            }
            DataCenter.getInstance().clearTeams();
            DataCenter.getInstance().clearMessages();
            DataCenter.getInstance().clearUsers();
        }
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
        CacheManager.getInstance().clear();
        Runtime.getRuntime().gc();
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        return true;
    }

    /**
     * Requests a team list page. Page 0 resets every paging counter and marks teams as loading
     * even when the request cannot be sent. Other pages leave the counters alone.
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
            seqPacket.setPage(type);
            mainConnection.send(seqPacket);
        }
        return true;
    }

    /**
     * Only a non-empty saved map is applied.
     */
    public static void restoreContacts() {
        HashMap infoMap = DataCenter.getInstance().getSavedInfo();
        if (infoMap != null && infoMap.size() != 0) {
            DataCenter.getInstance().applySavedInfo(infoMap);
        }
    }

    /**
     * Requests a friend list page. Page 0 resets the pending count and marks friends as loading.
     */
    public final boolean requestShortList(int type) {
        if (type == 0) {
            pendingCount = 0;
            friendsLoading = true;
        }
        if (mainConnection != null && mainConnection.isConnected()) {
            ShortListPacket listPacket = new ShortListPacket();
            listPacket.setPage(type);
            mainConnection.send(listPacket);
        }
        return true;
    }

    public final boolean sendAccountName() {
        if (mainConnection != null && mainConnection.isConnected()) {
            AccountNamePacket accountPacket = new AccountNamePacket();
            mainConnection.send(accountPacket);
        }
        return true;
    }

    /**
     * Sends one base-info batch from pendingGroup, starting at pageIndex. With reset, pendingGroup
     * is rebuilt as a copy of friendGroup plus an entry for the account itself, and firstLoad is
     * cleared so handleUserInfo treats answers as part of this pass. friendGroup must be non-null
     * for a reset, and pendingGroup must already exist otherwise. pageStart marks where the batch
     * begins, for the retry count. Without a connected main connection nothing changes.
     */
    public final boolean sendFriendPage(boolean reset) {
        if (mainConnection != null && mainConnection.isConnected()) {
            ArrayList pairs = new ArrayList();
            pageStart = pageIndex;
            if (reset) {
                firstLoad = false;
                pendingGroup = new ContactGroup();
                pendingGroup.contacts = new ArrayList(friendGroup.contacts);
                Contact selfTeam = pendingGroup.newContact();
                selfTeam.title = DataCenter.getInstance().getAccount().getNickname();
                selfTeam.id = DataCenter.getInstance().getAccount().getUin();
                pendingGroup.contacts.add(selfTeam);
            }
            // Base info is requested ten contacts at a time
            for (Contact team : (List<Contact>) pendingGroup.contacts.subList(pageIndex, pendingGroup.contacts.size())) {
                FriendEntry pair = new FriendEntry();
                pair.uin = team.id;
                pair.name = team.title;
                pair.version = 0;
                pairs.add(pair);
                pageIndex++;
                UserInfo userInfo = DataCenter.getInstance().getUserInfo(team.id);
                if (userInfo != null) {
                    pair.version = userInfo.infoVersion;
                }
                // pageIndex counts across calls, so a batch stops at the next multiple of ten.
                // With 23 friends plus the self entry the batches are 0-9, 10-19 and 20-23. If two
                // retries are then appended, the next batch is just 24-25.
                if (pageIndex % 10 == 0) {
                    break;
                }
            }
            new Integer(pageIndex / 10).toString();
            FriendListPacket flPacket = new FriendListPacket(pairs);
            mainConnection.send(flPacket);
            return true;
        }
        return true;
    }

    /**
     * The head loader is created on demand, and credentials are refreshed only while logged in
     * (state 3).
     */
    public final Bitmap getHeadBitmap(int uin) {
        if (headLoader == null) {
            headLoader = new HeadLoader(this);
        }
        if (DataCenter.getInstance().getAccount() != null && DataCenter.getInstance().getAccount().getState() == 3) {
            headLoader.setCredentials(DataCenter.getInstance().getAccount().getSessionToken(), DataCenter.getInstance().getAccount().getUin());
        }
        return headLoader.getHead(uin);
    }

    public final Bitmap fetchHead(int uin) {
        if (headLoader == null) {
            headLoader = new HeadLoader(this);
        }
        if (DataCenter.getInstance().getAccount() != null && DataCenter.getInstance().getAccount().getState() == 3) {
            headLoader.setCredentials(DataCenter.getInstance().getAccount().getSessionToken(), DataCenter.getInstance().getAccount().getUin());
        }
        return headLoader.fetchHead(uin);
    }

    public final Bitmap loadHeadFile(int uin, String path) {
        if (headLoader == null) {
            headLoader = new HeadLoader(this);
        }
        if (DataCenter.getInstance().getAccount() != null && DataCenter.getInstance().getAccount().getState() == 3) {
            headLoader.setCredentials(DataCenter.getInstance().getAccount().getSessionToken(), DataCenter.getInstance().getAccount().getUin());
        }
        return headLoader.loadFromFile(uin, path, true);
    }

    public final void sendChatSession(OutgoingMessage session) {
        if (session != null && mainConnection != null && mainConnection.isConnected()) {
            ChatMessagePacket chatPacket = new ChatMessagePacket(session);
            mainConnection.send(chatPacket);
        }
    }

    public final void sendChatText(int targetUin, String text) {
        if (mainConnection != null && mainConnection.isConnected()) {
            ChatMessagePacket chatPacket = new ChatMessagePacket(targetUin, text);
            mainConnection.send(chatPacket);
        }
    }

    public final void sendGreeting(int targetUin) {
        if (mainConnection != null && mainConnection.isConnected()) {
            ArrayList attachList = new ArrayList();
            ArrayList texts = new ArrayList();
            texts.add(new String("你好，我们可以认识一下吗？"));
            ChatMessagePacket greetPacket = new ChatMessagePacket(targetUin, attachList, texts);
            mainConnection.send(greetPacket);
        }
    }

    public final void sendChatLists(int targetUin, ArrayList texts, ArrayList attachments) {
        if (mainConnection != null && mainConnection.isConnected()) {
            ChatMessagePacket chatPacket = new ChatMessagePacket(targetUin, texts, attachments);
            mainConnection.send(chatPacket);
        }
    }

    public final void sendStringRequest(int uin) {
        if (mainConnection != null && mainConnection.isConnected()) {
            StringRequest stringReq = new StringRequest(uin);
            mainConnection.send(stringReq);
        }
    }

    public final void sendStringPayload(int uin, String prefix, ByteBuffer payload) {
        if (mainConnection != null && mainConnection.isConnected()) {
            StringRequest payloadReq = new StringRequest(uin, prefix, payload);
            mainConnection.send(payloadReq);
        }
    }

    public final void sendMessageType103(int uin) {
        if (mainConnection != null && mainConnection.isConnected()) {
            ChatMessagePacket msg103 = new ChatMessagePacket(uin, (byte) 103, null);
            mainConnection.send(msg103);
        }
    }

    public final void sendMessageType124(int uin) {
        if (mainConnection != null && mainConnection.isConnected()) {
            ChatMessagePacket msg124 = new ChatMessagePacket(uin, (byte) 124, null);
            mainConnection.send(msg124);
        }
    }

    public final void sendRejectGreeting(int uin) {
        if (mainConnection != null && mainConnection.isConnected()) {
            try {
                // UTF-8 is a standard charset on every Java platform, so this catch never runs.
                ByteBuffer msgBuf = ByteBuffer.wrap("拒绝了你的打招呼哦~".getBytes("UTF-8"));
                ChatMessagePacket rejectPacket = new ChatMessagePacket(uin, (byte) 98, msgBuf);
                mainConnection.send(rejectPacket);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    public final void sendByteFlagRequest(int flag) {
        if (mainConnection != null && mainConnection.isConnected()) {
            ByteFlagRequest bfReq = new ByteFlagRequest(flag);
            mainConnection.send(bfReq);
        }
    }

    public final void sendMessageType116(int uin) {
        if (mainConnection != null && mainConnection.isConnected()) {
            ChatMessagePacket msg116 = new ChatMessagePacket(uin, (byte) 116, null);
            mainConnection.send(msg116);
        }
    }

    public final void sendDeclineGreeting(int uin) {
        if (mainConnection != null && mainConnection.isConnected()) {
            try {
                ByteBuffer msgBuf = ByteBuffer.wrap("我觉得我们还不是很熟，暂时不想和你成为好朋友。".getBytes("UTF-8"));
                ChatMessagePacket declinePacket = new ChatMessagePacket(uin, (byte) 117, msgBuf);
                mainConnection.send(declinePacket);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    public final void sendIntRequest(int intValue) {
        if (mainConnection != null && mainConnection.isConnected()) {
            IntRequest intReq = new IntRequest(intValue);
            mainConnection.send(intReq);
        }
    }

    public final void sendFlaggedIntRequest(int intValue) {
        if (mainConnection != null && mainConnection.isConnected()) {
            FlaggedIntRequest flaggedReq = new FlaggedIntRequest(intValue);
            mainConnection.send(flaggedReq);
        }
    }

    public final void sendIdText(int id, String text) {
        if (mainConnection != null && mainConnection.isConnected()) {
            IdTextPacket idTextPacket = new IdTextPacket(id, text);
            mainConnection.send(idTextPacket);
        }
    }

    public final void sendTwoStrings(String a, String b) {
        if (mainConnection != null && mainConnection.isConnected()) {
            String encA = StringEncoder.encode(a);
            String encB = StringEncoder.encode(b);
            TwoStringPacket twoStrPacket = new TwoStringPacket(encA, encB);
            mainConnection.send(twoStrPacket);
        }
    }

    /**
     * selfFlag is 1 when the uin is the account's own.
     */
    public final void fetchBaseInfo(int uin) {
        String selfFlag = uin == DataCenter.getInstance().getAccount().getUin() ? "1" : "0";
        new BaseInfoShowTask(this).execute(this, String.valueOf(uin), selfFlag);
    }

    /**
     * offlinePending is set before sending so the 0x1009 answer is recognised.
     */
    public final void sendSettings() {
        if (mainConnection != null && mainConnection.isConnected()) {
            offlinePending = true;
            SettingsPacket settingsPacket = new SettingsPacket();
            mainConnection.send(settingsPacket);
        }
    }

    /**
     * Type 1 input is sent as a numeric id, so the classifier must give 1 only for text
     * Integer.parseInt accepts. Type 2 is sent lower-cased as a nickname. The return value says
     * only whether the input was classified, not whether it was sent.
     */
    public final boolean sendByInput(String input) {
        byte matchType = InputClassifier.classify(input);
        if (matchType == 1) {
            if (mainConnection != null && mainConnection.isConnected()) {
                UserIdPacket idPacket = new UserIdPacket(Integer.parseInt(input));
                mainConnection.send(idPacket);
            }
        } else if (matchType == 2 && mainConnection != null && mainConnection.isConnected()) {
            NicknamePacket nickPacket = new NicknamePacket(input.toLowerCase());
            mainConnection.send(nickPacket);
        }
        return matchType > 0;
    }

    /**
     * In the foreground the ping also clears tickEnabled and reposts the tick task 100 ms later.
     * The next heartbeat packet sets it again.
     */
    public final void sendPing() {
        if (mainConnection != null && mainConnection.isConnected()) {
            PingPacket pingPacket = new PingPacket();
            mainConnection.send(pingPacket);
            if (!DataCenter.getInstance().isBackground() && handler != null && tickTask != null) {
                tickEnabled = false;
                handler.postDelayed(tickTask, 100L);
            }
        }
    }

    /**
     * Fetches a new token from the secondary auth host, reusing an open auxiliary connection.
     * onAuthResult stores the answer as the aux key and token and never calls connectMain for it.
     */
    public final boolean connectAuxiliary() {
        if (authConnection == null) {
            InetSocketAddress addr = new InetSocketAddress(AUTH_HOST_SECONDARY, 443);
            authConnection = connectionManager.open(addr);
            TokenResponseHandler handler = new TokenResponseHandler(this);
            handler.setConnectionId(authConnection.hashCode());
            authConnection.setHandler(handler);
        }
        LoginPacket loginPacket = new LoginPacket(DataCenter.getInstance().getAccount().getAccountName(),
                DataCenter.getInstance().getAccount().getPassword(), DataCenter.getInstance().getAccount().getClientVersion(), false);
        authConnection.send(loginPacket);
        return true;
    }

    /**
     * Always replaces the main connection with a fresh one and sets state 2. The first packet on
     * it carries the account status and uin.
     */
    public final boolean connectMain() {
        DataCenter.getInstance().getAccount().setState(2);
        if (mainConnection != null) {
            connectionManager.close(mainConnection);
            mainConnection = null;
        }
        if (mainConnection == null) {
            InetSocketAddress addr = new InetSocketAddress(MAIN_HOST, 443);
            mainConnection = connectionManager.open(addr);
            mainConnection.setHandler(new MainResponseHandler(this));
        }
        HeartbeatPacket heartbeatPacket = new HeartbeatPacket(DataCenter.getInstance().getAccount().getStatusValue(),
                DataCenter.getInstance().getAccount().getUin());
        mainConnection.send(heartbeatPacket);
        return true;
    }

    /**
     * Returns false without a main connection, leaving the local flag unchanged.
     */
    public final boolean setStatusBits(byte flag) {
        if (mainConnection != null) {
            // Keep the upper status bits and replace the lowest three with the flag
            int currentStatus = (short) DataCenter.getInstance().getAccount().getStatusValue() & 0xFF;
            byte flagBits = (byte) (currentStatus & 0xF8);
            // With status 0xA5 and flag 2, 0xA5 & 0xF8 is 0xA0, and adding 2 gives 0xA2. Any bits
            // of flag above the lowest three are dropped.
            byte merged = (byte) (flagBits + (flag & 7));
            ByteFlagPacket flagPacket = new ByteFlagPacket(merged);
            mainConnection.send(flagPacket);
            DataCenter.getInstance().getAccount().setStatusFlag(flag);
            ChangeNotifier.getInstance().notifyChanged();
            return true;
        }
        return false;
    }

    /**
     * Stops the heartbeat and arms a one-shot wake-up alarm 10 s ahead, for the action the
     * constructor registered. Request code 0 with the same intent lets cancelAlarm find it. The
     * NetBeChanged broadcast goes out only when no alarm was pending and notify is set.
     */
    public final void scheduleAlarm(boolean notify) {
        if (heartbeat != null) {
            heartbeat.stop();
        }
        Intent alarmIntent = new Intent("com.mirevo.date.alarm");
        alarmIntent.setPackage(context.getPackageName());
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pending);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10000L, pending);
        if (!alarmScheduled && notify) {
            Intent broadcast = new Intent("NetBeChanged_result");
            broadcast.putExtra("NetBeChanged_result", "NetBeChanged_start");
            sendAppBroadcast(broadcast);
        }
        alarmScheduled = true;
    }

    /**
     * Besides removing the alarm, this calls onReconnected on the top screen and restarts the
     * heartbeat, and it runs when offline mode starts.
     */
    public final void cancelAlarm() {
        Intent alarmIntent = new Intent("com.mirevo.date.alarm");
        alarmIntent.setPackage(context.getPackageName());
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pending);
        alarmScheduled = false;
        if (DataCenter.getInstance().getTopScreen() != null) {
            DataCenter.getInstance().getTopScreen().onReconnected();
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
     * A heartbeat packet, or a null call through notifyHeartbeat, re-enables the tick and resets
     * idleTicks. Only the null call, while in the background, schedules the reconnect alarm.
     */
    private void onHeartbeat(Packet packet) {
        if (!tickEnabled) {
            if (heartbeat != null) {
                heartbeat.start();
            }
            tickEnabled = true;
        }
        idleTicks = 0;
        if (packet == null && DataCenter.getInstance().isBackground()) {
            scheduleAlarm(true);
        }
    }

    private synchronized void handleUserInfo(Packet packet) {
        UserInfoResponse infoPacket = (UserInfoResponse) packet;
        switch (infoPacket.infoType) {
            default:
                break;
            case 1:
            case 2:
                if (infoPacket.getRichInfo() != null) {
                    DataCenter.getInstance().putRichInfo(infoPacket.getRichInfo());
                    Intent detailInfoSuccess = new Intent("UserRichInfo_sucess");
                    detailInfoSuccess.putExtra("UserRichInfo_sucess", infoPacket.result);
                    detailInfoSuccess.putExtra("UserRichInfo_uin", infoPacket.getRichInfo().uin);
                    sendAppBroadcast(detailInfoSuccess);
                }
                break;
            case 0:
                boolean isSearch = infoPacket.searchFlag != 0;
                // firstLoad is true whenever no base-info pass is running: sendFriendPage(true)
                // clears it and completion sets it again. Outside a pass, or for a search, only an
                // answer with exactly one user and result 0 is stored, and that answer also starts
                // the user's head image load.
                if (firstLoad || isSearch) {
                    if (infoPacket.getBaseInfos() != null && infoPacket.getBaseInfos().size() == 1 && infoPacket.result == 0) {
                        UserInfo[] user = new UserInfo[1];
                        infoPacket.getBaseInfos().values().toArray(user);
                        DataCenter.getInstance().putUserInfo(user[0]);
                        UserInfo basicInfo = user[0];
                        if (headLoader == null) {
                            headLoader = new HeadLoader(this);
                        }
                        if (DataCenter.getInstance().getAccount() != null && DataCenter.getInstance().getAccount().getState() == 3) {
                            headLoader.setCredentials(DataCenter.getInstance().getAccount().getSessionToken(), DataCenter.getInstance().getAccount().getUin());
                            headLoader.reset();
                        }
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            headLoader.load(basicInfo);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (isSearch) {
                        Intent searchResult = new Intent("SearchUserBaseInfo_sucess");
                        searchResult.putExtra("SearchUserBaseInfo_sucess", infoPacket.result);
                        searchResult.putExtra("SearchUserBaseInfo_Key", infoPacket.searchKey);
                        if (infoPacket.result == 0) {
                            searchResult.putExtra("SearchUserBaseInfo_UIN", infoPacket.uin);
                        }
                        sendAppBroadcast(searchResult);
                    }
                } else {
                    // During a pass every returned user is stored, and an answer may hold fewer
                    // users than the batch asked for.
                    if (infoPacket.getBaseInfos() != null) {
                        for (Map.Entry entry : (Set<Map.Entry>) infoPacket.getBaseInfos().entrySet()) {
                            UserInfo basicInfo = (UserInfo) entry.getValue();
                            if (basicInfo != null) {
                                DataCenter.getInstance().putUserInfo(basicInfo);
                            }
                        }
                    }
                    // Contacts missing from the answer are queued again at the end
                    int retryCount = pageIndex - pageStart - infoPacket.getBaseInfos().size();
                    // With a batch of ten (pageStart 20, pageIndex 30) and seven users answered,
                    // retryCount is 3. The three unanswered contacts are appended to pendingGroup,
                    // so the pass ends only when pageIndex catches up with the grown list.
                    if (retryCount > 0) {
                        ArrayList team = new ArrayList();
                        int added = 0;
                        for (Contact retryTeam : (List<Contact>) pendingGroup.contacts.subList(pageStart, pageIndex)) {
                            if (infoPacket.getBaseInfos().get(new Integer(retryTeam.id)) != null) {
                                continue;
                            }
                            team.add(retryTeam);
                            added++;
                            if (added == retryCount) {
                                break;
                            }
                        }
                        pendingGroup.contacts.addAll(team);
                    }
                    // The pass is complete when the batch cursor reaches the end of pendingGroup,
                    // appended retries included. Completion applies saved statuses and calls
                    // sendSettings, whose 0x1009 answer turns on offlineMode.
                    if (pageIndex == pendingGroup.contacts.size()) {
                        String retryStr = "Retry num " + new Integer(pendingGroup.contacts.size() - friendGroup.contacts.size()).toString();
                        Intent userBaseSuccess = new Intent("UserBaseInfo_sucess");
                        userBaseSuccess.putExtra("UserBaseInfo_sucess", infoPacket.result);
                        sendAppBroadcast(userBaseSuccess);
                        firstLoad = true;
                        HashMap friendMap = DataCenter.getInstance().getSavedStatus();
                        if (friendMap != null) {
                            DataCenter.getInstance().applySavedStatus(friendMap);
                            DataCenter.getInstance().clearSavedStatus();
                        }
                        sendSettings();
                        HashMap loadMap = DataCenter.getInstance().getPendingHeads();
                        if (loadMap != null && loadMap.size() > 0) {
                            ArrayList usersToLoad = new ArrayList(loadMap.values());
                            if (headLoader == null) {
                                headLoader = new HeadLoader(this);
                            }
                            if (DataCenter.getInstance().getAccount() != null && DataCenter.getInstance().getAccount().getState() == 3) {
                                headLoader.setCredentials(DataCenter.getInstance().getAccount().getSessionToken(), DataCenter.getInstance().getAccount().getUin());
                                headLoader.reset();
                            }
                            try {
                                if (false) {
                                    throw (IOException) null;
                                }
                                headLoader.loadAll(usersToLoad);
                            } catch (IOException e2) {
                                e2.printStackTrace();
                            }
                        }
                    } else {
                        // Otherwise the next step is posted as what=4 after 100 ms.
                        Message retryMsg = new Message();
                        retryMsg.what = 4;
                        handler.sendMessageDelayed(retryMsg, 100L);
                    }
                }
                break;
        }
    }

    /**
     * Other packets reach the handler as what=3. After release the handler is null and those
     * packets are dropped.
     */
    public final synchronized void dispatch(Packet packet) {
        if (packet != null) {
            // Head image packets are handled on the task runner, the rest on the handler
            if (packet.getCommand() == 0x5007) {
                pendingPackets.offer(packet);
                taskRunner.submit(taskCallable);
            } else if (handler != null) {
                Message msg = new Message();
                msg.what = 3;
                msg.obj = packet;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Returns null when the queue is empty or has been released.
     */
    public final synchronized Packet poll() {
        if (pendingPackets != null) {
            return (Packet) pendingPackets.poll();
        }
        return null;
    }

    /**
     * Token answer. The connection is recognised by comparing connHash with hashCode() of the
     * login or auxiliary connection, the same value given to setConnectionId when that connection
     * was opened. The matched connection is closed whatever the result.
     */
    public final void onAuthResult(char result, int uin, byte[] accessToken, byte[] sessionKey, int serverTime,
                                   byte[] accountName, String errorMsg, int connHash) {
        Connection connection;
        if (authConnection != null && connHash == authConnection.hashCode()) {
            connection = authConnection;
            if (connectionManager != null) {
                connectionManager.close(authConnection);
            }
        } else if (loginConnection != null && connHash == loginConnection.hashCode()) {
            connection = loginConnection;
            if (connectionManager != null) {
                connectionManager.close(loginConnection);
            }
        } else {
            connection = null;
        }
        if (connection != null) {
            if (result == '\0') {
                DataCenter.getInstance().getAccount().setUin(uin);
                try {
                    // The last byte of accountName is dropped before decoding, so a 6-byte array
                    // yields a name from the first 5 bytes. accountName must hold at least one
                    // byte.
                    String nickname = new String(accountName, 0, accountName.length - 1, "UTF-8");
                    DataCenter.getInstance().getAccount().setNickname(nickname);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                DataCenter.getInstance().getAccount().setServerTime(serverTime);
                // The login connection fills the primary key and token. The auxiliary one, opened
                // from the heartbeat, fills the aux pair.
                if (connection == loginConnection) {
                    DataCenter.getInstance().getAccount().setSessionKey(sessionKey);
                    DataCenter.getInstance().getAccount().setAccessToken(accessToken);
                } else {
                    DataCenter.getInstance().getAccount().setAuxSessionKey(sessionKey);
                    DataCenter.getInstance().getAccount().setAuxAccessToken(accessToken);
                }
                // connectMain runs only while the state is still 1, the value sendLogin and
                // sendAuth set after sending the login packet.
                if (connection == loginConnection && 1 == DataCenter.getInstance().getAccount().getState()) {
                    connectMain();
                }
            } else if (connection == loginConnection && !DataCenter.getInstance().getAccount().isAutoLogin()) {
                DataCenter.getInstance().getAccount().setState(0);
                Intent tokenResult = new Intent("Token Result");
                tokenResult.putExtra("Token Result", result);
                tokenResult.putExtra("Token Reason", errorMsg);
                sendAppBroadcast(tokenResult);
            }
        }
        // A connHash that matched neither connection still clears authConnection, unless
        // loginConnection is already null.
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

    /**
     * Every broadcast sent through here is limited to this app's package.
     */
    private void sendAppBroadcast(Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Handles only a result map whose error is 0 and whose name is BaseInfoShowTask; error, name
     * and sex must be present. It builds a fresh UserInfo, stores it, and broadcasts
     * StrangerBaseInfo_sucess.
     */
    @Override
    public final void accept(Map fields) {
        String code = (String) fields.get("error");
        if (code.equals("0") && ((String) fields.get("name")).equals("BaseInfoShowTask")) {
            UserInfo baseInfo = new UserInfo();
            // The uin is parsed as a long and keeps its low 32 bits.
            baseInfo.uin = (int) (Long.parseLong((String) fields.get("uin")) & -1L);
            baseInfo.nickname = (String) fields.get("nickname");
            String gender = (String) fields.get("sex");
            if (gender.equals("男") || gender.equals("先生")) {
                baseInfo.sex = 1;
            } else {
                baseInfo.sex = 0;
            }
            baseInfo.signature = (String) fields.get("signature");
            String headUrl = (String) fields.get("headerurl");
            boolean urlChanged = false;
            if (!baseInfo.headUrl.equals(headUrl)) {
                String filename;
                String timestamp;
                urlChanged = true;
                baseInfo.headUrl = headUrl;
                if (baseInfo.headUrl != null) {
                    // The version after v= is split into two ints: v=4294967297 gives high 1 and
                    // low 1. headFlag becomes Short.MIN_VALUE only when both halves are non-zero.
                    int versionPos = baseInfo.headUrl.lastIndexOf("v=");
                    if (versionPos != -1) {
                        timestamp = baseInfo.headUrl.substring(versionPos + 2);
                        if (timestamp != null) {
                            baseInfo.headVersionHigh = (int) ((Long.parseLong(timestamp) >>> 32) & -1L);
                            baseInfo.headVersionLow = (int) (Long.parseLong(timestamp) & -1L);
                            if (((baseInfo.headVersionHigh != 0) & (baseInfo.headVersionLow != 0) ? 1 : 0) != 0) {
                                baseInfo.headFlag = Short.MIN_VALUE;
                            }
                        }
                        // headId is the file name up to the first underscore, so a url ending in
                        // /567_80.jpg?v=1 gives 567. The name must contain an underscore.
                        filename = baseInfo.headUrl.substring(baseInfo.headUrl.lastIndexOf("/") + 1);
                        baseInfo.headId = filename.substring(0, filename.indexOf("_"));
                    }
                }
                if (headLoader != null) {
                    headLoader.invalidate(baseInfo.uin);
                }
            }
            DataCenter.getInstance().putUserInfo(baseInfo);
            DataCenter.getInstance().updateStranger(baseInfo);
            Intent strangerIntent = new Intent("StrangerBaseInfo_sucess");
            strangerIntent.putExtra("StrangerBaseInfo_sucess", (byte) (Integer.parseInt(code) & -1));
            strangerIntent.putExtra("StrangerBaseInfo_uin", new Integer(baseInfo.uin));
            sendAppBroadcast(strangerIntent);
            // A changed url drops the cached head and posts what=2 with the uin and arg2 1.
            if (urlChanged) {
                Message strangerHeadMsg = new Message();
                strangerHeadMsg.what = 2;
                strangerHeadMsg.arg1 = baseInfo.uin;
                strangerHeadMsg.arg2 = 1;
                handler.sendMessage(strangerHeadMsg);
            }
        }
    }

    /**
     * Heartbeat callback. It returns 0 in the two stop cases below and 140000 after a ping. A
     * manual-login account in state 0 loses its token here.
     */
    @Override
    public final long toServerTime(long intervalMs) {
        if (!DataCenter.getInstance().getAccount().isAutoLogin() && DataCenter.getInstance().getAccount().getState() == 0) {
            DataCenter.getInstance().getAccount().clearToken();
            return 0L;
        }
        elapsedMillis += intervalMs;
        // The check is exact: eleven intervals of 140000 ms, for example, add up to 1540000. A
        // missing token also forces a new one. Only a logged-in account (state 3) reopens the
        // auxiliary login; any other state returns 0.
        if (1540000L == elapsedMillis || !DataCenter.getInstance().getAccount().hasValidToken()) {
            elapsedMillis = 0L;
            DataCenter.getInstance().getAccount().clearToken();
            if (DataCenter.getInstance().getAccount().getState() != 3) {
                return 0L;
            }
            connectAuxiliary();
        }
        sendPing();
        checkWapProxy();
        return 140000L;
    }

    private static long checkWapProxy() {
        if (ApnInfo.from(ContextHolder.getInstance().getContext()).isWap()) {
        }
        return 1400L;
    }
}
