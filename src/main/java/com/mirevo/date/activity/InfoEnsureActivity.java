/*
 * Collects the current user's nickname, birth date and region, sends them as a BasicInfoBean
 * through TaskManager, and receives the result through accept(), since the activity is a
 * MapListener. onCreate fills the nickname from the contact record. If the stored birth year is 0,
 * the date fields become drop-down pickers; otherwise they show the stored date read-only. The
 * region fields cascade: city and county start disabled, loadCities resets and enables city for a
 * province, and loadCounties enables county for a city. submitInfo validates the fields, starts
 * the task and shows a progress dialog. accept dismisses the dialog, and on success may open
 * HeadImageSettingActivity.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirevo.date.R;
import com.mirevo.date.DataManager;
import com.mirevo.date.beans.PersonInfo;
import com.mirevo.date.beans.UserDetail;
import com.mirevo.date.callback.MapListener;
import com.mirevo.date.task.BasicInfoBean;
import com.mirevo.date.task.TaskManager;
import com.mirevo.date.util.AppUtils;
import com.mirevo.date.util.DistrictDatabase;
import com.mirevo.date.widget.MaxBytesTextWatcher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class InfoEnsureActivity extends BaseActivity implements MapListener {
	/**
	 * UserDetail of the current user from getProfile; its calendarType, year, month and day drive
	 * the date fields.
	 */
	private UserDetail birthday = null; 
	/**
	 * Contact record of the current user; it supplies the initial nickname and is later passed to
	 * checkContactFlag.
	 */
	private PersonInfo profile = null;
	private TaskManager infoManager = null;
	private CheckBox hideAgeCheck = null;
	private CheckBox showCheck = null;
	private EditText nicknameEdit = null;
	ImageView countyIcon = null;
	AutoCompleteTextView provinceEdit = null;
	private ImageView provinceIcon = null;
	AutoCompleteTextView cityEdit = null;
	private ImageView cityIcon = null;
	AutoCompleteTextView countyEdit = null;
	AutoCompleteTextView calendarEdit = null;
	AutoCompleteTextView yearEdit = null;
	AutoCompleteTextView monthEdit = null;
	AutoCompleteTextView dayEdit = null;
	private ImageView calendarIcon = null;
	private ImageView yearIcon = null;
	private ImageView monthIcon = null;
	private ImageView dayIcon = null;
	
	protected void onCreate(Bundle icicle){
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.infoensure);
		
		infoManager = TaskManager.getInstance();
		
		// The launching intent must carry extras, otherwise the getByte call below fails on null.
		Bundle bundle = this.getIntent().getExtras();
		
		// 0 shows 女, 1 shows 男, and any other value shows 未知; Bundle.getByte returns 0 for a
		// missing key, so a missing "bGender" shows 女.
		byte b = (byte) bundle.getByte("bGender");
		TextView infoenInsureGender = (TextView) this.findViewById(R.id.infoensure_gender);
		if(b == (byte)0){
			infoenInsureGender.setText("女");
		}else if (b == (byte)1){
			infoenInsureGender.setText("男");
		}else
			infoenInsureGender.setText("未知");
		
		TextView infoensureTX1 = (TextView) this.findViewById(R.id.infoensure_tx1);
		// Html.fromHtml colours the leading asterisk that marks a required field.
		infoensureTX1.setText(Html.fromHtml("<font color=\"#fe950b\">*</font>昵称:"));
		
		TextView infoensureBirthday = (TextView) this.findViewById(R.id.infoensure_birthday);
		infoensureBirthday.setText(Html.fromHtml("<font color=\"#fe950b\">*</font>生日:"));
		
		TextView infoensureLocality = (TextView) this.findViewById(R.id.infoensure_locality);
		infoensureLocality.setText(Html.fromHtml("<font color=\"#fe950b\">*</font>所在地区:"));
		
		nicknameEdit = (EditText) findViewById(R.id.infoensure_nickname);

		hideAgeCheck = (CheckBox) findViewById(R.id.infoensure_hideage);

		showCheck = (CheckBox) findViewById(R.id.infoensure_show);
		
		int selfID = DataManager.getInstance().getUser().getUin();
		birthday = DataManager.getInstance().getProfile(selfID);
		profile = DataManager.getInstance().getContact(selfID);
		//填充旧基本信息
		nicknameEdit.setText(profile.nickname);
		// Attaches a MaxBytesTextWatcher with a limit of 16 to the nickname field.
		nicknameEdit.addTextChangedListener(new MaxBytesTextWatcher(this, 16));
		
		calendarEdit = (AutoCompleteTextView) findViewById(R.id.infoensure_autotext_calendar);
		calendarEdit.setDropDownBackgroundResource(R.drawable.autocompletetextview_droplist_background);
		
		yearEdit = (AutoCompleteTextView) findViewById(R.id.infoensure_autotext_year);
		yearEdit.setDropDownBackgroundResource(R.drawable.autocompletetextview_droplist_background);

		monthEdit = (AutoCompleteTextView) findViewById(R.id.infoensure_autotext_month);
		monthEdit.setDropDownBackgroundResource(R.drawable.autocompletetextview_droplist_background);

		dayEdit = (AutoCompleteTextView) findViewById(R.id.infoensure_autotext_day);
		dayEdit.setDropDownBackgroundResource(R.drawable.autocompletetextview_droplist_background);
		
		calendarIcon = (ImageView) findViewById(R.id.infoensure_calendar);

		yearIcon = (ImageView) findViewById(R.id.infoensure_year);
		
		monthIcon = (ImageView) findViewById(R.id.infoensure_month);

		dayIcon = (ImageView) findViewById(R.id.infoensure_day);
		
		byte calendar = birthday.calendarType;

		short year = birthday.year;
		byte month = birthday.month;
		byte day = birthday.day; 
		
		//若year为0的情况，出现下拉框
		if(year == 0){		
			// Each drop-down opens anchored under its own line view and not under the text field.
			calendarEdit.setDropDownAnchor(R.id.infoensure_line_calendar);
			this.yearEdit.setDropDownAnchor(R.id.infoensure_line_year);
			monthEdit.setDropDownAnchor(R.id.infoensure_line_month);
			dayEdit.setDropDownAnchor(R.id.infoensure_line_day);
			
			calendarEdit.setText("公历");
			
			ArrayList calendarArrayList = new ArrayList();
			calendarArrayList.add("公历");
			calendarArrayList.add("农历");
			
			// Years run from the current year down to 1910 inclusive, so for current year Y the
			// list has Y−1909 entries, the first being "Y年".
			int initialYear = 1910;
			SimpleDateFormat sf = new SimpleDateFormat("yyyy");
			Date currentDate = new Date();
			String currentYear = sf.format(currentDate);
			int defaultYear = Integer.parseInt(currentYear);
			
			//年份列表到当前年份为止
			ArrayList firstArrayList = new ArrayList();
			
			//从当前年份倒序排列
			for (int i = defaultYear; i >= initialYear; i --){
				firstArrayList.add(""+i+"年");
			}
			
			ArrayList secondArrayList = new ArrayList();
			for (int j = 1; j <= 12; j ++){
				secondArrayList.add("" + j + "月");
			}
			
			// The first adapter holds the calendar types, the second the years and the third the
			// months; the day list is left to fillDays.
			ArrayAdapter firstAdapter = new ArrayAdapter(this,
					android.R.layout.simple_dropdown_item_1line,
					calendarArrayList);
			ArrayAdapter secondAdapter = new ArrayAdapter(this,
					android.R.layout.simple_dropdown_item_1line,
					firstArrayList);
			ArrayAdapter thirdAdapter = new ArrayAdapter(this,
					android.R.layout.simple_dropdown_item_1line,
					secondArrayList);

			calendarEdit.setAdapter(firstAdapter);
			this.yearEdit.setAdapter(secondAdapter);
			monthEdit.setAdapter(thirdAdapter);
				
			calendarEdit.setOnItemClickListener(new InfoEnsureClearClickListener(this));
			
			//绑定下拉监听
			calendarIcon.setOnClickListener(new InfoEnsureDropDownClickListener(this));
		
			yearIcon.setOnClickListener(new InfoEnsureFirstDropDownClickListener(this));
			
			monthIcon.setOnClickListener(new InfoEnsureSecondDropDownClickListener(this));
			
			// The day icon gets InfoEnsureCalendarTypeClickListener, while the calendar selection
			// gets InfoEnsureClearClickListener.
			dayIcon.setOnClickListener(new InfoEnsureCalendarTypeClickListener(this));
		}else{	
			//公历，农历
			if(calendar == (byte)0){
				calendarEdit.setText("公历");
			}else{
				calendarEdit.setText("农历");
			}
		
				// Suffixes are added for display, for example month 3 becomes "3月"; submitInfo
				// strips them again.
				yearEdit.setText(""+year+"年");
				
				monthEdit.setText(""+month+"月");
				
				dayEdit.setText(""+day+"日");
				
				// Once a birth year is stored, the date fields and their icons stay disabled on
				// this screen.
				calendarEdit.setEnabled(false);
				yearEdit.setEnabled(false);
				monthEdit.setEnabled(false);
				dayEdit.setEnabled(false);
				
				calendarIcon.setEnabled(false);
				yearIcon.setEnabled(false);
				monthIcon.setEnabled(false);
				dayIcon.setEnabled(false);
		}
		
		provinceEdit = (AutoCompleteTextView) findViewById(R.id.infoensure_autotext_province);
		provinceEdit.setDropDownBackgroundResource(R.drawable.autocompletetextview_droplist_background);

		cityEdit = (AutoCompleteTextView) findViewById(R.id.infoensure_autotext_city);
		cityEdit.setDropDownBackgroundResource(R.drawable.autocompletetextview_droplist_background);
		
		countyEdit = (AutoCompleteTextView) findViewById(R.id.infoensure_autotext_county);
		countyEdit.setDropDownBackgroundResource(R.drawable.autocompletetextview_droplist_background);

		provinceIcon = (ImageView) findViewById(R.id.infoensure_province);

		cityIcon = (ImageView) findViewById(R.id.infoensure_city);
		
		countyIcon = (ImageView) findViewById(R.id.infoensure_county);
		
		provinceEdit.setDropDownAnchor(R.id.infoensure_line_province);
		
		cityEdit.setDropDownAnchor(R.id.infoensure_line_city);
		
		countyEdit.setDropDownAnchor(R.id.infoensure_line_county);
		
		//默认不启用县/市下拉列表
		cityEdit.setEnabled(false);
		cityIcon.setEnabled(false);
		countyEdit.setEnabled(false);
		countyIcon.setEnabled(false);
		
		//加载弹出数据
		DistrictDatabase database = DistrictDatabase.getInstance(this);
		// Only the province field gets data here; the city and county adapters are set later by
		// loadCities and loadCounties.
		provinceEdit.setAdapter(database.getProvinceAdapter(this));

		//绑定下拉监听
		provinceIcon.setOnClickListener(new InfoEnsureImageDropDownClickListener(this));

		cityIcon.setOnClickListener(new InfoEnsureProvinceDropDownClickListener(this));

		countyIcon.setOnClickListener(new InfoEnsureCityDropDownClickListener(this));
		
		provinceEdit.setOnItemClickListener(new InfoEnsureSecondItemClickListener(this));
		
		cityEdit.setOnItemClickListener(new InfoEnsureFirstItemClickListener(this));
		
		countyEdit.setOnItemClickListener(new InfoEnsureTextSelectListener(this));
		
		ImageButton infoenInsureSave = (ImageButton) findViewById(R.id.infoensure_save);
		
		infoenInsureSave.setOnClickListener(new InfoEnsureSubmitClickListener(this));
	}
	
	/**
	 * Checks the nickname first, then all three date parts, then all three region parts. Any empty
	 * field shows the same toast and sends nothing. The calendar text is not validated.
	 */
	protected final void submitInfo(){
		//判断昵称
		String nicknameInputted, calendarInputted, yearInputted, monthInputted,
		dayInputted, provinceInputted, cityInputted, countyInputted;

		nicknameInputted = nicknameEdit.getText().toString();
		calendarInputted = calendarEdit.getText().toString();
		yearInputted = yearEdit.getText().toString();
		monthInputted = monthEdit.getText().toString();
		dayInputted = dayEdit.getText().toString();
		provinceInputted = provinceEdit.getText().toString();
		cityInputted = cityEdit.getText().toString();
		countyInputted = countyEdit.getText().toString();
		
		boolean nicknameEditAllow, yearEditAllow, monthEditAllow,
		dayEditAllow, provinceEditAllow, cityEditAllow, countyEditAllow;
		
		// equalsIgnoreCase("") is only true for an empty string, so text made only of whitespace
		// counts as filled.
		nicknameEditAllow = (!nicknameInputted.equalsIgnoreCase(""));
		yearEditAllow = (!yearInputted.equalsIgnoreCase(""));
		monthEditAllow = (!monthInputted.equalsIgnoreCase(""));
		dayEditAllow = (!dayInputted.equalsIgnoreCase(""));
		provinceEditAllow = (!provinceInputted.equalsIgnoreCase(""));
		cityEditAllow = (!cityInputted.equalsIgnoreCase(""));
		countyEditAllow = (!countyInputted.equalsIgnoreCase(""));
		
		//带*不可为空
		if(!nicknameEditAllow){
			AppUtils.showToast(this,"*号项为必填项，请完善！");
		}else if (!(yearEditAllow && monthEditAllow && dayEditAllow)){
			AppUtils.showToast(this,"*号项为必填项，请完善！");
		}else if (!(provinceEditAllow && cityEditAllow && countyEditAllow)){
			AppUtils.showToast(this,"*号项为必填项，请完善！");
		}else{

			BasicInfoBean basicInfo = new BasicInfoBean();
			//昵称
			basicInfo.setNicky(nicknameInputted);
			//公历农历
			if(calendarInputted.equalsIgnoreCase("公历")){
				// 公历 maps to "0" and 农历 to "1"; any other text leaves the calendar unset on the
				// bean.
				basicInfo.setCalendar("0");
			}else if(calendarInputted.equalsIgnoreCase("农历")){
				basicInfo.setCalendar("1");
			}
			
			//年龄隐藏
			if(hideAgeCheck.isChecked())
				basicInfo.setAgePublic("1");
			else
				basicInfo.setAgePublic("0");
			
			// A checked showCheck sends HomePublic "1", otherwise "0"; a checked hideAgeCheck
			// likewise sends AgePublic "1".
			if(showCheck.isChecked())
				basicInfo.setHomePublic("1");
			else
				basicInfo.setHomePublic("0");
			
			//年月日
			if(yearInputted.contains("年"))
				yearInputted = yearInputted.replace("年", "");
			// Display suffixes are stripped before sending, for example "3月" becomes "3" and "30号"
			// becomes "30"; both 日 and 号 are removed because fillDays uses either suffix.
			basicInfo.setBirthYear(yearInputted);
			if(monthInputted.contains("月"))
				monthInputted = monthInputted.replace("月", "");
			basicInfo.setBirthMonth(monthInputted);
			if(dayInputted.contains("日"))
				dayInputted = dayInputted.replace("日", "");
			if(dayInputted.contains("号"))
				dayInputted = dayInputted.replace("号", "");
			basicInfo.setBirthDay(dayInputted);
			//地区
			basicInfo.setLocationProvince(provinceInputted);
			basicInfo.setLocationCity(cityInputted);
			basicInfo.setLocationTown(countyInputted);
			
			// Passes this activity as the MapListener, so the task's result map arrives in
			// accept().
			infoManager.startProfileCallback(this, basicInfo);
			
			// The dialog is dismissed in accept() on any error, and on success only when the task
			// name is "BaseInfoMoidfyTask".
			AppUtils.showProgressDialog(this, null);
		}
	}
	
	/**
	 * Enables the county widgets, clears any old county, and filters counties by both the given
	 * city and the current province text. Each single quote is doubled, so "a'b" becomes "a''b",
	 * which keeps the value inside its quoted literal.
	 */
	protected final void loadCounties(String cInputted){
		//解挂弹出提示框
		countyEdit.setEnabled(true);
		countyIcon.setEnabled(true);
		//清空原有内容并更新adapter的基准文字
		String pInputted = provinceEdit.getText().toString();
		countyEdit.setText("");
		// edittext2的过滤器，单引号转义
		DistrictDatabase database = DistrictDatabase.getInstance(this);
		// String.valueOf turns a null city into the text "null" instead of throwing.
		String countyFilter = " city = '" + String.valueOf(cInputted).replace("'", "''")
				+ "' and province = '" + pInputted.replace("'", "''") + "'";
		countyEdit.setAdapter(database.getCountyAdapter(this, countyFilter));
	}
	
	/**
	 * Choosing a province resets both the city and the county, and disables the county until a
	 * city is chosen. The province filter escapes quotes the same way as in loadCounties.
	 */
	protected final void loadCities(String pInputted){
		//解挂弹出提示框
		cityEdit.setEnabled(true);
		cityIcon.setEnabled(true);
		countyEdit.setEnabled(false);
		countyIcon.setEnabled(false);
		//清空原有内容并更新adapter的基准文字
		cityEdit.setText("");
		countyEdit.setText("");
		
		// edittext1的过滤器，单引号转义
		DistrictDatabase database = DistrictDatabase.getInstance(this);
		String cityFliter = "province = '" + String.valueOf(pInputted).replace("'", "''") + "'";
		cityEdit.setAdapter(database.getCityAdapter(this, cityFliter));
	}
	
	//填充日下拉列表：31天用“日”，30天用“号”
	static void fillDays(InfoEnsureActivity activity, boolean thirtyOneDays){
		ArrayList dayList = new ArrayList();
		String suffix;
		int dayCount;
		if(!thirtyOneDays){
			suffix = "号";
			dayCount = 30;
		}else{
			suffix = "日";
			dayCount = 31;
		}
		for (int i = 1; i <= dayCount; i ++){
			dayList.add("" + i + suffix);
		}
		ArrayAdapter dayAdapter = new ArrayAdapter(activity,
				android.R.layout.simple_dropdown_item_1line,
				dayList);
		activity.dayEdit.setAdapter(dayAdapter);
	}
	
	@Override
	public final void accept(Map map) {
		String name;
		String error = (String)map.get("error");

		if (error.equals("0")) {
			name = (String) map.get("name");
			if(name.equalsIgnoreCase("BaseInfoMoidfyTask")){
				//基本信息 
				AppUtils.dismissProgressDialog();
				finish();
			}
		} else {

			AppUtils.dismissProgressDialog();
			AppUtils.showToast(this,"InfoEnsureActivity----error:" + error);
			return;
		}
		
		//判断是否完善
		DataManager.getInstance();
      //如果完善
		if(DataManager.checkContactFlag(profile)){
			//上传头像
			startActivity(new Intent().setClass(this,HeadImageSettingActivity.class));
		}
	}

}
