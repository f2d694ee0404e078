// Stand-in for the maker's setup-wizard view ids (package name kept from its caller); the values are the app's own resources.
package oobe;

import com.miui.securitycenter.R;

public class ViewIds {
    public static final int buttonBarId = R.id.miuix_provision_button_bar;
    public static final int containerId = R.id.miuix_provision_container;
    public static final int backButtonId = R.id.miuix_provision_back_button;
    public static final int helpButtonId = R.id.miuix_provision_help_button;
    public static final int headerId = R.id.miuix_provision_header;
    public static final int lottieId = R.id.miuix_provision_lottie;
    public static final int textContainerId = R.id.miuix_provision_text_container;
    public static final int titleId = R.id.miuix_provision_title;
    public static final int bottomLayoutId = R.id.miuix_provision_bottom_layout;
    public static final int descId = R.id.miuix_provision_desc;
    public static final int placeholderId = R.id.miuix_provision_placeholder;
    public static final int videoId = R.id.miuix_provision_video;
}
