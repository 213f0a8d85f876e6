/*
 * Shows the comments for one event page by page and lets the user post a new comment, with an
 * emoji panel beside the input. onCreate wires the views, builds commentsUrl from the "id" string
 * extra, shows a loading dialog, binds the adapter to the comments list and requests page 0.
 * onResult hides the dialog and parses each response into the list. When scrolling stops and
 * hasNext is true, the next page is requested. The send button posts the trimmed input to the
 * commit URL, and the input field and face button switch the emoji panel.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.loopj.android.http.RequestParams;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.adapter.CommentsAdapter;
import com.aldarex.smartlife.app.FaceActivity;
import com.aldarex.smartlife.chat.PageIndicatorListener;
import com.aldarex.smartlife.model.CommunityComment;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.ResultListener;
import com.aldarex.smartlife.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论列表
 */
public class CommentActivity extends FaceActivity implements View.OnClickListener,
		AbsListView.OnScrollListener, ResultListener {

	// 返回按钮
	private ImageView backButton;
	// 上方的listview 评论列表
	private ListView listView;
	// 开启表情界面的按钮
	private ImageView faceButton;
	// 弹出对话框
	private LoadingDialog loadingDialog;
	// 声明评论的集合
	private List comments = new ArrayList();
	// 评论的adapter
	private CommentsAdapter adapter;
	// 记录页数，默认从0开始
	private int page = 0;
	// 评论列表的URL地址
	private String commentsUrl = null;
	// 底部的进度条
	private ProgressBar footerProgress;
	// 是否还有下一页,默认无，接收到返回值后修改
	private boolean hasNext = false;
	// 活动ID
	private int activityId = 0;
	// 发送按钮
	private Button sendButton;
	/**
	 * @param responseString
	 *            网络请求的结果
	 */
	private void parseComments(String responseString){
		// content is read as a string and re-parsed, so this works whether the server sends it as
		// a nested object or as JSON text.
		try {
			String string = new JSONObject(responseString)
					.getString("content");
			JSONObject jsonObject = new JSONObject(string);
			// Read by onScrollStateChanged to decide whether another page is requested.
			hasNext = jsonObject.getBoolean("hasNext");
			JSONArray jsonArray = jsonObject.getJSONArray("result");
			for (int i = 0; i < jsonArray.length(); i++) {
				// 获取json对象
				JSONObject jsonObj = jsonArray.optJSONObject(i);

				String time = jsonObj.getString("createTime");
				String id = jsonObj.getString("id");
				String content = jsonObj.getString("content");

				JSONObject obj1 = new JSONObject(jsonObj.getString("user"));
				String name = obj1.getString("nickName");
				String icon = obj1.getString("logo");
				JSONObject obj2 = new JSONObject(
						jsonObj.getString("community"));
				String street = obj2.getString("name");
				// Pages accumulate; the list is never cleared.
				comments.add(new CommunityComment(id, icon, name, street,
						content, time));
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.comment_back);
		listView = (ListView) findViewById(R.id.comment_listview);
		inputView = (EditText) findViewById(R.id.comment_edittext);
		sendButton = (Button) findViewById(R.id.comment_send);
		faceButton = (ImageView) findViewById(R.id.comment_addface);
		indexLayout = (LinearLayout) findViewById(R.id.chat_ll_vp_selected_index);
		expressionLayout = (LinearLayout) findViewById(R.id.chat_ll_expression);
		facePager = (ViewPager) findViewById(R.id.chat_viewpager_id);
		facePager.setOnPageChangeListener(new PageIndicatorListener(this,
				indexLayout));
		footerProgress = new ProgressBar(getApplicationContext());
		sendButton.setOnClickListener(this);
		faceButton.setOnClickListener(this);
		inputView.setOnClickListener(this);
		httpClient.setListener(this, commentsUrl);
		listView.setOnScrollListener(this);
	}

	/**
	 * 拼装评论列表的URL
	 * 
	 * @return:返回拼装好的URL
	 */
	private String buildCommentsUrl() {
		// Also sets activityId, which the send URL uses; the "id" extra must be a decimal integer
		// string, or parseInt throws and onCreate fails.
		activityId = Integer.parseInt(getIntent().getStringExtra("id"));
		return getResources().getString(R.string.net_head)
				+ getResources().getString(R.string.net_activityDetail1)
				+ activityId
				+ getResources().getString(R.string.net_commentlist);
	}

	/**
	 * 显示加载弹窗
	 */
	private void showLoadingDialog() {
		// A new dialog is made on each call; hideLoadingDialog assumes this has run, since it
		// dereferences loadingDialog.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage("正在加载");
		loadingDialog.show();
	}

	/**
	 * 隐藏弹窗
	 */
	private void hideLoadingDialog() {
		// The isShowing check makes repeated results harmless after the dialog has closed.
		if (loadingDialog.isShowing()) {
			loadingDialog.cancel();
		}
	}

	/**
	 * 网络请求评论列表
	 * 
	 * @param curPage
	 *            当前页数
	 */
	public void loadPage(int curPage) {
		RequestParams params = new RequestParams();
		// The page is sent as a string, e.g. 2 becomes "2".
		params.put("page.page", curPage + "");
		httpClient.postWithParams(this, commentsUrl, params);
	}

	/**
	 * 网络请求回调
	 */
	@Override
	public void onResult(String data, String errorMessage) {
		hideLoadingDialog();
		Logger.error("data", data + "~~~~~~~~~~~~~~~~~");
		// Null data means the request failed; nothing is shown to the user in that case.
		if (data != null) {
			parseComments(data);
		}
	}

	/**
	 * 点击事件监听 工具栏按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 评论界面的发送按钮
		case R.id.comment_send:
			String content = inputView.getText().toString().trim();
			// Empty input and input of 255 or more characters are ignored silently; 254 characters
			// pass.
			if (content.length() == 0 || 255 <= content.length()) {
				return;
			}
			String send_url = getResources().getString(R.string.net_head)
					+ getResources().getString(R.string.net_activityDetail1)
					+ activityId
					+ getResources().getString(R.string.net_commitcomments);
			RequestParams params = new RequestParams();
			params.put("content", content);
			// The credential header is only added when a credential type is known.
			if (credentialType != null) {
				httpClient.addHeader(credentialType, credentialValue);
			}
			httpClient.postWithParams(this, send_url, params);
			break;
		case R.id.comment_edittext:
			// Tapping the input hides the emoji panel so it does not stay open under the keyboard.
			if (expressionLayout.getVisibility() == View.VISIBLE) {
				expressionLayout.setVisibility(View.GONE);
			}
			break;
		// 工具栏上的开启表情界面按钮响应
		case R.id.comment_addface:
			if (expressionLayout.getVisibility() == View.GONE) {
				// The keyboard is hidden before the panel opens; this requires a focused view,
				// since getCurrentFocus is dereferenced.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				expressionLayout.setVisibility(View.VISIBLE);
			} else {
				expressionLayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		// Keeps the keyboard closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initViews();
		// Built after initViews, which is also where activityId is read from the intent.
		commentsUrl = buildCommentsUrl();
		showLoadingDialog();
		// The adapter is bound before the first request so parseComments' notifyDataSetChanged has
		// a list to refresh.
		adapter = new CommentsAdapter(getApplicationContext(), comments);
		listView.setAdapter(adapter);
		loadPage(page);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 滑动监听
	 */
	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
		// 停止
		if (arg1 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && hasNext) {
			listView.addFooterView(footerProgress);
			loadPage(++page);
		}
	}
}
