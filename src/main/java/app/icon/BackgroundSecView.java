/*
 * Holds the styling of a background container and applies it in two steps. loadFromBundle reads a
 * nested Bundle keyed by layout id into the fields. It keeps each current value when a key is
 * absent and rejects values that fail the contrast or size checks. applyToView then writes the
 * fields into the view's GradientDrawable background (colour, corner radii, stroke, drawable
 * padding), its minimum size, its layout params and its padding. Construct first, because the
 * constructor derives the pixel defaults and the screen bounds that every later check uses. A
 * dashed border may switch the view to a software layer, which resetLayerType in the base class
 * restores.
 */
package app.icon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import app.resid.ResourceIdsB;
import logging.Logger;

public class BackgroundSecView extends BaseSecView {
    /**
     * Looked up by id in the constructor; its current width is subtracted from the space available
     * when applyToView clamps the border width.
     */
    public ImageView iconView = null;
    
    /**
     * These literal values survive only when the layout is null; otherwise the constructor
     * replaces both with 2dp converted to pixels.
     */
    public float dashWidth = 4.0f; 
    public float dashGap = 2.0f;
    
    /**
     * Screen size in pixels, captured once at construction and used as the upper bound for all
     * size checks. With a null layout it stays 0, so every min, max, width and height check fails.
     */
    public int screenWidth = 0;
    public int screenHeight = 0;
    
    /**
     * Field initializers run before this body, so the dp-based values set here override the
     * literal padding defaults and the zero max bounds. A null layout returns early and leaves
     * every field at its literal default.
     */
    public BackgroundSecView(ViewGroup layout) {
        view = layout;
        if (view == null) {
            return;
        }
        
        Context context = view.getContext();
        
        // Example at density 2.0: 2dp gives (int)(4.0 + 0.5) = 4 px, 8dp gives 16 px and 4dp gives
        // 8 px.
        dashWidth = dpToPx(context,2.0f); 
        dashGap = dpToPx(context,2.0f);
        
        paddingLeft = dpToPx(context,8.0f);
        paddingTop = dpToPx(context,4.0f);
        paddingRight = dpToPx(context,8.0f);
        paddingBottom = dpToPx(context,4.0f);
        
        iconView = (ImageView)view.findViewById(ResourceIdsB.thirdId);
        
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        
        // Max bounds default to the full screen. A bundle without maxWidth or maxHeight therefore
        // yields a value equal to the screen size, which fails the strict less-than check in
        // loadFromBundle.
        maxWidth = screenWidth;
        maxHeight = screenHeight;
    }
    
    /**
     * Dark mode is restored before the null check; restoreDarkMode handles a null bundle itself.
     * All settings live in the sub-bundle under layout_id. If that sub-bundle is missing, the
     * first getInt throws, the exception is caught below, and every field keeps its value.
     */
    public void loadFromBundle(Bundle defaultConfigsBundle, String layout_id, int keepHere) {
        super.restoreDarkMode(defaultConfigsBundle, layout_id);

        if (defaultConfigsBundle == null) {
            return;
        }
        
        try {
            
            Bundle augmentedBundle = defaultConfigsBundle.getBundle(layout_id);
            int parseBackgroundColor = augmentedBundle.getInt("backgroundColor", backgroundColor);
            
            // A value of 0 keeps the current colour. A new colour is accepted only when its
            // contrast with both the visible text colour and the icon colour is at least 1.5, and
            // a nearly transparent value is forced opaque first.
            if (parseBackgroundColor != 0) {
                if (isContrastEnough(getTextColor(), parseBackgroundColor) &&
                    isContrastEnough(getIconColor(), parseBackgroundColor)) {
                    setBackgroundColor(makeOpaque(parseBackgroundColor));
                }
                
            }
            Logger.debug(TAG, "parse bundle backgourdColor:" + Integer.toHexString(backgroundColor));
            
            setBorderStyle(augmentedBundle.getInt("borderStyle", borderStyle));
            setBorderWidth(augmentedBundle.getInt("borderWidth", borderWidth));
            setBorderColor(augmentedBundle.getInt("borderColor", borderColor));
            
            // setCornerRadii drops negative values per corner, so a bundle can change some corners
            // and leave the rest alone.
            setCornerRadii(augmentedBundle.getInt("radiusTopLeft"  , radiusTopLeft),
                           augmentedBundle.getInt("radiusTopRight" , radiusTopRight),
                           augmentedBundle.getInt("radiusBottomLeft"  , radiusBottomLeft),
                           augmentedBundle.getInt("radiusBottomRight", radiusBottomRight));
            
            
            setPaddingLeft  (augmentedBundle.getInt("paddingLeft"  , paddingLeft));
            setPaddingTop   (augmentedBundle.getInt("paddingTop"   , paddingTop));
            setPaddingRight (augmentedBundle.getInt("paddingRight" , paddingRight));
            // The bottom padding is read from the key "paddingDown", not "paddingBottom".
            setPaddingBottom(augmentedBundle.getInt("paddingDown"  , paddingBottom));
            
            int parseMinWidth = augmentedBundle.getInt("minWidth", minWidth);
            int parseMaxWidth = augmentedBundle.getInt("maxWidth", maxWidth);
            int parseMinHeight = augmentedBundle.getInt("minHeight", minHeight);
            int parseMaxHeight = augmentedBundle.getInt("maxHeight", maxHeight);
            
            // The four bounds are accepted together or not at all. Example with a 1080x2340
            // screen: minWidth 100, maxWidth 600, minHeight 40 and maxHeight 300 are all accepted.
            // If maxWidth is omitted, it parses as 1080, which is not below 1080, so the whole set
            // is rejected.
            if (parseMinWidth > 0 && parseMinWidth < parseMaxWidth && 
                parseMinHeight > 0 && parseMinHeight < parseMaxHeight  &&
                parseMaxHeight < screenHeight && parseMaxWidth < screenWidth) {
                setMinWidth(parseMinWidth);
                setMaxWidth(parseMaxWidth);
                setMinHeight(parseMinHeight);
                setMaxHeight(parseMaxHeight);
            }
            
            Logger.debug(TAG, "minWidth:"  + minWidth + 
                          ",minHeight:" + minHeight);
            
            Logger.debug(TAG, "maxWidth:"  + maxWidth + 
                          ",maxHeight:"+ maxHeight);
            
            int parseWidth = augmentedBundle.getInt("width", width);
            int parseHeight = augmentedBundle.getInt("height", height);
            
            // Width and height must lie strictly inside the bounds now in effect, and both are set
            // only together. With the default minWidth of 0, an absent width of 0 is rejected.
            if (parseWidth > minWidth && parseWidth < maxWidth &&
                parseHeight > minHeight && parseHeight < maxHeight) {
                setWidth (parseWidth);
                setHeight(parseHeight);
            }
            
            Logger.debug(TAG, "width:" + width + 
                          ",height:"+ height);
            
        } catch (Exception e) {
            // Any exception stops loading at that point; fields already set before the failing
            // call keep their new values.
            Logger.error(TAG, e.toString());
            return;
        }
        
    }

    /**
     * 0 means no override, and applyToView then leaves the drawable's own colour in place.
     */
    public int backgroundColor = 0;

    /**
     * A borderStyle of 0 draws a solid stroke; any other value draws a dashed one.
     */
    public int borderStyle = 0;
    public int borderWidth = 0;
    public int borderColor = 0;
    
    /**
     * Radii are passed to the drawable as pixels with no dp conversion.
     */
    public int radiusTopLeft = 15;
    public int radiusTopRight = 15;
    public int radiusBottomLeft = 15;
    public int radiusBottomRight = 15;
    
    public int paddingLeft = 24;
    public int paddingTop = 12;
    public int paddingRight = 24;
    public int paddingBottom = 12;
    
    /**
     * A width or height of 0 means unset; applyToView changes the layout params only for positive
     * values below the screen size.
     */
    public int width = 0;
    public int height = 0;
    
    public int minWidth = 0;
    public int maxWidth = 0;
    public int minHeight = 0;
    public int maxHeight = 0;
    
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setWidth(int width) {
        this.width = width;
    }
    
    public int getBorderStyle() {
        return borderStyle;
    }

    public int getBorderWidth() {
        return borderWidth;
    }
    
    public int getHeight2() {
        return height;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getWidth2() {
        return width;
    }
    
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setBorderColor(int color) { 
        this.borderColor = color; 
    }
    
    /**
     * Each negative argument leaves its corner unchanged. Zero is accepted and gives a square
     * corner.
     */
    public void setCornerRadii(int topLeft, int topRight, int bottomLeft, int bottomRight) {
        if (topLeft >= 0) {
            this.radiusTopLeft = topLeft;
        }
        if (topRight >= 0) {
            this.radiusTopRight = topRight;
        }
        if (bottomLeft >= 0) {
            this.radiusBottomLeft = bottomLeft;
        }
        if (bottomRight >= 0) {
            this.radiusBottomRight = bottomRight;
        }
    }
    

    public void setBorderStyle(int style) {
        this.borderStyle = style;
    }

    public void setBorderWidth(int width) {
        this.borderWidth = width;
    }
    
    public void setHeight(int height) {
        this.height = height;
    }
    
    /**
     * Colour, radii, stroke and drawable padding are applied only when the background is a
     * GradientDrawable. Minimum size, layout params and view padding are applied whatever the
     * background is.
     */
    public void applyToView() {
        
        Logger.debug(TAG, "background requestLayout");
        
        if (view == null) {
            return;
        }
        
        try {
            
            Drawable backgroundDrawable = view.getBackground();
            if (backgroundDrawable != null && backgroundDrawable instanceof GradientDrawable) {
                // mutate() gives this view its own drawable state, so the changes below do not
                // reach other views sharing the same background resource.
                GradientDrawable shapeDrawable = (GradientDrawable) backgroundDrawable.mutate();
                
                if (backgroundColor != 0) {
                    Logger.debug(TAG, "backgroundColor:" + 
                            Integer.toHexString(backgroundColor));

                    shapeDrawable.setColor(adjustForDarkMode(backgroundColor)); // 背景色
                }
                
                int radiusTopLeftPixel = radiusTopLeft;
                int radiusTopRightPixel = radiusTopRight;
                int radiusBottomRightPixel = radiusBottomRight;
                int radiusBottomLeftPixel = radiusBottomLeft;
                
                // 设置圆角半径，顺序为：左上, 右上, 右下, 左下
                shapeDrawable.setCornerRadii(new float[] {
                        radiusTopLeftPixel, radiusTopLeftPixel,
                        radiusTopRightPixel, radiusTopRightPixel,
                        radiusBottomRightPixel, radiusBottomRightPixel,
                        radiusBottomLeftPixel, radiusBottomLeftPixel
                });
                
                // The 1 px default is kept only when borderWidth is negative.
                int strokeWidthPixel = 1;
                if (borderWidth >= 0) {
                    int rootHeight = view.getHeight();
                    int rootWidth = view.getWidth();
                    // The stroke is clamped to half the space left beside the icon. Example: a
                    // 200x80 view with a 48 px icon leaves 32, half is 16, so a borderWidth of 20
                    // becomes 16 and a borderWidth of 10 stays 10. Before layout the view measures
                    // 0, so any positive width is clamped to 0 or less.
                    int availableSize = Math.min(rootHeight, rootWidth);

                    Logger.debug(TAG, "rootView w=,h=" + rootHeight);

                    if (iconView != null) {
                        availableSize = availableSize - iconView.getWidth();
                        Logger.debug(TAG, "icon width=" + iconView.getWidth());
                    }

                    if (borderWidth <= availableSize / 2) {
                        strokeWidthPixel = getBorderWidth();
                    } else {
                        strokeWidthPixel = (availableSize / 2);
                    }
                }
                Logger.debug(TAG, "borderwidth=" + strokeWidthPixel);


                if (getBorderStyle() == 0) {
                    Logger.debug(TAG, "set line border");
                    shapeDrawable.setStroke(strokeWidthPixel, adjustForDarkMode(borderColor));
                }else{
                    // The previous layer type is saved and the flag is set so resetLayerType can
                    // restore it. Nothing changes when the view is not hardware accelerated or is
                    // already on a software layer.
                    if (needsSoftwareLayer(view)) {
                        Logger.info(TAG, "HardwareAccelerated disable");
                        layerType = view.getLayerType();
                        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        layerTypeChanged = true;
                    }

                    Logger.debug(TAG, "set dash border");
                    shapeDrawable.setStroke(strokeWidthPixel, adjustForDarkMode(borderColor), dashWidth, dashGap);
                }

                // GradientDrawable.setPadding exists only from API 29; on older versions only the
                // view padding below is applied.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    int paddingLeftPixel = getPaddingLeft();
                    int paddingTopPixel = getPaddingTop();
                    int paddingRightPixel = getPaddingRight();
                    int paddingBottomPixel = getPaddingBottom();

                    DrawablePadding.applyPadding(shapeDrawable, paddingLeftPixel, paddingTopPixel, paddingRightPixel, paddingBottomPixel);
                }
            }

            // Minimum sizes are applied only when positive and no larger than the screen.
            if (minWidth > 0 && minWidth <= screenWidth) {
                view.setMinimumWidth(minWidth);
                Logger.debug(TAG, "set min width:" + minWidth);
            }
            if (minHeight > 0 && minHeight <= screenHeight) {
                view.setMinimumHeight(minHeight);
                Logger.debug(TAG, "set min height:" + minHeight);
            }
            
            Logger.debug(TAG, "params min width:" + view.getMinimumWidth() + 
                          ", min height" + view.getMinimumHeight());
            
            ViewGroup.LayoutParams backgroundparams = view.getLayoutParams();
            // Width is compared with the minimum just set, so it must strictly exceed it. If the
            // view has no layout params, the NullPointerException is caught and logged.
            if (width > 0 && width > view.getMinimumWidth() &&
                width < screenWidth) {
                backgroundparams.width = width;
                Logger.debug(TAG, "set width:" + width);
            }
            if (height > 0 && height > view.getMinimumHeight() &&
                height < screenHeight) {
                backgroundparams.height = height;
                Logger.debug(TAG, "set height:" + height);
            }
            
            Logger.debug(TAG, " paddingLeft:" + getPaddingLeft() +
                          " paddingTop:" + getPaddingTop() +
                          " paddingRightt:" + getPaddingRight() +
                          " paddingDown:" + getPaddingBottom());
            
            // View padding is set only when all four sides are positive; a single zero side leaves
            // the view's existing padding untouched.
            if (getPaddingLeft() > 0 && getPaddingRight() > 0 && 
                getPaddingTop() > 0 && getPaddingBottom() > 0) {
                view.setPadding(getPaddingLeft(), getPaddingTop(), 
                                getPaddingRight(), getPaddingBottom());
            }

            // The modified params are reassigned so the parent picks up the new size, and then a
            // layout pass is requested.
            view.setLayoutParams(backgroundparams);
            view.requestLayout();

        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
        
    }
    
}
