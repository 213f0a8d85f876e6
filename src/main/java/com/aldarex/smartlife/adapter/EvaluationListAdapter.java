/*
 * Binds a list of Appraise records to evaluation rows: avatar, relative time, address, and the
 * comment prefixed by the author's name in top_red. Rows are recycled through the holder stored as
 * each view's tag. Each bind attaches a new EvaluationClickListener to the avatar, which opens the
 * author's profile. The context and items fields are package-visible because that listener reads
 * them.
 */
package com.aldarex.smartlife.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.commonview.CircleImageView;
import com.aldarex.smartlife.model.Appraise;
import com.aldarex.smartlife.util.FormatUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EvaluationListAdapter extends BaseAdapter {
    Context context;
    List<Appraise> items;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions imageOptions;


    public EvaluationListAdapter(Context context, List<Appraise> items) {

        this.context = context;
        this.items = items;
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon)
                .showImageForEmptyUri(R.drawable.icon)
                .showImageOnFail(R.drawable.icon)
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
        EvaluationViewHolder holder = null;

        // The row is inflated and its views are looked up only when no view is recycled; a
        // recycled row reuses the holder from its tag.
        if (convertView == null) {
            holder = new EvaluationViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.business_service_pingjia_listitem, null);
            holder.logo = (CircleImageView) convertView.findViewById(R.id.business_service_pj_logo);
            holder.address = (TextView) convertView.findViewById(R.id.business_service_pj_address);
            holder.content = (TextView) convertView.findViewById(R.id.business_service_pj_str);
            holder.time = (TextView) convertView.findViewById(R.id.business_service_pj_time);
            convertView.setTag(holder);

        } else {
            holder = (EvaluationViewHolder) convertView.getTag();
        }

        imageLoader.displayImage(items.get(position).getAvatar(), holder.logo, imageOptions);
        // A new listener replaces any listener left on a recycled avatar, so a click always
        // targets this position.
        holder.logo.setOnClickListener(new EvaluationClickListener(this, position));
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // getTime() must hold epoch milliseconds as a decimal string; a null or non-numeric value
        // makes parseLong throw NumberFormatException. The millis are formatted in the device's
        // default time zone as yyyy-MM-dd HH:mm:ss before FormatUtils turns them into a relative
        // label.
        long timestamp_s = Long.parseLong(items.get(position).getTime());
        final String dateTime = dateFormat.format(new Date(timestamp_s));
        holder.time.setText(FormatUtils.formatRelativeTime(dateTime));
        holder.address.setText(items.get(position).getAddress());
        // Only the name and colon are colored. For a user name "ab", str is "ab:" and the span
        // covers [0, 3), leaving the content in the default color. SPAN_EXCLUSIVE_EXCLUSIVE keeps
        // the span from growing if text is inserted at its edges.
        String str = items.get(position).getUserName() + ":";
        SpannableString ss = new SpannableString(str + items.get(position).getContent());
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.top_red));
        ss.setSpan(colorSpan, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.content.setText(ss);
        return convertView;
    }


}
