/*
 * Centered dialog that shows an inflated loading layout without dimming the screen behind it. Its
 * text can be changed through setMessage, and touches outside do not cancel it.
 */
package com.aldarex.smartlife.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.aldarex.smartlife.R;

/**
 * 自定义加载dialog
 * 
 */
public class LoadingDialog extends Dialog{
	private Context context;
	private LayoutInflater inflater;
	private WindowManager.LayoutParams params;
	
	
	/**
	 * 自定义加载提示框
	 * 
	 * @param context
	 * 
	 */
	public LoadingDialog(Context context){
		// R.style.Dialog supplies the window theme; the attribute changes below then override
		// gravity, dim and alpha.
		super(context, R.style.Dialog);
		this.context = context;
		this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
		View view = inflater.inflate(R.layout.loadingdialog, null);
		// 加载文字
        loadingText = (TextView) view.findViewById(R.id.loading_text);
        // 设置布局
        this.setContentView(view);
        // 获取属性
        this.params = getWindow().getAttributes();
        // 居中
        params.gravity = Gravity.CENTER;
        // 阴影不要
        params.dimAmount = 0f;
        // 不透明度
        params.alpha = 1f;
        // Changes to the attributes copy take effect only once written back here: centered, with
        // no dimming behind (dimAmount 0) and fully opaque.
        getWindow().setAttributes(params);
        // 点击外部不消失
        this.setCanceledOnTouchOutside(false);
	}
	/**
	 * Declared after the constructor but without an initializer, so the value assigned there
	 * stays.
	 */
	private TextView loadingText;

	/**
	 * 设置提示内容
	 * 
	 * @param msg
	 */
	public void setMessage(String msg) {
		// Safe to call at any time after construction, because the constructor always sets
		// loadingText.
		this.loadingText.setText(msg);
	}

}
