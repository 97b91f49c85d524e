/*
 * Shows the registration agreement on click. It inflates the agreement layout into an alert dialog
 * with a title and a close button, stores the dialog in the activity's alertDialog field, and then
 * shows it.
 */
package com.mirevo.date.activity;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.mirevo.date.R;

final class RegisterRuleDialogClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    RegisterRuleDialogClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
	LayoutInflater lin = LayoutInflater.from(activity);
	// The null parent means the layout root gets no parent layout parameters; the dialog supplies
	// the container through setView.
	View view = lin.inflate(R.layout.register_rule_doc, null);

	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	builder.setTitle("注册协议");
	builder.setView(view);
	builder.setInverseBackgroundForced(true);
	builder.setNegativeButton("关闭", new DismissProgressDialogListener(this));
	activity.alertDialog = builder.create();
	activity.alertDialog.show();
    }
}
