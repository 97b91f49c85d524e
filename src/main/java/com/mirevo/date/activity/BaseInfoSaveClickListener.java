/*
 * Checks and submits the base-profile edit form. On click it reads every picker and the nickname
 * field from the activity, and stops with a toast if the nickname or either place triple is empty.
 * Otherwise it fills a BasicInfoBean field by field and hands it to the activity's profileManager.
 * Checkbox states become "1"/"0" flags, date parts lose their unit suffixes, and height text is
 * mapped to a number string.
 */
package com.mirevo.date.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.mirevo.date.R;
import com.mirevo.date.task.BasicInfoBean;
import com.mirevo.date.util.AppUtils;

/**
 * 设置如果*号未填写不让其点击
 */
final class BaseInfoSaveClickListener implements	android.view.View.OnClickListener {
	private PersonalInfoChangeBaseInfoActivity activity;

	BaseInfoSaveClickListener(PersonalInfoChangeBaseInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// All values are read before any check, so every picker field must already be set on the
		// activity when the listener fires.
		String calenderType = activity.calendarPicker.getText().toString();
		String year = activity.yearPicker.getText().toString();
		String month = activity.monthPicker.getText().toString();
		String day = activity.dayPicker.getText().toString();
		String province = activity.provincePicker.getText().toString();
		String city = activity.cityPicker.getText().toString();
		String county = activity.countyPicker.getText().toString();

		String cur_province = activity.homeProvincePicker.getText().toString();
		String cur_city = activity.homeCityPicker.getText().toString();
		String cur_county = activity.homeCountyPicker.getText().toString();

		String nickname = activity.nicknameEdit.getText().toString();

		//判断昵称是否未填写，添加填写判断
		if (nickname.equalsIgnoreCase("")) {
			AppUtils.showToast(activity, "*号项为必填项，请完善！");
			return;
		}

		//判断籍贯是否未填写，添加籍贯判断
		if (province.equalsIgnoreCase("")
				||city.equalsIgnoreCase("")
				||county.equalsIgnoreCase("")) {
			AppUtils.showToast(activity, "*号项为必填项，请完善！");
			return;
		}

		//判断现居地是否未填写，添加现居地判断
		if (cur_province.equalsIgnoreCase("")
				||cur_city.equalsIgnoreCase("")
				||cur_county.equalsIgnoreCase("")) {
			AppUtils.showToast(activity, "*号项为必填项，请完善！");
			return;
		}

		BasicInfoBean profile = new BasicInfoBean();

		/**
		 * 提交修改好的基本信息
		 */

		profile.setNicky(nickname);
		// Strips the unit characters the pickers append, e.g. year "1990年" becomes "1990"; the day
		// may carry either of two suffixes, so both are removed.
		year = year.replace("年", "");
		month = month.replace("月", "");
		day = day.replace("日", "");
		day = day.replace("号", "");

		// 来设置用户阳历/阴历值
		if (calenderType.equalsIgnoreCase("公历")) {
			profile.setCalendar("0");
		} else if (calenderType.equalsIgnoreCase("农历")) {
			profile.setCalendar("1");
		}
		profile.setBirthYear(year);
		profile.setBirthMonth(month);
		profile.setBirthDay(day);

		// 设置年龄是否对其他人隐藏
		CheckBox hideAgeCheckBox = (CheckBox) activity
				.findViewById(R.id.baseinfomodify_hideage);
		if (hideAgeCheckBox.isChecked()) {
			profile.setAgePublic("1");
		} else {
			profile.setAgePublic("0");
		}

		CheckBox cur_homeCheckBox = (CheckBox) activity
				.findViewById(R.id.baseinfomodify_homeshow);
		if (cur_homeCheckBox.isChecked()) {
			profile.setLocationPublic("1");
		} else {
			profile.setLocationPublic("0");
		}

		// The provincePicker triple is stored through the location setters, and the
		// homeProvincePicker triple through the home setters below.
		profile.setLocationProvince(province);
		profile.setLocationCity(city);
		profile.setLocationTown(county);

		CheckBox showCheckBox = (CheckBox) activity
				.findViewById(R.id.baseinfomodify_show);
		if (showCheckBox.isChecked()) {
			profile.setHomePublic("1");
		} else {
			profile.setHomePublic("0");
		}

		profile.setHomeProvince(cur_province);
		profile.setHomeCity(cur_city);
		profile.setHomeTown(cur_county);

		String height = activity.heightPicker.getText().toString();
		// The two out-of-range labels become the codes "-1" and "-2", and empty text or the
		// placeholder becomes "0". Any other text is stripped of "<", ">" and "cm", e.g. "175cm"
		// becomes "175".
		if (height.equalsIgnoreCase("<139cm")) {
			profile.setHeight("-1");
		} else if (height.equalsIgnoreCase(">220cm")) {
			profile.setHeight("-2");
		} else {
			if (height.equalsIgnoreCase("")||height.equalsIgnoreCase("请选择")) {
				profile.setHeight("0");
			} else {
				height = height.replace(">","");
				height = height.replace("<","");
				height = height.replace("cm","");
				profile.setHeight(height);
			}
		}

		EditText bodyShapeEdit = (EditText) activity
				.findViewById(R.id.baseinfomodify_edit_bodyshape);
		profile.setSomatotype(bodyShapeEdit.getText().toString());

		EditText incomeEdit = (EditText) activity
				.findViewById(R.id.baseinfomodify_edit_income);
		profile.setIncome(incomeEdit.getText().toString());

		EditText signatureEdit = (EditText) activity
				.findViewById(R.id.baseinfomodify_edit_signature);
		profile.setSignature(signatureEdit.getText().toString());

		EditText wishEdit = (EditText) activity
				.findViewById(R.id.baseinfomodify_edit_wish);
		profile.setWish(wishEdit.getText().toString());

		// Submission is the last step, made only after every bean field has been set.
		activity.profileManager.startProfileCallback(activity, profile);
	}
}
