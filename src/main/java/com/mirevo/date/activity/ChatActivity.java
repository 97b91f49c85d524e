/*
 * Drives a chat screen for the recent conversations returned by DataManager.getRecentIds, shown as
 * a strip of at most five avatars. pageStart is the index of the first visible avatar and slot the
 * offset of the selected one in that page, so the open conversation is recentIds[pageStart +
 * slot], read through currentUin. rebuildAvatars makes one ImageView per recent id, layoutAvatars
 * attaches the visible page and positions the highlight frame, and refreshChatView reloads the
 * selected conversation's messages into the HashMap rows behind ChatListAdapter. The receiver and
 * the service binding are set up in onResume and released in onPause, so updates arrive only while
 * the screen is resumed.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.mirevo.date.R;
import com.mirevo.date.DataManager;
import com.mirevo.date.beans.Flags;
import com.mirevo.date.beans.ListItem;
import com.mirevo.date.beans.Session;
import com.mirevo.date.beans.UserProfile;
import com.mirevo.date.service.DateService;
import com.mirevo.date.util.AppUtils;
import com.mirevo.date.util.TitleTrayHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;

public class ChatActivity extends BaseActivity implements DataCallback,FriendActionCallback{
	DateService dateService = null;
	private ChatActivity$MessageReceiver messageReceiver3 = new ChatActivity$MessageReceiver(this);
	MessageListView messageList = null;
	ChatListAdapter adapter = null;
	/**
	 * Rows for ChatListAdapter, each a HashMap with NameColor, NameText, WordsText and DateText
	 * keys, filled by addMessage.
	 */
	ArrayList messages = new ArrayList();
	GridView emotionGrid = null;
	LinearLayout bottomLayout = null;
	/**
	 * Toggled by onRefresh and onError so that only every other unblocked call posts a handler
	 * message.
	 */
	private boolean sendPending = false;
	private Handler handler = null;
	private Timer timer = new Timer();
	InputMethodManager inputMethodManager = null;
	boolean keepOpen = true;
	boolean panelShown = false;
	boolean locked = false;
	EditText inputEdit = null;
	int lastUin = -1;
	int lastIndex = -1;
	SpannableString spannable = null;
	private ImageView leftArrow = null;
	private ImageView rightArrow = null;
	private TextView topTitle = null;
	private ImageView topRect = null;
	private FlingLayout flingLayout = null;
	private Button topCloseButton = null;
	private ImageButton keyboardButton = null;
	/**
	 * Index into the recent ids of the leftmost visible avatar; onAccept only advances it while
	 * more than five avatars remain from it.
	 */
	int pageStart = 0;
	int slot = 0;// index of the selected avatar within the visible page
	/**
	 * One ImageView per recent id in the same order; only the page starting at pageStart is
	 * attached to flingLayout.
	 */
	ArrayList pageViews = new ArrayList();
	/**
	 * Status overlays currently attached to flingLayout, kept so clearAvatarViews can detach them.
	 */
	private ArrayList statusViews = new ArrayList();
	private DisplayMetrics metrics = new DisplayMetrics();
	private ServiceConnection serviceConnection = new ChatServiceConnection(this);

	final void updateTitle()
	{
		int fu = this.currentUin();
		String nickName = DataManager.getInstance().getDisplayName(fu);
		// A friend whose kind has bit 0x1 set shows the plain name; anyone else, including a uin
		// with no friend entry, gets the fixed suffix.
		String sign2 = (DataManager.getInstance().getFriend(fu) != null) &&
				((DataManager.getInstance().getFriend(fu).kind & 0x1) != 0) ?
				nickName : nickName + "(临时会话)";
				topTitle.setText(sign2);
	}

	public final void refreshChatView()
	{
		Flags ti = new Flags();
		ti.mode = Flags.defaultMode;
		ti.count = this.currentUin();
		TitleTrayHelper.getInstance().setCurrentItem(ti);
		this.reloadMessages();
		this.adapter.notifyDataSetChanged();
		// Frame position is 20dp plus 58.5dp per slot minus 7dp, so the 64dp frame centres on the
		// 50dp avatar; each term truncates separately, e.g. density 1.5 and slot 2 give 30 + 2*87
		// - 10 = 194 px.
		int posi = (int)(20.0F * metrics.density) + this.slot * (int)(58.5D * metrics.density) - (int)(7.0F * metrics.density);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.topRect.getLayoutParams();
		params.leftMargin = posi;
		params.height = ((int)(70.0F * metrics.density));
		params.width = ((int)(64.0F * metrics.density));
		this.topRect.setLayoutParams(params);
		this.updateTitle();
		if (this.messages.size() > 0)
			this.messageList.setSelection(this.messages.size() - 1);
	}

	@Override
	public void onConfigurationChanged(Configuration configuration)
	{
		// Orientation 2 is landscape; the incoming configuration is rewritten before the framework
		// handles it.
		if (configuration.orientation != 2)
			configuration.orientation = 2;
		super.onConfigurationChanged(configuration);
	}

	final void rebuildAvatars()
	{
		this.clearAvatarViews();
		this.pageViews.clear();
		// A null list leaves pageViews empty.
		ArrayList fids = DataManager.getInstance().getRecentIds();
		if (fids != null)
		{
			int i = 0;
			Iterator iter = fids.iterator();
			while(iter.hasNext())
			{
				Integer fid = (Integer)iter.next();
				// dateService must be set before this runs; a missing head image falls back to the
				// head3 drawable, and offline friends are drawn in grayscale.
				Bitmap bitmap = this.dateService.getManager().getHeadBitmap(fid.intValue());
				if (bitmap == null)
				{
					Drawable temp = this.getResources().getDrawable(R.drawable.head3);
					bitmap = ((BitmapDrawable)temp).getBitmap();
				}
				if (!DataManager.getInstance().isFriendOnline(fid.intValue()))
				{
					bitmap = AppUtils.toGrayscale(bitmap);
				}
				Drawable drawable1 = null;
				if (bitmap != null)
				{
					drawable1 = new BitmapDrawable(bitmap);
				}
				ImageView imageView = new ImageView(this);
				if (drawable1 != null)
				{
					// Only views with an image get the running index tag and the uin tag, so the
					// index counts imaged views rather than list positions.
					imageView.setTag(Integer.valueOf(i));
					imageView.setTag(R.id.chat_tagkey_chatuin, fid);
					imageView.setImageDrawable(drawable1);
					i++;
				}

				imageView.setOnClickListener(new ChatFaceClickListener(this));
				this.pageViews.add(imageView);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		this.inputMethodManager = ((InputMethodManager)this.getSystemService("input_method"));
		// Metrics are read first because every dp size below is scaled by metrics.density.
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		super.onCreate(savedInstanceState);
		com.mobclick.android.MobclickAgent.onEvent(this, "OpenChatDialog");
		// The title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat);
		this.messageList = ((MessageListView)this.findViewById(R.id.chat_list));
		this.messageList.listener = this;
		this.messageList.setDivider(null);
		this.messageList.setOnItemLongClickListener(new ItemLongClickListener(this));
		ListView listView = this.messageList;
		ChatListAdapter chatListAdapter = new ChatListAdapter(this, this.messages, new String[] { "NameColor", "NameText", "WordsText", "DateText" }, new int[] { R.id.chat_item_name, R.id.chat_item_name, R.id.chat_item_words, R.id.chat_item_date });
		this.adapter = chatListAdapter;
		listView.setAdapter(chatListAdapter);
		((Button)findViewById(R.id.chat_send_btn)).setOnClickListener(new SendClickListener(this));
		this.inputEdit = ((EditText)this.findViewById(R.id.chat_edit));
		this.inputEdit.addTextChangedListener(new ChatInputWatcher(this));
		this.topTitle = ((TextView)this.findViewById(R.id.chat_top_sign));
		// Title width is screen width minus 40dp, e.g. 480 px at density 1.5 gives (320 - 40) *
		// 1.5 = 420 px.
		float temp = (this.metrics.widthPixels / this.metrics.density - 40);
		temp *= this.metrics.density;
		this.topTitle.setWidth((int)temp);
		this.topCloseButton = (Button)this.findViewById(R.id.chat_top_close);
		this.topCloseButton.setOnClickListener(new ChatActivityClickListener(this));
		this.keyboardButton = ((ImageButton)this.findViewById(R.id.chat_keyboard_btn));
		this.keyboardButton.setOnClickListener(new ChatEmojiToggleListener(this));
		((ImageButton)this.findViewById(R.id.chat_switch_btn)).setOnClickListener(new ChatPageListener(this));
		((ImageButton)this.findViewById(R.id.chat_close_btn)).setOnClickListener(new ChatSendClickListener(
				this));
		((ImageButton)this.findViewById(R.id.chat_closeall_btn)).setOnClickListener(new ChatCloseClickListener(this));
		this.leftArrow = ((ImageView)this.findViewById(R.id.chat_top_left));
		this.rightArrow = ((ImageView)this.findViewById(R.id.chat_top_right));
		this.flingLayout = ((FlingLayout)this.findViewById(R.id.chat_top_layout));
		this.flingLayout.flingCallback = this;
		this.topRect = ((ImageView)this.findViewById(R.id.chat_top_rect));
		this.bottomLayout = ((LinearLayout)this.findViewById(R.id.chat_bottom_layout));
		this.emotionGrid = ((GridView)this.findViewById(R.id.chat_emotion));
		this.handler = new ChatHandler(this);
		ArrayAdapter faceIndexAdapter = ArrayAdapter.createFromResource(this, R.array.chat_face_index, 17367048);
		ArrayList<HashMap<String, Object>> faceList = new ArrayList<HashMap<String,Object>>();
		// Builds 80 grid cells using the drawables named face1 to face80 in this package; a name
		// that does not exist resolves to 0.
		for (int i = 0; i < 80; i++)
		{
			HashMap<String, Object> faceItem = new HashMap<String, Object>();
			int m = getResources().getIdentifier("face" + (1 + i), "drawable", "com.mirevo.date");
			faceItem.put("Face", Integer.valueOf(m));
			faceList.add(faceItem);
		}
		SimpleAdapter faceAdapter = new SimpleAdapter(this, faceList, R.layout.chat_emotionlist_grid, new String[] { "Face" }, new int[] { R.id.chat_emotionlist_face });
		this.emotionGrid.setAdapter(faceAdapter);
		this.emotionGrid.setOnItemClickListener(new FaceItemClickListener(this, faceIndexAdapter));
	}

	// closes the selected conversation and moves the selection to a remaining one
	static void closeCurrentChat(ChatActivity activity)
	{
		// Removes the entry at the absolute selected index; the list read next is already
		// shortened.
		DataManager.getInstance().removeRecentAt(activity.pageStart + activity.slot);
		ArrayList recentIds = DataManager.getInstance().getRecentIds();
		if (recentIds.size() == 0)
		{
			activity.finish();
		}
		else
		{
			// When the page from pageStart no longer holds five avatars it steps back one; on the
			// first page only a slot past the new end is pulled back, e.g. 3 ids, pageStart 0,
			// slot 2 become size 2 and slot 1.
			if (activity.pageStart + 5 > recentIds.size())
			{
				if (activity.pageStart > 0)
					activity.pageStart--;
				else if (activity.slot == recentIds.size())
					activity.slot--;
			}
			// Rebuilding detaches the old views before layoutAvatars attaches the new page, then
			// refreshChatView loads the newly selected conversation.
			activity.rebuildAvatars();
			activity.layoutAvatars();
			activity.refreshChatView();
		}
	}

	final void layoutAvatars()
	{
		// statusViews is emptied without detaching its views, so clearAvatarViews must run first,
		// as rebuildAvatars and the paging handlers do; adding an avatar that is still attached to
		// flingLayout would throw.
		this.statusViews.clear();
		int i = (int)(20.0F * this.metrics.density);
		int j = this.pageStart;
		// 0 is VISIBLE and 8 is GONE: rightArrow shows when avatars exist before the page,
		// leftArrow when more than five remain from pageStart.
		if (this.pageStart > 0)
			this.rightArrow.setVisibility(0);
		else
			this.rightArrow.setVisibility(8);
		if (this.pageViews.size() - this.pageStart > 5)
			this.leftArrow.setVisibility(0);
		else
			this.leftArrow.setVisibility(8);
		int k = j;
		int m = i;
		int n = 0;
		while (true)
		{
			// The loop stops after five avatars or at the end of pageViews, then places the
			// highlight frame from slot the same way refreshChatView does.
			if ((n >= 5) || (k >= this.pageViews.size()))
			{
				int i1 = i + this.slot * (int)(58.5D * this.metrics.density) - (int)(7.0F * this.metrics.density);
				RelativeLayout.LayoutParams rectParams = (RelativeLayout.LayoutParams)this.topRect.getLayoutParams();
				rectParams.leftMargin = i1;
				rectParams.height = ((int)(70.0F * this.metrics.density));
				rectParams.width = ((int)(64.0F * this.metrics.density));
				this.topRect.setLayoutParams(rectParams);
				break;
			}
			ArrayList views = this.pageViews;
			int i3 = k + 1;
			ImageView avatarView = (ImageView)views.get(k);
			// Each avatar is 50dp square, 8dp from the top, with x starting at 20dp and advancing
			// 58.5dp per position.
			RelativeLayout.LayoutParams avatarParams = new RelativeLayout.LayoutParams((int)(50.0F * this.metrics.density), (int)(50.0F * this.metrics.density));
			avatarParams.setMargins(m, (int)(8.0F * this.metrics.density), 0, 0);
			avatarView.setLayoutParams(avatarParams);
			this.flingLayout.addView(avatarView);
			// Relies on every visible view carrying the uin tag set in rebuildAvatars.
			Integer uin = (Integer)avatarView.getTag(R.id.chat_tagkey_chatuin);
			ListItem friend = DataManager.getInstance().getFriend(uin.intValue());
			ImageView statusView = null;
			if (friend != null)
			{
				// Levels 2, 4 and 5 get the away, busy and quiet masks; other levels and uins
				// without a friend entry get no overlay.
				if (friend.level == 2)
				{
					statusView = new ImageView(this);
					statusView.setBackgroundResource(R.drawable.status_mask_away);
				}
				else if (friend.level == 4)
				{
					statusView = new ImageView(this);
					statusView.setBackgroundResource(R.drawable.status_mask_busy);
				}
				else if (friend.level == 5)
				{
					statusView = new ImageView(this);
					statusView.setBackgroundResource(R.drawable.status_mask_quiet);
				}
			}

			if (statusView != null)
			{
				RelativeLayout.LayoutParams statusParams = new RelativeLayout.LayoutParams((int)(16.0F * this.metrics.density), (int)(16.0F * this.metrics.density));
				// The 16dp overlay sits 34dp right and down from the avatar's corner, which puts
				// it at the bottom-right since 34 + 16 = 50.
				statusParams.setMargins(m + (int)(34.0F * this.metrics.density), (int)(8.0F * this.metrics.density) + (int)(34.0F * this.metrics.density), 0, 0);
				statusView.setLayoutParams(statusParams);
				this.flingLayout.addView(statusView);
				this.statusViews.add(statusView);
			}
			// The step is truncated on each addition, so at density 1.5 positions advance by 87
			// px.
			m += (int)(58.5D * this.metrics.density);
			++n;
			k = i3;
		}
	}

	final void clearAvatarViews()
	{
		// Detaches both avatars and status overlays from flingLayout without emptying either list.
		Iterator iter = this.pageViews.iterator();
		while(iter.hasNext())
		{
			ImageView v = (ImageView)iter.next();
			this.flingLayout.removeView(v);
		}
		iter = this.statusViews.iterator();
		while(iter.hasNext())
		{
			ImageView v = (ImageView)iter.next();
			this.flingLayout.removeView(v);
		}
	}

	@Override
	public final void onAccept()
	{
		// Moves the window one avatar later only while avatars are hidden past it; slot is kept,
		// so the selection moves to the next conversation.
		if (pageStart + 5 < pageViews.size())
		{
			clearAvatarViews();
			pageStart++;
			layoutAvatars();
			refreshChatView();
		}
	}

	@Override
	public final void onIgnore()
	{
		// Moves the window back one avatar with slot kept, so the previous conversation becomes
		// selected.
		if (pageStart > 0)
		{
			clearAvatarViews();
			pageStart--;
			layoutAvatars();
			this.refreshChatView();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = true;
		// Key 4 is Back; while the emotion grid is shown, a first press hides it and consumes the
		// event instead of leaving the screen.
		if ((keyCode == 4) && (event.getRepeatCount() == 0) && (this.emotionGrid.isShown()))
		{
			this.emotionGrid.setVisibility(8);
		}
		else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}

	@Override
	public final void onRefresh()
	{
		// panelShown is cleared only when keepOpen is set, and either way this call does nothing
		// more.
		if (this.panelShown)
		{
			if (this.keepOpen)
				this.panelShown = false;
			return;
		}
		// A locked state absorbs one call and is then cleared.
		if (this.locked)
		{
			this.locked = false;
			return;
		}
		// A call that finds sendPending set clears it; the next sets it and posts what 1, so two
		// calls in a row post once.
		if (this.sendPending)
		{
			this.sendPending = false;
			return;
		}
		this.sendPending = true;
		Message message = new Message();
		message.what = 1;
		this.handler.sendMessage(message);
	}

	@Override
	public final void onError()
	{
		Message message;
		// Unlike onRefresh, locked blocks every call and is never cleared here; otherwise
		// panelShown and sendPending absorb calls the same way before what 2 is posted.
		if (!this.locked)
		{
			if (this.panelShown)
			{
				this.panelShown = false;
				return;
			}
			if (this.sendPending)
			{
				this.sendPending = false;
				return;
			}
			this.sendPending = true;
			message = new Message();
			message.what = 2;
			this.handler.sendMessage(message);
		}
	}

	@Override
	protected void onDestroy()
	{
		// The adapter's tag helper is emptied before the activity is torn down.
		this.adapter.viewTagHelper.clear();
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		// Undoes onResume's registration and binding, so the receiver sees broadcasts only while
		// resumed.
		this.unregisterReceiver(this.messageReceiver3);
		this.unbindService(this.serviceConnection);
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		Intent intent = new Intent(this, DateService.class);
		this.bindService(intent, this.serviceConnection, BIND_AUTO_CREATE);
		IntentFilter filter = new IntentFilter();
		// These action strings must match exactly those compared in the receiver.
		filter.addAction("SvrMsgPacket_sucess");
		filter.addAction("SvrFriendChange_sucess");
		filter.addAction("FriendChangeStatus success");
		this.registerReceiver(this.messageReceiver3, filter);
		super.onResume();
	}

	final int currentUin()
	{
		ArrayList recentIds = DataManager.getInstance().getRecentIds();
		int i = -1;
		// Returns -1 when pageStart + slot falls outside the recent ids, e.g. 3 ids with pageStart
		// 0 and slot 3; callers then pass -1 on to DataManager.
		if (recentIds.size() <= this.slot + this.pageStart)
			return -1;
		if (this.slot + this.pageStart < 0)
			return -1;
		Integer integer = (Integer)recentIds.get(this.slot + this.pageStart);
		i = integer.intValue();
		return i;
	}

	void addMessage(Session data)
	{
		HashMap temp = new HashMap();
		// online marks the user's own messages, named after the signed-in user; with no user the
		// row has no NameText.
		if (data.online)
		{
			temp.put("NameColor", R.color.chat_name_me);
			UserProfile user = DataManager.getInstance().getUser();
			if (user != null)
				temp.put("NameText", DataManager.getInstance().getDisplayName(user.getUin()));
		}
		else
		{
			temp.put("NameColor", R.color.chat_name_other);
			temp.put("NameText", DataManager.getInstance().getDisplayName(data.index));
		}

		String msg = data.token.replaceAll("\r\n", "\n");
		// Version 2 messages get the fixed prefix before splitting, so it lands in the first row.
		if (data.version == 2)
			msg = "[自动回复]" + msg;
		// status holds seconds; the 1000L factor makes the product a long so large timestamps do
		// not overflow int.
		Date date = new Date(data.status * 1000L);
		// Formatted as MM-dd HH:mm in local time; getMonth is zero-based, hence the + 1.
		temp.put("DateText", String.format("%02d-%02d %02d:%02d", new Object[] { Integer.valueOf(date.getMonth() + 1), Integer.valueOf(date.getDate()), Integer.valueOf(date.getHours()), Integer.valueOf(date.getMinutes()) }));
		// long messages are split into rows of at most 1000 characters
		for (; msg.length() > 1000; msg = msg.substring(1000))
		{
			// Each full chunk copies the shared fields; e.g. 2500 characters give rows of 1000,
			// 1000 and a final 500 in temp, while exactly 1000 stays one row.
			HashMap part = new HashMap();
			part.put("NameColor", temp.get("NameColor"));
			part.put("NameText", temp.get("NameText"));
			part.put("DateText", temp.get("DateText"));
			part.put("WordsText", msg.substring(0, 1000));
			this.messages.add(part);
		}
		temp.put("WordsText", msg);
		this.messages.add(temp);
	}

	final void reloadMessages()
	{
		// The list is rebuilt from scratch for the current conversation, and its tray entry is
		// removed since it is now on screen.
		this.messages.clear();
		int i = this.currentUin();
		Flags ti = new Flags();
		ti.count = i;
		TitleTrayHelper.getInstance().removeItem(ti);
		ArrayList temp = DataManager.getInstance().getMessages(i);
		if (temp != null)
		{

			Iterator iter = temp.iterator();
			while(iter.hasNext())
			{
				Session item = (Session)iter.next();
				addMessage(item);
			}
		}
		// After display, deleteMessage and removeMessageList clear the uin's stored entries, the
		// same calls the receiver makes after appending new messages.
		DataManager.getInstance().deleteMessage(i);
		DataManager.getInstance().removeMessageList(i);
	}

}
