/*
 * Builds rows for a list of RecommendItem entries, each with an avatar, a name, a relative publish
 * time with its location, and the content. Each call inflates a new row and turns the item's
 * millisecond timestamp into relative text through FormatUtils. It then loads the avatar through
 * the shared ImageLoader and attaches a RecommendClickListener that opens the poster's profile.
 * context and items are package-visible because that listener reads them back through its
 * outerAdapter reference.
 */
package com.aldarex.smartlife.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.commonview.CircleImageView;
import com.aldarex.smartlife.model.RecommendItem;
import com.aldarex.smartlife.util.FormatUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecommendAdapter extends BaseAdapter {
    Context context;
    /**
     * Elements must be RecommendItem. RecommendClickListener reads this list at tap time, so
     * replacing entries changes what an existing avatar listener opens.
     */
    List items;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayOptions;
    
    public RecommendAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        // A missing, empty or failed avatar shows the default drawable, and each avatar is cached
        // in memory and on disc.
        this.displayOptions = new DisplayImageOptions.Builder()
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
    
    @SuppressLint({"SimpleDateFormat", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never used, so each row also gets
        // its own new click listener.
        View view = LayoutInflater.from(context).inflate(R.layout.tuijian_list_item, null);
        CircleImageView avatar = (CircleImageView) view.findViewById(R.id.tuijian_image);
        TextView name = (TextView) view.findViewById(R.id.tuijian_name);
        TextView time = (TextView) view.findViewById(R.id.tuijian_time_local);
        TextView content = (TextView) view.findViewById(R.id.tuijian_content);
        
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
        // getTimestamp must be decimal epoch milliseconds, or NumberFormatException is thrown. The
        // formatted date uses the device's default time zone.
        long l = Long.parseLong(((RecommendItem) items.get(position)).getTimestamp());    
        String times = sd.format(new Date(l));
        
        name.setText(((RecommendItem) items.get(position)).getName());
        // The text reads "<relative time>  发布于  <location>", and a null location appears as the
        // text "null" through string concatenation.
        time.setText(FormatUtils.formatRelativeTime(times) + "  发布于  " + ((RecommendItem) items.get(position)).getLocation());
        content.setText(((RecommendItem) items.get(position)).getContent());
        imageLoader.displayImage(((RecommendItem) items.get(position)).getImageUrl(), avatar, displayOptions);
        // The position is fixed into the listener here, which then looks the item up again in
        // items when tapped.
        avatar.setOnClickListener(new RecommendClickListener(this, position));
        return view;
    }
}
