/*
 * Reads a dialog's type, title, description, button labels and update time from a JSON object in
 * the constructor, and exposes them only through getters.
 */
package com.miui.gamebooster.model;

import org.json.JSONObject;

public class DialogWindowModel {
    private int windowType;
    private String title;
    private String description;
    private String leftButton;
    private String rightButton;
    private String updateTime;

    public DialogWindowModel(JSONObject json) {
        // Missing keys give 0 for windowType and an empty string for the text fields, while a null
        // json throws NullPointerException here.
        this.windowType = json.optInt("windowType");
        this.title = json.optString("title");
        this.description = json.optString("description");
        this.leftButton = json.optString("leftButton");
        this.rightButton = json.optString("rightButton");
        this.updateTime = json.optString("updateTime");
    }

    public String getDescription() {
        return this.description;
    }

    public String getLeftButton() {
        return this.leftButton;
    }

    public String getRightButton() {
        return this.rightButton;
    }

    public String getTitle() {
        return this.title;
    }

    public int getWindowType() {
        return this.windowType;
    }
}
