/*
 * Supplies Expression items to an adapter view. Each cell shows the expression drawable as the
 * icon's background and its code as the label. Cells are recycled through an ExpressionViewHolder
 * kept in the view's tag. An item with resId -1 shows the delete icon instead of an expression
 * drawable.
 */
package com.aldarex.smartlife.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldarex.smartlife.R;

import java.util.List;

public class ExpressionAdapter extends BaseAdapter {

	Context context;
	List expressions;
	LayoutInflater inflater;

	public ExpressionAdapter(Context context, List expressions) {
		super();
		this.context = context;
		this.expressions = expressions;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return expressions.size();
	}

	@Override
	public Object getItem(int position) {
		return expressions.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ExpressionViewHolder holder;
		Expression expression = (Expression) expressions.get(position);

		// Only the first use inflates and looks up the two child views; later calls reuse them
		// from the tag.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.expression_list_item,
					null);
			holder = new ExpressionViewHolder(this);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_id);
			holder.label = (TextView) convertView.findViewById(R.id.tv_id);
			convertView.setTag(holder);// 将holder保存到view中
		} else {
			holder = (ExpressionViewHolder) convertView.getTag();
		}
		/* 如果是删除,则加载删除图标,否则加载对应的图标 */
		if (expression.getResId() == -1) {
			// Both branches set a background, so a recycled cell never keeps the previous item's
			// icon.
			holder.icon.setBackgroundResource(R.drawable.chat_del);
		} else {
			holder.icon.setBackgroundResource(expression.getResId());
		}
		holder.label.setText(expression.getCode());

		return convertView;

	}

}
