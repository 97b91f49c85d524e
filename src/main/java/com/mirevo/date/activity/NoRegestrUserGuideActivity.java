/*
 * Shows a searchable list of other users to someone who has not registered yet, with buttons and
 * menu items leading to login, registration, an about box and an exit prompt. A search is
 * described by the shared searchCondition object and started through TaskManager; the result comes
 * back through accept, which turns each returned user into a map row and hands the rows to
 * UserGuideAdapter for the ListView. The filter screen's answer arrives in onActivityResult, where
 * its Chinese labels are turned into codes on searchCondition before the search is rerun. Every
 * search first copies DataManager's account secret into the remark. accept stores the returned
 * offset back as that secret, so each search carries the value from the previous result.
 */
package com.mirevo.date.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirevo.date.DataManager;
import com.mirevo.date.R;
import com.mirevo.date.callback.MapListener;
import com.mirevo.date.task.SearchCriteria;
import com.mirevo.date.task.TaskManager;
import com.mirevo.date.task.UserExtra;
import com.mirevo.date.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NoRegestrUserGuideActivity extends BaseActivity implements MapListener
{
	private ImageButton firstSightButton = null;
	private View.OnClickListener firstSightListener = null;
	
	/**
	 * Rebuilt on every InSameCityUserTask result; each element is a HashMap with the keys name,
	 * area, age, headurl and uin.
	 */
	private ArrayList userList;
	ListView listView = null;
	
	private Button loginButton = null;
	private View.OnClickListener loginListener = null;
	
	/**
	 * Passed to searchCondition.setExtra only once, in onCreate, so every later search keeps this
	 * sort order.
	 */
	private String defaultSortType = "8";  //默认的排序方式
	private TextView hintText = null;
	
	private ImageButton refreshButton = null;
	private View.OnClickListener refreshListener = null;
	
	private Button registerButton = null;
	private View.OnClickListener registerListener = null;
	
	/**
	 * The "any" label: it is stripped from province and city, and when age or sex equals it that
	 * field is not used as a filter.
	 */
	private String defaultAnyValue = "不限";
	/**
	 * Hold the filter screen's last answers; province and city hold them after the "any" label has
	 * been removed.
	 */
	String ageRange = "不限";
    String city = "";
    String sex = "不限";
    String province = "";
	
	private ImageButton townsmanButton = null;
	private View.OnClickListener townsmanListener = null;
	
	UserExtra searchCondition = null;
	/**
	 * A result for this request code reruns the search with the unchanged condition, whatever the
	 * result code or data.
	 */
	protected int requestCode = 0;
	TaskManager userSearchService;
	
	@Override
	protected void onActivityResult(int realRequest, int realResult, Intent data)
    {
        super.onActivityResult(realRequest, realResult, data);
        if ( realRequest==requestCode )
        {
    		if (AppUtils.isNetworkAvailable(this)) {
    			// Pending tasks for this activity are cancelled before the new search starts.
    			userSearchService.cancelAll(this);
    			searchCondition.setRemark(DataManager.getInstance().getAccountSecret());
    			userSearchService.startUserExtra(this, searchCondition);
        		AppUtils.showProgressDialog(this, null);
    		}
        }
        
        // Without returned data the filter answer cannot be read, so the block below is skipped.
        if(data!=null)
        {
        	Bundle bundle = data.getExtras();
            
            // Request 2 only refreshes the remark; no search is started for it.
            if ( realRequest == 2 )
            {
    			searchCondition.setRemark(DataManager.getInstance().getAccountSecret());
            }
        	
            //处理从"筛选"界面跳转过来的结果:将选择条件的中文转换为响应的英文代号
            if ( realRequest == 1)
            {
            	// Result code 1 means the filter screen returned choices; any other result leaves
            	// the condition and the list untouched.
            	if ( realResult == 1 )
                {
            		AppUtils.showProgressDialog(this, null);
            		province = bundle.getString("province"); //这些值不能直接显示,要转换
                    city = bundle.getString("city");
                    // For example, a province of "不限" becomes "", which sends no province filter,
                    // while a real province name passes through unchanged.
                    province = province.replace(this.defaultAnyValue, "");
                    city = city.replace(this.defaultAnyValue, "");
                    
                    searchCondition.setRemark(DataManager.getInstance().getAccountSecret());
                    // The name field carries the province and the title field carries the city.
                    searchCondition.setName(this.province);  //省,city
                    searchCondition.setTitle(this.city);
                    
                    this.ageRange = bundle.getString("age");
                    this.sex = bundle.getString("sex");
                    
                    //不限代表:不作为查询条件
                    if ( ageRange.equalsIgnoreCase(this.defaultAnyValue) )
                    {
                    	searchCondition.setSummary("");
                    	searchCondition.setIcon("");  //不限
                    }
                    else if (ageRange.equalsIgnoreCase("0-14岁") )
                    {
                    	searchCondition.setSummary("0");    
                    	searchCondition.setIcon("14");
                    }
                    else if (ageRange.equalsIgnoreCase("15-18岁") )
                    {
                    	searchCondition.setSummary("15");    
                    	searchCondition.setIcon("18");
                    }
                    else if (ageRange.equalsIgnoreCase("19-24岁") )
                    {
                    	searchCondition.setSummary("19");      
                    	searchCondition.setIcon("24");
                    }
                    else if (ageRange.equalsIgnoreCase("25-30岁") )
                    {
                    	searchCondition.setSummary("25");      
                    	searchCondition.setIcon("30");
                    }
                    else if (ageRange.equalsIgnoreCase("31-40岁") )
                    {
                    	searchCondition.setSummary("31");      
                    	searchCondition.setIcon("40");
                    }
                    else if (ageRange.equalsIgnoreCase("40岁以上") )
                    {
                    	searchCondition.setSummary("40");      
                    	searchCondition.setIcon("");  //不限
                    }
                    
                    // The tag field holds the sex code: 2 for any, 1 for male, 0 for female. An
                    // unmatched label keeps the previous code.
                    if ( sex.equalsIgnoreCase(this.defaultAnyValue) )
                    {
                    	searchCondition.setTag("2");  //不限
                    }
                    else if ( sex.equalsIgnoreCase("男") )
                    {
                    	searchCondition.setTag("1");             	
                    }
                    else if ( sex.equalsIgnoreCase("女") )
                    {
                    	searchCondition.setTag("0");             	
                    }
    				
                    userSearchService.cancelAll(this);
                    userSearchService.startUserExtra(this, searchCondition);
            		AppUtils.showProgressDialog(this, null);
                }
            }
        }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.userguide);
		
		userSearchService = TaskManager.getInstance();
		// Empty strings for province, city and age mean no filter, so the first search covers all
		// users.
		searchCondition = new UserExtra();
		searchCondition.setRemark(DataManager.getInstance().getAccountSecret());
		searchCondition.setName("");  //省
	    searchCondition.setTitle("");  //市
	    searchCondition.setSummary("");  //最小年龄
	    searchCondition.setIcon("");   //最大年龄
	    searchCondition.setTag("2");   //性别 0:女性 1:男性 2:不限
	    searchCondition.setExtra(this.defaultSortType);    //排序方式
		
		//注册
		registerListener = new NoRegistGuideRegisterClickListener(this);
		registerButton = (Button) findViewById(R.id.userGuide_button_registr);
		registerButton.setOnClickListener(registerListener);
		
		//登录
		loginListener = new NoRegistGuideLoginClickListener(this);
		loginButton = (Button) findViewById(R.id.userGuide_button_login);
		loginButton.setOnClickListener(loginListener);
		
		//刷新
		refreshListener = new UserInfoSaveClickListener(this);
        refreshButton = (ImageButton) findViewById(R.id.userGuide_button_refresh);
        refreshButton.setOnClickListener(refreshListener);
		
        townsmanListener = new CityRecommendClickListener(this);
        townsmanButton = (ImageButton) findViewById(R.id.userGuide_button_townsman);
        townsmanButton.setOnClickListener(townsmanListener);
        
        firstSightListener = new FirstSightClickListener(this);
        firstSightButton = (ImageButton) findViewById(R.id.userGuide_button_firstSight);	    
        firstSightButton.setOnClickListener(firstSightListener);	    
        
        // With no network the user gets a dialog and the list stays empty until a later search.
        if (AppUtils.isNetworkAvailable(this)) {
            userSearchService.startUserExtra(this, searchCondition);
            AppUtils.showProgressDialog(this, null);
        } else {
        	showNoNetworkDialog();
        }
	}
	
    /**
     * Builds a one-button dialog from the shared ok_dialog layout. The OK button is wired to a
     * listener that receives both this activity and the dialog.
     */
    final void showNoNetworkDialog()
    {
		//带确认按钮的对话框
		View viewOkDlg = LayoutInflater.from(this).inflate(R.layout.ok_dialog, null,false);
		Dialog dlg = new Dialog(this, R.style.Dialog);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(viewOkDlg);
		
		View btnOK = dlg.findViewById(R.id.ok_dlg_ok);
		View.OnClickListener okDialogListener = new NoRegistGuideDialogDismissListener(this, dlg);
		btnOK.setOnClickListener(okDialogListener);
		
		TextView lblTitle = (TextView) dlg.findViewById(R.id.ok_dlg_title);
		lblTitle.setText("提示");
		
		TextView lblText = (TextView) dlg.findViewById(R.id.ok_dlg_text);
		lblText.setText("没有可用的网络,请开启GPRS或WIFI网络连接!");
		dlg.show();
    }
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
	{
    	super.onCreateOptionsMenu(menu);
    	// The ids 1, 2, 4 and 5 must match the cases in onOptionsItemSelected.
    	menu.add(0, 1, 0, "登录");
		menu.add(0, 2, 0, "注册");
		menu.add(0, 4, 0, "关于");
		menu.add(0, 5, 0, "退出");
		
		menu.findItem(1);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case 1:
				goToLogin();
				break;
			case 2:
				goToRegister();
				break;
			case 4:
			{
				//关于
				String strAbout = getString(R.string.about);
				
				//带确认按钮的对话框
				View viewOkDlg = LayoutInflater.from(this).inflate(R.layout.ok_dialog, null,false);
				Dialog dlg = new Dialog(this, R.style.Dialog);
				dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dlg.setContentView(viewOkDlg);
				
				View btnOK = dlg.findViewById(R.id.ok_dlg_ok);
				View.OnClickListener okDialogListener = new NoRegistGuideDialogDismissListener(this, dlg);
				btnOK.setOnClickListener(okDialogListener);
				
				TextView lblTitle = (TextView) dlg.findViewById(R.id.ok_dlg_title);
				lblTitle.setText("关于");
				
				TextView lblText = (TextView) dlg.findViewById(R.id.ok_dlg_text);
				lblText.setText(strAbout);
				lblText.setGravity(Gravity.LEFT);
				
				dlg.show();				
			}
				break;
			case 5:
				showExitDialog();
				break;
		}
		
		// The superclass result is returned even for handled items.
		return super.onOptionsItemSelected(item);
	}
	
    /**
     * Two-button confirmation. Cancel and OK each get a listener that holds the dialog, so either
     * one can act on it.
     */
    private void showExitDialog()
    {
    	//带取消和确定按钮的对话框
		View viewOkCancelDlg = LayoutInflater.from(this).inflate(R.layout.ok_cancel_dialog, null, false);
		Dialog dlg = new Dialog(this, R.style.Dialog);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(viewOkCancelDlg);
		
		Button btnCancel = (Button) dlg.findViewById(R.id.ok_cancel_dlg_cancel);
		View.OnClickListener cancelDialogListener = new NoRegistGuideCancelClickListener(this, dlg);
		btnCancel.setOnClickListener(cancelDialogListener);
		btnCancel.setText("取消");
		
		Button btnOK = (Button) dlg.findViewById(R.id.ok_cancel_dlg_ok);
		View.OnClickListener exitConfirmListener = new NoRegistGuideExitClickListener(this, dlg);
		btnOK.setOnClickListener(exitConfirmListener);
		btnOK.setText("确 定");

		TextView lblTitle = (TextView) dlg.findViewById(R.id.ok_cancel_dlg_title);
		lblTitle.setText("提示");
		
		TextView lblText = (TextView) dlg.findViewById(R.id.ok_cancel_dlg_text);
		lblText.setText("你确定要退出吗？");
		dlg.show();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		//如果不是返回键,执行系统默认的操作
		if (keyCode != 4)
			return super.onKeyDown(keyCode, event);
		showExitDialog();
		return true;
	}
    
	/**
	 * Finishes this screen after starting login, so back from login does not return here.
	 * goToRegister keeps this screen on the stack.
	 */
	final void goToLogin()
	{
		Intent intent = new Intent(this, login.class);
		startActivity(intent);
		finish();
	}
	
	final void goToRegister()
	{
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Cancels this activity's pending search tasks before it is destroyed.
		userSearchService.cancelAll(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public final void accept(Map map) {
		// An error value of "0" means success; any other value dismisses the progress dialog and
		// shows a failure toast.
		String error = (String) map.get("error");
		if ( error.equalsIgnoreCase("0") )
		{
			String name = (String) map.get("name");
			//InSameCity 结果
			if ( name.equalsIgnoreCase("InSameCityUserTask") )
			{
				userList = new ArrayList();
				Integer count = (Integer) map.get("count");
				// The returned offset becomes the account secret, which the next search sends as
				// its remark.
				DataManager.getInstance().setAccountSecret((String) map.get("offset"));	
		    	
				TextView lblUserGuideInfo = (TextView) findViewById(R.id.userguide_text);
		    	
				// With zero users the hint text is shown, the loop below is skipped, and an empty
				// adapter replaces the old list.
				if ( count==0 )
				{
					AppUtils.dismissProgressDialog();
					lblUserGuideInfo.setVisibility(View.VISIBLE);
				}
				else
				{
					lblUserGuideInfo.setVisibility(View.GONE);
				}
				
				//组装好显示用的数据
				for (int i = 0; i < count; i++) 
				{	
					// Users arrive under the keys userBean0 to userBean(count-1).
					SearchCriteria uiBean = (SearchCriteria) map.get("userBean" + i);
					HashMap<String, Object> item = new HashMap<String, Object>();
					item.put("name", uiBean.getNickname());
					// Joins the place parts with dashes, for example province P, city C and town T
					// give "P-C-T".
					item.put("area", uiBean.getProvince() + "-" + uiBean.getCity()+"-"+uiBean.getTown());
					item.put("age", uiBean.getAge());
					item.put("headurl", uiBean.getHeaderUrl());
					item.put("uin", uiBean.getUin());
			
					userList.add(item);
				}
			
				listView = (ListView)findViewById(R.id.listview_userguide);
				// A new adapter is built on every result, so the list shows only the latest
				// search.
				UserGuideAdapter userGuideSimpleAdapter = new UserGuideAdapter(
						this,
						this,
						userList,
						new String[] {},
						new int[] {});
				
				listView.setAdapter(userGuideSimpleAdapter);
				listView.setDivider(null);
				AppUtils.dismissProgressDialog();
			}
		}
		else
		{
			AppUtils.dismissProgressDialog();
			Toast.makeText(this, "搜索失败,请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}
}
