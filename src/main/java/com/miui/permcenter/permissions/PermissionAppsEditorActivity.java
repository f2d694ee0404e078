/*
 * Lists the installed apps for one permission group or one permission, with the action each app
 * has. The user can change actions in bulk, search the list and toggle a few permission-specific
 * settings shown above the apps. initFromIntent resolves the ids, builds CardGroupAdapter and asks
 * PermissionViewModel to load. handleAppsLoaded then refills appList and has the adapter rebuild
 * its row layout. The adapter keeps view types for the leading rows in a SparseIntArray and places
 * app rows after them, so positions are offsets from that count. Bulk changes update the in-memory
 * action maps first, then ApplyActionTask writes them on a background thread.
 */
package com.miui.permcenter.permissions;

import FeatureFlags.DeviceTierUtils;

import miuix.recyclerview.card.BaseCardGroupAdapter;
import app.permission.ui2.AppPermissionClickListener;
import app.permission.ui2.AppsEditorDialogClickListener;
import app.permission.ui2.AppsEditorMapObserver;
import app.permission.ui2.AppsEditorStateObserver;
import app.permission.ui2.AppsEditorViewClickListener;
import app.permission.ui2.PackagePermissionUpdateEvent;
import app.permission.ui2.PermissionTextMap;
import app.permission.ui2.SecurityAccessProvider;
import packages.UserPackageLookup;
import app.dns.MediaPermissionManager;
import app.dns.PrivacyInitializer;
import app.dns.SplitSpaceUtils;
import permission.PermissionUtil;
import security.access.SafeAccessRepository;
import app.cards.TextBufferPair;
import app.ui.widget.DropDownMenu;
import app.ui.widget.LabelItem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.ContentObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.miui.appmanager.AppManageUtils;
import com.miui.common.base.BaseActivity;
import com.miui.common.utils.AccessibilityUtils;
import com.miui.common.utils.ActivityLauncher;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.common.utils.ImageLoader;
import com.miui.common.utils.UserUtils;
import com.miui.common.utils.ViewUtils;
import com.miui.networkassistant.ui.dialog.BlurLocationDialog;
import com.miui.permcenter.AppPermissionInfo;
import com.miui.permcenter.PermissionActionHelper;
import com.miui.permcenter.PermissionFeatureFlags;
import com.miui.permcenter.PermissionUtils;
import com.miui.permcenter.SecurityCompact;
import com.miui.permcenter.compact.PermissionManagerCompat;
import com.miui.permission.PermissionGroupInfo;
import com.miui.permission.PermissionManager;
import com.miui.securitycenter.provider.SecSettingsSearchProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import miui.os.Build;

import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.widget.PopupMenu;
import miuix.miuixbasewidget.widget.MessageView;
import miuix.recyclerview.widget.RecyclerView;
import miuix.slidingwidget.widget.SlidingSwitch;
import miuix.springback.view.SpringBackLayout;
import miuix.view.ActionModeAnimationListener;
import miuix.view.SearchActionMode;
import com.miui.securitycenter.R;

public class PermissionAppsEditorActivity extends BaseActivity implements AppPermissionAdapter.OnItemClickListener, View.OnClickListener {

    private static final String TAG = "PermAppsEditorActivity";

    /**
     * Group id when the screen was opened for a group; it stays 0 when opened for a single
     * permission, and initFromIntent finishes the activity if it is still 0 while permissionId is
     * still -1.
     */
    private int groupId;
    /**
     * Only the single-permission branch of initFromIntent sets this, so it stays -1 for group
     * screens; the adapter compares it with PermissionManager ids to pick header rows and icons.
     */
    private long permissionId = -1;
    private String permissionName;
    /**
     * Ids whose actions are shown and bulk-changed: a group's relative ids, or a one-element list
     * holding permissionId; onNewIntent clears it before the next initFromIntent refills it.
     */
    private ArrayList<Long> permissionIds = new ArrayList<>();
    private PermissionGroupInfo groupInfo;

    /**
     * Full, unfiltered result of the last load; showConfirmDialog and applyActionToApps always
     * work on this list, even while search shows only searchResults.
     */
    private ArrayList<AppPermissionInfo> appList;
    private CardGroupAdapter adapter;
    private RecyclerView recyclerView;
    private ImageView searchButton;
    private ImageView moreButton;
    /**
     * True from startSearchMode until exitSearchMode; while set, rebuildItems leaves out the hint,
     * spacer, header items and the type 3 row, so only app rows (or the empty title) remain.
     */
    private boolean searching = false;
    /**
     * Matches for the current query, refilled by updateSearchResult and handed to the adapter by
     * refreshSearchAdapter.
     */
    private ArrayList<AppPermissionInfo> searchResults = new ArrayList<>();
    protected SearchActionMode actionMode;
    private View anchorView;
    /**
     * When true the adapter shows no app rows and no location items, and showMoreMenu opens
     * nothing; it follows the operator-number switch and its stored setting.
     */
    private boolean ecmDisabled = false;
    private PermissionViewModel viewModel;
    /**
     * Last bulk write started by applyActionToApps; onDestroy cancels it, and the task itself
     * stops early if the activity is finishing.
     */
    private ApplyActionTask applyTask;
    private SpringBackLayout springLayout;
    /**
     * Set only when SafeAccessRepository.DEBUG is on and the screen has a mapped access type;
     * onDestroy and onNewIntent unregister it.
     */
    private AccessChangeReceiver accessReceiver;

    /**
     * Attached to the search input only between onCreateActionMode and onDestroyActionMode, so
     * every edit there re-runs the filter.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after each edit, so the result list always matches the full current input, not
            // a partial change.
            PermissionAppsEditorActivity.this.filterApps(s.toString());
        }
    };
    /**
     * Wires the search action mode to this screen: it hooks the text watcher and the animation
     * listener on create and removes both on destroy, then returns to the full list.
     */
    private final SearchActionMode.Callback searchCallback = new SearchActionMode.Callback() {
        private final ActionModeAnimationListener animationListener = new ActionModeAnimationListener() {
            @Override
            public void onStart(boolean appearing) {
                // Stops any running fling before the list is hidden or shown for the search
                // animation.
                PermissionAppsEditorActivity.this.recyclerView.stopScroll();
                // While the search bar opens, the start view covers the list and the list becomes
                // invisible; on close the start view is removed and the list shown again.
                if (appearing) {
                    PermissionAppsEditorActivity.this.findViewById(R.id.auto_start_management_start).setVisibility(View.VISIBLE);
                    PermissionAppsEditorActivity.this.recyclerView.setVisibility(View.INVISIBLE);
                    return;
                }
                PermissionAppsEditorActivity.this.findViewById(R.id.auto_start_management_start).setVisibility(View.GONE);
                PermissionAppsEditorActivity.this.recyclerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStop(boolean appearing) {
                // At the end of either animation the list is visible again, so after opening the
                // search results show in the same RecyclerView.
                PermissionAppsEditorActivity.this.recyclerView.setVisibility(View.VISIBLE);
            }
        };

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            SearchActionMode searchActionMode = (SearchActionMode) mode;
            // The search bar anchors to the same view that onCreate hides, and uses the
            // RecyclerView as its result view.
            searchActionMode.setAnchorView(PermissionAppsEditorActivity.this.findViewById(R.id.auto_start_management_anchor_view));
            searchActionMode.setResultView(PermissionAppsEditorActivity.this.recyclerView);
            ((TextView) searchActionMode.getSearchInput()).addTextChangedListener(PermissionAppsEditorActivity.this.searchWatcher);
            searchActionMode.addAnimationListener(animationListener);
            RecyclerView recyclerView = PermissionAppsEditorActivity.this.recyclerView;
            // With the search input still empty, the list and spring layout are removed from
            // accessibility; filterApps turns them back on once a query is typed.
            AccessibilityUtils.setViewsImportantForAccessibility(false, recyclerView);
            SpringBackLayout springBackLayout = PermissionAppsEditorActivity.this.springLayout;
            AccessibilityUtils.setViewsImportantForAccessibility(false, springBackLayout);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return true;
        }

        // Undoes onCreateActionMode in reverse and leaves search: exitSearchMode rebuilds from
        // appList before clearSearchList empties the results, so the full list comes back.
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            SearchActionMode searchActionMode = (SearchActionMode) mode;
            ((TextView) searchActionMode.getSearchInput()).removeTextChangedListener(PermissionAppsEditorActivity.this.searchWatcher);
            searchActionMode.removeAnimationListener(animationListener);
            PermissionAppsEditorActivity.this.exitSearchMode();
            PermissionAppsEditorActivity.this.clearSearchList();
            RecyclerView recyclerView = PermissionAppsEditorActivity.this.recyclerView;
            AccessibilityUtils.setViewsImportantForAccessibility(true, recyclerView);
            SpringBackLayout springBackLayout = PermissionAppsEditorActivity.this.springLayout;
            AccessibilityUtils.setViewsImportantForAccessibility(true, springBackLayout);
        }
    };

    /**
     * RecyclerView adapter with two kinds of rows: leading rows whose types live in viewTypes
     * keyed by position, and app rows from appItems placed after them. Position p below
     * viewTypes.size() reads its type from viewTypes; higher positions fall to the default type 5
     * and bind appItems.get(p - viewTypes.size()). headerItems rows are found by subtracting
     * getHeaderCount from the position. It reads and writes the activity's private fields
     * directly, so it only works with this activity.
     */
    public static class CardGroupAdapter extends BaseCardGroupAdapter {
        /**
         * Fallback returned by isActionEnabled when no id is fixed for the package; the shown code
         * never changes it.
         */
        private boolean itemsEnabled = true;
        /**
         * Set by rebuildItems when the hint and spacer rows are laid out; getHeaderCount counts
         * two rows for it.
         */
        private boolean hasHeader = false;
        /**
         * True when rebuildItems placed the invisible-mode message row at position 0;
         * getHeaderCount adds one row for it.
         */
        private boolean invisibleMode = false;
        private PermissionAppsEditorActivity activity;
        private ArrayList<AppPermissionInfo> appItems = new ArrayList<>();
        /**
         * Model rows built by buildHeaderItems; rebuildItems replaces the list only when not
         * searching, so it keeps the last built items during search.
         */
        ArrayList<PermissionItem> headerItems = new ArrayList<>();
        private AppPermissionAdapter.OnItemClickListener listener;
        /**
         * Position to view type for the leading rows only; its size is the adapter position of the
         * first app row.
         */
        private final SparseIntArray viewTypes = new SparseIntArray(6);
        /**
         * Registered by the activity on the clipboard access-notification setting and unregistered
         * in onDestroy and onNewIntent.
         */
        private ContentObserver observer;

        public CardGroupAdapter(PermissionAppsEditorActivity activity) {
            // The Handler binds to the looper of the thread building the adapter, the UI thread in
            // initFromIntent, so onChange may touch views and notify the adapter.
            this.observer = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    // Compares the option now in effect with the drop-down and acts only when they
                    // differ. It moves the selection and refreshes detail and summary.
                    // resolveSwitchText also writes the chosen option back to both settings and,
                    // when AI clipboard ends up off, runs applyActionToApps(6, 2).
                    int index = computeModeIndex(CardGroupAdapter.this.activity);
                    if (headerItems != null && !headerItems.isEmpty()) {
                        PermissionItem item = headerItems.get(0);
                        if (item.spinner.getSelectedIndex() != index) {
                            item.spinner.setSelectedIndex(index);
                            String detail = ((LabelItem) item.spinner.getItems().get(index)).getLabel();
                            item.detail = detail;
                            item.summary = resolveSwitchText(CardGroupAdapter.this.activity, detail);
                            // The clipboard row is the first header item, placed after the
                            // leading rows.
                            notifyItemChanged(getHeaderCount());
                        }
                    }
                }
            };
            this.activity = activity;
        }

        // Index of the clipboard option that is currently in effect, matching the list built in addClipboardItem.
        private int computeModeIndex(Context context) {
            // Example: T feature on, notifications off, AI clipboard on, device not U34: the list
            // is [notification option, AI option, last option] and 1 picks the AI option. On a U34
            // device the AI option is not in the list, so the same inputs give 1 = the last
            // option. With the T feature off, not U34 and AI off, 1 again picks the last of two
            // options.
            boolean supportsNotification = PermissionFeatureFlags.supportsTFeature;
            if (supportsNotification && PermissionFeatureFlags.isClipboardAccessNotificationShown(context)) {
                return 0;
            }
            if (PrivacyInitializer.isAiClipboardEnabled()) {
                return supportsNotification ? 1 : 0;
            }
            if (PermissionFeatureFlags.isU34Device()) {
                return supportsNotification ? 1 : 0;
            }
            return supportsNotification ? 2 : 1;
        }

        private String getStringRes(int id) {
            return this.activity.getResources().getString(id);
        }

        /**
         * A group's title resource takes precedence over a single permission's; null makes
         * onBindViewHolder hide the hint row.
         */
        private String getStatusText() {
            if (PermissionTextMap.appOpTitleResIds.containsKey(this.activity.groupId)) {
                return getStringRes((Integer) PermissionTextMap.appOpTitleResIds.get(this.activity.groupId));
            }
            if (PermissionTextMap.permissionTitleResIds.containsKey(this.activity.permissionId)) {
                return getStringRes((Integer) PermissionTextMap.permissionTitleResIds.get(this.activity.permissionId));
            }
            return null;
        }

        /**
         * Binds a type 2 switch row: headerItems index is position minus getHeaderCount, e.g.
         * position 2 with hint and spacer shown and no invisible-mode row maps to headerItems[0].
         */
        private void bindSwitchHolder(final SwitchItemHolder holder, int position) {
            final PermissionItem item = this.headerItems.get(position - getHeaderCount());
            holder.title.setText(item.title);
            if (!TextUtils.isEmpty(item.summary)) {
                holder.summary.setText(item.summary);
                holder.summary.setVisibility(View.VISIBLE);
            } else {
                holder.summary.setVisibility(View.GONE);
            }
            // The stored state is applied before the item's checked listener is set on the switch.
            holder.switchView.setChecked(item.isChecked());
            holder.itemView.setOnClickListener(new EditorItemClickListener(holder));
            holder.switchView.setOnCheckedChangeListener(item.getCheckedListener());
            // Makes a screen reader treat the whole row as a switch, taking checkable and checked
            // from the inner switch and using the title as the description.
            ViewCompat.setAccessibilityDelegate(holder.itemView, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setCheckable(holder.switchView.isEnabled());
                    info.setClassName(Switch.class.getName());
                    info.setChecked(holder.switchView.isChecked());
                    info.setContentDescription(holder.title.getText());
                }
            });
        }

        /**
         * Builds the clipboard drop-down row (type 9). The options depend on the same two flags as
         * computeModeIndex, so the index it returns points into this list: the notification option
         * only with the T feature, the AI option only off U34, and the last option always.
         * Building the row calls resolveSwitchText, which writes the settings for the selected
         * option.
         */
        private void addClipboardItem(ArrayList<PermissionItem> items) {
            final List<LabelItem> options = new ArrayList<>();
            if (PermissionFeatureFlags.supportsTFeature) {
                options.add(new LabelItem(this.activity.getResources().getString(R.string.permission_apps_editor_text_utils_equals_2)));
            }
            if (!PermissionFeatureFlags.isU34Device()) {
                options.add(new LabelItem(this.activity.getResources().getString(R.string.permission_apps_editor_text_utils_equals)));
            }
            options.add(new LabelItem(this.activity.getResources().getString(R.string.permission_apps_editor_add_clipboard_item)));
            int i = computeModeIndex(this.activity);
            String title = getStringRes(R.string.permission_apps_editor_title_2);
            // A null summary here is replaced at once by resolveSwitchText's result for the
            // current option.
            final PermissionItem item = new PermissionItem(9, title, null);
            item.detail = options.get(i).getLabel();
            item.summary = resolveSwitchText(this.activity, options.get(i).getLabel());
            item.spinner = new DropDownMenu(this.activity);
            item.spinner.setItems(options);
            item.spinner.setSelectedIndex(i);
            item.spinner.setListener(new DropDownMenu.SelectionListener() {
                @Override
                public void onItemSelected(DropDownMenu dropDownMenu, int position) {
                    String detail = ((LabelItem) item.spinner.getItems().get(position)).getLabel();
                    // Choosing the option already shown returns without writing settings or
                    // redrawing.
                    if (!TextUtils.equals(detail, item.detail)) {
                        item.detail = detail;
                        item.summary = resolveSwitchText(activity, options.get(position).getLabel());
                        // The drop-down row is headerItems[0], so its adapter position equals
                        // getHeaderCount.
                        notifyItemChanged(getHeaderCount());
                    }
                }

                @Override
                public void onShow() {
                }

                @Override
                public void onDismiss() {
                }
            });
            item.setClickListener(new EditorDeleteListener(item));
            items.add(item);
        }

        /**
         * Adds nothing when ecmDisabled. Otherwise it adds an optional blur-location switch (type
         * 2) and always a type 7 row whose title comes from the settings search provider.
         */
        private void addLocationItems(ArrayList<PermissionItem> items) {
            if (!this.activity.ecmDisabled) {
                if (PermissionFeatureFlags.supportMiBlurLocation) {
                    String title = getStringRes(R.string.permission_apps_editor_title_3);
                    final PermissionItem blurItem = new PermissionItem(2, title, "");
                    blurItem.setChecked(PrivacyInitializer.isBlurLocationEnabled());
                    blurItem.setCheckedListener(new EditorCheckedListener(this, blurItem));
                    items.add(blurItem);
                }
                // Devices above tier level 1 use the alternate summary resource for the location
                // title.
                int summaryRes = DeviceTierUtils.getLevel() >= 2 ? R.string.security_compact_sec_settings_search_provider_resolve_title_2 : R.string.security_compact_sec_settings_search_provider_resolve_title;
                String locationTitle = SecSettingsSearchProvider.getSearchTitle(activity, "location_settings_title", summaryRes);
                PermissionItem locationItem = new PermissionItem(7, locationTitle, "");
                locationItem.setClickListener(new AppsEditorViewClickListener(this));
                items.add(locationItem);
            }
        }

        private ArrayList<PermissionItem> buildHeaderItems() {
            ArrayList<PermissionItem> items = new ArrayList<>();
            // Only one kind of header is built, checked in this order: location items for group
            // 512, the operator-number switch, or the clipboard drop-down; the last two also need
            // their feature flag, otherwise the list stays empty.
            if (this.activity.groupId == 512) {
                addLocationItems(items);
            } else if (this.activity.permissionId == PermissionManager.PERM_ID_OPERATOR_GET_PHONE_NUMBER
                    && PermissionFeatureFlags.supportsOperatorNumberSwitch) {
                String title = getStringRes(R.string.permission_apps_editor_title_4);
                String summary = getStringRes(R.string.permission_apps_editor_summary_2);
                final PermissionItem item = new PermissionItem(2, title, summary);
                // The switch starts from the stored operator-number setting; ecmDisabled was
                // derived from the same setting in initFromIntent.
                item.setChecked(PrivacyInitializer.isOperatorNumberEnabled());
                item.setCheckedListener(new EditorSwitchListener(this, item));
                items.add(item);
            } else if (this.activity.permissionId == PermissionManager.PERM_ID_READ_CLIPBOARD
                    && PermissionFeatureFlags.supportsClipboardSettings) {
                addClipboardItem(items);
            }
            return items;
        }

        /**
         * Binds the type 7 header row with the app-row layout: the icon is hidden and the row
         * takes the item's click listener.
         */
        private void bindActionHolder(final AppItemWithBadgeHolder holder, int position) {
            PermissionItem item = this.headerItems.get(position - getHeaderCount());
            holder.title.setText(item.title);
            holder.icon.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(item.clickListener);
        }

        /**
         * Returns false on the first id fixed for the package, or on the first id at all when
         * isFloatingPermission holds; with an empty permissionIds the loop is skipped and
         * itemsEnabled is returned.
         */
        private boolean isActionEnabled(String packageName) {
            for (Long id : this.activity.permissionIds) {
                if (AppManageUtils.isPermissionFixed(id, packageName)) {
                    return false;
                }
                if (this.activity.isFloatingPermission()) {
                    return false;
                }
            }
            return this.itemsEnabled;
        }

        /**
         * Flips the switch, which reports the change through whatever checked listener is
         * attached.
         */
        public static void dispatchToggleSwitch(SwitchItemHolder holder, View view) {
            holder.switchView.setChecked(!holder.switchView.isChecked());
        }

        /**
         * Shows the item's drop-down anchored to the view that was clicked.
         */
        public static void handleItemClick(PermissionItem item, View view) {
            item.spinner.setAnchorView(view);
            item.spinner.show();
        }

        /**
         * Stores the blur switch state in the model and saves the blur mode through
         * showBlurDialog.
         */
        void dispatchItemSwitch(PermissionItem item, CompoundButton v, boolean isChecked) {
            item.setChecked(isChecked);
            showBlurDialog(isChecked);
        }

        /**
         * Opens the system location source settings screen.
         */
        public void dispatchLocationClick(View view) {
            Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
            this.activity.startActivity(intent);
        }

        /**
         * The operator group name is the only one applySwitchToSetting acts on.
         */
        private void applyOperatorSwitch(boolean isChecked, CompoundButton v) {
            onSwitchChanged("operator_get_phone_number", isChecked, v);
        }

        /**
         * Turning the switch on first shows a non-cancelable alert. The setting write, listener
         * removal and list rebuild are posted to the looper, so they run after this checked-change
         * callback has returned.
         */
        void onInvisibleSwitchChanged(PermissionItem item, CompoundButton v, boolean isChecked) {
            item.setChecked(isChecked);
            if (isChecked) {
                SecurityCompact.showNonCancelableAlert(this.activity);
            }
            new Handler().post(() -> applyOperatorSwitch(isChecked, v));
        }

        /**
         * Forwards an app-row click to the listener, which initFromIntent sets to the activity.
         */
        public void dispatchAppClick(int position, int action, AppPermissionInfo info, View view) {
            this.listener.onItemClick(position, action, view, info);
        }

        /**
         * ECM management overrides the action. Actions 1 and 2 show the granted icon when the
         * access map says granted, and their own icon otherwise. Actions 3 and 6 ignore granted.
         * Any other action leaves both ids 0, so neither the image nor the description is set.
         */
        private void setIconAndDescription(ImageView icon, int action, boolean isEcm, boolean granted) {
            int descriptionId = 0;
            int iconResId = 0;
            if (isEcm) {
                iconResId = R.drawable.permission_apps_editor_icon_res_id_2;
                descriptionId = R.string.app_permissions_editor_preference_description_res;
            } else {
                switch (action) {
                    case 1:
                        if (granted) {
                            iconResId = R.drawable.permission_apps_editor_icon_res_id;
                            descriptionId = R.string.app_permissions_editor_preference_description_res_8;
                            break;
                        } else {
                            iconResId = R.drawable.permission_apps_editor_icon_res_id_6;
                            descriptionId = R.string.app_permissions_editor_preference_description_res_6;
                            break;
                        }
                    case 2:
                        if (granted) {
                            iconResId = R.drawable.permission_apps_editor_icon_res_id;
                            descriptionId = R.string.app_permissions_editor_preference_description_res_8;
                            break;
                        } else {
                            iconResId = R.drawable.permission_apps_editor_icon_res_id_3;
                            descriptionId = R.string.app_permissions_editor_preference_description_res_5;
                            break;
                        }
                    case 3:
                        iconResId = R.drawable.permission_apps_editor_icon_res_id_4;
                        descriptionId = R.string.app_permissions_editor_preference_description_res_3;
                        break;
                    case 6:
                        iconResId = R.drawable.permission_apps_editor_icon_res_id_5;
                        // Shake in foreground mode gets its own description; the icon is the same
                        // as for other action 6 rows.
                        if (PermissionFeatureFlags.shakeForegroundSupported
                                && this.activity.permissionId == PermissionManager.PERM_ID_SHAKE) {
                            descriptionId = R.string.permission_apps_editor_description_id;
                            break;
                        } else {
                            descriptionId = R.string.app_permissions_editor_preference_description_res_4;
                            break;
                        }
                }
            }
            if (iconResId != 0) {
                icon.setImageResource(iconResId);
            }
            if (descriptionId != 0) {
                icon.setContentDescription(this.activity.getString(descriptionId));
            }
        }

        // Number of rows placed before the first header item (invisible-mode message, hint and spacer).
        private int getHeaderCount() {
            // Example: hint shown and invisible mode on gives 2 + 1 = 3, matching rebuildItems,
            // which puts the message at 0, hint at 1, spacer at 2 and headerItems[0] at 3.
            int count = this.hasHeader ? 2 : 0;
            return this.invisibleMode ? count + 1 : count;
        }

        /**
         * Shows a dialog with the on or off message and saves the blur mode at once, 1 for on and
         * 0 for off, from here rather than from a dialog button.
         */
        private void showBlurDialog(boolean isChecked) {
            BlurLocationDialog dialog = new BlurLocationDialog(this.activity);
            String title = getStringRes(R.string.permission_apps_editor_title);
            int messageId = isChecked ? R.string.permission_apps_editor_blur_dialog_2 : R.string.permission_apps_editor_blur_dialog;
            String message = getStringRes(messageId);
            dialog.buildShowDialog(title, message);
            PrivacyInitializer.setBlurLocationMode(isChecked ? 1 : 0);
        }

        /**
         * handleAppsLoaded calls this with null views only to rebuild the list. With a real switch it
         * also detaches that switch's listener, so the rebuild below cannot re-enter it, and it
         * hides the app rows when the switch turns off.
         */
        private void onSwitchChanged(String groupName, boolean isChecked, CompoundButton v) {
            if (v != null) {
                v.setOnCheckedChangeListener(null);
                // The operator switch drives ecmDisabled: switching it off hides app rows and the
                // more menu on the rebuild and menu refresh below.
                this.activity.ecmDisabled = !isChecked;
                applySwitchToSetting(groupName, isChecked);
            }
            rebuildItems(this.activity.appList);
            this.activity.invalidateOptionsMenu();
        }

        // Lays out the view types of the leading rows; app rows follow them.
        private void rebuildItems(ArrayList<AppPermissionInfo> dataList) {
            if (dataList == null) {
                return;
            }
            // viewTypes is rebuilt from position 0 each time; index always holds the next free
            // position.
            this.viewTypes.clear();
            int index = 0;
            // The invisible-mode message row needs the stable-build flag, a summary text for the
            // group and the secure setting equal to 1.
            if (PermissionFeatureFlags.supportsMiuiStable && PermissionTextMap.permissionSummaryResIds.containsKey(this.activity.groupId) && Settings.Secure.getInt(this.activity.getContentResolver(), "key_invisible_mode_state", 0) == 1) {
                this.viewTypes.put(0, 0);
                this.invisibleMode = true;
                index = 1;
            } else {
                this.invisibleMode = false;
            }
            // Hint and spacer rows are added only on non-international builds that have a title
            // for the group or permission, and never while searching.
            if (!Build.IS_INTERNATIONAL_BUILD && (PermissionTextMap.appOpTitleResIds.containsKey(this.activity.groupId) || PermissionTextMap.permissionTitleResIds.containsKey(this.activity.permissionId))) {
                if (!this.activity.searching) {
                    this.viewTypes.put(index, 1);
                    this.viewTypes.put(index + 1, 8);
                    index += 2;
                    this.hasHeader = true;
                }
            }
            // Example: clipboard permission, international build, not searching, tier level 1,
            // three apps, invisible mode off. viewTypes becomes {0:9, 1:4, 2:3}, getItemCount is 6
            // and the apps take positions 3 to 5.
            if (this.activity.groupId == 512 || this.activity.permissionId == PermissionManager.PERM_ID_OPERATOR_GET_PHONE_NUMBER || this.activity.permissionId == PermissionManager.PERM_ID_READ_CLIPBOARD) {
                if (!this.activity.searching) {
                    ArrayList<PermissionItem> items = buildHeaderItems();
                    this.headerItems = items;
                    for (PermissionItem item : items) {
                        this.viewTypes.put(index, item.itemType);
                        index++;
                    }
                }
            }
            // Cleared even when ecmDisabled, so app rows disappear while the leading rows stay.
            this.appItems.clear();
            if (!this.activity.ecmDisabled) {
                // The type 4 spacer follows non-empty header items only on tier level 1 or below,
                // and headerItems persists through search, so it can show during search too.
                if (!this.headerItems.isEmpty() && DeviceTierUtils.getLevel() <= 1) {
                    this.viewTypes.put(index, 4);
                    index++;
                }
                // With no apps the type 3 row (outside search) is followed by the type 6 title
                // row, which onBindViewHolder stretches to fill the rest of the list.
                if (dataList.isEmpty()) {
                    if (!this.activity.searching) {
                        this.viewTypes.put(index, 3);
                        index++;
                    }
                    this.viewTypes.put(index, 6);
                } else {
                    if (!this.activity.searching) {
                        // Without an index++ this type 3 row is the last leading row, directly
                        // above the first app row.
                        this.viewTypes.put(index, 3);
                    }
                    this.appItems.addAll(dataList);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Only the operator group name writes a setting; any other name is ignored.
         */
        private void applySwitchToSetting(String groupName, boolean isChecked) {
            if (groupName.equals("operator_get_phone_number")) {
                PrivacyInitializer.setOperatorNumberEnabled(isChecked);
            }
        }

        /**
         * Maps the chosen label to settings by comparing it with the same strings addClipboardItem
         * used. The notification option turns notifications on and AI clipboard off; the AI option
         * turns AI clipboard on and notifications off. Any other label turns both off and returns
         * a null summary. Whenever AI clipboard ends up off, apps whose action is 2 are moved to
         * 6.
         */
        private String resolveSwitchText(Context context, String text) {
            boolean accessNotification;
            boolean enableAiClipboard = true;
            String summary;
            if (TextUtils.equals(context.getResources().getString(R.string.permission_apps_editor_text_utils_equals_2), text)) {
                accessNotification = true;
                enableAiClipboard = false;
                summary = context.getResources().getString(R.string.permission_apps_editor_summary_3);
            } else if (TextUtils.equals(context.getResources().getString(R.string.permission_apps_editor_text_utils_equals), text)) {
                accessNotification = false;
                summary = context.getResources().getString(R.string.permission_apps_editor_summary);
            } else {
                accessNotification = false;
                enableAiClipboard = false;
                summary = null;
            }
            PermissionFeatureFlags.setClipboardAccessNotification(context, accessNotification);
            PrivacyInitializer.setAiClipboardEnabled(enableAiClipboard);
            if (!enableAiClipboard) {
                this.activity.applyActionToApps(6, 2);
            }
            return summary;
        }

        /**
         * Finds the first app row with the same package and user and copies over only the ids that
         * app already tracks. It then redraws that row by adapter position. Example: viewTypes of
         * size 3 and a match at the third app give index 3 + 2 = 5 and data index 2.
         */
        public void notifyAppPermissionChange(PackagePermissionUpdateEvent event) {
            int index = this.viewTypes.size();
            for (AppPermissionInfo info : this.appItems) {
                if (!TextUtils.equals(info.getPackageName(), event.getPkgName()) || UserUtils.getUserId(info.getUid()) != event.getUserId()) {
                    index++;
                    continue;
                }
                for (Long id : info.getPermissionToAction().keySet()) {
                    if (event.getResultPermAction().containsKey(id)) {
                        info.getPermissionToAction().put(id, (Integer) event.getResultPermAction().get(id));
                    }
                }
                break;
            }
            int dataIndex = index - this.viewTypes.size();
            Log.i("CardGroupAdapter", "notifyAppPermissionChange:" + index + ",which data index:" + dataIndex);
            notifyItemChanged(index);
        }

        public void setListener(AppPermissionAdapter.OnItemClickListener listener) {
            this.listener = listener;
        }

        /**
         * Leading rows plus app rows; positions are laid out in that order.
         */
        @Override
        public int getItemCount() {
            return this.appItems.size() + this.viewTypes.size();
        }

        @Override
        public int getItemViewGroup(int index) {
            // Rows of types 2, 9 and 7 report group 2 and app rows group 5; all other rows, and
            // every row at tier level 1 or below, report Integer.MIN_VALUE.
            if (DeviceTierUtils.getLevel() <= 1) {
                return Integer.MIN_VALUE;
            }
            int i = this.viewTypes.get(index, 5);
            if (i == 2 || i == 9 || i == 7) {
                return 2;
            }
            if (i == 5) {
                return 5;
            }
            return Integer.MIN_VALUE;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions missing from viewTypes, that is every app position, default to type 5.
            return this.viewTypes.get(position, 5);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Padding is applied before the finishing check, then binding stops for a finishing or
            // destroyed activity.
            super.onBindViewHolder(holder, position);
            SplitSpaceUtils.Companion.applyPadding(this.activity, holder.itemView);
            if (this.activity.isFinishing() || this.activity.isDestroyed()) {
                return;
            }
            if (holder instanceof MessageHolder) {
                MessageView messageView = ((MessageHolder) holder).messageView;
                Integer summaryResId = (Integer) PermissionTextMap.permissionSummaryResIds.get(this.activity.groupId);
                if (messageView != null && summaryResId != null) {
                    messageView.setMessage(getStringRes(summaryResId.intValue()));
                }
            } else if (holder instanceof SpacerHolder) {
            } else {
                // A missing title text hides the hint row instead of showing an empty one.
                if (holder instanceof HintHolder) {
                    HintHolder hintHolder = (HintHolder) holder;
                    String status = getStatusText();
                    if (!TextUtils.isEmpty(status)) {
                        hintHolder.hint.setText(status);
                    } else {
                        hintHolder.itemView.setVisibility(View.GONE);
                    }
                } else if (holder instanceof EmptyHolder) {
                } else {
                    if (holder instanceof AppItemWithBadgeHolder) {
                        bindActionHolder((AppItemWithBadgeHolder) holder, position);
                    } else if (holder instanceof SwitchItemHolder) {
                        bindSwitchHolder((SwitchItemHolder) holder, position);
                    } else if (holder instanceof FooterHolder) {
                        ((FooterHolder) holder).footer.setText(R.string.permission_apps_editor_footer_text);
                    } else if (holder instanceof TitleHolder) {
                        TitleHolder titleHolder = (TitleHolder) holder;
                        titleHolder.title.setText(R.string.app_permission_adapter_bind_view_holder_text);
                        if (!DeviceWindowUtils.isLargeScreen()) {
                            int uiMode = this.activity.getResources().getConfiguration().uiMode;
                            if ((uiMode & 15) != 15 && (uiMode & 15) != 11) {
                                // Stretch the empty-state title to fill the space below the previous row.
                                if (this.activity.recyclerView.getChildAt(position - 1) != null) {
                                    int top = this.activity.recyclerView.getChildAt(position - 1).getBottom();
                                    int paddingBottom = this.activity.recyclerView.getPaddingBottom();
                                    // Example: list height 2000, previous row bottom 600 and
                                    // bottom padding 100 give a title height of 1300.
                                    titleHolder.itemView.getLayoutParams().height = this.activity.recyclerView.getHeight() - (top + paddingBottom);
                                }
                            }
                        }
                    } else if (holder instanceof DetailHolder) {
                        DetailHolder detailHolder = (DetailHolder) holder;
                        // Same offset as bindSwitchHolder: headerItems index is position minus
                        // getHeaderCount.
                        PermissionItem item = this.headerItems.get(position - getHeaderCount());
                        detailHolder.title.setText(item.title);
                        if (!TextUtils.isEmpty(item.summary)) {
                            detailHolder.summary.setText(item.summary);
                            detailHolder.summary.setVisibility(View.VISIBLE);
                        } else {
                            detailHolder.summary.setVisibility(View.GONE);
                        }
                        detailHolder.detail.setText(item.detail);
                        detailHolder.detail.setOnClickListener(item.getClickListener());
                    } else {
                        int i = this.viewTypes.size();
                        // App rows start right after the leading rows, so the data index is
                        // position minus viewTypes.size().
                        AppPermissionInfo app = this.appItems.get(position - i);
                        AppItemHolder appHolder = (AppItemHolder) holder;
                        // User 999 loads its icon through the xspace URI scheme, every other user
                        // through pkg_icon.
                        StringBuilder append = new StringBuilder().append(app.getUserId() == 999 ? "pkg_icon_xspace://" : "pkg_icon://").append(app.getPackageName());
                        ImageLoader.displayImageMaybeGif(append.toString(), appHolder.icon, ImageLoader.previewOptions);
                        // One action is derived for the row from all of the screen's ids and the
                        // app's own action map.
                        int action = PermissionActionHelper.getAction(this.activity.permissionIds, app.getPermissionToAction());
                        // Rows with no listener, a fixed id or a floating permission are drawn at
                        // half opacity and ignore taps.
                        if (this.listener != null && isActionEnabled(app.getPackageName())) {
                            appHolder.itemView.setAlpha(1.0f);
                            appHolder.itemView.setClickable(true);
                            appHolder.itemView.setOnClickListener(new AppPermissionClickListener(this, position, action, app));
                        } else {
                            appHolder.itemView.setAlpha(0.5f);
                            appHolder.itemView.setClickable(false);
                        }
                        appHolder.title.setText(ActivityLauncher.getAppLabel(this.activity, app.getPackageName()));
                        if (app.getUsageEvent() != null) {
                            appHolder.summary.setVisibility(View.VISIBLE);
                            appHolder.summary.setText(app.getUsageEvent());
                        } else {
                            appHolder.summary.setVisibility(View.GONE);
                        }
                        boolean isEcmManagement = app.isEcmManagement();
                        // With a single id, ECM styling applies only when that action is 1.
                        if (isEcmManagement && this.activity.permissionIds.size() == 1) {
                            isEcmManagement = action == 1;
                        }
                        Boolean granted = Boolean.FALSE;
                        SecurityAccessProvider provider = SecurityAccessProvider.INSTANCE;
                        int accessType = provider.mapAccessType(this.activity.groupId, this.activity.permissionId);
                        if (accessType != -1) {
                            int userId = app.getUserId();
                            // User 999 is looked up as user 0 when building the access key.
                            if (userId == 999) {
                                userId = 0;
                            }
                            String key = SafeAccessRepository.buildKey(app.getPackageName(), userId, accessType);
                            HashMap map = app.getSecurityAccessMap();
                            if (map != null) {
                                // A missing key keeps granted false.
                                granted = (Boolean) map.getOrDefault(key, granted);
                            }
                        }
                        setIconAndDescription(appHolder.statusIcon, action, isEcmManagement, granted);
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // Types 7 and default inflate the same layout; type 7 wraps it in
            // AppItemWithBadgeHolder for the location header row, and type 5 app rows reach the
            // default branch.
            switch (viewType) {
                case 0:
                    view = LayoutInflater.from(this.activity).inflate(R.layout.permission_apps_editor_create_view_holder, parent, false);
                    return new MessageHolder(view);
                case 1:
                    view = LayoutInflater.from(this.activity).inflate(R.layout.auto_start_adapter_v3, parent, false);
                    return new HintHolder(view);
                case 2:
                    view = LayoutInflater.from(this.activity).inflate(R.layout.permission_apps_editor_create_view_holder_3, parent, false);
                    return new SwitchItemHolder(view);
                case 3:
                    view = LayoutInflater.from(this.activity).inflate(R.layout.auto_start_adapter_item_1, parent, false);
                    return new FooterHolder(view);
                case 4:
                    view = LayoutInflater.from(this.activity).inflate(R.layout.permission_apps_editor_create_view_holder_2, parent, false);
                    return new EmptyHolder(view);
                case 6:
                    view = LayoutInflater.from(this.activity).inflate(R.layout.auto_start_adapter_v4, parent, false);
                    return new TitleHolder(view);
                case 7:
                    view = LayoutInflater.from(this.activity).inflate(R.layout.app_permission_adapter_switch_view_holder_1, parent, false);
                    return new AppItemWithBadgeHolder(view);
                case 8:
                    view = LayoutInflater.from(this.activity).inflate(R.layout.permission_apps_editor_create_view_holder_4, parent, false);
                    int height = this.activity.getResources().getDimensionPixelOffset(R.dimen.permission_apps_editor_height);
                    return new SpacerHolder(view, height);
                case 9:
                    view = LayoutInflater.from(this.activity).inflate(R.layout.permission_apps_editor_create_view_holder_5, parent, false);
                    return new DetailHolder(view);
                default:
                    view = LayoutInflater.from(this.activity).inflate(R.layout.app_permission_adapter_switch_view_holder_1, parent, false);
                    return new AppItemHolder(view);
            }
        }
    }

    /**
     * Holds the title, summary and sliding switch of a type 2 header row.
     */
    static class SwitchItemHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView summary;
        private SlidingSwitch switchView;

        public SwitchItemHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.permission_apps_editor_title);
            this.summary = (TextView) itemView.findViewById(R.id.permission_apps_editor_summary);
            this.switchView = (SlidingSwitch) itemView.findViewById(R.id.permission_apps_editor_switch_view);
        }
    }

    /**
     * App row views; the arrow is always shown, the switch is looked up but never bound in this
     * adapter.
     */
    private static class AppItemHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView summary;
        public ImageView icon;
        public ImageView statusIcon;
        public ImageView arrowIcon;
        public SlidingSwitch switchView;

        public AppItemHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.electric_mask_divider);
            this.summary = (TextView) itemView.findViewById(R.id.checkable_item_sub_message);
            this.icon = (ImageView) itemView.findViewById(R.id.risk_card_adapter_icon_view);
            this.statusIcon = (ImageView) itemView.findViewById(R.id.permission_apps_editor_status_icon);
            this.arrowIcon = (ImageView) itemView.findViewById(R.id.permission_apps_editor_arrow_icon);
            this.switchView = (SlidingSwitch) itemView.findViewById(R.id.auto_start_adapter_sliding_switch);
            this.arrowIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Forces a fixed height; the view is inflated with the RecyclerView as parent, so its params
     * are RecyclerView.LayoutParams, a MarginLayoutParams subclass, and the cast holds.
     */
    private static class SpacerHolder extends RecyclerView.ViewHolder {
        public SpacerHolder(View v, int height) {
            super(v);
            ViewGroup.MarginLayoutParams itemViewParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            itemViewParams.height = height;
            v.setLayoutParams(itemViewParams);
        }
    }

    private static class TitleHolder extends RecyclerView.ViewHolder {
        private TextView title;

        public TitleHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.auto_start_adapter_title_view);
        }
    }

    private static class FooterHolder extends RecyclerView.ViewHolder {
        private TextView footer;

        public FooterHolder(View itemView) {
            super(itemView);
            this.footer = (TextView) itemView.findViewById(R.id.wake_path_text_view_holder_title_view);
        }
    }

    /**
     * Invisible-mode message row; tapping the message or the optional icon opens the
     * invisible-mode settings screen through the same intent.
     */
    static class MessageHolder extends RecyclerView.ViewHolder {
        public MessageView messageView;
        private final Intent invisibleSettingIntent = new Intent("com.miui.securitycenter.action.INVISIBLE_SETTING");

        public MessageHolder(View v) {
            super(v);
            this.messageView = (MessageView) v.findViewById(R.id.permission_apps_editor_message_view);
            this.messageView.setOnClickListener(new MessageClickListener(this, v));
            ImageView iconView = (ImageView) v.findViewById(R.id.permission_apps_editor_icon_view);
            if (iconView != null) {
                iconView.setBackgroundResource(R.drawable.permission_apps_editor_icon_view_background_resource);
                iconView.setOnClickListener(new EditorSecondaryListener(this, v));
            }
            ViewUtils.bindListItemTouchAnimation(v);
            ViewUtils.bindTouchAnimationTo(v, v);
        }

        public void dispatchMessageClick(View itemView, View clicked) {
            itemView.getContext().startActivity(this.invisibleSettingIntent);
        }

        public void dispatchIconClick(View itemView, View clicked) {
            itemView.getContext().startActivity(this.invisibleSettingIntent);
        }
    }

    private static class EmptyHolder extends RecyclerView.ViewHolder {
        public EmptyHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Reloads the permission list when a security-access broadcast lists this screen's access
     * type; initFromIntent sets accessType right after constructing it.
     */
    class AccessChangeReceiver extends BroadcastReceiver {
        private int accessType;

        AccessChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle data = intent.getExtras();
            // A broadcast without extras is ignored; a missing list or a list without this type
            // does nothing.
            if (data == null) {
                return;
            }
            ArrayList<Integer> types = intent.getExtras().getIntegerArrayList("data_access_type_list");
            if (types != null && types.contains(accessType)) {
                PermissionAppsEditorActivity.this.viewModel.requestPermissions(PermissionAppsEditorActivity.this.groupId, PermissionAppsEditorActivity.this.permissionIds, true);
            }
        }
    }

    /**
     * Model for a header row; itemType is the view type rebuildItems writes into viewTypes for it.
     */
    static class PermissionItem {
        private final int itemType;
        private String title;
        private String summary;
        private String detail;
        private boolean checked;
        private View.OnClickListener clickListener;
        private CompoundButton.OnCheckedChangeListener checkedListener;
        private DropDownMenu spinner;

        public PermissionItem(int itemType, String title, String summary) {
            this.itemType = itemType;
            this.title = title;
            this.summary = summary;
        }

        /**
         * Returns the primitive field boxed as Boolean.
         */
        public Boolean isChecked() {
            return this.checked;
        }

        public CompoundButton.OnCheckedChangeListener getCheckedListener() {
            return this.checkedListener;
        }

        public View.OnClickListener getClickListener() {
            return this.clickListener;
        }

        public void setChecked(Boolean checked) {
            this.checked = checked;
        }

        public void setCheckedListener(CompoundButton.OnCheckedChangeListener checkedListener) {
            this.checkedListener = checkedListener;
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }
    }

    private static class DetailHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView summary;
        private TextView detail;

        public DetailHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.permission_apps_editor_title);
            this.summary = (TextView) itemView.findViewById(R.id.permission_apps_editor_summary);
            this.detail = (TextView) itemView.findViewById(R.id.permission_apps_editor_detail);
        }
    }

    /**
     * Writes one bulk action for the given apps off the UI thread. It holds the activity only
     * weakly and returns early if the task is cancelled or the activity is gone or finishing.
     * Media groups and all other groups take separate paths.
     */
    static class ApplyActionTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<PermissionAppsEditorActivity> activityRef;
        private ArrayList<AppPermissionInfo> items;
        private int action;

        public ApplyActionTask(PermissionAppsEditorActivity activity, ArrayList<AppPermissionInfo> items, int action) {
            this.activityRef = new WeakReference<>(activity);
            this.items = items;
            this.action = action;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            PermissionAppsEditorActivity activity = this.activityRef.get();
            if (isCancelled() || activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }
            PermissionManager permMgr = PermissionManager.getInstance(activity.getApplicationContext());
            // Apps targeting SDK below 33 that track external storage are collected per user, and
            // storage is then written for them in one batch per user. All other apps get their
            // media mode and their first permission id written one package at a time.
            if (MediaPermissionManager.INSTANCE.isSpecialPermission(activity.groupId)) {
                Map<Integer, List<String>> mediaPackages = new HashMap<>();
                for (AppPermissionInfo app : this.items) {
                    if (app.getTargetSdkVersion() < 33 && app.getPermissionToAction().containsKey(PermissionManager.PERM_ID_EXTERNAL_STORAGE)) {
                        List<String> packageNames = mediaPackages.get(UserUtils.getUserId(app.getUid()));
                        if (packageNames == null) {
                            packageNames = new ArrayList<>();
                            mediaPackages.put(app.getUserId(), packageNames);
                        }
                        packageNames.add(app.getPackageName());
                    } else {
                        PackageInfo pkgInfo = UserPackageLookup.getPackageInfo(app.getPackageName(), 0, app.getUserId());
                        if (pkgInfo != null) {
                            boolean isGrantManageMediaPermission = app.getPermissionToAction().containsKey(PermissionManager.PERM_ID_EXTERNAL_STORAGE);
                            MediaPermissionManager.setMediaPermissionMode(activity, isGrantManageMediaPermission, pkgInfo, app.getUserId(), activity.permissionIds.get(0), this.action);
                            MediaPermissionManager.setPermissionForPackages(activity, app.getPackageName(), app.getUserId(), activity.permissionIds.get(0), this.action);
                        }
                    }
                }
                // For each user, storage is first set package by package, then in one
                // virtual-permission batch call over the same package array.
                if (!mediaPackages.isEmpty()) {
                    for (Integer userId : mediaPackages.keySet()) {
                        List<String> packageNames2 = mediaPackages.get(userId);
                        if (packageNames2 != null && packageNames2.size() > 0) {
                            String[] packagesArray = packageNames2.toArray(new String[0]);
                            for (String pkgName : packagesArray) {
                                MediaPermissionManager.setPermissionForPackages(activity, pkgName, userId.intValue(), PermissionManager.PERM_ID_EXTERNAL_STORAGE, this.action);
                            }
                            PermissionManagerCompat.setApplicationPermissionWithVirtual(permMgr, userId.intValue(), PermissionManager.PERM_ID_EXTERNAL_STORAGE, this.action, 2, packagesArray);
                        }
                    }
                }
            } else {
                // Packages are grouped by the user id taken from each uid, so each user gets one
                // batch call per id. Example: three apps under two users and two ids make four
                // batch calls.
                Map<Integer, List<String>> userPackages = new HashMap<>();
                for (AppPermissionInfo app2 : this.items) {
                    List<String> packageNames3 = userPackages.get(UserUtils.getUserId(app2.getUid()));
                    if (packageNames3 == null) {
                        packageNames3 = new ArrayList<>();
                        userPackages.put(UserUtils.getUserId(app2.getUid()), packageNames3);
                    }
                    packageNames3.add(app2.getPackageName());
                }
                if (!userPackages.isEmpty()) {
                    for (Integer userId2 : userPackages.keySet()) {
                        List<String> packageNames4 = userPackages.get(userId2);
                        if (packageNames4 != null && packageNames4.size() > 0) {
                            String[] packagesArray2 = packageNames4.toArray(new String[0]);
                            // Location on Q and later without legacy support goes through
                            // setLocationPermission once per user instead of the per-id writes.
                            if (!PermissionFeatureFlags.legacyPermissionSupported && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && activity.permissionId == PermissionManager.PERM_ID_LOCATION) {
                                PermissionUtils.setLocationPermission(permMgr, userId2.intValue(), this.action, packagesArray2);
                            } else {
                                for (Long permId : activity.permissionIds) {
                                    for (String pkgName2 : packagesArray2) {
                                        MediaPermissionManager.setPermissionForPackages(activity, pkgName2, userId2.intValue(), permId, this.action);
                                    }
                                    PermissionManagerCompat.setApplicationPermissionWithVirtual(permMgr, userId2.intValue(), permId, this.action, 2, packagesArray2);
                                }
                            }
                        }
                    }
                }
            }
            return null;
        }
    }

    /**
     * Same layout and views as an app row, used for the type 7 header row.
     */
    private static class AppItemWithBadgeHolder extends AppItemHolder {
        public AppItemWithBadgeHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.permission_apps_editor_arrow_icon).setVisibility(View.VISIBLE);
        }
    }

    private static class HintHolder extends RecyclerView.ViewHolder {
        private TextView hint;

        public HintHolder(View itemView) {
            super(itemView);
            this.hint = (TextView) itemView.findViewById(R.id.permission_apps_editor_hint);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up here, before initFromIntent sets the adapter on recyclerView.
        setNeedHorizontalPadding(false);
        setContentView(R.layout.oaid_app_settings);
        setExtraHorizontalPaddingEnable(true);
        setupHeaderButtons();
        this.recyclerView = (RecyclerView) findViewById(R.id.oaid_app_settings_recycler_view);
        this.springLayout = (SpringBackLayout) findViewById(R.id.permission_apps_editor_spring_layout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Orientation 1 is LinearLayoutManager.VERTICAL.
        layoutManager.setOrientation(1);
        applyWindowInsetsPadding(this.recyclerView);
        this.recyclerView.setLayoutManager(layoutManager);
        // A restored activity always starts at the top of the list.
        if (savedInstanceState != null) {
            this.recyclerView.scrollToPosition(0);
        }
        this.anchorView = findViewById(R.id.auto_start_management_anchor_view);
        // The search anchor stays hidden; the search callback anchors to it when the action mode
        // opens.
        this.anchorView.setVisibility(View.GONE);
        Intent intent = getIntent();
        initFromIntent(intent);
    }

    private void applyWindowInsetsPadding(final RecyclerView recyclerView) {
        // Only non-floating windows get the inset listener. Bottom padding is replaced each time
        // instead of added to, e.g. a 48 px navigation bar plus the base padding; turning off
        // clipping lets rows scroll under that padding.
        if (!this.isFloatingTheme) {
            ViewCompat.setOnApplyWindowInsetsListener(recyclerView, new OnApplyWindowInsetsListener() {

                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    Insets inset = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                    recyclerView.setClipToPadding(false);
                    recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), inset.bottom + PermissionAppsEditorActivity.this.getResources().getDimensionPixelSize(R.dimen.base_dimen_padding));
                    return insets;
                }
            });
        }
    }

    /**
     * Resolves the ids in one of three ways: a parcelled group, a "group_id" string matched
     * against the known groups, or a single permission id. It then sets up the adapter and view
     * model and starts the first load. onNewIntent runs it again after resetting the state.
     */
    public void initFromIntent(Intent intent) {
        this.groupInfo = (PermissionGroupInfo) intent.getParcelableExtra("extra_permission_group");
        String permissionId = intent.getStringExtra("group_id");
        if (this.groupInfo != null) {
            this.groupId = this.groupInfo.getId();
            this.permissionIds = this.groupInfo.getRelativePermissionIds();
        } else if (permissionId != null) {
            List<PermissionGroupInfo> groups = PermissionUtil.getPermissionGroups();
            int idx = 0;
            while (true) {
                if (idx >= groups.size()) {
                    break;
                }
                // group_id must parse as a decimal int; when no group matches, groupId stays 0 and
                // the check below finishes the activity.
                if (groups.get(idx).getId() == Integer.parseInt(permissionId)) {
                    this.groupId = Integer.parseInt(permissionId);
                    this.permissionIds = groups.get(idx).getRelativePermissionIds();
                    break;
                }
                idx++;
            }
        } else {
            this.permissionId = getPermissionIdFromIntent(intent);
            if (PermissionManager.PERM_ID_OPERATOR_GET_PHONE_NUMBER == this.permissionId) {
                // For the operator-number permission, app rows start hidden when its setting is
                // off.
                this.ecmDisabled = !PrivacyInitializer.isOperatorNumberEnabled();
            }
            this.permissionIds.add(Long.valueOf(this.permissionId));
        }
        // Neither a group nor a permission id was found, so there is nothing to show.
        if (this.permissionId == -1 && this.groupId == 0) {
            finish();
            return;
        }
        this.permissionName = intent.getStringExtra("extra_permission_name");
        setTitle(this.permissionName);
        this.adapter = new CardGroupAdapter(this);
        this.adapter.setListener(this);
        this.recyclerView.setAdapter(this.adapter);
        // Higher tiers get a solid window background and card item decorations;
        // onExtraPaddingChanged expects that decoration at index 0.
        if (DeviceTierUtils.getLevel() > 1) {
            Window window = getWindow();
            window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.text_view_holder_background_resource)));
            miuix.recyclerview.card.BaseCardItemDecoration itemDecoration = new miuix.recyclerview.card.BaseCardItemDecoration(this);
            this.recyclerView.addItemDecoration(itemDecoration);
        }
        // Must match the unregister calls in onDestroy and onNewIntent, which use the same
        // permission and flag check.
        if (this.permissionId == PermissionManager.PERM_ID_READ_CLIPBOARD && PermissionFeatureFlags.supportsClipboardSettings) {
            getContentResolver().registerContentObserver(Settings.Secure.getUriFor("clipboard_show_access_notifications"), false, this.adapter.observer);
        }
        this.appList = new ArrayList<>();
        // ViewModelProvider returns the same view model for this activity each time, so a new
        // intent reuses it.
        this.viewModel = new ViewModelProvider(this).get(PermissionViewModel.class);
        this.viewModel.getPermissionsLiveData().observe(this, new AppsEditorMapObserver(this));
        this.viewModel.getRepository().observe(this, new AppsEditorStateObserver(this));
        this.viewModel.requestPermissions(this.groupId, this.permissionIds, true);
        SecurityAccessProvider provider = SecurityAccessProvider.INSTANCE;
        int accessType = provider.mapAccessType(this.groupId, this.permissionId);
        // The access broadcast receiver is registered only when no receiver is already held;
        // onNewIntent unregisters and clears it before calling this again.
        if (SafeAccessRepository.DEBUG && accessType != -1 && this.accessReceiver == null) {
            this.accessReceiver = new AccessChangeReceiver();
            this.accessReceiver.accessType = accessType;
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.miui.securitycenter.SECURITY_ACCESS_CHANGE");
            ContextCompat.registerReceiver(this, this.accessReceiver, filter, 4);
        }
    }

    /**
     * A string extra takes precedence and must parse as a long; otherwise the long extra is read,
     * defaulting to -1.
     */
    private long getPermissionIdFromIntent(Intent intent) {
        String permissionId = intent.getStringExtra("extra_permission_id");
        if (permissionId != null) {
            return Long.parseLong(permissionId);
        }
        return intent.getLongExtra("extra_permission_id", -1L);
    }

    /**
     * Keeps only the screen's ids that the app itself tracks, in permissionIds order; these are
     * passed to the modify screen.
     */
    private ArrayList<Long> getAppPermissionIds(AppPermissionInfo info) {
        ArrayList<Long> ids = new ArrayList<>();
        for (Long id : this.permissionIds) {
            if (info.getPermissionToAction().containsKey(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * The search and more buttons live in the end view attached to the action bar, so they are
     * looked up only after setEndView.
     */
    private void setupHeaderButtons() {
        LayoutInflater inflater = getLayoutInflater();
        View endView = inflater.inflate(R.layout.permission_apps_editor_end_view, null);
        getAppCompatActionBar().setEndView(endView);
        this.searchButton = (ImageView) findViewById(R.id.auto_start_management_search_icon);
        this.moreButton = (ImageView) findViewById(R.id.auto_start_management_more_button);
        this.searchButton.setOnClickListener(this);
        this.moreButton.setOnClickListener(this);
    }

    /**
     * Does nothing when ecmDisabled. With shake foreground support the third item is retitled, and
     * handleMenuItem then maps it to action 6 instead of 1.
     */
    private void showMoreMenu() {
        PopupMenu popupMenu = new PopupMenu(this, this.moreButton);
        boolean supportShake = isShakePermissionEnabled();
        if (!this.ecmDisabled) {
            popupMenu.inflate(R.menu.permission_apps_editor_more_menu);
            if (supportShake) {
                MenuItem item = popupMenu.getMenu().findItem(R.id.permission_apps_editor_menu_find_item);
                item.setTitle(R.string.permission_apps_editor_title_id_3);
            }
            popupMenu.setOnMenuItemClickListener(menuItem -> handleMenuItem(supportShake, menuItem));
            popupMenu.show();
        }
    }

    /**
     * Only groups 512, 1024 and 2048 can be floating, and only while invisible mode is enabled.
     */
    private boolean isFloatingPermission() {
        return (this.groupId == 512 || this.groupId == 1024 || this.groupId == 2048) && PermissionFeatureFlags.InvisibleMode.isEnabled(this);
    }

    private boolean isShakePermissionEnabled() {
        return this.permissionId == PermissionManager.PERM_ID_SHAKE && PermissionFeatureFlags.shakeForegroundSupported;
    }

    /**
     * Maps menu items to bulk actions 3, 2, and 6 or 1, each behind a confirm dialog; it always
     * returns false.
     */
    public boolean handleMenuItem(boolean supportShake, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.oaid_apps_options_item_selected_case:
                showConfirmDialog(3);
                return false;
            case R.id.permission_apps_editor_menu_item_case:
                showConfirmDialog(2);
                return false;
            case R.id.permission_apps_editor_menu_find_item:
                if (supportShake) {
                    showConfirmDialog(6);
                    return false;
                }
                showConfirmDialog(1);
                return false;
            default:
                return false;
        }
    }

    /**
     * fromAction 0 makes the change apply whatever action each app has now.
     */
    public void handleConfirmClick(int action, DialogInterface dialog, int which) {
        applyActionToApps(action, 0);
    }

    public void handleAppPermissionChange(PackagePermissionUpdateEvent event) {
        Log.i(TAG, "onAppPermissionChange:" + event.toString());
        // Events without a package name are ignored.
        if (!event.hasPkgName()) {
            return;
        }
        // A forced event reloads everything; a package-specific one updates a single row in place;
        // anything else is dropped.
        if (event.getForceLoad()) {
            this.viewModel.requestPermissions(this.groupId, this.permissionIds, true);
        } else if (event.isPackageSpecific()) {
            this.adapter.notifyAppPermissionChange(event);
        }
    }

    public void handleAppsLoaded(LinkedHashMap map) {
        Log.i(TAG, "onAppsLoaded:" + map.size());
        // The map's insertion order becomes the row order.
        this.appList.clear();
        this.appList.addAll(map.values());
        // Null views make onSwitchChanged skip the setting write and only rebuild and refresh the
        // menu.
        this.adapter.onSwitchChanged(null, !this.ecmDisabled, null);
        // The rebuild just showed the full list, so an active non-empty query is applied again.
        if (this.searching) {
            String query = ((TextView) this.actionMode.getSearchInput()).getText().toString();
            if (!TextUtils.equals(query, "")) {
                filterApps(query);
            }
        }
    }

    private void showConfirmDialog(int action) {
        ArrayList<AppPermissionInfo> apps = this.appList;
        // No dialog opens for an empty list, nor for actions other than 1, 2, 3 and 6.
        if (apps == null || apps.size() == 0) {
            return;
        }
        int titleId;
        int messageId;
        switch (action) {
            case 1:
                titleId = R.string.oaid_apps_title_res_3;
                messageId = R.string.oaid_apps_message_res_2;
                break;
            case 2:
                // Setting the clipboard action 2 while AI clipboard is on uses its own title and
                // message.
                if (this.permissionId == PermissionManager.PERM_ID_READ_CLIPBOARD && PrivacyInitializer.isAiClipboardEnabled()) {
                    titleId = R.string.permission_apps_editor_title_id;
                    messageId = R.string.permission_apps_editor_message_id;
                } else {
                    titleId = R.string.permission_apps_editor_title_id_2;
                    messageId = R.string.permission_apps_editor_message_id_2;
                }
                break;
            case 3:
                titleId = R.string.oaid_apps_title_res;
                messageId = R.string.oaid_apps_message_res;
                break;
            case 6:
                titleId = R.string.permission_apps_editor_title_id_3;
                messageId = R.string.permission_apps_editor_message_id_3;
                break;
            default:
                return;
        }
        new AlertDialog.Builder(this).setTitle(getResources().getString(titleId)).setMessage(messageId)
                .setPositiveButton(R.string.ok, new AppsEditorDialogClickListener(this, action))
                .setNegativeButton(R.string.auto_task_dialogs_absorbed_choice_dialog_text, null).show();
    }

    // Sets every changeable permission of the listed apps to the given action; fromAction 0 matches any current action.
    private void applyActionToApps(int action, int fromAction) {
        // Apps with sociality disabled or any fixed id are skipped. Each tracked id whose action
        // differs from the target and matches fromAction is rewritten, adding the app to changed
        // once per such id. Example: fromAction 2 and action 6 on {A:2, B:1} change only A. put
        // only replaces values of keys already present, so writing during entrySet iteration is
        // allowed.
        ArrayList<AppPermissionInfo> changed = new ArrayList<>();
        for (AppPermissionInfo info : this.appList) {
            if (!info.isDisableSociality() && !hasFixedPermission(info.getPackageName())) {
                HashMap<Long, Integer> permissionToAction = info.getPermissionToAction();
                for (Map.Entry<Long, Integer> entry : permissionToAction.entrySet()) {
                    Long key = entry.getKey();
                    Integer current = permissionToAction.get(key);
                    if (current != null && action != current && (fromAction == 0 || fromAction == current)) {
                        changed.add(info);
                        permissionToAction.put(key, action);
                        // Media groups keep the storage id in step with the changed id whenever
                        // the app tracks it.
                        if (MediaPermissionManager.INSTANCE.isSpecialPermission(this.groupId)) {
                            long storageId = PermissionManager.PERM_ID_EXTERNAL_STORAGE;
                            if (permissionToAction.containsKey(storageId)) {
                                permissionToAction.put(storageId, action);
                            }
                        }
                    }
                }
            }
        }
        if (changed.isEmpty()) {
            return;
        }
        // The list redraws from the updated maps before the background write finishes.
        this.adapter.notifyDataSetChanged();
        this.applyTask = new ApplyActionTask(this, changed, action);
        this.applyTask.execute();
    }

    /**
     * True if any of the screen's ids is fixed for the package.
     */
    private boolean hasFixedPermission(String packageName) {
        for (Long id : this.permissionIds) {
            if (AppManageUtils.isPermissionFixed(id, packageName)) {
                return true;
            }
        }
        return false;
    }

    private void filterApps(String newText) {
        // Leading and trailing spaces are ignored, so an input of only spaces resets to the full
        // list.
        String query = newText.trim();
        if (!TextUtils.isEmpty(query)) {
            updateSearchResult(query);
            AccessibilityUtils.setViewsImportantForAccessibility(true, this.recyclerView);
            AccessibilityUtils.setViewsImportantForAccessibility(true, this.springLayout);
            return;
        }
        clearSearchList();
        refreshSearchAdapter();
        // An empty input hides the list from accessibility again, while an input of only spaces
        // keeps it accessible.
        AccessibilityUtils.setViewsImportantForAccessibility(!TextUtils.isEmpty(newText), this.recyclerView);
        AccessibilityUtils.setViewsImportantForAccessibility(!TextUtils.isEmpty(newText), this.springLayout);
    }

    /**
     * An app matches when its label contains the query, its primary text starts with it or its
     * secondary text contains it, all compared in lower case.
     */
    private void updateSearchResult(String newText) {
        clearSearchList();
        for (AppPermissionInfo app : this.appList) {
            TextBufferPair info = app.getPyInfo();
            boolean matchTitle = app.getLabel().toLowerCase().indexOf(newText.toLowerCase()) >= 0;
            boolean matchPrimary = info != null && info.primary.toString().toLowerCase().startsWith(newText.toLowerCase());
            boolean matchSecondary = info != null && info.secondary.toString().toLowerCase().contains(newText.toLowerCase());
            if (matchTitle || matchPrimary || matchSecondary) {
                this.searchResults.add(app);
            }
        }
        refreshSearchAdapter();
    }

    private void clearSearchList() {
        // Clearing only when non-empty has the same result as always clearing.
        if (!this.searchResults.isEmpty()) {
            this.searchResults.clear();
        }
    }

    @Override
    public void onItemClick(int position, int action, View view, AppPermissionInfo item) {
        PermissionAppsEditorActivity context = new WeakReference<>(this).get();
        if (context != null && !context.isFinishing() && !context.isDestroyed()) {
            Intent intent;
            // ECM-managed apps open the ECM management intent; others open the modify screen with
            // the ids they track and the row's combined action.
            if (item.isEcmManagement()) {
                intent = PermissionUtils.getEcmManagementIntent(getApplicationContext(), item.getPackageName(), item.getUid());
            } else {
                Context appContext = getApplicationContext();
                intent = new Intent(appContext, PermissionAppsModifyActivity.class);
                intent.putExtra("permission_name", this.permissionName);
                intent.putExtra("group_id", this.groupId);
                intent.putExtra("permission_id", getAppPermissionIds(item));
                intent.putExtra("permission_action", action);
                intent.putExtra("extra_permission_info", item);
            }
            startActivity(intent);
        }
    }

    public void exitSearchMode() {
        // The reference is only dropped; the action mode itself is finished by the framework
        // before onDestroyActionMode calls this.
        if (this.actionMode != null) {
            this.actionMode = null;
        }
        this.searching = false;
        // Rebuilding with searching false brings back the hint, header and type 3 rows around the
        // full list.
        this.adapter.rebuildItems(this.appList);
    }

    @Override
    public void onClick(View view) {
        if (view == this.searchButton) {
            // The action bar expand state follows whether the list is scrolled to the top when
            // search starts.
            if (((LinearLayoutManager) this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0) {
                getAppCompatActionBar().setExpandState(1);
            } else {
                getAppCompatActionBar().setExpandState(0);
            }
            startSearchMode(this.searchCallback);
        } else if (view == this.moreButton) {
            showMoreMenu();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling sets the flag the task checks before it starts writing.
        ApplyActionTask task = this.applyTask;
        if (task != null) {
            task.cancel(true);
        }
        // Same condition as the registration in initFromIntent, so the observer is removed only if
        // it was added.
        if (this.permissionId == PermissionManager.PERM_ID_READ_CLIPBOARD && PermissionFeatureFlags.supportsClipboardSettings) {
            getContentResolver().unregisterContentObserver(this.adapter.observer);
        }
        AccessChangeReceiver receiver = this.accessReceiver;
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onExtraPaddingChanged(int padding) {
        super.onExtraPaddingChanged(padding);
        // Only higher tiers have the card decoration, added first in initFromIntent.
        if (DeviceTierUtils.getLevel() > 1) {
            RecyclerView.ItemDecoration decoration = this.recyclerView.getItemDecorationAt(0);
            if (decoration instanceof miuix.recyclerview.card.BaseCardItemDecoration) {
                // Card padding is the extra padding plus three spacing tokens converted to pixels
                // by density, truncated to int.
                int cardPadding = (int) (padding + miuix.theme.token.SpacingTokens.d * 3 * getResources().getDisplayMetrics().density);
                miuix.recyclerview.card.BaseCardItemDecoration cardDecoration = (miuix.recyclerview.card.BaseCardItemDecoration) decoration;
                cardDecoration.w(cardPadding);
                cardDecoration.v(cardPadding);
                if (this.recyclerView.getAdapter() != null) {
                    this.recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Uses the old permissionId, so the observer is removed before the state below is reset.
        if (this.adapter != null && this.permissionId == PermissionManager.PERM_ID_READ_CLIPBOARD && PermissionFeatureFlags.supportsClipboardSettings) {
            getContentResolver().unregisterContentObserver(this.adapter.observer);
        }
        this.permissionIds.clear();
        this.groupId = 0;
        this.permissionId = -1;
        // Reset to the defaults that initFromIntent expects, so the earlier screen's ids and
        // switch state do not carry over.
        this.ecmDisabled = false;
        AccessChangeReceiver receiver = this.accessReceiver;
        if (receiver != null) {
            unregisterReceiver(receiver);
            this.accessReceiver = null;
        }
        initFromIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A known title for the group or permission replaces the name passed in the intent.
        String title = PermissionUtils.getPermissionTitle(this, this.groupId, this.permissionId);
        if (title == null) {
            title = this.permissionName;
        }
        setTitle(title);
    }

    public void refreshSearchAdapter() {
        // Shows the search matches; an empty match list shows the empty title row.
        this.adapter.rebuildItems(this.searchResults);
    }

    public void startSearchMode(SearchActionMode.Callback callback) {
        // Set before the action mode starts, so rebuilds triggered from now on lay out search rows
        // only.
        this.searching = true;
        this.actionMode = (SearchActionMode) startActionMode(callback);
        this.actionMode.setAnchorApplyExtraPaddingByUser(true);
        ((TextView) this.actionMode.getSearchInput()).setImeOptions(6);
    }

}
