/*
 * Opens what a tapped chat bubble or image points to, using the message at the stored position in
 * the adapter's list. A nonzero timestamp is sent as the id. It opens CommonActivityDetails when
 * the session id is "1" and AnnouDetailActivity otherwise. With a zero timestamp, an image message
 * opens ImageItemActivity with its raw bytes, and any other message does nothing.
 */
package com.aldarex.smartlife.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aldarex.smartlife.ui.AnnouDetailActivity;
import com.aldarex.smartlife.ui.CommonActivityDetails;
import com.aldarex.smartlife.ui.ImageItemActivity;
import com.aldarex.smartlife.util.Logger;

public class ContentClickListener implements  View.OnClickListener  {

	private Context context;
	private int position;
	final ChatAdapter adapter;
	
	public ContentClickListener(final ChatAdapter chatAdapter,Context context, int position) {
		adapter= chatAdapter;
		this.context = context;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		Logger.error("--",((ChatMessage) adapter.messages.get(position)).getTimestamp()+"");
		// getTimestamp is passed on as the id string, so a timestamp of 57 is sent as "57".
		if(((ChatMessage) adapter.messages.get(position)).getTimestamp()!=0){
			if(((ChatMessage) adapter.messages.get(position)).getSessionId().equals("1")){
				Intent intent = new Intent(context, CommonActivityDetails.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", ((ChatMessage) adapter.messages.get(position)).getTimestamp()+"");
				bundle.putString("type", "false");
				intent.putExtras(bundle);
				// This flag is required when starting an activity from a context that may not be
				// an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				}else{
					Intent intent = new Intent(context, AnnouDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", ((ChatMessage) adapter.messages.get(position)).getTimestamp()+"");
					
					intent.putExtras(bundle);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
			        }}else if(((ChatMessage) adapter.messages.get(position)).type.equals(MessageType.ET_IMAGE)){
			        	Logger.error("image","this is image");
			        	Intent intent=new Intent(context,ImageItemActivity.class);
			        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        	intent.putExtra("type", "byte");
			        	intent.putExtra("image", ((ChatMessage) adapter.messages.get(position)).data);
			        	context.startActivity(intent);
			        }
	}
}
