/*
 * Styles the section's label. loadFromBundle reads a text index, size, style, weight, family and
 * colour from the layout's sub-bundle, and applyText writes them to the TextView looked up in the
 * constructor. The typeface steps run in a fixed order, style then family then weight, and each
 * starts from the typeface the previous one left, so a later step overrides an earlier one. The
 * colour is set only when it contrasts with the background, and it is inverted in dark mode.
 */
package app.icon;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.resid.ResourceIdsA;
import app.resid.ResourceIdsB;
import logging.Logger;

public class TextSecView extends BaseSecView {
    public int textType = 0;
    /**
     * Each sentinel means unset, and applyText skips that step: fontSize -1, fontStyle
     * Integer.MIN_VALUE, fontWeight -1, an empty fontFamily and fontColor 0.
     */
    public int fontSize = -1;
    public int fontStyle = Integer.MIN_VALUE;
    public int fontWeight = -1;
    public String fontFamily = "";
    public int fontColor = 0;

    public TextView textView = null;
    /**
     * Defaults to 11 px and is replaced by 11dp in pixels at construction; font sizes below it are
     * ignored.
     */
    public int minFontSize = 11;
    
    public TextSecView(ViewGroup layout) {
        view = layout;
        if (view == null) {
            return;
        }
        textView = (TextView)view.findViewById(ResourceIdsB.fourthId);
        minFontSize = dpToPx(view.getContext(), 11);
    }
    
    public String getFontFamily() {
        return fontFamily;
    }

    public int getFontSize() {
        return fontSize;
    }
    

    /**
     * From API 28 the exact weight is applied to the base typeface, non-italic. On older versions
     * the default bold or normal typeface is returned, split at weight 600, and the base family is
     * dropped.
     */
    public Typeface resolveTypeface(Typeface baseTypeface, int weight) {

        // Android 9+ 直接使用系统 API (最简洁)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Typeface.create(baseTypeface, weight, false);
        }
        if (weight >= 600) {  // 粗体阈值
            return Typeface.defaultFromStyle(Typeface.BOLD);
        }
        // 普通字重
        return Typeface.defaultFromStyle(Typeface.NORMAL);
    }

    public void loadFromBundle(Bundle defaultConfigsBundle, String layout_id, int keepHere) {
        super.restoreDarkMode(defaultConfigsBundle, layout_id);

        if (defaultConfigsBundle == null) {
            return;
        }
        
        try {
            
            Bundle augmentedBundle = defaultConfigsBundle.getBundle(layout_id);
            
            int parseTextType = augmentedBundle.getInt("textType", textType);
            setTextType(parseTextType);
            
            int parseFontSize = augmentedBundle.getInt("fontSize", fontSize);
            setFontSize(parseFontSize);
            
            // The style is stored directly; it stays Integer.MIN_VALUE when the key is absent.
            fontStyle = augmentedBundle.getInt("fontStyle", fontStyle);
            
            int parseFontWeight = augmentedBundle.getInt("fontWeight", fontWeight);
            setFontWeight(parseFontWeight);
            
            // getString returns null for an absent key, which overwrites the family with null;
            // applyText's isEmpty check treats that as unset.
            String parseFontFamily = augmentedBundle.getString("fontFamily");
            setFontFamily(parseFontFamily);
           
            int parseFontColor = augmentedBundle.getInt("fontColor", fontColor);
            // The early return leaves fontColor unchanged, but every field above has already been
            // updated.
            if (parseFontColor == 0) {
                return;
            }
            parseFontColor = makeOpaque(parseFontColor);
            setFontColor(parseFontColor);
            
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
            return;
        }
        
    }

    public void setFontColor(int color) {
        this.fontColor = color;
    }

    public void setFontFamily(String family) {
        this.fontFamily = family;
    }

    public void setFontSize(int size) {
        this.fontSize = size;
    }

    public void setFontWeight(int weight) {
        this.fontWeight = weight;
    }

    public void setTextType(int type) {
        this.textType = type;
    }

    public void applyText() {
        if (view == null || textView == null) {
            return;
        }
        
        try {

            // textType indexes this string array. An index at or past its length skips this block,
            // and a negative index throws and is caught below. For any valid index a hidden text
            // view is made visible, even when the entry is empty.
            String[] texts = view.getResources().getStringArray(ResourceIdsA.secondId);
            if (texts != null && textType < texts.length) {
                String text = texts[textType];
                if (!TextUtils.isEmpty(text)) {
                    textView.setText(text);
                }
                if (textView.getVisibility() == View.GONE || textView.getVisibility() == View.INVISIBLE) {
                    textView.setVisibility(View.VISIBLE);
                }
            }

            // The comparison is in pixels. At density 3, minFontSize is 33, so a fontSize of 40 is
            // applied as 40 px and 30 is ignored.
            if (getFontSize() >= minFontSize) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            }
            // Applied only when the view already has a typeface; the font is built from the stored
            // family name and the numeric style.
            if(fontStyle != Integer.MIN_VALUE){
                if(textView.getTypeface() != null) {
                    textView.setTypeface(Typeface.create(getFontFamily(), fontStyle));
                }
            }
            if (!TextUtils.isEmpty(fontFamily)) {
                Typeface baseTypeface = textView.getTypeface();
                if (baseTypeface != null) {
                    // This local shadows the field and keeps the current bold or italic style
                    // while the family changes.
                    int fontStyle = baseTypeface.getStyle();
                    textView.setTypeface(Typeface.create(fontFamily, fontStyle));
                }
            }
            if (fontWeight != -1) {
                Typeface currentTypeface = textView.getTypeface();
                Typeface newTypeface = resolveTypeface(currentTypeface, fontWeight);
                textView.setTypeface(newTypeface);
            }
            if (fontColor == 0) {
                return;
            }
            // The background colour is read from the drawable and is 0 when unknown; a colour with
            // too little contrast is skipped entirely.
            if (!isContrastEnough(fontColor, getBackgroundColor())) {
                return;
            }
            int fontColorAdapt = adjustForDarkMode(fontColor);
            textView.setTextColor(fontColorAdapt);
            
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }

    }
    
}
