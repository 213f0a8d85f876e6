/*
 * Binds PendingOrderFragment's parsed order data to an expandable list. Group headers come from
 * fragment.groups as OrderGroup objects. Child rows come from fragment.childrenByGroup, which maps
 * each group position to that group's list of ActivityInfo orders. Both row kinds reuse
 * convertView, keeping a holder as its tag, so a layout is inflated and its views looked up only
 * once per row. Every child row gets an OrderItemClickListener holding its positions, which opens
 * the order detail screen. The fragment must fill groups and childrenByGroup with matching indices
 * before calling notifyDataSetChanged, because counts and lookups read both.
 */
package com.aldarex.smartlife.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.model.ActivityInfo;
import com.aldarex.smartlife.model.OrderInfo;
import com.aldarex.smartlife.util.Logger;

import java.util.List;

class OrderExpandableAdapter extends BaseExpandableListAdapter {

	final PendingOrderFragment fragment;

	OrderExpandableAdapter(PendingOrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The int position autoboxes to an Integer key, which matches the 0-based counter
		// parsePendingOrders uses when it stores each group's list.
		return ((List) fragment.childrenByGroup.get(groupPosition))
				.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ActivityItemHolder holder = null;
		if (convertView == null) {
			holder = new ActivityItemHolder(fragment);
			convertView = LayoutInflater.from(fragment.getActivity()).inflate(
					R.layout.order_list, null);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.line1);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.order_userLogo);
			holder.updateTimeText = (TextView) convertView
					.findViewById(R.id.order_time);
			holder.commentCountText = (TextView) convertView
					.findViewById(R.id.order_bottom_text);
			holder.organizerText = (TextView) convertView
					.findViewById(R.id.order_orderNum);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.order_name);
			holder.summaryText = (TextView) convertView
					.findViewById(R.id.order_info);
			holder.participantText = (TextView) convertView
					.findViewById(R.id.order_money);
			convertView.setTag(holder);
		} else {
			holder = (ActivityItemHolder) convertView.getTag();
		}
		// The listener is set on every bind, not only at inflation, because a recycled row would
		// otherwise keep the positions of the order it showed before.
		holder.layout.setOnClickListener(new OrderItemClickListener(this, groupPosition, childPosition));
		Logger.error("订单号订单号", "单");
		// The text after the 订单号 label comes from getName(), the same value OrderItemClickListener
		// passes on under "number".
		holder.organizerText.setText("订单号："
				+ ((ActivityInfo) (((List) fragment.childrenByGroup
						.get(groupPosition)).get(childPosition))).getName());
		holder.updateTimeText.setText(((ActivityInfo) (((List) fragment.childrenByGroup
				.get(groupPosition)).get(childPosition))).getAddress());
		// The price line is the yuan sign followed by the getRating() value.
		holder.participantText.setText("￥"
				+ ((ActivityInfo) (((List) fragment.childrenByGroup
						.get(groupPosition)).get(childPosition))).getRating());
		holder.titleText.setText(((ActivityInfo) (((List) fragment.childrenByGroup
				.get(groupPosition)).get(childPosition))).getCover());
		holder.imageView.setVisibility(View.VISIBLE);
		// The getEndTime() value is loaded as an image URI through the fragment's shared loader,
		// so loading, empty and failed states all show the default image set in imageOptions.
		fragment.imageLoader2.displayImage(
				((ActivityInfo) (((List) fragment.childrenByGroup
						.get(groupPosition)).get(childPosition))).getEndTime(),
				holder.imageView, fragment.imageOptions);
		holder.commentCountText.setText(((ActivityInfo) (((List) fragment.childrenByGroup
				.get(groupPosition)).get(childPosition))).getStartTime());
		// Builds one line per item: orderNo, a space, goodsName, a slash, picUrl, two spaces, X
		// and the amount, then a newline. For example, values "a", "b", "c" and amount 3 give "a
		// b/c  X3". An empty item list leaves the summary blank.
		StringBuilder sb = new StringBuilder();
		List<OrderInfo> orders = ((ActivityInfo) ((List) fragment.childrenByGroup
				.get(groupPosition)).get(childPosition)).getImages();
		for (int i = 0; i < orders.size(); i++) {
			sb.append(orders.get(i).getOrderNo() + " "
					+ orders.get(i).getGoodsName() + "/"
					+ orders.get(i).getPicUrl() + "  X"
					+ orders.get(i).getAmount() + "\n");
		}
		holder.summaryText.setText(sb);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ((List) fragment.childrenByGroup.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return fragment.groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return fragment.groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		SmallItemHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater
					.from(fragment.getActivity())
					.inflate(R.layout.busienss_expandlistview_group, null);
			holder = new SmallItemHolder(fragment);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.business_expandlistview_img);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.busienss_expandlistview_name);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.busienss_expandlistview_num);
			convertView.setTag(holder);
		} else {
			holder = (SmallItemHolder) convertView.getTag();
		}
		// The arrow is set on every bind because a recycled header may come from a group in the
		// other expansion state.
		if (isExpanded) {
			holder.imageView.setImageResource(R.drawable.jiantou_xia);
		} else {
			holder.imageView.setImageResource(R.drawable.jiantou);
		}
		holder.titleText.setText(((OrderGroup) (fragment.groups
				.get(groupPosition))).getName());
		// Appends the 个未完成订单 suffix to the group's order count, so a count of 2 shows "2个未完成订单".
		holder.timeText.setText(((OrderGroup) (fragment.groups.get(groupPosition))).getCount()
				+ "个未完成订单");
		return convertView;
	}

	/**
	 * Ids are just positions, so they stay stable only while a reload keeps each order at the same
	 * group and child index.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
