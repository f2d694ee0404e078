package app.resourceids;

public abstract class ViewIds {
    /**
     * As static final ints, these are inlined into every class that reads them.
     */
    public static final int VIEW_1 = 2131428787;
    public static final int VIEW_2 = 2131429219;
    public static final int VIEW_3 = 2131429220;
    public static final int VIEW_4 = 2131430548;
    public static final int VIEW_5 = 2131430549;
    public static final int VIEW_6 = 2131430550;
    public static final int VIEW_7 = 2131430551;
    public static final int VIEW_8 = 2131430552;
    public static final int icon = com.miui.securitycenter.R.id.miuix_springback_icon;
    public static final int headerText = com.miui.securitycenter.R.id.miuix_springback_header_text;
    public static final int headerProgress = com.miui.securitycenter.R.id.miuix_springback_header_progress;
    public static final int footerContainer = com.miui.securitycenter.R.id.miuix_springback_footer_container;
    public static final int footerDivider = com.miui.securitycenter.R.id.miuix_springback_footer_divider;
    public static final int footerText = com.miui.securitycenter.R.id.miuix_springback_footer_text;
    public static final int footerProgress = com.miui.securitycenter.R.id.miuix_springback_footer_progress;
}
