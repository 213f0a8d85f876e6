/*
 * Resolves the img src values written by ChatAdapter, which are drawable ids as decimal text, into
 * drawables sized expressionSize square so that they line up with the text.
 */
package com.aldarex.smartlife.chat;

import android.graphics.drawable.Drawable;
import android.text.Html;

class ResourceImageGetter implements Html.ImageGetter {
	final ChatAdapter adapter;
	
	
	ResourceImageGetter(final ChatAdapter chatAdapter)
	{
		adapter= chatAdapter;
	}
	
	@Override
	public Drawable getDrawable(String source) {
		int id = Integer.parseInt(source);
		Drawable d = adapter.context.getResources().getDrawable(id);// 根据id获取资源图片
		d.setBounds(0, 0, adapter.expressionSize, adapter.expressionSize);
		return d;
	}
};
