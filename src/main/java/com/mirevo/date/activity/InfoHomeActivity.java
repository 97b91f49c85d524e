/*
 * Shows the logged-in user's home page (nickname, sex, age, location, photo count, avatar) and
 * opens the editing screens from it. onCreate wires the click listeners and marks both base info
 * and photo count as needing a load; onResume binds DateService through InfoHomeServiceConnection,
 * and onPause unbinds it and drops the head-image receiver. loadPendingInfo starts a TaskManager
 * request for each pending flag, onActivityResult re-arms the flags after edits, and accept takes
 * each task's result map to fill the views and update the cached contact and profile.
 */
package com.mirevo.date.activity;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirevo.date.DataManager;
import com.mirevo.date.R;
import com.mirevo.date.beans.PersonInfo;
import com.mirevo.date.beans.UserDetail;
import com.mirevo.date.callback.MapListener;
import com.mirevo.date.service.DateService;
import com.mirevo.date.task.TaskManager;
import com.mirevo.date.util.AppUtils;
import com.mirevo.date.util.ImageLoader;

import java.util.Map;

public class InfoHomeActivity extends BaseActivity implements MapListener{
	/**
	 * Set in onCreate and by onActivityResult; loadPendingInfo clears each flag as it starts the
	 * matching request, so one setting triggers at most one load.
	 */
	boolean needLoadBaseInfo;
	boolean needLoadPhotoCount;
	TaskManager dateManager;
	/**
	 * Bound service; accept checks it for null before reading the head bitmap from its manager,
	 * and the head receiver reads it too.
	 */
	DateService dateService;
	int userId;
	/**
	 * Guards unregisterReceiver in onPause, which throws if the receiver is not currently
	 * registered.
	 */
	boolean receiverRegistered = false;
	private View baseInfoView; //基本信息
	private View selfDomInfoView;//形象照片
	private ImageView lookMyHomeView;
	InfoHomeActivity$MessageReceiver messageReceiver6 = new InfoHomeActivity$MessageReceiver(this);
	private ServiceConnection serviceConnection = new InfoHomeServiceConnection(this); 

	/**
	 * Asks DataManager for the user's contact and profile before starting requests; the progress
	 * dialog is shown once even when both requests start, and not at all when nothing is pending.
	 */
	void loadPendingInfo() {
		userId = DataManager.getInstance().getUser().getUin();
		DataManager.getInstance().getContact(userId);
		DataManager.getInstance().getProfile(userId);
		boolean showProgress = false;
		if(needLoadBaseInfo){
			needLoadBaseInfo = false;
			dateManager.startDefault(this, String.valueOf(userId),"1");
			showProgress = true;
		}
		if(needLoadPhotoCount){
			needLoadPhotoCount = false;
			dateManager.startCheck(this, String.valueOf(userId));
			showProgress = true;
		}
		if(showProgress){
			AppUtils.showProgressDialog(this,null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 
		// Request 0 reloads base info at once on result 1; request 2 only sets flags (3 base info,
		// 4 photo count, 5 both), leaving the load to loadPendingInfo.
		switch(requestCode){
		case 0:
	        	if(resultCode == 1){
	        		dateManager.startDefault(this, String.valueOf(userId),"1");
	        		AppUtils.showProgressDialog(this,null);
	            	
	        	}    	
			 break;
			 //更新个人信息的resultcode
		 case 2:
			 if(resultCode == 3){
				 needLoadBaseInfo = true;
			 }else{
				 if(resultCode == 4){
					 needLoadPhotoCount = true;
				 }else if(resultCode == 5){
					 needLoadBaseInfo = true;
					 needLoadPhotoCount = true;
				 }
				 
			 }
			 break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.infohome);
		dateManager = TaskManager.getInstance();
		baseInfoView = findViewById(R.id.home_baseinfo);
		baseInfoView.setOnClickListener(new OpenChangeBaseInfoListener(this));
		selfDomInfoView = findViewById(R.id.home_selfdominfo);
		selfDomInfoView.setOnClickListener(new OpenChangeSelfdomInfoListener(this));
		lookMyHomeView = (ImageView)findViewById(R.id.home_lookmyhome);
		lookMyHomeView.setOnClickListener(new OpenMyHomeListener(this));
		findViewById(R.id.home_photomanager).setOnClickListener(new OpenPhotoManageListener(this));
		findViewById(R.id.home_changepassword).setOnClickListener(new OpenChangePasswordListener(this));
		// Both flags start true so the first loadPendingInfo call fetches everything.
		needLoadBaseInfo =true;
		needLoadPhotoCount = true;
 
	}
	

	
	@Override
	protected void onResume() {
		super.onResume();
	 
		Intent intent = new Intent(this,DateService.class);
	 
		this.bindService(intent, serviceConnection,
				Service.BIND_AUTO_CREATE);
	 


	}

	void registerMessageReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("SvrHeadPacket_sucess");
		registerReceiver(messageReceiver6, filter);
		// Pairs with onPause, which unregisters only when this flag is set.
		receiverRegistered = true;
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		if(receiverRegistered){
			unregisterReceiver(messageReceiver6);
			receiverRegistered =false;
		}
	 
		// Pairs with the bind made in each onResume.
		this.unbindService(serviceConnection);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TaskManager.getInstance().cancelAll(this);
	}



	@SuppressWarnings("unchecked")
	@Override 
	public final void accept(Map map) {
		// Dispatches on the task name; error "0" is success, "2" adds a network toast, and any
		// other error shows nothing.
		String error=(String) map.get("error");
		String name=(String) map.get("name");
		if(error.equals("0")){ 
			if(name.equalsIgnoreCase("BaseInfoShowTask")){
				TextView user_nametext = (TextView)findViewById(R.id.infohome_title);
				TextView personal_infotext = (TextView) findViewById(R.id.infohome_info); 
				String nickName = (String) map.get("nickname");
				user_nametext.setText(Html.fromHtml(nickName));//昵称
				StringBuffer strBuffer = new StringBuffer(128);
				String sex = (String) map.get("sex");
				strBuffer.append(sex);//性别
				strBuffer.append(" ");
				String age = (String) map.get("age");
				// Age and location are appended only when non-empty, and location also needs
				// locationPublic "1". City and town are added only after their parent, e.g. sex
				// "先生", age "25", prov "A", city "B", town "" gives "先生 25岁<br>A-B".
				if(!age.equalsIgnoreCase("")){
					strBuffer.append(age).append("岁");//年龄
				}
				String prov = (String) map.get("prov");
				String city = (String) map.get("city");
				String town = (String) map.get("town");
				String locationPublic = (String) map.get("locationPublic");
				if(locationPublic.equalsIgnoreCase("1")){
					if(!prov.equalsIgnoreCase("")){
						strBuffer.append("<br>");
						strBuffer.append(prov);
						if(!city.equalsIgnoreCase("")){
							strBuffer.append("-");
							strBuffer.append(city);
							if(!town.equalsIgnoreCase("")){
								strBuffer.append("-");
								strBuffer.append(town);
							}
								
						}
					}
				}
				personal_infotext.setText(Html.fromHtml(strBuffer.toString()));
				PersonInfo pinfo = DataManager.getInstance().getContact(userId);
				UserDetail ud = DataManager.getInstance().getProfile(userId);
				userId = DataManager.getInstance().getUser().getUin();
				
				// If the server's head URL equals the cached one, the bitmap already held by the
				// service manager is shown; otherwise the cache is updated and ImageLoader fetches
				// the new URL.
				String headId = (String) map.get("headerurl");
				if(pinfo != null && ud != null){
					ImageView headView = (ImageView)findViewById(R.id.infohome_headimage);	
					if(pinfo.headUrl.equals(headId)){
						if(dateService!= null && dateService.getManager()!= null){
							headView.setImageBitmap(dateService.getManager().getHeadBitmap(userId));	
						}
					}else{
						pinfo.headUrl = headId;
						ImageLoader.display(headId, headView, this);
					}
					pinfo.nickname=nickName;
					// Sex "先生" maps to 1, anything else to 0; age goes through Integer.valueOf, so
					// a non-numeric age throws NumberFormatException.
					pinfo. zodiac =(byte) (sex.equals("先生")?1:0);
					ud.province = prov;
					ud.city = city;
					ud.town =town;
					if(!age.equalsIgnoreCase("")){
						ud.age = Integer.valueOf(age).byteValue();
					}
		 			
				}			 
			}else if (name.equalsIgnoreCase("UserPhotoCountTask")) {
				TextView photo_numtext = (TextView)findViewById(R.id.home_photonum); 
				String photoNum = (String) map.get("count");
				photo_numtext.setText(Html.fromHtml("交友照片(<font color=\"#fe950b\">" +photoNum+ "</font>)"));
			}
		 
			AppUtils.dismissProgressDialog();
		}
		else {
			if(error.equals("2")){ 
				AppUtils.showToast(this, "网络异常，请检查网络或重新登录!");
			}
			
			// On failure the dialog is dismissed only when isIdle(this) is true, whereas on
			// success it is dismissed unconditionally.
			if(dateManager.isIdle(this)){
				AppUtils.dismissProgressDialog();
			}
		}
	}
	 


}
