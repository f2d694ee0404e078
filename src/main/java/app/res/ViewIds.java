/*
 * Static aliases of R.id values. Another class named ViewIds sits in app.resids, so imports must
 * pick the right package.
 */
package app.res;

import com.miui.securitycenter.R;

public abstract class ViewIds {
    /**
     * The view ids of a row's title, summary and item.
     */
    public static final int titleResId = R.id.layout_ids_title_res_id;
    public static final int summaryResId = R.id.layout_ids_summary_res_id;
    public static final int itemResId = R.id.layout_ids_item_res_id;
}
