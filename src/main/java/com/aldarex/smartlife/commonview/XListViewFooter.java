/*
 * Footer view for the pull-to-load list: it inflates R.layout.xlistview_footer into itself and
 * keeps references to the inner content, the progress bar and the hint text. Callers can lift the
 * content with getBottomMargin and setBottomMargin, and collapse or restore it with hideContent
 * and showContent. setState picks whether the hint text or the spinner is shown.
 */
package com.aldarex.smartlife.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldarex.smartlife.R;

/**  
 * 功能：XListView刷新Foot
 */
public class XListViewFooter extends LinearLayout {
	private Context mContext;
	private View contentView;
	private View progressBar;
	private TextView hintView;

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Both constructors end up here. The inflated layout must contain the three ids looked up
	 * below; otherwise findViewById returns null and later calls on these fields throw.
	 */
	private void initView(Context context) {
		mContext = context;
		// The view is inflated with no parent, so its layout params are assigned explicitly after
		// addView.
		LinearLayout footerView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.xlistview_footer, null);
		addView(footerView);
		footerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		contentView = footerView.findViewById(R.id.xlistview_footer_content);
		progressBar = footerView.findViewById(R.id.xlistview_footer_progressbar);
		hintView = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
	}

	/**
	 * Collapses only the inner content to zero height and leaves the footer attached; showContent
	 * undoes this by returning to wrap_content.
	 */
	public void hideContent() {
		LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
		layoutParams.height = 0;
		contentView.setLayoutParams(layoutParams);
	}

	public void showContent() {
		LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		contentView.setLayoutParams(layoutParams);
	}

	public int getBottomMargin() {
		LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
		return layoutParams.bottomMargin;
	}

	/** 设置静止不动的时候Foot距离底部有高度 */
	public void setBottomMargin(int height) {
		// Negative heights are ignored and the previous margin stays, e.g. setBottomMargin(-5)
		// changes nothing.
		if (height < 0)
			return;
		LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
		layoutParams.bottomMargin = height;
		contentView.setLayoutParams(layoutParams);
	}

	/**
	 * 设置状态：1准备刷新，2正在刷新，其他为普通状态
	 */
	public void setState(int state) {
		// Both views are hidden first, then exactly one is shown: state 1 shows the ready hint, 2
		// shows only the progress bar, and any other value, e.g. 0 or 3, shows the normal hint.
		hintView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		hintView.setVisibility(View.INVISIBLE);
		if (state == 1) {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == 2) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(R.string.xlistview_footer_hint_normal);
		}
	}

}
