/*
 * Click listener that finishes the AnswerSmartQuestionActivity it was built with, so the user
 * returns to the screen beneath it.
 */
package com.mirevo.date.activity;

import android.view.View;
import android.view.View.OnClickListener;

//POP回来填写军师的问题答案
final class AnswerSmartQuestionFinishClickListener implements OnClickListener {
    AnswerSmartQuestionFinishClickListener(AnswerSmartQuestionActivity activity) 
    {
    	this.activity = activity;
    }
    
    public final void onClick(View v) {
	    activity.finish();
	}

    private AnswerSmartQuestionActivity activity;
}
