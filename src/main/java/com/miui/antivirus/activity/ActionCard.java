/*
 * A card of icon, title, summary, button text and a two-argument action, built on CardItem so it
 * reuses CardItem's view holder, binding and click handling.
 */
package com.miui.antivirus.activity;

import kotlin.jvm.functions.Function2;
import android.graphics.drawable.Drawable;

public final class ActionCard extends CardItem {
    private final Drawable icon;
    private final String title;
    private final String summary;
    private final String button;
    private final Function2 action;

    public ActionCard(Drawable icon, String title, String summary, String button, Function2 action) {
        // Every value goes both to CardItem and to the copies kept here. Each getter override
        // returns the copy, so the results match CardItem's own getters, and CardItem's binding
        // code reads through them.
        super(icon, title, summary, button, action);
        this.icon = icon;
        this.title = title;
        this.summary = summary;
        this.button = button;
        this.action = action;
    }

    @Override // com.miui.antivirus.activity.CardItem
    public Function2 getAction() {
        return this.action;
    }

    @Override // com.miui.antivirus.activity.CardItem
    public String getButton() {
        return this.button;
    }

    @Override // com.miui.antivirus.activity.CardItem
    public Drawable getIcon() {
        return this.icon;
    }

    @Override // com.miui.antivirus.activity.CardItem
    public String getSummary() {
        return this.summary;
    }

    @Override // com.miui.antivirus.activity.CardItem
    public String getTitle() {
        return this.title;
    }
}
