/*
 * 一见钟情 screen. It shows one candidate profile at a time and lets the user send a first-sight
 * message. TaskManager tasks do the work and hand results back to accept as maps. Each map's name
 * key picks the view update: candidate profile, loved count, or send confirmation. The stored uin
 * and offset carry state from one load to the next. onDestroy cancels this activity's tasks.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirevo.date.R;
import com.mirevo.date.callback.MapListener;
import com.mirevo.date.task.TaskManager;
import com.mirevo.date.util.AppUtils;
import com.mirevo.date.util.ImageLoader;

import java.util.Map;

/**
 * 一见钟情界面
 */
public class FirstSightActivity extends BaseActivity implements MapListener
{
	private ImageView headImage;
	private ImageView directSearchView = null;
	private ImageView personalInfoView = null;
	private ImageView noFeelingView = null;
	private ImageView sendView = null;

	TaskManager sightManager;

	/**
	 * UIN of the candidate currently shown, replaced by each FirstSightTask result.
	 */
	String uin = "";
	String lovedNum = "0";
	int leftCount = 0;
	/**
	 * Passed to startNameLoad and updated from each candidate result, so the next load continues
	 * from the server-given position.
	 */
	String offset = "0";

	/**
	 * 初始化首页
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.firstsight);

		headImage = (ImageView) findViewById(R.id.firstsight_image);
		headImage.setOnClickListener(new OpenHomeClickListener(this));

		personalInfoView = (ImageView) findViewById(R.id.firstsight_personalinfo);
		personalInfoView.setOnClickListener(new OpenHomeTapListener(this));

		directSearchView = (ImageView) findViewById(R.id.firstsight_directsearch);
		directSearchView.setOnClickListener(new WhoFirstSightClickListener(this));

		noFeelingView = (ImageView) findViewById(R.id.firstsight_nofeeling);
		noFeelingView.setOnClickListener(new RequestSightClickListener(this));

		sendView = (ImageView) findViewById(R.id.firstsight_send);
		sendView.setOnClickListener(new CheckChanceClickListener(this));

		sightManager = TaskManager.getInstance();
		sightManager.startNameLoad(this, offset);
		sightManager.startFriendList(this);

		AppUtils.showProgressDialog(this, null);
	}

	/**
	 * 刷新首页任务<br>
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// The two checks are independent. An OK result reruns the friend-list task, while
		// requestCode 0 reloads the candidate whatever the result code; both can run.
		if (resultCode == RESULT_OK)
		{
			sightManager = TaskManager.getInstance();
			sightManager.startFriendList(this);
		}

		if (requestCode == 0)
		{
			sightManager = TaskManager.getInstance();
			sightManager.startNameLoad(this, offset);
			AppUtils.showProgressDialog(this, null);
		}
	}

	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * 释放线程资源
	 */
	protected void onDestroy()
	{
		super.onDestroy();

		TaskManager m = TaskManager.getInstance();
		// Cancels every task this activity started, after the superclass teardown.
		m.cancelAll(this);
	}

	public final void accept(Map map)
	{
		// Every result map must carry an error string. "0" means success, and other values fall to
		// the else branch.
		final String error = (String) map.get("error");
		if (error.equals("0"))
		{
			// 获取用户id,偏移量

			if (map.get("name").equals("FirstSightTask"))
			{
				uin = (String) map.get("uin");
				offset = (String) map.get("offset");
				final String url = (String) map.get("headurl");

				String name = (String) map.get("nickname");
				String age = (String) map.get("age");
				String province = (String) map.get("province");
				String city = (String) map.get("city");

				Resources res = getResources();
				Drawable defaultDraw = res.getDrawable(R.drawable.head_default2);
				// The default drawable goes in first so the previous candidate's photo is not left
				// showing while the new one loads.
				headImage.setImageDrawable(defaultDraw);

				// 加载头像
				ImageLoader.display(url, headImage, this);

				TextView nameAndAgeView = (TextView) findViewById(R.id.firstsight_accountandage);
				nameAndAgeView.setText(name + "-" + age);
				TextView areaView = (TextView) findViewById(R.id.firstsight_area);
				areaView.setText(province + "-" + city);
				TextView textViewLeft = (TextView) findViewById(R.id.firstsight_num);
				// A negative count is clamped to 0, so "-2" displays as 0. Text that is not a
				// number throws NumberFormatException.
				leftCount = Integer.valueOf((String) map.get("left"));
				if (leftCount <= 0)
					leftCount = 0;

				textViewLeft.setText(Html.fromHtml("今天还有<font color=\"#fe950b\">" + leftCount + "</font>次一见钟情的机会"));
				AppUtils.dismissProgressDialog();
			}
			else if (map.get("name").equals("FirstSightLoveNumTask"))
			{
				final TextView loveNumOfMeView = (TextView) findViewById(R.id.firstsight_numtome);
				lovedNum = (String) map.get("lovednum");
				// A count of "0" hides the count and the direct-search button. Any other count
				// shows them again.
				if (lovedNum.equalsIgnoreCase("0"))
				{
					directSearchView.setVisibility(View.GONE);
					loveNumOfMeView.setVisibility(View.GONE);
				}
				else
				{
					directSearchView.setVisibility(View.VISIBLE);
					loveNumOfMeView.setVisibility(View.VISIBLE);
					loveNumOfMeView.setText(Html.fromHtml("有<font color=\"#fe950b\">" + lovedNum + "</font>人对你一见钟情"));
				}
			}
			else if (map.get("name").equals("SendFirstLovedTask"))
			{
				// The shared ok/cancel layout is reused. Its buttons are relabelled to close and
				// view-profile, each with its own listener.
				View view = LayoutInflater.from(this).inflate(R.layout.ok_cancel_dialog, null, false);
				Dialog noteTipDialog = new Dialog(this, R.style.Dialog);
				noteTipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				noteTipDialog.setContentView(view);

				Button cancel = (Button) noteTipDialog.findViewById(R.id.ok_cancel_dlg_cancel);
				cancel.setOnClickListener(new RequestSightDismissListener(this, noteTipDialog));
				cancel.setText("关   闭");

				Button ok = (Button) noteTipDialog.findViewById(R.id.ok_cancel_dlg_ok);
				ok.setOnClickListener(new ViewProfileClickListener(this, noteTipDialog));
				ok.setText("查看资料");

				TextView nameTitle = (TextView) noteTipDialog.findViewById(R.id.ok_cancel_dlg_title);
				nameTitle.setText("提示");
				TextView name = (TextView) noteTipDialog.findViewById(R.id.ok_cancel_dlg_text);
				name.setText("一见钟情消息已发送给对方。");
				noteTipDialog.show();
			}
		}
		else
		{
			// Only error "2" produces a toast. Other failure codes are silent.
			if (error.equals("2"))
			{
				AppUtils.showToast(this, "网络异常，请检查网络或重新登录!");
			}
			// 如果管理器中没有执行任务的，需要将进度条关闭
			if (sightManager.isIdle(this))
			{
				// The progress dialog closes only when no task of this activity is still running,
				// so a pending load keeps it up.
				AppUtils.dismissProgressDialog();
			}
		}
	}
}
