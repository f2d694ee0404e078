/*
 * Holds three shared static collections of popular-action card data and fills them from fixed
 * colors, string and drawable resources, intent URIs and identifier strings. Each collection stays
 * empty until its init method runs. initIconItems and initActionItems clear their list first, so
 * running them again rebuilds the list rather than duplicating it. initActionItemMap never clears
 * and relies on put replacing entries that have the same key.
 */
package app.device;

import android.content.Context;
import android.util.ArrayMap;

import com.miui.common.card.models.PopularActionCardModel;
import com.miui.securitycenter.R;

import java.util.ArrayList;

/**
 * Declared abstract with only static members, so no instance is needed to reach the data.
 */
public abstract class PopularCardData {
    /**
     * The key always repeats the item's third color argument; initActionItemMap stores six
     * entries.
     */
    public static final ArrayMap<String, PopularActionCardModel.PopularActionCardItemData> itemsByColor = new ArrayMap<>(7);
    /**
     * Holds four entries after initIconItems, each three color strings followed by a drawable
     * resource.
     */
    public static final ArrayList<PopularActionCardModel.PopularIconItemData> iconItems = new ArrayList<>(4);
    /**
     * Holds four entries after initActionItems, each reusing an intent URI and identifier string
     * that also appear in itemsByColor.
     */
    public static final ArrayList<PopularActionCardModel.PopularActionCardItemData> actionItems = new ArrayList<>(4);

    public static void initIconItems() {

        // Clearing first keeps the list at exactly four entries however often this runs.
        iconItems.clear();
        // The third and fourth entries carry the same color triples as the itemsByColor entries
        // keyed "#FFA800" and "#3FD04F".
        iconItems.add(new PopularActionCardModel.PopularIconItemData(
                "#ECE9FC", "#302D59", "#7566ED", R.drawable.popular_card_data_ece9_fc_icon_bg));
        iconItems.add(new PopularActionCardModel.PopularIconItemData(
                "#EAF0F9", "#343F4F", "#709CCB", R.drawable.popular_card_data_eaf0_f9_icon_bg));
        iconItems.add(new PopularActionCardModel.PopularIconItemData(
                "#FAEED1", "#443808", "#FFA800", R.drawable.ic_launcher_quick_search));
        iconItems.add(new PopularActionCardModel.PopularIconItemData(
                "#E4F5D6", "#144015", "#3FD04F", R.drawable.popular_card_data_e4_f5_d6_icon_bg));
    }

    /**
     * Each item gets two string resources, an icon drawable, three colors, an intent URI and an
     * identifier string. Repeated calls overwrite the same six keys, so the map does not grow.
     */
    public static void initActionItemMap(Context context) {
        context.getResources();
        itemsByColor.put("#FF7350", new PopularActionCardModel.PopularActionCardItemData(
                R.string.more_tools_text, R.string.more_tools_info, null, -1,
                R.drawable.ic_launcher_error,
                "#FFE4DD", "#3D170D", "#FF7350",
                "#Intent;action=miui.intent.action.HB_MAIN_ACTIVITY;end",
                "002-002-1628148303383"));
        // cleaner
        itemsByColor.put("#7C6DF0", new PopularActionCardModel.PopularActionCardItemData(
                R.string.purge_video, R.string.purge_video_info, null, -1,
                R.drawable.ic_launcher_purge,
                "#ECE9FC", "#302D59", "#7C6DF0",
                "#Intent;action=com.miui.cleaner.action.GARBAGE_VIDEO_CLEAN;end",
                "002-002-1628155722768"));
        // firewall
        itemsByColor.put("#FE811E", new PopularActionCardModel.PopularActionCardItemData(
                R.string.popular_firewall, R.string.popular_firewall_description, null, -1,
                R.drawable.ic_launcher_firewall,
                "#FCE8D9", "#43280E", "#FE811E",
                "#Intent;action=miui.intent.action.SET_FIREWALL;end",
                "002-002-1628156933749"));
        // Its intent and identifier match the second entry built by initActionItems.
        itemsByColor.put("#3FD04F", new PopularActionCardModel.PopularActionCardItemData(
                R.string.authorization, R.string.authorization_info, null, -1,
                R.drawable.ic_launcher_authorization,
                "#E4F5D6", "#144015", "#3FD04F",
                "#Intent;action=com.miui.securitycenter.action.TRANSITION;end",
                "002-002-1628152220743"));
        // netassistant
        itemsByColor.put("#46B7EC", new PopularActionCardModel.PopularActionCardItemData(
                R.string.popular_net_assist, R.string.popular_net_assist_info, null, -1,
                R.drawable.ic_launcher_net_assist,
                "#DFF2FB", "#083D58", "#46B7EC",
                "#Intent;action=miui.intent.action.NETWORKASSISTANT_ENTRANCE;end",
                "002-002-1628152243187"));
        // first-aid kit
        itemsByColor.put("#FFA800", new PopularActionCardModel.PopularActionCardItemData(
                R.string.popular_first_aid_kit, R.string.popular_first_ad_kit_info, null, -1,
                R.drawable.ic_launcher_first_aid_kit,
                "#FAEED1", "#443808", "#FFA800",
                "#Intent;action=com.miui.securitycenter.action.FIRST_AID_KIT;end",
                "002-002-1628155946998"));
    }

    /**
     * Reuses the intents and identifiers of four itemsByColor entries, but passes null colors, -1
     * where those items pass a second string resource, and title and icon resources whose names
     * embed the identifier.
     */
    public static void initActionItems() {

        actionItems.clear();
        // firewall
        actionItems.add(new PopularActionCardModel.PopularActionCardItemData(
                R.string.popular_card_data_002_002_1628156933749_title, -1, null, -1,
                R.drawable.popular_card_data_002_002_1628156933749_icon,
                null, null, null,
                "#Intent;action=miui.intent.action.SET_FIREWALL;end",
                "002-002-1628156933749"));
        // Same intent and identifier as the itemsByColor entry under "#3FD04F".
        actionItems.add(new PopularActionCardModel.PopularActionCardItemData(
                R.string.popular_card_data_002_002_1628152220743_title, -1, null, -1,
                R.drawable.popular_card_data_002_002_1628152220743_icon,
                null, null, null,
                "#Intent;action=com.miui.securitycenter.action.TRANSITION;end",
                "002-002-1628152220743"));
        // netassistant
        actionItems.add(new PopularActionCardModel.PopularActionCardItemData(
                R.string.popular_card_data_002_002_1628152243187_title, -1, null, -1,
                R.drawable.popular_card_data_002_002_1628152243187_icon,
                null, null, null,
                "#Intent;action=miui.intent.action.NETWORKASSISTANT_ENTRANCE;end",
                "002-002-1628152243187"));
        // first-aid kit
        actionItems.add(new PopularActionCardModel.PopularActionCardItemData(
                R.string.popular_card_data_002_002_1628155946998_title, -1, null, -1,
                R.drawable.popular_card_data_002_002_1628155946998_icon,
                null, null, null,
                "#Intent;action=com.miui.securitycenter.action.FIRST_AID_KIT;end",
                "002-002-1628155946998"));
    }
}
