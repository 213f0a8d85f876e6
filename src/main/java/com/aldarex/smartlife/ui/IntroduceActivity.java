/*
 * Text page whose title is the "name" extra and whose body is one of two string resources, chosen
 * by that same extra; IntroduceCloseListener handles the close icon.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;

/**
 * 用户协议/功能介绍页面，标题由启动时传入的name决定
 * 
 */
public class IntroduceActivity extends DialogBaseActivity {

	private TextView titleText;
	private TextView contentText;
	private ImageView closeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduce);
		titleText = (TextView) findViewById(R.id.introduce_title);
		contentText = (TextView) findViewById(R.id.introduce_content);
		closeButton = (ImageView) findViewById(R.id.introduce_close);
		closeButton.setOnClickListener(new IntroduceCloseListener(this));

		// A missing extra leaves name null: the title shows empty, and because equals is called on
		// the constant the agreement text is chosen without an exception.
		String name = getIntent().getStringExtra("name");
		titleText.setText(name);
		// “功能介绍”显示功能说明，其余都显示用户协议
		if ("功能介绍".equals(name)) {
			contentText.setText(R.string.introduce_features);
		} else {
			contentText.setText(R.string.introduce_agreement);
		}
	}
}
