/*
 * Bottom popup with two wheels and cancel and confirm buttons for picking a service type and
 * subtype. The constructor inflates the layout and writes the buttons and wheels into the owning
 * activity's fields, which is how the activity and CityWheelListener reach them once construction
 * is done. Both buttons share the listener that is passed in. Creating the popup also dims the
 * activity window to alpha 0.7.
 */
package com.aldarex.smartlife.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.wheelview.WheelView;

class ChooseTypePopup extends PopupWindow {
	final BusinessAddServicceActivity activity;
	private View contentView;

	/**
	 * 自定义弹框
	 * 
	 * 从屏幕下方的显示实现 可以修改popwindw_choosetype.xml来实现希望的样式
	 * 
	 * @param activity
	 * @param context
	 *            Activity的context
	 * @param itemsOnClick
	 *            监听器
	 * */
	@SuppressWarnings("deprecation")
	public ChooseTypePopup(BusinessAddServicceActivity activity, Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		this.activity = activity;
		// 窗口布局
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.popwindw_choosetype, null);
		// These assignments replace whatever views the activity's fields held, so after a second
		// popup is built the activity only sees the newest popup's buttons and wheels.
		activity.closePopupButton = (TextView) contentView.findViewById(R.id.pop_choosetype_cancel);
		activity.confirmPopupButton = (TextView) contentView.findViewById(R.id.pop_choosetype_yes);
		activity.subTypeWheel = (WheelView) contentView.findViewById(R.id.wheel_name);
		activity.serviceTypeWheel = (WheelView) contentView.findViewById(R.id.wheel_type);
		// 设置按钮监听
		activity.closePopupButton.setOnClickListener(itemsOnClick);
		activity.confirmPopupButton.setOnClickListener(itemsOnClick);
		this.setContentView(contentView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体外部不可点击
		this.setOutsideTouchable(false);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 设置弹出窗体可获得焦点
		this.setFocusable(true);

		// A PopupWindow needs a non-null background drawable to close on back press or an outside
		// touch on older platform versions, so a fully transparent one is set here.
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));

		// The activity behind the popup is dimmed while the popup shows; this class has no code
		// that sets the alpha back.
		activity.setWindowAlpha(0.7f);
	}
}
