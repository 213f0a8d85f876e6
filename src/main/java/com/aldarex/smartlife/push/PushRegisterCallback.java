/*
 * Receives the push library's registration and connection callbacks. A successful registration
 * enables push, saves the returned anpid in preferences and reports it to the RegisterListener. A
 * failed one reports null. Status changes are only logged.
 */
package com.aldarex.smartlife.push;

import android.content.Context;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.push.AnPush;
import com.dorrevex.push.AnPushCallbackAdapter;
import com.dorrevex.push.AnPushStatus;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.PreferenceHelper;

/**
 * 推送注册及连接状态的回调
 */
public class PushRegisterCallback extends AnPushCallbackAdapter {

	private Context context;
	public PushRegisterCallback(Context mContext) {
		this.context = mContext;
		
	}

	@Override
	public void register(boolean newuser, String anpid,
			ArrownockException loginException) {
		super.register(newuser, anpid, loginException);
		Logger.error("boolean String Exception", newuser + "--" + anpid + "```" + loginException);
		// Success means an existing user with no exception; a new user counts as a failure here as
		// well.
		if (!newuser && loginException == null) {// 注册绑定成功
			try {
				AnPush.getInstance(context).enable();
				Logger.info("","注册启动Push服务成功");
			} catch (ArrownockException e) {
				e.printStackTrace();
				Logger.info("","注册启动Push服务失败");
			}
			// The anpid is saved even if enabling push failed just above.
			PreferenceHelper.getInstance().putString(context, context.getResources().getString(R.string.PersionalInfo), context.getResources().getString(R.string.share_anid), anpid);
			listener.onRegistered(anpid);
		}else{// 注册绑定失败
			listener.onRegistered(null);
		}
	}
	
	/**
	 * Both branches of register call this listener, so setListener must run before registration
	 * completes.
	 */
	public RegisterListener listener;
	
	/**
	 * 设置push注册结果回调监听
	 */
	public void setListener(RegisterListener listener) {
		this.listener = listener;
	}

	@Override
	public void statusChanged(AnPushStatus status, ArrownockException e) {
		// Only logs; a non-null exception adds its error code to the log.
		if (status == AnPushStatus.ENABLE) {
			Logger.error("已连接","状态正常");
		}else if(status == AnPushStatus.DISABLE) {
			Logger.error("已短线","````");
		}
		if (e != null) {
			Logger.error("have expection",e.getErrorCode() + "-");
		}
	}

	@Override
	public void unregister(boolean status, ArrownockException loginException) {
		super.unregister(status, loginException);
	}
	
}
