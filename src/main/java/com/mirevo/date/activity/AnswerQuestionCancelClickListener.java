/*
 * Closes the answer-question screen when its cancel control is tapped, leaving no result for the
 * caller.
 */
package com.mirevo.date.activity;

import android.view.View;

final class AnswerQuestionCancelClickListener implements View.OnClickListener {
	private AnswerQuestionActivity activity;
	
	AnswerQuestionCancelClickListener(final AnswerQuestionActivity answerAct) {
		this.activity = answerAct;
	}

	@Override
	public final void onClick(final View v) {
		this.activity.finish();
	}
}
