/*
 * Card item that keeps its icon, title, summary, button text, click action and a second Function2
 * in its own fields and returns them from the CardItem and AppItemFactoryProvider getters. The
 * first five values are also passed to the CardItem constructor. getMapper returns the
 * constructor's longClickListener argument, so whatever reads the provider's mapper receives that
 * listener.
 */
package com.miui.antivirus.activity;

import kotlin.jvm.functions.Function2;
import android.graphics.drawable.Drawable;

public final class VirusActionItem extends CardItem implements AppItemFactory.AppItemFactoryProvider {
    private final Drawable icon2;
    private final String title2;
    private final String summary2;
    private final String buttonText;
    private final Function2 action2;
    private final Function2 longClickListener;

    public VirusActionItem(Drawable icon, String title, String summary, String buttonText, Function2 action, Function2 longClickListener) {
        super(icon, title, summary, buttonText, action);
        this.icon2 = icon;
        this.title2 = title;
        this.summary2 = summary;
        this.buttonText = buttonText;
        this.action2 = action;
        this.longClickListener = longClickListener;
    }

    @Override
    public Function2 getMapper() {
        return this.longClickListener;
    }

    @Override
    public Function2 getAction() {
        return this.action2;
    }

    @Override
    public String getButton() {
        return this.buttonText;
    }

    @Override
    public Drawable getIcon() {
        return this.icon2;
    }

    @Override
    public String getSummary() {
        return this.summary2;
    }

    @Override
    public String getTitle() {
        return this.title2;
    }
}
