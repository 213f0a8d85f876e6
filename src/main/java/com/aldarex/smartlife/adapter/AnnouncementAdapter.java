/*
 * Binds announcement posts, stored as ActivityItem, to announcement_list rows through a
 * MomentViewHolder kept in each row's tag. Each bind loads the avatar and shows the update time
 * and the reply count. When replies exist, it also shows the latest reply's author and text, then
 * the post content and an image grid. Text goes through toHtml and replaceEmoticons from
 * BaseFaceAdapter and is rendered by Html.fromHtml with imageGetter, which turns emoticon img tags
 * into drawables.
 */
package com.aldarex.smartlife.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.commonview.CircleImageView;
import com.aldarex.smartlife.commonview.NoScrollGridView;
import com.aldarex.smartlife.model.ActivityItem;
import com.aldarex.smartlife.util.FormatUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *   公告
 */
public class AnnouncementAdapter extends BaseFaceAdapter {
	public Context context;
	/**
	 * This field hides the inherited Expression list also named items; replaceEmoticons in
	 * BaseFaceAdapter still reads the inherited list, not these posts.
	 */
	public List<ActivityItem> items = new ArrayList<ActivityItem>();
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions imageOptions;
	/**
	 * Passed to every Html.fromHtml call so the img tags produced by replaceEmoticons resolve to
	 * drawables.
	 */
	final Html.ImageGetter imageGetter = new HtmlImageGetter(this);
	private DisplayImageOptions iconOptions;
	/**
	 * Pixel size from chat_expression_wh, truncated to an int.
	 */
	int expressionSize;

	public AnnouncementAdapter(Context context, List<ActivityItem> items) {
		this.context = context;
		this.items = items;
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_img_defultimg)
				.showImageForEmptyUri(R.drawable.common_img_defultimg)
				.showImageOnFail(R.drawable.common_img_defultimg)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		iconOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon)
				.showImageForEmptyUri(R.drawable.icon)
				.showImageOnFail(R.drawable.icon).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		expressionSize = (int) context.getResources().getDimension(
				R.dimen.chat_expression_wh);
	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup paramViewGroup) {
		View view;
		MomentViewHolder holder;
		if (convertView == null) {
			view = View.inflate(context, R.layout.announcement_list, null);
			holder = new MomentViewHolder();
			view.setTag(holder);
			holder.gridView = (NoScrollGridView) view
					.findViewById(R.id.common_list_gridview);
			holder.avatar = (CircleImageView) view
					.findViewById(R.id.common_list_logo);
			holder.content = (TextView) view
					.findViewById(R.id.common_list_fabuTime);
			holder.distance = (TextView) view
					.findViewById(R.id.common_list_huifuPeopleDemo);
			holder.likeCount = (TextView) view
					.findViewById(R.id.common_list_huifuPeopleDemoStr);
			holder.time = (TextView) view.findViewById(R.id.common_list_title);
			holder.name = (TextView) view
					.findViewById(R.id.common_list_username);
			holder.layoutA = (RelativeLayout) view.findViewById(R.id.re_2);
			holder.layoutB = (RelativeLayout) view.findViewById(R.id.re_3);
			holder.text = (TextView) view.findViewById(R.id.huifu_num);
			holder.button = (ImageButton) view
					.findViewById(R.id.img_huifu1);

			holder.gridView.setSelector(new ColorDrawable(0));

		} else {
			view = convertView;
			holder = (MomentViewHolder) view.getTag();
		}
		// A null or blank avatar URL is passed as null, so iconOptions shows its empty-URI icon
		// and a recycled row drops the previous avatar.
		if (items.get(position).getAvatarUrl() != null
				&& !items.get(position).getAvatarUrl().trim().equals("")) {
			imageLoader.displayImage(items.get(position).getAvatarUrl(), holder.avatar,
					iconOptions);
		} else {
			imageLoader.displayImage(null, holder.avatar, iconOptions);
		}
		// Rebuilt on each bind so the listener carries this row's current position.
		holder.avatar.setOnClickListener(new ProfileClickListener(this, position));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// getTime is epoch milliseconds; it is formatted, passed to FormatUtils.formatRelativeTime
		// and suffixed with "更新". A non-numeric value throws NumberFormatException.
		long time2 = Long.parseLong(items.get(position).getTime());
		String time3 = format.format(new Date(time2));
		holder.content.setText(FormatUtils.formatRelativeTime(time3) + "更新"); // 更新时间
		
		
		String c2 = items.get(position).getReplyCount();
		// Missing counts become "0" so the parseInt below has a number to read.
		if(c2==null||c2.equals("null")){
			c2="0";
			
		}
		
		holder.text.setText(c2);
				
		// Only a positive count fills the reply views: likeCount gets the reply text and distance
		// gets the replier's name followed by ": ".
		if (Integer.parseInt(c2) > 0) {
			holder.layoutB.setVisibility(View.GONE);
			// For example, with emoticon code "[a]" mapped to resource 7, the reply "ok [a]"
			// becomes "ok&nbsp;[a]" and then "ok&nbsp;<img src="7" />".
			String String001= replaceEmoticons(toHtml(items.get(position).getReplyContent()));	
			holder.likeCount.setText(Html.fromHtml(String001,imageGetter,null));
			
			holder.distance.setText(items.get(position).getReplyUserName()+": ");
			
		}else{
			holder.layoutB.setVisibility(View.GONE);
		}

		// toHtml must run before replaceEmoticons. The inserted img tag contains a space, and
		// converting it to &nbsp; afterwards would stop the tag from being read.
		String String002=replaceEmoticons(toHtml(items.get(position).getContent()));
		holder.time.setText(Html.fromHtml(String002,imageGetter,null));
		holder.name.setText(items.get(position).getUserName());

		
		String[] imageArray = items.get(position).getImages();
		if (imageArray.length > 0) {
			holder.gridView.setVisibility(View.VISIBLE);
			// A new ImageGridAdapter2 is built from this item's URLs on each bind.
			holder.gridView.setAdapter(new ImageGridAdapter2(this, imageArray));
		} else {
			holder.gridView.setVisibility(View.GONE);
		}
		// The click listener is set even when the grid is hidden, and receives the same URL array
		// as the grid adapter.
		holder.gridView
				.setOnItemClickListener(new ImageGridItemClickListener(this,context,imageArray));

		return view;
	}
}
