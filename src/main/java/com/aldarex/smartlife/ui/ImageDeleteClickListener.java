/*
 * Delete button on one attachment thumbnail. It removes the attachment at the stored index from
 * the release screen's list, hides the grid once the list is empty and has the adapter redraw.
 */
package com.aldarex.smartlife.ui;

import android.view.View;

import com.aldarex.smartlife.util.Logger;

/*********************************************************************************************
 * Description：附件图片删除按钮点击监听器
 *********************************************************************************************/
class ImageDeleteClickListener implements View.OnClickListener {
    final ReleaseActivity releaseActivity;
    /**
     * index is fixed when getView creates this listener; the redraw below binds every cell to a
     * fresh listener, so indices stay current.
     */
    private int index;

    public ImageDeleteClickListener(ReleaseActivity releaseActivity, int i) {
        this.releaseActivity = releaseActivity;
        index = i;
    }

    @Override
    public void onClick(View v) {
        Logger.error("cilck", "click");
        // Later items shift down: [a, b, c] with index 1 becomes [a, c], and c is then rebound at
        // index 1.
        releaseActivity.attachments.remove(index);
        Logger.error("list.size", releaseActivity.attachments.size() + "");
        if (releaseActivity.attachments.size() == 0) {
            releaseActivity.gridView.setVisibility(View.GONE);
        }
        releaseActivity.adapter.notifyDataSetChanged();
    }
}
