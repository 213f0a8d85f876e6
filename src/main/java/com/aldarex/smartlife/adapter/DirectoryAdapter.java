/*
 * Feeds a ListView with OrderInfo rows. Each call inflates a fresh row layout, fills it from the
 * row's OrderInfo getters and wires its delete icon to a DeleteClickListener that reports to the
 * listener given at construction. Images come from the shared Universal Image Loader instance,
 * using one set of display options built in the constructor. The list passed in is stored by
 * reference, not copied.
 */
package com.aldarex.smartlife.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.model.OrderInfo;

import java.util.List;

public class DirectoryAdapter extends BaseAdapter {
	private ImageLoader			imageLoader	= ImageLoader.getInstance();
	private DisplayImageOptions	imageOptions;
	private Context				context;

	/**
	 * Raw list whose elements getView casts to OrderInfo; any other element type throws
	 * ClassCastException when its row is drawn.
	 */
	private List				items;
	private ItemDeleteListener	deleteListener;

	public DirectoryAdapter(Context context, List items, ItemDeleteListener deleteListener) {
		this.context = context;
		this.items = items;
		this.deleteListener = deleteListener;
		// One placeholder drawable covers loading, an empty URI and failure. Results are cached in
		// memory and on disk, and RGB_565 decodes without alpha at two bytes per pixel.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.service_defult)
				.showImageForEmptyUri(R.drawable.service_defult).showImageOnFail(R.drawable.service_defult)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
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
		// The id is just the position, so an item's id changes when items before it are inserted
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DirectoryViewHolder holder = new DirectoryViewHolder(this);

		// convertView is overwritten with a new inflation on every call, so the holder set as the
		// tag is never read back in this adapter.
		convertView = LayoutInflater.from(context).inflate(R.layout.business_directory_listitem, null);
		holder.image = (ImageView) convertView.findViewById(R.id.business_directory_list_img);
		holder.priceLogo = (ImageView) convertView.findViewById(R.id.image_linli_price_log);
		holder.name = (TextView) convertView.findViewById(R.id.business_directory_list_name);
		holder.price = (TextView) convertView.findViewById(R.id.business_directory_list_price);
		holder.linliPrice = (TextView) convertView.findViewById(R.id.business_directory_linli_price);
		holder.deleteButton = (ImageView) convertView.findViewById(R.id.business_directory_list_delete);
		convertView.setTag(holder);

		// The getPrice() value is used as the image URI. When it is null, a fixed default drawable
		// is set directly instead of going through the loader.
		if (((OrderInfo) items.get(position)).getPrice() != null) {
			imageLoader.displayImage(((OrderInfo) items.get(position)).getPrice(), holder.image, imageOptions);
		} else {
			holder.image.setImageResource(R.drawable.common_img_defultimg);
		}

		holder.name.setText(((OrderInfo) items.get(position)).getOrderNo());
		// A non-null remark selects the two-price layout: the first price is struck through and
		// shrunk to 12 sp, and the remark line and its logo are shown. Otherwise only the first
		// price shows, in top_red, and the second line and logo are hidden.
		if (((OrderInfo) items.get(position)).getRemark() != null) {
			holder.price.setText(((OrderInfo) items.get(position)).getGoodsName()
					+ ((OrderInfo) items.get(position)).getPicUrl());
			holder.price.setTextSize(12);
			holder.linliPrice.setText(((OrderInfo) items.get(position)).getRemark()
					+ ((OrderInfo) items.get(position)).getPicUrl());
			holder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.priceLogo.setVisibility(View.VISIBLE);
		} else {
			holder.price.setTextColor(context.getResources().getColor(R.color.top_red));
			holder.price.setText(((OrderInfo) items.get(position)).getGoodsName()
					+ ((OrderInfo) items.get(position)).getPicUrl());
			holder.linliPrice.setText("");
			holder.linliPrice.setVisibility(View.GONE);
			holder.priceLogo.setVisibility(View.GONE);
		}
		// The getQuantity() value is what the delete listener receives as itemId, together with
		// this row's position.
		holder.deleteButton.setOnClickListener(new DeleteClickListener(this, context, position,
				((OrderInfo) items.get(position)).getQuantity(), deleteListener));
		return convertView;
	}
}
