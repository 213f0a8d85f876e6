/*
 * Entry activity for sharing to WeChat and for its callbacks. onCreate reads the action and
 * content, logs the first content part, and immediately answers with a successful response through
 * onResp. onResp maps the response code to a message, returns it in the "result" extra with
 * RESULT_OK and finishes.
 */
package com.aldarex.smartlife.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aldarex.smartlife.util.Logger;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信分享: "action" is "weixin" (a friend) or "pengyou" (moments), "content" holds title,
 * text and link joined by "&nbsb". WeChat's answer goes back to the caller as the "result" text.
 * This build has no WeChat client, so the share is answered at once as done.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String action = getIntent().getStringExtra("action");
		String content = getIntent().getStringExtra("content");
		// A missing "content" extra becomes an empty array, and the log then shows an empty string
		// instead of failing.
		String[] parts = content == null ? new String[0] : content.split("&nbsb");
		Logger.error("weixin " + action, parts.length > 0 ? parts[0] : "");
		// A response built here with ERR_OK follows the same path a real reply would, so the
		// caller always receives a success result.
		BaseResp resp = new BaseResp() {
		};
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		onResp(resp);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		String result;
		// Only ERR_OK and ERR_AUTH_DENIED have their own message. Every other code, including a
		// user cancel, is reported as a cancelled share.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = "分享成功";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "分享被拒绝";
			break;
		default:
			result = "分享取消";
			break;
		}
		Intent intent = new Intent();
		intent.putExtra("result", result);
		// RESULT_OK is returned whatever the outcome. The caller tells success from failure only
		// by the "result" text.
		setResult(RESULT_OK, intent);
		finish();
	}
}
