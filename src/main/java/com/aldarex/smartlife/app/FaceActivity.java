/*
 * Turns the numbered e_ drawables into paged grids for an expression panel. loadFacePages groups
 * them, ending each page with a backspace cell. initFacePager wraps each page in a six-column
 * GridView and adds a matching dot to indexLayout. onResume runs this once per pager.
 */
package com.aldarex.smartlife.app;

import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.chat.Expression;
import com.aldarex.smartlife.chat.ExpressionAdapter;
import com.aldarex.smartlife.chat.ExpressionPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens with an expression panel, built like the chat screen's: the subclass sets
 * inputView, indexLayout, expressionLayout and facePager in onCreate, and on the first onResume
 * the pager gets one grid of 17 faces plus a backspace cell per page, with one indicator dot per
 * page. A tapped face goes into inputView as its "[#n]" code.
 */
public class FaceActivity extends DialogBaseActivity {

	static final int COLUMN_COUNT = 6;
	static final int PAGE_SIZE = 17;
	static final int FACE_COUNT = 64;

	public EditText inputView;
	public LinearLayout indexLayout;
	public LinearLayout expressionLayout;
	public ViewPager facePager;

	@Override
	protected void onResume() {
		super.onResume();
		// The null-adapter check stops later resumes from adding grids and dots twice. If
		// facePager is unset the panel is not built, and a set facePager with a null indexLayout
		// throws NullPointerException.
		if (facePager != null && facePager.getAdapter() == null) {
			initFacePager();
		}
	}

	/** Faces e_1 to e_64 with the codes "[#1]" to "[#64]", in pages of PAGE_SIZE. */
	private List<List<Expression>> loadFacePages() {
		List<List<Expression>> pages = new ArrayList<List<Expression>>();
		List<Expression> page = null;
		// With 64 faces and 17 per page, pages start at faces 1, 18, 35 and 52, and a backspace
		// follows 17, 34, 51 and 64. That gives three pages of 18 cells (three rows of six) and a
		// last page of 14.
		for (int i = 1; i <= FACE_COUNT; i++) {
			if ((i - 1) % PAGE_SIZE == 0) {
				page = new ArrayList<Expression>();
				pages.add(page);
			}
			// getIdentifier returns 0 when no drawable named e_i exists, and that 0 is stored as
			// the face's resource id.
			int resId = getResources().getIdentifier("e_" + i, "drawable", getPackageName());
			page.add(new Expression(resId, "[#" + i + "]"));
			if (i % PAGE_SIZE == 0 || i == FACE_COUNT) {
				// The backspace cell carries -1 in place of a resource id and the text backSpace.
				page.add(new Expression(-1, "backSpace"));
			}
		}
		return pages;
	}

	private void initFacePager() {
		List<List<Expression>> pages = loadFacePages();
		ArrayList gridViews = new ArrayList();
		final int paddingLR = (int) getResources().getDimension(R.dimen.chat_gv_padding_lr);
		final int paddingBT = (int) getResources().getDimension(R.dimen.chat_gv_padding_bt);
		final int gvSpacing = (int) getResources().getDimension(R.dimen.chat_gv_spacing);
		final int indicatorSpacing = (int) getResources().getDimension(R.dimen.chat_dot_margin_lr);
		final int indicatorWH = (int) getResources().getDimension(R.dimen.chat_dot_wh);
		for (int i = 0; i < pages.size(); i++) {
			GridView gridView = new GridView(this);
			gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			gridView.setNumColumns(COLUMN_COUNT);
			gridView.setGravity(Gravity.CENTER);
			gridView.setPadding(paddingLR, paddingBT, paddingLR, 0);
			gridView.setHorizontalSpacing(gvSpacing);
			gridView.setVerticalSpacing(gvSpacing);
			gridView.setAdapter(new ExpressionAdapter(this, pages.get(i)));
			gridView.setOnItemClickListener(new FaceItemClickListener(this, gridView));
			gridViews.add(gridView);
			ImageView dot = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorWH, indicatorWH);
			params.leftMargin = indicatorSpacing;
			params.rightMargin = indicatorSpacing;
			dot.setLayoutParams(params);
			// Only the first dot starts focused, matching the pager's initial page 0.
			dot.setBackgroundResource(i == 0 ? R.drawable.page_focused : R.drawable.page_unfocused);
			indexLayout.addView(dot);
		}
		facePager.setAdapter(new ExpressionPagerAdapter(gridViews));
	}
}
