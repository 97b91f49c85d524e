/*
 * Drives the login screen from service broadcasts: the token result, login result, team-list
 * result, the user's rich-info result and connection errors each arrive as an action whose extras
 * hold a status code. Failures generally toast a message, cancel the activity's login timer and
 * finish it. Successes move on to the next step: team-list success asks the service manager to
 * send the account name, and login success posts to the activity's uiHandler.
 */
package com.mirevo.date.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mirevo.date.DataManager;
import com.mirevo.date.util.AppUtils;

public class LoginingActivity$MessageReceiver extends BroadcastReceiver {
	public LoginingActivity$MessageReceiver(LoginingActivity t) {
		app = t;
	}
	private LoginingActivity app;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras == null) {
			return;
		}
		String action = intent.getAction();
		if (action.equals("Token Result")) {
			// Token code 0 only toasts and leaves the activity running. Every nonzero code ends in
			// cancelLoginTimer and finish, and some also set a result for the caller, e.g. 3 for a
			// wrong password, or 1 for codes 14 through 17.
			char result = extras.getChar("Token Result");
			if (result == (char) 0) {
				AppUtils.showToast(app, "Token成功,正在登录IM服务器");
			}else {
				if ((char)1 == result) {
					AppUtils.showToast(app, "帐号认证失败");
				} else if ((char)3 == result){//密码错误
					AppUtils.showToast(app, "密码错误");
					app.setResult(3); //登录密码错误
				} else if ((char)2 == result){//帐号错误
					AppUtils.showToast(app, "帐号错误");
				} else if ((char)4 == result){//帐号冻结
					AppUtils.showToast(app, "您的帐号已被锁定，如有疑问，请联系客服。");
				} else if ((char)18 == result){
					String msg = extras.getString("Token Reason");
					AppUtils.showToast(app, msg);
				} else if ((char) 14 == result){
					app.setResult(1);
				}else if ((char) 15 == result ||(char) 16 == result || (char) 17 == result) {//验证码
					if ((char) 17 == result) {
						AppUtils.showToast(app, "对不起，验证码过期，请重新输入！");
					} else {
						AppUtils.showToast(app, "验证码输入错误，请重试。");	
					}
					app.setResult(1);
				} else if ((char) 19 == result || (char) 20 == result){//需要验证邮箱
					AppUtils.showToast(app, "邮箱未激活，请激活后再登录。");
				} else {
					AppUtils.showToast(app, "登录失败，错误码：" + ((int) result));
				}
				app.cancelLoginTimer();
				app.finish();
			}
			
		}else if (action.equals("Login success")) {
			byte result = extras.getByte("Login success");
			// Success hands off to uiHandler with what 3 rather than finishing here.
			if (result == 0) { 
				app.cancelLoginTimer();
				Message msg = new Message();
                msg.what = 3;
                app.uiHandler.sendMessage(msg);
		 	}else {
		 		if ((byte) 2 == result){//版本太低
		 			AppUtils.showToast(app, "版本太低");
		 		}
		 		else if ((byte) 3 == result){//版本太高
		 			AppUtils.showToast(app, "版本太高");
		 		}
		 		else if ((byte) 4 == result){//版本被拒
		 			AppUtils.showToast(app, "版本被拒");
		 		}
		 		else if ((byte) 6 == result){//服务器内存不足
		 			AppUtils.showToast(app, "服务器内存不足");
		 		}
		 		else if ((byte) 7 == result){//网络繁忙
		 			AppUtils.showToast(app, "网络繁忙");
		 		}
		 		else if ((byte) 9 == result){//登录过快
		 			AppUtils.showToast(app, "登录过快");
		 		}
		 		else if ((byte) 13 == result){//服务器维护中
		 			AppUtils.showToast(app, "服务器维护中");
		 		}
		 		else if ((byte) 11 == result){//帐号冻结
		 			AppUtils.showToast(app, "您的帐号已被锁定，如有疑问，请联系客服。");
		 		}
		 		else {
		 			AppUtils.showToast(app, "登录失败，错误码：" + ((int) result));
		 		}
		 		app.cancelLoginTimer();
		 		app.finish();
		 	}
		}else if (action.equals("TeamList success")) {  
			byte result =  extras.getByte("TeamList success"); 
			if (result == 0) {  
				app.dateService.getManager().sendAccountName();
			} else {
				app.cancelLoginTimer();
				AppUtils.showToast(app, "分组列表获取失败，错误id:" + result);
				app.finish();
			} 
		} else if (action.equals("UserRichInfo_sucess")) {
			// The login timer is cancelled before the UIN check, so rich info for another user
			// also stops it, while only the user's own record sets result 4 or finishes.
			app.cancelLoginTimer();
			byte result =  extras.getByte("UserRichInfo_sucess");
			int uinResult = extras.getInt("UserRichInfo_uin");
			if (Integer.valueOf(uinResult).equals(DataManager.getInstance().getUser().getUin())){//自己信息的详细信息
				if (result == 0) {   
					app.setResult(4);
				} else {
					AppUtils.showToast(app, "获取自己的详细信息失败，错误id:" + result);
				}  
				app.finish();
			}
		} else if (action.equals("SvrConnect_error")) {  
			byte bError = extras.getByte("SvrConnectError_NameID");
			// Only error IDs 0 and 1 are handled, mapping to handler messages 4 and 5 posted after
			// 5000 ms with this activity's launch extras attached; other IDs are ignored.
			if (bError == 0 || bError == 1){
				Bundle userInfo = app.getIntent().getExtras();
				Message msg = new Message();
				msg.what = (bError == 0 ? 4 : 5);
				msg.setData(userInfo != null ? userInfo : null);
				app.uiHandler.sendMessageDelayed(msg, 5000);
			}

		} 
	}
}
