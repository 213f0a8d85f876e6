/*
 * Opens JoinPeopleDetail for the tapped participant, passing the participant's id as userId and
 * the activity's sourceId as activityId, then plays a slide-left transition.
 */
package com.aldarex.smartlife.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.aldarex.smartlife.R;

class JoinPeopleItemClickListener implements AdapterView.OnItemClickListener {
    final JoinPeopleActivity activity;

    JoinPeopleItemClickListener(JoinPeopleActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, JoinPeopleDetail.class);
        // The list position is shifted down by one before indexing peopleList, so position 1 maps
        // to peopleList[0].
        intent.putExtra("userId", activity.peopleList.get(position - 1).getId());
        intent.putExtra("activityId", activity.sourceId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
    }
}
