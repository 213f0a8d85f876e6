/*
 * Handles the banner request's response for the main community screen. On a returnCode of "100" it
 * rebuilds bannerItems from the "content" array and creates one clickable ImageView per banner. It
 * also builds a matching row of indicator dots and installs a fresh BannerPagerAdapter. With more
 * than one banner it restarts a single-thread scheduler running BannerRotateTask. onFinish hides
 * the loading indicator whether the request succeeded or failed.
 */
package com.aldarex.smartlife.ui;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.util.Logger;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

class BannerResponseHandler extends AsyncHttpResponseHandler {
	final MainCommunityActivity activity;

	BannerResponseHandler(MainCommunityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(Throwable arg0, String arg1) {
		super.onFailure(arg0, arg1);
	}

	@Override
	public void onFinish() {
		activity.dismissLoading();
		super.onFinish();
	}

	@Override
	public void onSuccess(String content) {
		Logger.error("广告信息数据", content);

		// 获取banner信息
		try {
			JSONObject contentObj = new JSONObject(content);
			// Any other return code leaves the current banners, dots and scheduler as they were.
			if (contentObj.getString("returnCode").equals("100")) {

				if (activity.bannerItems.size() > 0) {
					activity.bannerItems.clear();
				}
				// Old dots are removed before new ones are added, so the row matches the new
				// banner count.
				activity.pointContainer.removeAllViews();
				JSONArray bannerContent = contentObj.getJSONArray("content");
				JSONObject member = null;

				for (int i = 0; i < bannerContent.length(); i++) {
					// optJSONObject yields null for a non-object entry. The getString call that
					// follows then throws, and the outer catch leaves bannerItems partly filled
					// with the banner views not rebuilt.
					member = bannerContent.optJSONObject(i);

					activity.bannerItems.add(new BannerItem(activity,
							member.getString("bannerUrl"), member
							.getString("pageUrl")));

				}

				// An empty banner list hides the whole banner frame instead of showing an empty
				// pager.
				if (activity.bannerItems.size() > 0) {
					activity.viewPagerFrame.setVisibility(LinearLayout.VISIBLE);
					activity.guideImages = new ArrayList<ImageView>();
					for (int i = 0; i < activity.bannerItems.size(); i++) {

						ImageView imageView = new ImageView(
								activity.getApplicationContext());

						imageView.setOnClickListener(new PromotionClickListener(activity));
						MainCommunityActivity.imageLoader.displayImage(
								activity.bannerItems.get(i).getBannerUrl(), imageView,
								activity.imageOptions);

						activity.guideImages.add(imageView);

					}

					// pointImages is sized to guideImages so BannerPageChangeListener can index it
					// by page number; dot 0 starts focused to match the pager's first page.
					activity.pointImages = new ImageView[activity.guideImages
							.size()];
					for (int i = 0; i < activity.guideImages.size(); i++) {
						// 讲imageview加入到数组中
						activity.currentPointImage = new ImageView(activity);

						activity.currentPointImage
								.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
						activity.pointImages[i] = activity.currentPointImage;
						if (i == 0) {
							activity.pointImages[i]
									.setBackgroundResource(R.drawable.page_focused);
						} else {
							activity.pointImages[i]
									.setBackgroundResource(R.drawable.page_unfocused);
						}

						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						// The 10 by 10 size overrides WRAP_CONTENT, and the 5-pixel left margin
						// spaces the dots apart.
						layoutParams.width = 10;
						layoutParams.height = 10;

						layoutParams.leftMargin = 5;

						activity.pointContainer.addView(activity.pointImages[i],
								layoutParams);

					}

					BannerPagerAdapter pagerAdapter;
					pagerAdapter = new BannerPagerAdapter(activity);
					activity.guideViewPager.setAdapter(pagerAdapter);
				} else {
					activity.viewPagerFrame.setVisibility(LinearLayout.GONE);
				}

				// A single banner gets no rotation. Shutting down the previous executor first
				// keeps repeated multi-banner responses from stacking rotation tasks.
				if (activity.bannerItems.size() > 1) {
					if (activity.autoScrollExecutor != null) {
						activity.autoScrollExecutor.shutdownNow();
					}
					activity.autoScrollExecutor = Executors
							.newSingleThreadScheduledExecutor();
					BannerRotateTask rotateTask = new BannerRotateTask(activity);

					// The first rotation runs after 5 seconds, and each later one runs 5 seconds
					// after the previous one finishes.
					activity.autoScrollExecutor.scheduleWithFixedDelay(rotateTask, 5, 5,
							TimeUnit.SECONDS);
				}
			}

		} catch (Exception e) {
			// JSON errors are only printed; the banner area stays in whatever state it reached
			// before the failure.
			e.printStackTrace();
		}
		super.onSuccess(content);
	}

}
