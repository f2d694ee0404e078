/*
 * Turns the cached JSON configuration of the result page into its version, mode and flags, plus a
 * list of cards built by AdCardModel.createAdCard. It also supplies the fallbacks used when there
 * is no configuration. parse is the only place the fields are set; the getters only read them
 * afterwards.
 */
package com.miui.optimizemanage.optimizeresult;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The cached card configuration of the memory optimize result page ("om_adv_data"): its data
 * version, request mode, whether ads and recommendations are on, and its cards.
 */
public class OptimizeAdConfig {
    private String dataVersion;
    private String requestMode;
    private boolean adEnabled;
    private boolean recommendEnabled;
    private final List<BaseCard> cards = new ArrayList<>();

    /** Cards of an unknown template are skipped. */
    public static OptimizeAdConfig parse(JSONObject json) {
        // Null JSON gives a null config, not an empty one.
        if (json == null) {
            return null;
        }
        OptimizeAdConfig config = new OptimizeAdConfig();
        // Missing keys leave null strings and false flags.
        config.dataVersion = json.optString("dataVersion", null);
        config.requestMode = json.optString("requestMode", null);
        config.adEnabled = json.optBoolean("adEnabled");
        config.recommendEnabled = json.optBoolean("recommendEnabled");
        JSONArray array = json.optJSONArray("cards");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Entries that are not JSON objects are skipped; the cards that remain keep the
                // order of the array.
                JSONObject cardJson = array.optJSONObject(i);
                if (cardJson == null) {
                    continue;
                }
                // A missing template reads as 0; a card that createAdCard returns null for is
                // dropped.
                AdCardModel card = AdCardModel.createAdCard(cardJson.optInt("template"), cardJson);
                if (card != null) {
                    config.cards.add(card);
                }
            }
        }
        return config;
    }

    /** Without a configuration the page shows no cards beyond its summary. */
    public static List<BaseCard> getDefaultCards(Context context) {
        // A new empty list on every call, so the caller may add cards to it.
        return new ArrayList<>();
    }

    public static GlobalAdItem createAppItem(Context context, List<String> apps) {
        return new GlobalAdItem(context, apps);
    }

    public String getDataVersion() {
        return this.dataVersion;
    }

    public String getRequestMode() {
        return this.requestMode;
    }

    public boolean isAdEnabled() {
        return this.adEnabled;
    }

    public boolean isRecommendEnabled() {
        return this.recommendEnabled;
    }

    public List<BaseCard> getCards() {
        // The config's own list, not a copy.
        return this.cards;
    }
}
