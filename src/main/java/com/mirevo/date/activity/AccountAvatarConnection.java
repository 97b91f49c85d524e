/*
 * Loads the avatar for the searched account once the date service binds. The binder is cast to
 * ServiceBinder, the service's manager is stored on the result screen as its head image loader,
 * and any cached bitmap for result.uin becomes the background of the head view.
 */
package com.mirevo.date.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;
import android.widget.ImageView;

import com.mirevo.date.R;
import com.mirevo.date.service.DateService;
import com.mirevo.date.service.ServiceBinder;

final class AccountAvatarConnection
    implements ServiceConnection
{

    AccountAvatarConnection(SearchByAccountResult result)
    {
        this.result = result;
    }

    public final void onServiceConnected(ComponentName name, IBinder service)
    {
        // The bound service must hand back a ServiceBinder instance for this cast to hold.
        ServiceBinder serviceBinder = (ServiceBinder)service;
        DateService c = serviceBinder.getService();
        result.headImageLoader = c.getManager();
        Bitmap bitmap = result.headImageLoader.getHeadBitmap(result.uin);
        // With no cached bitmap, the head view keeps whatever background its layout gave it.
        if(bitmap != null)
        {
            BitmapDrawable avatarBitmap = new BitmapDrawable(bitmap);
            ImageView iv = (ImageView)result
                .findViewById(R.id.search_account_result_head);
            iv.setBackgroundDrawable(avatarBitmap);
        }
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
    }

    private SearchByAccountResult result;
}
