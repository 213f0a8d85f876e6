/*
 * Builds the business rows on the main community screen from businessList, showing subtitle, two
 * counts and a logo whose tap opens UserPersionActivity through ServiceItemClickListener2.
 */
package com.aldarex.smartlife.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.model.ItemDetail;

class ServiceListAdapter extends BaseAdapter {
	
	final MainCommunityActivity activity;
	
	ServiceListAdapter(MainCommunityActivity activity){
		this.activity = activity;
	}
	
	
	@Override
	public int getCount() {
		return this.activity.businessList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.activity.businessList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,
			final ViewGroup parent) {

		// A new row is inflated on every call and convertView is not reused, so each row starts
		// from the layout's default state.
		convertView = LayoutInflater.from(
				activity.getApplicationContext())
				.inflate(R.layout.index_service_listitem,
						null);

		ImageView service_logo = (ImageView) convertView
				.findViewById(R.id.business_service_listitem_logo);

		TextView servicename = (TextView) convertView
				.findViewById(R.id.business_service_listitem_servicename);

		TextView orderorpinglun = (TextView) convertView
				.findViewById(R.id.business_service_listitem_orderorpinglun);

		servicename.setText(((ItemDetail) activity.businessList
				.get(position)).getSubtitle());
		// getIcon() fills the booking-count line and getUrl() the review-count line, joined by a
		// newline into one two-line text.
		orderorpinglun.setText("预约数："
				+ ((ItemDetail) activity.businessList.get(position))
						.getIcon()
				+ "\n评价数："
				+ ((ItemDetail) activity.businessList.get(position))
						.getUrl());

		// getNote() supplies the logo image url.
		MainCommunityActivity.imageLoader
				.displayImage(
						((ItemDetail) activity.businessList
								.get(position)).getNote(),
						service_logo, activity.imageOptions);

		// Each row gets its own listener holding its position.
		service_logo
				.setOnClickListener(new ServiceItemClickListener2(
                        this,
						position));

		return convertView;
	}

}
