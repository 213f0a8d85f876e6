/*
 * Shows the locally stored list of chat sessions. On creation it wires the views, registers a
 * broadcast receiver and starts the IM connection. Each resume reloads the sessions from file
 * storage for the client id kept in preferences and rebuilds the adapter. The receiver is
 * unregistered on destroy.
 */
package com.aldarex.smartlife.chat;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.util.ChatListJson;
import com.aldarex.smartlife.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class SessionActivity extends DialogBaseActivity {

	LinearLayout emptyLayout;
	TextView emptyText;
	SessionAdapter adapter;
	String clientId = null;
	Handler handler = new SessionMessageHandler(this);
	List<SessionItem> sessions;
	private ImageView backButton;
	private ListView messageListView;
	private MessageReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_session_list);
		initViews();
		registerMessageReceiver();
		initImConnection();
	}

	private void initViews() {
		emptyLayout = (LinearLayout) findViewById(R.id.myrelease_nodata);
		emptyText = (TextView) findViewById(R.id.nodata_text);
		backButton = (ImageView) findViewById(R.id.message_back);
		backButton.setOnClickListener(new BackClickListener(this));
		messageListView = (ListView) findViewById(R.id.my_message_listview);
		messageListView.setOnItemClickListener(new SessionItemClickListener(this));
		messageListView.setOnItemLongClickListener(new SessionItemLongClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerMessageReceiver in onCreate, which registers the receiver once per
		// instance.
		unregisterReceiver(receiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume, not once in onCreate, shows any sessions or client id stored
		// since the last visit.
		loadSessions();
	}

	private void loadSessions() {
		sessions = new ArrayList();
		sessions.clear();
		// clientId is null when no id has been stored, and it is passed to readFile as it is.
		clientId = PreferenceHelper.getInstance().getString(getApplicationContext(), getResources().getString(R.string.PersionalInfo), getResources().getString(R.string.share_clientid), null);
		// The share_clientid preference in PersionalInfo is the same key that
		// SessionResponseHandler writes after a successful init reply.
		sessions =ChatListJson.fromJson(fileStorage.readFile("/smartlife/message", clientId));
		adapter = new SessionAdapter(SessionActivity.this, sessions);
		messageListView.setAdapter(adapter);
		// Queued after setAdapter, so the handler runs only once the fresh list is in place.
		handler.sendEmptyMessage(0x2);
	}

	private void registerMessageReceiver() {
		receiver = new MessageReceiver(this);
		IntentFilter intentfilter = new IntentFilter();
		// Only broadcasts with exactly this action string reach the receiver.
		intentfilter.addAction("youhaveasixin");
		registerReceiver(receiver, intentfilter);
	}

}
