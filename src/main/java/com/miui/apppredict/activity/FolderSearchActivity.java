/*
 * Shows a full-screen app search opened from a launcher folder, with a preview of up to eight of
 * the folder's apps and a horizontal list of matching apps. onCreate wires the views, registers a
 * receiver for input-method height broadcasts and starts LoadAppsTask, which builds a
 * pinyin-sorted list of launchable apps off the main thread and hands it to bindAppData. Text
 * typed before that list arrives is held in pendingQuery and replayed once it is bound. Afterwards
 * every edit runs filterApps, which rewrites the list shared with the adapter in place. Launching
 * an app, starting a web search, opening the classification screen, stopping, or hiding the
 * keyboard all end the activity.
 */
package com.miui.apppredict.activity;

import adapters.SearchResultAdapter;

import android.app.ActivityOptions;
import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.analytics.AnalyticsUtil;
import com.miui.appmanager.AppManageUtils;
import com.miui.apppredict.bean.AppClassificationContentBean;
import com.miui.apppredict.utils.AppFilterUtils;
import com.miui.apppredict.utils.XSpaceUtils;
import com.miui.blur.sdk.backdrop.BlurManager;
import com.miui.common.base.BaseActivity;
import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.SmallWindowUtils;
import com.miui.common.utils.UserUtils;
import com.miui.common.utils.ImageLoader;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import miuix.androidbasewidget.widget.ProgressBar;
import miuix.animation.Folme;

/**
 * Holds all screen state on the main thread; only buildAppList runs in the background, and it
 * touches no instance fields.
 */
public class FolderSearchActivity extends BaseActivity {
    /**
     * Set true by InputMethodReceiver when a positive input-method height arrives. While true, the
     * insets callback moves the content, and onWindowFocusChanged does not post focusRunnable
     * again.
     */
    private boolean keyboardVisible = false;
    /**
     * Set only by openClassification, so that finish() keeps the scene transition instead of
     * replacing it with the search_exit animation.
     */
    private boolean skipExitAnimation = false;
    /**
     * Holds the last trimmed query typed while allApps was still empty; bindAppData replays it and
     * then resets it to "".
     */
    private String pendingQuery = "";
    /**
     * Posted 200 ms after the window gains focus and removed in onDestroy, so it cannot run
     * against a destroyed activity.
     */
    private Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            searchInput.setCursorVisible(true);
            searchInput.setFocusable(true);
            searchInput.setFocusableInTouchMode(true);
            searchInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
            if (imm != null) {
                imm.showSoftInput(searchInput, 0);
            }
        }
    };
    private ViewStub blurStub;
    private View blurOverlay;
    private boolean blurSupported = false;
    /**
     * Filled once by bindAppData and only read after that.
     */
    private List allApps = new ArrayList();
    /**
     * The same list instance is handed to SearchResultAdapter, so it must be mutated in place
     * (clear/addAll) rather than replaced, or the adapter would keep showing the old list.
     */
    private List filteredApps = new ArrayList();
    private PackageManager packageManager;
    private TextView emptyHint;
    private ProgressBar loadingProgress;
    private RecyclerView appRecyclerView;
    private SearchResultAdapter searchResultAdapter;
    private View rootView;
    private View backButton;
    private View clearButton;
    private EditText searchInput;
    private View webSearchView;
    private Group resultGroup;
    private Group emptyGroup;
    private View classificationButton;
    private TextView noResultView;
    private ViewStub resultStub;
    private InputMethodReceiver inputMethodReceiver;
    private boolean insetsAnimating = false;
    private TextWatcher searchTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // The query is lowercased and then trimmed, e.g. " Map " becomes "map". This matches the
        // lowercase pinyin keys built in buildAppList.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String rawQuery = s.toString().toLowerCase();
            String trimmedQuery = TextUtils.isEmpty(rawQuery) ? rawQuery : rawQuery.trim();
            // An empty allApps means bindAppData has not run yet. A non-empty query shows the
            // spinner in the result area, and an empty one restores the empty-state group.
            if (allApps.isEmpty()) {
                // The app list is still loading; remember the query for later
                pendingQuery = trimmedQuery;
                if (!TextUtils.isEmpty(trimmedQuery)) {
                    loadingProgress.setVisibility(View.VISIBLE);
                    resultGroup.setVisibility(View.VISIBLE);
                    emptyGroup.setVisibility(View.INVISIBLE);
                    return;
                } else {
                    loadingProgress.setVisibility(View.INVISIBLE);
                    resultGroup.setVisibility(View.INVISIBLE);
                    emptyGroup.setVisibility(View.VISIBLE);
                    return;
                }
            }
            filterApps(trimmedQuery);
        }
    };

    /**
     * Carries the built list from doInBackground to onPostExecute.
     */
    private static class AppListHolder {
        List apps;
    }

    // Finishes the search once the input method has been hidden
    public class InputMethodReceiver extends BroadcastReceiver {
        /**
         * Time of the last broadcast that reported a positive input-method height.
         */
        private long lastImeEventTime = 0;

        public InputMethodReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A zero-height broadcast finishes the activity only if the keyboard was seen before
            // and more than 100 ms have passed since it was last reported shown. For example,
            // shown at t=1000 and hidden at t=1080 is ignored; hidden at t=1200 finishes.
            if (intent.getIntExtra("miui.intent.extra.input_method_visible_height", 0) > 0) {
                FolderSearchActivity.this.keyboardVisible = true;
                lastImeEventTime = System.currentTimeMillis();
            } else if (!FolderSearchActivity.this.keyboardVisible) {
            } else {
                if (System.currentTimeMillis() - lastImeEventTime <= 100) {
                    return;
                }
                FolderSearchActivity.this.keyboardVisible = false;
                FolderSearchActivity.this.finish();
            }
        }
    }

    /**
     * Keeps only a weak reference, so a pending load does not hold the activity alive; if the
     * activity has been collected, the result is dropped.
     */
    private static class LoadAppsTask extends AsyncTask<Void, Void, AppListHolder> {
        private WeakReference<FolderSearchActivity> activityRef;

        LoadAppsTask(FolderSearchActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected AppListHolder doInBackground(Void... params) {
            return FolderSearchActivity.buildAppList();
        }

        @Override
        protected void onPostExecute(AppListHolder result) {
            super.onPostExecute(result);
            FolderSearchActivity activity = (FolderSearchActivity) activityRef.get();
            if (activity != null) {
                activity.bindAppData(result);
            }
        }
    }

    /**
     * Drops focus and hides the keyboard before leaving the screen.
     */
    private void clearSearchFocus() {
        searchInput.clearFocus();
        hideKeyboard(searchInput);
    }

    /**
     * Each app matches when the query is a substring of its pinyin key or of its label; an empty
     * query clears the matches and shows the empty state.
     */
    private void filterApps(String query) {
        boolean isEmpty = TextUtils.isEmpty(query);
        filteredApps.clear();
        if (!isEmpty) {
            for (int i = 0; i < allApps.size(); i++) {
                AppClassificationContentBean app = (AppClassificationContentBean) allApps.get(i);
                if (app.getNamePinYin().contains(query) || app.getName().contains(query)) {
                    filteredApps.add(app);
                }
            }
            // Reorders the matches to follow the caller's package order, then copies them back
            // into the same list the adapter holds.
            List sorted = sortByCurrentOrder(filteredApps);
            filteredApps.clear();
            filteredApps.addAll(sorted);
            if (filteredApps.isEmpty()) {
                emptyHint.setVisibility(View.VISIBLE);
            } else {
                emptyHint.setVisibility(View.GONE);
            }
        }
        searchResultAdapter.notifyDataSetChanged();
        // 8 and 0 are View.GONE and View.VISIBLE, so the web-search entry appears only for a
        // non-empty query.
        webSearchView.setVisibility(isEmpty ? 8 : 0);
        if (isEmpty) {
            emptyHint.setVisibility(View.GONE);
            resultGroup.setVisibility(View.INVISIBLE);
            emptyGroup.setVisibility(View.VISIBLE);
        } else {
            // 0 is View.VISIBLE; this hides the spinner shown by the text watcher while the list
            // was loading.
            if (loadingProgress.getVisibility() == 0) {
                loadingProgress.setVisibility(View.GONE);
            }
            resultGroup.setVisibility(View.VISIBLE);
            emptyGroup.setVisibility(View.INVISIBLE);
        }
        // 4 is View.INVISIBLE; this view is hidden when there are no matches and shown otherwise.
        noResultView.setVisibility(filteredApps.isEmpty() ? 4 : 0);
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Runs on the LoadAppsTask worker thread, using the application context rather than the
     * activity. Packages with no launch intent or on the exclusion list are skipped, and each
     * remaining one becomes a bean with its label, lowercase pinyin key, install time, icon URI
     * and user id.
     */
    private static AppListHolder buildAppList() {
        Context context = Application.getInstance();
        PackageManager pm = context.getPackageManager();
        app.cache2.AppInfoHelper helper = app.cache2.AppInfoHelper.getInstance(context);
        List installedPackages = helper.getInstalledPackages();
        ArrayList combined = new ArrayList(installedPackages);
        // Only when running as user 0 with XSpace enabled are packages of user 999 added. The
        // whole list is appended whenever any of them is not already present.
        if (UserUtils.getCurrentUserId() == 0 && AppManageUtils.isXSpaceEnabled(context)) {
            List xpackages = AppManageUtils.getInstalledPackagesAsUser(pm, 64, 999);
            if (xpackages != null && xpackages.size() > 0 && !combined.containsAll(xpackages)) {
                combined.addAll(xpackages);
            }
        }
        List<AppClassificationContentBean> result = new ArrayList<>();
        Iterator iterator = combined.iterator();
        while (iterator.hasNext()) {
            PackageInfo info = (PackageInfo) iterator.next();
            String pkgName = info.packageName;
            if (AppFilterUtils.EXCLUDED_PACKAGES.contains(pkgName)) {
                continue;
            }
            // The owning user comes from the app's uid, so entries added from user 999 keep that
            // id.
            int userId = UserUtils.getUserId(info.applicationInfo.uid);
            if (pm.getLaunchIntentForPackage(info.packageName) == null) {
                continue;
            }
            AppClassificationContentBean bean = new AppClassificationContentBean();
            try {
                String name = helper.getAppInfo(info.applicationInfo).getLabel();
                bean.setName(name);
                // Pinyin tokens are concatenated, e.g. tokens "wei" and "xin" give "weixin". If
                // there are no tokens, the lowercased label is used as the key.
                List<pinyin.PinyinConverter.PinyinToken> tokens = pinyin.PinyinConverter.getInstance(context).getTokens(name);
                if (tokens == null || tokens.isEmpty()) {
                    bean.setNamePinYin(name.toLowerCase());
                } else {
                    StringBuilder pinyinBuilder = new StringBuilder();
                    for (pinyin.PinyinConverter.PinyinToken token : tokens) {
                        pinyinBuilder.append(token.pinyin);
                    }
                    bean.setNamePinYin(pinyinBuilder.toString().toLowerCase());
                }
                bean.setInstallTime(info.firstInstallTime);
            } catch (Exception e) {
                Log.e("AppPredictFolder", "getAppInfo fail", e);
                continue;
            }
            // Apps of user 999 get the xspace icon scheme so the loader resolves that user's icon.
            String iconUri = userId == 999 ? "pkg_icon_xspace://" + info.packageName : "pkg_icon://" + info.packageName;
            bean.setIconPath(iconUri);
            bean.setUserId(userId);
            bean.setPkgName(info.packageName);
            result.add(bean);
        }
        // Sorts ascending by pinyin key using String.compareTo, which compares UTF-16 code units.
        Collections.sort(result, FolderSearchActivity::comparePinyin);
        AppListHolder holder = new AppListHolder();
        holder.apps = result;
        return holder;
    }

    // Orders matches by their position in the currently shown package list; the rest follow
    private List sortByCurrentOrder(List apps) {
        List sorted = new ArrayList();
        // The caller passes the package order it is currently showing; entries of user 999 appear
        // in it in the form produced by XSpaceUtils.toXspacePackage.
        List currentOrder = getIntent().getStringArrayListExtra("current_show_package_list");
        List validIndices = new ArrayList();
        List unmatchedIndices = new ArrayList();
        Map indexMap = new HashMap();
        for (int j = 0; j < apps.size(); j++) {
            String pkgKey;
            if (((AppClassificationContentBean) apps.get(j)).getUserId() == 999) {
                pkgKey = XSpaceUtils.toXspacePackage(((AppClassificationContentBean) apps.get(j)).getPkgName());
            } else {
                pkgKey = ((AppClassificationContentBean) apps.get(j)).getPkgName();
            }
            // Example: apps [b, x, a] and currentOrder [a, c, b] give a→0 and b→2, while x is
            // unmatched. The sorted indices [0, 2] yield [a, b], and x is appended after them.
            int idx = currentOrder.indexOf(pkgKey);
            if (idx != -1) {
                validIndices.add(Integer.valueOf(idx));
                // Maps a position in the shown list back to the app's position in the input list.
                indexMap.put(Integer.valueOf(idx), Integer.valueOf(j));
            } else {
                unmatchedIndices.add((AppClassificationContentBean) apps.get(j));
            }
        }
        Collections.sort(validIndices);
        for (int j = 0; j < validIndices.size(); j++) {
            sorted.add((AppClassificationContentBean) apps.get(((Integer) indexMap.get(validIndices.get(j))).intValue()));
        }
        // Unmatched apps keep the relative order they had in the input.
        sorted.addAll(unmatchedIndices);
        return sorted;
    }

    /**
     * Runs on the main thread after loading. ViewStub.inflate works only once, and this is the
     * only place the result list is created, so searchResultAdapter stays null until then.
     */
    private void bindAppData(AppListHolder result) {
        setupResultList(resultStub.inflate());
        List apps = result.apps;
        allApps.clear();
        allApps.addAll(apps);
        EditText editText = searchInput;
        Resources res = getResources();
        int appCount = apps.size();
        // Chooses the plural form by the number of apps, e.g. 42, and puts that count in the
        // search hint.
        editText.setHint(res.getQuantityString(R.plurals.app_num_desc, appCount, Integer.valueOf(apps.size())));
        // Replays a query typed during loading, because the text watcher returned early for it.
        if (!TextUtils.isEmpty(pendingQuery)) {
            filterApps(pendingQuery);
            pendingQuery = "";
        }
    }

    private void setupResultList(View resultView) {
        appRecyclerView = resultView.findViewById(R.id.app_list);
        // 0 is LinearLayoutManager.HORIZONTAL, so results scroll sideways.
        appRecyclerView.setLayoutManager(new LinearLayoutManager(this, 0, false));
        searchResultAdapter = new SearchResultAdapter(this, filteredApps);
        searchResultAdapter.setOnItemClickListener(this::openResultAt);
        // Points the group at the freshly inflated views, so later visibility changes to
        // resultGroup reach them.
        resultGroup.setReferencedIds(new int[]{
                R.id.search_result_layout, R.id.no_result_view, R.id.back
        });
        appRecyclerView.setAdapter(searchResultAdapter);
    }

    private void focusSearchInput() {
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
    }

    /**
     * Shows at most eight folder apps, e.g. 11 names show the first 8. With a null or empty extra,
     * no icons are shown and no_app_group is hidden.
     */
    private void setupFolderPreview() {
        ArrayList pkgList = getIntent().getStringArrayListExtra("folder_package_names");
        int displayCount = pkgList == null ? 0 : Math.min(8, pkgList.size());
        if (displayCount == 0) {
            ((Group) findViewById(R.id.no_app_group)).setVisibility(View.GONE);
            return;
        }
        findViewById(R.id.folder_apps_group).setVisibility(View.VISIBLE);
        List appIds = new ArrayList();
        appIds.add(Integer.valueOf(R.id.app_icon_0));
        appIds.add(Integer.valueOf(R.id.app_icon_1));
        appIds.add(Integer.valueOf(R.id.app_icon_2));
        appIds.add(Integer.valueOf(R.id.app_icon_3));
        appIds.add(Integer.valueOf(R.id.app_icon_4));
        appIds.add(Integer.valueOf(R.id.app_icon_5));
        appIds.add(Integer.valueOf(R.id.app_icon_6));
        appIds.add(Integer.valueOf(R.id.app_icon_7));
        // displayCount is never above 8, which keeps i within the eight icon ids.
        for (int i = 0; i < displayCount; i++) {
            View itemView = findViewById((Integer) appIds.get(i));
            itemView.setVisibility(View.VISIBLE);
            bindFolderItem(itemView, (String) pkgList.get(i));
        }
    }

    /**
     * The click listener is set before the lookup, so an item stays clickable even when its name
     * cannot be resolved.
     */
    private void bindFolderItem(View itemView, String packageName) {
        TextView appName = itemView.findViewById(R.id.app_name);
        ImageView appIcon = itemView.findViewById(R.id.app_icon);
        itemView.setOnClickListener(v -> launchPackageAndFinish(packageName, v));
        try {
            boolean isXSpacePkg = XSpaceUtils.isXspacePackage(packageName);
            // Names of XSpace entries have their suffix stripped before the lookup, and the xspace
            // icon scheme is used for them.
            String actualPkg = isXSpacePkg ? XSpaceUtils.stripProcessSuffix(packageName) : packageName;
            ApplicationInfo appInfo = packageManager.getApplicationInfo(actualPkg, 128);
            String appNameText = String.valueOf(packageManager.getApplicationLabel(appInfo));
            appName.setText(appNameText);
            appIcon.setContentDescription(appNameText);
            String iconUri = isXSpacePkg ? "pkg_icon_xspace://" + actualPkg : "pkg_icon://" + actualPkg;
            ImageLoader.displayImage(iconUri, appIcon, ImageLoader.defaultOptions);
            Folme.useAt(itemView).touch().handleTouchOf(itemView);
            Folme.useAt(classificationButton).touch().handleTouchOf(classificationButton);
            Folme.useAt(backButton).touch().handleTouchOf(backButton);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void openWebSearch() {
        // The typed text is URL-encoded into the query parameter.
        Uri uri = Uri.parse("mimarket://search?q=" + Uri.encode(searchInput.getText().toString()) + "&ref=refstr");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        // Starts the search as the current user and then closes this screen.
        ReceiverUtils.startActivityAsUser(Application.getInstance(), intent, UserUtils.getCurrentUserHandle());
        finish();
    }

    /**
     * Orders beans by their pinyin key; used once to sort the loaded list.
     */
    private static int comparePinyin(AppClassificationContentBean lhs, AppClassificationContentBean rhs) {
        return lhs.getNamePinYin().compareTo(rhs.getNamePinYin());
    }

    /**
     * The position refers to filteredApps, the same list the adapter renders.
     */
    private void openResultAt(int position) {
        AppClassificationContentBean app = (AppClassificationContentBean) filteredApps.get(position);
        launchPackage(app.getPkgName(), app.getUserId());
    }

    private void launchPackageAndFinish(String pkgName, View view) {
        clearSearchFocus();
        // XSpaceUtils receives the package name as passed in, including any XSpace form, and the
        // screen closes afterwards.
        XSpaceUtils.launchApp(this, pkgName);
        finish();
    }

    private boolean onEnterKey(View view, int keyCode, KeyEvent event) {
        // Only ENTER key-down (action 0) is consumed; other keys and the matching key-up pass
        // through.
        if (KeyEvent.KEYCODE_ENTER != keyCode || event.getAction() != 0) {
            return false;
        }
        // Requests focus on the input again 100 ms later.
        searchInput.postDelayed(this::focusSearchInput, 100L);
        return true;
    }

    private void onWebSearchClick(View view) {
        openWebSearch();
    }

    private void clearSearchText(View view) {
        // Clearing the text triggers the watcher with an empty query, which restores the empty
        // state.
        searchInput.setText("");
    }

    private void finishActivity(View view) {
        finish();
    }

    private void openClassification(View view) {
        // Must be set before finish(), because finish() reads it to decide on the exit animation.
        skipExitAnimation = true;
        Intent intent = new Intent(this, AppClassificationActivity.class);
        ReceiverUtils.startActivityAsUserWithOptions(this, intent, UserUtils.getCurrentUserHandle(),
                ActivityOptions.makeSceneTransitionAnimation(this, new Pair[0]).toBundle());
        finish();
    }

    private void launchPackage(String pkgName, int userId) {
        // With no package name or no launch intent it returns without closing the screen.
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        Intent intent = packageManager.getLaunchIntentForPackage(pkgName);
        if (intent == null) {
            return;
        }
        clearSearchFocus();
        // An app already in a small window is expanded to full screen; otherwise it starts in a
        // new task as its own user.
        if (SmallWindowUtils.isPackageInSmallWindow(pkgName, userId)) {
            SmallWindowUtils.launchFullScreenFromFreeform(-1, pkgName, userId);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ReceiverUtils.startActivityAsUser(this, intent, UserUtils.getUserHandle(userId));
        }
        finish();
    }

    // Tints the background with the wallpaper's primary color when blur is unavailable
    private void applyWallpaperBackground() {
        // The background mask is shown only on this path, which runs when blur is unsupported.
        findViewById(R.id.background_mask).setVisibility(View.VISIBLE);
        View background = findViewById(R.id.background);
        background.setBackgroundResource(R.drawable.folder_search_background);
        Drawable bgDrawable = background.getBackground();
        if (bgDrawable == null) {
            return;
        }
        WallpaperManager wm = (WallpaperManager) getSystemService("wallpaper");
        // WallpaperManager.getWallpaperColors exists from API 27; older devices and a null result
        // fall through to black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            WallpaperColors wallpaperColors = wm.getWallpaperColors(1);
            if (wallpaperColors != null) {
                int wallpaperColor = wallpaperColors.getPrimaryColor().toArgb();
                // Alpha 170 of 255 is about 67% opacity. SRC_ATOP tints only the drawable's
                // existing pixels.
                bgDrawable.setColorFilter(ColorUtils.setAlphaComponent(wallpaperColor, 170), PorterDuff.Mode.SRC_ATOP);
                return;
            }
        }
        bgDrawable.setColorFilter(ColorUtils.setAlphaComponent(Color.BLACK, 170), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-out is replaced with search_exit unless the classification screen's transition
        // should play.
        if (!skipExitAnimation) {
            overridePendingTransition(0, R.anim.search_exit);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the enter transition applies to this launch.
        overridePendingTransition(R.anim.search_enter, 0);
        super.onCreate(savedInstanceState);
        setNeedHorizontalPadding(false);
        AnalyticsUtil.trackEvent("folder_search_activity");
        setContentView(R.layout.activity_folder_search);
        rootView = findViewById(R.id.root_container);
        backButton = findViewById(R.id.back);
        loadingProgress = findViewById(R.id.progress);
        searchInput = findViewById(R.id.search_input);
        searchInput.addTextChangedListener(searchTextWatcher);
        searchInput.setOnKeyListener(this::onEnterKey);
        resultStub = findViewById(R.id.search_result_content_layout);
        webSearchView = findViewById(R.id.web_search);
        clearButton = findViewById(R.id.clear_search);
        classificationButton = findViewById(R.id.app_classification);
        emptyHint = findViewById(R.id.no_app_hint);
        noResultView = findViewById(R.id.no_result_view);
        backButton.setOnClickListener(this::finishActivity);
        webSearchView.setOnClickListener(this::onWebSearchClick);
        clearButton.setOnClickListener(this::clearSearchText);
        classificationButton.setOnClickListener(this::openClassification);
        packageManager = getPackageManager();
        resultGroup = findViewById(R.id.search_result_group);
        // Results stay hidden until a query is typed.
        resultGroup.setVisibility(View.INVISIBLE);
        emptyGroup = findViewById(R.id.no_app_group);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        setupFolderPreview();
        inputMethodReceiver = new InputMethodReceiver();
        IntentFilter imeFilter = new IntentFilter();
        imeFilter.addAction("miui.intent.action.INPUT_METHOD_VISIBLE_HEIGHT_CHANGED");
        // The receiver is unregistered in onDestroy.
        ReceiverUtils.registerReceiver(this, inputMethodReceiver, imeFilter, 4);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setSoftInputMode(48);
            // Moves the content up along with the input method
            rootView.setWindowInsetsAnimationCallback(new WindowInsetsAnimation.Callback(0) {
                @Override
                public WindowInsets onProgress(WindowInsets insets, List<WindowInsetsAnimation> animations) {
                    // Moves the content only while the keyboard is known to be shown. Clearing the
                    // enter animation first keeps it from overriding the translation. For example,
                    // a bottom input-method inset of 800 px gives a translationY of -800.
                    if (keyboardVisible) {
                        if (rootView.getAnimation() != null) {
                            rootView.setAnimation(null);
                        }
                        if (!insetsAnimating) {
                            insetsAnimating = true;
                        }
                        int bottomInset = insets.getInsets(WindowInsets.Type.ime()).bottom;
                        rootView.setTranslationY(-Math.max(bottomInset, 0));
                    }
                    return insets;
                }
            });
        }
        rootView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.search_enter));
        blurStub = findViewById(R.id.search_result_blur_bg_layout);
        blurSupported = BlurManager.isBlurSupported();
        // Without blur, the background is tinted from the wallpaper; with blur, the blur layer is
        // inflated later in onWindowFocusChanged.
        if (!blurSupported) {
            applyWallpaperBackground();
        }
        // Started last, after every view that bindAppData uses has been looked up.
        new LoadAppsTask(this).execute(new Void[0]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        unregisterReceiver(inputMethodReceiver);
        if (searchInput != null) {
            // Drops a pending focusRunnable so it does not run after destruction.
            searchInput.removeCallbacks(focusRunnable);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground ends the search, so the screen is never resumed.
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus is requested only when the keyboard is not already up. The blurOverlay null check
        // makes the blur stub inflate once, since a ViewStub cannot inflate twice.
        if (hasFocus && !keyboardVisible) {
            searchInput.postDelayed(focusRunnable, 200L);
            if (blurSupported && blurOverlay == null) {
                blurOverlay = blurStub.inflate();
            }
        }
    }
}
