/*
 * Opens the announcement detail screen for a tapped list row. The row's id goes as a string under
 * "id" in a Bundle, and a slide-left transition plays.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.model.ActivityItem;
import com.aldarex.smartlife.util.Logger;

class AnnouncementItemClickListener implements
        AdapterView.OnItemClickListener {

    final AnnouncementActivity announcementActivity;

    AnnouncementItemClickListener(AnnouncementActivity announcementActivity) {
        this.announcementActivity = announcementActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        Bundle bundle = new Bundle();

        // List positions run one ahead of items, so tapping position 3 reads items.get(2).
        // Concatenating with "" turns the id into a String.
        bundle.putString(
                "id",
                ((ActivityItem) announcementActivity.items.get(position - 1)).getId()
                        + "");

        Logger.error(
                "id",
                ((ActivityItem) announcementActivity.items.get(position - 1)).getId()
                        + "");
        announcementActivity.settings.startActivityWithBundle(
                announcementActivity, AnnouDetailActivity.class, bundle);

        // overridePendingTransition has to follow the start call directly to apply to this screen
        // change.
        announcementActivity.overridePendingTransition(
                R.anim.push_left_in, R.anim.push_left_out);// activity切换动画
    }
}
