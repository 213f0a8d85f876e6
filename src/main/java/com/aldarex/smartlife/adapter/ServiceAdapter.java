/*
 * Lists OrderItem services, each with a name, a price followed by its unit, an optional neighbour
 * discount price with a logo, and an image. Every getView call inflates a fresh row and a fresh
 * ServiceViewHolder. It then picks the discounted style, where the regular price is shrunk, turned
 * black and struck through, or the plain style with the price in red. Images go through the shared
 * ImageLoader unless the URL is null or the literal text "null", in which case the default service
 * drawable is set directly.
 */
package com.aldarex.smartlife.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.model.OrderItem;

import java.util.List;

public class ServiceAdapter extends BaseAdapter {
    private Context context;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayOptions;
    private List items;
    
    public ServiceAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        // service_defult is shown while loading and for empty or failed images, the same drawable
        // set when no URL exists.
        this.displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.service_defult)
            .showImageForEmptyUri(R.drawable.service_defult)
            .showImageOnFail(R.drawable.service_defult)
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
        // The holder is rebuilt on every call because convertView is never consulted; the tag is
        // set but not read in this adapter.
        ServiceViewHolder holder = new ServiceViewHolder(this);
        View view = LayoutInflater.from(context).inflate(R.layout.service_item_adapter, null);
        holder.image = (ImageView) view.findViewById(R.id.business_service_item_img);
        holder.linliLogo = (ImageView) view.findViewById(R.id.image_linli_price_log);
        holder.name = (TextView) view.findViewById(R.id.business_service_item_name);
        holder.price= (TextView) view.findViewById(R.id.business_service_item_price);
        holder.linliPrice= (TextView) view.findViewById(R.id.business_service_item_linli_price);
        view.setTag(holder);
        
        holder.name.setText(((OrderItem) items.get(position)).getName());
        // With a neighbour price the regular price is shown small and struck through
        if (((OrderItem) items.get(position)).getDiscountPrice() != null) {
            // Price and unit are joined directly, so price "30" and unit "/h" give "30/h"; a null
            // unit would append "null".
            holder.price.setText(((OrderItem) items.get(position)).getPrice() + ((OrderItem) items.get(position)).getUnit());
            // setTextSize(float) takes scaled pixels, so this is 12sp.
            holder.price.setTextSize((float) 12);
            holder.price.setTextColor(context.getResources().getColor(R.color.black));
            holder.linliLogo.setVisibility(View.VISIBLE);
            holder.linliPrice.setText(((OrderItem) items.get(position)).getDiscountPrice() + ((OrderItem) items.get(position)).getUnit());
            // setFlags replaces all of the paint's flags with the strike-through flag alone, which
            // also clears any others it had, such as anti-aliasing.
            holder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.linliPrice.setVisibility(View.VISIBLE);
        } else {
            // Every row is freshly inflated, so this branch does not have to undo the smaller size
            // or strike-through set in the discounted branch.
            holder.price.setText(((OrderItem) items.get(position)).getPrice() + ((OrderItem) items.get(position)).getUnit());
            holder.price.setTextColor(context.getResources().getColor(R.color.top_red));
            holder.linliLogo.setVisibility(View.GONE);
            holder.linliPrice.setText("");
            holder.linliPrice.setVisibility(View.GONE);
        }
        // The literal string "null" is treated the same as a missing URL.
        if (((OrderItem) items.get(position)).getImageUrl() != null && !((OrderItem) items.get(position)).getImageUrl().equals("null")) {
            imageLoader.displayImage(((OrderItem) items.get(position)).getImageUrl(), holder.image, displayOptions);
        } else {
            holder.image.setImageResource(R.drawable.service_defult);
        }
        return view;
    }
}
