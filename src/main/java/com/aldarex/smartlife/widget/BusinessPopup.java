/*
 * Builds a full-width bottom popup of merchant actions. The recommend and cancel-recommend rows
 * are visible only when their matching flags are true. Every action row reports to the caller's
 * click listener, except the cancel row, whose own listener dismisses the popup and undims the
 * activity. The activity window is dimmed to 0.7 as soon as the constructor runs, before the popup
 * is shown.
 */
package com.aldarex.smartlife.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.util.Logger;

/**
 * 商家页面的自定义popupWindow
 * 
 */
public class BusinessPopup extends PopupWindow {
    
	//popupWindow的布局
	private View contentView;
	
	//popupWindow布局中的控件
	RelativeLayout shareLayout;
	RelativeLayout deleteLayout;
	RelativeLayout reportLayout;
	RelativeLayout recommendLayout;
	RelativeLayout cancelRecommendLayout;
	RelativeLayout cancelLayout;
	
	/**
	 * 自定义商家页面的popupWindow的构造函数
	 * 
	 * @param activity
	 * @param listener
	 * @param isRecommended 是否显示推荐按钮
	 * @param isCancelRecommend 是否显示取消推荐按钮
	 */
	public BusinessPopup(Activity activity, View.OnClickListener listener, boolean isRecommended, boolean isCancelRecommend) {
		super(activity);
		Logger.error("sadasds", isRecommended+"--"+isCancelRecommend); 
		// Each findViewById below expects its id in popwindow_activitybusiness; a missing id
		// returns null, and the setOnClickListener calls then throw.
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 获取自定义布局的视图
		contentView = inflater.inflate(R.layout.popwindow_activitybusiness,	null);
		// 控件
		shareLayout = (RelativeLayout)contentView.findViewById(R.id.popwindw_share);
		deleteLayout = (RelativeLayout)contentView.findViewById(R.id.popwindw_delete);
		reportLayout =(RelativeLayout)contentView.findViewById(R.id.popwindow_jubao);
		recommendLayout = (RelativeLayout)contentView.findViewById(R.id.popwindw_tuijian);
		cancelRecommendLayout = (RelativeLayout)contentView.findViewById(R.id.popwindw_cancel_tuijian);
		cancelLayout = (RelativeLayout)contentView.findViewById(R.id.popwindw_cancel);
		
        // 点击取消
		cancelLayout.setOnClickListener(new BusinessPopupDismissListener(this, activity));
        // 根据isRecommended的值，显示或隐藏推荐按钮
        if (isRecommended) {
        	// GONE rather than INVISIBLE, so a hidden row takes no space in the sheet.
        	recommendLayout.setVisibility(View.VISIBLE);
		}else{
			recommendLayout.setVisibility(View.GONE);
		}
        // 根据isCancelRecommend的值，显示或隐藏取消推荐按钮
        if (isCancelRecommend) {
        	Logger.error("iscancel tuijain", "sdsd");
        	cancelRecommendLayout.setVisibility(View.VISIBLE);
		}else{
			cancelRecommendLayout.setVisibility(View.GONE);
		}
        // The listener is attached even when this row is GONE; a gone view gets no touches, so
        // clicks arrive only when the flag showed it.
        cancelRecommendLayout.setOnClickListener(listener);
        // 设置按钮监听
        reportLayout.setOnClickListener(listener);
        shareLayout.setOnClickListener(listener);
        deleteLayout.setOnClickListener(listener);
        recommendLayout.setOnClickListener(listener);
        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体外部不可点击
        this.setOutsideTouchable(false);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0000000000);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true); 
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // Rows wired to the caller's listener get no dismiss or alpha reset from this class; only
        // the cancel row undoes this dimming through setWindowAlpha.
        setWindowAlpha(activity, 0.7f);
	}
	
	/**
	 * 设置PopupWindow的背景透明度
	 * 
	 * @param activity
	 * @param alpha
	 */
	final void setWindowAlpha(Activity activity, float alpha){
		// 获取属性
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// 设置透明度
		lp.alpha = alpha;
		// 应用属性
		activity.getWindow().setAttributes(lp);
	}
	
}
