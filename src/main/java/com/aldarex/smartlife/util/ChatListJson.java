/*
 * Converts session items to and from one JSON object whose clientIds array holds one object per
 * session, with the keys clientId, userName, userLogo, lastMessage, time and noReadMsgNum. toJson
 * reads SessionItem fields into that shape and fromJson maps it back field for field, so the two
 * must keep the same key names.
 */
package com.aldarex.smartlife.util;

import com.aldarex.smartlife.chat.SessionItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话列表生成json
 * 
 * 
 */

public class ChatListJson {

	/**
	 * 把列表封装成json串
	 * 
	 * @param result
	 * @return json串
	 */
	public static String toJson(List result) {
		// 编写json
		try {
			// 1.最外层数组
			JSONArray sessions = new JSONArray();

			// 2.最外层对象
			JSONObject all = new JSONObject();
			// 2.2.封装列表数据（for循环）
			int size = result.size();
			// Every element must be a SessionItem, or the cast throws a ClassCastException, which
			// the JSONException catch does not handle.
			for (int i = 0; i < size; i++) {
				SessionItem item = (SessionItem) result.get(i);
				String clientId =  item.sessionId;
				String userName =  item.userName;
				String userLogo = item.avatarUrl;
				String lastMsg = item.lastContent;
				String sendTime =  item.timestamp;
				int noReadMsgNum = item.unreadCount;
				// 3.内层对象
				JSONObject x = new JSONObject();
				// 3.1.封装成员数据
				x.put("clientId", clientId);
				x.put("userName", userName);
				x.put("userLogo", userLogo);
				x.put("lastMessage", lastMsg);
				x.put("time", sendTime);
				x.put("noReadMsgNum", noReadMsgNum);
				// 2.1.将成员追加到数组中
				sessions.put(x);
			}
			// 2.2.将数组追加到最外层对象中
			all.put("clientIds", sessions);
			// 1.将最外层对象转成json
			String json = all.toString();
			return json;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only when a JSONException is thrown while building.
		return null;
	}

	/**
	 * 解析获取的json格式列表
	 * 
	 * @param json
	 * @return
	 */

	public static List fromJson(String json) {
		// 解析json
		List<SessionItem> list = new ArrayList<SessionItem>();
		try {
			JSONObject result = new JSONObject(json);
			// When clientIds is absent or null, the empty list is returned.
			if (!result.isNull("clientIds")) {
				// 1.最外层数组
				String clientIds = result.getString("clientIds");
				// The array is read as a string and parsed again, so clientIds may hold either a
				// nested array or a string containing one.
				JSONArray x = new JSONArray(clientIds);

				int length = x.length();
				// 2.循环length成员--JSONObject
				for (int i = 0; i < length; i++) {
					// 3.内层对象
					JSONObject m = x.getJSONObject(i);
					// 3.1.解析成员数据
					String clientId = m.getString("clientId");
					String userName = m.getString("userName");
					String userLogo = m.getString("userLogo");
					String lastMessage = m.getString("lastMessage");
					String time = m.getString("time");
					int noReadMsgNum = m.getInt("noReadMsgNum");

					SessionItem item = new SessionItem();
					item.sessionId=clientId;
					item.userName=userName;
					item.avatarUrl=userLogo;
					item.lastContent=lastMessage;
					item.timestamp=time;
					item.unreadCount=noReadMsgNum;

					list.add(item);
				}// 4.最终解析得到一批List<SessionItem>
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If an entry lacks a key or fails to parse, the catch returns the items added before it,
		// so a bad third entry yields a two-item list.
		return list;
	}
}
