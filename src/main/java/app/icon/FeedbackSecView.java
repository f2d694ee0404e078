/*
 * Controls the feedback section's transparency and which of its icon and text are shown.
 * loadFromBundle reads an alpha percentage under the key "feedback" and a display mode under
 * "style" from the layout's sub-bundle. applyAlpha then applies both to the text, the icon, the
 * background and their visibility. The text and icon views are looked up once in the constructor
 * and reused.
 */
package app.icon;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import app.resid.ResourceIdsB;
import logging.Logger;

public class FeedbackSecView extends BaseSecView {
    
    public TextView textView = null;
    public ImageView iconView = null;
    
    public FeedbackSecView(ViewGroup layout) {
        view = layout;
        if (view == null) {
            return;
        }
        textView = (TextView)view.findViewById(ResourceIdsB.fourthId);
        iconView = (ImageView)view.findViewById(ResourceIdsB.thirdId);
    }
    
    public void loadFromBundle(Bundle defaultConfigsBundle, String layout_id, int keepHere) {
        super.restoreDarkMode(defaultConfigsBundle, layout_id);

        if (defaultConfigsBundle == null) {
            return;
        }
        
        try {
            
            Bundle augmentedBundle = defaultConfigsBundle.getBundle(layout_id);
            
            // A missing sub-bundle throws on this first read; the exception is caught and both
            // fields stay unchanged.
            int parseAlphaPercent = augmentedBundle.getInt("feedback", alphaPercent);
            setAlphaPercent(parseAlphaPercent);
            
            int parseDisplayMode = augmentedBundle.getInt("style", displayMode);
            setDisplayMode(parseDisplayMode);
            
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
            return;
        }
        
    }

    /**
     * Percentage on a 0–100 scale, where 100 is fully opaque.
     */
    public int alphaPercent = 100;
    public int displayMode = 0;
    
    
    public void setAlphaPercent(int alphaPercent) {
        this.alphaPercent = alphaPercent;
    }
    
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void applyAlpha() {

        // Example: 60 gives 0.6 for the text view and (int)(0.6 * 255) = 153 for the drawables.
        float alpha = alphaPercent / 100.0f;
        
        if (textView != null) {
          textView.setAlpha(alpha);
        }

        try {
            if (iconView != null) {
                Drawable drawable = iconView.getDrawable();
                // Only vector icons receive the alpha, and they are mutated first so the change
                // stays with this view; other drawable types keep their alpha.
                if (drawable instanceof VectorDrawable) {
                    VectorDrawable vectorDrawable = (VectorDrawable) drawable.mutate();
                    vectorDrawable.setAlpha((int) (alpha * 255));
                }
            }

            Drawable backgroundDrawable = view.getBackground();
            if (backgroundDrawable instanceof GradientDrawable) {
                GradientDrawable shapeDrawable = (GradientDrawable) backgroundDrawable;
                shapeDrawable.setAlpha((int) (alpha * 255));
            }

            // If either view is null, the resulting NullPointerException is caught below and
            // logged.
            if (displayMode == 1) {//仅显示图标
                iconView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
            } else if (displayMode == 2) {//仅显示文字
                iconView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
            } else {//全部显示
                iconView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
        
    }
}
