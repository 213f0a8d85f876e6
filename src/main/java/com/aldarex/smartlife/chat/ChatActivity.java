/*
 * Runs a chat screen that works either as a one-to-one private chat or as a group topic chat,
 * chosen by whether the launching intent carries an "imClientId" extra. onCreate binds the views,
 * then the private or topic init path reads the local client id from preferences and either
 * connects the IM client at once or first posts to a chat-room URL through SessionResponseHandler;
 * each connect method then requests history, whose onSuccess callback fills the shared messages
 * list. Outgoing text and images go through sendMessageItem, which appends a ChatMessage and, in
 * private chat, updates the session list file, and then through the IM client. Incoming live
 * messages arrive in onMessage and go through addMessage. The messages list backs the ChatAdapter,
 * and most list refreshes are posted to the handler as an empty message with what set to 2.
 */
package com.aldarex.smartlife.chat;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.im.AnIM;
import com.dorrevex.im.AnIMMessage;
import com.dorrevex.im.AnIMMessageType;
import com.dorrevex.im.AnPushType;
import com.dorrevex.im.callback.IAnIMHistoryCallback;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.ui.MyNeighbor;
import com.aldarex.smartlife.ui.ReportActivity;
import com.aldarex.smartlife.util.BitmapUtils;
import com.aldarex.smartlife.util.ChatListJson;
import com.aldarex.smartlife.util.FormatUtils;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.widget.CustomToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatActivity extends DialogBaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener,IAnIMHistoryCallback,ChatMessageListener{
	/**
	 * Holds one dot ImageView per emoji page, added in initPager, and is handed to
	 * PageIndicatorListener so the pager can change which dot is focused.
	 */
	public LinearLayout pageIndicator;
	private ViewPager expressionPager;
	private  LinearLayout expressionLayout;
	ListView listView;
	private RelativeLayout photoLayout;
	/**
	 * Millisecond timestamp, as a string, of the last message sent or received live; each new one
	 * is compared with it through FormatUtils.isGapAtLeastTwoMinutes to set msg.read. It starts
	 * null, so the first comparison gets null.
	 */
	private String lastSendTime = null;
	/**
	 * Same chaining as lastSendTime, but used only for messages loaded from history in onSuccess.
	 */
	private String lastReceiveTime = null;
	private String chatRoomUrl = null;
	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static ChatActivity chatInstance;
	private TextView titleView;
	LinearLayout sendLayout;
	public ChatAdapter messageAdapter;
	/**表情显示**/
	public static List expressionItems = new ArrayList();
	ExpressionPagerAdapter pagerAdapter;
	/**
	 * Number of columns in each emoji GridView built in initPager.
	 */
	int columnCount = 6;
	int gridRows = 3;
	/**
	 * Expressions per emoji page; with the backspace item added to every page this gives 18 cells,
	 * which fills 6 columns by 3 rows.
	 */
	int pageSize = 17;
	/**
	 * Read from preferences in topic mode only and passed to getTopicHistory.
	 */
	String historyClientId=null;
	private Handler handler;
	private AnIM anIM;
	/**
	 * Holds only the local clientId; connectTopic adds it to the topic and onDestroy removes it
	 * again.
	 */
	Set topicClientIds;
	String topicId=null;
	/**
	 * Recipient set for private chat, holding only the peer id from the intent; used for
	 * sendMessage, sendBinary and getHistory.
	 */
	private Set imClientIds;
	EditText inputEditText;
	private ImageView backButton,expressionButton,reportButton,neighborButton,addImageButton,cameraButton;
	private ArrayList gridViews;
	/**
	 * Camera output file, set when the camera button is clicked and read back when request code 2
	 * returns.
	 */
	private File pickedImageFile;
	/**
	 * Local IM client id from preferences. It also names the session-list file under
	 * /smartlife/message and is compared with each history message's sender.
	 */
	String clientId = null;
	/**
	 * Peer id from the intent. Null means topic chat and non-null means private chat; almost every
	 * branch in this class checks it.
	 */
	String imClientId;
	/**
	 * Registered as the IM client's callback. Before each send it is given this activity and the
	 * list index of the new message, and onSendResult uses the position it receives as an index
	 * into messages.
	 */
	private ImCallbackHandler statusTracker = new ImCallbackHandler(this);

	/**
	 * Backing list of messageAdapter, so an index here is also a row index of listView.
	 */
	private List messages = new ArrayList();

	private int messageCounter = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat);		
		// Keeps the soft keyboard closed when the screen opens; the input field only takes focus
		// after it is tapped.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
	    // loadTopicHistory binds the views, so it must run before addInputWatcher, which adds
	    // a watcher to inputEditText.
	    chatInstance = this;
	    loadTopicHistory();
	    addInputWatcher();
	    // Index 0 is a placeholder until the first send sets the real position.
	    statusTracker.setListener(this, 0);	
		// The handler has to exist before either init path runs, because history and live
		// callbacks post refreshes through it.
		handler = new MessageHandler(this);
		
		// The extras must be read before the branch below, since imClientId alone decides private
		// versus topic mode.
		readIntentExtras();
		if(imClientId!=null){
			// The title is set only in private mode, from the "realnames" extra.
			titleView.setText(realNames);
			initPrivateChat();
		}
		else{
			initTopicChat();
		}	
	}
	/**
	 * 显示聊天条目
	 * @param msg
	 */
	void addMessage(ChatMessage msg,Map receivedExtra) {
		// Appends a live incoming message. Fields come from the received map: "date" becomes
		// messageId, "name" the sender name in text, "logo" the avatar in extra and "userId" the
		// url. The entry is marked visible and not yet sent.
		msg.visible = true;
		msg.sent = false;
		msg.messageId=(String)receivedExtra.get("date");
		msg.text=(String) receivedExtra.get("name");
		msg.extra=(String) receivedExtra.get("logo");
		// The gap is measured from the current time to the previous message, and lastSendTime then
		// moves to this message's date, so each message is compared only with the one before it.
		msg.read = FormatUtils.isGapAtLeastTwoMinutes(System.currentTimeMillis()+"", lastSendTime);
		lastSendTime = msg.messageId;	
		// The deleted flag is false in private chat and true in topic chat; onSuccess applies the
		// same rule to history entries.
		if(imClientId!=null){
			msg.deleted=false;
		}
		else{
			msg.deleted=true;
		}
		msg.url = (String) receivedExtra.get("userId");	
		messages.add(msg);	
		// The refresh goes through the handler instead of notifying the adapter directly, unlike
		// sendMessageItem.
		handler.sendEmptyMessage(2);
		
		//单聊才存入聊天记录
		if(imClientId!=null){
			// Text stores its body (fromId) as the session's last content, and images store a
			// fixed placeholder. Activity and notice types are not saved, but the broadcast below
			// is still sent.
			if(msg.type.equals(MessageType.ET_TEXT)){
				saveChatMessage((String)receivedExtra.get("clientId"),msg.text, msg.extra,msg.fromId,msg.messageId);
			}
			else if(msg.type.equals(MessageType.ET_IMAGE)){
				saveChatMessage((String)receivedExtra.get("clientId"),msg.text, msg.extra,"[图片]",msg.messageId);
			}
			// Every incoming private-chat message sends a broadcast with this action so other
			// components can react.
			Intent intent=new Intent();
			intent.setAction("youhaveasixin");
			sendBroadcast(intent);
			
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request codes match onClick: 1 is the gallery pick and 2 is the camera capture.
		switch (requestCode) {
			//打开相册
			case 1:
				// Null data, for example a cancelled pick, returns without calling super.
				// Otherwise the image is decoded at full size and re-encoded as JPEG at quality 60
				// before sending.
				if (data != null) {
					Uri uri = data.getData();
					ContentResolver resolver = getContentResolver();
					try {
						Bitmap b = BitmapFactory.decodeStream(resolver.openInputStream(uri));
						
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						b.compress(Bitmap.CompressFormat.JPEG, 60, baos);
							
						// Passing false marks the entry as the local user's own (visible false),
						// matching history, where messages from clientId get visible false.
						sendImage(false,baos.toByteArray());
						
						// The bitmap can be recycled here because its bytes have already been
						// copied into baos.
						b.recycle();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					break;
				}
				// Reached only when data is null; returning here skips super.onActivityResult,
				// which only the break path reaches.
				return;
			//拍照获取图片
			case 2:
				if (resultCode==Activity.RESULT_OK) {
					// The camera wrote the full image into pickedImageFile through EXTRA_OUTPUT;
					// it is loaded scaled to a 200 by 200 bound.
					Bitmap b = BitmapUtils.loadScaledBitmap(pickedImageFile.getPath(), 200, 200);
					
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value 100 has no effect on the output.
					b.compress(Bitmap.CompressFormat.PNG, 100, baos);
					
					sendImage(false,baos.toByteArray());
					b.recycle();
					break;
				}
				return;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * With no extras, imClientId stays null and the screen runs as a topic chat. With extras,
	 * imClientIds is built even when the extra is missing.
	 */
	private void readIntentExtras() {
		Bundle bundle=new Bundle();
		bundle=getIntent().getExtras();
		if(bundle!=null){
			imClientId=bundle.getString("imClientId");
			realNames=bundle.getString("realnames");
			logoUrl=bundle.getString("logo");
			imClientIds=new HashSet();
			imClientIds.add(imClientId);
			
		}
		
	}
	
	private void addInputWatcher() {
		inputEditText.addTextChangedListener(new InputWatcher(this));
	}
	@Override
	public void onSendResult(boolean result, int position) {
		if(result){
			Logger.error("得到了数据", "true"+position);
			((ChatMessage) messages.get(position)).setSent(true);
			handler.sendEmptyMessage(2);
		}
	}
	/**
	 * fromId holds the message body here. Pressing send passes addMessage false, which marks the
	 * entry as the user's own and clears the input afterwards.
	 */
	public void sendText(boolean addMessage,String text) {
		ChatMessage msg = new ChatMessage();
		msg.type = MessageType.ET_TEXT;
		msg.fromId = text;
		sendMessageItem(addMessage,msg);
		
		// sendMessageItem has already notified the adapter, so the count includes the new entry
		// and this is its index in messages.
		int position = listView.getCount()-1;
		try {
			Logger.error("发送position", position+"");
			statusTracker.setListener(this, position);
			// Topic mode sends to topicId, and private mode sends to the single-element
			// imClientIds; both attach the sender's profile from buildSendParams.
			if (imClientId==null) {
				anIM.sendMessageToTopic(topicId, inputEditText.getText().toString(), buildSendParams());
			}
			else {
				anIM.sendMessage(imClientIds, inputEditText.getText().toString(), buildSendParams());
			}
		} catch (ArrownockException e) {
			e.printStackTrace();
		}
		// Only the false path clears the field, which is the path the send button uses.
		if(addMessage==false){
			inputEditText.setText("");
		}
	}
	/**
	 * Same flow as sendText, but with the image bytes in msg.data. "image" is the type label
	 * passed with the binary.
	 */
	public void sendImage(boolean addMessage,byte[] imageBytes) {
		ChatMessage msg = new ChatMessage();
		msg.type = MessageType.ET_IMAGE;
		msg.data = imageBytes;
		sendMessageItem(addMessage,msg);
		int position = listView.getCount()-1;
		
		try {
			Logger.error("发送position", position+"");
			statusTracker.setListener(this, position);
			if (imClientId==null) {
				// A failing send only prints the exception; the entry stays in the list unsent.
				anIM.sendBinaryToTopic(topicId, imageBytes, "image", buildSendParams());
			}
			else {
				anIM.sendBinary(imClientIds, imageBytes, "image", buildSendParams());
			}			
		} catch (ArrownockException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Shared by sendText and sendImage. It touches listView and the adapter directly, so it has to
	 * run on the UI thread.
	 */
	private void sendMessageItem(boolean addMessage,ChatMessage msg) {
		msg.visible = addMessage;
		msg.sent = false;
		msg.messageId=System.currentTimeMillis()+"" ;
		Logger.error("sendTime",lastSendTime+"--");
		// Chains the current time against lastSendTime exactly as addMessage does, so live
		// incoming and outgoing messages share one timestamp chain.
		msg.read = FormatUtils.isGapAtLeastTwoMinutes(System.currentTimeMillis()+"", lastSendTime);
		lastSendTime = msg.messageId;		
		// url carries the local user's own id from preferences, mirroring the "userId" that
		// incoming messages carry.
		msg.url = PreferenceHelper.getInstance().getString(getApplicationContext(), getResources().getString(R.string.PersionalInfo),getResources().getString(R.string.share_user_id), null);
		messages.add(msg);	
		messageAdapter.notifyDataSetChanged();
		// Scrolls to the new last row so the message just sent is shown.
		listView.setSelection(listView.getCount()-1);
		//单聊才存入聊天记录
		if(imClientId!=null&&msg.type.equals(MessageType.ET_TEXT)){
			// The entry is keyed by the peer, with the peer's id, name and logo from the intent,
			// so the session list shows who the chat is with.
			saveChatMessage(imClientId,realNames, logoUrl,msg.fromId,msg.messageId);
		}
		//单聊才存入聊天记录
		else if(imClientId!=null&&msg.type.equals(MessageType.ET_IMAGE)){
			saveChatMessage(imClientId,realNames, logoUrl,"[图片]",msg.messageId);
		}
		
	}
	/**
	 * Builds the custom data sent with every message. The keys "name", "logo" and "userId" are the
	 * same ones addMessage and onSuccess read back on the receiving side. Values are null if the
	 * profile is missing from preferences.
	 */
	private Map buildSendParams() {		
		Map extra = new HashMap();
		String name = PreferenceHelper.getInstance().getString(getApplicationContext(), getResources().getString(R.string.PersionalInfo),getResources().getString(R.string.share_nickname), null);
		String logoUrl = PreferenceHelper.getInstance().getString(getApplicationContext(), getResources().getString(R.string.PersionalInfo),getResources().getString(R.string.share_logoUrl), null);
		String user = PreferenceHelper.getInstance().getString(getApplicationContext(), getResources().getString(R.string.PersionalInfo),getResources().getString(R.string.share_user_id), null);

		
		extra.put("name", name);
		extra.put("logo", logoUrl);
		extra.put("userId", user);
		return extra;
	}
	/**
	 * Hides both panels when either one is open and returns true so that onKeyDown consumes the
	 * back press. It returns false when nothing was open.
	 */
	public  boolean closeOpenPanels() {
		if (expressionLayout.getVisibility()==View.VISIBLE||photoLayout.getVisibility()==View.VISIBLE) {
			expressionLayout.setVisibility(View.GONE);
			photoLayout.setVisibility(View.GONE);
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public void onError(ArrownockException arg0) {
		// A failed history load only closes the loading dialog and logs; the list keeps its
		// current contents.
		dismissLoading();
		Logger.error("获得历史消息出现错误", arg0.getMessage());
	}

	@Override
	public void onSuccess(List anIMMessages, int code) {
		dismissLoading();
		AnIMMessage message;
		Logger.error("message.size", anIMMessages.size()+"");
		// Walks from the last index down to 0, so entries are appended in the reverse of the order
		// the library returns them.
		for (int i = anIMMessages.size()-1; i >=0; i--) {
				message = (AnIMMessage) anIMMessages.get(i);
				if (message == null) continue;
				// Text messages take the sender name and logo from custom data; ext_type then
				// chooses the kind of entry.
				if (AnIMMessageType.AnIMTextMessage == message.getType ()) {
					Map extra=message.getCustomData();
					String realName=(String) extra.get("name");
					String logoName=(String) extra.get("logo");
					String exttype=(String) extra.get("ext_type");							
					String imageurl=(String) extra.get("ext_image");
					ChatMessage msg = new ChatMessage();	
					msg.fromId = message.getMessage();
					msg.text=realName;
					msg.extra=logoName;
					// A missing, "null" or empty ext_type is a plain text message. "1" gives an
					// activity and "2" a notice; any other value leaves the type unset here.
					if(exttype==null||exttype.equals("null")||exttype.equals("")){
						msg.type = MessageType.ET_TEXT;
					}
					else{
						
						if(exttype.equals("1")){
							Logger.error("text","1````");
							// ext_id is parsed into timestamp and ext_image goes into title; a
							// non-numeric ext_id throws NumberFormatException out of this
							// callback.
							long id=Long.parseLong((String) extra.get("ext_id"));
							msg.type = MessageType.ET_ACTIVITY;
							msg.timestamp=id;
							msg.title=imageurl;
							msg.sessionId="1";

						}
						else if(exttype.equals("2")){
							Logger.error("text",exttype+"````");
							String extId=(String) extra.get("ext_id");
							long id=Long.parseLong(extId);
							Logger.error("extid",id+"--"+extId);
							msg.sessionId="2";
							msg.type = MessageType.ET_GG;
							msg.timestamp=id;
							msg.title=imageurl;
						}
					}
					// Messages sent by the local client are stored with visible false, which is
					// the same flag used for messages sent from this screen.
					if(message.getFrom().equals(clientId)){
						msg.visible = false;
					}
					else{
						msg.visible =true;
					}
					// History entries chain against lastReceiveTime and are marked sent, since
					// they have already been delivered.
					msg.read = FormatUtils.isGapAtLeastTwoMinutes(message.getTimestamp()+"", lastReceiveTime);				
					msg.messageId=message.getTimestamp()+"";
					msg.sent = true;
					lastReceiveTime = msg.messageId;	
					if(imClientId!=null){
						msg.deleted=false;
					}
					else{
						msg.deleted=true;
					}
					msg.url = (String) extra.get("userId");
					messages.add(msg);	
					//清理未读标记
					if(imClientId!=null&&i==0){
						List<SessionItem> chatSessionList = ChatListJson.fromJson(fileStorage.readFile("/smartlife/message", clientId));
		
						for(int j=0;j<chatSessionList.size();j++){
								if(chatSessionList.get(j).sessionId.equals(imClientId)){
									chatSessionList.get(j).unreadCount=0;
								}
						}
						fileStorage.writeFile( ChatListJson.toJson(chatSessionList), "/smartlife/message", clientId);

					}
				}
				else if (AnIMMessageType.AnIMBinaryMessage == message.getType()) {
					// Image entries take name, logo and userId from custom data like text entries
					// do.
					Map extra=message.getCustomData();
					byte[] imageBytes=(byte[])extra.get("image");
					ChatMessage msg = new ChatMessage();	
					msg.type = MessageType.ET_IMAGE;
					msg.data = imageBytes;

					msg.text=(String) extra.get("name");
					msg.extra=(String) extra.get("logo");

					// The message content replaces the custom "image" bytes assigned above, so the
					// content is what is displayed.
					msg.data = message.getContent();
					msg.sent = true;
					if(message.getFrom().equals(clientId)){
						msg.visible = false;
					}
					else{
						msg.visible =true;
					}
					msg.read = FormatUtils.isGapAtLeastTwoMinutes(message.getTimestamp()+"", lastReceiveTime);				
					msg.messageId=message.getTimestamp()+"";
					lastReceiveTime = msg.messageId;	
					if(imClientId!=null){
						msg.deleted=false;
					}
					else{
						msg.deleted=true;
					}
					msg.url = (String) extra.get("userId");
					messages.add(msg);	
					//清理未读标记
					if(imClientId!=null&&i==0){
						List<SessionItem> chatSessionList = ChatListJson.fromJson(fileStorage.readFile("/smartlife/message", clientId));
		
						for(int j=0;j<chatSessionList.size();j++){
								if(chatSessionList.get(j).sessionId.equals(imClientId)){
									chatSessionList.get(j).unreadCount=0;
								}
						}
						fileStorage.writeFile( ChatListJson.toJson(chatSessionList), "/smartlife/message", clientId);

					}
				}
			}	
		
		// One refresh is posted for the whole batch rather than one per message.
		handler.sendEmptyMessage(2);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Only topic chat leaves the topic and disconnects. In private chat topicId stays
			// null, so the connection is kept.
			if(topicId!=null && topicClientIds!=null){
				anIM.removeClientsFromTopic(topicId, topicClientIds);
				anIM.disconnect();
			}
		} catch (ArrownockException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 获取历史消息
	 */
	private void requestHistory() {		
		// The loading dialog stays until onSuccess or onError dismisses it. Topic mode asks with
		// historyClientId and private mode with the peer set and clientId; both request 20 entries
		// with 0L as the timestamp argument.
		showLoading("请稍后");
		if(imClientId==null){
			anIM.getTopicHistory(topicId, historyClientId, 20, 0L, this);
		}
		else{
			anIM.getHistory(imClientIds, clientId, 20, 0L, this);
		}
		
	}
	/**
	 * Also creates the adapter over the same messages object that every later add mutates, so a
	 * notify or handler refresh is enough to show new entries.
	 */
	private void loadTopicHistory() {
		sendLayout = (LinearLayout) findViewById(R.id.chat_send);
		addButton=(ImageView) findViewById(R.id.chat_add);
		expressionButton=(ImageView) findViewById(R.id.chat_tv_expression);
		reportButton=(ImageView) findViewById(R.id.chat_jubao);
		expressionButton.setOnClickListener(this);
		reportButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		pageIndicator=(LinearLayout) findViewById(R.id.chat_ll_vp_selected_index);
		expressionLayout=(LinearLayout) findViewById(R.id.chat_ll_expression);
		photoLayout=(RelativeLayout) findViewById(R.id.chat_photo_rela);
		expressionPager=(ViewPager) findViewById(R.id.chat_viewpager_id);
		expressionPager.setOnPageChangeListener(new PageIndicatorListener(this, pageIndicator));

		neighborButton=(ImageView) findViewById(R.id.chat_nighb);
		neighborButton.setOnClickListener(this);
		inputEditText=(EditText) findViewById(R.id.chat_et_id);
		inputEditText.setOnClickListener(this);
		// The cursor stays hidden until the input is tapped; onClick turns it on.
		inputEditText.setCursorVisible(false);
		listView=(ListView) findViewById(R.id.lv_id);
		listView.setOnItemClickListener(this);
		// The application context is used for the adapter, not the activity.
		messageAdapter = new ChatAdapter(getApplicationContext(), messages);
		listView.setAdapter(messageAdapter);
		
		titleView=(TextView) findViewById(R.id.chat_top_title);//好友名称	

		sendLayout.setOnClickListener (this);
		backButton=(ImageView) findViewById(R.id.chat_back);
		backButton.setOnClickListener(this);
		cameraButton=(ImageView) findViewById(R.id.chat_camera);
		addImageButton=(ImageView) findViewById(R.id.chat_addImage);

		cameraButton.setOnClickListener(this);
		addImageButton.setOnClickListener(this);
	}
	
	/**
	 * 群聊初始化
	 */
	private void initTopicChat() {
		// Topic chat needs three stored values: the client id, the topic id and the history client
		// id.
		clientId = PreferenceHelper.getInstance().getString(getApplicationContext(), getResources().getString(R.string.PersionalInfo),getResources().getString(R.string.share_clientid), null);
		topicId = PreferenceHelper.getInstance().getString(getApplicationContext(), getResources().getString(R.string.PersionalInfo),getResources().getString(R.string.share_topicid), null);
		historyClientId=PreferenceHelper.getInstance().getString(getApplicationContext(), getResources().getString(R.string.PersionalInfo),getResources().getString(R.string.share_history_clinetid), null);

		Logger.error("client: topic", clientId+"--"+topicId);
		// All three present means it can connect directly with a single-element member set. If any
		// is missing, the account is initialised over HTTP instead.
		if(topicId!=null && clientId!=null&&historyClientId!=null){
			topicClientIds = new HashSet();
			topicClientIds.add(clientId);
			connectTopic();
		}
		else {

			initAccountAndConnect();	

		}
	}
	/**
	 * 私信初始化
	 */
	private void initPrivateChat() {
		//公共锚点
		clientId = PreferenceHelper.getInstance().getString(getApplicationContext(), getResources().getString(R.string.PersionalInfo),getResources().getString(R.string.share_clientid), null);
		// Private chat only needs the local client id; without it, setup goes through
		// initAccountAndConnect as topic chat does.
		if(clientId!=null){
			connectPrivate();
		}
		else {
			//如果公共锚点为空
			initAccountAndConnect();
		}
	}
	/**
	 * 初始化所有内容
	 */
private void initAccountAndConnect() {
	// If an approval value is stored, the header becomes "UserCredentials" with that value;
	// otherwise the credentialType and credentialValue already held are sent unchanged.
	showLoading("正在初始化，请稍后");
	chatRoomUrl = getResources().getString(R.string.net_head) +getResources().getString(R.string.net_chatroom);
	String approve = PreferenceHelper.getInstance().getString(getApplicationContext(), getResources().getString(R.string.PersionalInfo),getResources().getString(R.string.share_USER_approve), null);
	if(approve!=null){
		credentialType="UserCredentials";
		credentialValue=approve;
	}
	httpClient.addHeader(credentialType, credentialValue);
	// Setup continues in SessionResponseHandler; the loading dialog shown above is not closed
	// here.
	httpClient.post(chatRoomUrl, new SessionResponseHandler(this));
	
}
	final void connectTopic() {
		try {
			// Each call builds a new IM client. The callback is set before connect so that status
			// events reach statusTracker.
			anIM = new AnIM(this, "YOUR_ARROWNOCK_APP_KEY");
			anIM.setSecureConnection(true);
			anIM.setCallback(statusTracker);
			if(clientId != null){
				Logger.error("connnect", "```");
				anIM.connect(clientId);		
				
				if(!anIM.isOnline()){					
					Logger.error("不在线","不现在");				
				}
			}
			Logger.error("set size",topicClientIds.size()+"```");
			// The member set is added to the topic whether or not the online check passed; that
			// check only logs.
			anIM.addClientsToTopic(topicId, topicClientIds);	
			requestHistory();
		} catch (ArrownockException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 私信方式链接
	 */
	final void connectPrivate() {
		try {
			anIM = new AnIM(this, "YOUR_ARROWNOCK_APP_KEY");
			anIM.setSecureConnection(true);
			anIM.setCallback(statusTracker);
			if(clientId != null){
				// connect and the push binding run only when the new client reports offline, using
				// the stored anId; history is requested either way.
				if(!anIM.isOnline()){
					Logger.error("不在线","正在连接私信");
					anIM.connect(clientId);
					String anId = PreferenceHelper.getInstance().getString(getApplicationContext(), getResources().getString(R.string.PersionalInfo),getResources().getString(R.string.share_anid),"");
					anIM.bindAnPushService(anId,"YOUR_ARROWNOCK_APP_KEY",AnPushType.AnPushTypeAndroid);
				}
				
			}		
			requestHistory();
		} catch (ArrownockException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 不可写
	 */
	final void disableInputs() {
		// Turns off the send area and both image buttons, but leaves the text field and emoji
		// toggle alone.
		sendLayout.setEnabled(false);
		addImageButton.setEnabled(false);
		cameraButton.setEnabled(false);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}
	@Override
	public void onClick(View v) {
		// Dispatches on view id. The two panel buttons toggle their own panel and close the other,
		// so at most one panel is open at a time.
		switch (v.getId()) {
		//我的邻居
		case R.id.chat_nighb:
			settings.startActivity(this,MyNeighbor.class);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		//举报
		case R.id.chat_jubao:
			settings.startActivity(this,ReportActivity.class);
			overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
			break;
		//返回	
		case R.id.chat_back:
			finish();
			break;
		//通用框点击
		case R.id.chat_et_id:
			// Tapping the input closes any panel so the keyboard does not share space with the
			// emoji or photo area.
			inputEditText.setCursorVisible(true);
			if(expressionLayout.getVisibility()==View.VISIBLE){
				expressionLayout.setVisibility(View.GONE);
			}
			if(photoLayout.getVisibility()==View.VISIBLE){
				photoLayout.setVisibility(View.GONE);
			}
			break;
		//表情
		case R.id.chat_tv_expression:
			// The keyboard is hidden before the emoji panel is shown; getCurrentFocus must return
			// a view for this call to work.
			if(expressionLayout.getVisibility()==View.GONE){
				//软键盘隐藏
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
				//图片隐藏
				if(photoLayout.getVisibility()==View.VISIBLE){
					photoLayout.setVisibility(View.GONE);
				}
				expressionLayout.setVisibility(View.VISIBLE);
			}
			else{
				expressionLayout.setVisibility(View.GONE);
			}
			break;
		//添加图片
		case R.id.chat_add:
			if(photoLayout.getVisibility()==View.GONE){
				//软键盘隐藏
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
				//表情隐藏
				if(expressionLayout.getVisibility()==View.VISIBLE){
					expressionLayout.setVisibility(View.GONE);
				}
				photoLayout.setVisibility(View.VISIBLE);
			}
			else{
				photoLayout.setVisibility(View.GONE);
			}
			break;
		//发送
		case R.id.chat_send:
			// Text that is blank after trimming is not sent, but text that is sent keeps its
			// surrounding spaces.
			if(inputEditText.getText().toString().trim().length()!=0){
				sendText(false,inputEditText.getText().toString());
			}
			break;
		//选择图片
		case R.id.chat_addImage:
			try{
				// Request code 1 is handled by the gallery branch of onActivityResult.
				Intent intent= new Intent(Intent.ACTION_PICK,null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 1);
								
			}catch(Exception e){
				e.printStackTrace();
			}
			break;
		//拍照
		case R.id.chat_camera:
			// The capture directory on external storage is created on first use.
			String photownDir=Environment.getExternalStorageDirectory().getPath()+"/smartlife/photoImage";
			File file=new File(photownDir);
			if(!file.exists()){
				file.mkdirs();
			}
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				// The same file name is reused, so each capture overwrites the previous one. If
				// storage is not mounted, the click does nothing.
				pickedImageFile = new File(photownDir, "pickedImage.png");
				if (!pickedImageFile.exists()) {
					try {
						pickedImageFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
						CustomToast.showToast(getApplicationContext(), "照片创建失败!");
						// If the file cannot be created, a toast is shown and the camera is not
						// launched.
						return;
					}
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pickedImageFile));
				startActivityForResult(intent, 2);
			}
			break;
		
		default:
			break;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open panel and consumes the event; only when no panel is open does
		// the default back handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && closeOpenPanels()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	
	}
	
//初始化表情
	private List buildExpressionPages(){
		// Splits expressionItems into pages of pageSize and ends each page with a backspace
		// Expression(-1, "backSpace"). With 64 items and pageSize 17, the pages hold 17, 17, 17
		// and 13 items, so they have 18, 18, 18 and 14 cells. An empty list gives no pages.
		List<List<Expression>> allFaces = new ArrayList<List<Expression>>();
		List<Expression> moreFaces = null;
		for(int i=0;i<expressionItems.size();i++){
			// Reaching a multiple of pageSize closes the previous page before a new one starts.
			if(i%pageSize==0){				
				if(moreFaces!=null){
					moreFaces.add(new Expression(-1, "backSpace"));
					allFaces.add(moreFaces);
				}
				moreFaces = new ArrayList<Expression>();
			}
			moreFaces.add((Expression)expressionItems.get(i));
			// The final item closes the last, possibly shorter, page.
			if(i>=(expressionItems.size()-1)){
				moreFaces.add(new Expression(-1, "backSpace"));
				allFaces.add(moreFaces);
			}
		}
		return allFaces;
	}
	
	
	
	private void initPager(){
		// The null check makes this run once per instance, so later onResume calls do not add
		// duplicate grids or indicator dots.
		if(pagerAdapter==null){
			onRefresh();
			List<List<Expression>> allFaces=buildExpressionPages();
			gridViews = new ArrayList();
			//每行6列屏幕边缘到边缘GridView边缘距离左右，上下，GridView之间
			final int paddingLR=((int)getResources().getDimension(R.dimen.chat_gv_padding_lr));
			final int paddingBT=((int)getResources().getDimension(R.dimen.chat_gv_padding_bt));
			final int gvSpaccing=((int)getResources().getDimension(R.dimen.chat_gv_spacing));
			//居中点之间
			final int indicatorSpacing=((int)getResources().getDimension(R.dimen.chat_dot_margin_lr));
			//居中点宽
			final int indicatorWH=((int)getResources().getDimension(R.dimen.chat_dot_wh));
			// Each page adds one grid and one dot, so the dot count always matches the page count.
			for(int i=0;i<allFaces.size();i++){
				List<Expression> page = allFaces.get(i);
				if (page != null) {
					GridView gridView = new GridView(this);
					gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					gridView.setNumColumns(columnCount);
					gridView.setGravity(Gravity.CENTER);
					gridView.setPadding(paddingLR, paddingBT, paddingLR, 0);
					gridView.setHorizontalSpacing(gvSpaccing);
					gridView.setVerticalSpacing(gvSpaccing);
					gridView.setAdapter(new ExpressionAdapter(this, page));
					gridView.setOnItemClickListener(new EmojiClickListener(this,gridView));
					gridViews.add(gridView);
					ImageView ii = new ImageView(this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorWH, indicatorWH);
					params.leftMargin = indicatorSpacing;
					params.rightMargin = indicatorSpacing;
					ii.setLayoutParams(params);
					// Only the first dot starts focused, matching the pager's starting page.
					if (i == 0) {
						ii.setBackgroundResource(R.drawable.page_focused);
					} else {
						ii.setBackgroundResource(R.drawable.page_unfocused);
					}
					pageIndicator.addView(ii);
				}
			}
			pagerAdapter = new ExpressionPagerAdapter(gridViews);
			expressionPager.setAdapter(pagerAdapter);
		}
	}
	
	public void onRefresh() {//刷新加载表情数据
			Logger.error("initface", "sd");
			// The static list is cleared first, so calling this again does not duplicate entries.
			if (expressionItems.size() > 0) {
				expressionItems.clear();
			}
			// Each expression pairs drawable e_n with the text code "[#n]"; the order they are
			// added below is the order they appear across pages.
			Expression e1=new Expression(R.drawable.e_1,"[#1]");
			Expression e2=new Expression(R.drawable.e_2,"[#2]");
			Expression e3=new Expression(R.drawable.e_3,"[#3]");
			Expression e4=new Expression(R.drawable.e_4,"[#4]");
			Expression e5=new Expression(R.drawable.e_5,"[#5]");
			Expression e6=new Expression(R.drawable.e_6,"[#6]");
			Expression e7=new Expression(R.drawable.e_7,"[#7]");
			Expression e8=new Expression(R.drawable.e_8,"[#8]");
			Expression e9=new Expression(R.drawable.e_9,"[#9]");
			Expression e10=new Expression(R.drawable.e_10,"[#10]");
			Expression e11=new Expression(R.drawable.e_11,"[#11]");
			Expression e12=new Expression(R.drawable.e_12,"[#12]");
			Expression e13=new Expression(R.drawable.e_13,"[#13]");
			Expression e14=new Expression(R.drawable.e_14,"[#14]");
			Expression e15=new Expression(R.drawable.e_15,"[#15]");
			Expression e16=new Expression(R.drawable.e_16,"[#16]");
			Expression e17=new Expression(R.drawable.e_17,"[#17]");
			Expression e18=new Expression(R.drawable.e_18,"[#18]");
			Expression e19=new Expression(R.drawable.e_19,"[#19]");
			Expression e20=new Expression(R.drawable.e_20,"[#20]");
			Expression e21=new Expression(R.drawable.e_21,"[#21]");
			Expression e22=new Expression(R.drawable.e_22,"[#22]");
			Expression e23=new Expression(R.drawable.e_23,"[#23]");
			Expression e24=new Expression(R.drawable.e_24,"[#24]");
			Expression e25=new Expression(R.drawable.e_25,"[#25]");
			Expression e26=new Expression(R.drawable.e_26,"[#26]");
			Expression e27=new Expression(R.drawable.e_27,"[#27]");
			Expression e28=new Expression(R.drawable.e_28,"[#28]");
			Expression e29=new Expression(R.drawable.e_29,"[#29]");
			Expression e30=new Expression(R.drawable.e_30,"[#30]");
			Expression e31=new Expression(R.drawable.e_31,"[#31]");
			Expression e32=new Expression(R.drawable.e_32,"[#32]");
			Expression e33=new Expression(R.drawable.e_33,"[#33]");
			Expression e34=new Expression(R.drawable.e_34,"[#34]");
			Expression e35=new Expression(R.drawable.e_35,"[#35]");
			Expression e36=new Expression(R.drawable.e_36,"[#36]");
			Expression e37=new Expression(R.drawable.e_37,"[#37]");
			Expression e38=new Expression(R.drawable.e_38,"[#38]");
			Expression e39=new Expression(R.drawable.e_39,"[#39]");
			Expression e40=new Expression(R.drawable.e_40,"[#40]");
			Expression e41=new Expression(R.drawable.e_41,"[#41]");
			Expression e42=new Expression(R.drawable.e_42,"[#42]");
			Expression e43=new Expression(R.drawable.e_43,"[#43]");
			Expression e44=new Expression(R.drawable.e_44,"[#44]");
			Expression e45=new Expression(R.drawable.e_45,"[#45]");
			Expression e46=new Expression(R.drawable.e_46,"[#46]");
			Expression e47=new Expression(R.drawable.e_47,"[#47]");
			Expression e48=new Expression(R.drawable.e_48,"[#48]");
			Expression e49=new Expression(R.drawable.e_49,"[#49]");
			Expression e50=new Expression(R.drawable.e_50,"[#50]");
			Expression e51=new Expression(R.drawable.e_51,"[#51]");
			Expression e52=new Expression(R.drawable.e_52,"[#52]");
			Expression e53=new Expression(R.drawable.e_53,"[#53]");
			Expression e54=new Expression(R.drawable.e_54,"[#54]");
			Expression e55=new Expression(R.drawable.e_55,"[#55]");
			Expression e56=new Expression(R.drawable.e_56,"[#56]");
			Expression e57=new Expression(R.drawable.e_57,"[#57]");
			Expression e58=new Expression(R.drawable.e_58,"[#58]");
			Expression e59=new Expression(R.drawable.e_59,"[#59]");
			Expression e60=new Expression(R.drawable.e_60,"[#60]");
			Expression e61=new Expression(R.drawable.e_61,"[#61]");
			Expression e62=new Expression(R.drawable.e_62,"[#62]");
			Expression e63=new Expression(R.drawable.e_63,"[#63]");
			Expression e64=new Expression(R.drawable.e_64,"[#64]");
			
			expressionItems.add(e1);
			expressionItems.add(e2);
			expressionItems.add(e3);
			expressionItems.add(e4);
			expressionItems.add(e5);
			expressionItems.add(e6);
			expressionItems.add(e7);
			expressionItems.add(e8);
			expressionItems.add(e9);
			expressionItems.add(e10);
			expressionItems.add(e11);
			expressionItems.add(e12);
			expressionItems.add(e13);
			expressionItems.add(e14);
			expressionItems.add(e15);
			expressionItems.add(e16);
			expressionItems.add(e17);
			expressionItems.add(e18);
			expressionItems.add(e19);
			expressionItems.add(e20);
			expressionItems.add(e21);
			expressionItems.add(e22);
			expressionItems.add(e23);
			expressionItems.add(e24);
			expressionItems.add(e25);
			expressionItems.add(e26);
			expressionItems.add(e27);
			expressionItems.add(e28);
			expressionItems.add(e29);
			expressionItems.add(e30);
			expressionItems.add(e31);
			expressionItems.add(e32);
			expressionItems.add(e33);
			expressionItems.add(e34);
			expressionItems.add(e35);
			expressionItems.add(e36);
			expressionItems.add(e37);
			expressionItems.add(e38);
			expressionItems.add(e39);
			expressionItems.add(e40);
			expressionItems.add(e41);
			expressionItems.add(e42);
			expressionItems.add(e43);
			expressionItems.add(e44);
			expressionItems.add(e45);
			expressionItems.add(e46);
			expressionItems.add(e47);
			expressionItems.add(e48);
			expressionItems.add(e49);
			expressionItems.add(e50);
			expressionItems.add(e51);
			expressionItems.add(e52);
			expressionItems.add(e53);
			expressionItems.add(e54);
			expressionItems.add(e55);
			expressionItems.add(e56);
			expressionItems.add(e57);
			expressionItems.add(e58);
			expressionItems.add(e59);
			expressionItems.add(e60);
			expressionItems.add(e61);
			expressionItems.add(e62);
			expressionItems.add(e63);
			expressionItems.add(e64);


			
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Called on every resume, but the guard inside initPager builds the panel only the first
		// time.
		initPager();
	}

	/**
	 * Both come from the intent extras. They give the title and the peer's name and avatar in
	 * saved session entries.
	 */
	private String realNames,logoUrl;
	/**
	 * Toggles the photo panel that holds the camera and gallery buttons.
	 */
	ImageView addButton;
	
	@Override
	public void onMessage(String channel, Map message) {
		// Dispatches on the channel string. "message" and "image" carry text and bytes, and
		// "activity" and "gonggao" also carry ext_id, ext_image and ext_type. All four go through
		// addMessage, and other channels are ignored.
		if (channel.equals("message")) {
			Logger.error("returnmessage", "```");
			String text=(String) message.get("message");
			ChatMessage msg = new ChatMessage();
			msg.type = MessageType.ET_TEXT;
			msg.fromId = text;
				
			
			addMessage(msg,message);		
		}else if (channel.equals("image")) {
			byte[] binary=(byte[]) message.get("image");
	
			ChatMessage msg = new ChatMessage();
			msg.type = MessageType.ET_IMAGE;
			msg.data = binary;
			addMessage(msg,message);
			

		}else if (channel.equals("activity")) {
			String text=(String) message.get("message");
			// ext_id must be a Long in the map; unboxing a null value throws NullPointerException.
			long id=(Long) message.get("ext_id");
			String imageurl=(String) message.get("ext_image");
			String exttype=(String) message.get("ext_type");
		

				ChatMessage msg = new ChatMessage();
				msg.type = MessageType.ET_ACTIVITY;
				msg.fromId = text;
				msg.timestamp=id;
				msg.title=imageurl;
				msg.sessionId=exttype;
				addMessage(msg,message);	

		}else if (channel.equals("gonggao")) {
			String text=(String) message.get("message");
			long id=(Long) message.get("ext_id");
			String imageurl=(String) message.get("ext_image");
			String exttype=(String) message.get("ext_type");

			ChatMessage msg = new ChatMessage();
			msg.type = MessageType.ET_GG;
			msg.fromId = text;
			msg.timestamp=id;
			msg.title=imageurl;
			msg.sessionId=exttype;
			addMessage(msg,message);	
		}
		
	}
	/**
	 * 会话更新
	 * @param sessionId
	 * @param userName
	 * @param avatarUrl
	 * @param lastContent
	 * @param timestamp
	 */
	private void saveChatMessage(String sessionId,String userName,String avatarUrl,String lastContent,String timestamp){
		// Builds a new session entry with unread count 1, which will replace any existing entry
		// with the same userName.
		SessionItem sessionItem=new SessionItem();
		sessionItem.sessionId=sessionId;
		sessionItem.userName=userName;
		sessionItem.avatarUrl=avatarUrl;
		sessionItem.lastContent=lastContent;
		sessionItem.timestamp=timestamp;
		sessionItem.unreadCount=1;
		List<SessionItem> chatSessionList = new ArrayList<>();
		chatSessionList = ChatListJson.fromJson(fileStorage.readFile("/smartlife/message", clientId));

		// Matching is by userName, not sessionId. With an existing unread count of 3, the new
		// entry gets 4 and the old entry is removed.
		for(int i=0;i<chatSessionList.size();i++){
				if(chatSessionList.get(i).userName.equals(userName)){
					sessionItem.unreadCount=(chatSessionList.get(i).unreadCount);
					sessionItem.unreadCount+=1;
					chatSessionList.get(i).unreadCount+=1;
					chatSessionList.remove(i);
				}
		}

		// If this chat screen is in the foreground, the user is already reading, so the unread
		// count is reset to 0.
		if(getTopActivityName().equals("com.aldarex.smartlife.chat.ChatActivity")){
			sessionItem.unreadCount=0;
		}
		// The updated session goes to the front, so the list stays ordered by most recent
		// activity, and the whole list is written back to the file named by clientId.
		chatSessionList.add(0,sessionItem);
		fileStorage.writeFile(ChatListJson.toJson(chatSessionList), "/smartlife/message", clientId);
	}
	private String getTopActivityName() { 
	    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE); 
	    // Takes the top activity of the most recent running task; saveChatMessage compares its
	    // class name with this class's full name.
	    ActivityManager.RunningTaskInfo cinfo = manager.getRunningTasks(1).get(0); 
	    return cinfo.topActivity.getClassName(); 
	}
}
