/*
 * Shows a user's home page, either the signed-in user's own or another user's, and drives friend
 * actions from it. onCreate compares the signed-in uin with the intent's UIN, works out the
 * relation from the cached friend list and wires the buttons. onResume registers the result
 * receiver for four server actions and binds DateService, and onPause undoes both in reverse.
 * loadHomeInfo starts the photo-count and profile tasks through TaskManager; their results come
 * back to accept keyed by "name", which fills the views and sets the loaded flags that stop the
 * requests from repeating. onGreetingClick sends a friend request to strangers and offers friends
 * a popup to upgrade, downgrade or delete.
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
import android.widget.ImageButton;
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

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;

/**
 * User's home page(self or other).
 *
 */
public class LookMyHomeActivity extends BaseActivity implements MapListener{

	/**
	 * myUin comes from the signed-in user and targetUin from the intent extra UIN; when they are
	 * equal the page is the user's own.
	 */
	int myUin = 0;
	int targetUin = 0;
	String isSelfPage = "1"; //0 is other's page, 1 is self page.
	/**
	 * "0" stranger, "1" when the friend kind has bit 0x01, "2" when it has bit 0x40; refreshed by
	 * updateRelation.
	 */
	String relation = "0";
	
	/**
	 * Starts null; loadHomeInfo checks it, but onActivityResult and onGreetingClick dereference it
	 * directly.
	 */
	DateService dateService = null;
	
	/**
	 * Set by the receiver from the server's greeting reply and used as the recipient when answers
	 * are sent.
	 */
	int greetUin = 0;
	String nickname = "";
	private LookMyHomeActivity$LookMyHomeMessageReceiver messageReceiver8 = new
	LookMyHomeActivity$LookMyHomeMessageReceiver(this);
	/**
	 * Guards onPause so the receiver is unregistered only while registered, since unregistering an
	 * unregistered receiver throws IllegalArgumentException.
	 */
	private boolean receiverRegistered;
	/**
	 * Filled by the receiver in server order and paired index by index with the returned answers.
	 */
	ArrayList<String> questions = new ArrayList<String>();
	String sex;
	Dialog verifyDialog = null;
	TaskManager friendManager;
	/**
	 * Set when a verify-code image arrives in accept, together with that image.
	 */
	ByteBuffer verifyKey = null;
	
	/**
	 * Set in accept once each task succeeds, so later loadHomeInfo calls do not request the same
	 * data again.
	 */
	boolean baseInfoLoaded = false;
	boolean photoCountLoaded = false;
	
	private ServiceConnection serviceConnection = new LookMyHomeServiceConnection(this);

	static void clearVerifyDialog(LookMyHomeActivity activity) {
		// With the field null, accept ignores a verify image that arrives after the dialog is
		// gone.
		activity.verifyDialog = null;
	}

	/**
	 * Builds the verify dialog with one shared listener for send and cancel. It is shown before
	 * the image request starts, because accept applies the FetchVerifyCodeTask image only while
	 * this dialog is showing.
	 */
	static void showVerifyDialog(LookMyHomeActivity activity, String url) {
		final LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.verify_dialog, null, false);

		activity.verifyDialog = new Dialog(activity, R.style.Dialog);
		activity.verifyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.verifyDialog.setContentView(view);
		LookMyHomeVerifyClickListener listener = new LookMyHomeVerifyClickListener(activity);
		activity.verifyDialog.findViewById(R.id.verify_dlg_send).setOnClickListener(listener);
		activity.verifyDialog.findViewById(R.id.verify_dlg_cancel).setOnClickListener(listener);

		activity.verifyDialog.show();

		// request the verify code image for the dialog
		activity.friendManager.startNote(activity, url);
	}
													   
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		super.onActivityResult(requestCode, resultCode, data);
		// A child that finishes without a result Intent sends nothing.
		if (data != null) {
			Bundle extras = data.getExtras();
			// Request 1 with result 1 carries a single answer, sent to greetUin as plain chat
			// text.
			if ((requestCode == 1) && (resultCode == 1)) {			
				String answer = (String)extras.getString("answer");
				dateService.getManager().sendChatText(greetUin, answer);
				
			} else if ((requestCode == 2) && (resultCode == 2)) {
				// Answers are cut to the smaller of questionNum and the array length: a count of 3
				// with 5 answers keeps 3, and a null array gives an empty list.
				int questionNum = (int)extras.getInt("questionNum");
				ArrayList<String> answers = new ArrayList<String>();
				String[] temp = (String[]) extras.getSerializable("answer");
				for(int index = 0; temp != null && index < questionNum && index < temp.length; index++) {
					answers.add(temp[index]);
				}
				dateService.getManager().sendChatLists(greetUin, questions, answers);
				AppUtils.showToast(LookMyHomeActivity.this, "好友请求发送成功！耐心等待对方的回应吧！"); 
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lookmyhome);
				
		myUin = DataManager.getInstance().getUser().getUin();
		// The launching intent must carry an int extra UIN.
		targetUin = this.getIntent().getExtras().getInt("UIN");
		friendManager = TaskManager.getInstance();
		if (this.myUin == this.targetUin) {
			this.isSelfPage = "1";

		} else {
			this.isSelfPage = "0";
			// The relation has to be known before the event name and the greeting icon are chosen.
			updateRelation();
			 if(relation.equalsIgnoreCase("0")){
			 com.mobclick.android.MobclickAgent.onEvent(this,"StrangerHomePage ");
			 }else{
			 com.mobclick.android.MobclickAgent.onEvent(this,"FriendHomePage");				 
			 }
		}
		View makeFriendPhoto = findViewById(R.id.lookmyhome_makefriendphoto);
		makeFriendPhoto.setOnClickListener(new LookMyHomePhotoClickListener(this));
		// The photo tile starts unclickable; accept enables it only when the photo count is not
		// "0".
		makeFriendPhoto.setClickable(false);
		findViewById(R.id.lookmyhome_baseinfo).setOnClickListener(new LookMyHomeBaseInfoClickListener(this));
		findViewById(R.id.lookmyhome_selfdominfo).setOnClickListener(new LookMyHomeSelfdomInfoClickListener(this));
		ImageButton greetingButton = ((ImageButton)findViewById(R.id.lookmyhome_greeting));
		ImageButton writeMailButton = (ImageButton)findViewById(R.id.lookmyhome_writemail);
		ImageButton chatButton = (ImageButton)findViewById(R.id.lookmyhome_chat);
		View bottom = findViewById(R.id.lookmyhome_bottom_layout);
		
		writeMailButton.setOnClickListener(new LookMyHomeWriteMailClickListener(this));
		chatButton.setOnClickListener(new LookMyHomeChatClickListener(this));

		// The own page hides the bottom action bar; on other pages a stranger gets the add-friend
		// icon.
		if (this.isSelfPage.equalsIgnoreCase("1")) {
			bottom.setVisibility(View.GONE);
		} else {
			if (this.relation.equalsIgnoreCase("0")) {
				greetingButton.setImageResource(R.drawable.icon_addfriend);
			}
			greetingButton.setOnClickListener(new LookMyHomeRefreshClickListener(this));
		}
	}

	/**
	 * The photo count is requested unless already loaded. On the own page, with the service bound
	 * and both the cached contact and the profile present, the cache fills the views and the
	 * method returns before any network profile request. Otherwise the profile task starts with a
	 * progress dialog, which accept dismisses.
	 */
	static void loadHomeInfo(LookMyHomeActivity activity) {
		if (!activity.photoCountLoaded) {
			activity.friendManager.startCheck(activity, String.valueOf(activity.targetUin));
		}
		// own page: show the locally cached profile when available
		if (activity.isSelfPage.equals("1") && activity.dateService != null) {
			TextView realName = (TextView) activity.findViewById(R.id.lookmyhome_title);
			TextView baseInfo = (TextView) activity.findViewById(R.id.lookmyhome_info);
			PersonInfo personInfo = DataManager.getInstance().getContact(activity.myUin);
			UserDetail userDetail = DataManager.getInstance().getProfile(activity.myUin);
			if (personInfo != null && userDetail != null) {
				realName.setText(Html.fromHtml(personInfo.nickname));
				StringBuffer info = new StringBuffer(128);
				// A zodiac value of 1 selects the first title; any other value selects the second.
				info.append(personInfo.zodiac == 1 ? "先生 " : "女士 ");
				String age = new Integer(userDetail.age).toString();
				if (!age.equalsIgnoreCase("")) {
					info.append(age);
					info.append("岁");
				}
				// 0x20 marks the location as hidden
				if ((userDetail.flags & 0x20) == 0) {
					info.append("<br>");
					String province = userDetail.province;
					String city = userDetail.city;
					String town = userDetail.town;
					// Parts join only as a prefix: province "A", city "" and town "C" give just
					// "A", because the town is added only after a city.
					if (!province.equalsIgnoreCase("")) {
						info.append(province);
						if (!city.equalsIgnoreCase("")) {
							info.append("-");
							info.append(city);
							if (!town.equalsIgnoreCase("")) {
								info.append("-");
								info.append(town);
							}
						}
					}
				}
				baseInfo.setText(Html.fromHtml(info.toString()));
				Bitmap bitmap = activity.dateService.getManager().getHeadBitmap(activity.myUin);
				if (bitmap != null) {
					((ImageView) activity.findViewById(R.id.lookmyhome_headimage)).setImageBitmap(bitmap);
				}
				activity.dateService.getManager().getHeadBitmap(activity.myUin);
				return;
			}
		}
		if (!activity.baseInfoLoaded) {
			activity.friendManager.startDefault(activity, String.valueOf(activity.targetUin), activity.isSelfPage);
			AppUtils.showProgressDialog(activity, "正在加载...");
		}
	}
		
	/**
	 * Bit 0x01 is checked first, so kind 0x41 gives "1"; a uin missing from the friend cache gives
	 * "0".
	 */
	protected final void updateRelation() {
		if (DataManager.getInstance().getFriend(this.targetUin) != null) {
			if ((DataManager.getInstance().getFriend(this.targetUin).kind & 0x01) > 0) {
				this.relation = "1";
			} else if ((DataManager.getInstance().getFriend(this.targetUin).kind & 0x40) > 0) {
				this.relation = "2";
			} else {
				this.relation = "0";
			}
		} else {
			this.relation = "0";
		}
	}
	
	@Override
	protected void onPause() {
		// Undoes onResume: the receiver goes first, then the service binding.
		if (this.receiverRegistered) {
			this.unregisterReceiver(messageReceiver8);
			this.receiverRegistered = false;
		}
		unbindService(serviceConnection);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // Asks TaskManager to cancel the work it holds for this activity.
		 friendManager.getInstance().cancelAll(this);
	}
	@Override
	protected void onResume() {
		// Registered again on every resume, matching the unregister in onPause.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("SvrGreetPeoplePacket_sucess");
		intentFilter.addAction("SvrDeletContracterPacket_sucess");
		intentFilter.addAction("SvrUpgradeFriendPacket_sucess");
		intentFilter.addAction("SvrDegradeFriendPacket_sucess");		
		this.registerReceiver(this.messageReceiver8, intentFilter);
		this.receiverRegistered = true;
		bindService(new Intent(this, DateService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		super.onResume();
	}

	@Override
	public final void accept(Map cache) {
		String name = (String)cache.get("name");
		if (name.equalsIgnoreCase("BaseInfoShowTask")){
			AppUtils.dismissProgressDialog();
		}else if(name.equalsIgnoreCase("FetchVerifyCodeTask")){
			if( ((String)cache.get("errno")).equals("0") && this.verifyDialog != null && this.verifyDialog.isShowing()){
				Bitmap bitmap = (Bitmap)cache.get("image");
				verifyKey = (ByteBuffer)cache.get("key");
				((ImageView)this.verifyDialog.findViewById(R.id.verify_dlg_image)).setImageBitmap(bitmap);				
			}
			return;
		}
		String error = (String)cache.get("error");
		if (error == null || !error.equals("0")) {
			return;
		}	
		if (name.equalsIgnoreCase("BaseInfoShowTask")) {

			TextView realName = (TextView)findViewById(R.id.lookmyhome_title);
			TextView baseInfo = (TextView)findViewById(R.id.lookmyhome_info);	
			this.nickname = (String)cache.get("nickname");
			realName.setText(Html.fromHtml(this.nickname));
			this.sex = (String)cache.get("sex");
			String age = (String)cache.get("age");

			// An empty age stays empty; "25" becomes "25岁".
			if (!age.equalsIgnoreCase("")) {
				age = (String)cache.get("age") + "岁";
			}
			String location = "";
			// The location is shown only when locationPublic is "1"; otherwise it stays empty and
			// the line after the break is blank.
			if (((String)cache.get("locationPublic")).equalsIgnoreCase("1")) {
				location = (String)cache.get("prov");
				String city = (String)cache.get("city");
				String town = (String)cache.get("town");

				if (!location.equalsIgnoreCase("")) {
					if (!city.equalsIgnoreCase("")) {
						location = location + "-" + city;
						if (!town.equalsIgnoreCase("")) {
							location = location + "-" + town;
						}
					}
				} else {
					location = "";
				}
			}
			// String.valueOf turns a missing sex into the text "null".
			baseInfo.setText(Html.fromHtml(new StringBuilder(String.valueOf(this.sex)).append(" ").append(age).append("<br>").append(location).toString()));			
			ImageLoader.display((String)cache.get("headerurl"),(ImageView) this.findViewById(R.id.lookmyhome_headimage),this);
			baseInfoLoaded = true;
		} else if (name.equalsIgnoreCase("UserPhotoCountTask")) {

			TextView photonum = (TextView)findViewById(R.id.lookmyhome_photonum);			
			photonum.setText(Html.fromHtml("交友照片(<font color=\"#fe950b\">" + (String)cache.get("count") + "</font>)"));
			View makeFriendPhoto = findViewById(R.id.lookmyhome_makefriendphoto);
			// A count of "0" keeps the tile unclickable; any other count string enables it.
			if (((String)cache.get("count")).equalsIgnoreCase("0")) {
				makeFriendPhoto.setClickable(false);
			} else {
				makeFriendPhoto.setClickable(true);
			}
			photoCountLoaded = true;	
		}	
	}

	static void onGreetingClick(LookMyHomeActivity activity) {
		// The relation is re-read from the friend cache on each click, so a change made since
		// onCreate decides the action.
		activity.updateRelation();
		Boolean defaultCanDegrade = true;
		// A stranger gets a friend request right away, with no popup.
		if (activity.relation.equalsIgnoreCase("0")) {
			activity.dateService.getManager().sendStringRequest(activity.targetUin);
		} else {
			// Relation "1" offers a downgrade and "2" an upgrade.
			Boolean canDegrade = activity.relation.equalsIgnoreCase("1") ? Boolean.valueOf(true)
					: activity.relation.equalsIgnoreCase("2") ? Boolean.valueOf(false) : defaultCanDegrade;
			View view = LayoutInflater.from(activity).inflate(R.layout.friendlist_popup, null, false);
			Dialog dialog = new Dialog(activity, R.style.Dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(view);
			// Compared with the sex string from the profile result; while it is still null the
			// default title image stays.
			if ("女士".equalsIgnoreCase(activity.sex)) {
				dialog.findViewById(R.id.friendlist_popup_titleimage)
						.setBackgroundResource(R.drawable.friendlist_popup_title_girl);
			}
			// Chat, home page and letter are hidden, leaving only the relation change and delete
			// entries.
			dialog.findViewById(R.id.friendlist_popup_chat).setVisibility(View.GONE);
			dialog.findViewById(R.id.friendlist_popup_homepage).setVisibility(View.GONE);
			dialog.findViewById(R.id.friendlist_popup_letter).setVisibility(View.GONE);
			((TextView) dialog.findViewById(R.id.friendlist_popup_title)).setText(activity.nickname);
			if (canDegrade) {
				View degrade = dialog.findViewById(R.id.friendlist_popup_degrade);
				dialog.findViewById(R.id.friendlist_popup_upgrade).setVisibility(View.GONE);
				degrade.setOnClickListener(new LookMyHomeDemoteFriendClickListener(activity, dialog));
			} else {
				View upgrade = dialog.findViewById(R.id.friendlist_popup_upgrade);
				dialog.findViewById(R.id.friendlist_popup_degrade).setVisibility(View.GONE);
				upgrade.setOnClickListener(new LookMyHomeUpgradeFriendClickListener(activity, dialog));
			}
			// Delete is offered to every friend, whichever relation change is shown.
			dialog.findViewById(R.id.friendlist_popup_delete).setOnClickListener(new LookMyHomeDeleteFriendClickListener(activity, dialog));
			dialog.show();
		}
	}
}
