/*
 * Links PersonalInfoSettingPhotoManageActivity to the date service and keeps its dateService field
 * in step with the binding. On connect, the head bitmap is fetched through the service's manager
 * using the current user's uin.
 */
package com.mirevo.date.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.ImageView;

import com.mirevo.date.DataManager;
import com.mirevo.date.MessageDispatcher;
import com.mirevo.date.R;
import com.mirevo.date.service.ServiceBinder;

final class PhotoManageServiceConnection implements ServiceConnection {

    private PersonalInfoSettingPhotoManageActivity activity;

    PhotoManageServiceConnection(PersonalInfoSettingPhotoManageActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores the bound service, shows the user's head image and registers the head receiver.
     */
    @Override
    public final void onServiceConnected(ComponentName componentname,
            IBinder ibinder) {
        // This cast throws ClassCastException if the binder is not a ServiceBinder.
        ServiceBinder servicebinder = (ServiceBinder) ibinder;
        activity.dateService = servicebinder.getService();
        MessageDispatcher dispatcher = activity.dateService.getManager();
        int uin = DataManager.getInstance().getUser().getUin();

        // The bitmap is kept in activity.headBitmap even when null; in that case the image view
        // keeps whatever the layout gave it.
        activity.headBitmap = dispatcher.getHeadBitmap(uin);

        if (activity.headBitmap != null) {
            ImageView imageView = (ImageView) activity
                    .findViewById(R.id.headimage);
            imageView.setImageBitmap(activity.headBitmap);
        }
        // Runs on each connect, after dateService and headBitmap are set.
        PersonalInfoSettingPhotoManageActivity.registerMessageReceiver(activity);
    }

    /**
     * Clears the activity's service reference once the service is gone.
     */
    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        activity.dateService = null;
    }
}
