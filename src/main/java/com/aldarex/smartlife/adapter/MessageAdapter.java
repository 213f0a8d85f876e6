/*
 * Shows the getMessage text of each ResultCode in the list as one row of the
 * business_chooseservice_item layout. Recycled rows are reused through a holder kept in the view
 * tag.
 */
package com.aldarex.smartlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.model.ResultCode;

import java.util.List;

/**
 * Lists the messages of ResultCode entries, one text row each, e.g. the service filter choices.
 */
public class MessageAdapter extends BaseAdapter {
	private Context				context;
	private List<ResultCode>	items;

	public MessageAdapter(Context context, List<ResultCode> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextHolder holder;
		// A row is inflated and its TextView looked up only when the list offers no recycled view.
		// Otherwise the holder stored by setTag gives the TextView without another findViewById.
		if (convertView == null) {
			holder = new TextHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.business_chooseservice_item, null);
			holder.text = (TextView) convertView.findViewById(R.id.business_chooseService_item_text);
			convertView.setTag(holder);
		} else {
			holder = (TextHolder) convertView.getTag();
		}
		holder.text.setText(items.get(position).getMessage());
		return convertView;
	}
}
