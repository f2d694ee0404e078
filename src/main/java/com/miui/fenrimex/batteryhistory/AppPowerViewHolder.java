/*
 * Builds a row view in code and fills it for each bound app. The constructor lays out the icon,
 * the name and the percentage. bindBatteryItem looks up the package's label and icon, works out
 * the app's share of totalPower, and wires a tap to the detail screen with that share in percent.
 */
package com.miui.fenrimex.batteryhistory;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.fenrimex.PowerMainActivity;
import com.miui.fenrimex.legacypowerrank.BatteryData;
import com.miui.fenrimex.legacypowerrank.PowerDetailLauncher;

import java.text.NumberFormat;

/** One row of the battery use by app: icon, app name and its share of the total. */
public class AppPowerViewHolder extends PowerMainAdapter.PowerCardViewHolder {
    private final PowerMainActivity activity;
    private final ImageView icon;
    private final TextView title;
    private final TextView percent;

    public AppPowerViewHolder(ViewGroup parent, PowerMainActivity activity, RecyclerView recyclerView) {
        super(new LinearLayout(activity));
        this.activity = activity;
        LinearLayout row = (LinearLayout) this.itemView;
        // 16dp in pixels; at density 2.75 this is 44, which gives 22px of vertical padding and an
        // 88px square icon.
        int pad = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.icon = new ImageView(activity);
        row.addView(this.icon, new LinearLayout.LayoutParams(pad * 2, pad * 2));
        this.title = new TextView(activity);
        this.title.setPadding(pad, 0, pad, 0);
        // Zero width with weight 1 lets the name take the leftover space, which keeps the
        // percentage at the end of the row.
        row.addView(this.title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        this.percent = new TextView(activity);
        row.addView(this.percent);
    }

    @Override
    public void bindBatteryItem(final BatteryData batteryData, double totalPower, int position, int pagerSize) {
        PackageManager pm = this.activity.getPackageManager();
        CharSequence label = batteryData.getPackageName();
        // Set before the lookup so a recycled row never keeps the previous app's icon when the
        // package isn't found.
        this.icon.setImageDrawable(pm.getDefaultActivityIcon());
        try {
            ApplicationInfo info = pm.getApplicationInfo(batteryData.getPackageName(), 0);
            label = info.loadLabel(pm);
            this.icon.setImageDrawable(info.loadIcon(pm));
        } catch (Exception e) {
            // uid without an installed package: the package name is shown
        }
        this.title.setText(label);
        // Example: a value of 30 out of a total of 120 gives 0.25, shown as 25% in the locale's
        // percent format and passed on as 25; a zero total shows 0.
        final double share = totalPower > 0 ? batteryData.getValue() / totalPower : 0;
        this.percent.setText(NumberFormat.getPercentInstance().format(share));
        this.itemView.setOnClickListener(v -> PowerDetailLauncher.startDetailActivity(this.activity, batteryData, share * 100));
    }
}
