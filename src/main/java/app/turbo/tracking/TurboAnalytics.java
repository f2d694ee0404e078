/*
 * Builds event parameter maps for item, entry, article and page stay-time events and sends each
 * one through report. report adds the current game package and forwards the map to AnalyticsUtil
 * under one fixed group. Click events carry the click source and content, and expose events leave
 * them out. Each tip value is a fixed string chosen by event kind.
 */
package app.turbo.tracking;

import app.velrazo.VelraZoBaseModel;
import app.velrazo.VelraZoHomeModel;
import app.gamecenter.ui.DateTimeUtil;

import android.os.Build;
import android.text.TextUtils;

import com.miui.analytics.AnalyticsUtil;
import com.miui.soltezo.utils.GameTitleStore;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class TurboAnalytics {

    /**
     * Produces one map per non-null home block. A null model or empty block list gives an empty
     * list.
     */
    private static ArrayList buildCardList(VelraZoHomeModel model) {
        if (model == null || model.getBlocks().isEmpty()) {
            return new ArrayList();
        }

        ArrayList cardList = new ArrayList();
        for (int i = 0; i < model.getBlocks().size(); i++) {
            VelraZoHomeModel.VelraZoBlock block = model.getBlocks().get(i);
            if (block == null) {
                continue;
            }

            Map<String, Object> map = new HashMap<>();
            map.put("card_name", block.getMainTitle());
            // Position comes from the raw index, so skipped null blocks leave gaps. For example,
            // blocks [a, null, c] give positions 1 and 3.
            map.put("position", i + 1);
            map.put("module_id", block.getId());
            map.put("module_link", block.getJumpUrl());
            map.put("operate_channel", null);
            cardList.add(map);
        }
        return cardList;
    }

    /**
     * model must be non-null because it is dereferenced without a check. Click events add
     * click_source_type and click_content; expose events do not.
     */
    public static void trackItemEvent(VelraZoBaseModel model,
                                      boolean isClick,
                                      String clickSourceType,
                                      String clickContent,
                                      String buttonType,
                                      int position,
                                      String tip) {
        Map<String, Object> map = new HashMap<>(7);
        map.put("tip", tip);
        if (!TextUtils.isEmpty(buttonType)) {
            map.put("button_type", buttonType);
        }
        map.put("app_display_name", model.getDisplayName());
        map.put("display_app_pkg", model.getGamePkgName());
        // -1 means "no position" and the key is left out. Any other value is stored one-based, so
        // 0 becomes 1.
        if (position != -1) {
            map.put("position", position + 1);
        }
        map.put("item_id", model.getDataId());
        map.put("content_ex", model.getContentEx());
        if (isClick) {
            map.put("click_source_type", clickSourceType);
            map.put("click_content", clickContent);
            report("click", map);
        } else {
            report("expose", map);
        }
    }

    public static void trackItemClick(VelraZoBaseModel model, String clickSourceType, String clickContent, int position, String tip) {
        trackItemEvent(model, true, clickSourceType, clickContent, null, position, tip);
    }

    /**
     * Unlike trackItemEvent, position 0 means "absent" here, and the value is stored as a string
     * without adding one.
     */
    public static void trackEntryEvent(String clickSourceType,
                                       String buttonName,
                                       int position,
                                       String moduleId,
                                       String operateChannel,
                                       String moduleLink,
                                       boolean click,
                                       boolean isOperation) {
        Map<String, Object> map = new HashMap<>(7);
        // Clicks use one fixed tip; exposures pick one of two tips by isOperation.
        if (click) {
            map.put("click_source_type", clickSourceType);
            map.put("name", buttonName);
            map.put("tip", "1513.2.1.1.38478");
        } else {
            String tip;
            if (isOperation) {
                tip = "1513.2.1.1.38480";
            } else {
                tip = "1513.2.2.1.38479";
            }
            map.put("tip", tip);
        }
        if (position != 0) {
            map.put("position", String.valueOf(position));
        }
        if (!TextUtils.isEmpty(moduleId)) {
            map.put("module_id", moduleId);
        }
        // operate_channel and module_link are put even when null, unlike module_id, which is
        // dropped when empty.
        map.put("operate_channel", operateChannel);
        map.put("module_link", moduleLink);
        String eventType;
        if (click) {
            eventType = "click";
        } else {
            eventType = "expose";
        }
        report(eventType, map);
    }

    public static void trackEntryClick(String clickSourceType, String buttonName, String moduleLink, boolean click) {
        // Position 0 and a null moduleId mean the map carries neither position nor module_id.
        trackEntryEvent(clickSourceType, buttonName, 0, null, null, moduleLink, click, false);
    }

    public static void trackItemExpose(VelraZoBaseModel model, String buttonType, int position, String tip) {
        trackItemEvent(model, false, null, null, buttonType, position, tip);
    }

    public static void trackStayTime(VelraZoHomeModel model, LocalDateTime startTime, boolean hasExposed, boolean isOperation) {
        // java.time types such as LocalDateTime need API 26, so older devices report nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        LocalDateTime endTime = DateTimeUtil.currentDateTime();
        // With no end time no duration can be computed, so the event is skipped.
        if (endTime == null) {
            return;
        }
        Duration duration = DurationUtils.between(startTime, endTime);
        // whole seconds plus the remaining milliseconds as a fraction
        double totalSeconds = (double) DurationSeconds.seconds(duration) + (double) (DurationMillis.millis(duration) % 1000) / 1000;
        // For example, 1500 ms gives 1 + 500/1000 = 1.5, which formats as "1.50". The fixed locale
        // keeps the output the same whatever the device locale is.
        String seconds = String.format(Locale.CHINA, "%.2f", totalSeconds);

        // The list is built even for operation pages, but it is attached only when isOperation is
        // false.
        ArrayList list = buildCardList(model);

        Map<String, Object> stayTimeMap = new HashMap<>(5);
        // Reuses the same tip string that trackEntryEvent uses for operation exposures.
        stayTimeMap.put("tip", "1513.2.1.1.38480");
        stayTimeMap.put("stay_time", seconds);
        if (!isOperation) {
            stayTimeMap.put("card_list", list);
        }
        String article;
        if (hasExposed) {
            // Both the exposed flag and the page type are sent as fixed Chinese text labels, not
            // booleans.
            article = "是";
        } else {
            article = "否";
        }
        stayTimeMap.put("article_more_button_is_exposed", article);
        String pageType;
        if (isOperation) {
            pageType = "商业信息流";
        } else {
            pageType = "游戏中心内容";
        }
        stayTimeMap.put("page_type", pageType);


        report("expose", stayTimeMap);
    }

    public static void trackArticleClick(int pos, String moduleId, String moduleLink, boolean clickItem) {
        // pos is zero-based; adding 1 makes pos 0 a stored position "1" rather than the omitted
        // case.
        trackEntryEvent("文章推荐", "文章", pos + 1, moduleId, null, moduleLink, clickItem, false);
    }

    public static void report(String eventName, Map<String, Object> map) {
        // Mutates the caller's map, so every map passed in gains app_pkg_name.
        map.put("app_pkg_name", GameTitleStore.getCurrentPackage());
        AnalyticsUtil.trackGameTurboEvent(eventName, map, "game_turbo_new");
    }
}
