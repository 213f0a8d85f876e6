/*
 * Builds the guide pages: two image-only pages, then a last page whose start text carries touch
 * and click listeners. It then gives the activity to a GuidePagerAdapter for the pager. onRefresh
 * reads the extra that tells a repeat viewing from a first launch.
 */
package com.aldarex.smartlife.app;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldarex.smartlife.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：滑动浏览几张介绍图，最后一页点击“立即体验”进入下一个界面
 * 
 */
public class AppGuideActivity extends DialogBaseActivity {

	/** 引导页的每一页 */
	List<View> pages;

	/** 最后一页的“立即体验” */
	TextView startText;

	ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appguide);
		LayoutInflater inflater = LayoutInflater.from(this);
		pages = new ArrayList<View>();
		// 前两页只有图片
		int[] images = { R.drawable.guide_page1, R.drawable.guide_page2 };
		for (int image : images) {
			ImageView page = (ImageView) inflater.inflate(R.layout.appguide_page, null);
			page.setImageResource(image);
			pages.add(page);
		}
		// 最后一页带开始按钮
		View lastPage = inflater.inflate(R.layout.appguide_last, null);
		startText = (TextView) lastPage.findViewById(R.id.guide_start);
		startText.setOnTouchListener(new GuideTouchListener(this));
		startText.setOnClickListener(new GuideClickListener(this));
		pages.add(lastPage);

		viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		viewPager.setAdapter(new GuidePagerAdapter(this));
	}

	/**
	 * 启动时传入的appguide为true表示只是再看一遍引导（不是首次启动），看完直接关闭
	 */
	boolean onRefresh() {
		// An intent without the extra reads as false.
		return getIntent().getBooleanExtra("appguide", false);
	}
}
