/*
 * Login screen activity. It starts DateService in onCreate, binds it in onResume, unbinds it in
 * onPause and stops it in onDestroy. Saved accounts in the accounts list are shown in a drop-down
 * built by showAccountSelector and are addressed everywhere by their index. They are filled in by
 * fillFromAccount or deleted through the dialog chain that begins at showDeleteAccountDialog.
 * checkLoginInput turns the form into notification settings and the current user profile.
 * onActivityResult reacts to the outcome of request 1, which includes the verification-code dialog
 * whose image arrives through accept.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirevo.date.DataManager;
import com.mirevo.date.R;
import com.mirevo.date.beans.AppSettings;
import com.mirevo.date.beans.UserProfile;
import com.mirevo.date.callback.MapListener;
import com.mirevo.date.service.DateService;
import com.mirevo.date.task.FetchVerifyCodeTask;
import com.mirevo.date.util.AppUtils;
import com.mirevo.date.util.Md5Util;
import com.mirevo.date.util.TitleTrayHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;

public class login extends BaseActivity implements MapListener {
	DateService dateService;
	EditText accountEdit = null;
	EditText passwordEdit = null;
	RelativeLayout accountLayout = null;
	RelativeLayout accountSelector = null;
	LinearLayout accountSelectorContent = null;
	private ImageView registerButton = null;
	private int selectedMode = 1;
	private int accountDeleteIdBase = 1000;
	Timer timer = null;
	Handler handler = null;
	Dialog verifyDialog = null;
	ByteBuffer verifyKey = null;
	/**
	 * Saved account settings; list indexes are the ids used by the drop-down rows and the delete
	 * dialogs.
	 */
	ArrayList accounts = null;
	/**
	 * When set, the password box holds only a mask, and checkLoginInput sends this hash instead of
	 * hashing the mask text.
	 */
	String savedPasswordHash = null;
	/**
	 * Lowered by fillFromAccount and raised again by updateInputState, so changes made by code can
	 * be told apart from typing.
	 */
	boolean accountTextChangeEnabled = true;
	View.OnFocusChangeListener focusListener = null;
	/**
	 * Stays 0, so the result of the wireless settings screen lands in the default branch of
	 * onActivityResult.
	 */
	private int requestCode = 0;
	private ServiceConnection serviceConnection = new LoginServiceConnection (this);
	private boolean firstLaunch = true;
	
	/** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate (savedInstanceState);
    	requestWindowFeature (Window.FEATURE_NO_TITLE);
    	this.startService (new Intent (this, DateService.class));
    	setContentView (R.layout.login);
    	
    	accountEdit = (EditText)findViewById (R.id.login_account_edit);
    	accountEdit.addTextChangedListener (new ClearPasswordWatcher(this));
    	passwordEdit = (EditText)findViewById (R.id.login_password_edit);
    	passwordEdit.addTextChangedListener (new LoginTextWatcher(this));
    	
    	registerButton = (ImageView)findViewById (R.id.login_register);
    	registerButton.setOnClickListener (new OpenRegisterListener(this));
    	
    	Button loginButton = (Button)findViewById (R.id.login_login_btn);
    	loginButton.setOnClickListener (new LoginButtonListener (this));
    	
    	accountLayout = (RelativeLayout)findViewById (R.id.login_account);
    	ImageButton ib = (ImageButton)findViewById (R.id.login_account_btn);
    	ib.setOnClickListener (new LoginActionListener (this));
    	
    	accountSelector = (RelativeLayout)findViewById (R.id.login_account_selector);
    	accountSelectorContent = (LinearLayout)findViewById (R.id.login_account_selector_content);
    	
    	RelativeLayout layout = (RelativeLayout)findViewById (R.id.login_layout);
    	layout.setOnTouchListener (new HideOnTouchListener(this));
    	
    	focusListener = new LoginFocusListener (this);
    }
    
    /**
     * Precondition: id must be a valid index when the list is non-empty; a null or empty list
     * makes this a no-op.
     */
    final void fillFromAccount (int id) {
    	if (this.accounts == null || this.accounts.size () == 0) {
    		return;
    	}
    	AppSettings appSettings = (AppSettings)this.accounts.get (id);
    	this.accountEdit.setText (appSettings.account);
    	// Lowered before the password box is written, so the change that follows is not taken as
    	// typed input that would drop the hash set just below.
    	this.accountTextChangeEnabled = false;
    	if (appSettings.rememberPassword) {
    		this.savedPasswordHash = appSettings.passwordHash;
    		// A fixed mask stands in for the remembered password; its text is never hashed.
    		this.passwordEdit.setText ("******");
    	} else {
    		this.savedPasswordHash = null;
        	this.passwordEdit.setText ("");
        	this.passwordEdit.requestFocus ();
    	}
    	CheckBox box = (CheckBox)findViewById (R.id.login_rememberpassword);
    	box.setChecked (appSettings.rememberPassword);
    	box = (CheckBox)findViewById (R.id.login_hidelogin);
    	box.setChecked (appSettings.hideLogin);
    	box = (CheckBox)findViewById (R.id.login_quiet);
    	box.setChecked (appSettings.quiet);
    	box = (CheckBox)findViewById (R.id.login_shakelogin);
    	box.setChecked (appSettings.shakeMode);
    }
    
    final void showDeleteAccountDialog (int id) {
    	LayoutInflater factory = LayoutInflater.from (this);
    	View dialogview = factory.inflate (R.layout.delete_account_dialog, null, false);
    	Dialog d = new Dialog (this, R.style.Dialog);
    	d.requestWindowFeature (Window.FEATURE_NO_TITLE);
		d.setContentView (dialogview);
		DeleteAccountListener lst = new DeleteAccountListener (this, d);
		View b = d.findViewById (R.id.ok_cancel_dlg_ok);
		b.setOnClickListener (lst);
		b.setTag (Integer.valueOf (id));
		b = d.findViewById (R.id.ok_cancel_dlg_cancel);
		b.setOnClickListener (lst);
		d.show ();
    }
    
    /**
     * Rebuilds the drop-down from scratch on each call; with no saved accounts it stays hidden.
     * Sizes are dp values scaled by screen density, e.g. 40dp rows are 60px at density 1.5.
     */
    final void showAccountSelector () {
    	int size;
    	if (this.accounts != null) {
    		size = this.accounts.size ();
    	} else {
    		size = 0;
    	}
    	if (size == 0) {
    		return;
    	}
    	this.accountSelector.setVisibility (View.VISIBLE);
    	this.accountSelector.bringToFront ();
    	this.accountSelectorContent.removeAllViews ();
    	DisplayMetrics metrics = new DisplayMetrics ();
    	this.getWindowManager ().getDefaultDisplay ().getMetrics (metrics);
    	for (int i = 0 ; i < size ; i ++) {
    		AppSettings appSettings = (AppSettings)this.accounts.get (i);
    		LinearLayout item = new LinearLayout (this);
    		item.setOrientation (LinearLayout.HORIZONTAL);
    		item.setFocusable (true);
    		item.setClickable (true);
    		item.setFocusableInTouchMode (true);
    		item.setBackgroundResource (R.drawable.login_account_list_selector);
    		// The first row takes focus so key navigation starts at the top.
    		if (i == 0) {
    			item.requestFocus ();
    		}
    		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams ((int)(30.0F * metrics.density), (int)(30.0F * metrics.density));
    		iconParams.setMargins ((int)(metrics.density * 6.0F), (int)(metrics.density * 5.0F), 0, 0);
    		ImageView icon = new ImageView (this);
    		icon.setImageBitmap (this.dateService.getManager ().loadHeadFile (appSettings.userId, appSettings.avatar));
    		icon.setLayoutParams (iconParams);
    		item.addView (icon, iconParams);
    		TextView name = new TextView (this);
    		name.setText (appSettings.account);
    		name.setTextColor (Color.BLACK);
    		LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams (0, ViewGroup.LayoutParams.FILL_PARENT);
    		nameParams.weight = 1.0F;
    		nameParams.setMargins ((int)(metrics.density * 5.0F), 0, 0, 0);
    		name.setGravity (Gravity.CENTER_VERTICAL);
    		name.setLayoutParams (nameParams);
    		name.setTextSize (18.0F);
    		item.addView (name);
    		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams ((int)(28.0F * metrics.density), (int)(28.0F * metrics.density));
    		Button button = new Button (this);
    		button.setBackgroundResource (R.drawable.login_account_list_close_selector);
    		// Close buttons use ids 1000 + index, while rows use the plain index, so both id
    		// ranges stay distinct for up to 1000 accounts.
    		button.setId (i + 1000);
    		buttonParams.setMargins (0, (int)(metrics.density * 6.0F), (int)(metrics.density * 5.0F), 0);
    		button.setLayoutParams (buttonParams);
    		item.addView (button);
    		item.setId (i);
    		// keep key navigation inside the list: rows point to their neighbours, the ends point to themselves
    		if (i == 0) {
    			button.setNextFocusUpId (button.getId ());
    			if (size > 1) {
    				button.setNextFocusDownId (button.getId () + 1);
    				item.setNextFocusDownId (item.getId () + 1);
    			} else {
    				button.setNextFocusDownId (button.getId ());
    				item.setNextFocusDownId (item.getId ());
    			}
    			item.setNextFocusUpId (item.getId ());
    		} else if (i == size - 1) {
    			button.setNextFocusDownId (button.getId ());
    			if (size > 1) {
    				button.setNextFocusUpId (button.getId () - 1);
    				item.setNextFocusUpId (item.getId () - 1);
    			} else {
    				button.setNextFocusUpId (button.getId ());
    				item.setNextFocusUpId (item.getId ());
    			}
    			item.setNextFocusDownId (item.getId ());
    		} else {
    			button.setNextFocusUpId (button.getId () - 1);
    			button.setNextFocusDownId (button.getId () + 1);
    			item.setNextFocusUpId (item.getId () - 1);
    			item.setNextFocusDownId (item.getId () + 1);
    		}
    		// Left from a button returns to its row, and right from a row moves to its button; the
    		// row's left and the button's right point to themselves.
    		button.setNextFocusLeftId (item.getId ());
    		button.setNextFocusRightId (button.getId ());
    		item.setNextFocusLeftId (item.getId ());
    		item.setNextFocusRightId (button.getId ());
    		button.setOnFocusChangeListener (this.focusListener);
    		button.setOnClickListener (new LoginButtonClickListener (this));
    		item.setOnFocusChangeListener (this.focusListener);
    		item.setOnClickListener (new AccountItemClickListener (this));
    		RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.FILL_PARENT, (int)(40.0F * metrics.density));
    		this.accountSelectorContent.addView (item, itemParams);
    		// A 1-pixel divider is added between rows but not after the last.
    		if (i < size - 1) {
    			LinearLayout line = new LinearLayout (this);
    			line.setBackgroundColor (getResources ().getColor (R.color.login_account_list_line));
    			LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams (ViewGroup.LayoutParams.FILL_PARENT, 1);
    			this.accountSelectorContent.addView (line, lineParams);
    		}
    	}
    	// The selector is placed under the account field, 6.5dp in from its left edge.
    	int left = this.accountLayout.getLeft ();
    	((RelativeLayout.LayoutParams)this.accountSelector.getLayoutParams ()).leftMargin = left + (int)(metrics.density * 6.5);
    }
    
    /**
     * Returns false, after a toast, when either field is empty; otherwise it saves the settings
     * and the user profile and returns true.
     */
    final boolean checkLoginInput () {
    	String account = this.accountEdit.getText ().toString ();
    	String password = this.passwordEdit.getText ().toString ();
    	if (account.equals ("") || password.equals ("")) {
    		AppUtils.showToast (this, "账号或密码不能为空");
    		return false;
    	}
    	AppSettings appSettings = new AppSettings ();
    	appSettings.account = account;
    	// A newly typed password is hashed here; a remembered one is used as stored.
    	appSettings.passwordHash = this.savedPasswordHash == null ? Md5Util.md5 (password) : this.savedPasswordHash;
    	appSettings.rememberPassword = ((CheckBox)findViewById (R.id.login_rememberpassword)).isChecked ();
    	appSettings.hideLogin = ((CheckBox)findViewById (R.id.login_hidelogin)).isChecked ();
    	appSettings.quiet = ((CheckBox)findViewById (R.id.login_quiet)).isChecked ();
    	appSettings.shakeMode = ((CheckBox)findViewById (R.id.login_shakelogin)).isChecked ();
    	// Defaults for accounts not seen before; a saved account whose name matches, ignoring
    	// case, overrides both.
    	appSettings.noDisturb = false;
    	appSettings.shakeEnabled = true;
    	if (this.accounts != null) {
    		for (int i = 0 ; i < this.accounts.size () ; i ++) {
    			AppSettings saved = (AppSettings)this.accounts.get (i);
    			if (saved.account.equalsIgnoreCase (account)) {
    				appSettings.noDisturb = saved.noDisturb;
    				appSettings.shakeEnabled = saved.shakeEnabled;
    				break;
    			}
    		}
    	}
    	DataManager.getInstance ().setNotifySettings (appSettings);
    	UserProfile user = DataManager.getInstance ().getUser ();
    	// reuse the current profile when it already holds these credentials
    	if (user != null && user.getPasswordHash ().equals (appSettings.passwordHash) && user.getAccount ().equals (account) && user.isDirty ()) {
    		user.setPasswordHash (user.getStoredPasswordHash ());
    		user.setLoginStatus (user.getSavedStatus ());
    		// Login status is 3 for hidden login and 0 otherwise, in both branches.
    		user.setLoginStatus (appSettings.hideLogin ? (byte)3 : (byte)0);
    	} else {
    		UserProfile newUser = new UserProfile ();
    		newUser.setAccount (account);
    		newUser.reset ();
    		newUser.setPasswordHash (appSettings.passwordHash);
    		newUser.setLoginStatus (appSettings.hideLogin ? (byte)3 : (byte)0);
    		// Any other case replaces the current user with a fresh profile for this account.
    		DataManager.getInstance ().setUser (newUser);
    	}
    	return true;
    }

	@Override
	public final void accept(Map arg0) {
		String errno = (String)arg0.get ("errno");
		if (errno.equals ("0") && this.verifyDialog != null && this.verifyDialog.isShowing ()) {
			Bitmap bitmap = (Bitmap)arg0.get ("image");
			// Kept alongside the image for later use by the verify flow.
			this.verifyKey = (ByteBuffer)arg0.get ("key");
			((ImageView)this.verifyDialog.findViewById (R.id.verify_dlg_image)).setImageBitmap (bitmap);
		}
	}
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult (requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == 1) {
				//需要验证码
				LayoutInflater factory = LayoutInflater.from (this);
				View dialogview = factory.inflate (R.layout.verify_dialog, null, false);
				this.verifyDialog = new Dialog (this, R.style.Dialog);
				this.verifyDialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
				this.verifyDialog.setContentView (dialogview);
				LoginVerifyClickListener lst = new LoginVerifyClickListener (this);
				this.verifyDialog.findViewById (R.id.verify_dlg_send).setOnClickListener (lst);
				this.verifyDialog.findViewById (R.id.verify_dlg_cancel).setOnClickListener (lst);
				this.verifyDialog.show ();
				
				// The dialog is shown first; the fetched image then arrives later through accept.
				FetchVerifyCodeTask codeTask = new FetchVerifyCodeTask (this);
				codeTask.execute ("http://passport.example/securecode/securecode.php");
			} else if (resultCode == 2) {
				//登陆超时
				showMessageDialog ("              登录超时", "登录");
			} else if (resultCode == 3) {
				// 清除保存的密码
				this.savedPasswordHash = null;
				this.passwordEdit.setText ("");
			} else if (resultCode == 4) {
				Intent intent = new Intent (this, HomePageActivity.class);
				startActivity (intent);
			}
			break;
		default:	
			break;
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
			newConfig.orientation = Configuration.ORIENTATION_LANDSCAPE;
		}
	    super.onConfigurationChanged(newConfig);   
	}
	
	

	@Override
	protected void onDestroy() {
		// Stops the service started in onCreate; the timer is cancelled afterwards so no scheduled
		// task outlives the activity.
		this.stopService (new Intent (this, DateService.class));
		super.onDestroy();
		if (timer != null) {
			timer.cancel ();
			timer = null;
		}
		handler = null;
	}
	@Override
	protected void onPause() {
		// Paired with the bind in onResume, so each pause releases the binding made by the
		// preceding resume.
		this.unbindService (this.serviceConnection);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// Clears the title tray items before the service is bound again.
		TitleTrayHelper.getInstance ().clearItems ();
		this.bindService (new Intent (this, DateService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
		super.onResume();
	}
	
	private boolean exitConfirmed = false;
	private void showExitDialog () {
		LayoutInflater factory = LayoutInflater.from (this);
    	View dialogview = factory.inflate (R.layout.ok_cancel_dialog, null, false);
    	Dialog d = new Dialog (this, R.style.Dialog);
    	d.requestWindowFeature (Window.FEATURE_NO_TITLE);
		d.setContentView (dialogview);
		LoginExitDialogClickListener lst = new LoginExitDialogClickListener (this, d);
		d.findViewById (R.id.ok_cancel_dlg_ok).setOnClickListener (lst);
		d.findViewById (R.id.ok_cancel_dlg_cancel).setOnClickListener (lst);
		((TextView)d.findViewById (R.id.ok_cancel_dlg_text)).setText ("确定退出程序？");
		((TextView)d.findViewById (R.id.ok_cancel_dlg_title)).setText ("退出确认");
		d.show ();
	}
	
	@Override
    public boolean onKeyDown (int keycode, KeyEvent event) {
    	// Only the first back press shows the exit confirmation, and it is consumed so the
    	// activity is not closed directly; key repeats go to the default handling.
    	if (keycode == KeyEvent.KEYCODE_BACK && event.getRepeatCount () == 0) {
    		this.showExitDialog ();
    		return true;
    	}
    	return super.onKeyDown(keycode, event);
    }
	
	private static final int CLEARACCOUNT = Menu.FIRST;
	private static final int WLANSETTING = Menu.FIRST + 2;
	private static final int HELP = Menu.FIRST + 3;
	private static final int ABOUT = Menu.FIRST + 4;
	private static final int EXITAPP = Menu.FIRST + 5;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu (menu);
	    menu.add (0, CLEARACCOUNT, 0, "").setIcon (R.drawable.icon_clearaccount);
	    menu.add (0, WLANSETTING, 0, "").setIcon (R.drawable.icon_netsetting);
	    menu.add (0, HELP, 0, "").setIcon (R.drawable.icon_help_1);
	    menu.add (0, ABOUT, 0, "").setIcon (R.drawable.icon_about_2);
	    menu.add (0, EXITAPP, 0, "").setIcon (R.drawable.icon_exitapp);	    
		return true;
	}
	/**
	 * Messages over 200 characters get a scroll area capped at 250dp high, so long texts like help
	 * or about do not stretch the dialog.
	 */
	private void showMessageDialog (String message, String title) {
		LayoutInflater factory = LayoutInflater.from (this);
    	View dialogview = factory.inflate (R.layout.ok_dialog, null, false);
    	Dialog d = new Dialog (this, R.style.Dialog);
    	d.requestWindowFeature (Window.FEATURE_NO_TITLE);
		d.setContentView (dialogview);
		d.findViewById (R.id.ok_dlg_ok).setOnClickListener (new LoginDialogDismissClickListener (this, d));
		((TextView)d.findViewById (R.id.ok_dlg_title)).setText (title);
		((TextView)d.findViewById (R.id.ok_dlg_text)).setText (message);
		((TextView)d.findViewById (R.id.ok_dlg_text)).setGravity (Gravity.LEFT);
		if (message.length () > 200) {
			View scroll = d.findViewById (R.id.ok_dlg_scrollview);
			DisplayMetrics metrics = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			scroll.setLayoutParams (new LinearLayout.LayoutParams (ViewGroup.LayoutParams.FILL_PARENT, (int)(250.0 * metrics.density)));
		}
		d.show ();
	}
	
	public final void openWirelessSettings () {
		// Targets the system wireless settings screen by explicit component name rather than by
		// action.
		Intent intent = new Intent ("/");
        ComponentName cm = new ComponentName ("com.android.settings","com.android.settings.WirelessSettings");
        intent.setComponent (cm);
        intent.setAction ("android.intent.action.VIEW");
        startActivityForResult (intent, this.requestCode);
	}
	
	final void onVerifyDone () {
		this.verifyDialog = null;
	}
	
	/**
	 * Resets the flag that onNewIntent sets.
	 */
	final void onServiceBound () {
		this.newIntentReceived = false;
	}
	
	// a password typed by hand replaces the remembered hash; fillFromAccount turns this off for its own text
	final void matchAccount () {
		this.savedPasswordHash = null;
	}
	
	final void updateInputState () {
		this.accountTextChangeEnabled = true;
	}
	
	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		switch (item.getItemId()) {
		// Looks in a freshly loaded list for the account whose name exactly matches the account
		// field and opens the delete dialog for its index; with no match nothing is shown.
		case CLEARACCOUNT:
			ArrayList accounts = DataManager.getInstance ().getRecentKeys ();
			if (accounts != null) {
				int index = 0;
				for (Object o: accounts) {
					AppSettings appSettings = (AppSettings)o;
					if (appSettings.account.equals (this.accountEdit.getText ().toString ())) {
						showDeleteAccountDialog (index);	
						break;
					}
					index ++;
				}
			}
			break;
		case ABOUT:
			showMessageDialog (getString(R.string.about), "关于");
			break;
		case HELP:
			showMessageDialog (getString (R.string.help), "帮助");
			break;
		case WLANSETTING:
			this.openWirelessSettings ();
			break;
		// Falls through into default, which only breaks.
		case EXITAPP:
			this.showExitDialog ();
		default:
			break;
		}
		return super.onOptionsItemSelected (item);
	}
	
	protected void onNewIntent (Intent intent) {
		super.onNewIntent (intent);
		this.newIntentReceived = true;
	}
	
	/**
	 * Set by onNewIntent and cleared by onServiceBound.
	 */
	boolean newIntentReceived = false;
}
