/*
 * One tab of a bottom navigation bar. It inflates an icon, a label and a message badge into itself
 * and offers setters for the selected and unselected looks. Only the two-argument constructor, the
 * one used when inflating from XML, loads the layout. After the one-argument constructor every
 * child field stays null, and each setter throws.
 */
package com.aldarex.smartlife.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldarex.smartlife.R;

/**
 * 程序底部导航的自定义控件
 * 
 */
public class NavigationByBottom extends LinearLayout {

	// 上下文
	private Context context;

	// layout布局管理器
	private LayoutInflater inflater;

	// 底部导航的按钮的布局
	private LinearLayout layout;

	// 底部导航的文字
	private TextView text;

	// 底部导航的底图
	private ImageView image;

	// 消息提醒
	private TextView numberText;

	/**
	 * 传入上下文参数的构造函数
	 * 
	 * @param context
	 */
	public NavigationByBottom(Context context) {
		// Leaves context and every child view null; none of the setters work on an instance built
		// this way.
		super(context);
	}

	/**
	 * 完整的构造函数，主要是加载xml，布局文件
	 * 
	 * @param context
	 * @param attrs
	 */
	public NavigationByBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// 对条目布局进行加载
		this.initView(context);
	}

	/**
	 * 加载底部标签条目的布局文件
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as root attaches the layout's views as children, so the
		// findViewById calls below search them.
		inflater.inflate(R.layout.widget_navigation_by_bottom, this);

		this.layout = (LinearLayout) findViewById(R.id.ll);// 底部布局

		this.text = (TextView) findViewById(R.id.navigation_text);// 提示文本标签

		this.image = (ImageView) findViewById(R.id.navigation_image); // 显示图片
		this.numberText = (TextView) findViewById(R.id.navigation_text_number); //相应的消息提醒图标
	}
	
	public void hideTextNumber(){
		numberText.setVisibility(View.GONE);
	}

	/**
	 * 设置底部的图片文本
	 * 
	 * @param textName
	 * @param imageName
	 */
	public void setTextAndIcon(int textName, int imageName) {
		this.text.setText(textName);
		// A value of 0 means no icon is given, and the current background stays.
		if (imageName!=0) {
			this.image.setBackgroundResource(imageName);
		}
	}
	
	/**
	 * 设置未被选中时的底部图片文本状态
	 * 
	 */
	public void setNoOnclick(int imageId){
		this.text.setTextColor(getResources().getColor(R.color.black));
		// Here 0 instead clears the background, leaving the tab without an icon.
		if (imageId!=0) {
			this.image.setBackgroundResource(imageId);
		}else{
			this.image.setBackground(null);
		}
	}

	/**
	 * 设置点击后的底部图片文本状态
	 * 
	 */
	public void setOnClick(int imageId){
		// The image is set unconditionally; unlike the unselected setter, there is no check for 0.
		this.text.setTextColor(getResources().getColor(R.color.orange_shen));
		this.image.setBackgroundResource(imageId);
	}
	
	/**
	 * 消息提醒
	 */
	public void setTextNumber(String message){
		numberText.setVisibility(View.VISIBLE);
		// The badge stays visible until hideTextNumber sets it to GONE, where it takes no space.
		numberText.setBackgroundResource(R.drawable.new_message_icon);
		numberText.setText(message);
	}
}
