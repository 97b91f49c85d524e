/*
 * Checks the account typed into search_account_edit before submitting it. Empty input, a
 * phone-like number or an email-shaped string each get a toast instead. Anything else goes to
 * dataHolder.sendByInput, which shows an error toast when it returns false.
 */
package com.mirevo.date.activity;

import android.view.View;
import android.widget.EditText;

import com.mirevo.date.R;
import com.mirevo.date.util.AppUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SearchAccountClickListener implements View.OnClickListener {
	// 引用
	private SearchByAccount searchByaccount;

	SearchAccountClickListener(SearchByAccount argSearchByaccount) {
		searchByaccount = argSearchByaccount;
	}

	public final void onClick(View view) {
		EditText editText = (EditText) searchByaccount
				.findViewById(R.id.search_account_edit);
		String account = editText.getText().toString();
		if (account.equals("")) {
			AppUtils.showToast(searchByaccount, "请输入要查找的帐号！");
			return;
		}
		// 验证正则表达式，不支持使用手机号或邮箱查找
		Pattern p = Pattern.compile("1[0-9]{10}");
		Matcher m = p.matcher(account);
		if (m.matches()) {
			m.reset();
			AppUtils.showToast(searchByaccount, "对不起，不支持使用手机号查找！");
		} else {
			p = Pattern
					.compile("^([a-zA-Z0-9_-])+@([a-zA-Z0-9_-])+(\\.([a-zA-Z0-9_-])+)+$");
			m = p.matcher(account);
			if (m.matches()) {
				m.reset();
				AppUtils.showToast(searchByaccount, "对不起，不支持使用邮箱查找！");
			} else {
				// dataHolder is null until SearchServiceConnection binds; until then a
				// valid-looking account is silently dropped.
				if (searchByaccount.dataHolder != null) {
					// 验证帐号正确否，然后给提示
					if (!searchByaccount.dataHolder.sendByInput(account)) {
						// 提示帐号有错
						AppUtils.showToast(searchByaccount, "您输入的帐号有误！");
					}
				}
			}
		}
	}
}
