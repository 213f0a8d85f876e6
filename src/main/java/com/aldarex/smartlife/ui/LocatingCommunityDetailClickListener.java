/*
 * Handles a tap in the community locator's grouped address list. Group header rows do nothing, and
 * any other row becomes the selected community. It sets the activity's communityId and
 * selectedCommunity and posts the id to setCommunityUrl through the shared HTTP client, with the
 * activity as result listener. It then records the choice in the history store, inserting a new
 * record or updating an existing one's time and tag.
 */
package com.aldarex.smartlife.ui;

import android.view.View;
import android.widget.AdapterView;

import com.loopj.android.http.RequestParams;
import com.polites.android.database.HistoryRecord;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.ResultListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class LocatingCommunityDetailClickListener implements AdapterView.OnItemClickListener {
	final LocatingCommunityActivity activity;

	LocatingCommunityDetailClickListener(LocatingCommunityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 分组标题项不可点击
		if (activity.addressList.get(position).getName().equals("附近小区")
				|| activity.addressList.get(position).getName().equals("历史小区")) {

		} else {
			// Headers are recognised only by those two exact names, so any other row, whatever it
			// holds, is treated as a community.
			String communityName = activity.addressList.get(position).getName();
			activity.communityId = activity.addressList.get(position).getCommunityId();
			activity.httpClient.setListener((ResultListener) activity, activity.setCommunityUrl);
			// The credential header is added only when a type is set; otherwise the request goes
			// out without it and only a log line marks the case.
			if (activity.credentialType != null) {
				activity.httpClient.addHeader(activity.credentialType,
						activity.credentialValue);
			} else {
				Logger.error("header key", "null");
			}
			RequestParams params = new RequestParams("community",
					activity.communityId);
			activity.selectedCommunity = communityName;
			activity.httpClient.postWithParams(activity.getApplicationContext(),
					activity.setCommunityUrl, params);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String time = sdf.format(new Date(System.currentTimeMillis()));
			List<HistoryRecord> viewItems = new ArrayList<HistoryRecord>();
			viewItems.add(new HistoryRecord(activity.addressList.get(position)
					.getName(), activity.addressList.get(position).getCode(), activity.addressList
					.get(position).getTag(), activity.addressList.get(position).getCommunityId(),
					time));
			// Integer.valueOf throws NumberFormatException for a non-numeric community id, after
			// the request has already been posted.
			List<HistoryRecord> ifExist = activity.nearbyFinder.queryHistoryByXiaoquId(Integer
					.valueOf(activity.addressList.get(position).getCommunityId()));
			if (ifExist == null || ifExist.size() <= 0) {
				activity.nearbyFinder.insertAll(viewItems);
			} else {
				// On update a null tag is stored as an empty string, while a fresh insert keeps
				// the tag exactly as it is.
				activity.nearbyFinder.updateTimeAndDistance(Integer.valueOf(activity.addressList
						.get(position).getCommunityId()), time, activity.addressList
						.get(position).getTag() == null ? "" : activity.addressList
						.get(position).getTag());
			}

		}
	}
}
