/*
 * Holds a string resource id as the constant summaryId.
 */
package app.res.ids;

import com.miui.securitycenter.R;

public abstract class SummaryResId {
    public static final int summaryId = R.string.summary_res_id_summary_id;
}
