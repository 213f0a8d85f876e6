/*
 * Full-width bottom popup for choosing what to edit. The directory and service-info rows go to the
 * caller's listener, while the cancel row closes the popup through
 * EditServicePopupDismissListener. The constructor dims the activity to 0.7 at once.
 * setWindowAlpha is final and package-private so that the dismiss listener can call it to restore
 * full opacity.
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

/**
 * 编辑图文界面的自定义popupWindow
 * 
 */
public class EditServicePopup extends PopupWindow  {
    
	//popupWindow的布局
	private View contentView;
	
	//popupWindow布局中的控件
	private RelativeLayout editCancelLayout;
	/**
	 * Held in fields only for the wiring in the constructor; nothing else in the class reads them.
	 */
	private RelativeLayout serviceInfoLayout;
	private RelativeLayout directoryLayout;
	
	/**
	 * 自定义编辑图文界面的popupWindow的构造函数
	 * 
	 * @param activity
	 * @param listener
	 */
	public EditServicePopup(Activity activity, View.OnClickListener listener) {
		super(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 获取自定义布局的视图
        contentView = inflater.inflate(R.layout.pop_edit_service,null);
        // 控件
        editCancelLayout = (RelativeLayout)contentView.findViewById(R.id.pop_edit_cancel);
        serviceInfoLayout = (RelativeLayout)contentView.findViewById(R.id.pop_Edit_Serviceinfo);
        // These ids must exist in pop_edit_service; findViewById returns null otherwise, and the
        // listener calls below throw.
        directoryLayout = (RelativeLayout)contentView.findViewById(R.id.pop_Edit_directory);
        
        // 点击取消
        editCancelLayout.setOnClickListener(new EditServicePopupDismissListener(this, activity));
        // 点击目录界面
        directoryLayout.setOnClickListener(listener);
        // 点击服务介绍
        serviceInfoLayout.setOnClickListener(listener);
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
        // The caller's rows get no dismiss or alpha reset from this class; only the cancel row
        // restores opacity.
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
