package com.dorrevex.im.callback;

import com.dorrevex.exception.ArrownockException;

import java.util.Date;
import java.util.Set;

public class AnIMGetSessionInfoCallbackData extends AnIMBaseRequestCallbackData {

	private String sessionId = null;

	private Set parties = null;

	private Date createdAt = null;

	/**
	 * Values are stored as given with no checks, so each getter returns null wherever null was
	 * passed.
	 */
	public AnIMGetSessionInfoCallbackData(boolean success, ArrownockException exception,
			String sessionId, Set parties, Date createdAt) {
		super(success, exception);
		this.sessionId = sessionId;
		this.parties = parties;
		this.createdAt = createdAt;
	}

	/**
	 * Get the time which the current session was created on backend server
	 * 
	 * @return created time of the current session
	 */
	public Date getCreatedAt() {
		// Returns the stored Date object itself, so changing it also changes this result.
		return createdAt;
	}

	/**
	 * Get the all parties(client id) who are in this session with current
	 * client (who used this session id) on backend
	 * 
	 * @return all parties(client id) who are in this session with current
	 *         client on backend
	 */
	public Set getParties() {
		return parties;
	}

	/**
	 * Get the created session id on current client
	 * 
	 * @return created session id on current client
	 */
	public String getSessionId() {
		return sessionId;
	}
}
