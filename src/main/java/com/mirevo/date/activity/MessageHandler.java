/*
 * Handler for the message screen. Message what 1 calls MessageActivity.access$200 on the activity,
 * what 2 reloads the messages and refreshes the adapter, and any other code only reaches the base
 * handler.
 */
package com.mirevo.date.activity;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler
{

    MessageHandler(MessageActivity activity)
    {
        this.activity = activity;
    }

    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        case 1:
            int uin = message.arg1;
            MessageActivity.access$200(activity);
            break;
        case 2:
            activity.loadMessages();
            activity.adapter.notifyDataSetChanged();
            break;
        }
        super.handleMessage(message);
    }

    private MessageActivity activity;
}
