/*
 * Builds action cards of type 21 with an icon, a title, a description and a button label, which
 * open a screen by intent action when launched. The three factory methods fill the fields from
 * string resources and a fixed icon URI. launchAction later sends the stored action.
 */
package com.miui.permcenter.detection.model;

import android.content.Context;
import android.content.Intent;

import app.cleaner.ActivityStarter;
import com.miui.securitycenter.R;

public class ActionItem extends RiskItem {

    public String title4;
    public String summary4;
    public String iconUrl;
    public String action;

    /**
     * The parameter order is icon, title4, summary4, then the button text into the inherited
     * summary, then the action. The factories pass their second string as summary4.
     */
    public ActionItem(String iconUrl, String title4, String sunmmary4, String summary, String action) {
        this.iconUrl = iconUrl;
        this.title4 = title4;
        this.summary4 = sunmmary4;
        this.summary = summary;
        this.action = action;
    }

    public int getType() {
        return 21;
    }

    public static ActionItem createAutoStart(Context context) {
        String summary4 = context.getString(R.string.harmony_os_pm_summary4_get);
        String des4 = context.getString(R.string.harmony_os_pm_summary2_get);
        String summary = context.getString(R.string.pm_privacy_leaks_button);
        return new ActionItem("assets://img/ziqidongguanli.png", summary4, des4, summary, "miui.intent.action.OP_AUTO_START");
    }

    public static ActionItem createUninstall(Context context) {
        String summary4 = context.getString(R.string.harmony_os_pm_title2_uninstall);
        String des4 = context.getString(R.string.harmony_os_pm_summary3);
        String summary = context.getString(R.string.pm_privacy_leaks_button);
        return new ActionItem("assets://img/xiezai.png", summary4, des4, summary, "miui.intent.action.GARBAGE_UNINSTALL_APPS");
    }

    public static ActionItem createCleanup(Context context) {
        String summary4 = context.getString(R.string.garbage_clean);
        String des4 = context.getString(R.string.risk_interception_title5_storage);
        String summary = context.getString(R.string.risk_interception_title5_storage2);
        return new ActionItem("drawable://2131232984", summary4, des4, summary, "miui.intent.action.GARBAGE_CLEANUP");
    }

    public void launchAction(Context context){
        try {
            // The uninstall and cleanup actions go through ActivityStarter.start. Any other
            // action, such as auto-start, is started directly from the given context.
            if("miui.intent.action.GARBAGE_UNINSTALL_APPS".equals(action) || "miui.intent.action.GARBAGE_CLEANUP".equals(action)) {
                ActivityStarter.start(context, new Intent(action));
            } else {
                context.startActivity(new Intent(action));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
