/*
 * Screen for writing a comment, a reply to a comment, or an appraisal. onCreate reads the "url"
 * and optional "replyTo" extras and decides the mode and title. The send tap posts the trimmed
 * text, and ReplySubmitResponseHandler passes the raw reply body to handleReplyResponse. That
 * method decides whether to close with RESULT_OK or stay and show an error toast.
 */
package com.aldarex.smartlife.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.widget.CustomToast;

import org.json.JSONObject;

/**
 * 评论/回复/评价: posts "content" (and "replyTo" when answering a comment) to the "url" extra,
 * then returns RESULT_OK. A url ending in net_setvice_appraise is a business appraisal, and the
 * appraisal list is told to reload through "pjRefresh".
 */
public class ReplyActivity extends DialogBaseActivity implements View.OnClickListener {

	private ImageView backButton;
	private TextView titleView;
	private EditText contentEdit;
	private RelativeLayout sendButton;
	TextView textView;
	String url;
	private String replyTo;
	private boolean appraise;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reply);

		Bundle extras = getIntent().getExtras();
		url = extras.getString("url");
		replyTo = extras.getString("replyTo");
		// The mode is decided only by the url ending with the net_setvice_appraise string. A
		// missing "url" extra makes this line fail.
		appraise = url.endsWith(getResources().getString(R.string.net_setvice_appraise));

		backButton = (ImageView) findViewById(R.id.reply_back);
		titleView = (TextView) findViewById(R.id.reply_title);
		contentEdit = (EditText) findViewById(R.id.reply_content);
		sendButton = (RelativeLayout) findViewById(R.id.reply_send);
		textView = (TextView) findViewById(R.id.reply_send_text);

		// Appraisal wins over reply. A url ending in the appraise path is titled as an appraisal
		// even when replyTo is present.
		if (appraise) {
			titleView.setText("评价");
		} else if (replyTo != null) {
			titleView.setText("回复");
		} else {
			titleView.setText("评论");
		}
		backButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		sendButton.setOnTouchListener(new ReplyTouchListener(this));
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
			overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
		} else if (v == sendButton) {
			String content = contentEdit.getText().toString().trim();
			// Text that is empty after trimming, such as only spaces, is refused before any
			// request or loading dialog.
			if (content.length() == 0) {
				CustomToast.showToast(getApplicationContext(), "请输入内容");
				return;
			}
			RequestParams params = new RequestParams();
			params.put("content", content);
			// "replyTo" is sent only when the extra was given, which is what separates a reply
			// from a top-level comment.
			if (replyTo != null) {
				params.put("replyTo", replyTo);
			}
			showLoading("正在发送");
			if (credentialType != null) {
				httpClient.addHeader(credentialType, credentialValue);
			}
			httpClient.post(getApplicationContext(), url, params, new ReplySubmitResponseHandler(this));
		}
	}

	/** body is null when the request failed. */
	void handleReplyResponse(String body, String url) {
		dismissLoading();
		Logger.error(url, body + "");
		String code = null;
		try {
			code = new JSONObject(body).getString("returnCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if ("100".equals(code)) {
			CustomToast.showToast(getApplicationContext(), "发送成功");
			if (appraise) {
				sendBroadcast(new Intent("pjRefresh"));
			}
			setResult(RESULT_OK);
			finish();
		} else if (body == null) {
			CustomToast.showToast(getApplicationContext(), "网络连接失败");
		} else {
			CustomToast.showToast(getApplicationContext(), "发送失败，请稍后再试");
		}
	}
}
