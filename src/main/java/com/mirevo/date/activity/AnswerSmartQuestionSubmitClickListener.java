package com.mirevo.date.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.mirevo.date.util.AppUtils;

//提交问题答案
final class AnswerSmartQuestionSubmitClickListener implements OnClickListener {
    AnswerSmartQuestionSubmitClickListener(AnswerSmartQuestionActivity activity, EditText et) 
    {
    	this.activity = activity;
    	this.input = et;
    }
	
    public final void onClick(View v) {
		String answer = input.getText().toString();
		// Only an empty field is refused; an answer of spaces is still sent.
		if(answer.equalsIgnoreCase(""))
		{
			AppUtils.showToast(activity, "你还没有回答问题。");
		} else{
		    // Sent to activity.toUin; this screen is not closed after sending.
		    activity.dateService.getManager().sendChatText(activity.toUin, answer);
		}
	}
	
    private AnswerSmartQuestionActivity activity;
	private final EditText input;
}
