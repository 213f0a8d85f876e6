/*
 * Shows a full-width popup that lists the given items through a MessageAdapter and passes item
 * taps straight to the caller's listener. Construction also dims the activity window to 0.7.
 * Nothing in this class dismisses the popup or restores the alpha, so both are left to code
 * outside it.
 */
package com.aldarex.smartlife.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.adapter.MessageAdapter;

import java.util.List;

/**
 * 自定义项目选择界面的popupwindow
 * 
 */
public class ChooseServicePopup extends PopupWindow {

	// 自定义布局
	private View contentView;
	
	// 界面中的控件(listview)
	private ListView listView;
	
	/**
	 * 构造方法
	 * 
	 * @param activity
	 * @param list
	 * @param listener
	 */
	public ChooseServicePopup(Activity activity, List list, AdapterView.OnItemClickListener listener){
		// Unlike the sibling popups, no animation style is set, so the default PopupWindow
		// animation applies.
		super(activity);
		
		// 获取view
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the popup's size comes from setWidth and setHeight below,
		// not from the layout root's params.
		contentView = inflater.inflate(R.layout.business_chooseservice_pop, null);
		// 获取listview
		listView = (ListView)contentView.findViewById(R.id.business_chooseService_pop_ListView);
		// 设置listview数据
		MessageAdapter adapter = new MessageAdapter(activity, list);
		// The list is handed to the adapter as passed.
		listView.setAdapter(adapter);
		// 和界面中监听器关联
		listView.setOnItemClickListener(listener);
		
		// 设置view
		this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体外部不可点击
        this.setOutsideTouchable(false);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0000000000);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true); 
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // setWindowAlpha is private here, unlike in the other popups, so no same-package listener
        // can call it to undo this dimming.
        setWindowAlpha(activity, 0.7f);
	}
	
	/**
	 * 设置背景透明度
	 * 
	 * @param activity
	 * @param alpha
	 */
	private void setWindowAlpha(Activity activity, float alpha){
		// 获取属性
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		// 设置透明度
		params.alpha = alpha;
		// 应用属性
		activity.getWindow().setAttributes(params);
	}
	
}
