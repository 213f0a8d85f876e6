/*
 * Caches the logo, the text fields and the three badge icons of one service row, so
 * ServiceListAdapter2 can rebind a recycled view without findViewById.
 */
package com.aldarex.smartlife.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ServiceViewHolder2 {
	ImageView					logo;
	ImageView					onsiteIcon;
	ImageView					privateIcon;
	TextView					distance;
	TextView					serviceName;
	TextView					orderOrEvaluation;
	TextView					serviceKind;
	ImageView					recommendIcon;

	final ServiceListAdapter2	adapter;

	ServiceViewHolder2(ServiceListAdapter2 adapter) {
		this.adapter = adapter;
	}

}
