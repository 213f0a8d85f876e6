/*
 * Binds ActivityItem posts to common_activity_listitem rows, caching child views in an
 * ActivityViewHolder kept in each row's tag so recycled rows skip the lookups. getView sets each
 * field's text or visibility on every bind, because a reused row still carries the previous item's
 * state. ActivityClickListener, ActivityImageGridAdapter and ActivityImageGetter read this
 * adapter's package fields (context, items3, imageLoader, imageOptions, imageSize), so the
 * constructor must set them before any row is bound.
 */
package com.aldarex.smartlife.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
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
 * 社区活动LISTADAPTER
 *
 */
public class ActivityListAdapter extends BaseFaceAdapter {
	/**
	 * Used for inflation and resources, and by ActivityClickListener to start the profile screen.
	 */
	public Context context;
	/**
	 * Replaced by the list passed to the constructor, which is held rather than copied; the
	 * adapter and its click listeners index into it by position.
	 */
	public List<ActivityItem> items3 = new ArrayList<ActivityItem>();
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Grid image options: common_img_defultimg while loading, for empty URIs and on failure,
	 * cached in memory and on disk, decoded as RGB_565.
	 */
	DisplayImageOptions imageOptions;
	final Html.ImageGetter imageGetter = new ActivityImageGetter(this);
	/**
	 * Same caching as imageOptions, but with the icon drawable as placeholder, for avatars.
	 */
	private DisplayImageOptions iconOptions;
	/**
	 * -1 until the constructor reads chat_expression_wh; ActivityImageGetter uses it as the square
	 * bound of emoticon drawables.
	 */
	int imageSize = -1;

	public ActivityListAdapter(Context context, List<ActivityItem> items) {
		this.context = context;
		this.items3 = items;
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

		// getDimension returns pixels as a float and the cast truncates, so 24.8 becomes 24.
		imageSize = (int) context.getResources().getDimension(
				R.dimen.chat_expression_wh);
	}

	@Override
	public int getCount() {
		return items3.size();
	}

	@Override
	public Object getItem(int position) {
		return items3.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup paramViewGroup) {

		View view;
		ActivityViewHolder holder;
		// Only a fresh row runs the findViewById lookups; the holder is tagged on the view so
		// later calls fetch it back.
		if (convertView == null) {
			view = View.inflate(context, R.layout.common_activity_listitem,
					null);
			holder = new ActivityViewHolder();
			view.setTag(holder);
			holder.fromText = (TextView) view
					.findViewById(R.id.common_list_from);
			
			holder.gridView = (NoScrollGridView) view
					.findViewById(R.id.common_list_gridview);
			holder.logo = (CircleImageView) view
					.findViewById(R.id.common_list_logo);
			holder.publishTime = (TextView) view
					.findViewById(R.id.common_list_fabuTime);
			holder.wantNum = (TextView) view
					.findViewById(R.id.common_list_wantNum);
			holder.want1Text = (TextView) view
					.findViewById(R.id.common_list_want1text);
			holder.want2Text = (TextView) view
					.findViewById(R.id.common_list_want2);
			holder.replyPeopleDemo = (TextView) view
					.findViewById(R.id.common_list_huifuPeopleDemo);
			holder.replyPeopleDemoStr = (TextView) view
					.findViewById(R.id.common_list_huifuPeopleDemoStr);
			holder.title = (TextView) view.findViewById(R.id.common_list_title);
			holder.username = (TextView) view
					.findViewById(R.id.common_list_username);
			holder.replyLayout = (RelativeLayout) view.findViewById(R.id.re_2);
			holder.joinLayout = (RelativeLayout) view.findViewById(R.id.re_3);

			holder.replyNum = (TextView) view.findViewById(R.id.huifu_num);
			holder.joinNum = (TextView) view.findViewById(R.id.join_num);
			holder.replyButton = (ImageButton) view
					.findViewById(R.id.img_huifu1);
			holder.joinButton = (ImageButton) view.findViewById(R.id.img_join);
			holder.managerIcon = (ImageView) view
					.findViewById(R.id.common_list_manager);

			// A transparent selector keeps grid cells from showing a pressed highlight.
			holder.gridView.setSelector(new ColorDrawable(0));
			
			holder.recommendIcon=(ImageView) view.findViewById(R.id.common_list_tuijian);

			holder.topTitle=(TextView) view.findViewById(R.id.common_list_Toptitle);
			
		} else {

			view = convertView;
			holder = (ActivityViewHolder) view.getTag();
		}
		holder.topTitle.setText(items3.get(position).getTopTitle());   // 置顶
		
		if(items3.get(position).isRecommended()){         // 推荐
			holder.recommendIcon.setVisibility(View.VISIBLE);
		}else{
			holder.recommendIcon.setVisibility(View.GONE);
		}
		
		String from=items3.get(position).getFrom();
		// The source line is hidden when it is null, the literal string "null" or only whitespace;
		// otherwise it is shown with the "发布于  " prefix.
		if (from==null||from.equals("null")||from.trim().length()==0) {
			holder.fromText.setVisibility(View.GONE);
		}else{
			holder.fromText.setVisibility(View.VISIBLE);
			holder.fromText.setText("发布于  "+from);
		}
		
		
		// Compared as a string, so only exactly "true" shows the manager icon.
		if (items3.get(position).getIsManager().equals("true")) {           // 管理员
			holder.managerIcon.setVisibility(View.VISIBLE);
		}else {
			holder.managerIcon.setVisibility(View.GONE);
		}
		imageLoader.displayImage(items3.get(position).getAvatarUrl(), holder.logo,
					iconOptions);

		// A new listener per bind captures the current position, so a recycled row never opens the
		// profile of an earlier item.
		holder.logo.setOnClickListener(new ActivityClickListener(this,position));

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// getTime is read as epoch milliseconds, formatted as "yyyy-MM-dd HH:mm:ss", passed to
		// FormatUtils.formatRelativeTime and suffixed with "更新"; a non-numeric value throws
		// NumberFormatException.
		long time2 = Long.parseLong(items3.get(position).getTime());
		String time3 = format.format(new Date(time2));
		holder.publishTime.setText(FormatUtils.formatRelativeTime(time3) + "更新"); // 更新时间

		String c1 = items3.get(position).getJoinCount();
		// A missing or "null" join count shows as "0".
		if (c1 == null || c1.equals("null")) {
			c1 = "0";
		}
		holder.joinNum.setText(c1);

		// The reply section is set to GONE on every bind whatever the count, and the join section
		// below gets the same treatment.
		holder.replyLayout.setVisibility(View.GONE);
		String c2 = items3.get(position).getReplyCount();
		if (c2 == null || c2.equals("null")) {
			c2 = "0";
		}
		holder.replyNum.setText(c2);
		Integer.parseInt(c2);

		holder.joinLayout.setVisibility(View.GONE);
		holder.title.setText(items3.get(position).getContent());
		holder.username.setText(items3.get(position).getUserName());

		String[] imageArray = items3.get(position).getImages();
		// The grid appears only when the item has images, and gets a new ActivityImageGridAdapter
		// for this item's URLs on each bind.
		if (imageArray.length > 0) {
			holder.gridView.setVisibility(View.VISIBLE);
			holder.gridView.setAdapter(new ActivityImageGridAdapter(this,
					imageArray));
		} else {
			holder.gridView.setVisibility(View.GONE);
		}

		return view;
	}
}
