// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp (the SDK jar is not served by any registry).
package com.tencent.mm.sdk.modelbase;

/**
 * WeChat's answer to a request of the app; errCode is one of ErrCode.
 */
public abstract class BaseResp {

	/**
	 * WeChat's ErrCode also defines ERR_COMM, ERR_SENT_FAILED and ERR_UNSUPPORT, which are missing
	 * here.
	 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
}
