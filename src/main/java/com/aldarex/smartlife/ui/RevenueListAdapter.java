/*
 * Adapts BussinessMyRevenue.items into list rows, reading the list on every call so the rows
 * always match its current contents. Each row is inflated from business_my_revenue_list once, then
 * reused through a RevenueViewHolder stored as the view's tag.
 */
package com.aldarex.smartlife.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldarex.smartlife.R;

class RevenueListAdapter extends BaseAdapter {

	final BussinessMyRevenue revenue;
	
	RevenueListAdapter(BussinessMyRevenue revenue){
		this.revenue = revenue;
	}
	
	@Override
	public int getCount() {
		return revenue.items.size();
	}

	@Override
	public Object getItem(int position) {
		return revenue.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		RevenueViewHolder holder;
		// A null convertView means no reused row is available, so the layout is inflated and its
		// two views are cached in the tag.
		if(convertView == null)
		{
			holder = new RevenueViewHolder(RevenueListAdapter.this);
			convertView = LayoutInflater.from(revenue.getApplicationContext()).inflate(R.layout.business_my_revenue_list, null);
			holder.nameView = (TextView)convertView .findViewById(R.id.business_my_revenue_list_name);
			holder.otherView = (TextView)convertView .findViewById(R.id.business_my_revenue_list_other);
			convertView.setTag(holder);
		}else{
			holder = (RevenueViewHolder) convertView.getTag();
		}
		holder.nameView.setText(revenue.items.get(position).getName());
		// The second line joins order count and amount. For example, orderCount 3 and amount
		// "12.50" show 订单数3 金额12.50元.
		holder.otherView.setText("订单数"+revenue.items.get(position).getOrderCount()+" 金额"+revenue.items.get(position).getAmount()+"元");
		return convertView;
	}

}
