/*
 * On send, posts the mail text to activity.uin through the service's manager, trimmed to fit 400
 * GBK bytes, then closes the screen.
 */
package com.mirevo.date.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.mirevo.date.R;

final class WriteMailSendClickListener implements OnClickListener {

    private WriteMailActivity activity;

    WriteMailSendClickListener(WriteMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
    	if (activity.dateService != null) {
    		String text = ((EditText) activity.findViewById(R.id.write_mail_text)).getText().toString();
            // Empty text returns before finish(), so the screen stays open.
            if (text.equals("")) {
                return;
            }
            // trim the text to at most 400 bytes in GBK
            try {
				// Drops one character at a time until the GBK form fits. For example, 210 Chinese
				// characters take 420 bytes and end at 200 characters. If GBK is unsupported, the
				// exception is swallowed and the text is sent untrimmed.
				while (text.getBytes("GBK").length > 400) 
					text = text.substring(0, text.length() - 1);
            } catch (Exception e) {
			}
            activity.dateService.getManager().sendIdText(activity.uin, text);
    	}
        activity.finish();
    }
}
