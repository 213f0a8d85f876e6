/*
 * Receives IM SDK callbacks and forwards incoming messages to one ChatMessageListener as an action
 * name and a payload map. Direct and topic text becomes message, activity or gonggao depending on
 * the custom-data ext_type, and direct and topic binaries become image. Each payload carries name,
 * logo and userId from the sender's custom data, plus the local receipt time as date. Successful
 * sends are reported with the position stored by setListener. Events that arrive while no listener
 * is set are not forwarded.
 */
package com.aldarex.smartlife.chat;

import android.content.Context;

import com.dorrevex.im.callback.AnIMAddClientsCallbackData;
import com.dorrevex.im.callback.AnIMBinaryCallbackData;
import com.dorrevex.im.callback.AnIMBindAnPushServiceCallbackData;
import com.dorrevex.im.callback.AnIMCallbackAdapter;
import com.dorrevex.im.callback.AnIMGetClientIdCallbackData;
import com.dorrevex.im.callback.AnIMGetTopicListCallbackData;
import com.dorrevex.im.callback.AnIMMessageCallbackData;
import com.dorrevex.im.callback.AnIMMessageSentCallbackData;
import com.dorrevex.im.callback.AnIMReceiveACKCallbackData;
import com.dorrevex.im.callback.AnIMTopicBinaryCallbackData;
import com.dorrevex.im.callback.AnIMTopicMessageCallbackData;
import com.dorrevex.im.callback.AnIMUnbindAnPushServiceCallbackData;
import com.aldarex.smartlife.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class ImCallbackHandler extends AnIMCallbackAdapter {

	/**
	 * This field is static, so each new handler replaces the context seen through every instance.
	 */
	public  static Context context;
	
	public ChatMessageListener listener;
	/**
	 * There is a single slot, so messageSent reports whichever position was set last.
	 */
	public int position;
	
	public ImCallbackHandler(Context context){
		this.context = context;
	}
	
	public  void setListener(ChatMessageListener l,int position) {
		this.listener =l;
		this.position = position;
	}
	
	/**
	 * The remaining overrides only defer to the adapter, and some add a log line.
	 */
	@Override
	public void addClientsToTopic(AnIMAddClientsCallbackData data) {
		super.addClientsToTopic(data);
		
	}

	@Override
	public void bindAnPushService(AnIMBindAnPushServiceCallbackData data) {
		super.bindAnPushService(data);
		Logger.error("bindpush",data.toString());
	}

	@Override
	public void getClientId(AnIMGetClientIdCallbackData data) {
		super.getClientId(data);
	}

	@Override
	public void getTopicList(AnIMGetTopicListCallbackData data) {
		super.getTopicList(data);
		Logger.error("topiclist",data.toString());

	}

	@Override
	public void messageSent(AnIMMessageSentCallbackData data) {
		super.messageSent(data);
		Logger.error("message send", data.getMsgId()+"````"+data.getException());
		// Failed sends are only logged; the listener hears only about successes, always with true.
		if(data.getException()==null){
		if(listener!=null){
			Logger.error("用户发送成功","position=="+position);
			listener.onSendResult(true,position);
		}}
	}

	@Override
	public void receivedBinary(AnIMBinaryCallbackData data) {
		super.receivedBinary(data);
		Logger.error("binary from",data.getFrom());

		// Payload keys are clientId (sender), image (bytes), date (local receipt time in
		// milliseconds, as text), name, logo and userId, which come from the sender's custom data.
		Map customData=data.getCustomData();
		String name=(String) customData.get("name");
		String logo=(String) customData.get("logo");
		byte[] s=(data.getContent());
		Map payload=new HashMap();
		payload.put("clientId", data.getFrom());
		payload.put("image", s);
		payload.put("date",System.currentTimeMillis()+"");
		payload.put("name", name);
		payload.put("logo",logo);
		payload.put("userId", customData.get("userId"));
		
		if(listener!=null){
			listener.onMessage("image", payload);	
		}
	}

	@Override
	public void receivedMessage(AnIMMessageCallbackData data) {
		super.receivedMessage(data);
		Logger.error("revice", data.getMessage());
		
			// Every incoming text message must carry custom data, because a null map fails on the
			// first get.
			Map  customData=data.getCustomData();
			String name =(String) customData.get("name");
			String logo = (String) customData.get("logo");
			String ext_type=(String) customData.get("ext_type");
			Map payload=new HashMap();
			payload.put("clientId", data.getFrom());
			payload.put("message", data.getMessage());
			payload.put("name",name);
			payload.put("logo",logo);
			payload.put("userId", customData.get("userId"));
			payload.put("date", System.currentTimeMillis()+"");
		// When ext_type is present, ext_id must be decimal text. For example, "123" is stored as
		// the long 123, and non-numeric text throws NumberFormatException.
		if(ext_type!=null){
		long ext_id=Long.parseLong((String) customData.get("ext_id"));
		String ext_image=(String) customData.get("ext_image");
		payload.put("ext_id", ext_id);
		payload.put("ext_image", ext_image);
		payload.put("ext_type", ext_type);
			// ext_type "1" goes out as activity; any other non-null value goes out as gonggao.
			if(ext_type.equals("1")){
			if(listener!=null){
				listener.onMessage("activity", payload);	
			}
		}else{
			if(listener!=null){
				listener.onMessage("gonggao", payload);
			}
		}	
		}else{
			// Plain chat text, when there is no ext_type.
			if(listener!=null){
				listener.onMessage("message", payload);
			}
		}
	}

	@Override
	public void receivedReceiveACK(AnIMReceiveACKCallbackData data) {
		super.receivedReceiveACK(data);
		
	}

	@Override
	public void receivedTopicBinary(AnIMTopicBinaryCallbackData data) {
		super.receivedTopicBinary(data);
		Logger.error("topic binary", data.getTopic());
		// Builds the same image payload as receivedBinary but without clientId, so consumers must
		// not expect that key on topic images.
		Map customData=data.getCustomData();
		String name=(String) customData.get("name");
		String logo=(String) customData.get("logo");
		byte[] s=(data.getContent());
		Map payload=new HashMap();
		payload.put("image", s);
		payload.put("date",System.currentTimeMillis()+"");
		payload.put("name", name);
		payload.put("logo",logo);
		payload.put("userId", customData.get("userId"));
		if(listener!=null){
			listener.onMessage("image", payload);	
		}
	}

	@Override
	public void receivedTopicMessage(AnIMTopicMessageCallbackData data) {
		super.receivedTopicMessage(data);
		Logger.error("topic mess",data.toString());
		Map  customData=data.getCustomData();
		String name=(String) customData.get("name");
		String logo=(String) customData.get("logo");
		String ext_type=(String) customData.get("ext_type");
		Map payload=new HashMap();
		// Topic text payloads also lack clientId; otherwise the routing matches receivedMessage.
		payload.put("message", data.getMessage());
		payload.put("name",name);
		payload.put("logo",logo);
		payload.put("userId", customData.get("userId"));
		payload.put("date", System.currentTimeMillis()+"");
		if(ext_type!=null){
			long ext_id=Long.parseLong((String)customData.get("ext_id"));
			String ext_image=(String) customData.get("ext_image");
			payload.put("ext_id", ext_id);
			payload.put("ext_image", ext_image);
			payload.put("ext_type", ext_type);
			if(ext_type.equals("1")){
			if(listener!=null){
				listener.onMessage("activity", payload);	
			}//发活动
		}else{
			if(listener!=null){
				listener.onMessage("gonggao", payload);//发公告
			}
		}			
		}else{
			if(listener!=null){
				listener.onMessage("message", payload);
			}
	}
	}

	@Override
	public void unbindAnPushService(AnIMUnbindAnPushServiceCallbackData data) {
		super.unbindAnPushService(data);
	}

}
