/*
 * Text field that shows a clear icon at its right edge while it holds text, and empties itself
 * when that icon is tapped. A text watcher created in init calls updateClearIcon, which shows the
 * icon only for non-empty text. onFocusChange shows the icon on focus and hides it on blur.
 * onTouchEvent hit-tests the release point against the icon's area, then lets EditText handle the
 * event as usual.
 */
package com.aldarex.smartlife.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.aldarex.smartlife.R;

/**
 * 自定义输入框类
 * 
 */
public class CleanableEditText extends EditText implements View.OnFocusChangeListener {

	private Drawable clearIcon;
	/**
	 * Used only by init to load the icon; every constructor sets it before calling init.
	 */
	private Context context;


	public CleanableEditText(Context context) {
		super(context);
		this.context = context;
		this.init();
	}

	public CleanableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.init();
	}

	public CleanableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.init();
	}
	
	
	// 初始化
	private void init() {
		// Loaded once and reused; updateClearIcon only attaches it to the right side or removes
		// it.
		this.clearIcon = context.getResources().getDrawable(R.drawable.business_delete_normal);
		this.addTextChangedListener(new CleanableTextWatcher(this));
		updateClearIcon();
	}
	
   
	
	// 更新图标
	final void updateClearIcon() {
		// Clearing all four sides also removes the hit area: with no drawable,
		// getTotalPaddingRight equals getPaddingRight, so no x lies strictly between the two
		// edges.
		if (this.length() == 0) {
			this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		} else {
			this.setCompoundDrawablesWithIntrinsicBounds(null, null, this.clearIcon, null);
		}
	}
	
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	
	// 焦点变化时加载图标
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			updateClearIcon();
		} else {
			this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}
	
	// 触摸事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Worked example: width 300, total right padding 50 and right padding 10 need x strictly
		// between 250 and 290. Height 60 and icon height 20 need y strictly between 20 and 40.
		// Only ACTION_UP is tested, so a drag that ends on the icon also clears.
		if (clearIcon != null&& event.getAction() == MotionEvent.ACTION_UP) {// 如果图标有效的话，只对抬起时候的动画进行响应（实际上也就是相应了一个点击时间）
			boolean inArea = false;// 表示是否已经接近或达到点击范围
			int xDistanceToClearIconRight = (int) event.getX();// 触摸点的x坐标
			int left = getWidth() - getTotalPaddingRight();// 图标左边界
			int right = getWidth() - getPaddingRight();// 图标右边界
			if (xDistanceToClearIconRight > left&& xDistanceToClearIconRight < right)
				inArea = true;

			int circleRadius = clearIcon.getBounds().height();// 图标高度
			int yDistanceToClearIconTop = (int) event.getY();// 触摸点的y坐标
			int yValidRangeTop = (getHeight() - circleRadius) / 2;
			boolean inYtop = false;
			if (yDistanceToClearIconTop > yValidRangeTop && yDistanceToClearIconTop < (yValidRangeTop + circleRadius))
				inYtop = true;

			if (inArea && inYtop)
				this.setText("");// 在指定范围内点击了内容，就来清空内容
		}
		// super always runs, so a tap on the icon still gets normal cursor and focus handling.
		boolean result = super.onTouchEvent(event);
		return result;
	}

}
