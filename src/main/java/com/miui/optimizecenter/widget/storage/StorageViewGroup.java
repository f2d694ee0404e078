/*
 * Draws storage use as a bar of weighted segments, one per category in ROWS plus a free segment,
 * and a row per category with a color dot, a label and a size. Sizes come from each StorageType's
 * size info, while the total and the free space come from AppSystemDataManager. A category counts
 * only once its widget type is in the scan-finished set, so callers pass that set through
 * setScanFinished before calling refresh. setStorageStyle switches between the user's figures and
 * the work profile's and refreshes at once.
 */
package com.miui.optimizecenter.widget.storage;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.SizeFormatter;
import app.common.StorageAnalytics;
import app.common.ui.StorageType;
import app.storage.StorageInfo;
import storagedata.StorageStyle;

import com.miui.optimizecenter.storage.AppStorageListActivity;
import com.miui.optimizecenter.storage.AppSystemDataManager;
import com.miui.optimizecenter.storage.StorageDataManager;
import com.miui.optimizecenter.storage.SystemStorageDataActivity;
import com.miui.securitycenter.R;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The storage bar and one row per storage category: how much of the storage is used, and what
 * each category takes. A category's size shows once its scan is done. The apps row opens the app
 * list, the system-data row the system data page.
 */
public class StorageViewGroup extends LinearLayout {
    /**
     * This order sets both the order of the bar segments and the order of the rows.
     */
    private static final StorageType[] ROWS = {StorageType.APP_DATA, StorageType.PICTURE,
            StorageType.VIDEO, StorageType.AUDIO, StorageType.APK, StorageType.DOC,
            StorageType.OTHER, StorageType.SYSTEM};

    /**
     * Widget types whose scan is done; refresh shows a size and a bar segment only for these.
     */
    private final Set<StorageWidgetType> scanFinished = new HashSet<>();
    /**
     * Each row's size text; its parent is the row itself, which setStorageStyle hides or shows.
     */
    private final Map<StorageType, TextView> sizeViews = new EnumMap<>(StorageType.class);
    private final Map<StorageType, View> barParts = new EnumMap<>(StorageType.class);
    private final TextView usedView;
    private final LinearLayout bar;
    private final View freePart;
    private StorageStyle style = StorageStyle.NORMAL;
    private StorageInfo storageInfo;

    public StorageViewGroup(Context context) {
        this(context, null);
    }

    public StorageViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = dp(16);
        setPadding(pad, pad, pad, pad);
        usedView = new TextView(context);
        usedView.setId(R.id.storage_used_view);
        usedView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        addView(usedView);
        bar = new LinearLayout(context);
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp(12));
        barParams.topMargin = dp(8);
        barParams.bottomMargin = dp(8);
        addView(bar, barParams);
        for (StorageType type : ROWS) {
            View part = new View(context);
            part.setBackgroundColor(getResources().getColor(colorOf(type), null));
            // Weight 0 until refresh, so an unscanned category takes no width.
            bar.addView(part, new LayoutParams(0, LayoutParams.MATCH_PARENT, 0));
            barParts.put(type, part);
            addView(createRow(context, type));
        }
        freePart = new View(context);
        freePart.setBackgroundColor(getResources().getColor(R.color.storage_free_color, null));
        // The free part starts with weight 1, so the bar shows only free space until the first
        // refresh.
        bar.addView(freePart, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    private View createRow(Context context, final StorageType type) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinimumHeight(dp(48));
        View dot = new View(context);
        dot.setBackgroundColor(getResources().getColor(colorOf(type), null));
        LayoutParams dotParams = new LayoutParams(dp(10), dp(10));
        dotParams.setMarginEnd(dp(12));
        row.addView(dot, dotParams);
        TextView label = new TextView(context);
        label.setText(labelOf(type));
        row.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView size = new TextView(context);
        size.setText(R.string.storage_size_scanning);
        row.addView(size, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        sizeViews.put(type, size);
        // Only the apps row and the OTHER row, which is labeled system data, open a page; the
        // other rows take no clicks.
        final Class<?> target = type == StorageType.APP_DATA ? AppStorageListActivity.class
                : type == StorageType.OTHER ? SystemStorageDataActivity.class : null;
        if (target != null) {
            row.setBackgroundResource(android.R.drawable.list_selector_background);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tracks the click with the StorageInfo last set by refresh or setStorageInfo.
                    StorageAnalytics.trackStorageClick(storageInfo, toWidgetType(type), false);
                    getContext().startActivity(new Intent(getContext(), target));
                }
            });
        }
        return row;
    }

    private static int colorOf(StorageType type) {
        switch (type) {
            case APP_DATA:
                return R.color.storage_app_color;
            case PICTURE:
                return R.color.storage_image_color;
            case VIDEO:
                return R.color.storage_video_color;
            case AUDIO:
                return R.color.storage_audio_color;
            case APK:
                return R.color.storage_apk_color;
            case DOC:
                return R.color.storage_doc_color;
            case OTHER:
                return R.color.storage_other_color;
            // SYSTEM, and any type not listed above, falls here.
            default:
                return R.color.storage_system_color;
        }
    }

    private static int labelOf(StorageType type) {
        switch (type) {
            case APP_DATA:
                return R.string.storage_category_applications;
            case PICTURE:
                return R.string.storage_category_image;
            case VIDEO:
                return R.string.storage_category_video;
            case AUDIO:
                return R.string.storage_category_voice;
            case APK:
                return R.string.storage_category_apk;
            case DOC:
                return R.string.storage_category_documents;
            case OTHER:
                return R.string.storage_category_system_data;
            default:
                return R.string.storage_category_system;
        }
    }

    private StorageWidgetType toWidgetType(StorageType type) {
        return StorageDataManager.getInstance(getContext()).toWidgetType(type);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setStorageInfo(StorageInfo storageInfo) {
        this.storageInfo = storageInfo;
    }

    /** The work profile's view shows the profile's share of each category; it has no system rows. */
    public void setStorageStyle(StorageStyle style) {
        this.style = style;
        boolean work = style == StorageStyle.WORK_PROFILE;
        for (StorageType type : ROWS) {
            boolean system = type == StorageType.OTHER || type == StorageType.SYSTEM;
            ((View) sizeViews.get(type).getParent()).setVisibility(work && system ? GONE : VISIBLE);
        }
        refresh(storageInfo);
    }

    /**
     * Returns the live set, so changes a caller makes to it show at the next refresh.
     */
    public Set<StorageWidgetType> getScanFinishedSet() {
        return scanFinished;
    }

    public void setScanFinished(Set<StorageWidgetType> set) {
        // Copies the given set; null clears it, so every row goes back to showing the scanning
        // text.
        scanFinished.clear();
        if (set != null) {
            scanFinished.addAll(set);
        }
    }

    public void refresh(StorageInfo info) {
        this.storageInfo = info;
        Context context = getContext();
        boolean work = style == StorageStyle.WORK_PROFILE;
        long total = AppSystemDataManager.getInstance(context).getTotalSpace();
        long used = 0;
        for (StorageType type : ROWS) {
            // The work style reads the profile's share; the other style reads the full size.
            long size = work ? type.getSizeInfo().workSize : type.getSizeInfo().size;
            boolean known = scanFinished.contains(toWidgetType(type));
            sizeViews.get(type).setText(known ? SizeFormatter.formatSize(context, size)
                    : context.getString(R.string.storage_size_scanning));
            // In the work style the system rows are hidden, so they count neither in the bar nor
            // in the used sum.
            boolean shown = known && !(work && (type == StorageType.OTHER || type == StorageType.SYSTEM));
            setWeight(barParts.get(type), shown ? size : 0, total);
            if (shown) {
                used += size;
            }
        }
        // For the user's own view, used comes from the free space rather than from the category
        // sum, so it includes whatever the categories miss. Example: 128 GB total with 48 GB
        // available gives 80 GB used and a free weight of 0.375.
        if (!work) {
            used = total - AppSystemDataManager.getInstance(context).getAvailableSpace();
        }
        setWeight(freePart, Math.max(0, total - used), total);
        usedView.setText(context.getString(R.string.storage_used_of_total,
                SizeFormatter.formatSize(context, used), SizeFormatter.formatSize(context, total)));
    }

    private static void setWeight(View part, long size, long total) {
        LayoutParams params = (LayoutParams) part.getLayoutParams();
        // A zero or negative total gives weight 0 and avoids dividing by zero. The bar sets no
        // weightSum, so LinearLayout splits its width by the sum of the weights, and the parts
        // stay in proportion even when the weights don't add up to 1. For example, a 32 GB
        // category out of 128 GB gets 0.25.
        params.weight = total <= 0 ? 0 : (float) size / total;
        part.setLayoutParams(params);
    }

    /** On tablets: the bar keeps wider margins in a full window, and follows the layout direction. */
    public void updateLayout(boolean isFreeform, boolean isRtl) {
        int side = dp(isFreeform ? 16 : 32);
        // Only the start and end padding change; the top and bottom keep what the constructor set.
        setPaddingRelative(side, getPaddingTop(), side, getPaddingBottom());
        setLayoutDirection(isRtl ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
    }
}
