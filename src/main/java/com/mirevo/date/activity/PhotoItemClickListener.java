/*
 * Reacts to a tap on a photo item by storing the item's photo name in the activity. When that name
 * is non-empty, it shows a titleless popup whose delete and view buttons get listeners that share
 * the popup.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.mirevo.date.R;

import java.util.HashMap;

final class PhotoItemClickListener implements OnItemClickListener {

    private PersonalInfoSettingPhotoManageActivity activity;

    PhotoItemClickListener(PersonalInfoSettingPhotoManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        Adapter adapter = (Adapter) adapterview.getAdapter();
        // Each adapter item must be a HashMap holding a "photoname" String, or the casts throw.
        HashMap hashmap = (HashMap) adapter.getItem(i);
        // The name is stored before the empty check, so an empty or missing name still replaces
        // the previous selection.
        activity.accountName = (String) hashmap.get("photoname");

        if (activity.accountName == null || activity.accountName.equals("")) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        view = inflater.inflate(R.layout.photomanage_popup,
                null, false);
        Dialog d = new Dialog(activity, R.style.Dialog);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(view);

        d.findViewById(R.id.photomanage_popup_del)
                .setOnClickListener(
                        new PhotoDeleteClickListener(activity, d));
        d.findViewById(R.id.photomanage_popup_view)
                .setOnClickListener(
                        new PhotoManageOpenPhotoClickListener(activity, d, i));
        d.show();
    }
}
