/*
 * Binds ChatMessage objects to chat rows. getView picks the left or right layout from the
 * message's visible flag and caches child views in a ViewHolder. It then fills the timestamp,
 * avatar, sender name, send spinner and a body that depends on the message type: text with
 * expression images, a decoded image, or an activity or notice card. Text is rendered with
 * Html.fromHtml, and ResourceImageGetter resolves its img tags from this adapter's context and
 * expressionSize. Avatar and content taps go to AvatarClickListener and ContentClickListener,
 * which read the same messages list by position.
 */
package com.aldarex.smartlife.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.commonview.CircleImageView;
import com.aldarex.smartlife.util.BitmapUtils;
import com.aldarex.smartlife.util.FormatUtils;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.PreferenceHelper;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class ChatAdapter extends BaseAdapter {
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * One SimpleDateFormat per thread, because SimpleDateFormat keeps mutable state and is not
	 * thread-safe.
	 */
	private static final ThreadLocal dateFormatHolder = new DateFormatThreadLocal();
	
	// data
	List messages;
	// view inflate
	private LayoutInflater inflater;
	// size for ImageSpan
	int expressionSize = -1;

	/**
	 * Html.fromHtml calls this for each img tag made by replaceExpressionsWithImages, and it reads
	 * context and expressionSize from this adapter.
	 */
	final Html.ImageGetter imageGetter = new ResourceImageGetter(this);
	
	
	Context context;

	/**
	 * messageList is kept by reference, so the caller's later changes appear after
	 * notifyDataSetChanged. expressionSize is the chat_expression_wh dimension in pixels,
	 * truncated to an int.
	 */
	public ChatAdapter(Context context, final List messageList) {
		messages = messageList;
		inflater = LayoutInflater.from(context);
		
		// default reference expression size
		expressionSize = (int) context.getResources().getDimension(R.dimen.chat_expression_wh);
		
		this.context = context;
		
		// Avatars show the app icon while loading, for an empty URI and on failure. Both option
		// sets cache in memory and on disk and decode as RGB_565, which uses two bytes per pixel.
		userImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon)            // resource or drawable
				.showImageForEmptyUri(R.drawable.icon)    // resource or drawable
				.showImageOnFail(R.drawable.icon)       // resource or drawable
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Config.RGB_565)
				.build();
			// Activity and notice cover images use a generic placeholder instead of the app icon.
			eventImageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.common_img_defultimg)            // resource or drawable
			.showImageForEmptyUri(R.drawable.common_img_defultimg)    // resource or drawable
			.showImageOnFail(R.drawable.common_img_defultimg)       // resource or drawable
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.bitmapConfig(Config.RGB_565)
			.build();	
	}

	/**
	 * 替换空格方便匹配表情字符
	 */
	public static String toHtml(String text) {
		// Html.fromHtml collapses runs of spaces and line breaks, so they are kept as tags.
		// Example: "a  b\nc" becomes "a&nbsp;&nbsp;b<br/>c".
		return text.replace(" ", "&nbsp;").replace("\n", "<br/>");
	}

	/**
	 * Turns each registered expression code into an img tag whose src is the drawable id. The code
	 * is HTML-encoded before matching because the text was encoded first, so a code like [<3]
	 * appears in the text as [&lt;3]. Codes are replaced in list order, so a code that contains
	 * another code must come before it.
	 */
	private String replaceExpressionsWithImages(String text) {
		for (int i = 0; i < ChatActivity.expressionItems.size(); i++) {
			text = text.replace(
					TextUtils.htmlEncode(((Expression) ChatActivity.expressionItems.get(i)).code),
					"<img src=\"" + ((Expression) ChatActivity.expressionItems.get(i)).resId
							+ "\" />");
		}
		return text;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Type 0 is for left rows and 1 for right rows, so ListView only hands getView a recycled view
	 * built for the same side. getView relies on this when it reuses side-specific fields such as
	 * progressBar.
	 */
	@Override
	public int getItemViewType(int position) {
		ChatMessage message = (ChatMessage) messages.get(position);
		return message.visible ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Fields are used here as follows: visible picks the side, read shows the timestamp,
		// deleted shows the sender name, text is the sender name, url the avatar URL, fromId the
		// body text and title the card image URL.
		ChatMessage message = (ChatMessage) messages.get(position);
		boolean isLeft = message.visible;
		boolean showTime = message.read;
		boolean showName = message.deleted;
		MessageType msgType = message.type;
		String fromName = message.text;
		String logoUrl = message.url;
		ViewHolder holder;

		SimpleDateFormat format;
		String myDate = null;
		if (view == null) {
			// init view
			holder = new ViewHolder();
			// inflate layout
			if (isLeft) {
				view = inflater.inflate(R.layout.cell_chat_left, null);
				holder.alertText = (TextView) view
						.findViewById(R.id.chat_alerttext);
			} else {
				view = inflater.inflate(R.layout.cell_chat_right, null);
				// Only right rows get a progressBar. On left rows it stays null, and the
				// send-status block below touches it only when isLeft is false.
				holder.progressBar = (ProgressBar) view.findViewById(R.id.pbar);
			}
			holder.alertText = (TextView) view.findViewById(R.id.chat_alerttext);
			// bubble
			holder.bubbleContainer = (RelativeLayout) view
					.findViewById(R.id.rl_chat_bubble_container);
			holder.typeContainer = (RelativeLayout) view
					.findViewById(R.id.chat_type);
			holder.activityImage = (ImageButton) view.findViewById(R.id.chat_image);
			holder.activityText = (TextView) view.findViewById(R.id.chat_ac_text);

			// avatar
			holder.avatar = (CircleImageView) view
					.findViewById(R.id.chat_lv_logo);
			holder.comeName = (TextView) view.findViewById(R.id.chat_come_name);
			// timestamp
			holder.timestamp = (TextView) view
					.findViewById(R.id.tv_chat_timestamp);

			// content
			holder.contentText = (TextView) view
					.findViewById(R.id.tv_chat_content);
			holder.contentImage = (ImageView) view
					.findViewById(R.id.iv_chat_content);
			holder.isLeft = isLeft;

			// 将holder保存到view中
			view.setTag(holder);
		} else { // have cached view
			holder = (ViewHolder) view.getTag();
		}
		// A new listener is set on every bind, because a recycled avatar would otherwise keep the
		// position of the row it was first bound to.
		holder.avatar.setOnClickListener(new AvatarClickListener(this,position));

		// set timestamp
		if (showTime) {
			format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long time;
			String formatTime = null;

			try {
				// messageId holds epoch milliseconds as text. The formatted yyyy-MM-dd HH:mm:ss
				// string, in the device time zone, is what FormatUtils.formatChatTime turns into
				// the shown label.
				time = Long.parseLong(message.messageId);
				myDate = format.format(new java.util.Date(time));
				((SimpleDateFormat)dateFormatHolder.get()).parse(myDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			formatTime = FormatUtils.formatChatTime(myDate);

			holder.timestamp.setVisibility(View.VISIBLE);
			holder.timestamp.setText(formatTime);
		} else {
			holder.timestamp.setVisibility(View.GONE);
		}

		// set message status
		if (isLeft == false) {
			if (message.sent) {
				holder.progressBar.setVisibility(View.GONE);
			} else {
				holder.progressBar.setVisibility(View.VISIBLE);
			}
		}

		// For the user's own avatar: if the logo-status preference is true, a local JPEG named
		// from the share_USER_approve value is decoded. Otherwise the logo URL saved in
		// preferences is loaded through ImageLoader.
		if (isLeft == false) {

			// 是否提交审批
			boolean bool = PreferenceHelper.getInstance().getBoolean(context,
					context.getResources().getString(R.string.PersionalInfo),
					context.getResources().getString(R.string.share_logoStatus),
					false);
			if (bool) {
				String approve = PreferenceHelper.getInstance().getString(
						context,
						context.getResources().getString(
								R.string.PersionalInfo),
						context.getResources().getString(
								R.string.share_USER_approve), "");

				// For an approve value of 42 this reads user_42.jpg from that directory.
				File file = new File("/mnt/sdcard/smartlife/image/",
						"user_" + approve + ".jpg");

				Options opt = new Options();// 设置图片属性
				// BitmapFactory rounds inSampleSize down to a power of two, so 6 decodes at a
				// quarter of the width and height.
				opt.inSampleSize = 6;
				Bitmap bitmap = BitmapUtils.decodeBitmapFile(
						file.getAbsolutePath(), opt);

				holder.avatar.setImageBitmap(bitmap);
			} else {
				String logos = PreferenceHelper.getInstance().getString(
						context,
						context.getResources().getString(
								R.string.PersionalInfo),
						context.getResources().getString(
								R.string.share_logoUrl), "");
				imageLoader.displayImage(logos, holder.avatar, userImageOptions);

			}
		} else {

			holder.comeName.setText(fromName);
			if (showName == false) {
				holder.comeName.setVisibility(View.GONE);
			}
			if (logoUrl != null) {

				imageLoader.displayImage(logoUrl, holder.avatar,
						userImageOptions);
			}
		}

		// set content
		switch (msgType) {
		case ET_TEXT:

			String text0 = message.fromId;
			// Escaping first makes < and & in user text show literally; then spaces and line
			// breaks are kept and codes are swapped for img tags. For example, "a  b" becomes
			// "a&nbsp;&nbsp;b" before the code pass.
			String htmlText = replaceExpressionsWithImages(toHtml(TextUtils.htmlEncode(text0)));
			holder.contentText.setText(Html.fromHtml(htmlText, imageGetter,
					null));

			holder.contentImage.setVisibility(View.GONE);
			holder.typeContainer.setVisibility(View.GONE);
			holder.alertText.setVisibility(View.GONE);
			holder.contentText.setVisibility(View.VISIBLE);

			break;
		case ET_IMAGE:
			byte[] imageBytes = message.data;
			Bitmap bitmap = null;

			// decodeByteArray returns null for bytes it cannot decode, which leaves the image view
			// empty.
			bitmap = BitmapFactory.decodeByteArray(imageBytes, 0,
					imageBytes.length);
			holder.contentImage.setVisibility(View.VISIBLE);
			holder.contentImage.setImageBitmap(bitmap);

			holder.contentText.setText(null);
			holder.typeContainer.setVisibility(View.GONE);
			holder.alertText.setVisibility(View.GONE);

			break;
		case ET_AUDIO:
			holder.contentImage.setVisibility(View.GONE);
			holder.contentText.setVisibility(View.GONE);
			holder.typeContainer.setVisibility(View.GONE);
			holder.alertText.setVisibility(View.GONE);
			break;
		case ET_LOCATION:
			holder.contentImage.setVisibility(View.GONE);
			holder.contentText.setVisibility(View.GONE);
			holder.typeContainer.setVisibility(View.GONE);
			holder.alertText.setVisibility(View.GONE);
			break;
		// Activity and notice rows share the card: body text goes in activityText, a fixed caption
		// in alertText and a cover image loaded from title.
		case ET_ACTIVITY:
			holder.contentImage.setVisibility(View.GONE);
			holder.contentText.setVisibility(View.GONE);
			holder.typeContainer.setVisibility(View.VISIBLE);
			holder.alertText.setVisibility(View.VISIBLE);
			

			String ac_text = message.fromId;
			holder.activityText.setText(ac_text);
			holder.alertText.setText("发布了一个活动");
			
			// Null, the literal text null and the empty string all count as no cover image.
			if(message.title!=null&&!message.title.equals("null")&&!message.title.equals("")){
				imageLoader.displayImage(message.title,holder.activityImage,eventImageOptions);	
			} else {
				// A null URI makes ImageLoader show the empty-URI placeholder, which replaces any
				// cover left on a recycled row.
				imageLoader.displayImage(null,holder.activityImage,eventImageOptions);
			}
			
			break;
		case ET_GG:
			holder.contentImage.setVisibility(View.GONE);
			holder.contentText.setVisibility(View.GONE);
			holder.typeContainer.setVisibility(View.VISIBLE);
			holder.alertText.setVisibility(View.VISIBLE);

			String ac_text2 = message.fromId;
			holder.activityText.setText(ac_text2);
			holder.alertText.setText("发布了一个公告");
			Logger.error("ext_img", message+"");
			if(message.title !=null&&!message.title.equals("null")&&!message.title.equals("")){
				imageLoader.displayImage(message.title,holder.activityImage,eventImageOptions);	
			}
			
			break;
		default:
			break;
		}

		holder.contentText.setTag(message);
		holder.contentImage.setTag(message);
		holder.typeContainer.setTag(message);
		
		// Both the bubble and the image open this position's content through ContentClickListener.
		holder.bubbleContainer.setOnClickListener(new ContentClickListener(this,context, position));
		holder.contentImage.setOnClickListener(new ContentClickListener(this,context, position));
		
		return view;
	}

	private DisplayImageOptions userImageOptions;
	private DisplayImageOptions eventImageOptions;

}
