/*
 * Mutable holder for the sidebar's animation values: horizontal offset, scale, position, size,
 * alpha, corner radius and a rectangle. Accessors are plain field reads and writes with no checks
 * or clamping. The constructor sets scale to 1, alpha and every other number to 0, and reads the
 * corner radius once from SidebarLayoutUtils using the application context.
 */
package com.miui.dock.sidebar;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import app.util4.SidebarLayoutUtils;
import com.miui.common.AppContextHolder;

public class SidebarAnimParams {
    private float alpha;
    private float height;
    private float radius;
    /**
     * getRectF hands out this live instance, so a caller that changes it changes this object too.
     */
    private RectF rectF;
    private float scale;
    private float translateX;
    private float width;
    private float x;
    private float y;

    public SidebarAnimParams() {
        this.translateX = 0.0f;
        this.scale = 1.0f;
        this.x = 0.0f;
        this.y = 0.0f;
        this.width = 0.0f;
        this.height = 0.0f;
        // Alpha starts at 0, not 1, unlike scale.
        this.alpha = 0.0f;
        // Computed once at construction; later layout changes reach this object only through
        // setRadius.
        this.radius = SidebarLayoutUtils.getCornerRadius(AppContextHolder.getAppContext());
        this.rectF = new RectF();
    }

    public float getAlpha() {
        return this.alpha;
    }

    public float getHeight() {
        return this.height;
    }

    public float getRadius() {
        return this.radius;
    }

    public RectF getRectF() {
        return this.rectF;
    }

    public float getScale() {
        return this.scale;
    }

    public float getTranslateX() {
        return this.translateX;
    }

    public float getWidth() {
        return this.width;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public void setAlpha(float f) {
        this.alpha = f;
    }

    public void setHeight(float f) {
        this.height = f;
    }

    public void setRadius(float f) {
        this.radius = f;
    }

    /**
     * Keeps the given reference with no null check or copy.
     */
    public void setRectF(RectF rectF) {
        this.rectF = rectF;
    }

    public void setScale(float f) {
        this.scale = f;
    }

    public void setTranslateX(float f) {
        this.translateX = f;
    }

    public void setWidth(float f) {
        this.width = f;
    }

    public void setX(float f) {
        this.x = f;
    }

    public void setY(float f) {
        this.y = f;
    }

    @Override
    @NonNull
    public String toString() {
        // Leaves out rectF; alpha and radius are labelled with an m prefix.
        return "translateX = " + this.translateX + " scale = " + this.scale + " x = " + this.x + " y = " + this.y + " width = " + this.width + " height = " + this.height + " mAlpha = " + this.alpha + " mRadius = " + this.radius;
    }
}
