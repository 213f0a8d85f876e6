/*
 * Binds ItemDetail records to service rows, recycling views through a ServiceViewHolder2 kept as
 * each row's tag. Each bind loads the logo through the shared image loader and attaches a
 * ServiceLogoClickListener that opens the provider's profile. It then writes the distance, names
 * and counts, and toggles three badge icons from the item's boolean flags. The context and items
 * fields are package-visible because that listener reads them.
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

public class ServiceListAdapter2 extends BaseAdapter {
	Context		context;
	/**
	 * Raw list whose elements are cast to ItemDetail when a row is drawn or its logo is clicked.
	 */
	List		items;

	private ImageLoader			imageLoader	= ImageLoader.getInstance();
	private DisplayImageOptions	imageOptions;

	public ServiceListAdapter2(Context context, List items) {

		this.context = context;
		this.items = items;
		// One default drawable stands in while loading, for a null URI and on failure.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.business_service_defalt)
				.showImageForEmptyUri(R.drawable.business_service_defalt)
				.showImageOnFail(R.drawable.business_service_defalt).cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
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
		ServiceViewHolder2 holder = null;

		if (convertView == null) {
			holder = new ServiceViewHolder2(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.business_service_listitem, null);

			holder.logo = (ImageView) convertView.findViewById(R.id.business_service_listitem_logo);
			holder.onsiteIcon = (ImageView) convertView.findViewById(R.id.business_service_listitem_onsite);// 是否为上门服务
			holder.privateIcon = (ImageView) convertView.findViewById(R.id.business_service_listitem_private);
			holder.distance = (TextView) convertView.findViewById(R.id.business_service_listitem_distance);
			holder.serviceName = (TextView) convertView.findViewById(R.id.business_service_listitem_servicename);
			holder.orderOrEvaluation = (TextView) convertView.findViewById(R.id.business_service_listitem_orderorpinglun);
			holder.serviceKind = (TextView) convertView.findViewById(R.id.business_service_listitem_servicekind);
			holder.recommendIcon = (ImageView) convertView.findViewById(R.id.business_service_listitem_istuijian);
			convertView.setTag(holder);
		} else {
			holder = (ServiceViewHolder2) convertView.getTag();
		}

		// getNote() is the logo URI; when it is null the loader shows the empty-URI image for this row.
		if (((ItemDetail) items.get(position)).getNote() != null) {
			imageLoader.displayImage(((ItemDetail) items.get(position)).getNote(), holder.logo, imageOptions);
		} else {
			imageLoader.displayImage(null, holder.logo, imageOptions);
		}
		// A new listener on each bind ties the logo click to this row's current position.
		holder.logo.setOnClickListener(new ServiceLogoClickListener(this, position));

		// getExtra() is shown as a meter count: for example, 350 becomes "350米".
		holder.distance.setText(((ItemDetail) items.get(position)).getExtra() + "米");
		holder.serviceName.setText(((ItemDetail) items.get(position)).getSubtitle());
		holder.serviceKind.setText(((ItemDetail) items.get(position)).getTitle());
		// The counts line is the appointment label, getIcon(), a slash, the evaluation label, then
		// getUrl(). For example, values 3 and 5 give the appointment label + "3/" + the evaluation
		// label + "5".
		holder.orderOrEvaluation.setText(context.getResources().getString(R.string.appointment_num)
				+ ((ItemDetail) items.get(position)).getIcon() + "/" + context.getResources().getString(R.string.evaluation)
				+ ((ItemDetail) items.get(position)).getUrl());
		// Each badge is set to either VISIBLE or GONE on every bind, so a recycled row never keeps
		// a badge from the item it showed before.
		if (((ItemDetail) items.get(position)).isEnabled()) {// 是否上门
			holder.onsiteIcon.setVisibility(View.VISIBLE);
		} else {
			holder.onsiteIcon.setVisibility(View.GONE);
		}
		// isVisible() drives the private-service badge.
		if (((ItemDetail) items.get(position)).isVisible()) {
			holder.privateIcon.setVisibility(View.VISIBLE);
		} else {
			holder.privateIcon.setVisibility(View.GONE);
		}
		if (((ItemDetail) items.get(position)).isLocked()) {// 是否是推荐
			holder.recommendIcon.setVisibility(View.VISIBLE);
		} else {
			holder.recommendIcon.setVisibility(View.GONE);
		}

		return convertView;
	}
}
