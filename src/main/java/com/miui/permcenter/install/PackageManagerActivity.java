/*
 * Lists the packages that InstallPackageManager reports as a switch list under one header row, and
 * lets the user turn each one on or off. A loader with id 50 reads and sorts the list off the main
 * thread. That load is forced again after a switch change and when a local data-change broadcast
 * arrives. Each switch change is written at once through setPackageState, and the names of
 * switched-off packages are kept in selectedPackages, which drives the switch state, survives
 * recreation and is applied and reported package by package in finish. A hint banner shows
 * pending-package info once, then clears it.
 */
package com.miui.permcenter.install;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import FeatureFlags.DeviceTierUtils;

import app.dns.SplitSpaceUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import miuix.recyclerview.card.CardGroupAdapter;

import com.miui.common.base.BaseActivity;
import com.miui.common.tools.AsyncAppLoader;
import com.miui.common.utils.ImageLoader;
import com.miui.permcenter.PermissionUtils;
import com.miui.permcenter.SettingsAcitivty;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import miuix.appcompat.app.ActionBar;
import miuix.appcompat.app.AppCompatActivity;
import miuix.recyclerview.widget.RecyclerView;
import miuix.slidingwidget.widget.SlidingSwitch;

import n6.InstallPackageManager;
import n6.PackageListResult;
import n6.PackageItem;

import report.PackageReporter;
import com.miui.securitycenter.R;

public class PackageManagerActivity extends BaseActivity
        implements LoaderManager.LoaderCallbacks,
        CompoundButton.OnCheckedChangeListener {

    private RecyclerView recyclerView;
    private AppAdapter adapter;
    private View hintView;
    private TextView hintText;
    /**
     * Names of packages the user switched off in this session; the adapter shares this list to
     * decide switch state, and finish applies and reports each entry. A name is removed again when
     * its switch is turned back on.
     */
    private ArrayList<String> selectedPackages = new ArrayList<>();
    /**
     * Registered in onCreate for the local action_data_change broadcast and unregistered in
     * onDestroy, so it only fires while the activity exists.
     */
    private BroadcastReceiver  dataChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The hint is refreshed before the forced reload, so banner text and list are updated
            // in the same callback.
            onPackageDataChanged(PackageManagerActivity.this);
            getSupportLoaderManager().getLoader(50).forceLoad();
        }
    };

    private void applyListInsets(final RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }

        ViewCompat.setOnApplyWindowInsetsListener(
                recyclerView,
                new OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(
                            View v, WindowInsetsCompat insets) {
                        // Only the navigation-bar inset is read; status-bar and side insets leave
                        // the list padding untouched.
                        Insets navigationBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());

                        // 先关闭 RecyclerView 自带 clip，再把最终的 bottom inset 落到真正滚动的内容区。
                        recyclerView.setClipToPadding(false);
                        // Bottom padding is the navigation bar height plus a fixed list padding,
                        // e.g. a 48px bar and a 20px dimension give 68px, replacing any earlier
                        // bottom padding rather than adding to it.
                        int baseBottomPadding =
                                navigationBarInsets.bottom
                                        + getResources()
                                                .getDimensionPixelSize(
                                                        R.dimen
                                                                .base_settings_list_bottom_padding);
                        recyclerView.setPadding(
                                recyclerView.getPaddingLeft(),
                                recyclerView.getPaddingTop(),
                                recyclerView.getPaddingRight(),
                                baseBottomPadding);
                        // The insets are returned as received, so they are not marked consumed
                        // here.
                        return insets;
                    }
                });
    }

    private void addSettingsAction(ActionBar bar) {
        if (bar == null) {
            return;
        }

        bar.setDisplayOptions(0x10, 0x10);
        ImageView settings = new ImageView(this);
        settings.setContentDescription(getString(R.string.accessibility_settings));
        settings.setBackgroundResource(R.drawable.miuix_action_icon_settings_dark);
        ViewCompat.setAccessibilityDelegate(
                settings,
                new AccessibilityDelegateCompat() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(
                            View host, AccessibilityNodeInfoCompat info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        // 通过无障碍展示按钮信息
                        info.setClassName(Button.class.getName());
                    }
                });
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings screen gets its title as a string resource id and, separately, the
                // resolved label text for the starting window.
                Intent intent = new Intent(PackageManagerActivity.this, SettingsAcitivty.class);
                intent.putExtra("extra_settings_title", R.string.menu_setting);
                intent.putExtra(
                        ":miui:starting_window_label", getString(R.string.menu_setting));
                startActivity(intent);
            }
        });
        // The icon is placed as the action bar's end view; without the display options set above
        // the view may not be shown.
        bar.setEndView(settings);
    }

    /**
     * Static entry point used by the back_button click lambda in initViews; it only hides the
     * banner and leaves the manager's pending data alone.
     */
    public static void onHintCloseClick(PackageManagerActivity activity, View v) {
        activity.hideHintView(v);
    }

    private void hideHintView(View v) {
        hintView.setVisibility(View.GONE);
    }

    static void onPackageDataChanged(PackageManagerActivity activity) {
        activity.updateHintView();
    }

    /**
     * Reads the pending count and name from InstallPackageManager and, when both are usable, shows
     * them in the banner.
     */
    private void updateHintView() {
        InstallPackageManager manager = InstallPackageManager.getInstance(this);
        int count = manager.getPendingCount();
        String name = manager.getPendingName();
        // With no pending packages or no name the method returns early, leaving the banner in
        // whatever visibility it already has.
        if (count <= 0 || TextUtils.isEmpty(name)) {
            return;
        }
        // Pending data is cleared before display, so a later broadcast or recreation does not show
        // the same notice twice.
        manager.clearPending();
        hintView.setVisibility(View.VISIBLE);
        String s;
        // A count of 3 with name X uses the multi-package string filled with X and 3; a count of 1
        // uses the single-package string with only X.
        if (count > 1) {
            s = getString(R.string.notification_content_multi_packages, name, count);
        } else {
            s = getString(R.string.notification_content, name);
        }
        hintText.setText(s);
    }

    /**
     * Called for switch changes of package rows; the switch's tag holds the PackageItem set in
     * bindPackage, so the tag must be bound before the user can toggle it.
     */
    private void onPackageChecked(CompoundButton buttonView, boolean isChecked) {
        PackageItem item = (PackageItem) buttonView.getTag();
        String pkgName = item.getPackageName();
        if (isChecked) {
            selectedPackages.remove(pkgName);
        } else {
            // Unchecking a package already in the list returns early, skipping the state write and
            // the reload.
            if (selectedPackages.contains(pkgName)) {
                return;
            }
            selectedPackages.add(pkgName);
        }
        InstallPackageManager manager = InstallPackageManager.getInstance(this);
        // Checked maps to state 0 and unchecked to state 1, matching bindPackage, which shows a
        // switch as on only for state 0.
        int state = 0;
        if (!isChecked) {
            state = 1;
        }
        manager.setPackageState(pkgName, state);
        // The reload re-reads states from the manager, so the list reflects the value just
        // written.
        getSupportLoaderManager().getLoader(50).forceLoad();
    }

    private void initViews() {
        hintView = findViewById(R.id.hint_layout);
        hintText = findViewById(R.id.hint_title);

        findViewById(R.id.back_button).setOnClickListener(v -> onHintCloseClick(this, v));

        recyclerView = findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AppAdapter(this);
        recyclerView.setAdapter(adapter);
        // Devices with a tier above 1 get the card background and a card item decoration;
        // onExtraPaddingChanged expects this decoration at index 0.
        if (DeviceTierUtils.getDeviceTier() > 1) {
            Window window = getWindow();
            int background = getResources().getColor(R.color.app_manager_background);
            window.setBackgroundDrawable(new ColorDrawable(background));
            miuix.recyclerview.card.BaseCardItemDecoration decoration = new miuix.recyclerview.card.BaseCardItemDecoration(this);
            recyclerView.addItemDecoration(decoration);
        }
        // The listener must be set before any PackageItemHolder is created, because each holder
        // captures it in its constructor.
        adapter.setCheckedListener(this);
        applyListInsets(recyclerView);
    }

    /**
     * A null result is ignored, so the list keeps showing the previous data.
     */
    public void deliverResult(Loader loader, PackageListResult data) {
        if (data == null) {
            return;
        }
        // The adapter keeps a reference to selectedPackages, so additions and removals made later
        // in onPackageChecked are seen on the next rebind.
        adapter.setData(data, selectedPackages);
    }

    @Override
    public void finish() {
        // After the activity is finishing, each switched-off package gets its state applied and a
        // report sent, in list order.
        super.finish();
        InstallPackageManager manager = InstallPackageManager.getInstance(this);
        for (String pkgName : selectedPackages) {
            manager.applyPackageState(pkgName);
            PackageReporter.report(pkgName);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        onPackageChecked(buttonView, isChecked);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedHorizontalPadding(false);
        setContentView(R.layout.activity_package_manager);
        setExtraHorizontalPaddingEnable(true);
        // The settings icon is added when either settings check passes.
        if (PermissionUtils.isSettingsEnabled() || InstallPackageManager.isSettingsSupported()) {
            addSettingsAction(getAppCompatActionBar());
        }
        initViews();
        // The loader starts before the saved list is restored; results are delivered later through
        // onLoadFinished, which reads the field at that time.
        getSupportLoaderManager().initLoader(50, null, this);
        if (savedInstanceState != null) {
            ArrayList<String> saved = savedInstanceState.getStringArrayList("packages");
            // An empty or missing saved list is ignored and the fresh empty list stays in place.
            if (saved != null && saved.size() > 0) {
                selectedPackages = saved;
            }
        }
        // Must run after initViews, since it writes to hintView and hintText.
        updateHintView();
        IntentFilter filter = new IntentFilter("com.miui.permcenter.install.action_data_change");
        LocalBroadcastManager.getInstance(this).registerReceiver(dataChangeReceiver, filter);
    }

    public Loader<PackageListResult> onCreateLoader(int id, Bundle args) {
        // The loader is built with the application context, so it holds no reference to this
        // activity.
        final Context context = getApplicationContext();
        return new AsyncAppLoader(context) {
            public PackageListResult loadPackages() {
                Context context = getContext();
                List<PackageItem> pkgs =
                        InstallPackageManager.getInstance(context).getPackageList();
                PackageListResult data = new PackageListResult();
                // With no packages, neither title nor packages are set on the result; the adapter
                // shows its empty row only when getPackages returns null.
                if (pkgs.size() > 0) {
                    data.setTitle(context.getString(R.string.package_category_installed));
                    data.setPackages(pkgs);
                    // Labels are ordered with a Collator for the default locale, so ordering
                    // follows that locale's rules rather than raw character codes; the list is
                    // sorted in place after being handed to the result.
                    Collections.sort(
                            pkgs,
                            new Comparator<PackageItem>() {
                                private Collator collator;

                                {
                                    // The Collator is created once per comparator instance, not
                                    // once per comparison.
                                    collator = Collator.getInstance(Locale.getDefault());
                                }

                                public int compareItems(PackageItem item1, PackageItem item2) {
                                    return collator.compare(item1.getLabel(), item2.getLabel());
                                }

                                @Override
                                public int compare(PackageItem item1, PackageItem item2) {
                                    return compareItems(item1, item2);
                                }
                            });
                }
                return data;
            }

            @Override
            public PackageListResult loadInBackground() {
                return loadPackages();
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without unregistering, the local broadcast manager would keep a reference to this
        // activity after it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dataChangeReceiver);
    }

    @Override
    public void onExtraPaddingChanged(int horizontalDp) {
        super.onExtraPaddingChanged(horizontalDp);
        if (DeviceTierUtils.getDeviceTier() > 1) {
            // Only the decoration at index 0 is checked; when it is not a card decoration nothing
            // is changed.
            RecyclerView.ItemDecoration itemDecoration = recyclerView.getItemDecorationAt(0);
            if (itemDecoration instanceof miuix.recyclerview.card.BaseCardItemDecoration) {
                // Middle padding is SpacingTokens.d times 3 times display density; the sum with
                // horizontalDp is truncated, e.g. 16 plus 24.5 gives 40.
                float middlePadding =
                        miuix.theme.token.SpacingTokens.d
                                * 3
                                * getResources().getDisplayMetrics().density;
                int padding = (int) (horizontalDp + middlePadding);
                miuix.recyclerview.card.BaseCardItemDecoration cardDecoration =
                        (miuix.recyclerview.card.BaseCardItemDecoration) itemDecoration;
                // The same padding value is passed to both w and v.
                cardDecoration.w(padding);
                cardDecoration.v(padding);
                if (recyclerView.getAdapter() != null) {
                    // A full rebind is requested so the new decoration padding is applied to the
                    // visible rows.
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The loader callbacks use raw types, so the result is cast to PackageListResult here.
     */
    public void onLoadFinished(Loader loader, Object data) {
        deliverResult(loader, (PackageListResult) data);
    }

    /**
     * Nothing is released on reset; the adapter keeps its last data.
     */
    public void onLoaderReset(Loader loader) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same "packages" key that onCreate reads back.
        outState.putStringArrayList("packages", selectedPackages);
    }

    /**
     * Row 0 is either the header (when packages are present) or a single empty-state row; package
     * rows follow from position 1.
     */
    public static class AppAdapter extends CardGroupAdapter {
        private AppCompatActivity activity;
        private InstallPackageManager packageManager;
        /**
         * Starts as an empty result, so counts and view types work before the first load delivers
         * data.
         */
        private PackageListResult data = new PackageListResult();
        private ArrayList<String> selectedPackages;
        private final int defaultViewType = 1;
        private CompoundButton.OnCheckedChangeListener checkedListener;

        public AppAdapter(AppCompatActivity activity) {
            this.activity = activity;
            packageManager = InstallPackageManager.getInstance(activity);
        }

        @Override
        public int getItemCount() {
            if (data.getPackages() != null) {
                // One extra row for the header, e.g. 5 packages give 6 rows.
                return data.getPackages().size() + 1;
            }
            // Without a package list exactly one row exists, the empty-state row.
            return 1;
        }

        @Override
        public int getItemViewGroup(int position) {
            if (DeviceTierUtils.getDeviceTier() <= 1) {
                return Integer.MIN_VALUE;
            }

            if (data.getPackages() != null) {
                if (position == 0) {
                    return Integer.MIN_VALUE;
                } else {
                    return 2;
                }
            }
            return Integer.MIN_VALUE;
        }

        @Override
        public int getItemViewType(int position) {
            // View type 0 is the empty row, 1 the header and 2 a package row; createItemViewHolder
            // uses the same numbers.
            if (data.getPackages() != null) {
                if (position == 0) {
                    return 1;
                } else {
                    return 2;
                }
            } else {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((BaseViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        /**
         * The card base class binds first; phone padding is applied to every row, then the
         * holder's own bind runs.
         */
        public void bindItem(BaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            SplitSpaceUtils.Companion.applyPhonePadding(activity, holder.itemView);
            if (holder instanceof PackageItemHolder) {
                // Package rows are offset by the header, so position 1 shows packages[0] and
                // position 6 shows packages[5].
                PackageItem item = data.getPackages().get(position - 1);
                holder.bindPackage(
                        item, packageManager.getIconFile(item.getPackageName()), selectedPackages);
            } else {
                // Header and empty rows take their fixed text from bindPlaceholder; the base
                // holder does nothing there.
                holder.bindPlaceholder();
            }
        }

        public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder;
            // Each view type inflates its own layout; package rows also receive the checked
            // listener.
            switch (viewType) {
                case 0:
                    View empty =
                            LayoutInflater.from(activity)
                                    .inflate(R.layout.empty_layout, parent, false);
                    holder = new EmptyViewHolder(empty);
                    break;
                case 1:
                    View header =
                            LayoutInflater.from(activity)
                                    .inflate(R.layout.package_category_layout, parent, false);
                    holder = new HeaderViewHolder(header);
                    break;
                case 2:
                    View v =
                            LayoutInflater.from(activity)
                                    .inflate(R.layout.package_item_layout, parent, false);
                    holder = new PackageItemHolder(v, checkedListener);
                    break;
                default:
                    // An unknown view type yields a null holder.
                    holder = null;
            }
            return holder;
        }

        public void setCheckedListener(CompoundButton.OnCheckedChangeListener l) {
            checkedListener = l;
        }

        /**
         * Replaces both the data and the shared selection list, then rebinds every row.
         */
        public void setData(PackageListResult data, ArrayList<String> selectedPackages) {
            this.selectedPackages = selectedPackages;
            this.data = data;
            notifyDataSetChanged();
        }

        /**
         * Both bind methods are no-ops here, so each subclass overrides only the one it uses.
         */
        private static abstract class BaseViewHolder extends RecyclerView.ViewHolder {
            public BaseViewHolder(View itemView) {
                super(itemView);
            }

            public void bindPackage(
                    PackageItem item, File icon, List<String> selectedPackages) {}

            public void bindPlaceholder() {}
        }

        private static class EmptyViewHolder extends BaseViewHolder {
            TextView textView;

            public EmptyViewHolder(View item) {
                super(item);
                textView = item.findViewById(R.id.textview);
            }

            @Override
            public void bindPlaceholder() {
                textView.setText(R.string.no_install_residual);
            }
        }

        private static class HeaderViewHolder extends BaseViewHolder {
            private TextView titleView;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.category_name);
            }

            @Override
            public void bindPlaceholder() {
                titleView.setText(R.string.package_category_installed);
            }
        }

        /**
         * Holds one package row: icon, label and a sliding switch whose state and tag are set in
         * bindPackage.
         */
        static class PackageItemHolder extends BaseViewHolder {
            ImageView icon;
            TextView titleView;
            SlidingSwitch switchView;

            public PackageItemHolder(View itemView, CompoundButton.OnCheckedChangeListener checkedListener) {
                super(itemView);
                icon = itemView.findViewById(R.id.image_view);
                titleView = itemView.findViewById(R.id.package_title);
                switchView = itemView.findViewById(R.id.package_checkbox);
                // The activity's listener receives this switch's checked changes and looks up the
                // package from the switch tag.
                switchView.setOnPerformCheckedChangeListener(checkedListener);
                // A click anywhere on the row goes through toggleSwitch, which clicks the switch.
                itemView.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                toggleSwitch(view);
                            }
                        });
            }

            public static void onItemClick(PackageItemHolder holder, View v) {
                holder.toggleSwitch(v);
            }

            /**
             * Makes the whole row read as a switch for accessibility services, with the switch's
             * enabled and checked state and the label text as description.
             */
            private void setAccessibilityInfo(final View itemView) {
                if (itemView == null || switchView == null) {
                    return;
                }

                ViewCompat.setAccessibilityDelegate(
                        itemView,
                        new AccessibilityDelegateCompat() {
                            @Override
                            public void onInitializeAccessibilityNodeInfo(
                                    View host, AccessibilityNodeInfoCompat info) {
                                super.onInitializeAccessibilityNodeInfo(host, info);
                                // 告知无障碍用户当前开关所处状态
                                info.setCheckable(switchView.isEnabled());
                                info.setClassName(Switch.class.getName());
                                info.setChecked(switchView.isChecked());
                                info.setContentDescription(titleView.getText());
                            }
                        });
            }

            private void toggleSwitch(View v) {
                // performClick toggles the switch as a user click would, so the checked listener
                // sees the change.
                switchView.performClick();
            }

            @Override
            public void bindPackage(
                    PackageItem item, File iconPath, List<String> selectedPackages) {
                // The icon file is loaded through a file URI; the default app icon resource is
                // used if it cannot be shown.
                ImageLoader.displayImageWithResource(
                        "file://" + iconPath.getAbsolutePath(),
                        icon,
                        ImageLoader.previewOptions,
                        android.R.drawable.sym_def_app_icon);
                itemView.setClickable(true);
                titleView.setText(item.getLabel());
                // The tag carries the bound PackageItem to onPackageChecked; recycled holders get
                // the new item on each bind.
                switchView.setTag(item);
                // The switch is on only when the package was not switched off in this session and
                // its stored state is 0.
                switchView.setChecked(!selectedPackages.contains(item.getPackageName()) && item.getState() == 0);
                // The accessibility delegate is set again on each bind, so it reads the switch and
                // title of the current item.
                setAccessibilityInfo(itemView);
            }
        }
    }
}
