/*
 * Shows a list of UsageItem rows in a card RecyclerView: TimeHeaderItem entries become day header
 * rows, and every other entry must be an AppUsageItem shown as an app row. setBehaviorInfo
 * replaces the list and redraws it, while setHiddenPackages and setModifiablePermissions take
 * effect only on later binds. In hidden mode, rows show a status icon instead of the app icon.
 * Clicks go through one shared ItemClickForwarder to the ItemClickListener, which must be set
 * before the first click.
 */
package app.privacy.usage;

import app.dns.MediaPermissionManager;
import app.dns.SplitSpaceUtils;

import applist.AppBehaviorUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.utils.ImageLoader;
import com.miui.securitycenter.R;

import FeatureFlags.DeviceTierUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import miuix.appcompat.app.AppCompatActivity;

public final class UsageAdapter extends miuix.recyclerview.card.BaseCardGroupAdapter {

    public static final Companion Companion = new Companion(null);
    private final AppCompatActivity activity;
    /**
     * True hides the app icon and shows or hides a per-row status icon instead.
     */
    private final boolean showHiddenMode;
    /**
     * Entries are UsageItem; onBindViewHolder casts every non-header entry to AppUsageItem, so any
     * other subclass there fails with ClassCastException.
     */
    private java.util.ArrayList items;
    public ItemClickListener itemClickListener;
    /**
     * Null until set, in which case it hides nothing. It is searched for a permission id boxed as
     * a Long, so it matches only Long elements.
     */
    private java.util.ArrayList hiddenPackages;
    /**
     * Null means no filter; once it is set, any permission-use row whose mapped id is absent loses
     * its status icon, and with it its clickability.
     */
    private java.util.ArrayList modifiablePermissions;
    /**
     * One listener instance is shared by every inflated app row.
     */
    private final View.OnClickListener itemClickForwarder;

    public UsageAdapter(AppCompatActivity activity, boolean showHiddenMode) {
        super();
        Intrinsics.checkNotNullParameter(activity, "context");
        this.activity = activity;
        this.showHiddenMode = showHiddenMode;
        this.items = new java.util.ArrayList();
        this.itemClickForwarder = new ItemClickForwarder(this);
    }

    /**
     * Bit 2 of mask forces showHiddenMode to false; the activity passes through unchanged.
     */
    public UsageAdapter(AppCompatActivity activity, boolean showHiddenMode, int mask, DefaultConstructorMarker marker) {
        this(activity, (mask & 2) != 0 ? false : showHiddenMode);
    }

    public static void forwardClick(UsageAdapter adapter, View view) {
        dispatchClick(adapter, view);
    }

    /**
     * Throws UninitializedPropertyAccessException through getItemClickListener when no listener
     * was set, and a null view fails the null check.
     */
    private static final void dispatchClick(UsageAdapter adapter, View view) {
        ItemClickListener listener = adapter.getItemClickListener();
        Intrinsics.checkNotNull(view);
        listener.onItemClicked(view);
    }

    public int getItemCount() {
        return this.items.size();
    }

    /**
     * When the device tier is above 1, headers get group Integer.MIN_VALUE and app rows get group
     * 1; at tier 1 or below, every row gets Integer.MIN_VALUE. For example, at tier 2 a header at
     * 0 followed by two app rows gives MIN_VALUE, 1, 1.
     */
    public int getItemViewGroup(int position) {
        int result;
        if (DeviceTierUtils.getTier() > 1) {
            result = Integer.MIN_VALUE;
            if (!(this.items.get(position) instanceof TimeHeaderItem)) {
                result = 1;
            }
        } else {
            result = Integer.MIN_VALUE;
        }
        return result;
    }

    /**
     * Returns 0 for a TimeHeaderItem and 1 otherwise; onCreateViewHolder uses the same values to
     * pick the layout.
     */
    public int getItemViewType(int position) {
        int result;
        if (!(this.items.get(position) instanceof TimeHeaderItem)) {
            result = 1;
        } else {
            result = 0;
        }
        return result;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        super.onBindViewHolder(holder, position);
        SplitSpaceUtils.Companion companion = SplitSpaceUtils.Companion;
        AppCompatActivity appCompatActivity = this.activity;
        View view = holder.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "itemView");
        companion.applyPhonePadding(appCompatActivity, view);
        Object item = this.items.get(position);
        Intrinsics.checkNotNullExpressionValue(item, "get(...)");
        UsageItem usageItem = (UsageItem) item;
        // The same catch-all permission id as in AppUsageItem.getPermissionId, -1 or 0; rows with
        // that id never show a status icon in hidden mode.
        long PERM_ID_PRIVACY_ALL_BY_SDK = AppBehaviorUtils.isAllPermIdNegative(this.activity) ? -1L : 0L;
        if (holder instanceof TextViewHolder) {
            TextViewHolder textViewHolder = (TextViewHolder) holder;
            // The header at position 0 gets no text and is hidden from accessibility; every later
            // header shows its title.
            textViewHolder.getTextView().setText(position == 0 ? null : usageItem.getTitle());
            if (position == 0) {
                textViewHolder.getTextView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            } else {
                textViewHolder.getTextView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            }
            // When the tier is above 1, the first header shows its title again in the selector
            // color but stays hidden from accessibility; all other headers use the plain header
            // color.
            if (DeviceTierUtils.getTier() <= 1 || position != 0) {
                textViewHolder.getTextView().setTextColor(ContextCompat.getColor(this.activity, R.color.usage_adapter_bind_view_holder_text_color));
            } else {
                textViewHolder.getTextView().setText(usageItem.getTitle());
                textViewHolder.getTextView().setTextColor(ContextCompat.getColor(this.activity, R.color.app_privacy_controllable_selector));
            }
        } else if (holder instanceof UsageItemViewHolder) {
            AppUsageItem appUsageItem = (AppUsageItem) usageItem;
            // In hidden mode, remote rows (flag 16) always show the status icon, and other
            // non-permission rows hide it. Permission rows (flag 64) show it only when the id is
            // not filtered out, the id is not the catch-all, and the app lacks storage permission
            // for that id.
            if (this.showHiddenMode) {
                UsageItemViewHolder usageItemViewHolder = (UsageItemViewHolder) holder;
                usageItemViewHolder.getAppIconView().setVisibility(View.GONE);
                if (appUsageItem.hasFlag(16)) {
                    usageItemViewHolder.getStatusIconView().setVisibility(View.VISIBLE);
                } else if (appUsageItem.hasFlag(64)) {
                    java.util.ArrayList hiddenPackages = this.hiddenPackages;
                    boolean contains = false;
                    if (hiddenPackages != null) {
                        Intrinsics.checkNotNull(hiddenPackages);
                        contains = hiddenPackages.contains(appUsageItem.getPermissionId());
                    }
                    // Once the modifiable permissions are known, the others show no status icon.
                    if (this.modifiablePermissions != null && !this.modifiablePermissions.contains(appUsageItem.getPermissionId())) {
                        contains = true;
                    }
                    if (contains) {
                        usageItemViewHolder.getStatusIconView().setVisibility(View.GONE);
                    } else if (appUsageItem.getPermissionId() == PERM_ID_PRIVACY_ALL_BY_SDK || MediaPermissionManager.hasStoragePermission(this.activity, appUsageItem.getExportPackageName(), appUsageItem.getPermissionId())) {
                        usageItemViewHolder.getStatusIconView().setVisibility(View.GONE);
                    } else {
                        usageItemViewHolder.getStatusIconView().setVisibility(View.VISIBLE);
                    }
                } else {
                    usageItemViewHolder.getStatusIconView().setVisibility(View.GONE);
                }
            } else {
                UsageItemViewHolder usageItemViewHolder = (UsageItemViewHolder) holder;
                usageItemViewHolder.getAppIconView().setVisibility(View.VISIBLE);
                // Remote rows use a device drawable chosen by typeCode: 2 is the watch, 4 the pad,
                // 5 the car, and 1 or any other value the default drawable.
                if (appUsageItem.hasFlag(16)) {
                    ImageView appIconView = usageItemViewHolder.getAppIconView();
                    switch (appUsageItem.getTypeCode()) {
                        case 2:
                            appIconView.setImageResource(R.drawable.homepage_watch);
                            break;
                        case 4:
                            appIconView.setImageResource(R.drawable.homepage_pad);
                            break;
                        case 5:
                            appIconView.setImageResource(R.drawable.homepage_car);
                            break;
                        case 1:
                        default:
                            appIconView.setImageResource(R.drawable.usage_adapter_app_icon_view_image_resource);
                            break;
                    }
                } else {
                    // Other rows load the package icon through ImageLoader, with icon_default as
                    // the fallback. Resolved user 999 uses the xspace URI scheme; every other user
                    // uses the plain one.
                    if (appUsageItem.getResolvedUserId() == 999) {
                        ImageLoader.displayImageWithResource("pkg_icon_xspace://" + appUsageItem.getExportPackageName(), usageItemViewHolder.getAppIconView(), ImageLoader.previewOptions, R.drawable.icon_default);
                    } else {
                        String exportPackageName = appUsageItem.getExportPackageName();
                        ImageLoader.displayImageWithResource("pkg_icon://" + exportPackageName, usageItemViewHolder.getAppIconView(), ImageLoader.previewOptions, R.drawable.icon_default);
                    }
                }
            }
            UsageItemViewHolder usageItemViewHolder = (UsageItemViewHolder) holder;
            usageItemViewHolder.getAppNameView().setText(appUsageItem.getUsageTitle());
            usageItemViewHolder.getTimeView().setText(appUsageItem.getUsageInfo());
            // Today's rows use a separate time color from older rows.
            usageItemViewHolder.getTimeView().setTextColor(this.activity.getResources().getColor(appUsageItem.isToday() ? R.color.app_privacy_usage_today_time : R.color.usage_adapter_time_view_text_color));
            // The tag is how a click listener, which receives only the view, finds the row's
            // position.
            holder.itemView.setTag(Integer.valueOf(position));
            View itemView = holder.itemView;
            // only rows with a visible status icon react to clicks
            boolean clickable = true;
            if (usageItemViewHolder.getStatusIconView().getVisibility() != View.VISIBLE) {
                clickable = false;
            }
            itemView.setClickable(clickable);
        }
    }

    /**
     * viewType 0 inflates the header layout into a TextViewHolder. Any other value inflates an app
     * row, attaches the shared click forwarder and wraps the row in a UsageItemViewHolder.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        if (viewType == 0) {
            View inflate = LayoutInflater.from(this.activity).inflate(R.layout.app_privacy_usage_summary_header, viewGroup, false);
            Intrinsics.checkNotNull(inflate);
            return new TextViewHolder(inflate);
        } else {
            View inflate = LayoutInflater.from(this.activity).inflate(R.layout.app_privacy_usage_items, viewGroup, false);
            inflate.setOnClickListener(this.itemClickForwarder);
            Intrinsics.checkNotNull(inflate);
            return new UsageItemViewHolder(inflate);
        }
    }

    /** The scroll handlers read one row ahead, so a position past the end gives null. */
    public final UsageItem getItem(int position) {
        return getItemOrNull(position);
    }

    /**
     * Positions at or past the end give null; a negative position still throws from ArrayList.get.
     */
    public final UsageItem getItemOrNull(int position) {
        return position < getItemCount() ? (UsageItem) this.items.get(position) : null;
    }

    public final ItemClickListener getItemClickListener() {
        ItemClickListener itemClickListener = this.itemClickListener;
        if (itemClickListener != null) {
            return itemClickListener;
        }
        Intrinsics.throwUninitializedPropertyAccessException("onItemClick");
        return null;
    }

    public void setHasStableIds() {
    }

    public final void setItemClickListener(ItemClickListener itemClickListener) {
        Intrinsics.checkNotNullParameter(itemClickListener, "<set-?>");
        this.itemClickListener = itemClickListener;
    }

    /**
     * Does not redraw: the list is read on the next bind, so the adapter must be refreshed for it
     * to apply.
     */
    public final void setHiddenPackages(java.util.ArrayList arrayList) {
        this.hiddenPackages = arrayList;
    }

    /** The permission ids the user may change; taken on the next bind. */
    public final void setModifiablePermissions(java.util.ArrayList arrayList) {
        this.modifiablePermissions = arrayList;
    }

    /**
     * Clears and refills the internal list, so later structural changes to the passed list do not
     * affect the adapter; it then redraws every row.
     */
    public final void setBehaviorInfo(java.util.List list) {
        Intrinsics.checkNotNullParameter(list, "behaviorInfo");
        this.items.clear();
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
