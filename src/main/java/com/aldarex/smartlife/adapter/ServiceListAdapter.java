/*
 * Renders service items from ItemDetail into business_myservice_listitem rows, reusing rows
 * through an ImageTextViewHolder kept in the row tag. Each row maps ItemDetail fields to views:
 * note is the logo URL, subtitle the service name, and position the product count. icon and url
 * fill the appointment and evaluation counts, and three boolean flags toggle badge icons.
 */
package com.aldarex.smartlife.adapter;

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
import com.aldarex.smartlife.model.ItemDetail;

import java.util.List;

/**
 * 我的服务列表 Adapter
 * 
 *
 */
public class ServiceListAdapter extends BaseAdapter {
	private Context context;
	private List<ItemDetail> items4;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Logo options with business_service_defalt as the placeholder for loading, empty URIs and
	 * failures.
	 */
	private DisplayImageOptions options;

	public ServiceListAdapter(Context context, List<ItemDetail> items) {
		this.context = context;
		this.items4 = items;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.business_service_defalt)
				.showImageForEmptyUri(R.drawable.business_service_defalt)
				.showImageOnFail(R.drawable.business_service_defalt)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return items4.size();
	}

	@Override
	public Object getItem(int position) {
		return items4.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageTextViewHolder holder = null;
		// First use inflates the row and looks up its views once; the holder goes in the tag so
		// recycled rows skip this.
		if (convertView == null) {
			holder = new ImageTextViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.business_myservice_listitem, null);
			holder.firstImage = (ImageView) convertView
					.findViewById(R.id.business_service_listitem_logo);
			holder.secondImage = (ImageView) convertView
					.findViewById(R.id.business_service_listitem_onsite);
			holder.thirdImage = (ImageView) convertView
					.findViewById(R.id.business_service_listitem_private);
			holder.firstText = (TextView) convertView
					.findViewById(R.id.business_service_listitem_servicename);
			holder.secondText = (TextView) convertView
					.findViewById(R.id.business_service_listitem_orderorpinglun);
			holder.thirdText = (TextView) convertView
					.findViewById(R.id.business_service_listitem_itemCount);
			holder.fourthImage = (ImageView) convertView
					.findViewById(R.id.business_service_listitem_isonSale);
			convertView.setTag(holder);
		} else {
			holder = (ImageTextViewHolder) convertView.getTag();
		}
		// The logo loads only when getNote is non-null.
		if (items4.get(position).getNote() != null)
			imageLoader.displayImage(items4.get(position).getNote(),
					holder.firstImage, options);

		holder.firstText.setText(items4.get(position).getSubtitle());
		// For example, a position of 4 reads "包含4个产品".
		holder.thirdText.setText("包含" + items4.get(position).getPosition() + "个产品");
		// Joins the appointment_num label, the getIcon value, "/", the evaluation label and the
		// getUrl value, so icon "3" and url "5" give label + "3/" + label + "5".
		holder.secondText.setText(context.getResources().getString(R.string.appointment_num).toString()
				+ items4.get(position).getIcon() + "/"+context.getResources().getString(R.string.evaluation)+( items4.get(position).getUrl()));
		// isEnabled shows the onsite badge and isVisible the private badge; each badge is hidden
		// when its flag is false.
		if(items4.get(position).isEnabled()){
			holder.secondImage.setVisibility(View.VISIBLE);
		}else {
			holder.secondImage.setVisibility(View.GONE);
		}
		
		if(items4.get(position).isVisible()){
			holder.thirdImage.setVisibility(View.VISIBLE);
		}else {
			holder.thirdImage.setVisibility(View.GONE);
		}
		
		// Inverted: a selected item hides the isonSale badge, and an unselected one shows it.
		if(items4.get(position).isSelected()){
			holder.fourthImage.setVisibility(View.GONE);
		}else {
			holder.fourthImage.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
