/*
 * Opens LookMyHomeActivity for the InfoHomeActivity's own userId, passed as "UIN" in a Bundle,
 * without requesting a result.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class OpenMyHomeListener implements View.OnClickListener {
    private InfoHomeActivity activity;

    OpenMyHomeListener(InfoHomeActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, LookMyHomeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("UIN", this.activity.userId);
        intent.putExtras(bundle);
        this.activity.startActivity(intent);
    }
}
