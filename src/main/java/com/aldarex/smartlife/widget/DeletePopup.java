/*
 * Full-width bottom confirmation popup that shows a given message and two action rows. Both action
 * rows report to the caller's listener, which must tell them apart by view id. The cancel row uses
 * DeletePopupDismissListener, which dismisses the popup and calls setWindowAlpha to undo the 0.7
 * dimming applied when the constructor runs.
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
import android.widget.TextView;

import com.aldarex.smartlife.R;

/**
 * 自定义popupWindow
 * 
 */
public class DeletePopup extends PopupWindow {

	private View contentView;
	/**
	 * Package-private, like layout2 and text, so code in this package can reach the rows.
	 */
	RelativeLayout layout1;
	RelativeLayout layout2;
	TextView text;
	
	/**
	 * 构造方法
	 * 
	 * @param activity
	 * @param listener
	 * @param content
	 */
	public DeletePopup(Activity activity, View.OnClickListener listener, String content) {
		super(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 获取自定义布局的视图
        contentView = inflater.inflate(R.layout.deletepop, null);
        // 找控件
        layout1 = (RelativeLayout)contentView.findViewById(R.id.detlete_1);
        layout2 = (RelativeLayout)contentView.findViewById(R.id.detlete_2);
        text = (TextView)contentView.findViewById(R.id.text);
        // The message is shown as passed; TextView displays a null string as empty text.
        text.setText(content);
        // Kept local because only its dismiss listener needs it.
        RelativeLayout layout3 = (RelativeLayout)contentView.findViewById(R.id.delete_cancle);
        
        layout3.setOnClickListener(new DeletePopupDismissListener(this, activity));
        layout1.setOnClickListener(listener);
        layout2.setOnClickListener(listener);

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
        // Dimming at construction means that a popup built but never shown still leaves the
        // activity at 0.7 until setWindowAlpha restores it.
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
