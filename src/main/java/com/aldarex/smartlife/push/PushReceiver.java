/*
 * Turns push messages that arrive as broadcasts into status-bar notifications. onReceive checks
 * the action, parses the payload string and passes it to handlePayload, which calls
 * showNotification. When the app is in front, onReceive first stores an unread-notice flag and
 * sends a broadcast. showNotification reads display fields from the payload's "android" object and
 * routing fields from its top level. It then resolves an icon and a sound, picks the screen to
 * open from refType, and posts a notification whose tap opens that screen.
 */
package com.aldarex.smartlife.push;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.dorrevex.push.PushService;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.ui.AnnouDetailActivity;
import com.aldarex.smartlife.ui.BusinessManagementActivity;
import com.aldarex.smartlife.ui.BusinessOrederDetailActivity;
import com.aldarex.smartlife.ui.BusinessServiceDetail;
import com.aldarex.smartlife.ui.CommonActivityDetails;
import com.aldarex.smartlife.ui.MyOrderActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责接收服务器下发的消息
 */
public class PushReceiver extends BroadcastReceiver {
	protected static final String actionMsgArrival = PushService.ACTION_MSG_ARRIVAL;

	/**
	 * Returns true when the top activity of the most recent task belongs to the app's package;
	 * with no running tasks it stays false.
	 */
	protected static boolean isAppForeground(Context context) {
		boolean isAppForeground = false;
		// 应用处于前台
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
		if (rti.size() > 0) {
			if ("com.aldarex.smartlife".equals(rti.get(0).topActivity.getPackageName())) {
				isAppForeground = true;
			}
		}
		return isAppForeground;
	}

	/**
	 * Passing -1 makes showNotification take a new id from the clock, so each message gets its own
	 * notification instead of replacing the last one.
	 */
	protected void handlePayload(Context context, JSONObject payload) {
		showNotification(context, payload, -1);
	}

	@SuppressLint("NewApi") 
	protected void showNotification(Context context, JSONObject payload, int notificationId) {
		if (payload == null)
			Logger.error("\t`\t","Payload is null!");
		String alert = null;
		boolean vibrate = false;
		long vibratePattern[] = { 0, 500 };
		String sound = null;
		String title = null;
		String icon = null;
		int badge = 0;
		String refType = "";
		String refId = null;
		// Keys are read in order. The first missing key throws and skips the rest, so refType stays
		// empty and refId null if anything before them is missing.
		try {
			// A payload without an "android" object throws here at once, so every display field
			// keeps its default and the fallback alert text below is used.
			JSONObject android = payload.getJSONObject("android");
			alert = android.optString("alert", null);
			vibrate = android.optBoolean("vibrate", false);
			sound = android.optString("sound", null);
			title = android.optString("title", null);
			icon = android.optString("icon", null);
			badge = android.optInt("badge", 0);
			refType = payload.getString("refType");
			refId = payload.getString("refId");
		} catch (JSONException e) {
			// The fallback text applies only when alert was never read; if alert was read and a
			// later key is missing, the real alert is kept.
			if (alert == null)
				alert = "您有新通知，点击查看";
		}

		int iconId;
		// An icon name from the payload is looked up as a drawable of this package. An unknown
		// name gives 0, which falls back to the app's launcher icon.
		if (icon == null) {
			iconId = context.getApplicationInfo().icon;
		} else {
			try {
				iconId = context.getResources().getIdentifier(icon, "drawable",  
						context.getPackageName());
				if (iconId < 1)
					iconId = context.getApplicationInfo().icon;
			} catch (Exception e) {
				iconId = context.getApplicationInfo().icon;
			}
		}

		Uri soundUri = null;
		if (sound != null) {
			if (sound.startsWith("media:")) {
				String id = null;
				try {
					id = sound.substring(6);
				} catch (Exception e) {
				}
				if (id != null) {
					soundUri = Uri.parse("content://media/internal/audio/media/" + id);
				} 
			} else if (sound.startsWith("sd:")) {
				String file = null;
				try {
					file = sound.substring(3);
				} catch (Exception e) {
				}
				if (file != null) {
					soundUri = Uri.parse("file:///sdcard/" + file);
				} 
			}
		}

		// refType picks the screen to open. The order types pass refId as "number" and the rest
		// pass it as "id". "Service" parses refId as an int, so a non-numeric id throws. Any other
		// or missing refType opens the app's start screen.
		Intent intent = null;
		if (refType.equals("Activity")) {
			Bundle bdl = new Bundle();
			bdl.putString("id", refId);
			bdl.putString("type", "false");
			Logger.error("id", refId);
			intent = new Intent(context, CommonActivityDetails.class);
			intent.putExtras(bdl);
		} else if (refType.equals("Announcement")) {
			Bundle bdl = new Bundle();
			bdl.putString("id", refId);
			Logger.error("id", refId);
			intent = new Intent(context, AnnouDetailActivity.class);
			intent.putExtras(bdl);
		} else if (refType.equals("Service")) {
			Bundle bdl = new Bundle();
			int serviceId = Integer.parseInt(refId);
			bdl.putInt("id", serviceId);
			Logger.error("id", refId);
			intent = new Intent(context, BusinessServiceDetail.class);
			intent.putExtras(bdl);
		} else if (refType.equals("Order")) {
			Bundle bdl = new Bundle();
			bdl.putString("number", refId);
			Logger.error("id", refId);
			intent = new Intent(context, BusinessOrederDetailActivity.class);
			intent.putExtras(bdl);
		} else if (refType.equals("Order.CUSTOMER_SUBMIT")) {
			Bundle bdl = new Bundle();
			bdl.putString("number", refId);
			Logger.error("id", refId);
			intent = new Intent(context, BusinessManagementActivity.class);
			intent.putExtras(bdl);
		}else if (refType.equals("Order.OWNER_ACCEPT")) {
			Bundle bdl = new Bundle();
			bdl.putString("number", refId);
			Logger.error("id", refId);
			intent = new Intent(context, MyOrderActivity.class);
			intent.putExtras(bdl);
		}
		// The launch intent opens the app as the launcher would. NEW_TASK lets the activity start
		// from a receiver context, which has no task of its own.
		if (intent == null)
			intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		try {
			// The alert is read again from the payload, not from the fallback text. If "android"
			// or "alert" is missing, the exception is printed and the intent carries no title.
			intent.putExtra("title",payload.getJSONObject("android").getString("alert"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The notification id is also the request code, so each notification keeps its own
		// PendingIntent and extras.
		int nid = notificationId == -1 ? (int) System.currentTimeMillis() : notificationId;
		PendingIntent pi = PendingIntent.getActivity(context, nid, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification;
		// Both branches set the same options. "default" uses the system sound; otherwise soundUri
		// is used, and a null soundUri means no sound. The badge is set only when positive.
		// Vibration is a 0 ms wait followed by a 500 ms buzz.
		if (Build.VERSION.SDK_INT < 11) { // < API 11
			notification = new Notification();
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;

			if (sound != null && sound.equals("default")) {
				notification.defaults |= Notification.DEFAULT_SOUND;
			} else {
				notification.sound = soundUri;
			}
			notification.when = System.currentTimeMillis();
			notification.icon = iconId;
			if (badge > 0)
				notification.number = badge;
			if (vibrate)
				notification.vibrate = vibratePattern;
			notification.setLatestEventInfo(context, title, alert, pi);
		} else { // >= API 11
			Notification.Builder nb = new Notification.Builder(context);
			nb.setContentIntent(pi)
					.setSmallIcon(iconId)
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true)
					.setContentTitle(title);
			if (badge > 0)
				nb.setNumber(badge);

			if (sound != null && sound.equals("default")) {
				nb.setDefaults(Notification.DEFAULT_SOUND);
			} else {
				nb.setSound(soundUri);
			}
			if (vibrate)
				nb.setVibrate(vibratePattern);
			//------创建自定义通知view
			RemoteViews remoteViews=new RemoteViews(context.getPackageName(), R.layout.notify_view);
			remoteViews.setImageViewResource(R.id.notify_img, R.drawable.logo);
			remoteViews.setTextViewText(R.id.notify_text, alert);
			nb.setContent(remoteViews);
			notification = nb.getNotification();
		}
		nm.notify(nid, notification);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the push service's arrival action is handled; other actions are ignored.
		if (intent.getAction().equals(actionMsgArrival)) {
			// 系统接收到由箭扣推送过来的消息
			Logger.error("系统接收到由箭扣推送过来的消息",intent.getStringExtra("payload"));
			// In the foreground the notice flag is stored and a "youhaveameassage" broadcast is
			// sent before the notification. In both branches a payload that is not valid JSON is
			// caught and printed, and then no notification is shown.
			if (isAppForeground(context)) {
				Logger.error("在前台显示","在前台显示");
				PreferenceHelper.getInstance().putBoolean(context, context.getResources().getString(R.string.PersionalInfo),context.getResources().getString(R.string.nocie),true);
				Intent i=new Intent();
				i.setAction("youhaveameassage");
				context.sendBroadcast(i);
				try {
					String payLoad = intent.getStringExtra("payload");
					handlePayload(context, new JSONObject(payLoad));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Logger.error("不在前台显示","不在前台显示");
				try {
					String payLoad = intent.getStringExtra("payload");
					handlePayload(context, new JSONObject(payLoad));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
