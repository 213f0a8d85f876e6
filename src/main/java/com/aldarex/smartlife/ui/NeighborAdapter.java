/*
 * Binds neighborList to rows showing avatar, name and a manager badge, reusing row views through
 * NeighborViewHolder.
 */
package com.aldarex.smartlife.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.commonview.CircleImageView;

class NeighborAdapter  extends BaseAdapter{

	final MyNeighbor activity;
	
	NeighborAdapter(MyNeighbor activity){
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return activity.neighborList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return activity.neighborList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position itself serves as the item id.
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {

		NeighborViewHolder holder = null;
		// A fresh row is inflated and its child views cached in a holder stored as the tag;
		// recycled rows fetch the holder back instead of searching the views again.
		if (arg1 == null) {
			holder = new NeighborViewHolder(this);
			arg1 = LayoutInflater.from(activity.getApplicationContext())
					.inflate(R.layout.mylinju_list, null);
			holder.avatar = (CircleImageView) arg1
					.findViewById(R.id.mylinju_icon);
			holder.nameView = (TextView) arg1.findViewById(R.id.mylinju_name);
			holder.managerBadge = (ImageView) arg1
					.findViewById(R.id.communityManager);
			arg1.setTag(holder);
		} else {
			holder = (NeighborViewHolder) arg1.getTag();
		}
		MyNeighbor.imageLoader.displayImage(activity.neighborList
				.get(arg0).getAvatarUrl(), holder.avatar, activity.imageOptions);
		holder.nameView.setText(activity.neighborList.get(arg0)
				.getName());
		// The badge is set visible or gone on every bind because a recycled row keeps the
		// visibility from its last item; the flag is a string that must equal "true" exactly, and
		// a null flag throws.
		if (activity.neighborList.get(arg0).isManager()
				.equals("true")) {
			holder.managerBadge.setVisibility(View.VISIBLE);
		} else {
			holder.managerBadge.setVisibility(View.GONE);
		}
		return arg1;
	}

}
