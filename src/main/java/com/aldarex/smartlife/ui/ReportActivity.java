/*
 * Report dialog screen: onCreate inflates the report layout and gives this activity to a close
 * listener, a submit listener and a list adapter, which it attaches to the cancel button, the
 * submit button and the list.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.util.ResultListener;

public class ReportActivity extends DialogBaseActivity implements ResultListener {
	private ListView reportListView;
	private TextView cancelButton,submitButton;
	/**
	 * Five fixed report reasons. The field is package-visible rather than private.
	 */
	String reasons[] = {"包含色情内容","欺诈骗钱","广告骚扰","包含敏感信息","涉及侵权"};
	@Override
	public void onResult(String json, String url) {
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report);
		
		// These lookups come after setContentView. Before it, findViewById would return null and
		// the setOnClickListener calls below would throw.
		cancelButton = (TextView) findViewById(R.id.report_cancel);
		submitButton = (TextView) findViewById(R.id.report_submit);
		reportListView = (ListView) findViewById(R.id.report_listview);
		cancelButton.setOnClickListener(new ReportCloseClickListener(this));
		submitButton.setOnClickListener(new ReportSubmitClickListener(this));
		reportListView.setAdapter(new ReportListAdapter(this));
		
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
}
