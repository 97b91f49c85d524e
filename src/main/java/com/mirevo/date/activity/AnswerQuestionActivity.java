/*
 * Shows up to five questions passed in the launching intent, each above its own answer box, and
 * hides the rows at or past the given question count. The extras must carry an int "questionNum"
 * and a serializable String array "question". The submit listener receives this activity and all
 * five answer boxes, and the cancel listener receives only the activity.
 */
package com.mirevo.date.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mirevo.date.R;

/**
 * 回答问题页面
 */
public class AnswerQuestionActivity extends BaseActivity {
	/**
	 * Number of questions to show, read from the intent; rows whose index is at or past this value
	 * are hidden.
	 */
	int questionCount = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置窗体格式
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.answerquestion);

		Bundle bundle = this.getIntent().getExtras();
		questionCount = bundle.getInt("questionNum");
		// All five question texts are read below no matter what questionCount is, so the array
		// must hold at least five entries or onCreate throws ArrayIndexOutOfBoundsException.
		String[] question = (String[]) bundle.getSerializable("question");

		View[] layouts = new View[5];
		TextView[] questions = new TextView[5];
		EditText[] answers = new EditText[5];

		// 初始化回答问题的文本框
		layouts[0] = (View) this.findViewById(R.id.aq_layout_1);
		layouts[1] = (View) this.findViewById(R.id.aq_layout_2);
		layouts[2] = (View) this.findViewById(R.id.aq_layout_3);
		layouts[3] = (View) this.findViewById(R.id.aq_layout_4);
		layouts[4] = (View) this.findViewById(R.id.aq_layout_5);

		questions[0] = (TextView) this.findViewById(R.id.aq_t1_2);
		questions[1] = (TextView) this.findViewById(R.id.aq_t2_2);
		questions[2] = (TextView) this.findViewById(R.id.aq_t3_2);
		questions[3] = (TextView) this.findViewById(R.id.aq_t4_2);
		questions[4] = (TextView) this.findViewById(R.id.aq_t5_2);

		questions[0].setText("对方提问:" + question[0]);
		questions[1].setText("对方提问:" + question[1]);
		questions[2].setText("对方提问:" + question[2]);
		questions[3].setText("对方提问:" + question[3]);
		questions[4].setText("对方提问:" + question[4]);

		answers[0] = (EditText) this.findViewById(R.id.aq_edit_answer1);
		answers[1] = (EditText) this.findViewById(R.id.aq_edit_answer2);
		answers[2] = (EditText) this.findViewById(R.id.aq_edit_answer3);
		answers[3] = (EditText) this.findViewById(R.id.aq_edit_answer4);
		answers[4] = (EditText) this.findViewById(R.id.aq_edit_answer5);

		// Example: questionCount 3 hides the rows at index 3 and 4, a count of 0 hides all five,
		// and a count above 5 hides none.
		for (int index = 0; index < 5; index++) {
			if (index >= questionCount) {
				layouts[index].setVisibility(View.GONE);
			}
		}

		// 初始化submit按钮
		ImageButton submit = (ImageButton) this.findViewById(R.id.aq_submit);
		// The listener gets every answer box, including those in hidden rows.
		submit.setOnClickListener(new AnswerQuestionSubmitClickListener(this,
				answers));

		// 初始化cancel按钮
		ImageButton cancel = (ImageButton) this.findViewById(R.id.aq_cancel);
		cancel.setOnClickListener(new AnswerQuestionCancelClickListener(this));
	}
}
