/*
 * Handles a tap in the plain community list. It posts the chosen entry's id to setCommunityUrl
 * through the shared HTTP client and stores the id, coordinates and name on the activity. It then
 * saves the choice in the history store. Unlike the grouped-list listener, entries come from
 * communityList, there are no header rows, and an existing history record only has its time
 * refreshed.
 */
package com.aldarex.smartlife.ui;

import android.view.View;
import android.widget.AdapterView;

import com.loopj.android.http.RequestParams;
import com.polites.android.database.HistoryRecord;
import com.aldarex.smartlife.util.ResultListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class LocatingCommunityItemClickListener implements AdapterView.OnItemClickListener {

	final LocatingCommunityActivity activity;

	LocatingCommunityItemClickListener(LocatingCommunityActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		activity.httpClient.setListener((ResultListener) activity, activity.setCommunityUrl);
		// Without a credential type the request is sent with no credential header.
		if (activity.credentialType != null) {
			activity.httpClient.addHeader(activity.credentialType,
					activity.credentialValue);
		}
		// In this list the title carries the community id, the code the coordinates and the
		// subtitle the display name.
		activity.communityId = activity.communityList.get(position).getTitle();
		activity.locationCoords = activity.communityList.get(position).getCode();
		RequestParams params = new RequestParams("community",
				activity.communityId);
		activity.selectedCommunity = activity.communityList.get(position)
				.getSubtitle();
		activity.httpClient.postWithParams(activity.getApplicationContext(),
				activity.setCommunityUrl, params);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sdf.format(new Date(System.currentTimeMillis()));
		List<HistoryRecord> viewItems = new ArrayList<HistoryRecord>();
		viewItems.add(new HistoryRecord(activity.communityList.get(position)
				.getSubtitle(), activity.communityList.get(position).getCode(),
				activity.communityList.get(position).getTag(),
				activity.communityList.get(position).getTitle(), time));

		// A non-numeric title throws NumberFormatException here, after the request has been
		// posted.
		List<HistoryRecord> ifExist = activity.nearbyFinder.queryHistoryByXiaoquId(Integer
				.valueOf(activity.communityList.get(position).getTitle()));
		if (ifExist == null || ifExist.size() <= 0) {
			activity.nearbyFinder.insertAll(viewItems);
		} else {
			activity.nearbyFinder.updateTime(Integer.valueOf(activity.communityList.get(
					position).getTitle()), time);
		}

	}
}
