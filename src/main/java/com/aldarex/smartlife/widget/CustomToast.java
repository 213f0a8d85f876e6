/*
 * Toast helpers: a static one-off toast centered vertically, plus methods that inflate custom
 * layouts into one shared static CustomToast. getInstance creates that shared toast on its first
 * call and returns it afterwards, ignoring later contexts. The show methods set the view, duration
 * and, in the At variants, the gravity on the shared instance, not on the receiver, so getInstance
 * must run before any of them.
 */
package com.aldarex.smartlife.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.aldarex.smartlife.R;

/**
 * 自定义吐司类
 * 
 */
public class CustomToast extends Toast {

	/**
	 * Public and reassignable from anywhere; every show method reads this field rather than this.
	 */
	public static CustomToast instance;

	public CustomToast(Context context) {
		super(context);
	}

	public static CustomToast getInstance(Context context) {
		if (instance == null) {
			instance = new CustomToast(context);
		}
		return instance;
	}

	/**
	 * Shows a short toast centered vertically.
	 */
	public static void showToast(Context context, String text) {
		// Builds a fresh plain Toast on every call, independent of the shared instance.
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.show();
	}

	/**
	 * 显示自定义吐司
	 * 
	 * @param context
	 * @param text
	 * @param duration
	 */
	public void showCustomToast(Context context, String text, int duration) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.custom_toast, null);
		TextView textView = (TextView) view.findViewById(R.id.toast_text);
		textView.setText(text);
		
		// Gravity is not reset here, so it keeps whatever an earlier showCustomToastAt or
		// showImageToastAt set on the shared toast.
		instance.setDuration(duration);
		instance.setView(view);
		instance.show();
	}
	
	/**
	 * 
	 * 自定义吐司
	 * @param context
	 * @param text
	 * @param duration
	 * @param gravity 基于布局的对齐方式
	 * @param Xoffset 偏离的左预留
	 * @param Yoffset 偏离的上预留
	 */
	public void showCustomToastAt(Context context, String text, int duration, int gravity, int Xoffset, int Yoffset) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.custom_toast, null);
		TextView textView = (TextView) view.findViewById(R.id.toast_text);
		textView.setText(text);
		
		instance.setGravity(gravity, Xoffset, Yoffset);
		instance.setDuration(duration);
		instance.setView(view);
		instance.show();
	}
	
	/**
	 * Same steps as showCustomToastAt, but with the image layout and its own text id.
	 */
	public void showImageToastAt(Context context, String text, int duration, int gravity, int Xoffset, int Yoffset) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.custom_toast_img, null);
		TextView textView = (TextView) view.findViewById(R.id.toastimg_text);
		textView.setText(text);
		
		instance.setGravity(gravity, Xoffset, Yoffset);
		instance.setDuration(duration);
		instance.setView(view);
		instance.show();
	}


}
