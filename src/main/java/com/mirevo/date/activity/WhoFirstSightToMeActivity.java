/*
 * Shows three head images from a pair request and lets the user pick one. showGuessResult compares
 * the pick with rightIndex and opens a match dialog or a miss dialog. TaskManager results return
 * through accept, keyed by the map's "name". fillUsers draws the heads and records rightUin,
 * rightIndex, rightHeadUrl and offset. Server broadcasts go to the nested receiver, which sets
 * targetUin and questionList. onActivityResult then sends the answers through dateService.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirevo.date.R;
import com.mirevo.date.callback.MapListener;
import com.mirevo.date.service.DateService;
import com.mirevo.date.task.TaskManager;
import com.mirevo.date.util.AppUtils;
import com.mirevo.date.util.ImageLoader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WhoFirstSightToMeActivity extends BaseActivity implements MapListener{
	
	private ImageView topView;
	private ImageView leftView;
	private ImageView rightView;
	private boolean receiverRegistered;
	/**
	 * Head bitmaps that are cleared one at a time by the static helpers below.
	 */
	Bitmap topBitmap,leftBitmap,rightBitmap;
	private ImageView nextGroupView;
	private int lovedNum; 
	TaskManager dataManager;
	/** 猜对的那个人.*/
	String rightUin="0";
	String rightHeadUrl="";
	int rightIndex = 0;
	DateService dateService = null;
	int targetUin = 0;
	/** 以此请求码返回此活动时，就要刷新数据*/
	int refreshCode = 0;
	
	/**
	 * A single receiver instance serves the activity's whole life. It is registered in onResume
	 * and unregistered in onPause, and receiverRegistered prevents a second unregister.
	 */
	private WhoFirstSightToMeActivity$WhoFirstSightToMeMessageReceiver messageReceiver12 = new WhoFirstSightToMeActivity$WhoFirstSightToMeMessageReceiver(this);
	
	/**
	 * Questions of the latest greeting result, filled by the receiver and read with the returned
	 * answers in onActivityResult.
	 */
	ArrayList questionList = new ArrayList();
	
	/**
	 * Set by showVerifyDialog. accept only puts the captcha image into it while it is still
	 * showing.
	 */
	Dialog verifyDialog = null;
	/**
	 * Key that FetchVerifyCodeTask returns together with the captcha image.
	 */
	ByteBuffer verifyKey = null;
		
	/** 当做翻页时用。*/
	String offset = "0"; 

	/**
	 * Static setters, each of which sets one field of the given activity to null.
	 */
	static void clearTopBitmap(WhoFirstSightToMeActivity activity) {
		activity.topBitmap = null;
	}

	static void clearLeftBitmap(WhoFirstSightToMeActivity activity) {
		activity.leftBitmap = null;
	}

	static void clearRightBitmap(WhoFirstSightToMeActivity activity) {
		activity.rightBitmap = null;
	}

	static void clearVerifyDialog(WhoFirstSightToMeActivity activity) {
		activity.verifyDialog = null;
	}

	@Override
		protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.whofirstsighttome);
		dataManager = TaskManager.getInstance();
		// 上头像
		topView = (ImageView) this.findViewById(R.id.sighttome_top);
		
		topView.setOnClickListener(new FirstSightTab0Listener(this));
		
		// 左头像
		leftView = (ImageView) this.findViewById(R.id.sighttome_left);
		leftView.setOnClickListener(new FirstSightTab1Listener(this));
		
		// 右头像
		rightView = (ImageView) this.findViewById(R.id.sighttome_right);
		rightView.setOnClickListener(new FirstSightTab2Listener(this));
		
		//换一组
		nextGroupView = (ImageView) this.findViewById(R.id.sighttome_nextgroup);
		nextGroupView.setOnClickListener(new CancelFirstSightListener(this));
		
		//清空我的最爱
		ImageButton clearButton = (ImageButton) this.findViewById(R.id.sighttome_clear);
		clearButton.setOnClickListener(new ClearAllConfirmListener(this));
		
		//返回搜索我的最爱
		ImageButton closeButton = (ImageButton) this.findViewById(R.id.sighttome_searchmylove);
		closeButton.setOnClickListener(new CloseActivityListener(this));

		// The first pair request uses uin "0" and offset "0". The progress dialog shown here is
		// dismissed by fillUsers, by accept once TaskManager is idle, or on any error result.
		dataManager.startPairRequest(this, "0",offset);	   		 
		dataManager.startFriendList(this);
		AppUtils.showProgressDialog(this, null);
		
	}//onCreate

	/** 点击头像后，提示是否猜中了对你一见钟情的人 */
	static void showGuessResult(WhoFirstSightToMeActivity activity, int index) {
		// A correct pick offers to add the person. Any other pick starts a status request for
		// rightUin and shows that person's head in the dialog.
		if (index == activity.rightIndex) {
			View view = LayoutInflater.from(activity).inflate(R.layout.ok_cancel_dialog, null);
			Dialog dialog = new Dialog(activity, R.style.Dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(view);
			IgnoreFirstSightListener okListener = new IgnoreFirstSightListener(activity, dialog);
			FirstSightConfirmListener cancelListener = new FirstSightConfirmListener(activity, dialog);
			Button okButton = (Button) dialog.findViewById(R.id.ok_cancel_dlg_ok);
			okButton.setOnClickListener(okListener);
			okButton.setText("加为好友");
			Button cancelButton = (Button) dialog.findViewById(R.id.ok_cancel_dlg_cancel);
			cancelButton.setText("取   消");
			cancelButton.setOnClickListener(cancelListener);
			((TextView) dialog.findViewById(R.id.ok_cancel_dlg_title)).setText("提示");
			((TextView) dialog.findViewById(R.id.ok_cancel_dlg_text))
					.setText("缘分啊！我也对你一见钟情!");
			ImageView image = (ImageView) dialog.findViewById(R.id.ok_cancel_dlg_img);
			image.setBackgroundResource(R.drawable.icon_bat);
			image.setVisibility(View.VISIBLE);
			dialog.show();
		} else {
			String uin = activity.rightUin;
			activity.dataManager.startStatus(activity, uin);
			View view = LayoutInflater.from(activity).inflate(R.layout.ok_cancel_dialog, null);
			Dialog dialog = new Dialog(activity, R.style.Dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(view);
			OpenHomeAfterDialogListener viewListener = new OpenHomeAfterDialogListener(activity, dialog);
			FirstSightConfirmListenerAlt cancelListener = new FirstSightConfirmListenerAlt(activity, dialog);
			Button okButton = (Button) dialog.findViewById(R.id.ok_cancel_dlg_ok);
			okButton.setText("查看资料");
			okButton.setOnClickListener(viewListener);
			// new Integer parses rightUin, so rightUin must be numeric text, otherwise
			// NumberFormatException is thrown.
			okButton.setTag(new Integer(uin));
			Button cancelButton = (Button) dialog.findViewById(R.id.ok_cancel_dlg_cancel);
			((TextView) dialog.findViewById(R.id.ok_cancel_dlg_title)).setText("提示");
			((TextView) dialog.findViewById(R.id.ok_cancel_dlg_text))
					.setText("猜错了!其实是我对你一见钟情!");
			ImageView image = (ImageView) dialog.findViewById(R.id.ok_cancel_dlg_img);
			image.setVisibility(View.VISIBLE);
			// With an empty head URL, no image is loaded into the dialog's image view.
			if (!activity.rightHeadUrl.equalsIgnoreCase("")) {
				ImageLoader.display(activity.rightHeadUrl, image, activity);
			}
			cancelButton.setOnClickListener(cancelListener);
			dialog.show();
		}
	}

	/** 弹出验证码对话框并加载验证码图片 */
	static void showVerifyDialog(WhoFirstSightToMeActivity activity, String url) {
		View view = LayoutInflater.from(activity).inflate(R.layout.verify_dialog, null, false);
		// The dialog is kept on the activity so that accept can later put the image into it. The
		// send and cancel buttons share one listener.
		activity.verifyDialog = new Dialog(activity, R.style.Dialog);
		activity.verifyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.verifyDialog.setContentView(view);
		WhoFirstSightVerifyClickListener verifyListener = new WhoFirstSightVerifyClickListener(activity);
		activity.verifyDialog.findViewById(R.id.verify_dlg_send).setOnClickListener(verifyListener);
		activity.verifyDialog.findViewById(R.id.verify_dlg_cancel).setOnClickListener(verifyListener);
		activity.verifyDialog.show();
		activity.dataManager.startNote(activity, url);
	}
    
	@Override
	public final void accept(Map returnMap) {
		// Each result map carries its task name under "name". The captcha task reports its status
		// under "errno", and all other tasks report under "error", with "0" taken as success.
		String method = (String) returnMap.get("name");
		
		if (method.equalsIgnoreCase("FetchVerifyCodeTask")) {
			String errno = (String) returnMap.get("errno");
			// A captcha image that arrives after the dialog was closed or cleared is dropped, and
			// verifyKey is left unchanged.
			if (errno.equals("0") && verifyDialog != null && verifyDialog.isShowing()) {
				Bitmap bitmap1 = (Bitmap) returnMap
						.get("image");
				verifyKey = (ByteBuffer) returnMap.get("key");
				ImageView image = (ImageView) verifyDialog
						.findViewById(R.id.verify_dlg_image);
				image.setImageBitmap(bitmap1);
			}
			return;
		}

		String returnValue = (String) returnMap.get("error");

		if (returnValue.equals("0")) {
			if (method.equals("FirstSightLoveNumTask")) {
				TextView titleView = (TextView) this.findViewById(R.id.sighttome_num);
				String lovednum = (String) returnMap.get("lovednum");
				// parseInt throws if "lovednum" is not numeric text.
				lovedNum = Integer.parseInt(lovednum);
				titleView.setText(Html.fromHtml("有<font color=\"#fe950b\">"+lovednum+"</font>人对你一见钟情"));
				if (lovedNum <= 0) {//如果没有人对我一见钟情
					AppUtils.showToast(this, "没有人对你一见钟情！已返回发送一见钟情！");
					this.finish();
				}
			} else if (method.equals("WhoFirstSightToMeTask")) {
					fillUsers(returnMap);
					AppUtils.dismissProgressDialog();
			} else if (method.equals("FirstSightErrorTask")) {
			} else if (method.equals("FirstSightLoveClearTask")) {
				Intent intent = new Intent(this, FirstSightActivity.class);
				setResult(RESULT_OK, intent);
				this.finish();
			} else if (method.equalsIgnoreCase("FetchHeadImageTask")) {
			}
			// After a successful task, the progress dialog stays up until TaskManager reports this
			// activity as idle.
			if(dataManager.isIdle(this)) {
				AppUtils.dismissProgressDialog();
			}
		} else {
			// Any failed task dismisses the dialog at once.
			AppUtils.dismissProgressDialog();
		}
	}
	
	/**
	 * Draws the users from keys "user0" to "user2" and records which one is rightUin. A missing
	 * key is skipped like an empty map. A size of 0 closes the screen with RESULT_OK. A missing
	 * rightUin keeps the last one and returns without dismissing the progress dialog.
	 */
	private void fillUsers(Map returnMap){
		int userCount = (Integer) returnMap.get("size");
		if (userCount == 0) {
			Intent intent = new Intent(this, FirstSightActivity.class);
			setResult(RESULT_OK, intent);
			this.finish();
		}else{
			String right = (String) returnMap.get("rightUin");
			if(right==null){
				return;
			}
			rightUin = right;
			// Kept as the page position for the next startPairRequest.
			this.offset = (String)returnMap.get("offset");
			String uin = "";
			String headUrl = "";
			HashMap user = new HashMap();
			HashMap userMap = new HashMap();
			// rightIndex and rightHeadUrl change only if one of the three uins equals rightUin,
			// compared ignoring case. Otherwise they keep their earlier values.
			for (int i = 0; i < 3; i++) {
				userMap = (HashMap) returnMap.get("user" + i);
				// A missing or empty user map leaves the previous head in that view.
				if (userMap != null && !userMap.isEmpty()) {
					uin = (String) userMap.get("uin");
					headUrl = (String) userMap.get("headurl");
					if(rightUin.equalsIgnoreCase(uin)){
						rightIndex =i;
						rightHeadUrl =headUrl;
					}
					switch (i) {
					case 0:
						ImageLoader.display(headUrl, topView, this);
						break;
					case 1:
						ImageLoader.display(headUrl, leftView, this);
						break;
					case 2:
						ImageLoader.display(headUrl, rightView, this);
						break;
					default:
						break;
					}
				}
			}
			AppUtils.dismissProgressDialog();
		}
	}
	
	@Override
	protected void onPause() {
		// Registration and binding are paired with onResume, so both are held only while the
		// screen is in front. Pending tasks run on and are cancelled in onDestroy.
		if (receiverRegistered) {
			unregisterReceiver(messageReceiver12);
			receiverRegistered = false;
		}
		
		this.unbindService(serviceConnection);
		
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TaskManager.getInstance().cancelAll(this);
	}
	
	@Override
	protected void onResume() {		
		// 客户端接收消息
       IntentFilter filter = new IntentFilter();
       filter.addAction("SvrGreetPeoplePacket_sucess");
       filter.addAction("SvrMsgPacket_sucess");  
       registerReceiver(messageReceiver12, filter);
       receiverRegistered = true;
      
       Intent intentBind = new Intent(this,DateService.class);
       // BIND_AUTO_CREATE starts DateService if it is not running. The connection object is
       // created once, when the activity is constructed.
       this.bindService(intentBind, serviceConnection, Context.BIND_AUTO_CREATE);
       super.onResume();
	}
	
	private ServiceConnection serviceConnection = new WhoFirstSightServiceConnection(this);
	
	 @Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent intent) {
			 super.onActivityResult(requestCode, resultCode, intent);
			 // refreshCode stays 0, so any result for request code 0 reloads the pair list at the
			 // current rightUin and offset. The receiver's request codes 1 and 2 do not trigger a
			 // reload.
			 if (requestCode == refreshCode) {
				//刷新
				 dataManager.startPairRequest(this, this.rightUin, offset);	   		 
				 AppUtils.showProgressDialog(this, null);
			} 
			 
			 if (intent == null) {
				return;
			}
			 
			 Bundle bundle = intent.getExtras();
			 // Result code 1 from request 1 carries a single answer string under "answer".
			 if(requestCode == 1 && resultCode == 1) {
				 String answer = bundle.getString("answer");
				 this.dateService.getManager().sendChatText(this.targetUin, answer);
			 } else if (requestCode == 2 && resultCode == 2) {
				 // The answers come back as a String array. Only the first questionNum answers are
				 // paired with questionList, which must still hold the questions of the same
				 // greeting result.
				 int questionNum = bundle.getInt("questionNum");
				 
				 ArrayList answerList = new ArrayList();
				 String answerArray[] = (String[])bundle.getSerializable("answer");
				 for(int i=0;i<questionNum;i++ ) {
					 answerList.add(answerArray[i]);
				 }
				 
				 this.dateService.getManager().sendChatLists(this.targetUin, this.questionList, answerList);
				 AppUtils.showToast(this, "好友请求发送成功！耐心等待对方的回应吧！");
				 return;
			 }
		}
}
