/*
 * Holds the signed-in account's in-memory state in one lazily created shared instance: friends,
 * contacts, profiles, recent and sorted contact ids, unread chat messages and notices, per-session
 * byte buffers and notification preferences. Most persistence calls go to a per-account
 * MessageStore opened by openDatabase, and they return null or false, or do nothing, while it is
 * closed. Account settings and cached images go to the shared ContactDataStore from
 * openGlobalDatabase. setContext must run before either store is opened, before a sound plays and
 * before a notification is posted. Incoming messages and notices play a sound and are kept in
 * memory and stored; while the app is in the background, showUnreadNotification summarises them in
 * a system notification.
 */
package com.mirevo.date;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Vibrator;
import android.widget.RemoteViews;

import com.mirevo.date.activity.BaseActivity;
import com.mirevo.date.activity.ChatActivity;
import com.mirevo.date.activity.ChatListAdapter;
import com.mirevo.date.activity.InboxFriendActivity;
import com.mirevo.date.activity.InboxNotifyActivity;
import com.mirevo.date.activity.MailActivity;
import com.mirevo.date.activity.VisitorActivity;
import com.mirevo.date.beans.AppSettings;
import com.mirevo.date.beans.ChatMessage;
import com.mirevo.date.beans.ExtraInfo;
import com.mirevo.date.beans.ListItem;
import com.mirevo.date.beans.Option;
import com.mirevo.date.beans.PersonInfo;
import com.mirevo.date.beans.ProfileDetails;
import com.mirevo.date.beans.SeedHolder;
import com.mirevo.date.beans.Session;
import com.mirevo.date.beans.UserDetail;
import com.mirevo.date.beans.UserProfile;
import com.mirevo.date.db.ContactDataStore;
import com.mirevo.date.db.MessageStore;
import com.mirevo.date.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Final, with a private constructor, so getInstance is the only way to obtain an instance.
 */
public final class DataManager {
    private static DataManager instance = null;
    private UserProfile user = null;
    /**
     * Keyed by ListItem.id. It stays null until setFriends, addFriend or setFriendStatus creates
     * it, and clearFriends sets it back to null.
     */
    private HashMap<Integer, ListItem> friends;
    private HashMap<Integer, PersonInfo> contacts = null;
    /**
     * Receives every entry put into contacts, so both maps hold the same PersonInfo objects.
     * clearContactsCopy empties only this map.
     */
    private HashMap<Integer, PersonInfo> contactsCopy = null;
    private HashMap<Integer, UserDetail> profiles = null;
    /**
     * Raw map from session id to ByteBuffer, created on the first putBuffer call. takeBuffer
     * removes each entry it returns.
     */
    private HashMap buffers;
    private Context context = null;
    private MessageStore dbHelper = null;
    private ContactDataStore globalDb = null;
    private ProfileDetails session = null;
    private SeedHolder config = new SeedHolder();
    private ArrayList pendingList = new ArrayList();
    private ArrayList<Integer> recentIds = new ArrayList<Integer>();
    private HashMap<Integer, Integer> counts = new HashMap<Integer, Integer>();
    private HashMap<Integer, String> names = new HashMap<Integer, String>();
    /**
     * Codes passed to playSound to pick the raw sound resource.
     */
    private final byte soundOnline = 0x01;
    private final byte soundMessage = 0x02;
    private final byte soundNotify = 0x03;
    /**
     * Unread chat messages in arrival order, grouped by Session.index. showUnreadNotification
     * reads the last entry of each list.
     */
    private HashMap<Integer, ArrayList<Session>> messageLists = new HashMap<Integer, ArrayList<Session>>();
    /**
     * Notices added since the last clearNotices, in arrival order. showUnreadNotification scans
     * this list from newest to oldest.
     */
    private ArrayList<ChatMessage> noticeList = new ArrayList<ChatMessage>();
    /**
     * Loaded lazily from the database's recent contacts by getSortedIds or moveSortedToFront. Null
     * means it has not been loaded yet.
     */
    private ArrayList<Integer> sortedIds = null;
    private boolean inBackground = false;
    private boolean visible = true;
    private Boolean flag = new Boolean(false);
    /**
     * Class launched from the status notification. It is null until moveToBackground or
     * moveToForeground sets it.
     */
    private Class mainClass = null;
    private BaseActivity activity;
    private HashMap<Integer, ArrayList<ExtraInfo>> noticeMap = new HashMap<Integer, ArrayList<ExtraInfo>>();
    /**
     * Seconds to add to the local clock to get server time. It is zero until setServerTime runs.
     */
    private int serverTimeOffset = 0;
    /**
     * Read by playSound for do-not-disturb, shake and quiet. When it is null, sound plays and
     * there is no vibration.
     */
    private AppSettings notifySettings = new AppSettings();
    private String accountKey = "";
    private String accountValue = "";
    private String accountSecret = "";
    /**
     * Memory-only flags that start true. No database call here stores them.
     */
    private boolean visitorSounds = true;
    private boolean visitorNotify = true;

    private DataManager() {
    }

    //获取本类实例
    public static DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /**
     * Needed by openDatabase, openGlobalDatabase, playSound, the notification methods and the
     * first-login preference methods.
     */
    public final void setContext(Context context) {
        this.context = context;
    }

    /**
     * Each account id gets its own file; for example, id 1234 opens db_1234.db. Any account
     * database already open is closed first, so only one is open at a time. Returns false without
     * a context, otherwise the result of MessageStore.open.
     */
    public final boolean openDatabase(int id) {
        if (context == null)
            return false;
        closeDatabase();
        String dbName = String.format("db_%d.db", id);
        dbHelper = new MessageStore(context, dbName);
        return dbHelper.open();
    }

    /**
     * Returns false when nothing was open. Afterwards every dbHelper-backed method falls back to
     * null or false, or does nothing.
     */
    public final boolean closeDatabase() {
        if (dbHelper == null)
            return false;
        dbHelper.close();
        dbHelper = null;
        return true;
    }

    /**
     * The shared store is created once and kept across account switches. The method returns true
     * whenever a context is set, whether or not the store already existed.
     */
    public final boolean openGlobalDatabase() {
        if (context == null)
            return false;
        if (globalDb == null)
            globalDb = new ContactDataStore(context, "Global.db");
        return true;
    }

    public final void setUser(UserProfile user) {
        this.user = user;
    }

    public final UserProfile getUser() {
        return user;
    }

    /**
     * Only user state 3 counts as online. showStatusNotification applies the same test before it
     * reads the user's type.
     */
    public final boolean isOnline() {
        return user != null
                && user.getState() == 3;
    }

    public final ArrayList getPendingList() {
        return pendingList;
    }

    public final void setPendingList(ArrayList pendingList) {
        this.pendingList = pendingList;
    }

    /**
     * Leaves pendingList null, so getPendingList returns null until setPendingList is called
     * again.
     */
    public final void clearPendingList() {
        if (pendingList != null) {
            pendingList.clear();
        }
        pendingList = null;
    }

    public final ListItem getFriend(int id) {
        return friends == null ? null : friends.get(id);
    }

    public final void removeFriend(int id) {
        if (friends != null) {
            friends.remove(new Integer(id));
        }
    }

    /**
     * Only a friend already in the map is updated; an unknown id is ignored, although a missing
     * map is still created. A sound plays when the old level is 1 or 3 and the new one is neither.
     * For example, 1 to 0 plays the sound, while 1 to 3 or 0 to 2 stays silent.
     */
    public final void setFriendStatus(int id, byte status) {
        if (friends == null) {
            friends = new HashMap<Integer, ListItem>();
        }
        ListItem li = friends.get(id);
        if (li != null) {
            if ((li.level == 1 || li.level == 3) && status != 1 && status != 3) {
                playSound(soundOnline);
            }
            li.level = status;
        }
    }

    public final HashMap<Integer, ListItem> getFriends() {
        return friends;
    }

    /**
     * Replaces the whole map with the given list. When two items share an id, the later one
     * overwrites the earlier.
     */
    public final void setFriends(ArrayList<ListItem> friends) {
        if (this.friends == null) {
            this.friends = new HashMap<Integer, ListItem>();
        }
        this.friends.clear();
        Iterator<ListItem> it = friends.iterator();
        while (it.hasNext()) {
            ListItem item = it.next();
            this.friends.put(new Integer(item.id), item);
            // An item with bit 0x40 set in kind must have score 9000. Otherwise the
            // RuntimeException ends the loop, and the items up to and including that one are
            // already in the map.
            if ((item.kind & 0x40) != 0 &&
                    item.score != 9000) {
                throw new RuntimeException("好友列表数据有误!");
            }
        }
    }

    public final void addFriend(ListItem li) {
        if (friends == null) {
            friends = new HashMap<Integer, ListItem>();
        }
        friends.put(new Integer(li.id), li);
    }

    //清除好友列表
    public final void clearFriends() {
        if (friends != null) {
            friends.clear();
            friends = null;
        }
    }

    /**
     * Levels 0, 2, 4 and 5 count as online. Levels 1, 3 and any other value, an unknown id or a
     * null map give false.
     */
    public final boolean isFriendOnline(int id) {
        if (friends == null)
            return false;
        ListItem item = friends.get(id);
        if (item == null)
            return false;
        return (item.level == 0
                || item.level == 2
                || item.level == 4
                || item.level == 5);
    }

    public final PersonInfo getContact(int uin) {
        return contacts != null ? contacts.get(new Integer(uin)) : null;
    }

    public final HashMap<Integer, PersonInfo> getContacts() {
        return contacts;
    }

    public final HashMap<Integer, PersonInfo> getContactsCopy() {
        return contactsCopy;
    }

    public final void clearContactsCopy() {
        if (contactsCopy != null) {
            contactsCopy.clear();
        }
        contactsCopy = null;
    }

    /**
     * Empties and nulls both contact maps, so the next putContact or putContacts call starts from
     * fresh maps.
     */
    public final void clearContacts() {
        if (contacts != null) {
            contacts.clear();
        }
        contacts = null;
        if (contactsCopy != null) {
            contactsCopy.clear();
        }
        contactsCopy = null;
    }

    /**
     * Writes one object into both maps and copies its nickname into the matching friend's title,
     * which getDisplayName uses as a late fallback. A null info still creates the empty maps.
     */
    public final void putContact(PersonInfo info) {
        if (contacts == null) {
            contacts = new HashMap<Integer, PersonInfo>();
        }
        if (contactsCopy == null) {
            contactsCopy = new HashMap<Integer, PersonInfo>();
        }
        if (info != null) {
            contacts.put(info.uin, info);
            contactsCopy.put(info.uin, info);
            ListItem li = getFriend(info.uin);
            if (li != null) {
                li.title = info.nickname;
            }
        }
    }

    /**
     * Unlike putContact, this bulk merge leaves friend titles alone. Entries with an existing uin
     * replace the old ones in both maps.
     */
    public final void putContacts(HashMap<Integer, PersonInfo> contacts) {
        if (this.contacts == null) {
            this.contacts = new HashMap<Integer, PersonInfo>();
        }
        if (this.contactsCopy == null) {
            this.contactsCopy = new HashMap<Integer, PersonInfo>();
        }
        if (contacts != null) {
            this.contacts.putAll(contacts);
        }
        if (contacts != null) {
            this.contactsCopy.putAll(contacts);
        }
    }

    public UserDetail getProfile(int id) {
        return profiles != null ? profiles.get(new Integer(id)) : null;
    }

    /**
     * Keyed by UserDetail.userId. A null profile only makes sure the map exists.
     */
    public void putProfile(UserDetail profile) {
        if (profiles == null) {
            profiles = new HashMap<Integer, UserDetail>();
        }
        if (profile != null) {
            profiles.put(profile.userId, profile);
        }
    }

    public final ArrayList<Integer> getRecentIds() {
        return recentIds;
    }

    /**
     * Removes the first occurrence of id, then inserts id at position 0; for [5, 7, 9] and id 7
     * the list becomes [7, 5, 9]. Because index is an Integer, remove(Object) deletes by value.
     * Breaking right after the removal keeps the iterator from being advanced over a changed list.
     */
    public final void moveRecentToFront(int id) {
        Iterator it = recentIds.iterator();
        while (it.hasNext()) {
            Integer index = (Integer) it.next();
            if (index.intValue() == id) {
                recentIds.remove(index);
                break;
            }
        }
        recentIds.add(0, id);
    }

    /**
     * Removes by list position, not by id. A position outside the list throws
     * IndexOutOfBoundsException.
     */
    public final void removeRecentAt(int position) {
        recentIds.remove(position);
    }

    /**
     * Same value-based removal as moveRecentToFront, without reinserting. An absent id changes
     * nothing.
     */
    public final void removeRecentId(int id) {
        Iterator it = recentIds.iterator();
        while (it.hasNext()) {
            Integer index = (Integer) it.next();
            if (index.intValue() == id) {
                recentIds.remove(index);
                break;
            }
        }
    }

    public final void clearRecentIds() {
        recentIds.clear();
    }

    /**
     * Stores both values under id. getCount and getDisplayName read them back, and a later call
     * overwrites an earlier name.
     */
    public final void putCountAndName(int id, int count, String name) {
        counts.put(new Integer(id), new Integer(count));
        names.put(new Integer(id), name);
    }

    /**
     * Returns 0 for an id that was never stored.
     */
    public final int getCount(int id) {
        Object obj = counts.get(new Integer(id));
        return (obj != null ? ((Integer) obj).intValue() : 0);
    }

    /**
     * Keeps any name already stored, including one set by putCountAndName.
     */
    public final void putNameIfAbsent(int id, String name) {
        if (names.get(new Integer(id)) == null) {
            names.put(new Integer(id), name);
        }
    }

    /**
     * Plays the sound chosen by index unless quiet mode is on, and vibrates for one second when
     * shake mode is on. Both are skipped during do-not-disturb hours. The time is server time from
     * getServerTime, not the raw device clock.
     */
    private void playSound(byte index) {
        int timestamp = getServerTime();
        boolean vibrateEnabled = false;
        boolean soundEnabled = true;

        Date date = new Date((long) timestamp * 1000L);
        // Do-not-disturb covers server-time hours 1 through 6 in the device's time zone. At 00:30
        // or 07:00 the sound still plays, while at 03:15 neither sound nor vibration happens.
        if (date.getHours() > 0 && date.getHours() < 7 && notifySettings != null && notifySettings.noDisturb) {
            return;
        }

        if (notifySettings != null) {
            vibrateEnabled = notifySettings.shakeMode;
            soundEnabled = !notifySettings.quiet;
        }
        if (soundEnabled) {
            MediaPlayer mediaPlayer = null;
            if (index == soundOnline) {
                // MediaPlayer.create returns null when it cannot prepare the resource, and the
                // null check below then skips playback. Any index other than the three codes also
                // leaves mediaPlayer null.
                mediaPlayer = MediaPlayer.create(context, R.raw.online);
            } else if (index == soundMessage) {
                mediaPlayer = MediaPlayer.create(context, R.raw.msg);
            } else if (index == soundNotify) {
                mediaPlayer = MediaPlayer.create(context, R.raw.notify);
            }
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The completion listener is attached after start, and the listener is given this
                // manager.
                mediaPlayer.setOnCompletionListener(new PlayerReleaseListener(this));
            }
        }
        if (vibrateEnabled) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(1000);
        }
    }

    /**
     * Plays the message sound and appends the message to the in-memory list for its sender's
     * index. With a database open, it also writes the message both to history and to the unread
     * store.
     */
    public final void addMessage(Session message) {
        playSound(soundMessage);
        ArrayList<Session> list = messageLists.get(message.index);
        if (list == null) {
            list = new ArrayList<Session>();
            list.add(message);
            messageLists.put(message.index, list);
        } else {
            list.add(message);
        }
        if (dbHelper != null) {
            dbHelper.saveUserMessage(message);
            dbHelper.saveUnreadUserMessage(message);
        }
    }

    /**
     * Stores history only: no sound, no in-memory list and no unread copy.
     */
    public final void saveMessage(Session message) {
        if (dbHelper != null) {
            dbHelper.saveUserMessage(message);
        }
    }

    /**
     * Returns the in-memory unread list for index and drops it, or returns null when there is
     * none.
     */
    public final ArrayList<Session> removeMessageList(int index) {
        ArrayList<Session> list = messageLists.get(index);
        messageLists.remove(index);
        return list;
    }

    public final ArrayList<Session> getMessages(int index) {
        // Reads at most 20 unread messages for index from the database, not from the in-memory
        // lists.
        return (dbHelper != null ? dbHelper.loadUnreadUserMessages(index, 20) : null);
    }

    /**
     * Groups every unread message in the database by Session.index, keeping the database order
     * within each group. Returns null without a database, or an empty map when nothing is unread.
     */
    public final HashMap<Integer, ArrayList<Session>> getMessagesByContact() {
        HashMap<Integer, ArrayList<Session>> lists = null;
        if (dbHelper == null)
            return lists;

        lists = new HashMap<Integer, ArrayList<Session>>();
        ArrayList<Session> list = dbHelper.getAllUnreadUserMessages();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Integer index = new Integer(list.get(i).index);
                ArrayList<Session> l = lists.get(index);
                if (l == null) {
                    l = new ArrayList<Session>();
                    lists.put(index, l);
                }
                l.add(list.get(i));
            }
        }
        return lists;
    }

    /**
     * Only the stored unread messages are deleted. The in-memory list filled by addMessage stays
     * until removeMessageList.
     */
    public final void deleteMessage(int index) {
        if (dbHelper != null) {
            dbHelper.deleteUnreadUserMessages(index);
        }
    }

    public final void clearMessages() {
        if (dbHelper != null) {
            dbHelper.dropAllUnreadUserMessageTables();
        }
    }

    /**
     * Plays the notify sound, stores the notice when a database is open, and always keeps it in
     * memory for the unread summary.
     */
    public final void addNotice(ChatMessage notice) {
        playSound(soundNotify);

        if (dbHelper != null) {
            dbHelper.saveNotification(notice);
        }
        noticeList.add(notice);
    }

    /**
     * Clears only the in-memory list used by showUnreadNotification; stored notices remain.
     */
    public final void clearNotices() {
        noticeList.clear();
    }

    public final ArrayList<ChatMessage> getNotices() {
        // Passes -1 to loadNotifications, where getNotice passes a specific index and keeps only
        // the first result.
        return (dbHelper == null ? null : dbHelper.loadNotifications(-1));
    }

    public final ChatMessage getNotice(int index) {
        if (dbHelper != null) {
            ArrayList<ChatMessage> list = dbHelper.loadNotifications(index);
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        }
        return null;
    }

    /**
     * Same updateNotification call as setReadFlag, but with fixed arguments 1 and false.
     * setReadFlag passes 3 and the caller's flag.
     */
    public final void markRead(int uin) {
        if (dbHelper != null) {
            dbHelper.updateNotification(uin,
                    1,
                    false);
        }
    }

    public final void setReadFlag(int uin, boolean isRead) {
        if (dbHelper == null) {
            return;
        }

        dbHelper.updateNotification(uin,
                3,
                isRead);
    }

    /**
     * Calls markFriendNotificationsRead for uin and removes nothing from noticeList.
     */
    public void deleteNotice(int uin) {
        if (dbHelper != null) {
            dbHelper.markFriendNotificationsRead(uin);
        }
    }

    /**
     * Calls deleteNotificationById. The in-memory message lists are left as they are.
     */
    public void removeChat(int uin) {
        if (dbHelper != null) {
            dbHelper.deleteNotificationById(uin);
        }
    }

    /**
     * Loads sortedIds on first use, moves uin to the front and records the move in the database.
     * dbHelper is used here without a check, so openDatabase must have succeeded first.
     */
    public void moveSortedToFront(int uin) {
        if (sortedIds == null) {
            sortedIds = new ArrayList<Integer>();
            ArrayList<Integer> list = dbHelper.getRecentContacts();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    sortedIds.add(list.get(i));
                }
            }
        }

        // An Integer argument makes remove delete by value. For [3, 8] and uin 8 the list becomes
        // [8, 3], and a new uin is simply inserted at the front.
        sortedIds.remove(new Integer(uin));
        sortedIds.add(0, uin);
        dbHelper.updateRecentContact(uin);
    }

    /**
     * Returns the live cached list, so callers see later moves and removals. The first call needs
     * an open database.
     */
    public ArrayList<Integer> getSortedIds() {
        if (sortedIds == null) {
            sortedIds = new ArrayList<Integer>();
            ArrayList<Integer> list = dbHelper.getRecentContacts();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    sortedIds.add(list.get(i));
                }
            }
        }
        return sortedIds;
    }

    /**
     * Acts only once the list has been loaded. Before that, the stored recent contact is not
     * deleted either.
     */
    public void removeSortedId(int uin) {
        if (sortedIds != null) {
            sortedIds.remove(new Integer(uin));
            dbHelper.deleteRecentContact(uin);
        }
    }

    /**
     * Nulls the cache, so the next access reloads it from the database of whichever account is
     * then open.
     */
    public void clearSortedIds() {
        if (sortedIds != null) {
            sortedIds.clear();
            sortedIds = null;
        }
    }

    public void clearStore() {
        if (dbHelper != null) {
            dbHelper.deleteType2Notifications();
        }
    }

    /**
     * Only serverTimeOffset is kept. For a server timestamp of 1000 seconds while the local clock
     * reads 990, the offset is 10, and getServerTime returns the local seconds plus 10.
     */
    public void setServerTime(int timestamp) {
        Date date = new Date((long) timestamp * 1000L);
        String time = String.format("%02d-%02d %02d:%02d", date.getMonth() + 1, date.getDate(), date.getHours(), date.getMinutes());
        date = new Date(System.currentTimeMillis());
        String localTime = String.format("%02d-%02d %02d:%02d", date.getMonth() + 1, date.getDate(), date.getHours(), date.getMinutes());
        serverTimeOffset = timestamp - (int) (System.currentTimeMillis() / 1000L);
    }

    /**
     * Seconds since the epoch as an int, shifted onto the server's clock.
     */
    public int getServerTime() {
        return (int) (System.currentTimeMillis() / 1000L) + serverTimeOffset;
    }

    /**
     * Returns the first non-empty name in this order: friend url, contact remark, real name, user
     * name, nickname, friend title, then the name from putCountAndName or putNameIfAbsent. If all
     * are empty, the result is the empty string. Fields are compared with equals, so the fields
     * reached must not be null. A friend with an empty url and a contact with only a nickname gets
     * the nickname.
     */
    public String getDisplayName(int uin) {
        ListItem li = friends != null ? friends.get(uin) : null;
        PersonInfo contact = (contacts != null ? contacts.get(new Integer(uin)) : null);
        String name = "";
        if (li != null && !li.url.equals("")) {
            name = li.url;
        } else if (contact != null && !contact.remark.equals("")) {
            name = contact.remark;
        } else if (contact != null && !contact.realName.equals("")) {
            name = contact.realName;
        } else if (contact != null && !contact.userName.equals("")) {
            name = contact.userName;
        } else if (contact != null && !contact.nickname.equals("")) {
            name = contact.nickname;
        } else if (li != null) {
            name = li.title;
        }
        if (name.equals("")) {
            Object obj = names.get(new Integer(uin));
            name = (obj != null ? (String) obj : "");
        }
        return name;
    }

    /**
     * Replaces any buffer already held for sessionId.
     */
    public final void putBuffer(int sessionId, ByteBuffer item) {
        if (buffers == null) {
            buffers = new HashMap();
        }
        buffers.put(sessionId, item);
    }

    /**
     * Hands each buffer over once, so a second call for the same id returns null.
     */
    public final ByteBuffer takeBuffer(int sessionId) {
        ByteBuffer item = null;
        if (buffers != null) {
            item = (ByteBuffer) buffers.get(sessionId);
            buffers.remove(sessionId);
        }
        return item;
    }

    /**
     * Account-database copies of the contact maps. The save methods return false and the load
     * methods return null when no account database is open.
     */
    public boolean saveContact(PersonInfo info) {
        return (dbHelper == null ? false : dbHelper.saveContactor(info));
    }

    public boolean saveContacts(HashMap<Integer, PersonInfo> list) {
        return (dbHelper == null ? false : dbHelper.saveContactors(list));
    }

    public PersonInfo loadContact(int uin) {
        return (dbHelper == null ? null : dbHelper.loadContactor(uin));
    }

    public HashMap<Integer, PersonInfo> loadContacts() {
        return (dbHelper == null ? null : dbHelper.loadAllContactors());
    }

    /**
     * Returns the live object, so changes made through it affect playSound at once;
     * saveNotifySettings persists them.
     */
    public AppSettings getNotifySettings() {
        return notifySettings;
    }

    public void setNotifySettings(AppSettings notifySettings) {
        this.notifySettings = notifySettings;
    }

    /**
     * Writes the settings to the shared store, which getRecentKeys reads back as a list. Returns
     * false until openGlobalDatabase has run, and null settings are passed through to saveContact
     * unchanged.
     */
    public boolean saveNotifySettings() {
        if (globalDb == null) {
            return false;
        }
        if (notifySettings != null) {
            // Needs user to be set whenever settings exist. The uin and head path are copied into
            // the settings just before saving.
            notifySettings.userId = DataManager.getInstance().user.getUin();
            notifySettings.avatar = DataManager.getInstance().user.getSignature();
        }
        return globalDb.saveContact(notifySettings);
    }

    /**
     * Keeps only the first 5 loaded entries by dropping from the end; with 8 stored entries,
     * indexes 7, 6 and 5 are removed. Returns null without the shared store.
     */
    public ArrayList<AppSettings> getRecentKeys() {
        if (globalDb == null) {
            return null;
        }
        ArrayList<AppSettings> keys = globalDb.loadContacts();
        if (keys != null) {
            while (keys.size() > 5) {
                keys.remove(keys.size() - 1);
            }
        }
        return keys;
    }

    /**
     * With clear true, the account's own database is opened, emptied and closed. That also closes
     * whichever account database was open before, so it must be reopened afterwards. The
     * shared-store entry is deleted in either case, and its result is returned.
     */
    public boolean clearAccount(int uin, boolean clear) {
        if (globalDb == null) {
            return false;
        }
        if (clear && openDatabase(uin)) {
            dbHelper.clearAllTables();
            closeDatabase();
        }
        return globalDb.deleteContact(uin);
    }

    public static boolean checkContactFlag(PersonInfo contact) {
        // With bit 0x8000 of weight set, the result is true only when height and birthYear are
        // both 0, and then weight is reset to 0. Without the bit the result is always true.
        if ((contact.weight & 0x8000) != 0) {
            if (contact.height == 0 && contact.birthYear == 0) {
                contact.weight = 0;
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Prefers the copy stored in the account database. The in-memory value is returned when none
     * is stored or no database is open.
     */
    public ProfileDetails getSession() {
        if (dbHelper != null) {
            ProfileDetails details = dbHelper.loadNearbyPeopleSearch();
            if (details != null) {
                session = details;
            }
        }
        return session;
    }

    /**
     * Keeps the value in memory even when no database is open to store it.
     */
    public void setSession(ProfileDetails session) {
        this.session = session;
        if (dbHelper != null) {
            dbHelper.saveNearbyPeopleSearch(session);
        }
    }

    /**
     * Three strings held only in memory. They start empty, and no method here writes them to
     * either store.
     */
    public void setAccountKey(String accountKey) {
        this.accountKey = accountKey;
    }

    public String getAccountKey() {
        return accountKey;
    }

    public void setAccountValue(String accountValue) {
        this.accountValue = accountValue;
    }

    public String getAccountValue() {
        return accountValue;
    }

    public void setAccountSecret(String accountSecret) {
        this.accountSecret = accountSecret;
    }

    public String getAccountSecret() {
        return accountSecret;
    }

    /**
     * Returns the text of the first selected option, but a selected last option gives the empty
     * string. For options A, B and C, selecting B returns B and selecting C returns empty. With no
     * selection or no database the result is also empty.
     */
    public String getNextUnreadName() {
        ArrayList<Option> list = loadOptions();
        if (list != null) {
            int index = 0;
            for (Option option : list) {
                if (option.selected) {
                    return (index == list.size() - 1 ? "" : option.text);
                }
                index++;
            }
        }
        return "";
    }

    public ArrayList<Option> loadOptions() {
        return (dbHelper == null ? null : dbHelper.loadAutoReplies());
    }

    /**
     * Returns false when no account database is open; otherwise the store decides.
     */
    public boolean saveOptions(ArrayList<Option> options) {
        return (dbHelper == null ? false : dbHelper.saveAutoReplies(options));
    }

    public boolean isVibrateEnabled() {
        // Reads visitorSounds, not notifySettings.shakeMode. The Boolean setters unbox, so passing
        // null throws.
        return visitorSounds;
    }

    public void setVibrateEnabled(Boolean enabled) {
        this.visitorSounds = enabled;
    }

    /**
     * Memory-only flag that starts true; setNotifyEnabled unboxes its argument the same way as
     * setVibrateEnabled.
     */
    public boolean isNotifyEnabled() {
        return visitorNotify;
    }

    public void setNotifyEnabled(Boolean enabled) {
        this.visitorNotify = enabled;
    }

    /**
     * Remembers the class to relaunch and posts the ongoing status notification, which
     * refreshStatusNotification redraws while in the background.
     */
    public void moveToBackground(Class clazz) {
        inBackground = true;
        mainClass = clazz;
        showStatusNotification();
    }

    /**
     * Cancels every notification the app has posted, summaries included, and keeps activity for
     * getActivity.
     */
    public void moveToForeground(Class clazz, BaseActivity activity) {
        inBackground = false;
        mainClass = clazz;
        this.activity = activity;
        cancelNotifications();
    }

    /**
     * Does nothing without a context. The launcher intent targets mainClass, so moveToBackground
     * or moveToForeground must have set it.
     */
    private void showStatusNotification() {
        if (context != null) {
            Intent intent = new Intent(context, mainClass);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(2097152);

            // FLAG_IMMUTABLE is required for pending intents from Android 12 on.
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

            Notification n = new Notification();
            // When the user is not in state 3, status falls back to 1. Otherwise getType picks
            // among 0, 2, 3, 4 and 5, and any other type gets the offline icon.
            int status = (user != null && user.getState() == 3 ? user.getType() : 1);
            int icon = (status == 0 ? R.drawable.status_online :
                    status == 2 ? R.drawable.status_away :
                            status == 3 ? R.drawable.status_hide :
                                    status == 4 ? R.drawable.status_busy :
                                            status == 5 ? R.drawable.status_quiet :
                                                    R.drawable.status_offline);

            n.icon = icon;
            // Ongoing and no-clear keep the notification in the shade until cancelNotifications
            // removes it.
            n.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
            n.contentIntent = pendingIntent;
            n.tickerText = "Meetly";

            RemoteViews view = new RemoteViews("com.mirevo.date", R.layout.notification_app_running);
            status = (user != null && user.getState() == 3 ? user.getType() : 1);
            // Unlike the icon choice, only status 1 gets the offline text here. Any value outside
            // 0 to 5 gets an empty text while still sharing the offline icon.
            String text = (status == 0 ? "在线" :
                    status == 2 ? "离开" :
                            status == 3 ? "隐身" :
                                    status == 4 ? "忙碌" :
                                            status == 5 ? "请勿打扰" :
                                                    status == 1 ? "离线" : "");

            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            String time = format.format(System.currentTimeMillis());

            view.setTextViewText(R.id.notify_text, text);
            view.setTextViewText(R.id.notify_title, "Meetly");
            view.setTextViewText(R.id.notify_time, time);
            n.contentView = view;

            // Id 0 is the status slot and message summaries use id 1. The two coexist, and each
            // post replaces only its own kind.
            postNotification(0, n);
        }
    }

    /**
     * type chooses the screen opened on tap: 0 opens chat with the uin extra, 1 visitors, 2 mail,
     * 3 the friend inbox and 4 the notify inbox. Any other type leaves intent null, so callers
     * must pass 0 to 4.
     */
    private void showMessageNotification(int id, int type, String title, String text, int time) {
        Intent intent = null;
        if (type == 0) {
            intent = new Intent(context, ChatActivity.class);
            intent.putExtra("uin", id);
        } else if (type == 1) {
            intent = new Intent(context, VisitorActivity.class);
        } else if (type == 2) {
            intent = new Intent(context, MailActivity.class);
        } else if (type == 3) {
            intent = new Intent(context, InboxFriendActivity.class);
        } else if (type == 4) {
            intent = new Intent(context, InboxNotifyActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

        // FLAG_UPDATE_CURRENT makes the single request-code-0 pending intent carry the newest
        // extras, so a tap opens the sender from the latest summary.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        Notification n = new Notification();
        n.icon = (type == 0 ? R.drawable.notify_message : R.drawable.notify_notify);
        n.contentIntent = pendingIntent;
        n.tickerText = "你有新的消息";

        RemoteViews view = new RemoteViews("com.mirevo.date", R.layout.notification_app_running);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        // time is in seconds, so it is scaled to milliseconds before being shown as hours and
        // minutes in the device's zone.
        String date = format.format((long) time * 1000);

        view.setTextViewText(R.id.notify_text, text);
        view.setTextViewText(R.id.notify_title, title);
        view.setTextViewText(R.id.notify_time, date);
        view.setImageViewResource(R.id.notify_image, n.icon);
        n.contentView = view;

        postNotification(1, n);
    }

    /**
     * From Android 8 a notification shows only in a channel, so both go to the app's one.
     */
    private void postNotification(int id, Notification n) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel whose id already exists does not add a second one, so it is done
            // on every post.
            manager.createNotificationChannel(new NotificationChannel("meetly", "Meetly", NotificationManager.IMPORTANCE_DEFAULT));
            // recoverBuilder turns a notification built through the legacy fields into a builder,
            // so the channel id can be attached.
            n = Notification.Builder.recoverBuilder(context, n).setChannelId("meetly").build();
        }
        // Posting with an id that is already shown replaces that notification.
        manager.notify(id, n);
    }

    /**
     * Works only while in the background. If the newest in-memory notice is newer than the newest
     * unread chat message, it reports notices of that notice's type; otherwise it previews that
     * chat message. The title count is the number of contacts with unread messages plus the
     * counted notices.
     */
    public void showUnreadNotification() {
        if (!inBackground) {
            return;
        }

        //显示未读的消息条数
        HashMap<Integer, ArrayList<Session>> lists = DataManager.getInstance().messageLists;
        String text = "";
        Session session = null;

        // latest unread chat message over all contacts
        Set<Map.Entry<Integer, ArrayList<Session>>> entrys = lists.entrySet();
        for (Iterator<Map.Entry<Integer, ArrayList<Session>>> it = entrys.iterator(); it.hasNext(); ) {
            Map.Entry<Integer, ArrayList<Session>> entry = it.next();
            ArrayList<Session> list = entry.getValue();
            // The last message in each list is taken as that contact's newest, and Session.status
            // is compared as its time. Each list must be non-empty, as every list created by
            // addMessage is.
            if (session == null || session.status < list.get(list.size() - 1).status) {
                session = list.get(list.size() - 1);
            }
        }

        // the newest notice always counts and decides the type shown
        int i = noticeList.size() - 1;
        byte type;
        int time;
        int count;
        int number;
        // The newest notice is always counted, whatever its type, and its type and time drive the
        // rest.
        if (i >= 0) {
            ChatMessage last = noticeList.get(i);
            type = last.type;
            time = last.time;
            count = 1;
            i--;
            number = 1;
        } else {
            time = 0;
            count = 0;
            type = 0;
            number = 0;
        }

        // Older notices of types 100 and 101 are skipped. Types 48, 121 and 49 add to count, and
        // add to number only when they equal the newest type. Other types from 96 to 124 add to
        // count, and add to number when the newest type is also in that range. For notices 48, 97,
        // 48 from oldest to newest, the result is type 48, count 3 and number 2.
        for (; i >= 0; i--) {
            ChatMessage notice = noticeList.get(i);
            if (notice.type == 100 || notice.type == 101) {
                continue;
            }
            if (notice.type == 48 || notice.type == 121 || notice.type == 49) {
                count++;
                if (type == notice.type) {
                    number++;
                }
            } else if (notice.type >= 96 && notice.type <= 124) {
                count++;
                if (type >= 96 && type <= 124) {
                    number++;
                }
            }
        }

        int index = 0;
        // The notice summary wins when there is no unread chat or the newest notice is later; a
        // tie goes to the chat. Type 121 lies inside 96 to 124 but is matched first by its own
        // branch. A newest type matching no branch, such as 50, keeps index 0 with empty text,
        // which opens a chat for id 0.
        if (number > 0 && ((session == null) || (time > session.status))) {
            if (type == 48) {
                text = "你有" + number + "位新访客！";
                index = 1;
            } else if (type == 121) {
                text = "你有" + number + "封新邮件！";
                index = 2;
            } else if (type >= 96 && type <= 124) {
                text = "你有" + number + "条新的好友请求消息！";
                index = 3;
            } else if (type == 49) {
                text = "你有" + number + "条新通知！";
                index = 4;
            }
            // The notice summary uses id 0 and the newest notice's time.
            showMessageNotification(0, index, (lists.size() + count) + "条未读消息", text, time);
        } else if (session != null) {
            text = (lists.size() + count) + "条未读消息";
            // Image tags and at-tags are stripped, and the sender's display name is prefixed, to
            // build the preview line.
            String content = ChatListAdapter.replaceImageTags(session.token);
            content = AppUtils.stripAtTags(content);
            content = getDisplayName(session.index) + "：" + content;
            showMessageNotification(session.index, 0, text, content, session.status);
        }
    }

    /**
     * Does nothing in the foreground, where moveToForeground has already cancelled the status
     * notification.
     */
    public void refreshStatusNotification() {
        if (inBackground) {
            showStatusNotification();
        }
    }

    /**
     * Removes every notification this app has posted, status and summaries alike.
     */
    public void cancelNotifications() {
        if (context != null) {
            NotificationManager manager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancelAll();
        }
    }

    /**
     * Groups the info by its uin in memory only, appending in arrival order.
     */
    public void addSystemMessage(ExtraInfo info) {
        ArrayList<ExtraInfo> list = noticeMap.get(info.uin);
        if (list == null) {
            list = new ArrayList<ExtraInfo>();
            list.add(info);
            noticeMap.put(info.uin, list);
        } else {
            list.add(info);
        }
    }

    public boolean isInBackground() {
        return inBackground;
    }

    public Class getMainClass() {
        return mainClass;
    }

    /**
     * Returns null while in the background, even though the last activity is still held.
     */
    public BaseActivity getActivity() {
        return (inBackground ? null : activity);
    }

    /**
     * Deletes stored notifications of type 2 and changes no user state.
     */
    public void setAway() {
        if (dbHelper != null) {
            dbHelper.deleteNotificationsByType(2);
        }
    }

    public void setHidden() {
        if (dbHelper != null) {
            dbHelper.deleteNotificationsByType(3);
        }
    }

    /**
     * With isFriend true, every type-4 notification is deleted regardless of uin. With false, only
     * this uin's friend notifications are deleted.
     */
    public void updateStatus(boolean isFriend, int uin) {
        if (isFriend) {
            if (dbHelper != null) {
                dbHelper.deleteNotificationsByType(4);
            }
        } else {
            if (dbHelper != null) {
                dbHelper.deleteFriendNotifications(uin);
            }
        }
    }

    /**
     * Deletes stored notifications whose read state matches state.
     */
    public void setSyncing(boolean state) {
        if (dbHelper != null) {
            dbHelper.deleteNotificationsByReadState(state);
        }
    }

    /**
     * Deletes only type-3 notifications; clearStore handles the type-2 ones.
     */
    public void clearCache() {
        if (dbHelper != null) {
            dbHelper.deleteType3Notifications();
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * The image cache lives in the shared store keyed by url, so it outlasts account switches.
     * Returns null without the shared store.
     */
    public Bitmap loadBitmap(String url) {
        return (globalDb != null ? globalDb.loadImage(url) : null);
    }

    public void saveBitmap(String url, Bitmap bitmap) {
        if (globalDb != null && bitmap != null) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 is ignored and the stored bytes decode to
            // the same pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            globalDb.saveImage(url, output.toByteArray());
        }
    }

    /**
     * Snapshot of friend levels taken by save. It stays null until then and again after
     * clearSavedStatus.
     */
    private HashMap<Integer, Byte> savedStatus = null;

    /**
     * The cover screen reads this flag from the same preferences to route the first launch.
     */
    public boolean isFirstLogin() {
        // Defaults to true when the flag was never written. Needs context to be set.
        return context.getSharedPreferences("NoLoginUserFirstSightActivity", 0).getBoolean("bFirstLogin", true);
    }

    public void clearFirstLogin() {
        // commit writes synchronously, so the flag is stored before this method returns.
        context.getSharedPreferences("NoLoginUserFirstSightActivity", 0).edit().putBoolean("bFirstLogin", false).commit();
    }

    /**
     * Writes the contacts to the account database (loadContacts reads them back). While a reconnect
     * is pending (special state) the friends' statuses are kept too, for getSavedStatus.
     */
    public void save() {
        if (contacts != null) {
            saveContacts(contacts);
        }
        // Outside the special state, an earlier snapshot is left as it was.
        if (user != null && user.isSpecialState() && friends != null) {
            // A fresh map is built each time, so friends removed since the last snapshot do not
            // carry over.
            savedStatus = new HashMap<Integer, Byte>();
            for (ListItem li : friends.values()) {
                savedStatus.put(li.id, li.level);
            }
        }
    }

    public HashMap<Integer, Byte> getSavedStatus() {
        return savedStatus;
    }

    /**
     * Goes through setFriendStatus, so only friends still in the map change, and each one leaving
     * level 1 or 3 plays the online sound. statuses must not be null.
     */
    public void applySavedStatus(HashMap<Integer, Byte> statuses) {
        for (Map.Entry<Integer, Byte> e : statuses.entrySet()) {
            setFriendStatus(e.getKey(), e.getValue());
        }
    }

    /**
     * Drops the snapshot only; friend levels already applied stay.
     */
    public void clearSavedStatus() {
        savedStatus = null;
    }
}
