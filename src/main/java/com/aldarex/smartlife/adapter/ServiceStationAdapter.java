/*
 * Shows ServiceStation entries as recycled rows. On first use a row inflates
 * servicestation_listitem and caches its views in a ServiceStationViewHolder tag; later uses only
 * rebind the text and image. Each bind prefixes the item's image path with the net_head string
 * resource and replaces a distance of "0" with a local-community label. It also appends count
 * labels to the order and like totals.
 */
package com.aldarex.smartlife.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.model.ServiceStation;

import java.util.ArrayList;
import java.util.List;

public class ServiceStationAdapter extends BaseAdapter {
    private Context context;
    private List items;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayOptions;
    
    public ServiceStationAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        new ArrayList();
        // A missing, empty or failed image shows the default drawable, and images are cached in
        // memory and on disc.
        displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.common_img_defultimg)
            .showImageForEmptyUri(R.drawable.common_img_defultimg)
            .showImageOnFail(R.drawable.common_img_defultimg)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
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
        ServiceStationViewHolder holder;
        // Inflation and findViewById run only for a new row; a recycled convertView brings its
        // holder back through the tag.
        if (convertView == null) {
            holder = new ServiceStationViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.servicestation_listitem, null);
            holder.image = (ImageView) convertView.findViewById(R.id.servicestation_list_image);
            holder.distance = (TextView) convertView.findViewById(R.id.servicestation_list_distance);
            holder.likeCount = (TextView) convertView.findViewById(R.id.servicestation_list_likecount);
            holder.name = (TextView) convertView.findViewById(R.id.servicestation_list_name);
            holder.nickname = (TextView) convertView.findViewById(R.id.servicestation_list_nickname);
            holder.orderCount = (TextView) convertView.findViewById(R.id.servicestation_list_ordercount);
            convertView.setTag(holder);
        } else {
            holder = (ServiceStationViewHolder) convertView.getTag();
        }
        
        // A distance of "0" means the station is in the user's own community
        String distance = ((ServiceStation) items.get(position)).getDistance();
        // distance must not be null, because equals is called on it. Only the exact text "0" is
        // replaced, so "0.0" or " 0" show unchanged.
        if (distance.equals("0")) {
            distance = "本小区";
        }
        
        StringBuilder urlBuilder = new StringBuilder();
        // The prefix and path are joined with nothing between them. A prefix ending in a slash and
        // a path without a leading slash give a single separator, while a slash on both sides
        // would produce two.
        urlBuilder.append(context.getResources().getString(R.string.net_head))
                 .append(((ServiceStation) items.get(position)).getImageUrl());
        imageLoader.displayImage(urlBuilder.toString(), holder.image, displayOptions);
        
        holder.distance.setText(distance);
        // The count comes before the label, so a like count of 5 reads "5人赞过".
        holder.likeCount.setText(((ServiceStation) items.get(position)).getLikeCount() + "人赞过");
        holder.name.setText(((ServiceStation) items.get(position)).getName());
        holder.nickname.setText(((ServiceStation) items.get(position)).getNickname());
        // This follows the same pattern as the like count, so 3 orders read "3人预订过".
        holder.orderCount.setText(((ServiceStation) items.get(position)).getOrderCount() + "人预订过");
        
        return convertView;
    }
}
