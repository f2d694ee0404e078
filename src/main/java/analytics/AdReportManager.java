package analytics;

import logging.DebugLog;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import optimize.OptimizeAppUpdater;

import android.content.res.Resources;
import android.view.View;

import com.miui.analytics.AnalyticsUtil;
import com.miui.common.utils.ActivityLauncher2;
import com.miui.common.utils.CommonTrackHelper;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends analytics events; each event starts from the common params for a tracking id and adds
 * event-specific keys.
 */
public final class AdReportManager {
    /**
     * volatile so that an instance set under the Companion lock is visible to readers outside that
     * lock.
     */
    private static volatile AdReportManager instance;
    public static final Companion COMPANION = new Companion(null);

    private final Application application;

    private final Resources resources;

    /**
     * The application and its resources are captured once; every label string comes from these
     * resources.
     */
    private AdReportManager() {
        this.application = Application.I();
        this.resources = this.application.getResources();
    }

    /**
     * Only Companion calls this constructor; marker is ignored.
     */
    public AdReportManager(DefaultConstructorMarker marker) {
        this();
    }

    private final void trackEvent(String event, Map params) {
        // Every event is written to the debug log with its full params before it is sent.
        DebugLog.log("OMTrackHelper", "wrapTrack: event = " + event + " params = " + params);
        AnalyticsUtil.trackEventV2(event, params);
    }

    /**
     * Plain field read; this returns null until Companion.getInstance has created the instance.
     */
    public static final AdReportManager getInstance() {
        return instance;
    }

    public static final void setInstance(AdReportManager adReportManager) {
        instance = adReportManager;
    }

    /**
     * Memory as a whole percent of total memory, truncated: 512 out of 2048 gives "25". A total of
     * zero yields "0" instead of dividing by zero.
     */
    private final String formatMemoryPercent(long memory) {
        long totalMemory = ActivityLauncher2.getTotalMemory();
        return totalMemory == 0 ? "0" : String.valueOf((memory * 100) / totalMemory);
    }

    /**
     * Takes the class lock, then Companion.getInstance takes the Companion lock; never acquire
     * these locks in the opposite order.
     */
    public static final AdReportManager getSingleton() {
        AdReportManager adReportManager;
        synchronized (AdReportManager.class) {
            adReportManager = COMPANION.getInstance();
        }
        return adReportManager;
    }

    private final Map buildParams(String param, Map panelMap) {
        // Callers add their keys to the returned map, so a key they put replaces a common key of
        // the same name.
        Map commonParams = CommonTrackHelper.getInstance().getCommonParams(param);
        // Every caller shown passes an empty map, so this merge is skipped in practice.
        if (!panelMap.isEmpty()) {
            commonParams.putAll(panelMap);
        }
        return commonParams;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Creates the instance lazily under the Companion lock; checkNotNull guards the second
         * read.
         */
        public final AdReportManager getInstance() {
            AdReportManager adReportManager;
            synchronized (this) {
                if (AdReportManager.getInstance() == null) {
                    AdReportManager.setInstance(new AdReportManager(null));
                }
                adReportManager = AdReportManager.getInstance();
                Intrinsics.checkNotNull(adReportManager);
            }
            return adReportManager;
        }
    }

    public final void exposeMemoryPage() {
        Map panelMap = buildParams("1127.6.2.1.25517", new LinkedHashMap());
        trackEvent("expose", panelMap);
    }

    public final void exposeCardSequence(String cardName, int sequence) {
        Intrinsics.checkNotNullParameter(cardName, "cardName");
        Map panelMap = buildParams("1127.6.1.1.25515", new LinkedHashMap());
        panelMap.put("card_name", cardName);
        // sequence is sent as a decimal string.
        panelMap.put("sequence", String.valueOf(sequence));
        Unit unitResult = Unit.INSTANCE;
        trackEvent("expose", panelMap);
    }

    public final void clickAppInstall(String appName, String packageName) {
        Map panelMap = buildParams("1127.25.2.1.28301", new LinkedHashMap());
        String str = appName;
        // Null names and packages are sent as empty strings so that both keys are always present.
        if (appName == null) {
            str = "";
        }
        panelMap.put("app_name", str);
        String str2 = packageName;
        if (packageName == null) {
            str2 = "";
        }
        panelMap.put("app_package", str2);
        Unit unitResult = Unit.INSTANCE;
        trackEvent("click", panelMap);
    }

    public final void clickOptimizeType(int type) {
        Map countryMap = buildParams("1127.25.1.1.28299", new LinkedHashMap());
        String str2;
        // Types 0 to 2 each have their own label; any other value, including a negative one, gets
        // the fallback label.
        if (type == 0) {
            str2 = this.resources.getString(R.string.ad_report_manager_click_optimize_type_4);
        } else if (type == 1) {
            str2 = this.resources.getString(R.string.ad_report_manager_click_optimize_type_3);
        } else if (type == 2) {
            str2 = this.resources.getString(R.string.ad_report_manager_click_optimize_type);
        } else {
            str2 = this.resources.getString(R.string.ad_report_manager_click_optimize_type_2);
        }
        Intrinsics.checkNotNull(str2);
        countryMap.put("click_type", str2);
        Unit unitResult = Unit.INSTANCE;
        trackEvent("click", countryMap);
    }

    public final void clickAppSource(String appName, String packageName, boolean isOfficial) {
        Map panelMap = buildParams("1127.26.4.1.28308", new LinkedHashMap());
        String str = appName;
        if (appName == null) {
            str = "";
        }
        panelMap.put("app_name", str);
        String str2 = packageName;
        if (packageName == null) {
            str2 = "";
        }
        panelMap.put("app_package", str2);
        Resources resources = this.resources;
        // click_source is a label chosen by isOfficial, not the raw boolean.
        String source = resources.getString(isOfficial ? R.string.ad_report_manager_source_2 : R.string.ad_report_manager_source);
        Intrinsics.checkNotNull(source);
        panelMap.put("click_source", source);
        Unit unitResult = Unit.INSTANCE;
        trackEvent("click", panelMap);
    }

    public final void clickPageEntry() {
        Map commonParams = buildParams("1127.26.2.1.28306", new LinkedHashMap());
        trackEvent("click", commonParams);
    }

    public final void clickAppDetail() {
        Map countryMap = buildParams("1127.25.3.1.28303", new LinkedHashMap());
        trackEvent("click", countryMap);
    }

    public final void clickCleanMemory(long memory) {
        Map panelMap = buildParams("1127.5.1.1.25513", new LinkedHashMap());
        Map architecture = panelMap;
        // clean_memory holds a percent of total memory, not the raw value passed in.
        architecture.put("clean_memory", formatMemoryPercent(memory));
        Unit unitResult = Unit.INSTANCE;
        trackEvent("click", architecture);
    }

    public final void clickRecommendCard(String type, String function, String link, String order) {
        Map storageMap = buildParams("1127.13.4.1.26541", new LinkedHashMap());
        String str = type;
        // All four values are sent as strings, with null becoming empty; order is sent under the
        // key sequence.
        if (type == null) {
            str = "";
        }
        storageMap.put("recommend_type", str);
        String str2 = function;
        if (function == null) {
            str2 = "";
        }
        storageMap.put("function", str2);
        String str3 = link;
        if (link == null) {
            str3 = "";
        }
        storageMap.put("monitor_link", str3);
        String str4 = order;
        if (order == null) {
            str4 = "";
        }
        storageMap.put("sequence", str4);
        Unit unitResult = Unit.INSTANCE;
        trackEvent("click", storageMap);
    }

    public final void clickSecurityType(int type) {
        Map panelMap = buildParams("1127.26.1.1.28305", new LinkedHashMap());
        String str2;
        // Uses the same type-to-label mapping and fallback as clickOptimizeType.
        if (type == 0) {
            str2 = this.resources.getString(R.string.ad_report_manager_click_optimize_type_4);
        } else if (type == 1) {
            str2 = this.resources.getString(R.string.ad_report_manager_click_optimize_type_3);
        } else if (type == 2) {
            str2 = this.resources.getString(R.string.ad_report_manager_click_optimize_type);
        } else {
            str2 = this.resources.getString(R.string.ad_report_manager_click_optimize_type_2);
        }
        Intrinsics.checkNotNull(str2);
        panelMap.put("click_type", str2);
        Unit unitResult = Unit.INSTANCE;
        trackEvent("click", panelMap);
    }

    public final void clickScanType(int i) {
        Map panelMap = buildParams("1127.6.2.1.25518", new LinkedHashMap());
        String str2;
        // Unlike the other mappings, this one starts at 1: values 1 to 3 have their own labels and
        // every other value, including 0, gets the fallback.
        if (i == 1) {
            str2 = this.resources.getString(R.string.ad_report_manager_click_scan_type_3);
        } else if (i == 2) {
            str2 = this.resources.getString(R.string.ad_report_manager_click_scan_type_4);
        } else if (i != 3) {
            str2 = this.resources.getString(R.string.ad_report_manager_click_scan_type);
        } else {
            str2 = this.resources.getString(R.string.ad_report_manager_click_scan_type_2);
        }
        Intrinsics.checkNotNull(str2);
        panelMap.put("click_type", str2);
        Unit unitResult = Unit.INSTANCE;
        trackEvent("click", panelMap);
    }

    public final void clickCardButton(String cardName, int orderId, View view) {
        Intrinsics.checkNotNullParameter(cardName, "cardName");
        Intrinsics.checkNotNullParameter(view, "view");
        Map panelMap = buildParams("1127.6.1.1.25516", new LinkedHashMap());
        panelMap.put("card_name", cardName);
        panelMap.put("sequence", String.valueOf(orderId));
        String str;
        // Two pairs of view ids share one label each; any other view gets a third label.
        switch (view.getId()) {
            case R.id.disinfect_btn:// 2131427829
            case R.id.update_btn:// 2131430630
                str = this.resources.getString(R.string.ad_report_manager_click_card_button_2);
                break;
            case R.id.clean:// 2131427967
            case R.id.setting_icon:// 2131430584
                str = this.resources.getString(R.string.ad_report_manager_click_card_button);
                break;
            default:
                str = this.resources.getString(R.string.ad_report_manager_click_card_button_3);
                break;
        }
        Intrinsics.checkNotNull(str);
        panelMap.put("click_type", str);
        Unit unitResult = Unit.INSTANCE;
        trackEvent("click", panelMap);
    }

    /**
     * A click on an entry whose ad partner monitors clicks: the click is tracked here; the
     * partner's monitoring link is not called.
     */
    public final void reportMonitor(String method, String title, String link, String position) {
        Map panelMap = new LinkedHashMap();
        panelMap.put("method", String.valueOf(method));
        panelMap.put("title", String.valueOf(title));
        panelMap.put("position", String.valueOf(position));
        trackEvent("monitor_click", panelMap);
    }

    /**
     * An entry whose ad partner monitors exposures was shown: the exposure is tracked here; the
     * partner's monitoring link is not called.
     */
    public final void reportExposure(String method, String title, String link, String position) {
        Map panelMap = new LinkedHashMap();
        panelMap.put("method", String.valueOf(method));
        panelMap.put("title", String.valueOf(title));
        panelMap.put("position", String.valueOf(position));
        trackEvent("monitor_expose", panelMap);
    }

    public final void clickHomeEntry() {
        Map audioMap = buildParams("1127.4.0.1.25510", new LinkedHashMap());
        trackEvent("click", audioMap);
    }

    public final void exposeAppItem(String appName, String packageName) {
        Map storageMap = buildParams("1127.25.2.1.28300", new LinkedHashMap());
        String str = appName;
        if (appName == null) {
            str = "";
        }
        storageMap.put("app_name", str);
        String str2 = packageName;
        if (packageName == null) {
            str2 = "";
        }
        storageMap.put("app_package", str2);
        Unit unitResult = Unit.INSTANCE;
        trackEvent("expose", storageMap);
    }

    public final void exposeRankingType(int type) {
        Map map1 = buildParams("1127.26.3.1.28307", new LinkedHashMap());
        String str2;
        // Types 0 to 2 each have their own ranking label; other values fall back to a fourth
        // label.
        if (type == 0) {
            str2 = this.resources.getString(R.string.ad_report_manager_expose_ranking_type_3);
        } else if (type == 1) {
            str2 = this.resources.getString(R.string.ad_report_manager_expose_ranking_type);
        } else if (type == 2) {
            str2 = this.resources.getString(R.string.ad_report_manager_expose_ranking_type_4);
        } else {
            str2 = this.resources.getString(R.string.ad_report_manager_expose_ranking_type_2);
        }
        Intrinsics.checkNotNull(str2);
        map1.put("ranking_name", str2);
        Unit unitResult = Unit.INSTANCE;
        trackEvent("expose", map1);
    }

    public final void exposeEnterWay(String enterWay) {
        Map panelMap = buildParams("1127.25.0.1.28298", new LinkedHashMap());
        String str = enterWay;
        if (enterWay == null) {
            str = "";
        }
        panelMap.put("enter_way", str);
        Unit unitResult = Unit.INSTANCE;
        trackEvent("expose", panelMap);
    }

    public final void exposeAppDetail() {
        Map countryMap = buildParams("1127.25.3.1.28302", new LinkedHashMap());
        trackEvent("expose", countryMap);
    }

    public final void exposeMemoryEnterWay(String enterWay) {
        Intrinsics.checkNotNullParameter(enterWay, "enterWay");
        Map panelMap = buildParams("1127.5.0.1.25511", new LinkedHashMap());
        // The memory usage is narrowed to int before it is sent.
        panelMap.put("memory", String.valueOf((int) OptimizeAppUpdater.getMemoryUsage()));
        panelMap.put("enter_way", enterWay);
        Unit unitResult = Unit.INSTANCE;
        trackEvent("expose", panelMap);
    }

    public final void exposeCleanMemory(long memory) {
        Map panelMap = buildParams("1127.5.1.1.25512", new LinkedHashMap());
        // Same percent encoding as clickCleanMemory.
        panelMap.put("clean_memory", formatMemoryPercent(memory));
        Unit unitResult = Unit.INSTANCE;
        trackEvent("expose", panelMap);
    }

    public final void exposeRecommendCard(String type, String function, String link, String order) {
        Map storageMap = buildParams("1127.13.4.1.26540", new LinkedHashMap());
        String str = type;
        if (type == null) {
            str = "";
        }
        storageMap.put("recommend_type", str);
        String str2 = function;
        if (function == null) {
            str2 = "";
        }
        storageMap.put("function", str2);
        String str3 = link;
        if (link == null) {
            str3 = "";
        }
        storageMap.put("monitor_link", str3);
        String str4 = order;
        if (order == null) {
            str4 = "";
        }
        storageMap.put("sequence", str4);
        Unit unitResult = Unit.INSTANCE;
        trackEvent("expose", storageMap);
    }

    public final void exposeSecurityEntry() {
        Map countryMap = buildParams("1127.26.0.1.28304", new LinkedHashMap());
        trackEvent("expose", countryMap);
    }

    public final void exposeScanResult(boolean isSafe, long memory, int scoreId) {
        Map panelMap = buildParams("1127.6.0.1.25514", new LinkedHashMap());
        Resources resources = this.resources;
        // scan_status is a label chosen by isSafe.
        String status = resources.getString(isSafe ? R.string.ad_report_manager_status : R.string.ad_report_manager_status_2);
        Intrinsics.checkNotNull(status);
        panelMap.put("scan_status", status);
        Map map = panelMap;
        map.put("clean_memory", formatMemoryPercent(memory));
        map.put("scan_time", String.valueOf(scoreId));
        Unit unitResult = Unit.INSTANCE;
        trackEvent("expose", map);
    }

    /** Ad stand-in: this build has no ad feedback (dislike) service, so nothing is reported. */
    public final void reportDislikeShow() {
    }

    /** Ad stand-in: this build has no ad feedback (dislike) service, so nothing is reported. */
    public final void reportDislikeResult(int code) {
    }
}
