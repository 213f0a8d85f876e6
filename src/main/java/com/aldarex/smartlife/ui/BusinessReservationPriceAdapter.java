/*
 * Supplies the reservation price rows, one for each OrderItem in a raw list that every access
 * casts. An item with a discount price shows its normal price small, black and struck through,
 * next to the discount price and its logo. Any other item shows its normal price alone in larger
 * red text. Each row's plus and minus buttons get listeners bound to that row's position, and
 * these listeners change the quantity and total held by the owning BusinessReservationList.
 */
package com.aldarex.smartlife.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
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
import com.aldarex.smartlife.model.OrderItem;

import java.util.List;

class BusinessReservationPriceAdapter extends BaseAdapter {
	final  BusinessReservationList reservationList;
	private Context context;
	@SuppressWarnings("rawtypes")
	private List items;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions imageOptions;

	@SuppressWarnings("rawtypes")
	public BusinessReservationPriceAdapter(BusinessReservationList reservationList,Context context, List items) {
		super();
		this.reservationList = reservationList;
		this.context = context;
		this.items = items;
		// Loading, empty-URI and failed images all show the same default drawable, and images are
		// cached in memory and on disk as RGB_565, two bytes per pixel.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.service_defult)
				.showImageForEmptyUri(R.drawable.service_defult)
				.showImageOnFail(R.drawable.service_defult).cacheInMemory(true)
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
		BusinessPriceViewHolder holder;
		// A row is inflated once, and its views are kept in a holder stored as the view's tag; a
		// recycled view gets them back through getTag.
		if (convertView == null) {
			holder = new BusinessPriceViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.business_order_price_list,
							null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.business_service_item_img);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.business_service_item_name);
			holder.priceView = (TextView) convertView
					.findViewById(R.id.business_service_item_price);
			holder.numView = (TextView) convertView
					.findViewById(R.id.business_service_item_num);
			holder.plusButton = (RelativeLayout) convertView
					.findViewById(R.id.busienss_service_item_plus);
			holder.minusButton = (RelativeLayout) convertView
					.findViewById(R.id.busienss_service_item_jian);
			holder.linliPriceLogo = (ImageView) convertView
					.findViewById(R.id.image_linli_price_log);
			holder.linliPriceView = (TextView) convertView
					.findViewById(R.id.business_directory_linli_price);
			convertView.setTag(holder);
		} else {
			holder = (BusinessPriceViewHolder)convertView.getTag();
		}
		// A recycled row keeps the styling of the item it showed last, so each branch sets every
		// text size, colour, visibility and paint flag that the other branch changes.
		if(((OrderItem)items.get(position)).getDiscountPrice() != null){
			// Price and unit are joined as plain text, so price 30 with unit /h reads 30/h.
			holder.priceView
			.setText(((OrderItem)items.get(position)).getPrice()
					+ ((OrderItem)items.get(position)).getUnit());
			holder.priceView.setTextSize(12);
			holder.priceView.setTextColor(context.getResources().getColor(R.color.black));
			
			holder.linliPriceView
			.setText(((OrderItem)items.get(position)).getDiscountPrice()
					+ ((OrderItem)items.get(position)).getUnit());
			holder.linliPriceView.setVisibility(View.VISIBLE);
			holder.priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			
			holder.linliPriceLogo.setVisibility(View.VISIBLE);
		}else{
			holder.priceView
			.setText(((OrderItem)items.get(position)).getPrice()
					+ ((OrderItem)items.get(position)).getUnit());
			holder.priceView.setTextColor(context.getResources().getColor(R.color.top_red));
			holder.priceView.setTextSize(14);
			
			holder.linliPriceLogo.setVisibility(View.GONE);
			holder.linliPriceView.setText("");
			holder.linliPriceView.setVisibility(View.GONE);
			// setFlags replaces all paint flags, so this call also removes a strike-through left
			// by a discounted item on a recycled row.
			holder.priceView.getPaint().setFlags(Paint.DITHER_FLAG);
		}
			
		holder.nameView.setText(((OrderItem)items.get(position)).getName());
		holder.numView.setText(((OrderItem)items.get(position)).getQuantity() + "");
		// The literal text null counts as a missing URL and gets the default image without calling
		// the loader.
		if (((OrderItem)items.get(position)).getImageUrl() == null
				|| ((OrderItem)items.get(position)).getImageUrl().equals("null")) {
			holder.imageView.setImageResource(R.drawable.service_defult);
		} else {
			imageLoader.displayImage(((OrderItem)items.get(position)).getImageUrl(),
					holder.imageView, imageOptions);
		}
		
		// Listeners are made anew on every call so that a reused row's buttons act on the position
		// it now shows, not the one it showed before.
		holder.plusButton.setOnClickListener(new ReservationPlusListener(reservationList,reservationList.getApplicationContext(),position));
		holder.minusButton.setOnClickListener(new ReservationMinusListener(reservationList,reservationList.getApplicationContext(),position));
		
		return convertView;
	}
}
