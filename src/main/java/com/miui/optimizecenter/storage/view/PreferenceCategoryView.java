/*
 * Builds one volume's block in code: a title with the volume's description and two clickable rows.
 * Each row reports its StorageEntryType, together with this view, to a shared listener. The
 * listener reads the volume back through getmVolumeInfo to act on the click.
 */
package com.miui.optimizecenter.storage.view;

import android.content.Context;
import android.os.storage.StorageVolume;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.securitycenter.R;

import preferencetype.StorageEntryType;

/**
 * One storage volume on the storage screen: its name as the title, then a row for the volume's own
 * page and one for storage priority.
 */
public class PreferenceCategoryView extends LinearLayout {
    private final StorageVolume mVolumeInfo;

    public interface OnPreferenceClickListener {
        void onPreferenceClicked(PreferenceCategoryView view, StorageEntryType type);
    }

    public PreferenceCategoryView(Context context, StorageVolume volume, OnPreferenceClickListener listener) {
        super(context);
        this.mVolumeInfo = volume;
        setOrientation(VERTICAL);
        TextView title = new TextView(context);
        title.setText(volume.getDescription(context));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        title.setPadding(0, dp(16), 0, dp(4));
        addView(title);
        // The detail row reports FORMAT; the listener decides what that opens.
        addView(row(context, R.string.storage_volume_detail, StorageEntryType.FORMAT, listener));
        addView(row(context, R.string.storage_priority_title, StorageEntryType.STORAGE_PRIORITY, listener));
    }

    private View row(Context context, int text, final StorageEntryType type, final OnPreferenceClickListener listener) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinHeight(dp(48));
        row.setBackgroundResource(android.R.drawable.list_selector_background);
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed: the rows still highlight when pressed, but clicks do
                // nothing.
                if (listener != null) {
                    listener.onPreferenceClicked(PreferenceCategoryView.this, type);
                }
            }
        });
        return row;
    }

    private int dp(int value) {
        // Converts dp to pixels; for example, 48 dp at density 2.75 gives 132 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public StorageVolume getmVolumeInfo() {
        return mVolumeInfo;
    }
}
