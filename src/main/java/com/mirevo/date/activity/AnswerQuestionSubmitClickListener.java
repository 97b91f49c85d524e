/*
 * Returns the typed answers to the screen that opened this one. Every one of the first
 * questionCount fields must be non-empty, or a toast shows and the screen stays open. On success,
 * the answers go back under "questionNum" and "answer" with result code 2.
 */
package com.mirevo.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mirevo.date.util.AppUtils;

final class AnswerQuestionSubmitClickListener implements View.OnClickListener {
	private AnswerQuestionActivity activity;
	private final EditText[] texts;

	AnswerQuestionSubmitClickListener(final AnswerQuestionActivity answerAct, final EditText[] txts) {
		this.activity = answerAct;
		this.texts = txts;
	}

	@Override
	public final void onClick(final View v) {
		// There are five fixed slots, so questionCount must be at most 5 and texts must hold that
		// many fields; with questionCount 3, answer[3] and answer[4] stay null.
		String answer[] = new String[5];
		for (int i = 0; i < this.activity.questionCount; i++) {
			if (this.texts[i].getText().toString().equalsIgnoreCase("")) {
				AppUtils.showToast(this.activity, "答案不能为空！");
				return;
			} else {
				answer[i] = this.texts[i].getText().toString();
			}
		}
		//返回给上级页面
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("questionNum", this.activity.questionCount);
		bundle.putSerializable("answer", answer);
		intent.putExtras(bundle);
		this.activity.setResult(2, intent);
		this.activity.finish();
	}
}
