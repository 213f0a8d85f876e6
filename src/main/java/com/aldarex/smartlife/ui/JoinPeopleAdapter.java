/*
 * Binds JoinPeopleActivity's peopleList to list rows, recycling row views through a
 * JoinPeopleViewHolder stored as the view tag. Each row shows the name, the community name and an
 * avatar loaded through the shared imageLoader. An enter arrow appears only while the activity's
 * isMyList flag is set, and a badge appears when the person's community id equals the activity's
 * communityId.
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

class JoinPeopleAdapter extends BaseAdapter {
	final JoinPeopleActivity activity;

	JoinPeopleAdapter(JoinPeopleActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.peopleList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.peopleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		JoinPeopleViewHolder viewHolder;
		// A null convert view gets a freshly inflated layout and a new holder. Otherwise the tag
		// set here is reused, so only rows inflated by this adapter can be passed back in.
		if (arg1 == null) {
			viewHolder = new JoinPeopleViewHolder(this);
			arg1 = LayoutInflater.from(activity.getApplicationContext()).inflate(
					R.layout.join_people_list, null);
			viewHolder.icon = (CircleImageView) arg1
					.findViewById(R.id.mylinju_icon);
			viewHolder.nameView = (TextView) arg1.findViewById(R.id.mylinju_name);
			viewHolder.commNameView = (TextView) arg1
					.findViewById(R.id.mylinju_commName);
			viewHolder.enterArrow = (ImageView) arg1
					.findViewById(R.id.mylinju_enter);
			viewHolder.managerBadge = (ImageView) arg1
					.findViewById(R.id.communityManager);
			arg1.setTag(viewHolder);
		} else {
			viewHolder = (JoinPeopleViewHolder) arg1.getTag();
		}
		// The arrow's visibility is set in both branches because a recycled row may still carry
		// the previous row's state.
		if (activity.isMyList) {
			final ImageView enterArrow1;
			enterArrow1 = viewHolder.enterArrow;
			enterArrow1.setVisibility(View.VISIBLE);
		} else {
			final ImageView enterArrow0;
			enterArrow0 = viewHolder.enterArrow;
			enterArrow0.setVisibility(View.GONE);
		}
		viewHolder.commNameView.setText(activity.peopleList.get(arg0)
				.getCommName());
		JoinPeopleActivity.imageLoader.displayImage(activity.peopleList.get(arg0).getImage(),
				viewHolder.icon, activity.imageOptions);
		viewHolder.nameView.setText(activity.peopleList.get(arg0).getName());
		// The activity's communityId is dereferenced first, so a null there throws, while a null
		// person community id just hides the badge.
		if (activity.communityId.equals(activity.peopleList.get(arg0)
				.getCommunityId())) {
			viewHolder.managerBadge.setVisibility(View.VISIBLE);
		} else {
			viewHolder.managerBadge.setVisibility(View.GONE);
		}
		return arg1;
	}
}
