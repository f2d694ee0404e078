/*
 * Feeds a card-grouped RecyclerView that lists apps, each with a permission switch. Position 0 is
 * a header banner and position 1 an empty spacer row. After those come one switch row per
 * PermissionAppInfo or, once loading has ended with no data, a single tip row. setData replaces
 * the list, clears the loading flag and refreshes the view. The switch and row-click listener
 * objects built in onBindViewHolder call back through static bridges into updateSwitch and
 * handleItemClick. setListener must have been called before any switch changes, because
 * updateSwitch calls that listener directly.
 */
package app.permission.ui;

import app.dns.SplitSpaceUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.utils.ActivityLauncher;
import com.miui.common.utils.ImageLoader;
import com.miui.permcenter.PermissionUtils;
import com.miui.permcenter.model.PermissionAppInfo;
import com.miui.securitycenter.R;

import permission.ui.PermissionSwitchCallback;

import java.util.ArrayList;
import java.util.List;

import miuix.appcompat.app.AppCompatActivity;
import miuix.recyclerview.card.CardGroupAdapter;
import miuix.slidingwidget.widget.SlidingSwitch;

public class AppPermissionAdapter extends CardGroupAdapter {
    private final Context context;
    /**
     * The adapter owns this list and fills it only by copying in setData; getData hands out the
     * live list, so a caller who changes it also changes the rows without any notify call.
     */
    private final List<PermissionAppInfo> data = new ArrayList();
    /**
     * True from construction until the first setData, which keeps the tip row hidden while nothing
     * has been loaded yet.
     */
    private boolean loading;
    private PermissionSwitchCallback listener;

    /**
     * Backs view type 3, the spacer at position 1; it has no fields and onBindViewHolder binds
     * nothing to it.
     */
    private static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        public HeaderViewHolder(View view) {
            super(view);
            this.textView = (TextView) view.findViewById(R.id.banner_title);
        }

        static TextView getTextView(HeaderViewHolder headerViewHolder) {
            return headerViewHolder.textView;
        }
    }

    /**
     * Package-private rather than private because PermissionItemClickListener stores a reference
     * to this holder type.
     */
    static class SwitchViewHolder extends RecyclerView.ViewHolder {
        private final ImageView arrowView;
        private final ImageView iconView;
        private final SlidingSwitch switchView;
        private final TextView titleView;

        public SwitchViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.title);
            this.iconView = (ImageView) view.findViewById(R.id.icon);
            this.arrowView = (ImageView) view.findViewById(R.id.arrow);
            this.switchView = (SlidingSwitch) view.findViewById(R.id.switchWidget);
        }

        static ImageView getArrowView(SwitchViewHolder switchViewHolder) {
            return switchViewHolder.arrowView;
        }

        static ImageView getIconView(SwitchViewHolder switchViewHolder) {
            return switchViewHolder.iconView;
        }

        static SlidingSwitch getSwitch(SwitchViewHolder switchViewHolder) {
            return switchViewHolder.switchView;
        }

        static TextView getTitleView(SwitchViewHolder switchViewHolder) {
            return switchViewHolder.titleView;
        }
    }

    /**
     * Backs view type 4, which getItemViewType returns only for position 2 while data is empty.
     */
    private static class TipViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        public TipViewHolder(View view) {
            super(view);
            this.textView = (TextView) view.findViewById(R.id.text1);
        }

        static TextView getTextView(TipViewHolder tipViewHolder) {
            return tipViewHolder.textView;
        }
    }

    public AppPermissionAdapter(Context context) {
        this.context = context;
        this.loading = true;
    }

    /**
     * The static bridges let the separate listener classes in this package reach the private
     * updateSwitch and handleItemClick.
     */
    public static void onSwitchChanged(AppPermissionAdapter appPermissionAdapter, PermissionAppInfo permissionAppInfo, CompoundButton compoundButton, boolean isChecked) {
        appPermissionAdapter.updateSwitch(permissionAppInfo, compoundButton, isChecked);
    }

    public static void onItemClick(AppPermissionAdapter appPermissionAdapter, boolean restricted, PermissionAppInfo permissionAppInfo, SwitchViewHolder switchViewHolder, View view) {
        appPermissionAdapter.handleItemClick(restricted, permissionAppInfo, switchViewHolder, view);
    }

    private void updateSwitch(PermissionAppInfo permissionAppInfo, CompoundButton compoundButton, boolean isChecked) {
        this.listener.onSwitchChanged(compoundButton, isChecked, permissionAppInfo);
    }

    /**
     * A restricted row opens the app's permission screen, built by PermissionUtils from the
     * package name and -1. Any other row calls performClick on its switch, so a tap anywhere on
     * the row toggles it and fires the switch listener.
     */
    private void handleItemClick(boolean restricted, PermissionAppInfo permissionAppInfo, SwitchViewHolder switchViewHolder, View view) {
        if (restricted) {
            Context ctx = this.context;
            ctx.startActivity(PermissionUtils.getAppPermissionIntent(ctx, permissionAppInfo.getPackageName(), -1));
            return;
        }
        SwitchViewHolder.getSwitch(switchViewHolder).performClick();
    }

    private void setupAccessibility(final SwitchViewHolder switchViewHolder) {
        // Makes a screen reader announce the whole row as a Switch: its checkable and checked
        // states follow the sliding switch, and the app title becomes its description.
        ViewCompat.setAccessibilityDelegate(switchViewHolder.itemView, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(view, info);
                info.setCheckable(SwitchViewHolder.getSwitch(switchViewHolder).isEnabled());
                info.setClassName(Switch.class.getName());
                info.setChecked(SwitchViewHolder.getSwitch(switchViewHolder).isChecked());
                info.setContentDescription(SwitchViewHolder.getTitleView(switchViewHolder).getText());
            }
        });
    }

    public List<PermissionAppInfo> getData() {
        return this.data;
    }

    /**
     * Adds the two fixed rows to the data rows. While loading with no data the count is 2; after
     * setData with an empty list it is 3 (header, spacer, tip); with five apps it is 7.
     */
    @Override
    public int getItemCount() {
        // Two fixed rows on top; one tip row when loading finished with no data
        return (this.data.isEmpty() ? (this.loading ? 0 : 1) : this.data.size()) + 2;
    }

    @Override
    public int getItemViewGroup(int i) {
        // Only switch rows (type 2) get group 0; the header, spacer and tip types return
        // Integer.MIN_VALUE instead of a group id.
        return getItemViewType(i) == 2 ? 0 : Integer.MIN_VALUE;
    }

    @Override
    public int getItemViewType(int i) {
        // Maps positions to types: 0 is the header (1), 1 is the spacer (3), 2 is the tip (4) when
        // data is empty, and anything else is a switch row (2). With three apps, positions 2 to 4
        // are all type 2.
        if (i == 0) {
            return 1;
        }
        if (i == 1) {
            return 3;
        }
        if (i == 2 && this.data.isEmpty()) {
            return 4;
        }
        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        super.onBindViewHolder(holder, i);
        // Runs for every row type; the cast requires the constructor's context to be an
        // AppCompatActivity, or binding fails with a ClassCastException.
        SplitSpaceUtils.Companion.applyPhonePadding((AppCompatActivity) this.context, holder.itemView);
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder.getTextView((HeaderViewHolder) holder).setText(R.string.app_permission_adapter_bind_view_holder_text_2);
        } else if (holder instanceof SwitchViewHolder) {
            // Subtracts the two fixed rows, so position 2 reads data index 0.
            PermissionAppInfo permissionAppInfo = (PermissionAppInfo) this.data.get(i - 2);
            SwitchViewHolder switchViewHolder = (SwitchViewHolder) holder;
            SwitchViewHolder.getTitleView(switchViewHolder).setText(ActivityLauncher.getAppLabel(this.context, permissionAppInfo.getPackageName()));
            StringBuilder sb = new StringBuilder();
            String str = "pkg_icon://";
            sb.append(str);
            sb.append(permissionAppInfo.getPackageName());
            ImageLoader.displayImageMaybeGif(sb.toString(), SwitchViewHolder.getIconView(switchViewHolder), ImageLoader.previewOptions);
            // Holders are recycled, so the icon alpha, arrow visibility and switch visibility are
            // reset on every bind.
            SwitchViewHolder.getIconView(switchViewHolder).setAlpha(1.0f);
            SwitchViewHolder.getArrowView(switchViewHolder).setVisibility(View.GONE);
            SwitchViewHolder.getSwitch(switchViewHolder).setVisibility(View.VISIBLE);
            SlidingSwitch switchVar = SwitchViewHolder.getSwitch(switchViewHolder);
            // Installs a new listener on each bind so that a recycled switch reports changes for
            // the app it now shows.
            PermissionSwitchListener switchChangeListener = new PermissionSwitchListener(this, permissionAppInfo);
            switchVar.setOnPerformCheckedChangeListener(switchChangeListener);
            boolean isSystemApp = permissionAppInfo.isSystemApp();
            // The initial checked state comes from isSystemApp.
            SwitchViewHolder.getSwitch(switchViewHolder).setChecked(isSystemApp);
            // A row counts as restricted only when the app is restricted and is not a system app;
            // a restricted system app stays fully enabled.
            boolean restricted = false;
            if (permissionAppInfo.isRestricted()) {
                if (isSystemApp) {
                    restricted = false;
                } else {
                    restricted = true;
                }
            }
            // A restricted row is drawn at half opacity and its switch is disabled. The branch
            // sets both values every time, so a recycled row never keeps an earlier row's dimming.
            if (restricted) {
                holder.itemView.setAlpha(0.5f);
                SwitchViewHolder.getSwitch(switchViewHolder).setEnabled(false);
            } else {
                holder.itemView.setAlpha(1.0f);
                SwitchViewHolder.getSwitch(switchViewHolder).setEnabled(true);
            }
            // Passes the computed restricted flag, which the listener stores in its field named
            // checked.
            PermissionItemClickListener listenerClickListener = new PermissionItemClickListener(this, restricted, permissionAppInfo, switchViewHolder);
            holder.itemView.setOnClickListener(listenerClickListener);
            // Reinstalled on each bind so the delegate reads this holder's current switch and
            // title.
            setupAccessibility(switchViewHolder);
        } else if (holder instanceof TipViewHolder) {
            TipViewHolder.getTextView((TipViewHolder) holder).setText(R.string.app_permission_adapter_bind_view_holder_text);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Picks a layout by view type: 1 makes the header, 3 the spacer, and 4 the tip.
        if (i == 1) {
            return new HeaderViewHolder(LayoutInflater.from(this.context).inflate(R.layout.auto_start_adapter_v3, viewGroup, false));
        }
        if (i == 3) {
            return new EmptyViewHolder(LayoutInflater.from(this.context).inflate(R.layout.app_permission_adapter_create_view_holder_1, viewGroup, false));
        }
        // Every view type other than 1, 3 and 4 falls through to a switch row.
        return i != 4 ? new SwitchViewHolder(LayoutInflater.from(this.context).inflate(R.layout.app_permission_adapter_switch_view_holder_1, viewGroup, false)) : new TipViewHolder(LayoutInflater.from(this.context).inflate(R.layout.auto_start_adapter_v4, viewGroup, false));
    }

    @Override
    public void setHasStableIds() {
        // Turns stable ids off, so the RecyclerView does not match rows by id across changes.
        setHasStableIds(false);
    }

    public void setListener(PermissionSwitchCallback callback) {
        this.listener = callback;
    }

    /**
     * Copies the given list rather than keeping it, so later edits to the caller's list do not
     * reach the adapter. It then clears loading, refreshes every row and recomputes the card
     * groups.
     */
    public void setData(List<PermissionAppInfo> list) {
        this.data.clear();
        this.data.addAll(list);
        this.loading = false;
        notifyDataSetChanged();
        updateGroupInfo();
    }
}
