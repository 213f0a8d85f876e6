/*
 * Rebuilds the subtype wheel whenever the category wheel moves. It takes the id of the selected
 * category, reads that id's list from subCategories, copies each item's name into subTypeNames and
 * installs a fresh adapter on subTypeWheel.
 */
package com.aldarex.smartlife.ui;

import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.wheelview.OnWheelChangedListener;
import com.aldarex.smartlife.wheelview.WheelAdapter;
import com.aldarex.smartlife.wheelview.WheelView;

import java.util.List;

class CityWheelListener implements OnWheelChangedListener {
	final BusinessAddServicceActivity activity;

	CityWheelListener(BusinessAddServicceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		Logger.error("wheel", "change");
		// newValue is an index into categories, but the lookup below uses the item's id rather
		// than the index. For example, index 2 holding id 7 reads the subCategories entry for 7.
		int id = ((CityItem) activity.categories.get(newValue)).getId();
		activity.subTypeNames = new String[((List) activity.subCategories.get(id)).size()];
		for (int i = 0; i < ((List) activity.subCategories.get(id)).size(); i++) {
			activity.subTypeNames[i] = ((CityItem) ((List) activity.subCategories.get(id)).get(i)).getName();
		}
		activity.subTypeWheel.setAdapter(new WheelAdapter(activity.subTypeNames));

	}

}
