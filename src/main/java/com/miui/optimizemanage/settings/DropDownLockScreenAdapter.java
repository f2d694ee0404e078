/*
 * Supplies spinner labels for minute values read from an integer array resource. The labels are
 * built once in the constructor. Zero maps to a fixed string; any other value maps to a plural
 * string formatted with that number. The base ArrayAdapter is given no objects, so getCount and
 * getItem are overridden to serve the label array. ArrayAdapter's own getView then shows the
 * closed spinner with the given layout and text1. The drop-down rows use a separate layout and
 * reuse views through a holder stored in the tag.
 */
package com.miui.optimizemanage.settings;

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

public class DropDownLockScreenAdapter extends ArrayAdapter {
    private String[] labels;
    private LayoutInflater inflater;

    public DropDownLockScreenAdapter(@NonNull Context context, AttributeSet set) {
        super(context, R.layout.gb_adv_touch_settings_view_v2_adapter_2, android.R.id.text1);
        this.inflater = LayoutInflater.from(context);
        // Labels keep the same length and order as the resource array, so position i always shows
        // the value at index i.
        int[] memoryReminderTime = context.getResources().getIntArray(R.array.drop_down_lock_screen_adapter_memory_reminder_time);
        this.labels = new String[memoryReminderTime.length];
        for (int i = 0; i < this.labels.length; ++i) {
            this.labels[i] = this.getMemoryCleanDelayTimeString(memoryReminderTime[i]);
        }
    }

    private String getMemoryCleanDelayTimeString(int minutes) {
        // A value of 5 calls getQuantityString with quantity 5 and format argument 5, selecting
        // the plural form for 5 and inserting the number.
        if (minutes == 0) {
            return getContext().getResources().getString(R.string.drop_down_lock_screen_adapter_memory_clean_delay_time_string);
        }
        return getContext().getResources().getQuantityString(R.plurals.drop_down_lock_screen_adapter_memory_clean_delay_time_string, minutes, minutes);
    }

    @Override
    public int getCount() {
        return this.labels.length;
    }

    @Override
    public long getItemId(int i) {
        // Item ids equal positions, since labels have no separate identity.
        return i;
    }

    @Nullable
    @Override
    public Object getItem(int i) {
        return this.labels[i];
    }

    @Override
    public View getDropDownView(int i, @Nullable View view, @NonNull ViewGroup viewGroup) {
        LockScreenViewHolder lockScreenViewHolder;
        if (view == null) {
            view = this.inflater.inflate(R.layout.drop_down_lock_screen_adapter_drop_down_view, viewGroup, false);
            lockScreenViewHolder = new LockScreenViewHolder();
            // The drop-down layout's root must be a TextView, or this cast throws
            // ClassCastException.
            lockScreenViewHolder.textView = (TextView) view;
            view.setTag(lockScreenViewHolder);
        }
        // The tag is read on both paths; a passed-in view without a holder tag is returned without
        // its text being set.
        lockScreenViewHolder = (LockScreenViewHolder) view.getTag();
        if (lockScreenViewHolder != null) {
            lockScreenViewHolder.textView.setText((String) this.getItem(i));
        }
        return view;
    }

    private static class LockScreenViewHolder {
        TextView textView;

        private LockScreenViewHolder() {
        }
    }
}
