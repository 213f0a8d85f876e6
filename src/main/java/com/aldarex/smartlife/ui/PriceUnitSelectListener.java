/*
 * Single-choice dialog handler that copies priceUnits[which] into unitText, so which must index
 * the same array the dialog was built from.
 */
package com.aldarex.smartlife.ui;

import android.content.DialogInterface;

/**
 * Shows the price unit picked in the unit dialog.
 */
class PriceUnitSelectListener implements DialogInterface.OnClickListener {
    
    final BusinessAddDirectoryActivity activity;
    
    PriceUnitSelectListener(BusinessAddDirectoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.unitText.setText(activity.priceUnits[which]);
    }

}
