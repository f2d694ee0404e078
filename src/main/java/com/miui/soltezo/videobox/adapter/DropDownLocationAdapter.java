/*
 * Supplies a spinner's drop-down with a fixed list of two localized location labels, video then
 * float ball, read once in the constructor. The count, item and id methods all answer from that
 * array rather than ArrayAdapter's own list, and getDropDownView reuses rows through a tagged
 * holder.
 */
package com.miui.soltezo.videobox.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.securitycenter.R;

public class DropDownLocationAdapter extends ArrayAdapter {

    private LayoutInflater inflater;
    private String[] items;

    /**
     * Caches the row's TextView; the inflated drop-down layout's root is itself cast to TextView.
     */
    private static class ViewHolder {
        TextView textView;
    }

    public DropDownLocationAdapter(@NonNull Context context, AttributeSet attrs) {
        super(context, R.layout.gb_update_center_layout, android.R.id.text1);
        inflater = LayoutInflater.from(context);
        String video =
                context.getString(R.string.gamebox_entertainment_pattern_style_location_video);
        String floatBall =
                context.getString(R.string.gamebox_entertainment_pattern_style_location_float_ball);
        items = new String[] {video, floatBall};
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so 0 is video and 1 is float ball.
        return position;
    }

    @Nullable @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView,
            @NonNull ViewGroup parent) {
        // A new row gets its holder tagged at once. A recycled row that carries no tag is returned
        // without text set. For example, position 1 on a fresh row inflates the layout, tags it
        // and shows the float-ball label.
        View contentView = convertView;
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.gb_dropdown_item_layout, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) contentView;
            contentView.setTag(viewHolder);
        }
        Object holder = contentView.getTag();
        if (holder != null) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.textView.setText((String) getItem(position));
        }
        return contentView;
    }
}
