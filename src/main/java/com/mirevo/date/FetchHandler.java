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
        // id's head. what 3 processes the EncryptedMessage in obj, and what 4 deactivates the
        // owner. Other values are ignored.
        switch(msg.what)
        {
        case 1: // '\001'
            owner.fetchBasicInfo(msg.arg1);
            (new StringBuilder("FetchBasicInfobyHttp leave")).append(msg.arg1).toString();
            break;

        case 2: // '\002'
            if(msg.arg2 == 1)
                owner.downloadHeadImage(msg.arg1);
            else
                owner.loadHeadImage(msg.arg1);
            (new StringBuilder("GetHeadPicImage leave")).append(msg.arg1).toString();
            break;

        case 3: // '\003'
            owner.processMessage((EncryptedMessage)msg.obj);
            break;

        case 4: // '\004'
            owner.setActive(false);
            break;

        default:
            break;
        }
        super.handleMessage(msg);
    }

    private MessageDispatcher owner;
}
