/*
 * Lets the current user edit a basic profile: nickname, sex label, body shape, height, income,
 * birthday, current region, hometown, wish and signature. onCreate binds the views, builds the
 * fixed calendar-type, year and month lists, attaches the birthday, height and save handlers, and
 * then starts a TaskManager task with the user id and this activity as the listener. Replies come
 * back through accept as a map of strings. A show reply fills every field and wires both region
 * chains, and a modify reply closes the screen with result code 1. The four on…Changed methods
 * keep each province, city and county chain consistent by clearing and re-querying the lower
 * levels from DistrictDatabase.
 */
package com.mirevo.date.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirevo.date.DataManager;
import com.mirevo.date.R;
import com.mirevo.date.callback.MapListener;
import com.mirevo.date.task.BasicInfoBean;
import com.mirevo.date.task.TaskManager;
import com.mirevo.date.util.DistrictDatabase;
import com.mirevo.date.widget.MaxBytesTextWatcher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class PersonalInfoChangeBaseInfoActivity extends BaseActivity
  implements MapListener
{
  private EditText bodyShapeEdit;
  private EditText incomeEdit;
  private EditText wishEdit;
  private EditText signatureEdit;
  /**
   * Read once in onCreate from the current user and passed as a decimal string to the TaskManager
   * task.
   */
  private int userId;
  TaskManager profileManager;
  /**
   * Birthday pickers for calendar type, year, month and day, each paired with an icon below;
   * onCreate gives the day picker no list, and setDayAdapter is what fills it.
   */
  AutoCompleteTextView calendarPicker;
  AutoCompleteTextView yearPicker;
  AutoCompleteTextView monthPicker;
  AutoCompleteTextView dayPicker;
  private ImageView calendarIcon;
  private ImageView yearIcon;
  private ImageView monthIcon;
  private ImageView dayIcon;
  /**
   * Current-region chain: a lower level is enabled only once the level above has a value, and
   * onProvinceChanged and onCityChanged enforce this.
   */
  AutoCompleteTextView provincePicker;
  AutoCompleteTextView cityPicker;
  AutoCompleteTextView countyPicker;
  private ImageView provinceIcon;
  private ImageView cityIcon;
  ImageView countyIcon;
  /**
   * Hometown chain, kept in step the same way by onHomeProvinceChanged and onHomeCityChanged.
   */
  AutoCompleteTextView homeProvincePicker;
  AutoCompleteTextView homeCityPicker;
  AutoCompleteTextView homeCountyPicker;
  private ImageView homeProvinceIcon;
  private ImageView homeCityIcon;
  ImageView homeCountyIcon;
  AutoCompleteTextView heightPicker;
  EditText nicknameEdit;
  private BasicInfoBean regionData = new BasicInfoBean();
  private final String noLimitText;

  public PersonalInfoChangeBaseInfoActivity()
  {
    this.noLimitText = "不限";
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // Feature id 1 is Window.FEATURE_NO_TITLE; it has to be requested before setContentView, or
    // the framework throws.
    requestWindowFeature(1);
    setContentView(R.layout.personalinfochange_baseinfo);
    this.profileManager = TaskManager.getInstance();
    // Requires a logged-in user in DataManager; the id is sent with the load request.
    this.userId = DataManager.getInstance().getUser().getUin();
    ((TextView)findViewById(R.id.baseinfomodify_textview_nickname)).setText(Html.fromHtml("<font color=\"#fe950b\">*</font>昵称:"));
    ((TextView)findViewById(R.id.baseinfomodify_gender)).setText(Html.fromHtml("<font color=\"#fe950b\">*</font>性别："));
    ((TextView)findViewById(R.id.baseinfomodify_birthday)).setText(Html.fromHtml("<font color=\"#fe950b\">*</font>生日:"));
    ((TextView)findViewById(R.id.baseinfomodify_locality)).setText(Html.fromHtml("<font color=\"#fe950b\">*</font>所在地区:"));
    ((TextView)findViewById(R.id.baseinfomodify_hometown)).setText(Html.fromHtml("<font color=\"#fe950b\">*</font>故乡:"));
    // Each watcher gets its own numeric limit: 10 for body shape and income, 80 for signature and
    // 16 for nickname, while wish gets no watcher.
    this.bodyShapeEdit = ((EditText)findViewById(R.id.baseinfomodify_edit_bodyshape));
    this.bodyShapeEdit.addTextChangedListener(new MaxBytesTextWatcher(this, 10));
    this.incomeEdit = ((EditText)findViewById(R.id.baseinfomodify_edit_income));
    this.incomeEdit.addTextChangedListener(new MaxBytesTextWatcher(this, 10));
    this.wishEdit = ((EditText)findViewById(R.id.baseinfomodify_edit_wish));
    this.signatureEdit = ((EditText)findViewById(R.id.baseinfomodify_edit_signature));
    this.signatureEdit.addTextChangedListener(new MaxBytesTextWatcher(this, 80));
    this.nicknameEdit = ((EditText)findViewById(R.id.baseinfomodify_edit_nickname));
    this.nicknameEdit.addTextChangedListener(new MaxBytesTextWatcher(this, 16));
    // Every drop-down shares one list background and opens under its own anchor line view, which
    // setDropDownAnchor sets.
    this.calendarPicker = ((AutoCompleteTextView)findViewById(R.id.baseinfomodify_autotext_calendar));
    this.calendarPicker.setDropDownBackgroundResource(R.drawable.autocompletetextview_droplist_background);
    this.yearPicker = ((AutoCompleteTextView)findViewById(R.id.baseinfomodify_autotext_year));
    this.yearPicker.setDropDownBackgroundResource(R.drawable.autocompletetextview_droplist_background);
    this.monthPicker = ((AutoCompleteTextView)findViewById(R.id.baseinfomodify_autotext_month));
    this.monthPicker.setDropDownBackgroundResource(R.drawable.autocompletetextview_droplist_background);
    this.dayPicker = ((AutoCompleteTextView)findViewById(R.id.baseinfomodify_autotext_day));
    this.dayPicker.setDropDownBackgroundResource(R.drawable.autocompletetextview_droplist_background);
    this.calendarIcon = ((ImageView)findViewById(R.id.baseinfomodify_calendar));
    this.yearIcon = ((ImageView)findViewById(R.id.baseinfomodify_year));
    this.monthIcon = ((ImageView)findViewById(R.id.baseinfomodify_month));
    this.dayIcon = ((ImageView)findViewById(R.id.baseinfomodify_day));
    this.calendarPicker.setDropDownAnchor(R.id.baseinfomodify_line_calendar);
    this.yearPicker.setDropDownAnchor(R.id.baseinfomodify_line_year);
    this.monthPicker.setDropDownAnchor(R.id.baseinfomodify_line_month);
    this.dayPicker.setDropDownAnchor(R.id.baseinfomodify_line_day);
    // Solar calendar is the default shown until a loaded profile replaces it in accept.
    this.calendarPicker.setText("公历");
    ArrayList localArrayList1 = new ArrayList();
    localArrayList1.add("公历");
    localArrayList1.add("农历");
    ArrayList localArrayList2 = new ArrayList();
    // Years run newest first, from the current year down to 1910 inclusive, each with the 年
    // suffix, so a stored year Y shows as Y年 and matches an entry.
    for (int i = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date())); i >= 1910; i--)
      localArrayList2.add(i + "年");
    ArrayList localArrayList3 = new ArrayList();
    // Months 1 to 12 with the 月 suffix; a stored month of 3 is shown by accept as 3月, matching
    // this list.
    for (int k = 1; k <= 12; k++)
      localArrayList3.add(k + "月");
    // All lists use the platform one-line drop-down item layout.
    ArrayAdapter localArrayAdapter1 = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, localArrayList1);
    this.calendarPicker.setAdapter(localArrayAdapter1);
    ArrayAdapter localArrayAdapter2 = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, localArrayList2);
    this.yearPicker.setAdapter(localArrayAdapter2);
    ArrayAdapter localArrayAdapter3 = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, localArrayList3);
    this.monthPicker.setAdapter(localArrayAdapter3);
    this.calendarPicker.setAdapter(localArrayAdapter1);
    this.yearPicker.setAdapter(localArrayAdapter2);
    this.monthPicker.setAdapter(localArrayAdapter3);
    this.calendarPicker.setOnItemClickListener(new PersonalInfoClearFieldsItemClickListener(this));
    this.calendarIcon.setOnClickListener(new PersonalInfoProvinceDropdownClickListener(this));
    this.yearIcon.setOnClickListener(new PersonalInfoBirthplaceDropdownClickListener(this));
    this.monthIcon.setOnClickListener(new PersonalInfoCityDropdownClickListener(this));
    this.dayIcon.setOnClickListener(new CalendarTypeClickListener(this));
    // Region pickers are only bound here; their lists and click handlers are attached in accept
    // once profile data has arrived.
    this.provincePicker = ((AutoCompleteTextView)findViewById(R.id.baseinfomodify_autotext_province));
    this.provincePicker.setDropDownBackgroundResource(R.drawable.autocompletetextview_droplist_background);
    this.cityPicker = ((AutoCompleteTextView)findViewById(R.id.baseinfomodify_autotext_city));
    this.cityPicker.setDropDownBackgroundResource(R.drawable.autocompletetextview_droplist_background);
    this.countyPicker = ((AutoCompleteTextView)findViewById(R.id.baseinfomodify_autotext_county));
    this.countyPicker.setDropDownBackgroundResource(R.drawable.autocompletetextview_droplist_background);
    this.provinceIcon = ((ImageView)findViewById(R.id.baseinfomodify_province));
    this.cityIcon = ((ImageView)findViewById(R.id.baseinfomodify_city));
    this.countyIcon = ((ImageView)findViewById(R.id.baseinfomodify_county));
    this.homeProvincePicker = ((AutoCompleteTextView)findViewById(R.id.baseinfomodify_autotext_homeprovince));
    this.homeProvincePicker.setDropDownBackgroundResource(R.drawable.autocompletetextview_droplist_background);
    this.homeCityPicker = ((AutoCompleteTextView)findViewById(R.id.baseinfomodify_autotext_homecity));
    this.homeCityPicker.setDropDownBackgroundResource(R.drawable.autocompletetextview_droplist_background);
    this.homeCountyPicker = ((AutoCompleteTextView)findViewById(R.id.baseinfomodify_autotext_homecounty));
    this.homeCountyPicker.setDropDownBackgroundResource(R.drawable.autocompletetextview_droplist_background);
    this.homeProvinceIcon = ((ImageView)findViewById(R.id.baseinfomodify_homeprovince));
    this.homeCityIcon = ((ImageView)findViewById(R.id.baseinfomodify_homecity));
    this.homeCountyIcon = ((ImageView)findViewById(R.id.baseinfomodify_homecounty));
    // The height list is built in accept, not here, together with the value it shows.
    this.heightPicker = ((AutoCompleteTextView)findViewById(R.id.baseinfomodify_autotext_highth));
    this.heightPicker.setDropDownBackgroundResource(R.drawable.autocompletetextview_droplist_background);
    this.heightPicker.setDropDownAnchor(R.id.baseinfomodify_line_highth);
    ((ImageView)findViewById(R.id.baseinfomodify_highth)).setOnClickListener(new BaseInfoFirstDropDownClickListener(this));
    ((ImageButton)findViewById(R.id.baseinfomodify_save)).setOnClickListener(new BaseInfoSaveClickListener(this));
    // Runs after every view that accept may fill has been bound; the activity itself is passed as
    // the listener.
    this.profileManager.startDefault(this, String.valueOf(this.userId), "1");
  }

  // Doubles single quotes so a value can sit inside a quoted SQL literal
  private static String escapeSql(String paramString)
  {
    // A null input returns null, and once concatenated into a filter string it becomes the four
    // letters null.
    if (paramString == null)
      return null;
    // Example: O'Hara becomes O''Hara, so the quote no longer ends the literal in the filter built
    // by the change handlers.
    return paramString.replace("'", "''");
  }

  /**
   * Takes the chosen home city, enables the county level, and reloads county choices filtered by
   * both that city and the current home-province text, so the home province must already be set.
   */
  protected final void onHomeCityChanged(String paramString)
  {
    this.homeCountyPicker.setEnabled(true);
    this.homeCountyIcon.setEnabled(true);
    // Cleared before the adapter swap so that a county from the previously chosen city is not left
    // showing.
    this.homeCountyPicker.setText("");
    // Example: city X under province P gives the filter " city = 'X' and province = 'P'".
    this.homeCountyPicker.setAdapter(DistrictDatabase.getInstance(this).getCountyAdapter(this, " city = '" + escapeSql(paramString) + "' and province = '" + escapeSql(this.homeProvincePicker.getText().toString()) + "'"));
  }

  /**
   * A new home province resets everything below it: the city becomes selectable, the county is
   * disabled again until a city is picked, both are cleared, and the city list is reloaded for
   * that province.
   */
  protected final void onHomeProvinceChanged(String paramString)
  {
    this.homeCityPicker.setEnabled(true);
    this.homeCityIcon.setEnabled(true);
    this.homeCountyPicker.setEnabled(false);
    this.homeCountyIcon.setEnabled(false);
    this.homeCityPicker.setText("");
    this.homeCountyPicker.setText("");
    this.homeCityPicker.setAdapter(DistrictDatabase.getInstance(this).getCityAdapter(this, "province = '" + escapeSql(paramString) + "'"));
  }

  /**
   * Same as onHomeCityChanged, but for the current-region chain, with the filter reading the
   * current provincePicker text.
   */
  protected final void onCityChanged(String paramString)
  {
    this.countyPicker.setEnabled(true);
    this.countyIcon.setEnabled(true);
    this.countyPicker.setText("");
    this.countyPicker.setAdapter(DistrictDatabase.getInstance(this).getCountyAdapter(this, " city = '" + escapeSql(paramString) + "' and province = '" + escapeSql(this.provincePicker.getText().toString()) + "'"));
  }

  /**
   * Same as onHomeProvinceChanged, but for the current-region chain.
   */
  protected final void onProvinceChanged(String paramString)
  {
    this.cityPicker.setEnabled(true);
    this.cityIcon.setEnabled(true);
    this.countyPicker.setEnabled(false);
    this.countyIcon.setEnabled(false);
    this.cityPicker.setText("");
    this.countyPicker.setText("");
    this.cityPicker.setAdapter(DistrictDatabase.getInstance(this).getCityAdapter(this, "province = '" + escapeSql(paramString) + "'"));
  }

  // Fills the day drop-down: 31 days marked 日 for the solar calendar, 30 days marked 号 for the lunar one
  static void setDayAdapter(PersonalInfoChangeBaseInfoActivity paramActivity, boolean solarCalendar)
  {
    ArrayList localArrayList = new ArrayList();
    String str;
    int i;
    // Example: solarCalendar false gives 1号 through 30号; these suffixes match the ones accept
    // writes for calendar codes 1 and 0.
    if (!solarCalendar)
    {
      str = "号";
      i = 30;
    }
    else
    {
      str = "日";
      i = 31;
    }
    for (int k = 1; k <= i; k++)
      localArrayList.add(k + str);
    ArrayAdapter localArrayAdapter = new ArrayAdapter(paramActivity, android.R.layout.simple_dropdown_item_1line, localArrayList);
    paramActivity.dayPicker.setAdapter(localArrayAdapter);
  }

  @Override
  public final void accept(Map paramMap)
  {
    // Both error and name are read without a null check, so every reply map is expected to carry
    // them.
    String error = (String)paramMap.get("error");
    if (error.equals("0"))
    {
      String name = (String)paramMap.get("name");
      // Load reply: copies each field from the map into the views, then wires both region chains.
      if (name.equals("BaseInfoShowTask"))
      {
        String nickname = (String)paramMap.get("nickname");
        this.nicknameEdit.setText(nickname);
        String sex = (String)paramMap.get("sex");
        ((TextView)findViewById(R.id.baseinfomodify_text_sex)).setText(sex);
        String style = (String)paramMap.get("style");
        this.bodyShapeEdit.setText(style);
        String tall = (String)paramMap.get("tall");
        // Height codes: -1 shows <139cm, -2 shows >220cm, an empty string or 0 shows the 请选择
        // prompt, and any other value gets cm appended, so 175 shows as 175cm.
        if (tall.equalsIgnoreCase("-1"))
          this.heightPicker.setText("<139cm");
        else if (tall.equalsIgnoreCase("-2"))
          this.heightPicker.setText(">220cm");
        else if ((!tall.equals("")) && (!tall.equals("0")))
          this.heightPicker.setText(tall + "cm");
        else
          this.heightPicker.setText("请选择");
        // The list holds 83 entries: the prompt, <139cm, 140cm through 219cm, and >220cm, so every
        // text that the code above can display, apart from unusual stored values, is one of them.
        ArrayList localArrayList = new ArrayList();
        localArrayList.add("请选择");
        localArrayList.add("<139cm");
        for (int i = 140; i < 220; i++)
          localArrayList.add(i + "cm");
        localArrayList.add(">220cm");
        ArrayAdapter localArrayAdapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, localArrayList);
        this.heightPicker.setAdapter(localArrayAdapter);
        String money = (String)paramMap.get("money");
        this.incomeEdit.setText(money);
        String calendar = (String)paramMap.get("calendar");
        String birthYear = (String)paramMap.get("byear");
        String birthMonth = (String)paramMap.get("bmonth");
        String birthDay = (String)paramMap.get("bday");
        // Year and month get the same suffixes as the onCreate lists so the shown text lines up
        // with an entry.
        this.yearPicker.setText(birthYear + "年");
        this.monthPicker.setText(birthMonth + "月");
        // Same id as calendarPicker, so this is the same view looked up again.
        AutoCompleteTextView localAutoCompleteTextView = (AutoCompleteTextView)findViewById(R.id.baseinfomodify_autotext_calendar);
        localAutoCompleteTextView.setDropDownBackgroundResource(R.drawable.autocompletetextview_droplist_background);
        // Calendar code 0 means solar, with days suffixed 日, and 1 means lunar, with days suffixed
        // 号; any other code leaves both the calendar and day text untouched.
        if (calendar.equals("0"))
        {
          localAutoCompleteTextView.setText("公历");
          this.dayPicker.setText(birthDay + "日");
        }
        else if (calendar.equals("1"))
        {
          localAutoCompleteTextView.setText("农历");
          this.dayPicker.setText(birthDay + "号");
        }
        String isBirthdayChange = (String)paramMap.get("isBirthdayChange");
        // A value of 0 locks the whole birthday group, pickers and icons alike; any other value
        // leaves their enabled state as it was.
        if (isBirthdayChange.equals("0"))
        {
          this.yearPicker.setEnabled(false);
          this.monthPicker.setEnabled(false);
          this.dayPicker.setEnabled(false);
          this.calendarPicker.setEnabled(false);
          this.yearIcon.setEnabled(false);
          this.monthIcon.setEnabled(false);
          this.dayIcon.setEnabled(false);
          this.calendarIcon.setEnabled(false);
        }
        String agePublic = (String)paramMap.get("agePublic");
        CheckBox localCheckBox1 = (CheckBox)findViewById(R.id.baseinfomodify_hideage);
        // Each of these three boxes changes only for the exact strings 0 or 1; any other value
        // keeps the box's current state.
        if (agePublic.equals("0"))
          localCheckBox1.setChecked(false);
        else if (agePublic.equals("1"))
          localCheckBox1.setChecked(true);
        String locationPublic = (String)paramMap.get("locationPublic");
        CheckBox localCheckBox2 = (CheckBox)findViewById(R.id.baseinfomodify_homeshow);
        if (locationPublic.equals("1"))
          localCheckBox2.setChecked(true);
        else if (locationPublic.equals("0"))
          localCheckBox2.setChecked(false);
        String homePublic = (String)paramMap.get("homePublic");
        CheckBox localCheckBox3 = (CheckBox)findViewById(R.id.baseinfomodify_show);
        if (homePublic.equals("1"))
          localCheckBox3.setChecked(true);
        else if (homePublic.equals("0"))
          localCheckBox3.setChecked(false);
        // Filled top-down: a city is shown only when a province is present, and a county only when
        // a city is present, so no lower level appears without its parent.
        String province = (String)paramMap.get("prov");
        String city = (String)paramMap.get("city");
        String county = (String)paramMap.get("town");
        if (!province.equalsIgnoreCase(""))
        {
          this.provincePicker.setText(province);
          if (!city.equalsIgnoreCase(""))
          {
            this.cityPicker.setText(city);
            if (!county.equalsIgnoreCase(""))
              this.countyPicker.setText(county);
          }
        }
        this.provincePicker.setDropDownAnchor(R.id.baseinfomodify_line_province);
        this.provincePicker.setDropDownBackgroundResource(R.drawable.autocompletetextview_droplist_background);
        this.cityPicker.setDropDownAnchor(R.id.baseinfomodify_line_city);
        this.cityPicker.setDropDownBackgroundResource(R.drawable.autocompletetextview_droplist_background);
        this.countyPicker.setDropDownAnchor(R.id.baseinfomodify_line_county);
        this.countyPicker.setDropDownBackgroundResource(R.drawable.autocompletetextview_droplist_background);
        // City and county start disabled here and are re-enabled below only when a city was
        // loaded.
        this.cityPicker.setEnabled(false);
        this.cityIcon.setEnabled(false);
        this.countyPicker.setEnabled(false);
        this.countyIcon.setEnabled(false);
        // The province list loads regardless of whether a province was stored, so the user can
        // always pick one.
        this.provincePicker.setAdapter(DistrictDatabase.getInstance(this).getProvinceAdapter(this));
        this.provinceIcon.setOnClickListener(new HometownDropDownClickListener(this));
        this.cityIcon.setOnClickListener(new PersonalInfoDropDownClickListener(this));
        this.countyIcon.setOnClickListener(new PersonalInfoCityFilterClickListener(this));
        this.provincePicker.setOnItemClickListener(new PersonalInfoHometownItemClickListener(this));
        this.cityPicker.setOnItemClickListener(new PersonalInfoBirthplaceItemClickListener(this));
        this.countyPicker.setOnItemClickListener(new PersonalInfoCityItemClickListener(this));
        // When a city was loaded, both lower levels are enabled and their lists are built from the
        // texts now shown; this lets the drop-downs offer siblings of the stored values without
        // waiting for a new selection.
        if (!this.cityPicker.getText().toString().equalsIgnoreCase(""))
        {
          this.cityPicker.setEnabled(true);
          this.cityIcon.setEnabled(true);
          this.countyPicker.setEnabled(true);
          this.countyIcon.setEnabled(true);
          this.cityPicker.setAdapter(DistrictDatabase.getInstance(this).getCityAdapter(this, "province = '" + escapeSql(this.provincePicker.getText().toString()) + "'"));
          this.countyPicker.setAdapter(DistrictDatabase.getInstance(this).getCountyAdapter(this, " city = '" + escapeSql(this.cityPicker.getText().toString()) + "' and province = '" + escapeSql(this.provincePicker.getText().toString()) + "'"));
        }
        // Hometown is restored by the same top-down rule and enable, disable and reload steps as
        // the current region.
        String homeProvince = (String)paramMap.get("hprov");
        String homeCity = (String)paramMap.get("hcity");
        String homeCounty = (String)paramMap.get("htown");
        if (!homeProvince.equalsIgnoreCase(""))
        {
          this.homeProvincePicker.setText(homeProvince);
          if (!homeCity.equalsIgnoreCase(""))
          {
            this.homeCityPicker.setText(homeCity);
            if (!homeCounty.equalsIgnoreCase(""))
              this.homeCountyPicker.setText(homeCounty);
          }
        }
        this.homeProvincePicker.setDropDownAnchor(R.id.baseinfomodify_line_homeprovince);
        this.homeCityPicker.setDropDownAnchor(R.id.baseinfomodify_line_homecity);
        this.homeCountyPicker.setDropDownAnchor(R.id.baseinfomodify_line_homecounty);
        this.homeCityPicker.setEnabled(false);
        this.homeCityIcon.setEnabled(false);
        this.homeCountyPicker.setEnabled(false);
        this.homeCountyIcon.setEnabled(false);
        this.homeProvincePicker.setAdapter(DistrictDatabase.getInstance(this).getProvinceAdapter(this));
        this.homeProvinceIcon.setOnClickListener(new BaseInfoSecondDropDownClickListener(this));
        this.homeCityIcon.setOnClickListener(new DropDownShowClickListener(this));
        this.homeCountyIcon.setOnClickListener(new CityDropDownClickListener(this));
        this.homeProvincePicker.setOnItemClickListener(new ResidencePlaceItemClickListener(this));
        this.homeCityPicker.setOnItemClickListener(new BirthPlaceItemClickListener(this));
        this.homeCountyPicker.setOnItemClickListener(new ItemTextSelectListener(this));
        if (!this.homeCityPicker.getText().toString().equalsIgnoreCase(""))
        {
          this.homeCityPicker.setEnabled(true);
          this.homeCityIcon.setEnabled(true);
          this.homeCountyPicker.setEnabled(true);
          this.homeCountyIcon.setEnabled(true);
          this.homeCityPicker.setAdapter(DistrictDatabase.getInstance(this).getCityAdapter(this, "province = '" + escapeSql(this.homeProvincePicker.getText().toString()) + "'"));
          this.homeCountyPicker.setAdapter(DistrictDatabase.getInstance(this).getCountyAdapter(this, " city = '" + escapeSql(this.homeCityPicker.getText().toString()) + "' and province = '" + escapeSql(this.homeProvincePicker.getText().toString()) + "'"));
        }
        String wish = (String)paramMap.get("wish");
        // Wish and signature are set only when non-empty; an empty value leaves whatever the
        // layout already shows.
        if (!wish.equals(""))
          this.wishEdit.setText(wish);
        String signature = (String)paramMap.get("signature");
        if (!signature.equals(""))
          this.signatureEdit.setText(signature);
        return;
      }
      // Save reply, matched without regard to case: result code 1 tells the caller the profile
      // changed, and the screen then closes.
      if (name.equalsIgnoreCase("BaseInfoMoidfyTask"))
      {
        setResult(1, null);
        finish();
      }
    }
    else
    {
      // Any nonzero error code is shown raw, for example error:5, and the screen stays open.
      String reason = "error:" + error;
      Toast.makeText(this, reason, Toast.LENGTH_SHORT).show();
    }
  }
}
