/*
 * Share sheet that stores the title, image URL, link, content and description to share, creates
 * Weibo and QQ SDK clients, and lays out one row per target. The QQ row is handled by
 * ShareClickListener, cancel by SharePopupDismissListener, and the WeChat, Moments and Weibo rows
 * by the caller's listener. As a WeChat SDK event handler, onResp turns the response code into a
 * message. It then dismisses the popup and passes the message to the ResultCallback set through
 * setCallback.
 */
package com.aldarex.smartlife.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.tauth.Tencent;
import com.aldarex.smartlife.R;

/**
 * 分享的popupWindow
 * 
 */
public class SharePopup extends PopupWindow implements IWXAPIEventHandler{
    
	// popupWindow的button展示界面
	private View contentView;
		
	//分享的内容
	String title = null;
	/**
	 * The share fields are package-private so that same-package handlers given this popup can read
	 * them.
	 */
	String content = null;
	String url = null;
	String imageUrl = null;
	public Activity activity = null;
	private String description = null;
	
	// 分享回调信息
	private String refusedMessage = "分享被拒绝";
	private String emptyTextA = "";
	private String emptyTextB = "";
	
	/**
	 * Null until setCallback runs. onResp always calls it through finishWithContent, so it must be
	 * set before a WeChat response arrives, or a NullPointerException follows.
	 */
	private ResultCallback callback;
	
	/**
	 * successMessage and failMessage are package-private, unlike the cancel and refused texts, so
	 * same-package handlers can report with them.
	 */
	String successMessage = "分享成功";
	private String cancelMessage = "分享取消";
	String failMessage = "分享失败";
	
	//微博的使用
	private WeiboAuth weiboAuth;
	
	//qq的使用
	Tencent tencent;
	
	
	/**
	 * 构造方法
	 * 
	 * @param activity 
	 * @param listener
	 * @param Title 
	 * @param ImageUrl 
	 * @param Url 
	 * @param Content 
	 * @param Description 
	 */
	public SharePopup(Activity activity, View.OnClickListener listener, String Title, String ImageUrl, String Url, String Content, String Description) {
		super(activity);
		
		//得到外界传进来的数据
		this.activity = activity;
		this.title = Title;
		this.content = Content;
		this.url = Url;
		this.imageUrl = ImageUrl;
		this.description = Description;
		// 实例化WeiboAuth
		weiboAuth = new WeiboAuth(activity, "YOUR_WEIBO_APP_KEY", "http://www.weibo.com",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		
		// 实例化tencent
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
		
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// 获取自定义布局的视图
		contentView = inflater.inflate(R.layout.share_popwindow, null);
		
		// This row is the cancel button, despite the name.
		RelativeLayout scanLayout = (RelativeLayout)contentView.findViewById(R.id.share_pop_cancle);
		RelativeLayout weixinLayout = (RelativeLayout)contentView.findViewById(R.id.share_toWeixin);
		RelativeLayout qqLayout = (RelativeLayout)contentView.findViewById(R.id.share_toQQ);
		RelativeLayout pengyouquanLayout = (RelativeLayout)contentView.findViewById(R.id.share_toPengyouquan);
		RelativeLayout webLayout = (RelativeLayout)contentView.findViewById(R.id.share_toWeibo);
		// 取消
		scanLayout.setOnClickListener(new SharePopupDismissListener(this, activity));
		// 朋友圈
		pengyouquanLayout.setOnClickListener(listener);
		// 点击微信按钮
		weixinLayout.setOnClickListener(listener);
		// qq
		qqLayout.setOnClickListener(new ShareClickListener(this, activity));
		// 微博
		webLayout.setOnClickListener(listener);
		
		// 设置弹出窗体的View
		this.setContentView(contentView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体外部不可点击
		this.setOutsideTouchable(false);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);//在这里使用style来完成动画效果
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0000000000);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true); 
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// Dimming happens at construction; finishWithContent does not restore it, and only the
		// cancel row's listener resets the window to full opacity.
		setWindowAlpha(activity, 0.7f);
		
	}
	
	/**
	 * 设置PopupWindow的背景透明度
	 * 
	 * @param activity
	 * @param alpha
	 */
	final void setWindowAlpha(Activity activity, float alpha){
		// 获取窗口属性
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = alpha;
		// 改变透明度后,再save一下
		activity.getWindow().setAttributes(lp);
	}
	
	/**
	 * 分享后的回调函数，
	 * 关闭弹窗并传递回调结果
	 * @param content
	 */
	private void finishWithContent(String content) {
		// The popup is dismissed before the callback runs, so the callback sees it already closed.
		dismiss();
		this.callback.onResult(content);
	}
	
	/**
	 * 设置分享结果回调
	 * 
	 * @param callback
	 */
	public void setCallback(ResultCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * Requests coming from WeChat are ignored; only responses are handled.
	 */
	@Override
	public void onReq(BaseReq arg0) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		String result = null;

		// ERR_OK maps to success, ERR_AUTH_DENIED to refused, and ERR_USER_CANCEL and any unlisted
		// code to the cancel message.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = successMessage;
			finishWithContent(result);
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = cancelMessage;
			finishWithContent(result);
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = refusedMessage;
			finishWithContent(result);
			break;
		default:
			result = cancelMessage;
			finishWithContent(result);
			this.dismiss();
			break;
		}
	}
}
