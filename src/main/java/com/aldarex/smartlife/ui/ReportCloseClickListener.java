/*
 * Close button of the report screen; all it does is finish the activity, and nothing is submitted.
 */
package com.aldarex.smartlife.ui;

import android.view.View;

/*********************************************************************************************
 * Description：栏目新闻举报场景关闭按钮点击监听器
 *********************************************************************************************/
class ReportCloseClickListener implements View.OnClickListener {

    final ReportActivity reportActivity;

    ReportCloseClickListener(ReportActivity reportActivity) {
        this.reportActivity = reportActivity;
    }

    @Override
    public void onClick(View v) {
        reportActivity.finish();
    }
}
