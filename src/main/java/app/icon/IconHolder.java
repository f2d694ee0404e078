/*
 * Holds an ImageView found inside a root ViewGroup and applies three settings to it: size, icon
 * type and tint color. restoreState reads these settings from a nested Bundle. updateIcon then
 * resizes the view, sets its image from a typed-array resource indexed by iconType, and tints
 * vector drawables when the color contrasts enough with the background. Each step in updateIcon
 * catches and logs its own exceptions, and a failure in the size or image step skips the steps
 * after it.
 */
package app.icon;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import logging.Logger;
import app.resid.ResourceIdsA;
import app.resid.ResourceIdsB;

public class IconHolder extends BaseSecView {
    public int iconColor;
    public int iconSize;
    public int iconType;
    public ImageView iconView;
    /**
     * Smallest iconSize that is applied to the layout. It starts at 20, and becomes 20 dp
     * converted to pixels when a root view is given.
     */
    public int sizeThreshold;

    public IconHolder(ViewGroup root) {
        this.iconType = 1;
        this.iconSize = 84;
        this.iconColor = 0;
        this.sizeThreshold = 20;
        this.view = root;
        ViewGroup container = this.view;
        // With no root, iconView stays null and updateIcon returns at once.
        if (container != null) {
            this.iconView = container.findViewById(ResourceIdsB.thirdId);
            this.sizeThreshold = dpToPx(this.view.getContext(), 20.0f);
        }
    }

    public void updateIcon() {
        if (this.view == null || this.iconView == null) {
            return;
        }
        try {
            // A size smaller than sizeThreshold leaves the current layout width and height
            // unchanged.
            if (this.iconSize >= this.sizeThreshold) {
                ViewGroup.LayoutParams layoutParams = this.iconView.getLayoutParams();
                layoutParams.width = this.iconSize;
                layoutParams.height = this.iconSize;
                this.iconView.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            Logger.warn(TAG, e.toString());
            return;
        }
        TypedArray itemArray = null;
        try {
            try {
                itemArray = this.view.getResources().obtainTypedArray(ResourceIdsA.firstId);
                // iconType indexes into the typed array, and a type at or past its length leaves
                // the image and visibility untouched. A resource id of −1 keeps the current image
                // but still makes the view visible.
                if (itemArray != null && this.iconType < itemArray.length()) {
                    int imageResId = itemArray.getResourceId(this.iconType, -1);
                    Logger.debug(TAG, "id=" + imageResId);
                    if (imageResId != -1) {
                        this.iconView.setImageResource(imageResId);
                    }
                    if (this.iconView.getVisibility() == View.GONE || this.iconView.getVisibility() == View.INVISIBLE) {
                        this.iconView.setVisibility(View.VISIBLE);
                    }
                }
            } finally {
                // Recycling in finally returns the typed array even when an exception escapes from
                // reading it.
                if (itemArray != null) {
                    itemArray.recycle();
                }
            }
        } catch (Exception e) {
            Logger.warn(TAG, e.toString());
            return;
        }
        try {
            Drawable backgroundDrawable = this.iconView.getDrawable();
            if (backgroundDrawable != null && (backgroundDrawable instanceof VectorDrawable)) {
                // mutate gives this drawable its own state, so tinting it does not affect other
                // drawables loaded from the same resource.
                Drawable mutableDrawable = ((VectorDrawable) backgroundDrawable).mutate();
                Logger.debug(TAG, "vector drawable");
                // A color of zero means no tint is set. Otherwise the icon is tinted only when the
                // color contrasts enough with the background, and the color is then recorded as
                // the root view's tag.
                if (this.iconColor != 0 && BaseSecView.isContrastEnough(this.iconColor, getBackgroundColor())) {
                    mutableDrawable.setTint(adjustForDarkMode(this.iconColor));
                    this.iconView.setImageDrawable(mutableDrawable);
                    this.view.setTag(String.valueOf(this.iconColor));
                    Logger.debug(TAG, "set icon tag:" + Integer.toHexString(this.iconColor));
                }
            }
        } catch (Exception e) {
            Logger.warn(TAG, e.toString());
        }
    }

    public void restoreState(Bundle bundle, String keyName, int type) {
        super.restoreDarkMode(bundle, keyName);
        if (bundle != null) {
            try {
                // If the nested bundle is missing, iconBundle is null and the first getInt throws;
                // the catch logs this and the settings are left as they were.
                Bundle iconBundle = bundle.getBundle(keyName);
                setIconType(iconBundle.getInt("iconType", this.iconType));
                setIconSize(iconBundle.getInt("iconSize", this.iconSize));
                int color = iconBundle.getInt("iconColor", this.iconColor);
                // A stored zero leaves iconColor unchanged; any other value is made opaque before
                // it is set.
                if (color != 0) {
                    setIconColor(makeOpaque(color));
                }
            } catch (Exception e) {
                Logger.warn(TAG, e.toString());
            }
        }
    }

    @Override
    public int getIconColor() {
        return this.iconColor;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }
}
