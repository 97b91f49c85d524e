/*
 * Manages the small tray icon in the title area. It keeps a queue of pending notices (chat notices
 * keyed by a number passed as count, and mail notices), blinks the chosen notice, and opens a
 * status-change dialog when the icon is tapped with nothing pending. Each add or remove calls
 * refresh, which picks the notice in currentIndex, chooses iconDrawable and starts a Timer whose
 * BlinkTask posts to BlinkHandler on the main looper. setService must come before any refresh that
 * shows a notice and before updateStatusIcon, since both read resources through the dispatcher.
 * attach must come before a tap, since onTrayClick starts activities from the context it stores.
 */
package com.mirevo.date.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.mirevo.date.DataManager;
import com.mirevo.date.MessageDispatcher;
import com.mirevo.date.R;
import com.mirevo.date.activity.ChatActivity;
import com.mirevo.date.activity.CheckMailActivity;
import com.mirevo.date.activity.InboxActivity;
import com.mirevo.date.activity.InboxFriendActivity;
import com.mirevo.date.activity.MailActivity;
import com.mirevo.date.activity.MessageActivity;
import com.mirevo.date.beans.Flags;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 用于处理title部分的小提示。
 */
public final class TitleTrayHelper {
    private static TitleTrayHelper myInstance = null;

    /**
     * Lazily creates the single instance; synchronized so two threads cannot each build one,
     * though the instance methods themselves are not synchronized.
     */
    public static synchronized TitleTrayHelper getInstance() {
        if(myInstance == null){
            myInstance = new TitleTrayHelper();
        }

        return myInstance;
    }

    private TitleTrayHelper() {
         // The handler is bound to the main looper so that blink updates reach the ImageView on
         // the UI thread, even though the Timer runs its task on a thread of its own.
         handler = new BlinkHandler(this, Looper.getMainLooper());
    }

    public void setService(MessageDispatcher service) {
        this.service = service;
    }

    /**
     * 更新头像系列
     */
    public void updateStatusIcon() {
        // 更新小头像
        byte status = (DataManager.getInstance().getUser() != null) ? DataManager.getInstance().getUser().getType() : (byte) 0;
        // With no user the status falls back to 0 and the online icon; a code outside 0 to 5 shows
        // the offline icon.
        switch (status) {
            case 0:
                statusDrawable = service.getContext().getResources().getDrawable(R.drawable.tray_status_online);
                break;
            case 1:
                statusDrawable = service.getContext().getResources().getDrawable(R.drawable.tray_status_offline);
                break;
            case 2:
                statusDrawable = service.getContext().getResources().getDrawable(R.drawable.tray_status_away);
                break;
            case 3:
                statusDrawable = service.getContext().getResources().getDrawable(R.drawable.tray_status_hide);
                break;
            case 4:
                statusDrawable = service.getContext().getResources().getDrawable(R.drawable.tray_status_busy);
                break;
            case 5:
                statusDrawable = service.getContext().getResources().getDrawable(R.drawable.tray_status_quiet);
                break;
            default:
                statusDrawable = service.getContext().getResources().getDrawable(R.drawable.tray_status_offline);
        }

        // The icon is set here only when no notice is shown; otherwise the blinking notice owns
        // it.
        if ((currentIndex < 0) && (statusDrawable != null) && (trayIcon != null)) {
            trayIcon.setImageDrawable(statusDrawable);
        }
    }

    /*
     * 确定给定标记在当前队列中的位置，0表示最旧的记录，队列大小减一表示最新的那个记录，-1表示不存在。
     */
    private int indexOf(Flags flags) {
        int i;

        int size = items.size();
        // Scans from newest to oldest, so the newest match wins. A chat notice matches only on an
        // equal count, while a mail notice matches any mail notice. With no match the loop leaves
        // i at -1; for [chat 7, mail, chat 9], chat 7 gives 0 and chat 8 gives -1.
        for (i = size - 1; i >= 0; --i) {
            Flags f = (Flags) items.get(i);
            if (f.mode == flags.mode) {
                if (f.mode == Flags.defaultMode) {
                    if (f.count == flags.count) {
                        break;
                    }
                } else if (f.mode == Flags.alternateMode) {
                    break;
                }
            }
        }

        return i;
    }

    /**
     * 添加标记，执行该操作时会更新当前的显示。
     */
    public void addItem(Flags flags) {
        // 如果当前的activity不是需要提示的activity则不显示提示。
        boolean shouldShow = true;
        // The main class is checked against the screens where the notice would repeat what is
        // already visible; when it is null, every notice is shown.
        Class mainClass = DataManager.getInstance().getMainClass();
        if (mainClass != null) {
            if (flags.mode == Flags.alternateMode) {
                // 邮件类提示
                if ((mainClass == InboxActivity.class) || (mainClass == InboxFriendActivity.class) || (mainClass == MailActivity.class) || (mainClass == CheckMailActivity.class)) {
                    shouldShow = false; // Not shown in the following activities
                }
            } else if (flags.mode == Flags.defaultMode) {
                // 聊天信息提示
                if (mainClass == MessageActivity.class) {
                    shouldShow = false; // 在消息页面中不显示聊天信息提示
                }
            }
        }

        if (shouldShow) {
            int size = items.size();
            // A notice already at the end is left as it is, with no refresh, and one found earlier
            // is moved to the end, so addItem never queues two matching entries; [chat 7, mail]
            // plus chat 7 becomes [mail, chat 7].
            int index = indexOf(flags);
            if (index >= 0) {
                if ((size - 1) == index) {
                    return;
                } else {
                    items.remove(index);
                }
            }

            items.add(flags);
            refresh();
        }
    }

    /**
     * 清除所有的提示
     */
    public void clearItems() {
        items.clear();
        refresh();
    }

    /**
     * 消除给定标记
     */
    public void removeItem(Flags flags) {
        // 特殊处理：如果给定的标记是聊天标记且编号为0则循环队列去除所有的聊天标记。
        if (flags.mode == Flags.defaultMode && flags.count == 0) {
            // A chat flag with count 0 acts as a wildcard that removes every chat notice. The walk
            // goes backwards so removals never shift indices still to be visited, and refresh runs
            // only if something was removed.
            boolean removed = false;
            for (int i = items.size() - 1; i >= 0; --i) {
                Flags f = (Flags) items.get(i);
                if (f.mode == Flags.defaultMode) {
                    items.remove(i);
                    removed = true;
                }
            }

            if (removed) {
                refresh();
            }
        } else {
            // Otherwise only the newest matching entry is removed, and nothing is refreshed when
            // none matches.
            int index = indexOf(flags);
            if (index >= 0) {
                items.remove(index);
                refresh();
            }
        }
    }

    /*
     * 更新显示。
     */
    private void refresh() {
        // While the app is in the background nothing is updated, not even the timer, so a running
        // blink goes on until a refresh runs in the foreground.
        if (!DataManager.getInstance().isInBackground()) {
            if (currentIndex >= 0) {
                try {
                    // Stops the previous blink before a new notice is chosen; calling cancel on a
                    // Timer that is already cancelled has no effect.
                    timer.cancel();
                } catch (Exception e) {
                }
            }

            int size = items.size();
            // The newest notice is shown unless it matches currentItem, the conversation the user
            // is in, in which case the one before it is shown. With 3 items and currentItem
            // matching the last, currentIndex is 1; with 1 item it becomes -1 and the status icon
            // is shown.
            if (currentItem == null) {
                currentIndex = size - 1;
            } else if (size > 0) {
                if (indexOf(currentItem) == (size - 1)) {
                    currentIndex = size - 2;
                    if (currentIndex < 0) {
                        currentIndex = -1;
                    }
                } else {
                    currentIndex = size - 1;
                }
            } else {
                currentIndex = -1;
            }

            if (currentIndex >= 0) { // current item is to be displayed
                if (currentIndex >= 0) {
                    Flags flag = (Flags) items.get(currentIndex);
                    // A chat notice blinks the head image the dispatcher returns for its count, or
                    // the current status icon when there is none; a mail notice uses the fixed
                    // notify icon.
                    if (flag.mode == Flags.defaultMode) {
                        Bitmap bitmap = service.getHeadBitmap(flag.count);
                        if (bitmap != null) {
                            iconDrawable = new BitmapDrawable(bitmap);
                        } else {
                            iconDrawable = statusDrawable;
                        }
                    } else if (flag.mode == Flags.alternateMode) {
                        iconDrawable = service.getContext().getResources().getDrawable(R.drawable.tray_notify);
                    }
                }

                TimerTask blinkTask = new BlinkTask(this);

                if (timer != null) {
                    try {
                        timer.cancel();
                    } catch (Exception e) {
                    }
                }

                // A new Timer is needed because a cancelled Timer cannot schedule again; each
                // Timer runs its own thread.
                timer = new Timer("TitleTrayHelper Timer");
                try {
                    // 2s 后启动，每 400毫秒闪动一次直到计时器被取消
                    timer.schedule(blinkTask,  2000, 400);
                } catch (Exception e) {
                }
            } else {
                // 显示普通的状态
                if (trayIcon != null) {
                    // A tick already queued on the handler also shows statusDrawable, because
                    // currentIndex is now negative.
                    trayIcon.setImageDrawable(statusDrawable);
                }
            }
        }
    }

    /**
     * 设置当前的标记。
     */
    public void setCurrentItem(Flags currentItem) {
        // Passing null lets the newest notice show again.
        this.currentItem = currentItem;
        refresh();
    }

    /**
     * 开启提示
     * 
     */
    public void attach(ImageView trayIcon, Context context) {
        this.trayIcon = trayIcon;
        this.context = context;
        // Clearing currentItem lets a newly attached screen show the newest notice, and refresh
        // paints the new view before its click listener is set.
        currentItem = null;
        refresh();
        if (this.trayIcon != null) {
            this.trayIcon.setOnClickListener(new TrayClickListener(this));
        }
    }

    /**
     * 当有提示点击的时候会调用该函数，该函数将根据当前消息的类型进入不同的界面。
     */
    public void onTrayClick() {
        // A tap while a notice is shown consumes it: the entry is removed and refresh moves on to
        // the next one before the target screen opens.
        if (currentIndex >= 0) {
            Flags currentFlags = (Flags) items.get(currentIndex);
            items.remove(currentIndex);
            refresh();

            if (currentFlags.mode == Flags.defaultMode) {
                // move the conversation of that user to front.
                DataManager.getInstance().moveRecentToFront(currentFlags.count);
                Intent intent = new Intent(context, ChatActivity.class);
                context.startActivity(intent);
            } else if (currentFlags.mode == Flags.alternateMode) {
                Intent intent = new Intent(context, InboxActivity.class);
                context.startActivity(intent);
            }
        } else {
           // 显示一个修改状态的对话框
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View changeStatusLayout = layoutInflater.inflate(R.layout.changestatus_popup, null,false);

            final Dialog changeStatusDialog = new Dialog(context,R.style.Dialog);
            changeStatusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            changeStatusDialog.setContentView(changeStatusLayout);
            ImageView radio_icon_checked = null;

            //根据当前用户在线状态设置选中对象
            switch ((DataManager.getInstance().getUser() != null) ? DataManager.getInstance().getUser().getType() : (byte) 0){
                // Status 1 and unknown codes have no option in the dialog, so no mark is preset
                // for them.
                case 0: //在线
                    radio_icon_checked=(ImageView)changeStatusDialog.findViewById(R.id.changestatus_popup_online_check);
                    break;
                case 2: //离开
                    radio_icon_checked=(ImageView)changeStatusDialog.findViewById(R.id.changestatus_popup_away_check);
                    break;
                case 4: //忙碌
                    radio_icon_checked=(ImageView)changeStatusDialog.findViewById(R.id.changestatus_popup_busy_check);
                    break;
                case 3: //隐身
                    radio_icon_checked=(ImageView)changeStatusDialog.findViewById(R.id.changestatus_popup_hide_check);
                    break;
                case 5: //安静
                    radio_icon_checked=(ImageView)changeStatusDialog.findViewById(R.id.changestatus_popup_quiet_check);
                    break;
            }
            if(radio_icon_checked!=null){
                radio_icon_checked.setBackgroundResource(R.drawable.radio_check);
            }

            // Both listeners share this dialog, and each of the five options gets both, so moving
            // focus moves the mark and a click sets the status and closes the dialog.
            StatusClickListener statusClickListener = new StatusClickListener(this, changeStatusDialog);
            StatusFocusListener statusFocusListener = new StatusFocusListener(this, changeStatusDialog);
            View changeStatus_item = changeStatusDialog.findViewById(R.id.changestatus_popup_online);
            //添加各种事件监听
            changeStatus_item.setOnClickListener(statusClickListener);
            changeStatus_item.setOnFocusChangeListener(statusFocusListener);
            changeStatus_item = changeStatusDialog.findViewById(R.id.changestatus_popup_hide);
            changeStatus_item.setOnClickListener(statusClickListener);
            changeStatus_item.setOnFocusChangeListener(statusFocusListener);
            changeStatus_item = changeStatusDialog.findViewById(R.id.changestatus_popup_busy);
            changeStatus_item.setOnClickListener(statusClickListener);
            changeStatus_item.setOnFocusChangeListener(statusFocusListener);
            changeStatus_item = changeStatusDialog.findViewById(R.id.changestatus_popup_away);
            changeStatus_item.setOnClickListener(statusClickListener);
            changeStatus_item.setOnFocusChangeListener(statusFocusListener);
            changeStatus_item = changeStatusDialog.findViewById(R.id.changestatus_popup_quiet);
            changeStatus_item.setOnClickListener(statusClickListener);
            changeStatus_item.setOnFocusChangeListener(statusFocusListener);

            changeStatusDialog.show();
        }
    }

    /**
     * Package-visible so that BlinkTask can post to it.
     */
    Handler handler = null;
    private Timer timer = null;
    /**
     * Blink phase, read and flipped by BlinkHandler; true means the next tick clears the image.
     */
    boolean blinkOn = false;

    /**
     * Flags in arrival order, oldest first, with the newest at the end.
     */
    private ArrayList items = new ArrayList();

    private Context context = null;

    Drawable statusDrawable = null;   // display status icon
    Drawable iconDrawable = null;     // display message prompt icon
    MessageDispatcher service = null;

    private Flags currentItem = null; // user is in it
    ImageView trayIcon = null;
    /**
     * refresh writes this; BlinkHandler and onTrayClick read it, and -1 means the status icon is
     * shown.
     */
    int currentIndex = -1;      // Item to be displayed on the tray
}
