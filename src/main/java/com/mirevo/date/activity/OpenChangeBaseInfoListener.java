/*
 * Opens PersonalInfoChangeBaseInfoActivity for the activity's userId, passed as "UIN" in a Bundle.
 * It uses request code 0, so InfoHomeActivity receives the result under that code.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class OpenChangeBaseInfoListener implements View.OnClickListener {
    private InfoHomeActivity activity;

    OpenChangeBaseInfoListener(InfoHomeActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        Intent intent = new Intent(activity,
                PersonalInfoChangeBaseInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("UIN", activity.userId);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 0);
    }
}
