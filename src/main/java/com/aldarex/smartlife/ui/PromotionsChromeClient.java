/*
 * WebChromeClient for the promotions page that replaces JavaScript alert, confirm and prompt with
 * native dialogs and copies each page title into the top bar. Each dialog handler returns true,
 * telling the WebView that this class answers the JsResult. The listener objects built here then
 * confirm or cancel it, except for alert, which is confirmed at once. The remaining overrides only
 * delegate to super.
 */
package com.aldarex.smartlife.ui;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

public class PromotionsChromeClient extends WebChromeClient {
	
	/**
	 * Owning activity, used only for its top title text.
	 */
	final PromotionsActivity activity;

	public PromotionsChromeClient(PromotionsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCloseWindow(WebView window) {
		super.onCloseWindow(window);
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean dialog,
			boolean userGesture, Message resultMsg) {
		return super.onCreateWindow(view, dialog, userGesture, resultMsg);
	}

	/**
	 * 显示Alert对话框，并立即调用result.confirm()告诉WebView处理完毕，按键事件被拦截。
	 */
	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			final JsResult result) {
		AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
		b.setTitle("对话框").setMessage(message)
				.setPositiveButton("确定", null);
		b.setOnKeyListener(new JsAlertKeyListener(this));
		b.setCancelable(false);
		b.create().show();
		result.confirm();
		return true;
	}

	@Override
	public boolean onJsBeforeUnload(WebView view, String url, String message,
			JsResult result) {
		return super.onJsBeforeUnload(view, url, message, result);
	}

	/**
	 * 显示确认对话框，点击确定时调用result.confirm()，点击取消或对话框被取消时调用result.cancel()
	 */
	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			final JsResult result) {
		AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
		b.setTitle("对话框")
				.setMessage(message)
				.setPositiveButton("确定",
						new JsConfirmPositiveListener(this, result))
				.setNeutralButton("取消",
						new JsConfirmNeutralListener(this, result));
		// Covers a cancel that bypasses both buttons, so the page's confirm() still gets an answer
		// (false) in that case.
		b.setOnCancelListener(new JsConfirmCancelListener(this, result));
		b.setOnKeyListener(new JsConfirmKeyListener(this));
		b.create().show();
		return true;
	}

	/**
	 * window.prompt显示输入框，确定返回输入框内容，取消返回Null
	 */
	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
		b.setTitle("对话框").setMessage(message);
		// Single-line input prefilled with the page's default value; the positive listener reads
		// it only when clicked.
		final EditText et = new EditText(view.getContext());
		et.setSingleLine();
		et.setText(defaultValue);
		b.setView(et)
				.setPositiveButton("确定",
						new JsPromptPositiveListener(this, result, et))
				.setNeutralButton("取消",
						new JsPromptNeutralListener(this, result));
		b.setOnKeyListener(new JsPromptKeyListener(this));
		// No cancel listener is set for the prompt, so turning off cancel (together with the
		// consumed keys) makes sure one of the two buttons always answers the result.
		b.setCancelable(false);
		b.create().show();
		return true;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public void onReceivedIcon(WebView view, Bitmap icon) {
		super.onReceivedIcon(view, icon);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		// The top bar shows each page's own title as the WebView reports it.
		activity.topText.setText(title);
		super.onReceivedTitle(view, title);
	}

	@Override
	public void onRequestFocus(WebView view) {
		super.onRequestFocus(view);
	}
}
