/*
 * Shows the installed apps that GameAppFilter accepts, lets the user tick some, and uninstalls the
 * ticked ones after a confirmation dialog. initView builds the views and starts AppListLoader,
 * which turns installed packages into AppItems in the background; onLoadData then fills the
 * adapter and starts StorageSizeTask and LastUsedTask on the thread pool. Size results go as
 * messages through sizeHandler to updateAppSize, while LastUsedTask sets usage strings on the
 * shared AppItem objects and then redraws. Ticking a row edits selectedList. The delete button
 * leads through confirmDelete and startDelete to UninstallAppsManager on a new thread, and
 * onAppsUninstalled trims the adapter and selection on the UI thread.
 */
package com.miui.gamebooster.storage.ui;

import collection.CollectionUtils2;

import app.common.ViewUtils;

import reflect.ReflectMethodInvoker;

import android.app.Activity;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.UserHandle;
import android.os.UserManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.miui.appmanager.AppManageUtils;
import com.miui.appmanager.fragment.AppSizeInfo;
import com.miui.common.base.ui.BaseFragment;
import com.miui.common.tools.AsyncAppLoader;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.common.utils.ActivityUtils;
import com.miui.gamebooster.storage.utils.UninstallAppsManager;

import app.gameinfo.AppItem;

import app.cache2.AppInfoHelper;

import gamestorage.GameAppFilter;

import app.common.SizeFormatter;

import soltezo.ui.AppAdapter;
import storage.ui.CheckedListenerWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.ProgressDialog;
import miuix.recyclerview.widget.RecyclerView;

import app.ui.misc.Navigator;
import app.ui.misc.SelectionCallback;
import com.miui.securitycenter.R;

/**
 * Acts as its own click handler, loader callback and uninstall listener; it registers with
 * UninstallAppsManager in initView and unregisters in onDestroy, so those two calls must stay
 * paired.
 */
public class GameUninstallFragment extends BaseFragment implements View.OnClickListener, SelectionCallback, LoaderManager.LoaderCallbacks, UninstallAppsManager.UninstallListener {
    /**
     * The same id is passed to initLoader in initView and to destroyLoader in onLoadData, so both
     * must match for the loader to be torn down after its first result.
     */
    private static final int LOADER_ID = 325;
    private static final String TAG = "GameUninstallFragment";
    private Activity activity;
    private AppAdapter appAdapter;
    private AppListLoader appListLoader;
    /**
     * Holds the last non-empty load result and is handed to both background tasks; the adapter
     * keeps its own list, which removeFromAppList trims.
     */
    private List appList = new ArrayList();
    /**
     * Result callback for the StorageSizeTask path used on older releases; it forwards a total
     * through sendSizeMessage so the adapter is changed on the handler's thread, and a null result
     * is dropped.
     */
    private final IPackageStatsObserver.Stub statsObserver = new IPackageStatsObserver.Stub() {
        public void onGetStatsCompleted(PackageStats packageStats, boolean succeeded) {
            if (packageStats == null) {
                return;
            }
            // Sums internal and external code, cache, data, OBB and media sizes; for example 10 MB
            // code, 5 MB data and 1 MB cache with nothing external gives 16 MB.
            long totalSize = 0 + packageStats.codeSize + packageStats.cacheSize + packageStats.dataSize + packageStats.externalCodeSize + packageStats.externalObbSize + packageStats.externalCacheSize + packageStats.externalMediaSize + packageStats.externalDataSize;
            // The user id is read by reflection from the field named userHandle and cast to
            // Integer; updateAppSize uses it to pick the entry for the right profile.
            GameUninstallFragment.this.sendSizeMessage(((Integer) ReflectMethodInvoker.getFieldValue(TAG, packageStats, "userHandle")).intValue(), packageStats.packageName, Long.valueOf(totalSize));
        }
    };
    /**
     * Items the user has ticked, in tick order; buildConfirmTexts takes its first entry for the
     * dialog title, and deleteRunnable hands this same list to the uninstaller.
     */
    private List selectedList = new ArrayList();
    /**
     * Flips the item's own selected flag instead of using the checked argument, so the flag and
     * selectedList stay in step while every change comes through here; the AppItem must be set as
     * the button's tag.
     */
    CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override // android.widget.CompoundButton.OnCheckedChangeListener
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            // Clicks that arrive after the fragment has been detached are ignored.
            if (GameUninstallFragment.this.getActivity() == null) {
                return;
            }
            AppItem item = (AppItem) compoundButton.getTag();
            boolean lastChecked = item.isSelected();
            item.setSelected(!lastChecked);
            // An item that was not selected becomes selected and is appended; one that was
            // selected is removed, so ticking twice leaves the list as it was.
            if (lastChecked) {
                GameUninstallFragment.this.selectedList.remove(item);
            } else {
                GameUninstallFragment.this.selectedList.add(item);
            }
            GameUninstallFragment.this.updateButtons();
        }
    };
    private UninstallAppsManager uninstallManager;
    private ImageView backIcon;
    private View backView;
    private ImageView deleteIcon;
    private View deleteButton;
    private View emptyView;
    private RecyclerView recyclerView;
    private TextView titleView;
    private Navigator navigator;
    /**
     * startDelete runs this on a new thread, so the uninstall call stays off the main thread; it
     * passes the live selectedList, which onAppsUninstalled later trims on the UI thread.
     */
    private Runnable deleteRunnable = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            UninstallAppsManager.getInstance().uninstall(GameUninstallFragment.this.selectedList);
        }
    };
    private PackageManager packageManager;
    private UserManager userManager;
    private UsageStatsManager usageStatsManager;
    private StorageSizeTask storageSizeTask;
    private LastUsedTask lastUsedTask;
    /**
     * Both dialogs are created on demand and set back to null when dismissed, so a later show
     * builds a fresh one.
     */
    private ProgressDialog deletingDialog;
    private ProgressDialog loadingDialog;
    /**
     * Created in initView; it moves size results from worker threads and the stats callback onto
     * the thread that created it, and AppListLoader also posts the loading dialog through it.
     */
    private SizeHandler sizeHandler;

    /**
     * Loader that builds the app list in the background; it reaches the fragment only through a
     * weak reference and keeps the application context for the filter and the helper.
     */
    static class AppListLoader extends AsyncAppLoader {
        private Context context;
        private WeakReference fragmentRef;

        public AppListLoader(GameUninstallFragment cxt) {
            super(cxt.getContext());
            this.context = cxt.getContext().getApplicationContext();
            this.fragmentRef = new WeakReference(cxt);
        }

        public static void showLoading(GameUninstallFragment gameUninstallFragment) {
            gameUninstallFragment.showLoadingDialog();
        }

        /**
         * Returns an empty list and shows no dialog when the fragment is gone; otherwise it posts
         * the loading dialog to sizeHandler, because this is reached from loadInBackground, and
         * keeps only packages the game filter accepts.
         */
        public List loadApps() {
            List list = new ArrayList();
            AppInfoHelper appInfoHelper = AppInfoHelper.getInstance(this.context);
            List<PackageInfo> packageInfoList = appInfoHelper.getInstalledPackages();
            // Walks a copy of the package list rather than the list the helper returned.
            List<PackageInfo> checkList = new ArrayList(packageInfoList);
            GameUninstallFragment fragment = (GameUninstallFragment) this.fragmentRef.get();
            if (fragment == null) {
                return list;
            }
            // onLoadData later dismisses this dialog once results arrive.
            fragment.sizeHandler.post(() -> showLoading(fragment));
            for (PackageInfo pkgInfo : checkList) {
                if (GameAppFilter.getInstance(this.context).accept(pkgInfo.applicationInfo)) {
                    // The user id comes from the uid, so items from different profiles can be told
                    // apart later by updateAppSize and getLastUsed.
                    int userId = UserHandle.getUserId(pkgInfo.applicationInfo.uid);
                    AppItem item = new AppItem();
                    item.setAppInfo(pkgInfo.applicationInfo);
                    item.setPackageName(pkgInfo.packageName);
                    item.setVersionCode(pkgInfo.versionCode);
                    item.setUid(pkgInfo.applicationInfo.uid);
                    // user 999 is the XSpace profile, whose icons use their own scheme
                    item.setIconUrl(userId == 999 ? "pkg_icon_xspace://" + pkgInfo.packageName : "pkg_icon://" + pkgInfo.packageName);
                    // A failed label lookup is logged and the item is still added, just without a
                    // label.
                    try {
                        item.setLabel(appInfoHelper.getAppInfoByPackageName(pkgInfo.packageName).getLabel());
                    } catch (Exception e) {
                        Log.e(GameUninstallFragment.TAG, "get app info failed", e);
                    }
                    list.add(item);
                }
            }
            return list;
        }

        @Override
        public Object loadInBackground() {
            return loadApps();
        }
    }

    /**
     * Fills in a last-used text for each app off the main thread, then redraws the adapter, whose
     * items are the same app objects, so apps uninstalled meanwhile stay out of the list.
     */
    private static class LastUsedTask extends AsyncTask {
        private WeakReference fragmentRef;
        private Context context;
        /**
         * A new list, but holding the same AppItem objects, so usage strings set here show in the
         * adapter's rows.
         */
        private List apps;

        public LastUsedTask(GameUninstallFragment cxt, List apps2) {
            this.context = cxt.getContext().getApplicationContext();
            this.fragmentRef = new WeakReference(cxt);
            this.apps = new ArrayList(apps2);
        }

        /**
         * -1 is what getLastUsed returns when no usable time exists. Elapsed time is bucketed as
         * up to one day (86,400,000 ms), up to 30 days, up to 360 days (31,104,000,000 ms), then
         * years, with a month taken as 30 days and a year as 12 such months.
         */
        private String formatLastUsed(long time) {
            String timeSinceLastUsed;
            if (time == -1) {
                timeSinceLastUsed = context.getString(R.string.game_uninstall_time_since_last_used);
            } else {
                long periodFromLastUsed = System.currentTimeMillis() - time;
                if (periodFromLastUsed <= 86400000) {
                    timeSinceLastUsed = context.getString(R.string.game_uninstall_time_since_last_used_2);
                } else if (periodFromLastUsed <= 2592000000L) {
                    // Integer division truncates, so 2.9 days shows as 2; in this branch the count
                    // is between 1 and 30.
                    int days = (int)(periodFromLastUsed / 86400000);
                    timeSinceLastUsed = context.getResources().getQuantityString(R.plurals.game_uninstall_time_since_last_used, days, days);
                } else if (periodFromLastUsed <= 31104000000L) {
                    // For example 45 days elapsed passes the 30-day limit and lands here: 45 / 30
                    // gives 1 month.
                    int months = (int)((periodFromLastUsed / 86400000) / 30);
                    timeSinceLastUsed = context.getResources().getQuantityString(R.plurals.game_uninstall_time_since_last_used_2, months, months);
                } else {
                    // For example 400 days gives 400 / 30 = 13 months, then 13 / 12 = 1 year.
                    int years = (int)((((periodFromLastUsed / 86400000) / 30) / 12));
                    timeSinceLastUsed = context.getResources().getQuantityString(R.plurals.game_uninstall_time_since_last_used_3, years, years);
                }
            }
            return timeSinceLastUsed;
        }

        /**
         * Reads the per-profile last-use maps once, then sets every item's usage string; it only
         * changes the items and leaves the redraw to applyResult.
         */
        protected Void computeLastUsed(Void... params) {
            if (isCancelled()) {
                return null;
            }
            GameUninstallFragment fragment = (GameUninstallFragment) fragmentRef.get();
            if (fragment == null) {
                return null;
            }
            // Returns one map of last-use times per user id, one per profile.
            SparseArray allUserUsageStates = fragment.loadUserSizes();
            for (int i = 0; i < apps.size(); i++) {
                AppItem appItem = (AppItem) apps.get(i);
                int userID = UserHandle.getUserId(appItem.getUid());
                appItem.setUsageStr(formatLastUsed(fragment.getLastUsed(allUserUsageStates, appItem.getPackageName(), userID)));
            }
            return null;
        }

        /**
         * Runs from onPostExecute on the main thread and only redraws, because the items were
         * already changed in place.
         */
        protected void applyResult(Void result) {
            super.onPostExecute(result);
            GameUninstallFragment fragment = (GameUninstallFragment) fragmentRef.get();
            if (fragment == null || fragment.appAdapter == null) {
                return;
            }
            fragment.appAdapter.notifyDataSetChanged();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return computeLastUsed((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            applyResult((Void) o);
        }
    }

    /**
     * Handles messages with what 1 built by sendSizeMessage and applies them with updateAppSize;
     * other codes are ignored.
     */
    private static class SizeHandler extends Handler {
        private Context context;
        private WeakReference fragmentRef;

        public SizeHandler(GameUninstallFragment cxt) {
            this.context = cxt.getContext().getApplicationContext();
            this.fragmentRef = new WeakReference(cxt);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            GameUninstallFragment fragment = (GameUninstallFragment) fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (message.what == 1) {
                Bundle data = message.getData();
                // A message without a bundle is skipped.
                if (data != null) {
                    int userId = data.getInt("userId");
                    String packageName = data.getString("packageName");
                    fragment.updateAppSize(context, userId, packageName, data.getLong("size"));
                }
            }
        }
    }

    /**
     * Requests a size for each loaded app; it delivers no sizes itself, since each result travels
     * as a message to SizeHandler.
     */
    private static class StorageSizeTask extends AsyncTask {
        private Context context;
        private List apps;
        private WeakReference fragmentRef;

        public StorageSizeTask(GameUninstallFragment cxt, List apps2) {
            // Calls getActivity, so it must be built while the fragment is attached, as onLoadData
            // does.
            this.context = cxt.getActivity().getApplicationContext();
            this.apps = new ArrayList(apps2);
            this.fragmentRef = new WeakReference(cxt);
        }

        protected Boolean computeSizes(Void... params) {
            if (isCancelled()) {
                return Boolean.FALSE;
            }
            GameUninstallFragment fragment = (GameUninstallFragment) fragmentRef.get();
            if (fragment == null) {
                return Boolean.FALSE;
            }
            for (int i = 0; i < apps.size(); i++) {
                AppItem appItem = (AppItem) apps.get(i);
                // From Android O on, sizes are fetched directly for each app and the app size plus
                // data size is sent.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                    AppSizeInfo sizeInfo = AppManageUtils.getAppSizeInfo(context, appItem.getAppInfo(), appItem.getUid());
                    fragment.sendSizeMessage(UserHandle.getUserId(appItem.getUid()), appItem.getPackageName(), sizeInfo.getAppSize() + sizeInfo.getDataSize());
                } else {
                    // older releases report sizes asynchronously through the stats observer
                    AppManageUtils.getPackageSizeInfo(fragment.packageManager, appItem.getPackageName(), UserHandle.getUserId(appItem.getUid()), fragment.statsObserver);
                }
            }
            return Boolean.TRUE;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return computeSizes((Void[]) objects);
        }
    }

    /**
     * Returns the dialog title and message as a two-element array; both stay null when nothing is
     * selected, and confirmDelete then shows no dialog.
     */
    private String[] buildConfirmTexts() {
        String[] texts = new String[2];
        if (DeviceWindowUtils.isEmpty(selectedList)) {
            return texts;
        }
        AppItem first = (AppItem) selectedList.get(0);
        // One app: the title names it, and the message variant depends on whether it is an XSpace
        // app.
        if (selectedList.size() == 1) {
            String string = getResources().getString(R.string.game_uninstall_confirm_texts);
            String string2 = first.getLabel();
            texts[0] = String.format(string, string2);
            texts[1] = getResources().getString(UninstallAppsManager.isXSpaceApp(first.getPackageName()) ? R.string.game_uninstall_texts_1_2
                    : R.string.game_uninstall_texts_1);
        } else {
            int totle = selectedList.size();
            boolean containsXSpaceApp = false;
            // Several apps: the plural form is chosen by the count and is given the first label
            // and the count, so three apps name only the first one plus the number three.
            texts[0] = String.format(getResources().getQuantityString(R.plurals.game_uninstall_texts_0,
                    totle, first.getLabel(), totle));
            int i = 0;
            // Stops at the first XSpace app, so one such app switches the message for the whole
            // batch; null entries count as not XSpace.
            while (true) {
                if (i < totle) {
                    AppItem checkApp = (AppItem) selectedList.get(i);
                    boolean containsXspace = checkApp != null && UninstallAppsManager
                            .isXSpaceApp(checkApp.getPackageName());
                    if (containsXspace) {
                        containsXSpaceApp = true;
                        break;
                    }
                    i++;
                } else {
                    break;
                }
            }
            texts[1] = getResources().getString(containsXSpaceApp ? R.string.game_uninstall_texts_1_2 : R.string.game_uninstall_texts_1);
        }
        return texts;
    }

    /**
     * Callers apply this after show(), once the dialog has a window; a null window is skipped.
     */
    private void applyFullscreenFlag(AlertDialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Only the positive button starts the deletion; the negative button's handler is empty.
     */
    private void confirmDelete() {
        if (DeviceWindowUtils.isEmpty(this.selectedList)) {
            return;
        }
        String[] texts = buildConfirmTexts();
        if (TextUtils.isEmpty(texts[0]) || TextUtils.isEmpty(texts[1])) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(this.activity)
                .setTitle(texts[0]).setMessage(texts[1]).setNegativeButton(getResources()
                .getString(R.string.auto_task_dialogs_absorbed_choice_dialog_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog2, int which) {
            }
        }).setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog2, int which) {
                GameUninstallFragment.this.startDelete();
            }
        }).create();
        dialog.show();
        applyFullscreenFlag(dialog);
    }

    /**
     * Skips while the activity is finishing or destroyed, in which case the field keeps its
     * dialog.
     */
    private void dismissDeletingDialog() {
        if (ActivityUtils.isDestroyedOrFinishing(this.activity)) {
            return;
        }
        AlertDialog dialog = this.deletingDialog;
        if (dialog != null) {
            dialog.dismiss();
            this.deletingDialog = null;
        }
    }

    private void dismissLoadingDialog() {
        if (ActivityUtils.isDestroyedOrFinishing(this.activity)) {
            return;
        }
        AlertDialog dialog = this.loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
            this.loadingDialog = null;
        }
    }

    /**
     * Returns -1 when the user has no map, the package is not in it, or the time is not after the
     * cutoff; formatLastUsed turns -1 into its own text.
     */
    private long getLastUsed(SparseArray usageStats, String pkgName, int userID) {
        Map appUsageState = (Map) usageStats.get(userID);
        long lastUsed = -1L;
        if (appUsageState != null && appUsageState.containsKey(pkgName)) {
            long tmpTime = ((Long)appUsageState.get(pkgName)).longValue();
            // times from before early 2010 count as unknown
            if (tmpTime > 1262275200000L) {
                lastUsed = tmpTime;
            }
        }
        return lastUsed;
    }

    /**
     * Puts one entry per profile that UserManager reports; getLastUsed reads the map values as
     * Long.
     */
    private SparseArray loadUserSizes() {
        SparseArray array = new SparseArray();
        List<UserHandle> userProfiles = this.userManager.getUserProfiles();
        for (UserHandle userHandle : userProfiles) {
            int userId = userHandle.getIdentifier();
            Map usageStatsList = AppManageUtils.getLastUseTimeMap(this.usageStatsManager, userId);
            array.put(userId, usageStatsList);
        }
        return array;
    }

    /**
     * Called after removals; it also closes the deleting dialog and switches to the empty view
     * once the adapter has no items left.
     */
    public void refreshAppList() {
        this.appAdapter.notifyDataSetChanged();
        dismissDeletingDialog();
        updateEmptyState(this.appAdapter.getItemCount() == 0);
    }

    /**
     * Edits the adapter's own list in place, scanning from the end, and stops at the first match,
     * so it removes only the last entry for that package.
     */
    private void removeFromAppList(String pck) {
        List appList = this.appAdapter.getItems();
        if (DeviceWindowUtils.isEmpty(appList)) {
            return;
        }
        for (int i = appList.size() - 1; i >= 0; --i) {
            AppItem item = (AppItem) appList.get(i);
            if (item != null && TextUtils.equals(pck, item.getPackageName())) {
                appList.remove(i);
                return;
            }
        }
    }

    /**
     * Same backward scan on selectedList, removing only the last entry with that package name.
     */
    private void removeSelectedByName(String pck) {
        if (!CollectionUtils2.isEmpty(this.selectedList)) {
            for (int i = this.selectedList.size() - 1; i >= 0; --i) {
                if (TextUtils.equals(pck, ((AppItem) this.selectedList.get(i)).getPackageName())) {
                    this.selectedList.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * Packs user, package and size into a bundle under what 1, the code SizeHandler checks; it
     * only sends a message, so background threads and the stats callback can call it.
     */
    private void sendSizeMessage(int userId, String packageName, Long size) {
        Message msg = new Message();
        msg.what = 1;
        Bundle data = new Bundle();
        data.putInt("userId", userId);
        data.putString("packageName", packageName);
        data.putLong("size", size.longValue());
        msg.setData(data);
        this.sizeHandler.sendMessage(msg);
    }

    /**
     * Makes the back icon and the delete view read as clickable buttons with their own
     * descriptions; the back icon may be null, while the delete view is used without a check.
     */
    private void setupAccessibility() {
        if (this.backIcon != null) {
            this.backIcon.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setContentDescription(getResources().getString(R.string.game_uninstall_info_content_description));
                    info.setClassName(Button.class.getName());
                    info.setClickable(true);
                }
            });
        }
        this.deleteButton.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
                info.setClickable(true);
                info.setContentDescription(getResources().getString(R.string.game_uninstall_info_content_description_2));
            }
        });
    }

    /**
     * Reuses an existing dialog or creates one through ProgressDialog.show, then shows it and
     * applies the fullscreen flag.
     */
    private void showDeletingDialog() {
        if (ActivityUtils.isDestroyedOrFinishing(this.activity)) {
            return;
        }
        if (this.deletingDialog == null) {
            this.deletingDialog = ProgressDialog.show(this.activity, null, getString(R.string.game_uninstall_progress_dialog_show));
        }
        this.deletingDialog.show();
        applyFullscreenFlag(this.deletingDialog);
    }

    private void showLoadingDialog() {
        if (ActivityUtils.isDestroyedOrFinishing(this.activity)) {
            return;
        }
        if (this.loadingDialog == null) {
            this.loadingDialog = new ProgressDialog(this.activity);
            this.loadingDialog.setMessage(getString(R.string.game_uninstall_loading_dialog_message));
        }
        this.loadingDialog.show();
        applyFullscreenFlag(this.loadingDialog);
    }

    /**
     * The dialog is shown and the manager's callback told the count before the uninstall thread
     * starts, so the start is reported before any uninstall work begins.
     */
    private void startDelete() {
        showDeletingDialog();
        UninstallAppsManager.getInstance().getCallback().onUninstallStart(this.selectedList.size());
        new Thread(this.deleteRunnable).start();
    }

    /**
     * Sets the size on every entry that matches both the package and the user, because the same
     * package can be listed once per profile. The adapter is then refilled from a copy of its own
     * items.
     */
    private void updateAppSize(Context context, int userId, String packageName, long size) {
        // The copy holds the same item objects, so setStorageStr also changes the entries in
        // appList and in the task lists.
        List appList = new ArrayList(this.appAdapter.getItems());
        for (int i = 0; i < appList.size(); i++) {
            AppItem appItem = (AppItem) appList.get(i);
            if (appItem.getPackageName().equals(packageName) && UserHandle.getUserId(appItem.getUid()) == userId) {
                appItem.setStorageStr(SizeFormatter.format(context, size));
            }
        }
        this.appAdapter.clearItems();
        this.appAdapter.addItems(appList);
        this.appAdapter.notifyDataSetChanged();
    }

    /**
     * Delete is enabled only while something is selected; this runs after each tick, after
     * uninstalls and once in initView.
     */
    private void updateButtons() {
        boolean needDelete = !DeviceWindowUtils.isEmpty(this.selectedList);
        this.deleteButton.setEnabled(needDelete);
        this.deleteIcon.setEnabled(needDelete);
    }

    /**
     * Shows either the empty view or the list, never both.
     */
    private void updateEmptyState(boolean isEmpty) {
        StringBuilder sb = new StringBuilder();
        sb.append("updateEmptyUi: isEmpty=");
        sb.append(isEmpty);
        Log.i(TAG, sb.toString());
        ViewUtils.setVisibility(this.emptyView, isEmpty ? View.VISIBLE : View.GONE);
        ViewUtils.updateVisibility(this.recyclerView, isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setNavigator(Navigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public void onAppsUninstalled(Set pcks) {
        if (!ActivityUtils.isDestroyedOrFinishing(this.activity)) {
            this.activity.runOnUiThread(() -> {
                if (!DeviceWindowUtils.isEmpty(pcks)) {
                    Iterator it = pcks.iterator();
                    while (it.hasNext()) {
                        String pkg = (String) it.next();
                        removeFromAppList(pkg);
                        removeSelectedByName(pkg);
                    }
                }
                refreshAppList();
                // This runs on the UI thread, after the lists have been trimmed.
                updateButtons();
            });
        }
    }

    @Override
    protected void initView() {
        FragmentActivity a2 = getActivity();
        this.activity = a2;
        if (ActivityUtils.isDestroyedOrFinishing(a2)) {
            return;
        }
        this.packageManager = this.activity.getPackageManager();
        // The strings are the values of Context.USER_SERVICE and Context.USAGE_STATS_SERVICE.
        this.userManager = (UserManager) this.activity.getSystemService("user");
        this.usageStatsManager = (UsageStatsManager) this.activity.getSystemService("usagestats");
        this.sizeHandler = new SizeHandler(this);
        this.titleView = (TextView) findViewById(R.id.game_uninstall_title_view);
        TextView textView = this.titleView;
        if (textView != null) {
            textView.setText(R.string.game_uninstall_text);
        }
        this.backView = findViewById(R.id.game_uninstall_back_view);
        if (this.backView != null) {
            this.backView.setOnClickListener(this);
            this.backIcon = (ImageView) this.backView.findViewById(R.id.game_uninstall_back_icon);
            this.backIcon.setOnClickListener(this);
        }
        this.deleteButton = findViewById(R.id.game_uninstall_delete_button);
        this.deleteButton.setOnClickListener(this);
        this.deleteIcon = (ImageView) findViewById(R.id.game_uninstall_delete_icon);
        this.emptyView = findViewById(R.id.game_uninstall_empty_view);
        this.recyclerView = (RecyclerView) findViewById(R.id.game_uninstall_recycler_view);
        RecyclerView mainRecyclerView = this.recyclerView;
        Activity act = this.activity;
        androidx.recyclerview.widget.RecyclerView.LayoutManager manager = new LinearLayoutManager(act);
        mainRecyclerView.setLayoutManager(manager);
        this.appAdapter = new AppAdapter(act);
        // Each row's checkbox reports through checkedListener.
        this.appAdapter.registerType(new CheckedListenerWrapper(this.checkedListener::onCheckedChanged));
        this.recyclerView.setAdapter(this.appAdapter);
        this.uninstallManager = UninstallAppsManager.getInstance();
        this.uninstallManager.addListener(this);
        // Results of this loader arrive in onLoadFinished.
        LoaderManager.getInstance(this).initLoader(LOADER_ID, null, this);
        setupAccessibility();
        updateButtons();
    }

    @Override
    public void onClick(View v) {
        if (v == this.backView || v == this.backIcon) {
            Navigator navigator = this.navigator;
            if (navigator != null) {
                navigator.pop();
                return;
            }
        }
        if (v.getId() == R.id.game_uninstall_delete_button) {
            confirmDelete();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        int resId;
        if (ActivityUtils.isDarkMode(getActivity())) {
            resId = R.style.game_uninstall_create;
        } else {
            resId = R.style.base_fragment_without_tab_theme_res;
        }
        setThemeRes(resId);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        this.appListLoader = new AppListLoader(this);
        return this.appListLoader;
    }

    @Override
    protected int onCreateViewLayout() {
        return R.layout.game_uninstall_create_view_layout;
    }

    @Override
    protected int onCustomizeActionBar(ActionBar actionBar) {
        return 0;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        super.onDestroy();
        Loader loader = this.appListLoader;
        if (loader != null) {
            loader.cancelLoad();
        }
        AsyncTask task = this.storageSizeTask;
        if (task != null) {
            task.cancel(true);
        }
        AsyncTask lastUseTask = this.lastUsedTask;
        if (lastUseTask != null) {
            lastUseTask.cancel(true);
        }
        this.uninstallManager.removeListener(this);
        this.uninstallManager.release();
    }

    /**
     * Destroys the loader first so it does not deliver again, and closes the loading dialog. A
     * non-empty result replaces the adapter items and appList and starts both tasks on the thread
     * pool so they run in parallel; an empty result only shows the empty view.
     */
    public void onLoadData(Loader loader, List apps) {
        LoaderManager.getInstance(this).destroyLoader(LOADER_ID);
        dismissLoadingDialog();
        if (!apps.isEmpty()) {
            this.appAdapter.clearItems();
            this.appAdapter.clearItems();
            this.appAdapter.addItems(apps);
            this.appList.clear();
            this.appList.addAll(apps);
            this.appAdapter.notifyDataSetChanged();
            // Each task makes its own copy of appList, but the AppItem objects are shared with the
            // adapter.
            this.storageSizeTask = new StorageSizeTask(this, this.appList);
            this.storageSizeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            this.lastUsedTask = new LastUsedTask(this, this.appList);
            this.lastUsedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
        updateEmptyState(apps.isEmpty());
    }

    @Override
    public void onLoadFinished(Loader loader, Object apps) {
        onLoadData(loader, (List) apps);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }
}
