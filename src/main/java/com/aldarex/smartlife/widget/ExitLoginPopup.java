/*
 * Full-width bottom popup that asks to confirm logging out. The confirm row goes to the caller's
 * listener, and the cancel row to ExitLoginPopupDismissListener, which restores opacity and
 * dismisses. The constructor dims the activity window to 0.7 immediately. setWindowAlpha is final
 * and package-private so that listener can undo the dimming.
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
 * 退出登录界面按钮的自定义popupWindow
 * 
 */
public class ExitLoginPopup extends PopupWindow {
    
	// popupWindow布局
	private View contentView;
	
	// 布局中的控件
	private RelativeLayout cancelLayout;
	private RelativeLayout loginLayout;
	
	
	/**
	 * 自定义退出登录的popupWindow的构造函数
	 * 
	 * @param activity
	 * @param listener
	 */
	public ExitLoginPopup(Activity activity, View.OnClickListener listener) {
		super(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 获取自定义布局的视图
        contentView = inflater.inflate(R.layout.exit_login, null);
        // 控件
        cancelLayout = (RelativeLayout)contentView.findViewById(R.id.exit_cancle);
        // Both ids must exist in the exit_login layout; a null result makes the setOnClickListener
        // calls below throw.
        loginLayout = (RelativeLayout)contentView.findViewById(R.id.exit_login);
        
        // 点击取消
        cancelLayout.setOnClickListener(new ExitLoginPopupDismissListener(this, activity));
        // 点击退出登录
        loginLayout.setOnClickListener(listener);
        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体外部不可点击
        this.setOutsideTouchable(false);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);//在这里使用style来完成动画效果
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0000000000);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true); 
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // Only the cancel path restores opacity; nothing in this class undoes the dimming when the
        // confirm row is tapped.
        setWindowAlpha(activity, 0.7f);

	}
	
	/**
	 * 设置PopupWindow的背景透明度
	 * 
	 * @param activity
	 * @param alpha
	 */
	final void setWindowAlpha(Activity activity, float alpha){
		// 获取窗口属性
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = alpha;
		// 改变透明度后,再save一下
		activity.getWindow().setAttributes(lp);
	}

}
