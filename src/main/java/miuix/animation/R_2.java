/*
 * Maps the animation library's view-tag names onto identifiers declared in the application's R.id
 * class, so library code can refer to them under unprefixed names.
 */
package miuix.animation;

import com.miui.securitycenter.R;

public final class R_2 {

    /**
     * Private constructor: R_2 only groups nested constants and cannot be instantiated from
     * outside.
     */
    private R_2() {
    }

    /**
     * Nested id class mirrors the shape of an Android R.id class, so references read as
     * R_2.id.name.
     */
    public static final class id {

        /**
         * Each field takes the value of the matching r_2_-prefixed field in R.id; the names here
         * drop that prefix.
         */
        public static final int miuix_animation_tag_foreground_color = R.id.r_2_miuix_animation_tag_foreground_color;

        public static final int miuix_animation_tag_init_layout = R.id.r_2_miuix_animation_tag_init_layout;

        public static final int miuix_animation_tag_set_height = R.id.r_2_miuix_animation_tag_set_height;

        public static final int miuix_animation_tag_set_width = R.id.r_2_miuix_animation_tag_set_width;

        public static final int miuix_animation_tag_view_hover_corners = R.id.r_2_miuix_animation_tag_view_hover_corners;

        public static final int miuix_animation_tag_view_touch_corners = R.id.r_2_miuix_animation_tag_view_touch_corners;

        public static final int miuix_animation_tag_view_touch_padding_rect = R.id.r_2_miuix_animation_tag_view_touch_padding_rect;

        public static final int miuix_animation_tag_view_touch_rect = R.id.r_2_miuix_animation_tag_view_touch_rect;

        public static final int miuix_animation_tag_view_touch_rect_gravity = R.id.r_2_miuix_animation_tag_view_touch_rect_gravity;

        public static final int miuix_animation_tag_view_touch_rect_location_mode = R.id.r_2_miuix_animation_tag_view_touch_rect_location_mode;

        public static final int miuix_animation_tag_view_touch_rect_offset_x = R.id.r_2_miuix_animation_tag_view_touch_rect_offset_x;

        public static final int miuix_animation_tag_view_touch_rect_offset_y = R.id.r_2_miuix_animation_tag_view_touch_rect_offset_y;

        private id() {
        }
    }
}
