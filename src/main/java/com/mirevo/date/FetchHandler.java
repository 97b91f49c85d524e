package com.mirevo.date;

import android.os.Handler;
import android.os.Message;

import com.mirevo.date.packet.EncryptedMessage;

final class FetchHandler extends Handler
{

    FetchHandler(MessageDispatcher owner)
    {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        // what 1 fetches basic info for the id in arg1. what 2 downloads (arg2 == 1) or loads that
        // id's head. what 3 processes the EncryptedMessage in obj, and what 4 sends the
        // next base-info batch. Other values are ignored.
        switch(msg.what)
        {
        case 1: // '\001'
            owner.fetchBaseInfo(msg.arg1);
            (new StringBuilder("FetchBasicInfobyHttp leave")).append(msg.arg1).toString();
            break;

        case 2: // '\002'
            if(msg.arg2 == 1)
                owner.fetchHead(msg.arg1);
            else
                owner.getHeadBitmap(msg.arg1);
            (new StringBuilder("GetHeadPicImage leave")).append(msg.arg1).toString();
            break;

        case 3: // '\003'
            owner.onPacket((EncryptedMessage)msg.obj);
            break;

        case 4: // '\004'
            owner.sendFriendPage(false);
            break;

        default:
            break;
        }
        super.handleMessage(msg);
    }

    private MessageDispatcher owner;
}
