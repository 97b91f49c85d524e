/*
 * Runs login steps on the UI thread, chosen by message code. Code 1 starts the animation, 2
 * disconnects and finishes with result 2, 3 restores contacts and requests the group list, 4 logs
 * in, and 5 reconnects. LoginTimerTask sends code 1 and LoginingServiceConnection sends code 4.
 */
package com.mirevo.date.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mirevo.date.MessageDispatcher;
import com.mirevo.date.util.AppUtils;

import java.nio.ByteBuffer;

final class LoginHandler extends Handler {
	private LoginingActivity activity;
	LoginHandler(final LoginingActivity loginingAct) {
		this.activity = loginingAct;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 1:
			this.activity.animDrawable.start();
			break;
		case 2:
			// Only this case checks dateService; the other cases rely on the service connection
			// having already set it.
			if (activity.dateService != null && activity.dateService.getManager() != null) {
				activity.dateService.getManager().disconnect(0);
			}
			this.activity.setResult(2);
			this.activity.finish();
			break;
		case 3:
			MessageDispatcher.restoreContacts();
			AppUtils.showToast(this.activity, "登录成功,正在为您获取分组列表");
			this.activity.dateService.getManager().requestSequence(0);
			break;
		case 4:

			Bundle bundle = msg.getData();
			// With no extras, a plain login is sent; otherwise the name under "input" and the
			// bytes under "key" are sent for authentication.
			if (bundle == null || bundle.isEmpty()) {
				activity.dateService.getManager().sendLogin();
			} else {
				ByteBuffer password = ByteBuffer.wrap(bundle.getByteArray("key"));
				String uname = bundle.getString("input");
				activity.dateService.getManager().sendAuth(uname, password);
			}
			break;

		case 5:
			activity.dateService.getManager().reconnect();
			break;

		default:
			break;
		}
		super.handleMessage(msg);
	}
}
