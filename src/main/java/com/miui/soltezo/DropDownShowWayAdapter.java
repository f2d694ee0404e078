/*
 * Supplies a fixed two-entry list of option labels, read from string resources, for a
 * spinner-style dropdown. getCount, getItem and getItemId all work off that array, ignoring
 * ArrayAdapter's own empty list. ArrayAdapter's default closed view, built from gb_show_way_item
 * and text1, reads its text through the overridden getItem. getDropDownView inflates a row or
 * reuses one and fills it via a ViewHolder.
 */
package com.miui.soltezo;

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

public class DropDownShowWayAdapter extends ArrayAdapter {

    private LayoutInflater inflater;

    private String[] items;

    private static class ViewHolder {
        TextView text;

        private ViewHolder() {
        }
    }

    public DropDownShowWayAdapter(@NonNull Context context, AttributeSet attributeSet) {
        super(context, R.layout.gb_show_way_item, android.R.id.text1);
        this.inflater = LayoutInflater.from(context);
        String string = context.getString(R.string.gb_smooth_priority_fps);
        String str = context.getString(R.string.gb_smooth_priority_display);
        this.items = new String[]{string, str};
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public View getDropDownView(int position, @Nullable View view, @NonNull ViewGroup parent) {
        View inflate;
        if (view == null) {
            inflate = this.inflater.inflate(R.layout.gb_drop_down_item, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            // The root of gb_drop_down_item is cast directly to TextView, so that layout's root
            // must be a TextView.
            viewHolder.text = (TextView) inflate;
            inflate.setTag(viewHolder);
        } else {
            inflate = view;
        }
        Object tag = inflate.getTag();
        // A reused view without a ViewHolder tag is returned with its old text unchanged.
        if (tag != null) {
            ((ViewHolder) tag).text.setText((String) getItem(position));
        }
        return inflate;
    }

    @Override
    @Nullable
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
