/*
 * Plain value holder for one grid entry, made either in code with a local picture or from a server
 * JSON object. Most fields are fixed once the entry is made; only edit visibility, the
 * new-animation flag and marquee are set later. The data source records where the entry came from:
 * the local constructor leaves DEFAULT, and fromJson sets SERVER_CONFIGURATION.
 */
package com.miui.common.card;

import org.json.JSONObject;

/**
 * One function entry of the card grids: what it shows (title, summary, icon or local picture),
 * the intent uri it starts (action), its statistics keys, and the edit and new-feature state of
 * the phone manager's grid.
 */
public class GridFunctionData {
    /**
     * Where an entry came from; of these, only DEFAULT and SERVER_CONFIGURATION are ever set in
     * this class.
     */
    public enum DataSource {
        DEFAULT,
        USER_SET,
        SERVER_CONFIGURATION,
        RECENT_USED,
        RANDOM_RECOMMENDATION
    }

    private String action;
    private String title;
    private String summary;
    private String icon;
    private String imgUrl;
    private String statKey;
    private String dataId;
    private String exposureMonitoringLink;
    private String h5ClickMonitoringLink;
    private boolean useLocalPic;
    private int localPicResId;
    private boolean newFeatureAlert;
    private boolean editVisible = true;
    private boolean doNewAnim;
    private boolean marquee;
    private DataSource dataSource = DataSource.DEFAULT;

    /**
     * The no-argument form leaves every string null and the source DEFAULT.
     */
    public GridFunctionData() {
    }

    /**
     * An entry with a local picture, as the built-in grids have.
     */
    public GridFunctionData(String action, String title, String summary, int localPicResId, String statKey) {
        this.action = action;
        this.title = title;
        this.summary = summary;
        // This constructor always sets useLocalPic, so the picture comes from localPicResId, and
        // icon and imgUrl stay null.
        this.useLocalPic = true;
        this.localPicResId = localPicResId;
        this.statKey = statKey;
    }

    /**
     * An entry as the server's card data gives it.
     */
    public static GridFunctionData fromJson(JSONObject json) {
        GridFunctionData data = new GridFunctionData();
        // optString gives an empty string, not null, for a missing key, so entries made from JSON
        // have no null strings; a missing newFeatureAlert reads as false.
        data.action = json.optString("action");
        data.title = json.optString("title");
        data.summary = json.optString("summary");
        data.icon = json.optString("icon");
        // The picture url is read from the "img" key.
        data.imgUrl = json.optString("img");
        data.statKey = json.optString("statKey");
        data.dataId = json.optString("dataId");
        data.exposureMonitoringLink = json.optString("exposureMonitoringLink");
        data.h5ClickMonitoringLink = json.optString("h5ClickMonitoringLink");
        data.newFeatureAlert = json.optBoolean("newFeatureAlert");
        // JSON entries never use a local picture: useLocalPic stays false and localPicResId stays
        // 0.
        data.dataSource = DataSource.SERVER_CONFIGURATION;
        return data;
    }

    public String getAction() {
        return action;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getIcon() {
        return icon;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getStatKey() {
        return statKey;
    }

    public String getDataId() {
        return dataId;
    }

    public String getExposureMonitoringLink() {
        return exposureMonitoringLink;
    }

    public String getH5ClickMonitoringLink() {
        return h5ClickMonitoringLink;
    }

    public boolean isUseLocalPic() {
        return useLocalPic;
    }

    public int getLocalPicResoourceId() {
        return localPicResId;
    }

    public boolean isNewFeatureAlert() {
        return newFeatureAlert;
    }

    public boolean isEditVisible() {
        return editVisible;
    }

    public void setEditVisible(boolean editVisible) {
        this.editVisible = editVisible;
    }

    public boolean isDoNewAnim() {
        return doNewAnim;
    }

    public void setDoNewAnim(boolean doNewAnim) {
        this.doNewAnim = doNewAnim;
    }

    /**
     * The title scrolls when it is longer than its cell.
     */
    public void setMarquee(boolean marquee) {
        this.marquee = marquee;
    }

    public DataSource getDataSource() {
        return dataSource;
    }
}
