/*
 * List adapter that shows the report screen's reasons array, one row per reason, each with a text
 * label and a checkbox. Count, items and text come straight from the array by position.
 */
package com.aldarex.smartlife.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.aldarex.smartlife.R;

/*********************************************************************************************
 * Description：栏目新闻举报原因选择适配器类
 *********************************************************************************************/
class ReportListAdapter extends BaseAdapter {

    final ReportActivity reportActivity;

    ReportListAdapter(ReportActivity reportActivity) {
        this.reportActivity = reportActivity;
    }

    @Override
    public int getCount() {
        return reportActivity.reasons.length;
    }

    @Override
    public Object getItem(int position) {
        return reportActivity.reasons[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; the array order sets the ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and ignores convertView, so no row view or checkbox state
        // is reused across scrolling.
        View view = LayoutInflater.from(
                reportActivity.getApplicationContext()).inflate(
                R.layout.report_list, null);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.report_checkBox);
        TextView textView = (TextView) view.findViewById(R.id.report_text);
        // The reason text at position fills the label; for 4 reasons, positions 0 to 3 are asked
        // for.
        textView.setText(reportActivity.reasons[position]);
        return view;
    }
}
