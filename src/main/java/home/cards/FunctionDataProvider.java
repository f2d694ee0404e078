/*
 * Builds fresh lists of grid function entries for the home page and the phone manager groups. Each
 * list method resolves titles through the application context, except getQuestionFunctions, which
 * uses the caller's. All of them pass the intent uri, title, icon and statistics key to
 * GridFunctionData through entry. The same entry, such as the cleaner or the game box, can appear
 * in several lists with the same key.
 */
package home.cards;

import android.content.Context;

import com.miui.common.card.GridFunctionData;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.util.ArrayList;

/**
 * The built-in function entries of the home page and of the phone manager's groups, each with
 * its intent uri, title and local icon.
 */
public abstract class FunctionDataProvider {
    /**
     * Each constant is an intent in the form Intent.toUri writes and Intent.parseUri reads: an
     * action between "#Intent;" and "end".
     */
    private static final String CLEANER = "#Intent;action=miui.intent.action.GARBAGE_CLEANUP;end";
    private static final String DEEP_CLEAN = "#Intent;action=miui.intent.action.GARBAGE_DEEPCLEAN;end";
    private static final String WECHAT_CLEAN = "#Intent;action=miui.intent.action.GARBAGE_DEEPCLEAN_WECHAT;end";
    private static final String QQ_CLEAN = "#Intent;action=miui.intent.action.GARBAGE_DEEPCLEAN_QQ;end";
    private static final String VIDEO_CLEAN = "#Intent;action=com.miui.cleaner.action.GARBAGE_VIDEO_CLEAN;end";
    private static final String ANTI_VIRUS = "#Intent;action=miui.intent.action.ANTI_VIRUS;end";
    private static final String POWER = "#Intent;action=miui.intent.action.POWER_MANAGER;end";
    private static final String NET_ASSIST = "#Intent;action=miui.intent.action.NETWORKASSISTANT_ENTRANCE;end";
    private static final String PERMISSION = "#Intent;action=com.miui.securitycenter.action.TRANSITION;end";
    private static final String APP_MANAGER = "#Intent;action=miui.intent.action.APP_MANAGER;end";
    private static final String APP_UPDATE = "#Intent;action=com.xiaomi.market.UPDATE_APP_LIST;end";
    private static final String FIREWALL = "#Intent;action=miui.intent.action.SET_FIREWALL;end";
    private static final String SIM_LOCK = "#Intent;action=miui.intent.action.SIM_LOCK_CHOOSE;end";
    private static final String SECURITY_SHARE = "#Intent;action=miui.intent.action.ZMAN_SECURITY_SHARE_SETTING;end";
    private static final String KID_MODE = "#Intent;action=miui.intent.action.KIDMODE_ENTRANCE;end";
    /**
     * Besides the action, this one carries a string extra, jump_target, set to gamebox; in that
     * form the S. prefix marks a string extra.
     */
    private static final String GAME = "#Intent;action=com.miui.soltezo.action.ACCESS_MAINACTIVITY;S.jump_target=gamebox;end";
    private static final String FIRST_AID_KIT = "#Intent;action=com.miui.securitycenter.action.FIRST_AID_KIT;end";
    private static final String LUCKY_MONEY = "#Intent;action=miui.intent.action.HB_MAIN_ACTIVITY;end";

    private static GridFunctionData entry(Context context, String action, int title, int icon, String statKey) {
        // The title is resolved now, in the context's current configuration, so a later language
        // change needs a new list; the third argument is always null here.
        return new GridFunctionData(action, context.getString(title), null, icon, statKey);
    }

    /**
     * The six entries of the home page's grid; they are the same in edit mode.
     */
    public static ArrayList<GridFunctionData> getGridSixFunctions(boolean isEditAction) {
        Context context = Application.getAppContext();
        // A new list is built on each call, so a caller may reorder or trim it without touching
        // other callers.
        ArrayList<GridFunctionData> list = new ArrayList<>();
        // The statistics keys are plain lower-case names and stay the same wherever an entry
        // repeats; for example, cleaner is used both here and in the cleaning group.
        list.add(entry(context, CLEANER, R.string.func_cleaner, R.drawable.ic_func_cleaner, "cleaner"));
        list.add(entry(context, ANTI_VIRUS, R.string.func_antivirus, R.drawable.ic_func_antivirus, "antivirus"));
        list.add(entry(context, POWER, R.string.func_power, R.drawable.ic_func_power, "power"));
        list.add(entry(context, NET_ASSIST, R.string.popular_net_assist, R.drawable.ic_launcher_net_assist, "netassist"));
        list.add(entry(context, PERMISSION, R.string.authorization, R.drawable.ic_launcher_authorization, "permission"));
        list.add(entry(context, APP_MANAGER, R.string.func_app_manager, R.drawable.ic_func_app_manager, "appmanager"));
        return list;
    }

    public static ArrayList<GridFunctionData> getExtendedGridSixFunctions() {
        // Gives the same six entries as the home grid, with the edit flag false.
        return getGridSixFunctions(false);
    }

    public static ArrayList<GridFunctionData> getColorfulGridFunctions() {
        // The firewall, first aid kit, video clean and game box entries here repeat in other
        // groups, with the same keys.
        Context context = Application.getAppContext();
        ArrayList<GridFunctionData> list = new ArrayList<>();
        list.add(entry(context, FIREWALL, R.string.popular_firewall, R.drawable.ic_launcher_firewall, "firewall"));
        list.add(entry(context, FIRST_AID_KIT, R.string.popular_first_aid_kit, R.drawable.ic_launcher_first_aid_kit, "firstaidkit"));
        list.add(entry(context, VIDEO_CLEAN, R.string.purge_video, R.drawable.ic_launcher_purge, "videoclean"));
        list.add(entry(context, LUCKY_MONEY, R.string.more_tools_text, R.drawable.ic_launcher_error, "luckymoney"));
        list.add(entry(context, GAME, R.string.func_game, R.drawable.ic_func_game, "game"));
        return list;
    }

    /**
     * The antivirus group starts with the virus scan entry the home grid also shows, followed by
     * firewall, SIM lock and security share.
     */
    public static ArrayList<GridFunctionData> getAntivirusFunctions() {
        Context context = Application.getAppContext();
        ArrayList<GridFunctionData> list = new ArrayList<>();
        list.add(entry(context, ANTI_VIRUS, R.string.func_antivirus, R.drawable.ic_func_antivirus, "antivirus"));
        list.add(entry(context, FIREWALL, R.string.popular_firewall, R.drawable.ic_launcher_firewall, "firewall"));
        list.add(entry(context, SIM_LOCK, R.string.func_sim_lock, R.drawable.ic_func_sim_lock, "simlock"));
        list.add(entry(context, SECURITY_SHARE, R.string.func_security_share, R.drawable.ic_func_security_share, "securityshare"));
        return list;
    }

    /**
     * The cleaning group has the plain cleaner first, then deep clean, the two per-app cleans and
     * video clean, which the colorful grid also shows.
     */
    public static ArrayList<GridFunctionData> getBeautifyFunctions() {
        Context context = Application.getAppContext();
        ArrayList<GridFunctionData> list = new ArrayList<>();
        list.add(entry(context, CLEANER, R.string.func_cleaner, R.drawable.ic_func_cleaner, "cleaner"));
        list.add(entry(context, DEEP_CLEAN, R.string.func_deep_clean, R.drawable.ic_func_deep_clean, "deepclean"));
        list.add(entry(context, WECHAT_CLEAN, R.string.func_wechat_clean, R.drawable.ic_func_wechat_clean, "wechatclean"));
        list.add(entry(context, QQ_CLEAN, R.string.func_qq_clean, R.drawable.ic_func_qq_clean, "qqclean"));
        list.add(entry(context, VIDEO_CLEAN, R.string.purge_video, R.drawable.ic_launcher_purge, "videoclean"));
        return list;
    }

    /**
     * Power, network assistant and app manager repeat home grid entries; app update and kid mode
     * appear only here, and the game box also sits in the colorful grid.
     */
    public static ArrayList<GridFunctionData> getMyPhoneFunctions() {
        Context context = Application.getAppContext();
        ArrayList<GridFunctionData> list = new ArrayList<>();
        list.add(entry(context, POWER, R.string.func_power, R.drawable.ic_func_power, "power"));
        list.add(entry(context, NET_ASSIST, R.string.popular_net_assist, R.drawable.ic_launcher_net_assist, "netassist"));
        list.add(entry(context, APP_MANAGER, R.string.func_app_manager, R.drawable.ic_func_app_manager, "appmanager"));
        list.add(entry(context, APP_UPDATE, R.string.func_app_update, R.drawable.ic_func_app_update, "appupdate"));
        list.add(entry(context, KID_MODE, R.string.func_kid_mode, R.drawable.ic_func_kid_mode, "kidmode"));
        list.add(entry(context, GAME, R.string.func_game, R.drawable.ic_func_game, "game"));
        return list;
    }

    /**
     * Resolves titles with the caller's context, unlike the other list methods; both entries also
     * appear in the colorful grid.
     */
    public static ArrayList<GridFunctionData> getQuestionFunctions(Context context) {
        ArrayList<GridFunctionData> list = new ArrayList<>();
        list.add(entry(context, FIRST_AID_KIT, R.string.popular_first_aid_kit, R.drawable.ic_launcher_first_aid_kit, "firstaidkit"));
        list.add(entry(context, LUCKY_MONEY, R.string.more_tools_text, R.drawable.ic_launcher_error, "luckymoney"));
        return list;
    }
}
