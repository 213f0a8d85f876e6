/*
 * Supplies read-only rows for the reservation submit screen, one for each OrderItem in a raw list
 * that every access casts. Each row shows an image, the name, the quantity after a 数量 label, and
 * the price with its unit; rows have no buttons and no discount styling.
 */
package com.aldarex.smartlife.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.model.OrderItem;

import java.util.List;

class BusinessSubmitServiceAdapter extends BaseAdapter {
	final  BusinessReservationSubmit submitActivity;
	private Context context;
	@SuppressWarnings("rawtypes")
	private List items;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions imageOptions;

	@SuppressWarnings("rawtypes")
	public BusinessSubmitServiceAdapter(BusinessReservationSubmit submitActivity,Context context, List items) {
		super();
		this.submitActivity = submitActivity;
		this.context = context;
		this.items = items;
		// Loading, empty-URI and failed images share one default drawable, and images are cached
		// in memory and on disk and decoded as RGB_565.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_img_defultimg)
				.showImageForEmptyUri(R.drawable.common_img_defultimg)
				.showImageOnFail(R.drawable.common_img_defultimg).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		BusinessSubmitServiceViewHolder holder;
		// A row is inflated once, and its four views are kept in a holder set as its tag, so a
		// recycled row skips the lookups.
		if (convertView == null) {
			holder = new BusinessSubmitServiceViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.business_price_list,
							null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.business_service_item_img);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.business_service_item_name);
			holder.priceView = (TextView) convertView
					.findViewById(R.id.business_service_item_price);
			holder.numView = (TextView) convertView
					.findViewById(R.id.business_service_item_num);
			convertView.setTag(holder);
		} else {
			holder = (BusinessSubmitServiceViewHolder)convertView.getTag();
		}
			
		holder.nameView.setText(((OrderItem)items.get(position)).getName());
		// A quantity of 3 shows as 数量  3, the label followed by two spaces and then the number.
		holder.numView.setText("数量  " + ((OrderItem)items.get(position)).getQuantity());
		// A null URL or the literal text null shows the default image without calling the loader.
		if (((OrderItem)items.get(position)).getImageUrl() == null
				|| ((OrderItem)items.get(position)).getImageUrl().equals("null")) {
			holder.imageView.setImageResource(R.drawable.common_img_defultimg);
		} else {
			imageLoader.displayImage(((OrderItem)items.get(position)).getImageUrl(),
					holder.imageView, imageOptions);
		}
		// Price and unit are joined as plain text, so price 30 with unit /h reads 30/h; every
		// field is set on each call, so a reused row shows none of its old data.
		holder.priceView
		.setText(((OrderItem)items.get(position)).getPrice()
				+ ((OrderItem)items.get(position)).getUnit());
		
		return convertView;
	}
}
