/*
 * Tap handler for the attachment grid. It checks whether the tapped cell is the last attachment
 * while the screen is not pending, and in that case only writes a log line; other taps do nothing.
 */
package com.aldarex.smartlife.ui;

import android.view.View;
import android.widget.AdapterView;

import com.aldarex.smartlife.util.Logger;

/*********************************************************************************************
 * Description：附件图片表格视图点击监听器
 *********************************************************************************************/
class ImageGridItemClickListener implements AdapterView.OnItemClickListener {
    final ReleaseActivity releaseActivity;

    ImageGridItemClickListener(ReleaseActivity releaseActivity) {

        this.releaseActivity = releaseActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position,
                            long arg3) {
        // With 3 attachments, position 2 passes the first test, and isPending must also be false.
        if (position == releaseActivity.attachments.size() - 1
                && !releaseActivity.isPending) {
            Logger.error("zhauangtaiduile", "zhaungtaiduile");
        }
    }
}
