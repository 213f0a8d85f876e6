/*
 * Supplies an emoticon list and two text helpers that list adapters subclass to render emoticons
 * through Html.fromHtml. Its own list methods describe an empty list, and the subclasses shown
 * override them.
 */
package com.aldarex.smartlife.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.aldarex.smartlife.chat.Expression;
import com.aldarex.smartlife.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表基础adapter  自定义表情显示
 * 
 *
 */
public class BaseFaceAdapter extends BaseAdapter {
	/**
	 * Public and starts empty, so replaceEmoticons changes nothing until entries are added.
	 */
	public List<Expression> items = new ArrayList<Expression>();

	/**
	 * Replaces every occurrence of each code with an img tag whose src is the resource id, so
	 * "[a]" with id 7 becomes <img src="7" />.
	 */
	public String replaceEmoticons(String text) {
		Logger.error("mface size", items.size() + "");
		for (int i = 0; i < items.size(); i++) {
			if (text.contains(items.get(i).code)) {
				text = text.replace(items.get(i).code, "<img src=\""
						+ items.get(i).resId + "\" />");
			}
		}
		return text;
	}

	/**
	 * Spaces become &nbsp; and newlines become <br/> so Html.fromHtml keeps them. Other characters
	 * pass through unescaped.
	 */
	public String toHtml(String text) {
		text = text.replace(" ", "&nbsp;").replace("\n", "<br/>");

		return text;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View paramView, ViewGroup paramViewGroup) {
		return null;
	}

}
