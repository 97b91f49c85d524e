/*
 * Cancels the password step by setting RegisterActivity.resultCancel as the result before
 * finishing the activity.
 */
package com.mirevo.date.activity;

import android.view.View;

final class FinishWithResultListener implements View.OnClickListener {
    private RegisteStep4InitPWDActivity activity;

    FinishWithResultListener(RegisteStep4InitPWDActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.setResult(RegisterActivity.resultCancel);
        activity.finish();
    }
}
