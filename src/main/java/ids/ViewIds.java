/*
 * Gives index-style names, viewId00 to viewId24, to twenty-five view id constants from the
 * generated R class. Most point at resources named in the view_ids pattern, but three point at ids
 * named for specific screens.
 */
package ids;

import com.miui.securitycenter.R;

/**
 * View ids, one per index, rising with the index.
 */
public abstract class ViewIds {
    public static final int viewId00 = R.id.view_ids_view_id00;
    public static final int viewId01 = R.id.view_ids_view_id01;
    public static final int viewId02 = R.id.view_ids_view_id02;
    public static final int viewId03 = R.id.view_ids_view_id03;
    public static final int viewId04 = R.id.view_ids_view_id04;
    public static final int viewId05 = R.id.view_ids_view_id05;
    public static final int viewId06 = R.id.view_ids_view_id06;
    public static final int viewId07 = R.id.view_ids_view_id07;
    public static final int viewId08 = R.id.view_ids_view_id08;
    public static final int viewId09 = R.id.view_ids_view_id09;
    public static final int viewId10 = R.id.view_ids_view_id10;
    public static final int viewId11 = R.id.view_ids_view_id11;
    public static final int viewId12 = R.id.view_ids_view_id12;
    /**
     * viewId13 points at the game card subtitle id instead of a view_ids entry, so renaming that
     * id in its layout changes what this constant refers to.
     */
    public static final int viewId13 = R.id.game_card_subtitle;
    public static final int viewId14 = R.id.view_ids_view_id14;
    public static final int viewId15 = R.id.view_ids_view_id15;
    public static final int viewId16 = R.id.view_ids_view_id16;
    /**
     * viewId17 likewise points at the disaster alert description id from the warning center
     * layout.
     */
    public static final int viewId17 = R.id.warning_center_disaster_alert_description;
    public static final int viewId18 = R.id.view_ids_view_id18;
    public static final int viewId19 = R.id.view_ids_view_id19;
    public static final int viewId20 = R.id.view_ids_view_id20;
    public static final int viewId21 = R.id.view_ids_view_id21;
    public static final int viewId22 = R.id.view_ids_view_id22;
    /**
     * viewId23 points at the image card summary view id rather than a view_ids entry.
     */
    public static final int viewId23 = R.id.image_card_view_summary_view;
    public static final int viewId24 = R.id.view_ids_view_id24;
}
