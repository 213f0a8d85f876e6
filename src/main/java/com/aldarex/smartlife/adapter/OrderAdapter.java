/*
 * Renders order rows from a list of ActivityInfo records and recycles them through an
 * OrderViewHolder stored in each view's tag. The role string set at construction picks one of
 * three layouts. "business" shows a logo and the start-time text, and "user" hides the logo and
 * shows the summary. "info" hides the rela layout and the logo and repeats the order number and
 * amount at the bottom. Each record's getImages list holds OrderInfo goods lines, which are joined
 * into a multi-line summary. The code uses the getters as it finds them: getName is shown as the
 * order number, getRating as the amount and getCover as the name.
 */
package com.aldarex.smartlife.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.model.ActivityInfo;
import com.aldarex.smartlife.model.OrderInfo;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
    private Context context;
    private List items;
    /**
     * getView compares this with equals, so it must be non-null. A value outside the three handled
     * roles leaves the role-specific views as the layout inflated them.
     */
    private String role;
    /**
     * This is the shared singleton, which must have been configured with ImageLoader.init before
     * displayImage runs.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayOptions;
    
    public OrderAdapter(Context context, List items, String role) {
        this.context = context;
        this.items = items;
        this.role = role;
        // A missing, empty or failed image shows the default drawable. RGB_565 uses two bytes per
        // pixel instead of four, at the cost of transparency.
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
        OrderViewHolder holder;
        // On a row's first use the layout is inflated and its children are cached in a holder kept
        // in the tag. A recycled convertView skips both the inflation and the findViewById calls.
        if (convertView == null) {
            holder = new OrderViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.order_list, null);
            holder.userLogo = (ImageView) convertView.findViewById(R.id.order_userLogo);
            holder.bottomText = (TextView) convertView.findViewById(R.id.order_bottom_text);
            holder.info = (TextView) convertView.findViewById(R.id.order_info);
            holder.money = (TextView) convertView.findViewById(R.id.order_money);
            holder.name = (TextView) convertView.findViewById(R.id.order_name);
            holder.orderNumber = (TextView) convertView.findViewById(R.id.order_orderNum);
            holder.time = (TextView) convertView.findViewById(R.id.order_time);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.rela);
            holder.otherMoney = (TextView) convertView.findViewById(R.id.order_other_money);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }
        
        // These four texts are overwritten on every call, so a recycled row keeps none of them
        // from its previous position.
        holder.orderNumber.setText("订单号：" + ((ActivityInfo) items.get(position)).getName());
        holder.time.setText(((ActivityInfo) items.get(position)).getAddress());
        holder.money.setText("￥" + ((ActivityInfo) items.get(position)).getRating());
        holder.name.setText(((ActivityInfo) items.get(position)).getCover());
        
        // role is assigned only in the constructor, so every recycled row got the same visibility
        // changes before and the settings here stay consistent across reuse.
        if (role.equals("business")) {
            holder.userLogo.setVisibility(View.VISIBLE);
            imageLoader.displayImage(((ActivityInfo) items.get(position)).getEndTime(), holder.userLogo, displayOptions);
            holder.bottomText.setText(((ActivityInfo) items.get(position)).getStartTime());
        } else if (role.equals("user")) {
            holder.userLogo.setVisibility(View.GONE);
            holder.bottomText.setText(((ActivityInfo) items.get(position)).getSummary());
        } else if (role.equals("info")) {
            holder.layout.setVisibility(View.GONE);
            holder.userLogo.setVisibility(View.GONE);
            holder.bottomText.setText("订单号： " + ((ActivityInfo) items.get(position)).getName());
            holder.otherMoney.setVisibility(View.VISIBLE);
            holder.otherMoney.setText("￥" + ((ActivityInfo) items.get(position)).getRating());
        }
        
        // Lists the ordered goods; with more than two only the first two are shown, followed by "..."
        StringBuilder builder = new StringBuilder();
        // getImages must not return null, because size() is called on it unchecked.
        List images = ((ActivityInfo) items.get(position)).getImages();
        // Example: with three goods the text is the first two lines plus "...". Two goods reach
        // the loop below and give two lines, each ending in a newline. With zero goods the text
        // stays empty. A line such as orderNo "7", goodsName "Rice", picUrl "5kg" and amount 2
        // reads "7 Rice5kg  X2", with no separator between name and picUrl.
        if (images.size() > 2) {
            builder.append(((OrderInfo) images.get(0)).getOrderNo()).append(" ").append(((OrderInfo) images.get(0)).getGoodsName()).append(((OrderInfo) images.get(0)).getPicUrl()).append("  X").append(((OrderInfo) images.get(0)).getAmount()).append("\n")
                   .append(((OrderInfo) images.get(1)).getOrderNo()).append(" ").append(((OrderInfo) images.get(1)).getGoodsName()).append(((OrderInfo) images.get(1)).getPicUrl()).append("  X").append(((OrderInfo) images.get(1)).getAmount()).append("\n")
                   .append("...");
        } else if (images.size() == 1) {
            // A single item gets no trailing newline, unlike the lines the loop writes.
            builder.append(((OrderInfo) images.get(0)).getOrderNo()).append(" ").append(((OrderInfo) images.get(0)).getGoodsName()).append(((OrderInfo) images.get(0)).getPicUrl()).append("  X").append(((OrderInfo) images.get(0)).getAmount());
        } else {
            // This branch runs only for zero or two items, because larger and single lists are
            // handled above.
            for (int i = 0; i < images.size(); i++) {
                builder.append(((OrderInfo) images.get(i)).getOrderNo()).append(" ").append(((OrderInfo) images.get(i)).getGoodsName()).append(((OrderInfo) images.get(i)).getPicUrl()).append("  X").append(((OrderInfo) images.get(i)).getAmount()).append("\n");
            }
        }
        // A fresh StringBuilder is built on each call, so a row never shows goods left from its
        // previous position.
        holder.info.setText(builder);
        
        return convertView;
    }
}
