package miuix.animation;

/**
 * Resource id constants for view tags; values must match the ids compiled into the app's
 * resources, so they cannot be edited by hand.
 */
public final class R_2 {

    /**
     * Private constructor keeps this holder from being instantiated.
     */
    private R_2() {
    }

    public static final class id {

        public static final int miuix_animation_tag_foreground_color = 2131429349;

        public static final int miuix_animation_tag_init_layout = 2131429351;

        public static final int miuix_animation_tag_set_height = 2131429355;

        public static final int miuix_animation_tag_set_width = 2131429356;

        public static final int miuix_animation_tag_view_hover_corners = 2131429358;

        public static final int miuix_animation_tag_view_touch_corners = 2131429359;

        public static final int miuix_animation_tag_view_touch_padding_rect = 2131429360;

        public static final int miuix_animation_tag_view_touch_rect = 2131429361;

        public static final int miuix_animation_tag_view_touch_rect_gravity = 2131429362;

        /**
         * Ids are used as view tag keys, so each must stay unique among tags set on the same view.
         */
        public static final int miuix_animation_tag_view_touch_rect_location_mode = 2131429363;

        public static final int miuix_animation_tag_view_touch_rect_offset_x = 2131429364;

        public static final int miuix_animation_tag_view_touch_rect_offset_y = 2131429365;

        private id() {
        }
    }
}
