/*
 * Collects fifteen view resource ids from the generated R class under local names: eight numbered
 * ones, then seven for the parts of a springback header and footer.
 */
package app.resourceids;

import com.miui.securitycenter.R;

public abstract class ViewIds {
    public static final int VIEW_1 = R.id.view_ids_view_1;
    /**
     * Unlike its neighbours, VIEW_2 points at the base fragment's empty container id rather than a
     * view_ids entry.
     */
    public static final int VIEW_2 = R.id.base_fragment_without_tab_empty_container;
    public static final int VIEW_3 = R.id.view_ids_view_3;
    public static final int VIEW_4 = R.id.view_ids_view_4;
    public static final int VIEW_5 = R.id.view_ids_view_5;
    public static final int VIEW_6 = R.id.view_ids_view_6;
    public static final int VIEW_7 = R.id.view_ids_view_7;
    public static final int VIEW_8 = R.id.view_ids_view_8;
    /**
     * These use lowerCamel names and the fully qualified R class; each maps to the springback id
     * of matching name.
     */
    public static final int icon = com.miui.securitycenter.R.id.miuix_springback_icon;
    public static final int headerText = com.miui.securitycenter.R.id.miuix_springback_header_text;
    public static final int headerProgress = com.miui.securitycenter.R.id.miuix_springback_header_progress;
    public static final int footerContainer = com.miui.securitycenter.R.id.miuix_springback_footer_container;
    public static final int footerDivider = com.miui.securitycenter.R.id.miuix_springback_footer_divider;
    public static final int footerText = com.miui.securitycenter.R.id.miuix_springback_footer_text;
    public static final int footerProgress = com.miui.securitycenter.R.id.miuix_springback_footer_progress;
}
