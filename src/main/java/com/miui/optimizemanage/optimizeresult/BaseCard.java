/*
 * Base class for cards in an optimize-result list. Each card carries a layout resource id, and a
 * static table turns each registered layout into a small integer view type, so a list adapter can
 * ask how many types exist and which type a card uses. Subclasses set the layout in their
 * constructor and override createViewHolder, getCardName and isNeedTrack. Clicks on any card are
 * reported with the card name and its sequence.
 */
package com.miui.optimizemanage.optimizeresult;

import android.util.SparseIntArray;
import android.view.View;

import analytics.AdReportManager;
import com.miui.securitycenter.R;

public abstract class BaseCard implements View.OnClickListener {
    public static final String HTTP = "http";
    // Maps a card layout resource to its view type index
    private static final SparseIntArray TEMPLATE_TYPE = new SparseIntArray();
    /**
     * Marked transient, so default Java serialization skips it. Subclasses set it through
     * setLayoutId, usually in their constructor.
     */
    protected transient int layoutId;
    /**
     * Stays -1 until setSequence is called. It is passed with every click report.
     */
    protected int sequence = -1;

    public CardViewHolder createViewHolder(View itemView) {
        return new CardViewHolder(itemView);
    }

    public String getCardName() {
        // The default name is empty, and it is what onClick reports for cards that do not override
        // this method.
        return "";
    }

    public int getLayoutId() {
        return this.layoutId;
    }

    public static int getLayoutTypeCount() {
        // Counts the registered layouts, currently 29, numbered 0 through 28.
        return TEMPLATE_TYPE.size();
    }

    public static int getLayoutType(int layoutId) {
        // SparseIntArray.get returns 0 for an unregistered key, so an unknown layout reads as type
        // 0, the same type as list_main_menu_notification.
        return TEMPLATE_TYPE.get(layoutId);
    }

    public int getLayoutIdType() {
        return TEMPLATE_TYPE.get(this.layoutId);
    }

    public boolean isNeedTrack() {
        // False by default. LinkCard overrides it to return true.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Subclasses call super.onClick so that this report runs before their own handling.
        AdReportManager.getSingleton().clickCardButton(getCardName(), sequence, v);
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    static {
        // Keys must be distinct layout ids. A repeated key would overwrite its entry and shrink
        // the count below the highest index plus one.
        TEMPLATE_TYPE.put(R.layout.list_main_menu_notification, 0);
        TEMPLATE_TYPE.put(R.layout.common_divider_item, 1);
        TEMPLATE_TYPE.put(R.layout.notify_empty_layout, 2);
        TEMPLATE_TYPE.put(R.layout.list_main_menu_notification_blur, 3);
        TEMPLATE_TYPE.put(R.layout.item_link_card, 4);
        TEMPLATE_TYPE.put(R.layout.item_message_header, 5);
        TEMPLATE_TYPE.put(R.layout.item_message_single, 6);
        TEMPLATE_TYPE.put(R.layout.item_message_left_one, 7);
        TEMPLATE_TYPE.put(R.layout.item_message_left_two, 8);
        TEMPLATE_TYPE.put(R.layout.item_card_basic_item_card, 9);
        TEMPLATE_TYPE.put(R.layout.item_card_advertise, 10);
        TEMPLATE_TYPE.put(R.layout.item_card_image_card, 11);
        TEMPLATE_TYPE.put(R.layout.item_card_large_img_card, 12);
        TEMPLATE_TYPE.put(R.layout.item_card_webview_card, 13);
        TEMPLATE_TYPE.put(R.layout.item_card_detail_info_single_info, 14);
        TEMPLATE_TYPE.put(R.layout.item_card_detail_info_double_info, 15);
        TEMPLATE_TYPE.put(R.layout.card_ad_first_h, 16);
        TEMPLATE_TYPE.put(R.layout.card_ad_second_h, 17);
        TEMPLATE_TYPE.put(R.layout.card_ad_third_h, 18);
        TEMPLATE_TYPE.put(R.layout.item_card_detail_info_webview, 19);
        TEMPLATE_TYPE.put(R.layout.card_ad_page_stroke, 20);
        TEMPLATE_TYPE.put(R.layout.card_ad_page_filllight, 21);
        TEMPLATE_TYPE.put(R.layout.card_ad_page_stroke_special, 22);
        TEMPLATE_TYPE.put(R.layout.card_ad_page_filllight_special, 23);
        TEMPLATE_TYPE.put(R.layout.card_ad_page_background, 24);
        TEMPLATE_TYPE.put(R.layout.card_ad_page_color, 25);
        TEMPLATE_TYPE.put(R.layout.card_ad_page_image, 26);
        TEMPLATE_TYPE.put(R.layout.card_ad_image_bottom_page, 27);
        TEMPLATE_TYPE.put(R.layout.om_global_app_item, 28);
    }
}
