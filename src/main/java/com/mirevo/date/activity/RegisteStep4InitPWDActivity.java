/*
 * Handles the fourth registration step, where the user sets an initial password. The register
 * button runs checkPassword, which rejects empty input, input with whitespace and input shorter
 * than minPasswordLength. If the password passes, it shows a confirm dialog whose button hands the
 * password to SendInviteSmsListener. A later result for RegisterActivity.requestCode finishes this
 * step with resultOk.
 */
package com.mirevo.date.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.mirevo.date.R;
import com.mirevo.date.util.AppUtils;

/**
 * 注册第四步：初始化密码
 *
 */
public class RegisteStep4InitPWDActivity extends BaseActivity{
	/**
	 * Minimum password length: "abc1234" has 7 characters and is rejected, while "abc12345" is
	 * accepted.
	 */
	static int minPasswordLength = 8;
	AlertDialog dialog = null;
	String registerNum;

	/**
	 * Drops the reference to the confirm dialog so that a later check can create a new one.
	 */
	static void clearDialog(RegisteStep4InitPWDActivity activity) {
		activity.dialog = null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.registestep4initpwd);
		
		//注册按钮
		((Button) findViewById(R.id.RegisterStart)).setOnClickListener(new RegisteStep4NextClickListener(this));
		//返回按钮
		((Button) findViewById(R.id.RegisterCancel)).setOnClickListener(new FinishWithResultListener(this));

		
		//初始化提示修改密码
		EditText passwordText = (EditText) findViewById(R.id.password_edit);
		passwordText.setHint("请设置密码：");
		passwordText.setOnKeyListener(new PasswordHintKeyListener(this, passwordText));
	}
	@Override
	protected void onResume() {
		super.onResume();
		Bundle arguments = getIntent().getExtras();
		// Read again on each resume from the launching intent; the extras must not be null.
		registerNum = arguments.getString("registerNum");
	}

	// 校验密码，通过后弹出确认提示框
	static void checkPassword(RegisteStep4InitPWDActivity activity) {
		String password = ((EditText) activity.findViewById(R.id.password_edit)).getText().toString();
		if (password != null && !password.equals("")) {
			// The pattern must match the whole string, so any space, tab or newline fails. For
			// example, "abc 12345" is rejected.
			if (!password.matches("(\\S*)")) {
				AppUtils.showToast(activity, "密码不能包含空格！");
			} else if (password.length() < minPasswordLength) {
				AppUtils.showToast(activity, "密码过短，请重试！");
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("提示");
				builder.setMessage(R.string.register_note);
				builder.setInverseBackgroundForced(true);
				// The confirm action sits in the negative-button slot, and the listener receives
				// the password that was checked.
				builder.setNegativeButton("确认", new SendInviteSmsListener(activity, password));
				activity.dialog = builder.create();
				activity.dialog.show();
			}
		} else {
			AppUtils.showToast(activity, "密码不能为空！");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册成功
		if (requestCode == RegisterActivity.requestCode) {
			setResult(RegisterActivity.resultOk);
			this.finish();
		} 
	}
}
