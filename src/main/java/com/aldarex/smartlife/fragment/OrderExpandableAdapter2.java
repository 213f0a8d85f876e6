/*
 * Supplies the two-level order list: group rows come from the fragment's groups list of
 * OrderGroup2, and child rows come from orderMap, whose Integer key is the group position and
 * whose value is that group's list of ActivityInfo. PendingOrderFragment3.parseOrders owns and
 * refills both collections and then calls notifyDataSetChanged; this adapter only reads them. Row
 * views are recycled through holder objects stored as view tags, and every child row gets its own
 * OrderItemClickListener3 holding its positions.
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

class OrderExpandableAdapter2 extends BaseExpandableListAdapter {
    /**
     * Every call reads from this fragment's groups and orderMap, and it also supplies the Activity
     * for inflation and the image loader and options.
     */
    final PendingOrderFragment3 fragment;

    OrderExpandableAdapter2(PendingOrderFragment3 pendingOrderFragment) {
        fragment = pendingOrderFragment;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // orderMap.get autoboxes groupPosition to an Integer, which matches the Integer keys
        // parseOrders puts, so group 0's orders are found under key 0.
        return ((List) fragment.orderMap.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        WideItemHolder child = null;
        // A null convertView means no row is being recycled, so the code inflates order_list,
        // looks up its views once and keeps them in a WideItemHolder tag so that reused rows skip
        // findViewById.
        if (convertView == null) {
            child = new WideItemHolder(fragment);
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(
                    R.layout.order_list, null);
            child.rootLayout = (RelativeLayout) convertView.findViewById(R.id.line1);
            child.avatarImage = (ImageView) convertView.findViewById(R.id.order_userLogo);

            child.statusText = (TextView) convertView.findViewById(R.id.order_bottom_text);
            child.subtitleText = (TextView) convertView.findViewById(R.id.order_info);
            child.amountText = (TextView) convertView.findViewById(R.id.order_money);
            child.titleText = (TextView) convertView.findViewById(R.id.order_name);
            child.countText = (TextView) convertView.findViewById(R.id.order_orderNum);
            child.timeText = (TextView) convertView.findViewById(R.id.order_time);
            convertView.setTag(child);
        } else {
            child = (WideItemHolder) convertView.getTag();
        }

        // The listener is replaced on every bind because a recycled row may now show a different
        // group and child.
        child.rootLayout.setOnClickListener(new OrderItemClickListener3(this, groupPosition, childPosition));
        Logger.error("订单号订单号", "单");
        // The order-number line is a fixed prefix followed by getName(), the same value the click
        // listener sends to the detail screen as "number".
        child.countText.setText("订单号：" + ((ActivityInfo) ((List) fragment.orderMap.get(groupPosition)).get(childPosition)).getName());

        child.timeText.setText(((ActivityInfo) ((List) fragment.orderMap.get(groupPosition)).get(childPosition)).getAddress());
        child.amountText.setText("￥" + ((ActivityInfo) ((List) fragment.orderMap.get(groupPosition)).get(childPosition)).getRating());
        child.titleText.setText(((ActivityInfo) ((List) fragment.orderMap.get(groupPosition)).get(childPosition)).getCover());
        child.avatarImage.setVisibility(View.VISIBLE);
        // getEndTime() is used as the avatar's image URL; while loading, for an empty URL and on
        // failure, the placeholder from imageOptions is shown.
        fragment.imageLoader3.displayImage(((ActivityInfo) ((List) fragment.orderMap.get(groupPosition)).get(childPosition)).getEndTime(), child.avatarImage, fragment.imageOptions);
        child.statusText.setText(((ActivityInfo) ((List) fragment.orderMap.get(groupPosition)).get(childPosition)).getStartTime());

        // Each order item becomes one line: getOrderNo, a space, getGoodsName, a slash, getPicUrl,
        // two spaces and X, then getAmount and a newline; an item returning a, b, c and 2 gives "a
        // b/c  X2".
        StringBuilder builder = new StringBuilder();
        List contents = ((ActivityInfo) ((List) fragment.orderMap.get(groupPosition)).get(childPosition)).getImages();
        for (int i = 0; i < contents.size(); i++) {
            builder.append(((OrderInfo) contents.get(i)).getOrderNo() + " ")
                    .append(((OrderInfo) contents.get(i)).getGoodsName() + "/")
                    .append(((OrderInfo) contents.get(i)).getPicUrl() + "  X")
                    .append(((OrderInfo) contents.get(i)).getAmount() + "\n");
        }


        child.subtitleText.setText(builder);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count is the size of the group's list in orderMap, which parseOrders fills from the
        // same JSON array whose length OrderGroup2.getCount holds.
        return ((List) fragment.orderMap.get(groupPosition)).size();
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
        // Group and child ids are plain positions, so an id names a slot in the current data, not
        // a particular order.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // Group rows use the same holder pattern as child rows, with the group layout and an
        // ItemHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(
                    R.layout.busienss_expandlistview_group, null);
            holder = new ItemHolder(fragment);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.business_expandlistview_img);
            holder.titleText = (TextView) convertView.findViewById(R.id.busienss_expandlistview_name);
            holder.subtitleText = (TextView) convertView.findViewById(R.id.busienss_expandlistview_num);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        // The arrow swaps between two drawables with the expanded state, so it has to be set on
        // every bind, not only when the view is created.
        if (isExpanded) {
            holder.iconImage.setImageResource(R.drawable.jiantou_xia);
        } else {
            holder.iconImage.setImageResource(R.drawable.jiantou);
        }

        holder.titleText.setText(((OrderGroup2) fragment.groups.get(groupPosition)).getName());
        // The subtitle is the group's order count followed by a fixed suffix.
        holder.subtitleText.setText(((OrderGroup2) fragment.groups.get(groupPosition)).getCount() + "个待处理订单");
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
