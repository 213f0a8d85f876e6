/*
 * Feeds BusinessCustomersManagment.customers into a list, one business_customers_list row per
 * customer. Rows are recycled through a CustomerViewHolder stored as the view tag, so findViewById
 * runs only when a row is first inflated. Each bind loads the logo through the activity's shared
 * imageLoader, writes name, address and a visit/amount line, and attaches a
 * CustomerLogoClickListener for that position.
 */
package com.aldarex.smartlife.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.commonview.CircleImageView;

class CustomerListAdapter extends BaseAdapter {

    final BusinessCustomersManagment activity;
    
    CustomerListAdapter(BusinessCustomersManagment activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.customers.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.customers.get(position);
    }

    @Override
    public long getItemId(int id) {
        // The row id is simply the position.
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        CustomerViewHolder holder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // views are cached in a holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity.getApplicationContext()).inflate(
                    R.layout.business_customers_list, null);
            holder = new CustomerViewHolder(this);
            holder.logo = (CircleImageView) convertView
                    .findViewById(R.id.business_customers_listitem_logo);
            holder.communityView = (TextView) convertView
                    .findViewById(R.id.business_customers_listitem_communityName);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.business_customers_listitem_name);
            holder.infoView = (TextView) convertView
                    .findViewById(R.id.business_customers_listitem_info);
            convertView.setTag(holder);
        } else {
            holder = (CustomerViewHolder) convertView.getTag();
        }

        BusinessCustomersManagment.imageLoader.displayImage(activity.customers.get(position).getLogoUrl(),
                holder.logo, activity.imageOptions);
        // A fresh listener is attached on every bind because a recycled row may now show a
        // different customer.
        holder.logo.setOnClickListener(new CustomerLogoClickListener(this, position));
        holder.nameView.setText(activity.customers.get(position).getName());
        holder.communityView.setText(activity.customers.get(position)
                .getAddress());
        // For 3 visits and an amount of 120.0, the text reads "3次预约记录     交易金额   120.0".
        holder.infoView
                .setText(activity.customers.get(position).getVisitCount()
                        + "次预约记录     交易金额   "
                        + activity.customers.get(position).getAmount());
        return convertView;
    }

}
