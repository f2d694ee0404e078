/*
 * Data for one banner page, filled from a server JSON object; the handler for a tap on the page is
 * made on its first request and then kept.
 */
package com.miui.common.card.functions;

import org.json.JSONObject;

/**
 * One page of a scrolling banner card: its picture or icon (a url, or a local resource, 0 for
 * none), title and summary, the intent uri it starts and its statistics key.
 */
public class FuncTopBannerScrollData {
    public String id;
    /**
     * fromJson never sets this, so pages made from JSON keep 0 here.
     */
    public int iconRes;
    private String title;
    private String summary;
    private String imgUrl;
    private String icon;
    private String action;
    private String statKey;
    private BaseFunction commonFunction;

    public static FuncTopBannerScrollData fromJson(JSONObject json) {
        FuncTopBannerScrollData data = new FuncTopBannerScrollData();
        // Missing keys read as empty strings, so no string field of a page made from JSON is null.
        data.id = json.optString("id");
        data.title = json.optString("title");
        data.summary = json.optString("summary");
        // The picture url comes from the "img" key, the same key that GridFunctionData reads.
        data.imgUrl = json.optString("img");
        data.icon = json.optString("icon");
        data.action = json.optString("action");
        data.statKey = json.optString("statKey");
        return data;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getIcon() {
        return icon;
    }

    public String getAction() {
        return action;
    }

    public String getStatKey() {
        return statKey;
    }

    /**
     * What a tap on the page does: start its action.
     */
    public BaseFunction getCommonFunction() {
        // Made lazily and cached, so every tap on the page shares one BaseFunction; the action it
        // holds is set only in fromJson, so it cannot go stale.
        if (commonFunction == null) {
            commonFunction = new BaseFunction(action);
        }
        return commonFunction;
    }
}
