package com.aldarex.smartlife.push;

/**
 *	注册推送信息监听 
 */
public interface RegisterListener {
	/**
	 * push获取信息
	 * @param registerId 获取的 anpid
	 */
	public void onRegistered(String registerId);
}
