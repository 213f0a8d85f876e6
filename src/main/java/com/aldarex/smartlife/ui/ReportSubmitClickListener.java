/*
 * Submit button of the report screen: it shows a "submitted" toast and finishes the activity.
 */
package com.aldarex.smartlife.ui;

import android.view.View;

import com.aldarex.smartlife.widget.CustomToast;

/*********************************************************************************************
 * Description：栏目新闻举报场景提交按钮点击监听器
 *********************************************************************************************/
class ReportSubmitClickListener implements View.OnClickListener {

    final ReportActivity reportActivity;

    ReportSubmitClickListener(ReportActivity reportActivity) {
        this.reportActivity = reportActivity;
    }

    @Override
    public void onClick(View v) {
        // This method sends no report data itself, so the toast does not depend on any network
        // result.
        CustomToast.showToast(reportActivity
                        .getApplicationContext(), "已成功提交");
        reportActivity.finish();
    }
}
