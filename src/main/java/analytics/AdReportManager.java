/*
 * Sends analytics events for user actions and screen exposures through AnalyticsUtil.trackEventV2.
 * Most public methods start from the common parameters that CommonTrackHelper returns for a fixed
 * tip code, add event-specific keys, and pass the map to trackEvent with the event name "expose"
 * or "click". Integer codes and booleans are turned into localized labels through the resources
 * captured at construction. Null string arguments become "", so every key a method writes is
 * always present. One shared instance is kept in a volatile static field and is created on first
 * use under the Companion's lock.
 */
package analytics;

import logging.DebugLog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import optimize.MemoryOptimizeUtils;

import android.content.res.Resources;
import android.view.View;

import com.miui.analytics.AnalyticsUtil;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.common.utils.CommonTrackHelper;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AdReportManager {
    /**
     * Read and written only through getInstance and setInstance; Companion.getInstance fills it
     * while holding its own monitor.
     */
    private static volatile AdReportManager instance;
    public static final Companion COMPANION = new Companion(null);

    /**
     * Taken once from Application.I() when the single instance is created; used only to reach
     * resources.
     */
    private final Application application;

    /**
     * Resolves the label strings that the click and expose methods store under keys such as
     * click_type and ranking_name.
     */
    private final Resources resources;

    private AdReportManager() {
        this.application = Application.I();
        this.resources = this.application.getResources();
    }

    /**
     * Lets Companion.getInstance create the instance; the marker argument is ignored, and null is
     * passed for it.
     */
    public AdReportManager(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Logs the event and parameters under the "OMTrackHelper" tag, then forwards the same map
     * object unchanged.
     */
    private final void trackEvent(String event, Map params) {
        DebugLog.log("OMTrackHelper", "wrapTrack: event = " + event + " params = " + params);
        AnalyticsUtil.trackEventV2(event, params);
    }

    /**
     * Plain field read with no locking; returns null until Companion.getInstance has run once.
     */
    public static final AdReportManager getInstance() {
        return instance;
    }

    public static final void setInstance(AdReportManager adReportManager) {
        instance = adReportManager;
    }

    /**
     * Integer percent of total device memory, truncated toward zero: memory 512 with a total of
     * 2048 gives 51200 / 2048 = 25, so "25". A total of 0 returns "0" instead of dividing by zero.
     * The argument must use the same unit as DeviceWindowUtils.getTotalMemory.
     */
    private final String formatMemoryPercent(long memory) {
        long totalMemory = DeviceWindowUtils.getTotalMemory();
        return totalMemory == 0 ? "0" : String.valueOf((memory * 100) / totalMemory);
    }

    /**
     * Takes the class lock, then Companion.getInstance takes the Companion's lock, so the result
     * is never null.
     */
    public static final AdReportManager getSingleton() {
        AdReportManager adReportManager;
        synchronized (AdReportManager.class) {
            adReportManager = COMPANION.getInstance();
        }
        return adReportManager;
    }

    /**
     * Starts from the map CommonTrackHelper gives for the tip and copies panelMap over it, so
     * same-named keys from panelMap win. Every caller passes a new empty LinkedHashMap, so the
     * merge is skipped and callers add their keys straight into the returned common map.
     */
    private final Map buildParams(String tip, Map panelMap) {
        Map commonParams = CommonTrackHelper.getInstance().getCommonParams(tip);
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
         * The null check and the creation happen inside one synchronized block, so concurrent
         * first calls create only one instance; checkNotNull guards the value read back from the
         * field.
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

    /**
     * Sends only the common parameters for this tip.
     */
    public final void exposeMemoryPage() {
        Map panelMap = buildParams("1127.6.2.1.25517", new LinkedHashMap());
        trackEvent("expose", panelMap);
    }

    /**
     * The sequence is sent as a decimal string, for example 3 becomes "3".
     */
    public final void exposeCardSequence(String cardName, int sequence) {
        Intrinsics.checkNotNullParameter(cardName, "cardName");
        Map panelMap = buildParams("1127.6.1.1.25515", new LinkedHashMap());
        panelMap.put("card_name", cardName);
        panelMap.put("sequence", String.valueOf(sequence));
        trackEvent("expose", panelMap);
    }

    /**
     * Null name or package is sent as "", so app_name and app_package are always present.
     */
    public final void clickAppInstall(String appName, String packageName) {
        Map panelMap = buildParams("1127.25.2.1.28301", new LinkedHashMap());
        String appNameOrEmpty = appName;
        if (appName == null) {
            appNameOrEmpty = "";
        }
        panelMap.put("app_name", appNameOrEmpty);
        String packageNameOrEmpty = packageName;
        if (packageName == null) {
            packageNameOrEmpty = "";
        }
        panelMap.put("app_package", packageNameOrEmpty);
        trackEvent("click", panelMap);
    }

    /**
     * Code mapping: 0 gives the _4 label, 1 the _3 label, 2 the unsuffixed label, and any other
     * value, including negatives, the _2 label. clickSecurityType uses the same mapping under a
     * different tip.
     */
    public final void clickOptimizeType(int type) {
        Map panelMap = buildParams("1127.25.1.1.28299", new LinkedHashMap());
        String clickType;
        if (type == 0) {
            clickType = this.resources.getString(R.string.ad_report_manager_click_optimize_type_4);
        } else if (type == 1) {
            clickType = this.resources.getString(R.string.ad_report_manager_click_optimize_type_3);
        } else if (type == 2) {
            clickType = this.resources.getString(R.string.ad_report_manager_click_optimize_type);
        } else {
            clickType = this.resources.getString(R.string.ad_report_manager_click_optimize_type_2);
        }
        // getString does not return null for an existing resource; this check only asserts it
        // before the value goes into the map.
        Intrinsics.checkNotNull(clickType);
        panelMap.put("click_type", clickType);
        trackEvent("click", panelMap);
    }

    /**
     * isOfficial true selects the source_2 label and false the unsuffixed one; null names are sent
     * as "".
     */
    public final void clickAppSource(String appName, String packageName, boolean isOfficial) {
        Map panelMap = buildParams("1127.26.4.1.28308", new LinkedHashMap());
        String appNameOrEmpty = appName;
        if (appName == null) {
            appNameOrEmpty = "";
        }
        panelMap.put("app_name", appNameOrEmpty);
        String packageNameOrEmpty = packageName;
        if (packageName == null) {
            packageNameOrEmpty = "";
        }
        panelMap.put("app_package", packageNameOrEmpty);
        String source = this.resources.getString(isOfficial ? R.string.ad_report_manager_source_2 : R.string.ad_report_manager_source);
        Intrinsics.checkNotNull(source);
        panelMap.put("click_source", source);
        trackEvent("click", panelMap);
    }

    /**
     * Sends only the common parameters for this tip.
     */
    public final void clickPageEntry() {
        Map panelMap = buildParams("1127.26.2.1.28306", new LinkedHashMap());
        trackEvent("click", panelMap);
    }

    /**
     * Sends only the common parameters for this tip.
     */
    public final void clickAppDetail() {
        Map panelMap = buildParams("1127.25.3.1.28303", new LinkedHashMap());
        trackEvent("click", panelMap);
    }

    /**
     * clean_memory holds the freed amount as a truncated percent of total memory, produced by
     * formatMemoryPercent.
     */
    public final void clickCleanMemory(long memory) {
        Map panelMap = buildParams("1127.5.1.1.25513", new LinkedHashMap());
        panelMap.put("clean_memory", formatMemoryPercent(memory));
        trackEvent("click", panelMap);
    }

    /**
     * Each of the four values falls back to "" when null; order is stored under "sequence" as
     * given, not parsed.
     */
    public final void clickRecommendCard(String type, String function, String link, String order) {
        Map panelMap = buildParams("1127.13.4.1.26541", new LinkedHashMap());
        String typeOrEmpty = type;
        if (type == null) {
            typeOrEmpty = "";
        }
        panelMap.put("recommend_type", typeOrEmpty);
        String functionOrEmpty = function;
        if (function == null) {
            functionOrEmpty = "";
        }
        panelMap.put("function", functionOrEmpty);
        String linkOrEmpty = link;
        if (link == null) {
            linkOrEmpty = "";
        }
        panelMap.put("monitor_link", linkOrEmpty);
        String orderOrEmpty = order;
        if (order == null) {
            orderOrEmpty = "";
        }
        panelMap.put("sequence", orderOrEmpty);
        trackEvent("click", panelMap);
    }

    /**
     * Same code-to-label mapping as clickOptimizeType: 0 gives _4, 1 gives _3, 2 gives the
     * unsuffixed label, and anything else gives _2.
     */
    public final void clickSecurityType(int type) {
        Map panelMap = buildParams("1127.26.1.1.28305", new LinkedHashMap());
        String clickType;
        if (type == 0) {
            clickType = this.resources.getString(R.string.ad_report_manager_click_optimize_type_4);
        } else if (type == 1) {
            clickType = this.resources.getString(R.string.ad_report_manager_click_optimize_type_3);
        } else if (type == 2) {
            clickType = this.resources.getString(R.string.ad_report_manager_click_optimize_type);
        } else {
            clickType = this.resources.getString(R.string.ad_report_manager_click_optimize_type_2);
        }
        Intrinsics.checkNotNull(clickType);
        panelMap.put("click_type", clickType);
        trackEvent("click", panelMap);
    }

    /**
     * Scan mapping: 1 gives _3, 2 gives _4, 3 gives _2, and every other value (0, negatives, above
     * 3) gives the unsuffixed label.
     */
    public final void clickScanType(int scanType) {
        Map panelMap = buildParams("1127.6.2.1.25518", new LinkedHashMap());
        String clickType;
        if (scanType == 1) {
            clickType = this.resources.getString(R.string.ad_report_manager_click_scan_type_3);
        } else if (scanType == 2) {
            clickType = this.resources.getString(R.string.ad_report_manager_click_scan_type_4);
        } else if (scanType != 3) {
            clickType = this.resources.getString(R.string.ad_report_manager_click_scan_type);
        } else {
            clickType = this.resources.getString(R.string.ad_report_manager_click_scan_type_2);
        }
        Intrinsics.checkNotNull(clickType);
        panelMap.put("click_type", clickType);
        trackEvent("click", panelMap);
    }

    /**
     * The label depends only on the clicked view's id. disinfect_btn and update_btn share one
     * label, clean and setting_icon share another, and any other id gets the _3 label. view and
     * cardName must be non-null.
     */
    public final void clickCardButton(String cardName, int orderId, View view) {
        Intrinsics.checkNotNullParameter(cardName, "cardName");
        Intrinsics.checkNotNullParameter(view, "view");
        Map panelMap = buildParams("1127.6.1.1.25516", new LinkedHashMap());
        panelMap.put("card_name", cardName);
        panelMap.put("sequence", String.valueOf(orderId));
        String clickType;
        // Switching on R.id constants needs them to be compile-time constants, which holds in an
        // application module but not in a library module.
        switch (view.getId()) {
            case R.id.disinfect_btn:// 2131427829
            case R.id.update_btn:// 2131430630
                clickType = this.resources.getString(R.string.ad_report_manager_click_card_button_2);
                break;
            case R.id.clean:// 2131427967
            case R.id.setting_icon:// 2131430584
                clickType = this.resources.getString(R.string.ad_report_manager_click_card_button);
                break;
            default:
                clickType = this.resources.getString(R.string.ad_report_manager_click_card_button_3);
                break;
        }
        Intrinsics.checkNotNull(clickType);
        panelMap.put("click_type", clickType);
        trackEvent("click", panelMap);
    }

    /**
     * A click on an entry whose ad partner monitors clicks: the click is tracked here; the
     * partner's monitoring link is not called.
     */
    public final void reportMonitor(String method, String title, String link, String position) {
        // Built without buildParams, so no common parameters are sent. String.valueOf turns a null
        // argument into the text "null", unlike the "" fallback used elsewhere.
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
        // Same map shape as reportMonitor, sent under the event name "monitor_expose"; null
        // arguments become "null".
        Map panelMap = new LinkedHashMap();
        panelMap.put("method", String.valueOf(method));
        panelMap.put("title", String.valueOf(title));
        panelMap.put("position", String.valueOf(position));
        trackEvent("monitor_expose", panelMap);
    }

    /**
     * Sends only the common parameters for this tip.
     */
    public final void clickHomeEntry() {
        Map panelMap = buildParams("1127.4.0.1.25510", new LinkedHashMap());
        trackEvent("click", panelMap);
    }

    /**
     * Same keys and null handling as clickAppInstall, but sent as an "expose" event under a
     * different tip.
     */
    public final void exposeAppItem(String appName, String packageName) {
        Map panelMap = buildParams("1127.25.2.1.28300", new LinkedHashMap());
        String appNameOrEmpty = appName;
        if (appName == null) {
            appNameOrEmpty = "";
        }
        panelMap.put("app_name", appNameOrEmpty);
        String packageNameOrEmpty = packageName;
        if (packageName == null) {
            packageNameOrEmpty = "";
        }
        panelMap.put("app_package", packageNameOrEmpty);
        trackEvent("expose", panelMap);
    }

    /**
     * Ranking mapping: 0 gives _3, 1 gives the unsuffixed label, 2 gives _4, and any other value
     * gives _2.
     */
    public final void exposeRankingType(int type) {
        Map panelMap = buildParams("1127.26.3.1.28307", new LinkedHashMap());
        String rankingName;
        if (type == 0) {
            rankingName = this.resources.getString(R.string.ad_report_manager_expose_ranking_type_3);
        } else if (type == 1) {
            rankingName = this.resources.getString(R.string.ad_report_manager_expose_ranking_type);
        } else if (type == 2) {
            rankingName = this.resources.getString(R.string.ad_report_manager_expose_ranking_type_4);
        } else {
            rankingName = this.resources.getString(R.string.ad_report_manager_expose_ranking_type_2);
        }
        Intrinsics.checkNotNull(rankingName);
        panelMap.put("ranking_name", rankingName);
        trackEvent("expose", panelMap);
    }

    /**
     * A null enterWay is sent as "".
     */
    public final void exposeEnterWay(String enterWay) {
        Map panelMap = buildParams("1127.25.0.1.28298", new LinkedHashMap());
        String enterWayOrEmpty = enterWay;
        if (enterWay == null) {
            enterWayOrEmpty = "";
        }
        panelMap.put("enter_way", enterWayOrEmpty);
        trackEvent("expose", panelMap);
    }

    /**
     * Sends only the common parameters for this tip.
     */
    public final void exposeAppDetail() {
        Map panelMap = buildParams("1127.25.3.1.28302", new LinkedHashMap());
        trackEvent("expose", panelMap);
    }

    /**
     * The current memory usage is read at call time and narrowed to int before it becomes a
     * string; enterWay must be non-null.
     */
    public final void exposeMemoryEnterWay(String enterWay) {
        Intrinsics.checkNotNullParameter(enterWay, "enterWay");
        Map panelMap = buildParams("1127.5.0.1.25511", new LinkedHashMap());
        panelMap.put("memory", String.valueOf((int) MemoryOptimizeUtils.getMemoryUsage()));
        panelMap.put("enter_way", enterWay);
        trackEvent("expose", panelMap);
    }

    /**
     * Same clean_memory percent as clickCleanMemory, sent as an "expose" event under a different
     * tip.
     */
    public final void exposeCleanMemory(long memory) {
        Map panelMap = buildParams("1127.5.1.1.25512", new LinkedHashMap());
        panelMap.put("clean_memory", formatMemoryPercent(memory));
        trackEvent("expose", panelMap);
    }

    /**
     * Same keys and "" fallbacks as clickRecommendCard, under its own tip and the "expose" event.
     */
    public final void exposeRecommendCard(String type, String function, String link, String order) {
        Map panelMap = buildParams("1127.13.4.1.26540", new LinkedHashMap());
        String typeOrEmpty = type;
        if (type == null) {
            typeOrEmpty = "";
        }
        panelMap.put("recommend_type", typeOrEmpty);
        String functionOrEmpty = function;
        if (function == null) {
            functionOrEmpty = "";
        }
        panelMap.put("function", functionOrEmpty);
        String linkOrEmpty = link;
        if (link == null) {
            linkOrEmpty = "";
        }
        panelMap.put("monitor_link", linkOrEmpty);
        String orderOrEmpty = order;
        if (order == null) {
            orderOrEmpty = "";
        }
        panelMap.put("sequence", orderOrEmpty);
        trackEvent("expose", panelMap);
    }

    /**
     * Sends only the common parameters for this tip.
     */
    public final void exposeSecurityEntry() {
        Map panelMap = buildParams("1127.26.0.1.28304", new LinkedHashMap());
        trackEvent("expose", panelMap);
    }

    /**
     * isSafe true selects the status label and false the status_2 label. scoreId is sent unchanged
     * as a decimal string under scan_time.
     */
    public final void exposeScanResult(boolean isSafe, long memory, int scoreId) {
        Map panelMap = buildParams("1127.6.0.1.25514", new LinkedHashMap());
        String status = this.resources.getString(isSafe ? R.string.ad_report_manager_status : R.string.ad_report_manager_status_2);
        Intrinsics.checkNotNull(status);
        panelMap.put("scan_status", status);
        panelMap.put("clean_memory", formatMemoryPercent(memory));
        panelMap.put("scan_time", String.valueOf(scoreId));
        trackEvent("expose", panelMap);
    }

    /** Ad stand-in: this build has no ad feedback (dislike) service, so nothing is reported. */
    public final void reportDislikeShow() {
    }

    /** Ad stand-in: this build has no ad feedback (dislike) service, so nothing is reported. */
    public final void reportDislikeResult(int code) {
    }
}
