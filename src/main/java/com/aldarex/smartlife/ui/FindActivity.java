/*
 * Shows a grid of eighteen local service categories, each an icon paired with a label, under a
 * title built from the stored community name. Grid item taps and the back button go to listener
 * classes built from this activity.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.BaseActivity;
import com.aldarex.smartlife.util.PreferenceHelper;

public class FindActivity extends BaseActivity {

	private TextView communityNameView;
	private ImageView collectIcon;
	private GridView gridView;
	/**
	 * iconIds and categoryNames are parallel arrays of eighteen entries each, and index i of one
	 * pairs with index i of the other. Add, remove or reorder entries in both together.
	 */
	private int[] iconIds = new int[] { R.drawable.find_wuye, R.drawable.find_jiedao, R.drawable.find_gonggongfuwu, R.drawable.find_xuexiao, R.drawable.find_yaodian, R.drawable.find_jiazheng, R.drawable.find_songshui, R.drawable.find_kuaidi, R.drawable.find_bianlidian, R.drawable.find_jiadianweixiu, R.drawable.find_kaisuo, R.drawable.find_waimai, R.drawable.find_banjia, R.drawable.find_meifa, R.drawable.find_ganxidian, R.drawable.find_sport,
			R.drawable.find_yinhang, R.drawable.find_xiuxian };
	String[] categoryNames = new String[] { "物业", "街道/居委", "公共服务", "学校", "社区医疗", "家政/保洁", "送水", "快递", "便利店", "家电维修", "开锁", "外卖", "搬家", "美容美发", "干洗店", "运动", "银行/ATM", "休闲" };

	private void initViews() {
		collectIcon = (ImageView) findViewById(R.id.find_collect);
		// The collect icon is hidden on this screen.
		collectIcon.setVisibility(View.GONE);
		gridView = (GridView) findViewById(R.id.find_grid);
		// The adapter receives the label and icon arrays together.
		gridView.setAdapter(new FindGridAdapter(FindActivity.this, categoryNames, iconIds));
		communityNameView = (TextView) findViewById(R.id.find_communityname);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find);
		// initViews has to run first, because it assigns gridView before the click listener is
		// attached to it.
		initViews();

		gridView.setOnItemClickListener(new FindItemClickListener(this));
		findViewById(R.id.find_back).setOnClickListener(new FindCloseListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The name is read in onResume, so a community switched elsewhere shows on return. An
		// empty stored name leaves only the suffix, with its leading space.
		String communityName = PreferenceHelper.getInstance().getString(getApplicationContext(), getResources().getString(R.string.share_xiaoqu), getResources().getString(R.string.share_community), "");
		communityNameView.setText(new StringBuilder(String.valueOf(communityName)).append(" 附近的便民服务").toString());
	}
}
