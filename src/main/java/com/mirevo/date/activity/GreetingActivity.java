/*
 * Shows the answersmartquestion layout and stores the friend UIN from the "UIN" extra. accept
 * ignores every task result.
 */
package com.mirevo.date.activity;

import android.os.Bundle;
import android.view.Window;

import com.mirevo.date.R;
import com.mirevo.date.callback.MapListener;

import java.util.Map;

public class GreetingActivity extends BaseActivity implements MapListener
{
	private int friendUin = 0;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.answersmartquestion);
		Bundle bundle = getIntent().getExtras();
		friendUin = bundle.getInt("UIN");
	}

	@Override
	public final void accept(Map map)
	{	
	}
}
