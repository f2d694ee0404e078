/*
 * Describes a status bar view with a left and a right area, each holding optional text and icon
 * settings, and renders it as JSON text. A Builder creates each area the first time a setter for
 * that side is called, and create() hands both areas to the constructor. toString then asks each
 * present area for its JSONObject, which nests the JSON of its TextParams and IconParams. Sides,
 * areas or fields left null are absent from the output. Any JSONException is swallowed, and
 * whatever was built so far is returned.
 */
package com.miui.fenrimex.bean;

import android.net.Uri;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusBarGuideParams {
    public static final String CATEGORY_RAW = "raw";
    public static final String FIELD_ACTION = "strong_toast_action";
    public static final String ICON_FORMAT_MP4 = "mp4";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_PACKAGE_NAME = "package_name";
    public static final String KEY_PARAM = "param";
    public static final String KEY_TARGET = "target";
    public static final String KEY_TOAST_BAR = "status_bar_strong_toast";
    public static final String KEY_TOAST_CATEGORY = "strong_toast_category";
    public static final String MY_PACKAGE_NAME = "com.miui.securitycenter";
    public static final String VALUE_TEXT_BITMAP = "text_bitmap";
    public static final String VALUE_TEXT_VIDEO = "text_video";
    public static final String VALUE_TOAST_CUSTOM = "show_custom_strong_toast";
    public static final String VALUE_VIDEO_TEXT = "video_text";
    /**
     * Either side may be null, and toString then writes no key for it.
     */
    ViewArea left;
    ViewArea right;

    /**
     * The builder keeps its ViewArea objects after create(), so later setter calls on the same
     * builder change params that were already created.
     */
    public static class Builder {
        ViewArea left;
        ViewArea right;

        public StatusBarGuideParams create() {
            return new StatusBarGuideParams(this.left, this.right);
        }

        /**
         * Each setter creates the side's ViewArea only if it is missing, so the icon and text for
         * one side land in the same area. A second call for the same slot replaces the earlier
         * value.
         */
        public Builder setLeftIcon(IconParams iconParams) {
            if (this.left == null) {
                this.left = new ViewArea();
            }
            this.left.iconParams = iconParams;
            return this;
        }

        public Builder setLeftText(TextParams textParams) {
            if (this.left == null) {
                this.left = new ViewArea();
            }
            this.left.textParams = textParams;
            return this;
        }

        public Builder setRightIcon(IconParams iconParams) {
            if (this.right == null) {
                this.right = new ViewArea();
            }
            this.right.iconParams = iconParams;
            return this;
        }

        public Builder setRightText(TextParams textParams) {
            if (this.right == null) {
                this.right = new ViewArea();
            }
            this.right.textParams = textParams;
            return this;
        }
    }

    public static class IconParams {
        public static final String CATEGORY_RAW = "raw";
        public static final String CATEGORY_SVG = "drawable";
        public static final String FORMAT_MP4 = "mp4";
        public static final String FORMAT_PNG = "png";
        public static final String FORMAT_SVG = "svg";
        public static final int TYPE_SVG = 0;
        public static final int TYPE_VIDEO = 2;
        String category;
        String iconFormat;
        String iconResName;
        Integer iconType;

        // Video icon taken from a raw resource uri
        public IconParams(Uri uri) {
            // These literals equal TYPE_VIDEO, FORMAT_MP4 and CATEGORY_RAW, and the uri's string
            // form is stored as the resource name. A null uri throws NullPointerException.
            this(uri.toString(), Integer.valueOf(2), "mp4", "raw");
        }

        // Vector icon taken from a drawable resource name
        public IconParams(String iconResName) {
            // These values equal TYPE_SVG, FORMAT_SVG and CATEGORY_SVG.
            this(iconResName, Integer.valueOf(0), "svg", "drawable");
        }

        public IconParams(String iconResName, Integer iconType, String iconFormat, String category) {
            this.iconResName = iconResName;
            this.iconType = iconType;
            this.iconFormat = iconFormat;
            this.category = category;
        }

        /**
         * Writes the four fields under fixed keys, and org.json's put drops a key whose value is
         * null. For new IconParams("ic") this gives
         * {"iconResName":"ic","iconType":0,"iconFormat":"svg","category":"drawable"}.
         */
        public JSONObject toJSONObject() {
            JSONObject object = new JSONObject();
            try {
                object.put("iconResName", this.iconResName);
                object.put("iconType", this.iconType);
                object.put("iconFormat", this.iconFormat);
                object.put("category", this.category);
            } catch (JSONException ignored) {
            }
            return object;
        }
    }

    public static class TextParams {
        String text;
        Integer textColor;

        public TextParams(String text, Integer textColor) {
            this.text = text;
            this.textColor = textColor;
        }

        /**
         * A null text or textColor is left out of the object, because put with a null value drops
         * the key.
         */
        public JSONObject toJSONObject() {
            JSONObject object = new JSONObject();
            try {
                object.put("text", this.text);
                object.put("textColor", this.textColor);
            } catch (JSONException ignored) {
            }
            return object;
        }
    }

    public static class ViewArea {
        IconParams iconParams;
        TextParams textParams;

        /**
         * An area with neither part set yields an empty object {}.
         */
        public JSONObject toJSONObject() {
            JSONObject object = new JSONObject();
            try {
                TextParams textParams = this.textParams;
                if (textParams != null) {
                    object.put("textParams", textParams.toJSONObject());
                }
                IconParams iconParams = this.iconParams;
                if (iconParams != null) {
                    object.put("iconParams", iconParams.toJSONObject());
                }
            } catch (JSONException ignored) {
            }
            return object;
        }
    }

    public StatusBarGuideParams(ViewArea left, ViewArea right) {
        this.left = left;
        this.right = right;
    }

    /**
     * With only a left text set, such as new TextParams("Hi", null), the result is
     * {"left":{"textParams":{"text":"Hi"}}}. With nothing set it is {}.
     */
    @Override
    @NonNull
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            ViewArea left = this.left;
            if (left != null) {
                object.put("left", left.toJSONObject());
            }
            ViewArea right = this.right;
            if (right != null) {
                object.put("right", right.toJSONObject());
            }
        } catch (JSONException ignored) {
        }
        return object.toString();
    }
}
