/*
 * Displays orders stored as ActivityInfo objects in recycled rows; each ActivityInfo carries a
 * nested list of OrderInfo line items. getView fills the logo, order number, amount, name, time
 * and contact fields from the ActivityInfo getters and joins the line items into one multi-line
 * text. It then attaches an OrderClickListener to the row's layout. That listener reads the
 * package-visible orders, context and helper fields when a row is tapped.
 */
package com.aldarex.smartlife.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.model.ActivityInfo;
import com.aldarex.smartlife.model.OrderInfo;
import com.aldarex.smartlife.util.ActivityNavigator;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {
	private ImageLoader			imageLoader	= ImageLoader.getInstance();
	private DisplayImageOptions	imageOptions;
	Context						context;
	/**
	 * Raw list in which every element must be an ActivityInfo; otherwise getView and the click
	 * listener throw ClassCastException.
	 */
	List						orders;
	ActivityNavigator			helper		= ActivityNavigator.getInstance();

	public OrderListAdapter(Context context, List orders) {
		this.context = context;
		this.orders = orders;
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.service_defult)
				.showImageForEmptyUri(R.drawable.service_defult).showImageOnFail(R.drawable.service_defult)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder2 holder = null;

		if (convertView == null) {
			holder = new OrderViewHolder2(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.business_orders_list_by_search_item, null);

			holder.userLogo = (ImageView) convertView.findViewById(R.id.order_userLogo);
			holder.bottomText = (TextView) convertView.findViewById(R.id.order_bottom_text);
			holder.info = (TextView) convertView.findViewById(R.id.order_info);
			holder.money = (TextView) convertView.findViewById(R.id.order_money);
			holder.name = (TextView) convertView.findViewById(R.id.order_name);
			holder.orderNum = (TextView) convertView.findViewById(R.id.order_orderNum);
			holder.time = (TextView) convertView.findViewById(R.id.order_time);
			holder.personAndPhone = (TextView) convertView.findViewById(R.id.person_and_phone);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder2) convertView.getTag();
		}
		// The getEndTime() value is the logo URI. The null branch sets the default drawable
		// explicitly, so a recycled row does not keep the previous row's image.
		if (((ActivityInfo) orders.get(position)).getEndTime() != null) {
			imageLoader.displayImage(((ActivityInfo) orders.get(position)).getEndTime(), holder.userLogo, imageOptions);
		} else {
			holder.userLogo.setImageResource(R.drawable.common_img_defultimg);
		}
		holder.orderNum.setText("订单号：" + ((ActivityInfo) orders.get(position)).getName());
		// Float.toString renders the getRating() amount: for example, 12.5f shows as "￥ 12.5" and
		// 12f as "￥ 12.0".
		holder.money.setText("￥ " + Float.toString(((ActivityInfo) orders.get(position)).getRating()));
		holder.name.setText(((ActivityInfo) orders.get(position)).getCover());
		holder.time.setText(((ActivityInfo) orders.get(position)).getAddress());
		holder.personAndPhone.setText(((ActivityInfo) orders.get(position)).getStartTime() + "  ");
		StringBuilder top = new StringBuilder();
		// Each line item becomes "orderNo goodsName/picUrl  Xamount", followed by a newline for
		// every item but the last. For example, amounts 2 and 1 give a first line ending in "  X2"
		// plus a newline, then a second line ending in "  X1" with nothing after it. An empty list
		// leaves the text empty, and a null list throws NullPointerException at size().
		List list = ((ActivityInfo) orders.get(position)).getImages();
		for (int i = 0; i < list.size(); i++) {
			if ((list.size()) == (i + 1))
				top.append(((OrderInfo) list.get(i)).getOrderNo() + " " + ((OrderInfo) list.get(i)).getGoodsName()
						+ "/" + ((OrderInfo) list.get(i)).getPicUrl() + "  X" + ((OrderInfo) list.get(i)).getAmount());
			else {
				top.append(((OrderInfo) list.get(i)).getOrderNo() + " " + ((OrderInfo) list.get(i)).getGoodsName()
						+ "/" + ((OrderInfo) list.get(i)).getPicUrl() + "  X" + ((OrderInfo) list.get(i)).getAmount()
						+ "\n");
			}
		}
		holder.info.setText(top);
		// The listener is rebuilt on every bind, so a recycled row opens the order at its current
		// position.
		holder.layout.setOnClickListener(new OrderClickListener(this, position));
		return convertView;
	}
}
