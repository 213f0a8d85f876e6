/*
 * Confirms deletion of one directory entry. It builds the business remove URL from the list's id
 * and the entry's itemId, stores it in deleteUrl, then asks the list to delete the row at
 * position.
 */
package com.aldarex.smartlife.ui;

import android.content.DialogInterface;

import com.aldarex.smartlife.R;

class DirectoryDeleteDialogListener implements DialogInterface.OnClickListener {

    final BusinessDirectoryOrEditList list;

    /**
     * itemId goes into the URL while position selects the row, so both must refer to the same
     * entry.
     */
    private final int itemId;
    private final int position;

    DirectoryDeleteDialogListener(BusinessDirectoryOrEditList list, int itemId, int position) {
        this.list = list;
        this.itemId = itemId;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // With directory id 7 and itemId 12 the URL is net_head_business + "/7/12" + net_remove. It
        // is set before deleteItem(position) runs.
        list.deleteUrl = list.getResources().getString(R.string.net_head_business)
                + "/" + list.id + "/" + itemId 
                + list.getResources().getString(R.string.net_remove);
        list.deleteItem(position);
    }

}
