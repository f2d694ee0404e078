/*
 * Shows the installed, launchable apps in a full-screen blurred grid grouped under alphabetic
 * headers, with a side indexer and a search box that matches app names or their pinyin. onCreate
 * finds the views, wires the listeners and adapters, then hands an AppListLoadTask to
 * TaskScheduler. loadAppData collects the packages, drops muted and non-launchable ones, sorts
 * them and builds the header/item list plus the section tables. loadAppList posts that result
 * through a MutableLiveData, whose observer runs on the main thread, and bindAppData installs it
 * into the shared fields the adapters and indexer read. Search mode follows the soft keyboard:
 * updateSearchMode swaps the grid for the result list while the keyboard covers more than 15% of
 * the window. Text typed before loading finishes waits in pendingQuery until the data is bound.
 */
package com.miui.apppredict.activity;

import callbacks.ClearClickListener;
import callbacks.SearchItemClickListener;
import callbacks.SearchKeyListener;
import callbacks.SettingsClickListener;
import callbacks.BackClickListener;
import callbacks.AppItemClickListener;
import callbacks.AppListLoadTask;
import callbacks.SearchOverlayClickListener;
import callbacks.RootLayoutListener;
import callbacks.IndexerLayoutListener;
import callbacks.MaskTouchListener;
import callbacks.SearchFocusRunnable;
import callbacks.PinYinComparator;

import adapters.AppListAdapter;
import adapters.SearchResultAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.analytics.AnalyticsUtil;
import com.miui.appmanager.AppManageUtils;
import com.miui.apppredict.bean.AppClassificationBaseBean;
import com.miui.apppredict.bean.AppClassificationContentBean;
import com.miui.apppredict.bean.AppClassificationHeadBean;
import com.miui.apppredict.utils.AppFilterUtils;
import com.miui.apppredict.view.DarkEmptyView;
import com.miui.common.base.BaseActivity;
import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.SmallWindowUtils;
import com.miui.common.utils.UserUtils;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import pinyin.PinyinConverter;
import app.cache2.AppInfoHelper;
import melveNo.TaskScheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import miuix.androidbasewidget.widget.ProgressBar;
import miuix.miuixbasewidget.widget.AlphabetIndexer;

public class AppClassificationActivity extends BaseActivity {
    /**
     * Section labels in indexer order, filled from AppListData in bindAppData and returned by the
     * indexer's getSections.
     */
    private String[] sections;
    private EditText searchEditText;
    private RecyclerView searchRecyclerView;
    private RecyclerView recyclerView;
    private AlphabetIndexer alphabetIndexer;
    private AppListAdapter appAdapter;
    private AppClassificationActivity activity;
    private ProgressBar loadingBar;
    /**
     * Kept as a field so the indexer callbacks can scroll by position and read the first visible
     * position.
     */
    private GridLayoutManager gridLayoutManager;
    /**
     * Flat list behind appAdapter, holding header beans and app beans together. Position i in the
     * grid is element i here, so the indexer and click handlers index into it directly.
     */
    private List<Object> allApps = new ArrayList<>();
    private PackageManager packageManager;
    /**
     * Parallel to sections: entry k is the adapter position of section k's header, so it must
     * always be replaced together with sections and sectionIndexMap.
     */
    private int[] sectionPositions;
    /**
     * Maps a section label to its index in sections, which getSectionForPosition uses to turn a
     * row back into a section.
     */
    private HashMap<String, Integer> sectionIndexMap = new HashMap<>();
    private List<Object> searchResults = new ArrayList<>();
    /**
     * Last section index resolved by getSectionForPosition. It is returned again when a row's
     * label is missing from sectionIndexMap.
     */
    private int lastSection = 0;
    private DarkEmptyView emptyView;
    private View dimView;
    private View searchResultView;
    private View contentView;
    private View searchOverlay;
    private View headerView;
    private SearchResultAdapter searchAdapter;
    /**
     * Default column count; onCreate replaces it with the resource value before the grid layout
     * manager is built.
     */
    private int spanCount = 4;
    private final int viewMode = 1;
    /**
     * Carries the AppListData from the loading thread; postValue lets loadAppList publish from off
     * the main thread.
     */
    private MutableLiveData viewModel = new MutableLiveData();
    /**
     * Query typed while allApps is still empty. bindAppData applies it once and resets it to "".
     */
    private String pendingQuery = "";
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The query is lowercased so it can match the lowercase pinyin strings. It is trimmed
            // only if something remains after trimming, so a spaces-only query such as "  " keeps
            // its spaces and still shows the clear button.
            String query = s.toString().toLowerCase();
            if (!TextUtils.isEmpty(query.trim())) {
                query = query.trim();
            }

            Log.e("AppPredict", "input text = " + query);
            clearButton.setVisibility(TextUtils.isEmpty(query) ? View.GONE : View.VISIBLE);
            // Before the list has loaded, filtering would find nothing, so the query is parked for
            // bindAppData instead.
            if (!allApps.isEmpty()) {
                filterApps(query);
            } else {
                pendingQuery = query;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    private ViewTreeObserver.OnGlobalLayoutListener indexerLayoutListener;
    private ViewTreeObserver.OnGlobalLayoutListener rootLayoutListener = new RootLayoutListener(this);
    private View clearButton;
    private View rootView;
    private View maskView;
    /**
     * True while the keyboard-driven search layout is shown. enterSearchMode and exitSearchMode
     * use it to run only on a real change, and setupIndexer checks it before showing the indexer.
     */
    private boolean isSearching;

    private void openWidgetSettings(View v) {
        ReceiverUtils.startActivityAsUser(Application.getInstance(),
                new Intent(activity, WidgetSettingActivity.class),
                UserUtils.getCurrentUserId());
    }

    private void clearSearchText(View v) {
        // Setting empty text goes through onTextChanged, which hides the clear button and empties
        // the search results.
        searchEditText.setText("");
    }

    private void closeActivity(View v) {
        finish();
    }

    private void clearAndHideKeyboard(View v) {
        searchEditText.setText("");
        hideKeyboard(v);
    }

    private void onAppClick(int position) {
        // The position must point at an app item: a header bean there would fail this cast.
        AppClassificationContentBean appInfo = (AppClassificationContentBean) allApps.get(position);
        launchApp(appInfo.getPkgName(), appInfo.getUserId());
    }

    private void loadAppList() {
        AppListData data = loadAppData();
        // postValue hands the result to the main thread, where the LiveData observer registered in
        // onCreate receives it.
        viewModel.postValue(data);
    }

    private void handleAppListLoaded(AppListData result) {
        // A null result is ignored, which leaves the loading bar showing.
        if (result != null) {
            bindAppData(result);
        }
    }

    private void onSearchResultClick(int position) {
        AppClassificationContentBean bean = (AppClassificationContentBean) searchResults.get(position);
        launchApp(bean.getPkgName(), bean.getUserId());
    }

    private void launchApp(String packageName, int userId) {
        // Returns without closing the screen when there is no package name or the package has no
        // launch intent.
        if (TextUtils.isEmpty(packageName)) return;

        Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
        if (launchIntent == null) return;
        // Detaches the layout listener and hides the keyboard before launching, so the closing
        // keyboard does not flip the screen back out of search mode.
        dismissSearch();
        // An app already shown in a small window is brought to full screen instead of being
        // started again. Any other app is started as the given user in a new task.
        if (SmallWindowUtils.isPackageInSmallWindow(packageName, userId)) {
            SmallWindowUtils.launchFullScreenFromFreeform(-1, packageName, userId);
        } else {
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ReceiverUtils.startActivityAsUser(this, launchIntent, UserUtils.getLaunchOptions(userId));
        }
        // Finishes the activity on both launch paths.
        finish();
    }

    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    private void setupWindow() {
        Window window = getWindow();
        // Older platforms (SDK at most R and codename not "S") use a color background, a full-size
        // window and FLAG_BLUR_BEHIND. Newer ones call setBackgroundBlurRadius through reflection
        // with radius 80.
        if (!android.os.Build.VERSION.CODENAME.equals("S") && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.R) {
            int statusBarColor = getResources().getColor(R.color.app_classification_status_bar_color);
            window.setBackgroundDrawable(new ColorDrawable(statusBarColor));
            window.setLayout(-1, -1);
            window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        } else {
            try {
                Window.class.getMethod("setBackgroundBlurRadius", int.class).invoke(window, 80);
                // This reads rootView, so setupWindow must run after onCreate has looked the views
                // up. If the reflective call throws, the tint is skipped too and the failure is
                // only logged.
                rootView.setBackgroundColor(Color.parseColor("#80000000"));
            } catch (Exception e) {
                Log.e("AppPredict", "setBackgroundBlurRadius fail", e);
            }
        }
        // Translucent navigation with the hide-navigation layout flag lets the content draw behind
        // the navigation bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    private void focusSearchEditText() {
        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.requestFocus();
    }

    private void filterApps(String query) {
        boolean isQueryEmpty = TextUtils.isEmpty(query);
        AppClassificationContentBean bean;
        // Results are rebuilt from scratch on every call, so an empty query leaves the list empty
        // and the empty view hidden.
        searchResults.clear();
        if (!isQueryEmpty) {
            for (int i = 0; i < allApps.size(); i++) {
                // Header beans are skipped, so only app items can match.
                if (allApps.get(i) instanceof AppClassificationContentBean) {
                    bean = (AppClassificationContentBean) allApps.get(i);
                    // The query is lowercase and the pinyin is stored lowercase, but the name is
                    // compared as it is. For a name "Ab" with pinyin "ab", the query "ab" matches
                    // through the pinyin and misses the name.
                    if (bean.getNamePinYin().contains(query) || bean.getName().contains(query)) {
                        searchResults.add(bean);
                        Log.e("AppPredict", "search result = " + bean.getName());
                    }
                }
            }
            emptyView.setVisibility(searchResults.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        searchAdapter.notifyDataSetChanged();
    }

    private void dismissSearch() {
        // Removing rootLayoutListener stops later layout passes, such as the one from the keyboard
        // closing, from reaching it.
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(rootLayoutListener);
        searchEditText.clearFocus();
        hideKeyboard(searchEditText);
    }

    /**
     * Runs without touching any view, so it can be called off the main thread. The nested do/while
     * loops skip muted packages and packages without a launch intent, and the loop returns only
     * once the iterator is exhausted.
     */
    private static AppListData loadAppData() {
        Context context = Application.getInstance();
        PackageManager pm = context.getPackageManager();
        AppInfoHelper appInfoHelper = AppInfoHelper.getInstance(context);
        ArrayList installedPackages = new ArrayList(appInfoHelper.getInstalledPackages());
        // When getUserType() returns 0 and the feature checked here is on, packages of user 999
        // (flag 64) are added. This happens only if that list is non-empty and not already wholly
        // contained.
        if (UserUtils.getUserType() == 0 && (com.miui.appmanager.AppManageUtils.isXSpaceEnabled(context))) {
            List extraPackages = AppManageUtils.getInstalledPackagesAsUser(pm, 64, 999);
            if (extraPackages != null && extraPackages.size() > 0 && !installedPackages.containsAll(extraPackages)) {
                installedPackages.addAll(extraPackages);
            }
        }

        List appList = new ArrayList<>();
        Iterator packageIterator = installedPackages.iterator();
        while (true) {
            PackageInfo packageInfo;
            String pkgName;
            int userId;
            Intent launchIntent;
            AppClassificationContentBean appBean;
            String iconKey;
            do {
                do {
                    // Once the iterator is exhausted, the apps are sorted by pinyin and the
                    // grouped list is built. For sorted first chars A, A, B, #: items = [head A,
                    // a1, a2, head B, b1, head #, h1], sections = [A, B, #], positions = [0, 3,
                    // 5], indexMap = {A:0, B:1, #:2}.
                    if (!packageIterator.hasNext()) {
                        Collections.sort(appList, new PinYinComparator());
                        AppListData result = new AppListData();
                        // totalCount is taken before filtering, so apps later skipped for the "!"
                        // first char still count toward the search hint.
                        int totalCount = appList.size();
                        List items = new ArrayList<>();
                        List sections = new ArrayList<>();
                        List positions = new ArrayList<>();
                        HashMap indexMap = new HashMap<>();
                        // The "#" group is collected apart and appended last, so it always follows
                        // every lettered section. Its header is pre-added and kept only if at
                        // least one app joins it.
                        List hashItems = new ArrayList<>();
                        hashItems.add(new AppClassificationHeadBean("#"));
                        String lastSection = "";
                        int positionCounter = 0;
                        int sectionCounter = 0;

                        for (int i = 0; i < appList.size(); ++i) {
                            AppClassificationContentBean base = (AppClassificationContentBean) appList.get(i);
                            String section = base.getFirstChar();
                            // Apps whose first char is "!" are left out of the grid and the
                            // sections entirely.
                            if ("!".equals(section)) {
                                continue;
                            }
                            if (TextUtils.equals("#", section)) {
                                hashItems.add(base);
                            } else {
                                // A header is added only when the label changes. This relies on
                                // the sort leaving equal first chars next to each other.
                                if (!TextUtils.equals(lastSection, section)) {
                                    items.add(new AppClassificationHeadBean(section));
                                    sections.add(section);
                                    positions.add(positionCounter);
                                    indexMap.put(section, sectionCounter);
                                    sectionCounter++;
                                    // The header also takes a position, so the counter advances
                                    // for the header and then again for the app.
                                    positionCounter++;
                                    lastSection = section;
                                }

                                items.add(base);
                                positionCounter++;
                            }
                        }

                        if (hashItems.size() > 1) {
                            sections.add("#");
                            // positionCounter now equals the size of items, which is where the "#"
                            // header lands once hashItems is appended.
                            positions.add(positionCounter);
                            indexMap.put("#", sectionCounter);
                            items.addAll(hashItems);
                        }

                        int[] posArr = new int[positions.size()];
                        for (int i = 0; i < positions.size(); ++i) {
                            posArr[i] = (Integer) positions.get(i);
                        }

                        result.sectionPositions = posArr;
                        result.indexMap = indexMap;
                        result.sections = (String[]) sections.toArray(new String[0]);
                        result.items = items;
                        result.totalCount = totalCount;
                        return result;
                    }

                    packageInfo = (PackageInfo) packageIterator.next();
                    pkgName = packageInfo.packageName;
                } while (AppFilterUtils.muted.contains(pkgName));

                // The user id comes from the app uid; the later launch and small-window checks use
                // it.
                userId = UserUtils.getUserIdFromUid(packageInfo.applicationInfo.uid);
                launchIntent = pm.getLaunchIntentForPackage(packageInfo.packageName);
            } while (launchIntent == null);

            appBean = new AppClassificationContentBean();

            try {
                String appName = appInfoHelper.getAppInfo(packageInfo.applicationInfo).getLabel();
                appBean.setName(appName);
                ArrayList pinyinTokens = PinyinConverter.getInstance(context).toPinyinTokens(appName);
                if (pinyinTokens != null && !pinyinTokens.isEmpty()) {
                    StringBuilder pinyin = new StringBuilder();

                    String token;
                    // The update clause appends each token after the body reads it, so tokens "ab"
                    // and "cd" give "abcd". Without tokens, the lowercased label is used instead.
                    for (Iterator iter = pinyinTokens.iterator(); iter.hasNext(); pinyin.append(token)) {
                        PinyinConverter.PinyinToken tokenObj = (PinyinConverter.PinyinToken) iter.next();
                        token = tokenObj.pinyin;
                    }

                    appBean.setNamePinYin(pinyin.toString().toLowerCase());
                } else {
                    appBean.setNamePinYin(appName.toLowerCase());
                }

                appBean.setInstallTime(packageInfo.firstInstallTime);
            } catch (Exception e) {
                Log.e("AppPredict", "getAppInfo fail", e);
                continue;
            }

            // Apps of user 999 get a separate icon key scheme, so their icons resolve apart from
            // the same package of other users.
            if (userId == 999) {
                iconKey = "pkg_icon_xspace://" + packageInfo.packageName;
            } else {
                iconKey = "pkg_icon://" + packageInfo.packageName;
            }

            appBean.setIconPath(iconKey);
            appBean.setUserId(userId);
            appBean.setPkgName(pkgName);
            appList.add(appBean);
        }
    }

    private void bindAppData(AppListData data) {
        sectionPositions = data.sectionPositions;
        sections = data.sections;
        sectionIndexMap = data.indexMap;
        List items = data.items;
        // allApps is the list appAdapter was built with, so it is refilled in place rather than
        // replaced.
        allApps.clear();
        allApps.addAll(items);
        appAdapter.notifyDataSetChanged();
        // The hint uses the quantity form for totalCount, for example "search 42 apps"-style
        // wording chosen by the plural rules.
        searchEditText.setHint(getResources().getQuantityString(R.plurals.app_classification_search_edit_text_hint, data.totalCount, data.totalCount));
        setupIndexer();
        // Applies text typed before the load finished. Clearing pendingQuery afterwards keeps it
        // from being applied again.
        if (!TextUtils.isEmpty(pendingQuery)) {
            filterApps(pendingQuery);
            pendingQuery = "";
        }

        // Hiding the loading bar marks the load as done; enterSearchMode and exitSearchMode check
        // this before toggling the indexer.
        loadingBar.setVisibility(View.GONE);
    }

    private void setupIndexer() {
        alphabetIndexer.setSectionIndexer(new SectionIndexer() {
            @Override
            public int getPositionForSection(int section) {
                // Indexes sectionPositions directly, so section must lie within sections; for the
                // example above, section 1 returns 3.
                return sectionPositions[section];
            }

            @Override
            public int getSectionForPosition(int position) {
                // Reads the label of the row at position and maps it to a section index, so
                // allApps and sectionIndexMap must come from the same AppListData.
                String title = ((AppClassificationBaseBean) allApps.get(position)).getFirstChar();
                Integer index = sectionIndexMap.get(title);
                if (index != null) {
                    lastSection = index;
                    return index;
                } else {
                    return lastSection;
                }
            }

            @Override
            public Object[] getSections() {
                return sections;
            }
        });
        alphabetIndexer.n(new AlphabetIndexer.e_2() {
            @Override
            public int a() {
                return 0;
            }

            @Override
            public void b() {
                // Stops any fling before the grid is moved by position, so the jump is not
                // overridden by momentum.
                recyclerView.stopScroll();
            }

            @Override
            public void c(int position) {
                ((LinearLayoutManager) gridLayoutManager).scrollToPositionWithOffset(position, 0);
            }

            @Override
            public int d() {
                // Reports the first visible adapter position, which the indexer can map back to a
                // section through getSectionForPosition.
                return ((LinearLayoutManager) gridLayoutManager).findFirstVisibleItemPosition();
            }
        });
        // Passes every scroll state change and scroll delta to the indexer.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                alphabetIndexer.M(newState);
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                alphabetIndexer.N(dx, dy);
            }
        });
        // The indexer's first layout is needed before its measured height can be copied onto the
        // mask view.
        indexerLayoutListener = new IndexerLayoutListener(this);
        alphabetIndexer.getViewTreeObserver().addOnGlobalLayoutListener(indexerLayoutListener);
        maskView.setOnTouchListener(new MaskTouchListener(this));
        // If the keyboard already put the screen in search mode, the indexer and mask stay hidden
        // until exitSearchMode shows them.
        if (!isSearching) {
            alphabetIndexer.setVisibility(View.VISIBLE);
            maskView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the non-search layout unconditionally, without the isSearching guard exitSearchMode
     * uses. It is used once during onCreate.
     */
    private void showNormalMode() {
        isSearching = false;
        searchOverlay.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        headerView.setVisibility(View.VISIBLE);
        dimView.setAlpha(1.0f);
        searchResultView.setVisibility(View.GONE);
    }

    private void enterSearchMode() {
        if (isSearching) return;
        isSearching = true;
        searchOverlay.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        headerView.setVisibility(View.GONE);
        // Before loading finishes the indexer and mask were never shown, so they are left alone.
        if (loadingBar.getVisibility() == View.GONE) {
            alphabetIndexer.setVisibility(View.INVISIBLE);
            maskView.setVisibility(View.GONE);
        }

        // Alpha 0 hides the dim layer behind the search results; exitSearchMode restores it to 1.
        dimView.setAlpha(0.0f);
        searchResultView.setVisibility(View.VISIBLE);
    }

    private void updateSearchMode() {
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        int screenHeight = rootView.getRootView().getHeight();
        // Treats the window as covered by the keyboard when the hidden part exceeds 15% of the
        // root height. With height 2400 and visible bottom 1500, 900 > 360 enters search mode;
        // with bottom 2300, 100 < 360 exits it.
        if ((double) (screenHeight - rect.bottom) > (double) screenHeight * 0.15) {
            enterSearchMode();
        } else {
            exitSearchMode();
        }
    }

    private void exitSearchMode() {
        if (!isSearching) return;
        isSearching = false;
        searchOverlay.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        headerView.setVisibility(View.VISIBLE);
        if (loadingBar.getVisibility() == View.GONE) {
            alphabetIndexer.setVisibility(View.VISIBLE);
            maskView.setVisibility(View.VISIBLE);
        }
        dimView.setAlpha(1.0f);
        searchResultView.setVisibility(View.GONE);
        // Clearing the text triggers onTextChanged, which empties the search results and hides the
        // clear button.
        searchEditText.setText("");
        searchEditText.clearFocus();
    }

    private static int compareByPinYin(AppClassificationContentBean a, AppClassificationContentBean b) {
        // Plain String ordering of the lowercase pinyin, so "ab" sorts before "b" and before "ba".
        return a.getNamePinYin().compareTo(b.getNamePinYin());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtil.trackEvent("all_app_activity_new");
        setContentView(R.layout.app_classification);
        setNeedHorizontalPadding(false);
        activity = this;
        rootView = findViewById(R.id.root_view);
        recyclerView = (RecyclerView) findViewById(R.id.rv_all_app);
        searchRecyclerView = (RecyclerView) findViewById(R.id.rv_search);
        alphabetIndexer = (AlphabetIndexer) findViewById(R.id.indexer);
        maskView = findViewById(R.id.fl_indexer);
        dimView = findViewById(R.id.bg_mask);
        searchResultView = findViewById(R.id.ll_search_result);
        contentView = findViewById(R.id.content_view);
        headerView = findViewById(R.id.header_layout);
        searchEditText = (EditText) findViewById(R.id.search_text);
        emptyView = (DarkEmptyView) findViewById(R.id.ll_search_nodata_empty);
        loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
        // The watcher is attached here and removed in onDestroy.
        searchEditText.addTextChangedListener(searchTextWatcher);
        searchEditText.setOnKeyListener(new SearchKeyListener(this));
        clearButton = findViewById(R.id.clear_icon);
        searchOverlay = findViewById(R.id.fl_content);
        clearButton.setOnClickListener(new ClearClickListener(this));
        searchOverlay.setOnClickListener(new SearchOverlayClickListener(this));
        findViewById(R.id.btn_settings).setOnClickListener(new SettingsClickListener(this));
        findViewById(R.id.btn_back).setOnClickListener(new BackClickListener(this));
        // Must be set before any launch, since launchApp reads it.
        packageManager = getPackageManager();
        // Both adapters hold the activity's own lists, so filterApps and bindAppData change those
        // lists in place and then notify.
        searchAdapter = new SearchResultAdapter(activity, searchResults);
        searchAdapter.setOnItemClickListener(new SearchItemClickListener(this));
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        searchRecyclerView.setAdapter(searchAdapter);
        emptyView.setHintView(R.string.app_classification_empty_view_hint_view);
        appAdapter = new AppListAdapter(activity, allApps);
        appAdapter.setOnItemClickListener(new AppItemClickListener(this));
        // spanCount is read before the lookup is created; the lookup reads the field on each call,
        // so both stay consistent.
        spanCount = getResources().getInteger(R.integer.app_classification_span_count);
        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        // Section headers span the full row, app items take a single cell.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return appAdapter.getItemViewType(position) == 1 ? spanCount : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(appAdapter);
        // Runs after the views are looked up, because the newer blur path writes to rootView.
        setupWindow();
        showNormalMode();
        // Watches every global layout of the root so keyboard show and hide can switch search
        // mode. dismissSearch and onDestroy remove it.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(rootLayoutListener);

        // Loading runs as a scheduled task; until its result arrives, allApps stays empty and
        // typed text is parked in pendingQuery.
        TaskScheduler.getInstance().execute(new AppListLoadTask(this));
        // The observer is bound to this activity's lifecycle, so a result posted after destruction
        // is not delivered.
        viewModel.observe(this, new AppClassificationObserver(this));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // While searching, only the default back handling runs; otherwise the activity is also
        // finished.
        if (!isSearching) {
            this.finish();
        }
    }

    private void adjustIndexerHeight() {
        if (alphabetIndexer != null) {
            // The listener is removed first so the mask is sized once, on the first layout after
            // setupIndexer.
            alphabetIndexer.getViewTreeObserver().removeOnGlobalLayoutListener(indexerLayoutListener);
            FrameLayout.LayoutParams maskParams = (FrameLayout.LayoutParams) maskView.getLayoutParams();
            FrameLayout.LayoutParams indexerParams = (FrameLayout.LayoutParams) alphabetIndexer.getLayoutParams();
            // The mask view takes the indexer's measured height and top margin so it covers the
            // indexer exactly. Touches on it are then forwarded by onMaskTouchEvent.
            maskParams.height = alphabetIndexer.getMeasuredHeight();
            maskParams.topMargin = indexerParams.topMargin;
            maskView.setLayoutParams(maskParams);
        }
    }

    private boolean onMaskTouchEvent(View v, MotionEvent event) {
        // Touches on the mask view are handed to the indexer, and its result decides whether the
        // event is consumed.
        return alphabetIndexer.onTouchEvent(event);
    }

    private boolean onSearchKeyEvent(View v, int keyCode, KeyEvent event) {
        // Only the key-down of Enter is consumed, so the EditText does not act on it itself; a
        // SearchFocusRunnable is posted 100 ms later. Other keys and the key-up return false and
        // keep their default handling.
        if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
            searchEditText.postDelayed(new SearchFocusRunnable(this), 100L);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TextView searchView = searchEditText;
        if (searchView != null) {
            // Checked for null so onDestroy does not fail if the view was never found.
            searchView.removeTextChangedListener(searchTextWatcher);
        }

        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(rootLayoutListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on every stop means leaving the screen always ends the activity instead of
        // keeping it in the back stack.
        this.finish();
    }

    // Entry points used by the listener classes.
    public static boolean callOnSearchKeyEvent(AppClassificationActivity activity, View view, int keyCode, KeyEvent event) {
        return activity.onSearchKeyEvent(view, keyCode, event);
    }

    public static void callClearAndHideKeyboard(AppClassificationActivity activity, View view) {
        activity.clearAndHideKeyboard(view);
    }

    public static void callOpenWidgetSettings(AppClassificationActivity activity, View view) {
        activity.openWidgetSettings(view);
    }

    public static void callUpdateSearchMode(AppClassificationActivity activity) {
        activity.updateSearchMode();
    }

    public static void callOnSearchResultClick(AppClassificationActivity activity, int position) {
        activity.onSearchResultClick(position);
    }

    public static int callCompareByPinYin(AppClassificationContentBean first, AppClassificationContentBean second) {
        return compareByPinYin(first, second);
    }

    public static void callClearSearchText(AppClassificationActivity activity, View view) {
        activity.clearSearchText(view);
    }

    public static void callLoadAppList(AppClassificationActivity activity) {
        activity.loadAppList();
    }

    public static void callCloseActivity(AppClassificationActivity activity, View view) {
        activity.closeActivity(view);
    }

    public static void callOnAppClick(AppClassificationActivity activity, int position) {
        activity.onAppClick(position);
    }

    public static void callAdjustIndexerHeight(AppClassificationActivity activity) {
        activity.adjustIndexerHeight();
    }

    public static void callHandleAppListLoaded(AppClassificationActivity activity, AppListData data) {
        activity.handleAppListLoaded(data);
    }

    public static boolean callOnMaskTouchEvent(AppClassificationActivity activity, View view, MotionEvent event) {
        return activity.onMaskTouchEvent(view, event);
    }

    public static void callFocusSearchEditText(AppClassificationActivity activity) {
        activity.focusSearchEditText();
    }

    /**
     * These accessors return the live fields themselves, not copies, so any change a caller makes
     * is seen by the adapters and indexer.
     */
    static AppListAdapter getAdapter(AppClassificationActivity activity) {
        return activity.appAdapter;
    }

    static String[] getSections2(AppClassificationActivity activity) {
        return activity.sections;
    }

    static RecyclerView getRecyclerView(AppClassificationActivity activity) {
        return activity.recyclerView;
    }

    static List getAllApps(AppClassificationActivity activity) {
        return activity.allApps;
    }

    static View getClearButton(AppClassificationActivity activity) {
        return activity.clearButton;
    }

    static AlphabetIndexer getAlphabetIndexer(AppClassificationActivity activity) {
        return activity.alphabetIndexer;
    }

    static GridLayoutManager getGridLayoutManager(AppClassificationActivity activity) {
        return activity.gridLayoutManager;
    }

    static int[] getSectionPositions(AppClassificationActivity activity) {
        return activity.sectionPositions;
    }

    static HashMap getSectionIndexMap(AppClassificationActivity activity) {
        return activity.sectionIndexMap;
    }

    static int getLastSection(AppClassificationActivity activity) {
        return activity.lastSection;
    }

    static int getSpanCount(AppClassificationActivity activity) {
        return activity.spanCount;
    }

    /**
     * Writes the cache that getSectionForPosition falls back to for rows whose label is not a
     * known section.
     */
    static void setLastSection(AppClassificationActivity activity, int value) {
        activity.lastSection = value;
    }

    static void setPendingQuery(AppClassificationActivity activity, String value) {
        activity.pendingQuery = value;
    }

    static void filterAppsFromSearch(AppClassificationActivity activity, String query) {
        activity.filterApps(query);
    }

    /**
     * Result of loadAppData, built off the main thread and applied by bindAppData. sections,
     * sectionPositions and indexMap describe the same sections in the same order, and totalCount
     * also counts apps left out of items.
     */
    static class AppListData {
        HashMap indexMap;
        int totalCount;
        List items;
        String[] sections;
        int[] sectionPositions;

        private AppListData() {
        }
    }
}
