/*
 * Drives the battery-level card: a usage-time TextSwitcher, a level chart with a spoken
 * description, a summary selector menu and a level guide popup. The constructor inflates the
 * layout, binds the views and registers HistoryCallback with the activity's history loader.
 * onDetach unregisters it and raises the destroyed flag. When history arrives, the callback cuts
 * the entries to the last 24 hours or to the time since a reset, thins runs of equal levels, and
 * falls back to the battery broadcast when there is no history. It then posts applyHistory to the
 * main looper, which stores the data and calls refreshTime and updateDescription.
 */
package com.miui.fenrimex.batteryhistory;

import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.BidiFormatter;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.core.view.ViewCompat;

import com.miui.common.AppContextHolder;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.ReceiverUtils;
import com.miui.fenrimex.PowerMainActivity;
import com.miui.fenrimex.legacypowerrank.PowerRankUtils;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;
import app.power.BatteryInfoProvider;

import battery.health.BatteryStateUtils;
import battery.health.BatteryUtils;
import battery.health.TypefaceUtils;
import battery.health.ViewAnimUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import miuix.popupwidget.widget.GuidePopupWindow;

public class LevelViewHolder extends PowerMainAdapter.PowerCardViewHolder {
    private PowerMainActivity activity;
    private final BatteryLevelChart chart;
    private LinearLayout chartRoot;
    private GuidePopupWindow guidePopup;
    private HistoryCallback historyListener = new HistoryCallback();
    private ImageView levelIcon;
    private LinearLayout levelContainer;
    private TextView levelText;
    private TextView summaryText;
    /**
     * Index into labels shown by the summary control. lastSelectedIndex starts at -1, so the first
     * pick of any non-negative index counts as a change.
     */
    private int selectedIndex = 1;
    private int lastSelectedIndex = -1;
    private TextSwitcher timeSwitcher;
    private String[] labels;
    private boolean isLargeScreen;
    /**
     * Written by the history callback before its destroyed check, and read by refreshTime and
     * updateDescription, which both need it non-null.
     */
    private BatteryHistoryLoader.ItemPickerItem batteryInfo;
    private HistoryData historyData;

    selector.SelectorMenu selectorMenu;
    /**
     * The TextSwitcher calls makeView to create each child it flips between, so both children get
     * the same styling.
     */
    private ViewSwitcher.ViewFactory viewFactory = new ViewSwitcher.ViewFactory() {
        public View makeView() {
            TextView textView = new TextView(activity);
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Text stays on a single line unless multi-line is enabled. A fixed dimension width
            // replaces MATCH_PARENT only when multi-line is enabled on a large screen.
            if (!ViewAnimUtils.isMultiLineEnabled(activity)) {
                textView.setSingleLine();
            } else if (isLargeScreen) {
                width = LevelViewHolder.this.activity.getResources().getDimensionPixelSize(R.dimen.battery_info_doze_sleep_text_width);
            }
            textView.setGravity(Gravity.START | Gravity.BOTTOM);
            textView.setTextColor(activity.getResources().getColor(R.color.battery_info_daily_text_color));
            textView.setTextSize(0, (float) activity.getResources().getDimensionPixelSize(R.dimen.battery_info_doze_sleep_text_size));
            textView.setTypeface(TypefaceUtils.getTypeface(activity), Typeface.NORMAL);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            // FrameLayout params because TextSwitcher is a FrameLayout subclass that hosts these
            // children.
            textView.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
            return textView;
        }
    };
    /**
     * Removing the listener stops further loader callbacks. The flag makes a callback already in
     * progress return before it posts its result.
     */
    @Override
    public void onDetach() {
        if (!(this.historyListener == null || this.activity == null)) {
            this.activity.getHistoryLoader().removeListener(this.historyListener);
        }
        this.destroyed = true;
    }
    /**
     * Volatile so the write in onDetach is seen by the thread running onHistoryLoaded.
     */
    private volatile boolean destroyed = false;

    /**
     * Labels are refreshed first so items 2 and 3 carry the current percentages before they are
     * marked as the level-limit and usage-limit items.
     */
    private void showSelectorMenu(View view) {
        refreshLabels();
        this.selectorMenu.setItems(Arrays.asList(this.labels));
        this.selectorMenu.setLevelLimitItem(this.labels[2]);
        this.selectorMenu.setUsageLimitItem(this.labels[3]);
        this.selectorMenu.setSelectedIndex(this.selectedIndex);
        this.selectorMenu.setAnchorView(view);
        this.selectorMenu.setOnItemSelectedListener(new selector.SelectorMenu.Callback() {
            @Override
            public void onItemSelected(selector.SelectorMenu selectorMenu, int index) {
                // The index and summary text always follow the pick. The provider update and
                // analytics run only when the index differs from the previous pick.
                LevelViewHolder.this.selectedIndex = index;
                summaryText.setText(labels[index]);
                if (selectedIndex == lastSelectedIndex) {
                    return;
                }
                BatteryInfoProvider.getInstance().setSelectedIndex(index);
                lastSelectedIndex = selectedIndex;
                analytics.carsickness.AnalyticsTracker.trackSummarySelection(selectedIndex);
            }
        });
        this.selectorMenu.show();
    }


    /**
     * Builds TypefaceSpan(Typeface) by reflection and returns null on any reflective failure. The
     * caller then adds no typeface spans, and it calls this only on API 28 or later.
     */
    private TypefaceSpan createTypefaceSpan(Typeface typeface) {
        try {
            Constructor<?> constructor = TypefaceSpan.class.getConstructor(Typeface.class);
            if (constructor != null) {
                return (TypefaceSpan) constructor.newInstance(typeface);
            }
            return null;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        } catch (InstantiationException e) {
            e.printStackTrace();
            return null;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Takes microseconds and renders them as "H hourword M minuteword". For example, 5,400,000,000
     * µs gives 5,400,000 ms, 90 minutes, 1 hour and 30 minutes.
     */
    private SpannableString formatDuration(long micros) {
        long millis = micros / 1000;
        Typeface typeface = TypefaceUtils.getTypeface(activity);
        int absoluteSizeBandSmall = activity.getResources().getDimensionPixelSize(R.dimen.activity_sim_lock_detail_absolute_size_big);
        int absoluteSizeBandBig = activity.getResources().getDimensionPixelSize(R.dimen.battery_info_daily_text_size);
        // Whole minutes only. Seconds are truncated, and minutePart is always 0 to 59.
        long totalMinutes = millis / 60000;
        int hours = (int) (totalMinutes / 60);
        int minutePart = (int) ((totalMinutes - hours * 60) % 60);
        // Without format arguments these return only the plural word chosen by the count, not the
        // number.
        String hourStr = activity.getResources().getQuantityString(R.plurals.usage_hours, hours);
        String minuteStr = activity.getResources().getQuantityString(R.plurals.usage_minutes, minutePart);
        String formatStr = String.format(Locale.getDefault(), "%d %s %d %s", Integer.valueOf(hours), hourStr, Integer.valueOf(minutePart), minuteStr);
        SpannableString spannableString = new SpannableString(formatStr);
        AbsoluteSizeSpan hourSpanSmall = new AbsoluteSizeSpan(absoluteSizeBandSmall);
        AbsoluteSizeSpan hourSpanBig = new AbsoluteSizeSpan(absoluteSizeBandSmall);
        AbsoluteSizeSpan minuteSpanSmall = new AbsoluteSizeSpan(absoluteSizeBandBig);
        AbsoluteSizeSpan minuteSpanBig = new AbsoluteSizeSpan(absoluteSizeBandBig);
        AbsoluteSizeSpan minuteHourSpanBig = new AbsoluteSizeSpan(absoluteSizeBandBig);
        // Sizes are set by the position of each word. For "1 h 30 m", the hour word spans [2,3),
        // the range from the minute word to the end spans [7,8), and the spaces at [1,2), [3,4)
        // and [6,7) get the other dimension.
        spannableString.setSpan(hourSpanSmall, formatStr.indexOf(hourStr), formatStr.indexOf(hourStr) + hourStr.length(), 17);
        spannableString.setSpan(hourSpanBig, formatStr.indexOf(minuteStr), formatStr.length(), 18);
        spannableString.setSpan(minuteSpanSmall, formatStr.indexOf(hourStr) - 1, formatStr.indexOf(hourStr), 18);
        spannableString.setSpan(minuteSpanBig, formatStr.indexOf(hourStr) + hourStr.length(), formatStr.indexOf(hourStr) + hourStr.length() + 1, 18);
        spannableString.setSpan(minuteHourSpanBig, formatStr.indexOf(minuteStr) - 1, formatStr.indexOf(minuteStr), 18);
        // The typeface spans cover the digits and their trailing space. In the "1 h 30 m" example
        // these are [0,2) and [4,7).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TypefaceSpan hourTypefaceSpan = createTypefaceSpan(typeface);
            TypefaceSpan minuteTypefaceSpan = createTypefaceSpan(typeface);
            if (!(hourTypefaceSpan == null || minuteTypefaceSpan == null)) {
                spannableString.setSpan(hourTypefaceSpan, 0, formatStr.indexOf(hourStr), 17);
                spannableString.setSpan(minuteTypefaceSpan, formatStr.indexOf(hourStr) + hourStr.length() + 1, formatStr.indexOf(minuteStr), 18);
            }
        }


        return spannableString;
    }

    /**
     * Registered with the history loader in the constructor. Its results reach the outer holder
     * through holder.
     */
    class HistoryCallback extends BasePowerCardItem {
        final LevelViewHolder holder;

        private HistoryCallback(){
            this.holder = LevelViewHolder.this;
        }

        @Override
        public void onHistoryLoaded(BatteryHistoryLoader.ItemPickerItem stats, List list, List historyList) {
            // Both stats and data are filled before the destroyed check, so a detached holder
            // still gets batteryInfo but nothing is posted.
            holder.batteryInfo = stats;
            HistoryData data = new HistoryData();
            data.stats = stats;
            data.historyList = historyList;
            if (holder.destroyed) {
                return;
            }

            // A copy, so filtering never changes stats.entries.
            List<HistoryEntry> entries = new ArrayList<HistoryEntry>(stats.entries);
            if (!entries.isEmpty()) {
                long begin = entries.get(0).getTime();
                long end = entries.get(entries.size() - 1).getTime();
                long currentTime = System.currentTimeMillis();
                // Integer.MIN_VALUE means no reset. A reset takes effect only when it is positive
                // and not in the future.
                long resetTime = Integer.MIN_VALUE;
                if (BatteryHistoryLoader.isResetEnabled()) {
                    resetTime = BatteryHistoryLoader.getResetTime(AppContextHolder.getContext());
                    // a reset time lying in the future is ignored
                    if (resetTime > 0 && currentTime < resetTime) resetTime = Integer.MIN_VALUE;
                }
                List<HistoryEntry> windowEntries = new ArrayList<HistoryEntry>();
                // The window is at most 86,400,000 ms long, measured back from the last entry. For
                // begin 0 and end 100,000,000, windowStart becomes 13,600,000.
                long windowStart = begin;
                // show at most the last 24 hours
                if (end - begin > 24 * 60 * 60 * 1000) {
                    windowStart = end - 24 * 60 * 60 * 1000;
                }
                long limitStart = windowStart;
                if (resetTime > 0) {
                    // The time elapsed since the reset is measured back from the last entry's
                    // time. If the reset was one hour ago, limitStart is end minus 3,600,000.
                    limitStart = end - (currentTime - resetTime);
                }
                long beginStart = windowStart;
                if (windowStart != limitStart) {
                    // The later bound wins. In the example above, a one-hour reset gives
                    // 96,400,000, while a reset two days old leaves windowStart.
                    beginStart = Math.max(limitStart, windowStart);
                }

                Log.d("LevelViewHolder", "limitStart = " + beginStart + " mHistEnd = " + end + " mHistStart = " + begin + " resetTime = " + resetTime + " resetHistory = " + limitStart + ",deff = " + (currentTime - resetTime));
                // The comparison is strictly greater, so an entry exactly at beginStart is
                // dropped. When no cut is needed, every entry is kept, including the first one.
                if (beginStart != begin) {
                    for (HistoryEntry entry : entries) {
                        if (entry.getTime() > beginStart) {
                            windowEntries.add(entry);
                        }
                    }
                } else {
                    windowEntries.addAll(entries);
                }
                Log.i("LevelViewHolder", "begin result remove duplicate size " + windowEntries.size());
                // keep the end points and every point whose level differs from a neighbour
                List<HistoryEntry> thinnedEntries = new ArrayList<HistoryEntry>();
                // Window lists of two or fewer entries are kept as they are.
                if (windowEntries.size() <= 2) {
                    thinnedEntries.addAll(windowEntries);
                } else {
                    thinnedEntries.add(windowEntries.get(0));
                    int size = windowEntries.size() - 1;
                    for (int i = 1; i < size; i++) {
                        // Each neighbour is taken from windowEntries, not from the thinned list.
                        // For levels 50,50,50,49, index 1 is dropped, and index 2 is kept because
                        // the next level is 49.
                        if (windowEntries.get(i).level != windowEntries.get(i - 1).level || windowEntries.get(i).level != windowEntries.get(i + 1).level) {
                            thinnedEntries.add(windowEntries.get(i));
                        }
                    }
                    thinnedEntries.add(windowEntries.get(size));
                }
                Log.i("LevelViewHolder", "end result remove duplicate size " + thinnedEntries.size());
                data.entries = thinnedEntries;
                // Checked again after the work so a holder detached meanwhile gets nothing posted.
                if (holder.destroyed) {
                    return;
                }
            } else {
                // With no history, the current battery state read from the BATTERY_CHANGED intent
                // is used. If that intent is null, entries stays empty.
                data.entries = new ArrayList<HistoryEntry>();
                Intent intent = ReceiverUtils.registerReceiver(Application.getInstance(), null, new IntentFilter("android.intent.action.BATTERY_CHANGED"), 4);
                if (intent != null) {
                    int level = intent.getIntExtra("level", -1);
                    int plugged = intent.getIntExtra("plugged", 0);
                    int status = intent.getIntExtra("status", 1);
                    // Counts as charging only when status is 2 or 5 and plugged is non-zero. The
                    // defaults -1, 0 and 1 apply when an extra is missing.
                    boolean charging = (status == 2 || status == 5) && plugged != 0;
                    HistoryEntry hentry = new HistoryEntry();
                    hentry.level = (byte) level;
                    hentry.plugType = (byte) plugged;
                    hentry.status = (byte) status;
                    hentry.charging = charging;
                    hentry.cmd = 1;
                    // Two points with the same state, stamped one millisecond apart and at the
                    // current time, are handed to the chart.
                    hentry.time = System.currentTimeMillis() - 1;
                    data.entries.add(hentry);
                    HistoryEntry currentHentry = hentry.clone();
                    currentHentry.time = System.currentTimeMillis();
                    data.entries.add(currentHentry);
                }
            }
            // Views are touched only on the main thread, so the result is posted there.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(() -> applyHistory(data));
        }

        /**
         * Sets historyData before calling updateDescription, which passes it to the chart.
         * refreshTime needs batteryInfo, which was set earlier in onHistoryLoaded.
         */
        private void applyHistory(HistoryData historyData) {
            holder.historyData = historyData;
            holder.refreshTime();
            holder.updateDescription();
        }
    }

    public LevelViewHolder(final ViewGroup parent, final PowerMainActivity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.battery_home_level, parent, false));
        LinearLayout chartRootLevel = (LinearLayout) this.itemView.findViewById(R.id.battery_chart_rootviewlevel);
        this.chartRoot = chartRootLevel;
        // An accessibility click on the chart root becomes a click on the battery_info_level view
        // found inside it, which runs GuideClickListener.
        ViewCompat.replaceAccessibilityAction(chartRootLevel, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, null, LevelViewHolder::clickHeader);
        boolean largeScreen = DeviceWindowUtils.isLargeScreen(activity);
        this.isLargeScreen = largeScreen;
        // Side padding applies only on large screens. A fold's second screen uses its own margin
        // dimension.
        if (largeScreen) {
            int margin = activity.getResources().getDimensionPixelOffset(R.dimen.status_battery_history_chart_margin);
            if (BatteryUtils.isFoldSecondScreen(activity)) {
                margin = activity.getResources().getDimensionPixelOffset(R.dimen.status_battery_history_chart_margin_second_foldscreen);
            }
            this.chartRoot.setPadding(margin, 0, margin, 0);
        }
        this.activity = activity;

        this.chart = (BatteryLevelChart) this.itemView.findViewById(R.id.battery_level_chart);
        if (this.levelText == null) {
            this.levelContainer = (LinearLayout) this.itemView.findViewById(R.id.battery_info_level);
            this.levelText = (TextView) this.itemView.findViewById(R.id.battery_info_level_value);
            this.levelIcon = (ImageView) this.itemView.findViewById(R.id.info_battery_level_icon);
            if (BatteryStateUtils.checkLanguage(activity.getResources().getConfiguration().locale.getLanguage())) {
                this.levelIcon.setImageDrawable(activity.getDrawable(R.drawable.ic_battery_usage));
            }
            this.timeSwitcher = (TextSwitcher) this.itemView.findViewById(R.id.battery_info_time_switcher);
            this.timeSwitcher.setFactory(this.viewFactory);
        }

        if (this.summaryText == null) {
            this.labels = activity.getResources().getStringArray(R.array.battery_summary_times_labels);
            this.summaryText = (TextView) this.itemView.findViewById(R.id.battery_summary_control);
            // In legacy or unsupported mode the summary is hidden and selectorMenu stays null,
            // which refreshLabels checks.
            if (PowerRankUtils.isLegacyMode() || app.common.DeviceFeatureUtils.isUnsupported()) {
                this.summaryText.setVisibility(View.GONE);
            } else {
                this.selectorMenu = new selector.SelectorMenu(activity);
                this.summaryText.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        showSelectorMenu(view);
                    }
                });
            }
        }
        // Must follow the block above, which assigns levelContainer.
        this.levelContainer.setOnClickListener(new GuideClickListener(this));
        if (BatteryUtils.isFoldSecondScreen(activity) || (this.isLargeScreen && DeviceUtils.isTablet())) {
            ((TextView) this.itemView.findViewById(R.id.battery_info_time_text)).setMaxWidth(activity.getResources().getDimensionPixelSize(R.dimen.small_biz_battery_info_time_text_width));
            if (this.levelText != null) {
                this.levelText.setMaxWidth(activity.getResources().getDimensionPixelSize(R.dimen.small_biz_battery_info_level_value_max_width));
            }
        }
        // Registration comes after every view and the menu are bound, since the callback's posted
        // update uses them.
        this.activity.getHistoryLoader().addListener(this.historyListener);
    }

    /**
     * Static entry point that forwards to clickHeader, so the argument must contain the
     * battery_info_level view.
     */
    static boolean performHeaderClick(View levelContainer, AccessibilityViewCommand.CommandArguments arguments) {
        return clickHeader(levelContainer, arguments);
    }

    private static boolean clickHeader(View levelContainer, AccessibilityViewCommand.CommandArguments arguments) {
        return levelContainer.findViewById(R.id.battery_info_level).performClick();
    }

    /**
     * Rewrites labels[2] and labels[3] in place, so the array from resources needs at least four
     * entries. For a level ratio of 0.8 they read 80% and 20%.
     */
    public void refreshLabels() {
        if (!PowerRankUtils.isLegacyMode() && !app.common.DeviceFeatureUtils.isUnsupported() && this.selectorMenu != null) {
            this.labels[2] = String.format(this.activity.getResources().getString(R.string.charge_level_is_enough_points), new Object[]{NumberFormat.getPercentInstance().format((double) BatteryInfoProvider.getInstance().getLevelRatio())});
            this.labels[3] = String.format(this.activity.getResources().getString(R.string.battery_summary_usage_time_limit_days), new Object[]{NumberFormat.getPercentInstance().format(1.0 - BatteryInfoProvider.getInstance().getLevelRatio())});
            this.selectorMenu.setItems(Arrays.asList(this.labels));
            this.summaryText.setText(this.labels[this.selectedIndex]);
        }
    }

    /**
     * batteryInfo must be non-null here. applyHistory meets this because onHistoryLoaded sets it
     * before posting.
     */
    public void updateDescription() {
        if (!(this.historyData == null || this.historyData.entries == null)) {
            this.chart.setData(this.historyData.entries, this.historyData.historyList);
        }
        // usage time is kept in microseconds
        long totalMinutes = this.batteryInfo.usageTime / 60000000;
        // Usage time is divided by 60,000,000 to get minutes. For example, 5,400,000,000 µs gives
        // 90 minutes, which is 1 hour and 30 minutes.
        int hours = (int) (totalMinutes / 60);
        int minutePart = (int) (totalMinutes % 60);
        String hourStr = this.activity.getResources().getQuantityString(R.plurals.usage_descriptions_hours, hours, new Object[]{Integer.valueOf(hours)});
        String content;
        // A zero minute part, as with 120 minutes, selects the hour-only string.
        if (minutePart == 0) {
            content = this.activity.getResources().getString(R.string.battery_interface_desc_info_hour, new Object[]{hourStr});
        } else {
            content = this.activity.getResources().getString(R.string.battery_interface_desc_info_hour_minute, new Object[]{hourStr, this.activity.getResources().getQuantityString(R.plurals.usage_descriptions_minutes, minutePart, new Object[]{Integer.valueOf(minutePart)})});
        }

        this.chartRoot.setContentDescription(content);
        Log.i("LevelViewHolder", "mBatteryChartRoot.contentDescription = " + content);
    }

    public void refreshTime() {
        // A no-op until the first history load has set batteryInfo.
        if (this.batteryInfo == null) {
            return;
        }
        this.timeSwitcher.setText(formatDuration(this.batteryInfo.usageTime));
    }

    /**
     * Shows the level guide for a fixed 90% threshold, as a toast on older versions and as a popup
     * otherwise.
     */
    class GuideClickListener implements View.OnClickListener {
        final LevelViewHolder holder;

        @Override
        public void onClick(View view) {
            // 0.9f widens to about 0.8999999762 and the percent format rounds it to 90%.
            // BidiFormatter wraps the result so it reads correctly in right-to-left text.
            String percent = BidiFormatter.getInstance().unicodeWrap(NumberFormat.getPercentInstance().format((double) 0.9f));
            if (DeviceWindowUtils.getVersion() < 9) {
                Toast.makeText(this.holder.activity, String.format(this.holder.activity.getResources().getString(R.string.battery_info_level_guide), percent), Toast.LENGTH_SHORT).show();
            } else {
                // A popup is built once and reused until it is dismissed. The dismiss listener
                // nulls it, so the next click builds a new one.
                if (this.holder.guidePopup == null) {
                    this.holder.guidePopup = new GuidePopupWindow(this.holder.activity);
                    this.holder.guidePopup.setOnDismissListener(() -> clearGuidePopup());
                    this.holder.guidePopup.setGuideText(String.format(this.holder.activity.getResources().getString(R.string.battery_info_level_guide), percent));
                }
                // A tap while the popup is showing does nothing, so it is never shown twice.
                if (this.holder.guidePopup.isShowing()) {
                    return;
                }
                // In RTL the horizontal offset comes from the right edge of levelText minus a
                // dimension. Otherwise it comes from the left edge of levelIcon plus a dimension.
                if (this.holder.activity.getResources().getConfiguration().getLayoutDirection() == android.util.LayoutDirection.RTL) {
                    this.holder.guidePopup.show(view, this.holder.levelText.getRight() - this.holder.activity.getResources().getDimensionPixelSize(R.dimen.battery_info_guild_popup_offset_rtl), 0, false);
                } else {
                    this.holder.guidePopup.show(view, this.holder.levelIcon.getLeft() + this.holder.activity.getResources().getDimensionPixelSize(R.dimen.battery_info_guild_popup_offset), 0, false);
                }
            }
        }

        /**
         * Called from the popup's dismiss listener.
         */
        private void clearGuidePopup() {
            holder.guidePopup = null;
        }

        GuideClickListener(LevelViewHolder holder){
            this.holder = holder;
        }
    }
}
