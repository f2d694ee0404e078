// Stand-in for the maker's setup-wizard dimension ids (package name kept from its caller); the values are the app's own resources.
package oobe;

import com.miui.securitycenter.R;

public class DimenRes {
    public static final int buttonPaddingDefault = R.dimen.miuix_provision_button_padding_default;
    public static final int buttonPaddingTabletLarge = R.dimen.miuix_provision_button_padding_tablet_large;
    public static final int buttonPaddingTabletSmall = R.dimen.miuix_provision_button_padding_tablet_small;
    public static final int bottomInsetExtra = R.dimen.miuix_provision_bottom_inset_extra;
    public static final int containerPaddingLarge = R.dimen.miuix_provision_container_padding_large;
    public static final int containerPaddingSmall = R.dimen.miuix_provision_container_padding_small;
    public static final int bottomPaddingExtra = R.dimen.miuix_provision_bottom_padding_extra;
    public static final int animHeight = R.dimen.miuix_provision_anim_height;
    public static final int bottomMinHeight = R.dimen.miuix_provision_bottom_min_height;
    public static final int bottomMinHeightSmall = R.dimen.miuix_provision_bottom_min_height_small;
    public static final int bottomPaddingTablet = R.dimen.miuix_provision_bottom_padding_tablet;
    public static final int containerMarginHorizontal = R.dimen.miuix_provision_container_margin_horizontal;
}
