/*
 * Builds and posts the cleaner's notifications, one public method per situation, and for most of
 * them also pushes a matching entry to NotificationLinkage. Each show method picks strings and
 * icons from resources, builds a launch intent for a cleaner action, starts from createBuilder,
 * adds buildExtras, and calls build().show(). Methods with a linkage entry serialize the intent
 * with toURI() before adding extras, fetch a duration from NotificationCloudHelper and hand both
 * to sendNotification. Small icons switch to stat_sys_cleaner on international builds, where
 * buildExtras also adds nothing.
 */
package app.cleaner;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.text.SpannableString;

import java.util.Locale;

import app.settings.AppSettingsPrefs;
import com.miui.common.tools.CommonNotification;
import app.common.SizeFormatter;
import miui.os.Build;
import notification.NotificationCloudHelper;
import notification.linkage.NotificationLinkage;
import com.miui.securitycenter.R;

public abstract class NotificationHelper {
    /**
     * Returns an empty bundle on international builds; otherwise it sets miui.showAction and the
     * default clean icon as the app icon. Every show method passes the result to setExtras.
     */
    private static Bundle buildExtras(Context context) {
        Bundle extras = new Bundle();
        if (!Build.IS_INTERNATIONAL_BUILD) {
            extras.putBoolean("miui.showAction", true);
            extras.putParcelable("miui.appIcon", Icon.createWithResource(context, R.drawable.clean_notification_default));
        }
        return extras;
    }

    /**
     * Packs one linkage entry and passes it to NotificationLinkage.updateFromBundle. The entry key
     * is a fixed prefix plus id, so id 2004 gives com.miui.cleaner_com.miui.cleaner_2004. The
     * language is the current default locale, the show time is the current wall clock in
     * milliseconds, and the int duration is stored widened to long.
     */
    private static void sendNotification(Context context, int id, String actionUri, int duration, String text) {
        Bundle params = new Bundle();
        StringBuilder builder = new StringBuilder();
        builder.append("com.miui.cleaner_com.miui.cleaner_");
        builder.append(id);
        params.putString("key_notification_id", builder.toString());
        params.putString("key_notificaton_text", text);
        params.putString("key_notificaton_language", Locale.getDefault().toString());
        params.putBoolean("key_notification_visible", true);
        params.putString("key_notification_action", actionUri);
        params.putLong("key_notification_showtime", System.currentTimeMillis());
        params.putLong("key_notification_duration", duration);
        NotificationLinkage.updateFromBundle(context, params);
    }

    /**
     * Shared starting point for every notification: priority 2, tag and channel
     * com.miui.cleanmaster with the localized channel name, and a small icon that each show method
     * replaces.
     */
    public static CommonNotification.NotificationBuilder createBuilder(Context context) {
        return new CommonNotification.NotificationBuilder(context).setPriority(2).setTagAndChannelId("com.miui.cleanmaster", context.getString(R.string.common_notification)).setSmallIcon(R.drawable.stat_sys_cleaner);
    }

    /**
     * style true gives the first (a) variant with id 2004 and a highlighted title; false gives the
     * repeat (b) variant with id 2005. The shown notification uses id 2000 in both cases, and the
     * variant id only keys the linkage entry.
     */
    public static void showLowSpaceNotification(Context context, boolean style) {
        Resources resources = context.getResources();
        Intent intent = new Intent().setAction("miui.intent.action.GARBAGE_DEEPCLEAN");
        // The linkage URI is taken before the extras are added
        String uri = intent.toURI();
        // These extras reach only the tapped notification, not the linkage URI taken above.
        intent.putExtra("extra_auto_start_scan", true);
        intent.putExtra("enter_homepage_way", style ? "notification_available_space_lower_1g_a" : "notification_available_space_lower_1g_b");
        CharSequence title;
        String text;
        String action;
        int id;

        if (style) {
            // The amount is the literal 1 formatted into the space string, and the same string is
            // then highlighted inside the title; if the formatted title does not contain it, the
            // title carries no color.
            String spaceStr = resources.getString(R.string.cleaner_available_space_num, new Object[]{1});
            title = TextHighlighter.highlight(resources.getString(R.string.cleaner_available_space, new Object[]{spaceStr}), spaceStr, resources.getColor(R.color.cleaner_space_highlight_color));
            text = resources.getString(R.string.cleaner_strong_clean_text);
            action = resources.getString(R.string.cleaner_quick_clean_button);
            id = 2004;
        }
        else {
            title = resources.getString(R.string.cleaner_available_space_low_repeat);
            text = resources.getString(R.string.cleaner_strong_clean_text_repeat);
            action = resources.getString(R.string.cleaner_strong_clean_button);
            id = 2005;
        }

        Bundle bundle = buildExtras(context);
        int smallIcon = Build.IS_INTERNATIONAL_BUILD ? R.drawable.stat_sys_cleaner : R.drawable.cleaner_notification;
        createBuilder(context).setAlertOnly(true).setSilent(false).setStickyAndSequence(true, 1).setId(2000).setLargeIcon(R.drawable.cleaner_notification).setSmallIcon(smallIcon).setTitle(title).setText(text).setActionTitle(action).setContentIntentAndRequestCode(intent, 0).setExtras(bundle).build().show();
        // The linkage duration is looked up with key 1001 and 6 as the last argument, and whatever
        // value comes back is passed on unchanged.
        int duration = NotificationCloudHelper.getLinkDuration(context, "Cleaner", 1001, 6);
        String linkageText;
        if (style) {
            // spaceStr is rebuilt here because the first one is scoped to the earlier if block;
            // both come from the same resource and argument.
            String spaceStr = resources.getString(R.string.cleaner_available_space_num, new Object[]{1});
            linkageText = resources.getString(R.string.cleaner_strong_clean_text_threeday, new Object[]{spaceStr});
        }
        else {
            linkageText = resources.getString(R.string.cleaner_strong_clean_text_repeat_threeday);
        }
        sendNotification(context, id, uri, duration, linkageText);
    }

    /**
     * Shows the 1.5 GB low-space notice under id 2000, without sticky ordering, and posts its
     * linkage entry as 2003 using link key 1002.
     */
    public static void showLowSpace1p5gNotification(Context context) {
        Resources resources = context.getResources();
        Intent intent = new Intent().setAction("miui.intent.action.GARBAGE_CLEANUP");
        String uri = intent.toURI();
        intent.putExtra("extra_auto_start_scan", true);
        intent.putExtra("enter_homepage_way", "notification_available_space_lower_1p5g");
        // The amount is passed as the double 1.5, so the resource's format specifier decides how
        // it prints.
        String available = resources.getString(R.string.cleaner_available_space_1_5gb_new, new Object[]{1.5});
        SpannableString title = TextHighlighter.highlight(resources.getString(R.string.cleaner_available_space, new Object[]{available}), available, resources.getColor(R.color.cleaner_space_highlight_color));
        Bundle bundle = buildExtras(context);
        int smallIcon = Build.IS_INTERNATIONAL_BUILD ? R.drawable.stat_sys_cleaner : R.drawable.clean_notification_default;
        createBuilder(context).setAlertOnly(true).setSilent(false).setId(2000).setLargeIcon(R.drawable.clean_notification_default).setSmallIcon(smallIcon).setTitle(title).setText(resources.getString(R.string.cleaner_available_space_message)).setActionTitle(resources.getString(R.string.cleaner_quick_clean_button)).setContentIntentAndRequestCode(intent, 0).setExtras(bundle).build().show();
        int duration = NotificationCloudHelper.getLinkDuration(context, "Cleaner", 1002, 6);
        // The linkage text formats the same 1.5 string again rather than reusing available.
        sendNotification(context, 2003, uri, duration, resources.getString(R.string.cleaner_available_space_linkage, new Object[]{resources.getString(R.string.cleaner_available_space_1_5gb_new, new Object[]{1.5})}));
    }

    /**
     * Has no linkage entry, so the intent is built with all its extras at once. SizeFormatter
     * turns the byte count into text, and that text is highlighted in the title. setMaxCount gets
     * the stored cm_general_clean_notification_cnt value, with 5 as the fallback argument.
     */
    public static void showCleanNotification(Context context, long spaceBytes) {
        Resources resources = context.getResources();
        Intent intent = new Intent().setAction("miui.intent.action.GARBAGE_CLEANUP").putExtra("extra_auto_start_scan", true).putExtra("enter_homepage_way", "notification_rubbish_clean_normal");
        String sizeString = SizeFormatter.formatSize(context, spaceBytes);
        SpannableString title = TextHighlighter.highlight(resources.getString(R.string.cleaner_trash_clean, new Object[]{sizeString}), sizeString, resources.getColor(R.color.cleaner_space_highlight_color));
        Bundle bundle = buildExtras(context);
        int smallIcon = Build.IS_INTERNATIONAL_BUILD ? R.drawable.stat_sys_cleaner : R.drawable.clean_notification_default;
        createBuilder(context).setAlertOnly(true).setSilent(false).setStickyAndSequence(true, 2).setMaxCount(AppSettingsPrefs.getInt("cm_general_clean_notification_cnt", 5)).setId(2000).setLargeIcon(R.drawable.clean_notification_default).setSmallIcon(smallIcon).setTitle(title).setText(resources.getString(R.string.cleaner_oneclick_clean)).setActionTitle(resources.getString(R.string.cleaner_quick_clean_button)).setContentIntentAndRequestCode(intent, 0).setExtras(bundle).build().show();
    }

    public static void showLowStorageNotification(Context context, long size) {
        // Converts bytes to whole decimal gigabytes by truncating division: 2,500,000,000 gives 2,
        // and anything under 1,000,000,000 gives 0, which is then shown as the available amount.
        int sizeGb = (int) (size / 1000000000L);
        Resources resources = context.getResources();
        Intent intent = new Intent().setAction("miui.intent.action.GARBAGE_DEEPCLEAN");
        String uri = intent.toURI();
        // Unlike the low-space intents, no extra_auto_start_scan is added here.
        intent.putExtra("enter_homepage_way", "notification_low_storage");
        String space = resources.getString(R.string.cleaner_available_space_num, new Object[]{sizeGb});
        SpannableString title = TextHighlighter.highlight(resources.getString(R.string.cleaner_available_space, new Object[]{space}), space, resources.getColor(R.color.cleaner_space_highlight_color));
        Bundle bundle = buildExtras(context);
        int smallIcon = Build.IS_INTERNATIONAL_BUILD ? R.drawable.stat_sys_cleaner : R.drawable.cleaner_notification;
        // This notice uses id 2008 for both the shown notification and the linkage entry, separate
        // from the 2000 shared by the low-space and clean notices.
        createBuilder(context).setAlertOnly(true).setSilent(false).setStickyAndSequence(true, 1).setId(2008).setLargeIcon(R.drawable.cleaner_notification).setSmallIcon(smallIcon).setTitle(title).setText(resources.getString(R.string.cleaner_strong_clean_text)).setActionTitle(resources.getString(R.string.cleaner_quick_clean_button)).setContentIntentAndRequestCode(intent, 0).setExtras(bundle).build().show();
        int duration = NotificationCloudHelper.getLinkDuration(context, "Cleaner", 1010, 6);
        sendNotification(context, 2008, uri, duration, resources.getString(R.string.cleaner_available_space_linkage, new Object[]{space}));
    }

    /**
     * Opens the QQ deep-clean screen. Its entry extra uses the key enterWay rather than
     * enter_homepage_way, and id 4000 serves both the notice and the linkage entry. The link
     * duration is read with key 1009 and 2 as the last argument.
     */
    public static void showQqCleanNotification(Context context) {
        Resources resources = context.getResources();
        Intent intent = new Intent().setAction("miui.intent.action.GARBAGE_DEEPCLEAN_QQ");
        String uri = intent.toURI();
        intent.putExtra("enterWay", "notification_qq_clean");
        Bundle bundle = buildExtras(context);
        int smallIcon = Build.IS_INTERNATIONAL_BUILD ? R.drawable.stat_sys_cleaner : R.drawable.qq_clean_notification_default;
        createBuilder(context).setAlertOnly(true).setSilent(false).setId(4000).setLargeIcon(R.drawable.qq_clean_notification_default).setSmallIcon(smallIcon).setTitle(resources.getString(R.string.cleaner_oneclick_qq_wechat_clean)).setText(resources.getString(R.string.cleaner_oneclick_qq_clean)).setActionTitle(resources.getString(R.string.cleaner_quick_clean_button)).setContentIntentAndRequestCode(intent, 0).setExtras(bundle).build().show();
        int duration = NotificationCloudHelper.getLinkDuration(context, "Cleaner", 1009, 2);
        sendNotification(context, 4000, uri, duration, resources.getString(R.string.cleaner_strong_clean_qq));
    }

    /**
     * Posts a sticky notice with sequence 3 under id 7000 and no linkage entry; the intent carries
     * auto-start and the uninstall-residue entry way.
     */
    public static void showUninstallResidueNotification(Context context) {
        Resources resources = context.getResources();
        Intent intent = new Intent().setAction("miui.intent.action.GARBAGE_CLEANUP").putExtra("extra_auto_start_scan", true).putExtra("enter_homepage_way", "notification_uninstall_residue");
        Bundle bundle = buildExtras(context);
        int smallIcon = Build.IS_INTERNATIONAL_BUILD ? R.drawable.stat_sys_cleaner : R.drawable.clean_notification_default;
        createBuilder(context).setAlertOnly(true).setSilent(false).setStickyAndSequence(true, 3).setId(7000).setSmallIcon(smallIcon).setLargeIcon(R.drawable.clean_notification_default).setTitle(resources.getString(R.string.cleaner_app_gc_residue)).setText(resources.getString(R.string.cleaner_app_gc_residue_desc)).setActionTitle(resources.getString(R.string.cleaner_quick_clean_button)).setContentIntentAndRequestCode(intent, 0).setExtras(bundle).build().show();
    }

    public static void showUselessApkNotification(Context context, int numOfUselessApks) {
        Resources resources = context.getResources();
        // getQuantityString picks the plural form by count and also formats the count into it.
        String apkText = resources.getQuantityString(R.plurals.cleaner_useless_apk_notification_title, numOfUselessApks, new Object[]{numOfUselessApks});
        int color = resources.getColor(R.color.cleaner_space_highlight_color);
        // The plain decimal count is highlighted at its first occurrence in the title, so for 3
        // APKs the first "3" in the text is colored.
        SpannableString title = TextHighlighter.highlight(apkText, String.valueOf(numOfUselessApks), color);
        Intent intent = new Intent().setAction("miui.intent.action.GARBAGE_APK_MANAGE");
        String uri = intent.toURI();
        intent.putExtra("extra_auto_start_scan", true);
        intent.putExtra("enter_homepage_way", "notification_useless_apk_multi");
        Bundle bundle = buildExtras(context);
        int smallIcon = Build.IS_INTERNATIONAL_BUILD ? R.drawable.stat_sys_cleaner : R.drawable.clean_notification_default;
        createBuilder(context).setAlertOnly(true).setSilent(false).setId(2006).setLargeIcon(R.drawable.clean_notification_default).setSmallIcon(smallIcon).setTitle(title).setText(resources.getString(R.string.cleaner_useless_apk_notification_desc)).setActionTitle(resources.getString(R.string.cleaner_quick_clean_button)).setContentIntentAndRequestCode(intent, 0).setExtras(bundle).build().show();
        int duration = NotificationCloudHelper.getLinkDuration(context, "Cleaner", 1008, 2);
        // The linkage text uses a second plural resource with the same count, under id 2006 and
        // link key 1008.
        sendNotification(context, 2006, uri, duration, resources.getQuantityString(R.plurals.cleaner_useless_apk_notification_sub_title, numOfUselessApks, new Object[]{numOfUselessApks}));
    }

    /**
     * Opens the WeChat deep-clean screen with no linkage entry. Stickiness uses sequence 2, and
     * the count cap comes from cm_wechat_notification_cnt with 5 as fallback, as in
     * showCleanNotification.
     */
    public static void showWechatCleanNotification(Context context) {
        Resources resources = context.getResources();
        Intent intent = new Intent().setAction("miui.intent.action.GARBAGE_DEEPCLEAN_WECHAT").putExtra("enterWay", "notification_wechat_clean_lower_1g");
        Bundle bundle = buildExtras(context);
        int smallIcon = Build.IS_INTERNATIONAL_BUILD ? R.drawable.stat_sys_cleaner : R.drawable.wechat_notification_default;
        createBuilder(context).setAlertOnly(true).setSilent(false).setStickyAndSequence(true, 2).setMaxCount(AppSettingsPrefs.getInt("cm_wechat_notification_cnt", 5)).setId(3000).setLargeIcon(R.drawable.wechat_notification_default).setSmallIcon(smallIcon).setTitle(resources.getString(R.string.deep_smart_title)).setText(resources.getString(R.string.deep_smart_text)).setActionTitle(resources.getString(R.string.cleaner_quick_clean_button)).setContentIntentAndRequestCode(intent, 0).setExtras(bundle).build().show();
    }

    /**
     * style picks between the a and b entry ways, titles and linkage texts, and between linkage
     * ids 3001 and 3002. The shown notification keeps id 3000 for both, the same id that
     * showWechatCleanNotification uses.
     */
    public static void showWechat2gNotification(Context context, boolean style) {
        Resources resources = context.getResources();
        Intent intent = new Intent().setAction("miui.intent.action.GARBAGE_DEEPCLEAN_WECHAT");
        String uri = intent.toURI();
        intent.putExtra("enterWay", style ? "notification_wechat_clean_2g_a" : "notification_wechat_clean_2g_b");
        int titleResId = style ? R.string.deep_guide_title : R.string.deep_guide_title_repeat;
        int id = style ? 3001 : 3002;
        Bundle bundle = buildExtras(context);
        int smallIcon = Build.IS_INTERNATIONAL_BUILD ? R.drawable.stat_sys_cleaner : R.drawable.wechat_notification_default;
        createBuilder(context).setAlertOnly(true).setSilent(false).setId(3000).setLargeIcon(R.drawable.wechat_notification_default).setSmallIcon(smallIcon).setTitle(resources.getString(titleResId)).setText(resources.getString(R.string.deep_guide_text)).setActionTitle(resources.getString(R.string.cleaner_quick_clean_button)).setContentIntentAndRequestCode(intent, 0).setExtras(bundle).build().show();
        int duration = NotificationCloudHelper.getLinkDuration(context, "Cleaner", 1005, 2);
        int textId = style ? R.string.deep_guide_text_linkagesetting : R.string.deep_guide_text_linkagesetting_lower;
        sendNotification(context, id, uri, duration, resources.getString(textId));
    }
}
