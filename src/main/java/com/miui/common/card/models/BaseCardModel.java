/*
 * Base of every card model: holds the fixed layout id and the page flags that the adapter sets
 * before each bind, and supplies the holder for its view. By default it finds a static nested
 * BaseViewHolder subclass by reflection, walking from the concrete class up toward BaseCardModel;
 * a subclass may override createViewHolder instead. The click, auto scroll and validation hooks do
 * nothing by default.
 */
package com.miui.common.card.models;

import android.view.View;

import com.miui.common.card.BaseViewHolder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

/**
 * One card of a card list: its layout, the holder that binds it, and the page state the adapter
 * passes down (fold device, screen size, auto scroll, statistics).
 */
public abstract class BaseCardModel {
    public String title;
    private final int layoutId;
    private boolean foldDevice;
    private int screenSize;
    private boolean canAutoScroll;
    private boolean defaultStatShow = true;
    /**
     * The page an auto-scrolling card shows; -1 before it was shown.
     */
    private int currentIndex = -1;

    public BaseCardModel(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    /**
     * A card whose class does not make its holder gets the holder class declared inside it (or
     * inside the card class it extends), made with the card's view.
     */
    public BaseViewHolder createViewHolder(View view) {
        // The walk stops before BaseCardModel, so its own nested classes are never looked at.
        // Example: for C extends B extends BaseCardModel, C's nested classes are checked first,
        // then B's.
        for (Class<?> c = getClass(); c != BaseCardModel.class; c = c.getSuperclass()) {
            for (Class<?> inner : c.getDeclaredClasses()) {
                // Only static nested classes qualify, since a non-static one would need an
                // enclosing instance; the first match that getDeclaredClasses returns wins.
                if (BaseViewHolder.class.isAssignableFrom(inner) && Modifier.isStatic(inner.getModifiers())) {
                    try {
                        // The holder class must declare a constructor that takes just a View;
                        // setAccessible lets a private one be used.
                        Constructor<?> constructor = inner.getDeclaredConstructor(View.class);
                        constructor.setAccessible(true);
                        return (BaseViewHolder) constructor.newInstance(view);
                    } catch (ReflectiveOperationException e) {
                        // A missing or failing constructor surfaces as an IllegalStateException
                        // carrying the cause, not as a fallback holder.
                        throw new IllegalStateException("cannot make the holder of " + getClass(), e);
                    }
                }
            }
        }
        // When no class in the chain nests a holder, the plain BaseViewHolder is used, which fills
        // only title cards.
        return new BaseViewHolder(view);
    }

    /**
     * Whether the card may be kept in a cached card list; cards made from local state say no.
     */
    public boolean validate() {
        return true;
    }

    public void onClick(View view) {
    }

    public void startAutoScroll() {
    }

    public void stopAutoScroll() {
    }

    public boolean isFoldDevice() {
        return foldDevice;
    }

    public void setFoldDevice(boolean foldDevice) {
        this.foldDevice = foldDevice;
    }

    public int getScreenSize() {
        return screenSize;
    }

    public void setScreenSize(int screenSize) {
        this.screenSize = screenSize;
    }

    public boolean isCanAutoScroll() {
        return canAutoScroll;
    }

    public void setCanAutoScroll(boolean canAutoScroll) {
        this.canAutoScroll = canAutoScroll;
    }

    public boolean isDefaultStatShow() {
        return defaultStatShow;
    }

    public void setDefaultStatShow(boolean defaultStatShow) {
        this.defaultStatShow = defaultStatShow;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }
}
