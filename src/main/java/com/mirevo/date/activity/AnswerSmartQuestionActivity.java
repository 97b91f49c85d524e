/*
 * Shows one question from the other user above a single answer box and wires a submit listener
 * that receives that box. The broadcast receiver and the DateService binding exist only between
 * onResume and onPause, so server replies to the answer are handled only while this screen is in
 * the foreground. The launching extras must contain "smartQuestion" and "iToUin".
 */
package com.mirevo.date.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mirevo.date.R;
import com.mirevo.date.service.DateService;

public class AnswerSmartQuestionActivity extends BaseActivity {
	
	// 服务
	DateService dateService = null;
	// 对方的id
	int toUin;
	// 问题
	private String smartQuestion;
	// 是否注册接收者
	private boolean receiverRegistered;
	// 消息接收者
	private AnswerSmartQuestionActivity$AnswerSmartQuestionReceiver receiver = new AnswerSmartQuestionActivity$AnswerSmartQuestionReceiver(this);
	// 链接服务
	private ServiceConnection serviceConnection = new AnswerSmartQuestionServiceConnection(this);

	@Override
	protected void onPause() {
		if (receiverRegistered) {
			unregisterReceiver(receiver);
			receiverRegistered = false;
		}

		unbindService(serviceConnection);
		super.onPause();
	}

	@Override
	protected void onResume() {
		IntentFilter filter = new IntentFilter();
		// Must match the action the receiver checks for in onReceive.
		filter.addAction("SvrMsgPacket_sucess");
		registerReceiver(receiver, filter);

		receiverRegistered = true;
		
		bindService(new Intent(this, DateService.class),
				serviceConnection, Context.BIND_AUTO_CREATE);

		super.onResume();
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置窗体格式
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.answersmartquestion);

		Bundle bundle = this.getIntent().getExtras();
		smartQuestion = (String) bundle.getString("smartQuestion");
		// getInt returns 0 when the key is missing.
		toUin = bundle.getInt("iToUin");
		
		//获取对方问题
		TextView t = (TextView)this.findViewById(R.id.asq_t2);
		EditText answer = (EditText)this.findViewById(R.id.asq_edit_answer);
		t.setText("对方提问:" + smartQuestion);
		// 初始化submit按钮
		ImageButton submit = (ImageButton)this.findViewById(R.id.asq_submit);
		submit.setOnClickListener(new AnswerSmartQuestionSubmitClickListener(this, answer));
		
		ImageButton cancel = (ImageButton)this.findViewById(R.id.asq_cancel);
		cancel.setOnClickListener(new AnswerSmartQuestionFinishClickListener(this));
	}
}
