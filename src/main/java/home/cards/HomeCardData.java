/*
 * Parses the card server's JSON answer into card models once, and flattens them on request into
 * one list for display. parse copies the answer's flags and then sorts each card, each kind under
 * its own cap: pages make a banner, the top position makes a run of grid cells, and anything else
 * with functions makes a titled group. parseHome and parseNorlaNia differ only in the caps they
 * pass and in the homePage flag. getCardsLimited reads that flag to add a header and dividers.
 */
package home.cards;

import com.miui.common.card.GridFunctionData;
import com.miui.common.card.functions.FuncTopBannerScrollData;
import com.miui.common.card.models.BaseCardModel;
import com.miui.common.card.models.FuncGrid6CardModel;
import com.miui.common.card.models.LineCardModel;
import com.miui.common.card.models.TopCardModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import security.cards.BannerCardModel;
import security.cards.GridTitleCardModel;

/**
 * The cards of the home page or of the phone manager as the card server sends them, with the
 * answer's version and flags. A card at the "top" position is a run of function cells (the home
 * page's grid); any other card is a group card of functions.
 *
 * <pre>
 * {"dataVersion": "...", "initState": 1, "clearCache": false, "special": false, "layoutFlag": 0,
 *  "cards": [{"position": "top" | "bottom", "title": "...", "summary": "...",
 *             "functions": [{"action": "#Intent;...;end", "title": "...", "icon": "...", ...}],
 *             "pages": [{"img": "...", "title": "...", "action": "...", "statKey": "..."}]}]}
 * </pre>
 */
public class HomeCardData {
    /**
     * Null when the answer has no dataVersion; the four flags below fall back to 0 or false when
     * their keys are missing.
     */
    private String version;
    private int initState;
    private boolean clearCache;
    private boolean special;
    private int layoutFlag;
    /**
     * The home page's list starts with the space behind the scan header; the phone manager's
     * does not.
     */
    private boolean homePage;
    /**
     * One entry per accepted top card, holding its cells indexed from 0, kept as a run so
     * getCardsLimited can cap whole cards.
     */
    private final ArrayList<ArrayList<BaseCardModel>> topCards = new ArrayList<>();
    /**
     * Banners and groups in server order; both kinds count against the one bottom cap.
     */
    private final ArrayList<BaseCardModel> bottomCards = new ArrayList<>();

    /**
     * The query sent to the card server for the home page's cards, and its answer. This build
     * knows no card server, so there is no answer.
     */
    public static String buildQuery(HashMap params) {
        return null;
    }

    /**
     * The same for the phone manager's cards.
     */
    public static String buildNorlaNiaQuery(HashMap params) {
        return null;
    }

    /**
     * At most topCount top cards and bottomCount other cards are kept.
     */
    public static HomeCardData parseHome(JSONObject json, int type, int topCount, int bottomCount) {
        HomeCardData data = parse(json, topCount, bottomCount);
        // Any type other than 1 gives the layout without header and dividers.
        data.homePage = type == 1;
        return data;
    }

    public static HomeCardData parseNorlaNia(JSONObject json, int count) {
        // One cap for both kinds, and homePage stays false.
        return parse(json, count, count);
    }

    /**
     * Caps are checked before each add, and cards past a cap are skipped rather than ending the
     * loop, so later cards of the other kind still count. With topCount 1, bottomCount 2 and cards
     * [top with 3 functions, top with 2, group, pages card, group], topCards gets one run of 3
     * cells and the second top card is dropped. bottomCards holds the group and the banner, and
     * the last group is dropped.
     */
    private static HomeCardData parse(JSONObject json, int topCount, int bottomCount) {
        HomeCardData data = new HomeCardData();
        data.version = json.optString("dataVersion", null);
        data.initState = json.optInt("initState");
        data.clearCache = json.optBoolean("clearCache");
        data.special = json.optBoolean("special");
        data.layoutFlag = json.optInt("layoutFlag");
        JSONArray cards = json.optJSONArray("cards");
        for (int i = 0; cards != null && i < cards.length(); i++) {
            JSONObject card = cards.optJSONObject(i);
            if (card == null) {
                continue;
            }
            JSONArray pages = card.optJSONArray("pages");
            // Pages win: such a card becomes a banner whatever its position or functions, and the
            // continue keeps it off the function path even when the bottom cap is full.
            if (pages != null && pages.length() > 0) {
                if (data.bottomCards.size() < bottomCount) {
                    ArrayList<FuncTopBannerScrollData> list = new ArrayList<>();
                    for (int j = 0; j < pages.length(); j++) {
                        // Entries that are not objects are skipped, so a banner is still added,
                        // with an empty list, when no page is an object.
                        if (pages.optJSONObject(j) != null) {
                            list.add(FuncTopBannerScrollData.fromJson(pages.optJSONObject(j)));
                        }
                    }
                    BannerCardModel banner = new BannerCardModel();
                    banner.setFuncTopBannerScrollDataList(list);
                    data.bottomCards.add(banner);
                }
                continue;
            }
            ArrayList<GridFunctionData> functions = new ArrayList<>();
            JSONArray array = card.optJSONArray("functions");
            for (int j = 0; array != null && j < array.length(); j++) {
                if (array.optJSONObject(j) != null) {
                    functions.add(GridFunctionData.fromJson(array.optJSONObject(j)));
                }
            }
            // A card with no object in functions makes nothing and takes no slot in either cap.
            if (functions.isEmpty()) {
                continue;
            }
            // A missing position reads as empty, so such a card becomes a group.
            if ("top".equals(card.optString("position"))) {
                if (data.topCards.size() < topCount) {
                    ArrayList<BaseCardModel> cells = new ArrayList<>();
                    for (int j = 0; j < functions.size(); j++) {
                        FuncGrid6CardModel cell = new FuncGrid6CardModel();
                        cell.setHomePageFunc(true);
                        cell.setIndexInGridSix(j);
                        cell.setGridFunctionData(functions.get(j));
                        cells.add(cell);
                    }
                    data.topCards.add(cells);
                }
            } else if (data.bottomCards.size() < bottomCount) {
                GridTitleCardModel group = new GridTitleCardModel();
                group.setTitle(card.optString("title"));
                group.setSummary(card.optString("summary"));
                group.setSubVisible(true);
                group.gridFunctionDataList = functions;
                data.bottomCards.add(group);
            }
        }
        return data;
    }

    /**
     * Keeps the cards that may be cached.
     */
    public static ArrayList toCachedList(ArrayList cards) {
        // Order is kept; each element must be a BaseCardModel, or the cast throws
        // ClassCastException.
        ArrayList<BaseCardModel> cached = new ArrayList<>();
        for (Object card : cards) {
            if (((BaseCardModel) card).validate()) {
                cached.add((BaseCardModel) card);
            }
        }
        return cached;
    }

    public ArrayList getCards() {
        return getCardsLimited(Integer.MAX_VALUE);
    }

    /**
     * The list with at most limit top cards, each followed by a divider on the home page.
     */
    public ArrayList getCardsLimited(int limit) {
        // On the home page, two runs of 3 cells with limit 1 give TopCardModel, 3 cells,
        // LineCardModel, then all bottom cards. A limit of 0 or less drops every run but keeps the
        // header. Header and dividers are new objects on each call, while cells and bottom cards
        // are the stored instances.
        ArrayList<BaseCardModel> cards = new ArrayList<>();
        if (homePage) {
            cards.add(new TopCardModel());
        }
        for (int i = 0; i < topCards.size() && i < limit; i++) {
            cards.addAll(topCards.get(i));
            if (homePage) {
                cards.add(new LineCardModel());
            }
        }
        cards.addAll(bottomCards);
        return cards;
    }

    public boolean hasTopCard() {
        return !topCards.isEmpty();
    }

    public boolean hasBottomCard() {
        return !bottomCards.isEmpty();
    }

    public String getVersion() {
        return version;
    }

    public int getInitState() {
        return initState;
    }

    public boolean isClearCache() {
        return clearCache;
    }

    public boolean isSpecial() {
        return special;
    }

    public int getLayoutFlag() {
        return layoutFlag;
    }
}
