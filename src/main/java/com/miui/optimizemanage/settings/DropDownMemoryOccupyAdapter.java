/*
 * Supplies spinner labels for memory-occupancy thresholds taken from
 * MemoryOccupyUtils.getMemoryOccupyOptions. The labels are built once in the constructor. Zero
 * maps to a fixed string and any other value maps to a percentage. getCount and getItem serve the
 * label array, because the base ArrayAdapter is constructed without objects. Drop-down rows reuse
 * the lock-screen adapter's drop-down layout and cache a TextView holder in each row's tag.
 */
package com.miui.optimizemanage.settings;

import memory.MemoryOccupyUtils;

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

public class DropDownMemoryOccupyAdapter extends ArrayAdapter {
    private String[] labels;
    private LayoutInflater inflater;

    public DropDownMemoryOccupyAdapter(@NonNull Context context, AttributeSet set) {
        super(context, R.layout.gb_adv_touch_settings_view_v2_adapter_2, android.R.id.text1);
        this.inflater = LayoutInflater.from(context);
        int[] memoryOccupy = MemoryOccupyUtils.getMemoryOccupyOptions();
        this.labels = new String[memoryOccupy.length];
        for (int i = 0; i < this.labels.length; ++i) {
            // Labels mirror the options array index for index, so a selected position maps back to
            // memoryOccupy at the same index.
            this.labels[i] = this.getMemoryOccupyNotifyString(memoryOccupy[i]);
        }
    }

    private String getMemoryOccupyNotifyString(int memoryOccupy) {
        // Zero gets the fixed string; 80 becomes "80%".
        if (memoryOccupy == 0) {
            return this.getContext().getResources().getString(R.string.drop_down_memory_occupy_adapter_memory_occupy_notify_string);
        }
        return String.valueOf(memoryOccupy) + "%";
    }

    @Override
    public int getCount() {
        return this.labels.length;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Nullable
    @Override
    public Object getItem(int i) {
        return this.labels[i];
    }

    @Override
    public View getDropDownView(int i, @Nullable View view, @NonNull ViewGroup viewGroup) {
        MemoryOccupyViewHolder memoryOccupyViewHolder;
        if (view == null) {
            view = this.inflater.inflate(R.layout.drop_down_lock_screen_adapter_drop_down_view, viewGroup, false);
            memoryOccupyViewHolder = new MemoryOccupyViewHolder();
            // The cast requires the inflated layout's root to be a TextView.
            memoryOccupyViewHolder.textView = (TextView) view;
            view.setTag(memoryOccupyViewHolder);
        }
        // A passed-in view whose tag is not a holder of this type is returned unchanged, with its
        // text left as it was.
        memoryOccupyViewHolder = (MemoryOccupyViewHolder) view.getTag();
        if (memoryOccupyViewHolder != null) {
            memoryOccupyViewHolder.textView.setText((String) this.getItem(i));
        }
        return view;
    }

    private static class MemoryOccupyViewHolder {
        TextView textView;

        private MemoryOccupyViewHolder() {
        }
    }
}
