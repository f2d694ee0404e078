/*
 * Builds the privacy-policy and EULA addresses from the build flags and the current locale, and
 * shows the two consent dialogs that lead to recording the user's agreement. Agreeing in either
 * dialog queues a PrivacyAgreeTask, which writes the consent under pageType together with the
 * optional id; declining in the main dialog force-stops the app, while backing out of the detail
 * dialog reopens the main one. The dialogs never call setAgreed or setAnalyticsEnabled, which push
 * one on/off flag out to the data-upload components separately.
 */
package app.device;

import melveNo.OaidProvider;
import melveNo.AiGuardSettings;

import privacy.PrivacyConsentStore;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.UserHandle;
import android.text.Html;
import android.text.method.LinkMovementMethod;

import com.miui.analytics.AnalyticsUtil;
import com.miui.appmanager.AppManageUtils;
import com.miui.nfcaccess.NfcAccessManager;
import com.miui.permcenter.PermissionUtils;
import com.miui.securitycenter.R;

import app.power.BackgroundExecutor;

import java.util.Locale;

import miui.os.Build;

import miuix.appcompat.app.AlertDialog;

public abstract class PrivacyAgreementHelper {
    /**
     * Fixed once at class load from Build.IS_TABLET. It is later stored as the page type when the
     * user agrees.
     */
    public static final String pageType;

    static {
        // Fixed at class load, so every value derived from pageType, including the two aliases
        // below, stays tablet or phone for the whole process.
        if (Build.IS_TABLET) {
            pageType = "security-pad";
        }else {
            pageType = "security";
        }
    }

    /**
     * The suffix is the default locale's language and country at call time. For example, en/US on
     * a phone without the international build gives ".../security/en_US". An empty country leaves
     * a trailing "_".
     */
    public static String getPrivacyUrl() {
        String lang = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        // The tablet and international flags pick one of four bases; a tablet international build
        // in fr/FR gives ".../security-pad-global/fr_FR".
        if (Build.IS_TABLET) {
            return (Build.IS_INTERNATIONAL_BUILD ?
                    "https://privacy.vendor.example/security-pad-global/" : "https://privacy.vendor.example/security-pad/")
                    + lang + "_" + country;
        } else {
            return (Build.IS_INTERNATIONAL_BUILD ?
                    "https://privacy.vendor.example/all/" : "https://privacy.vendor.example/security/")
                    + lang + "_" + country;
        }
    }

    public static String getEulaUrl() {
        // Unlike getPrivacyUrl, the EULA address does not depend on tablet or international
        // builds.
        String lang = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        // For example, en/US gives ".../eula/en_US.html".
        return new StringBuilder( "https://www.vendor.example/res/doc/eula/").append(lang).append("_").
                append(country).append(".html").toString();
    }

    /** The page type under which an agreement from a permission declaration is written. */
    public static final String PRIVACY_KEY = pageType;

    /** The page type under which a revoke is written, keyed by the account's optional id. */
    public static final String pageTypeWithAccount = pageType;

    public static String getPrivacyPolicy() {
        // Returns the same address as getPrivacyUrl, built afresh from the locale on each call.
        return getPrivacyUrl();
    }

    /** Agreeing to (or refusing) a permission declaration switches the data use on (or off). */
    public static void setAgreed(Context context, boolean agreed) {
        // Only forwards the flag; nothing is written to the consent store here.
        setAnalyticsEnabled(context, agreed);
    }

    /**
     * Applies one on/off choice to four separate components. Each receives the same flag.
     */
    public static void setAnalyticsEnabled(Context context, boolean enabled) {
        AiGuardSettings.setDataUploadEnabled(enabled);
        // Unlike the other three calls, this one receives no flag, only the application context.
        PermissionUtils.syncSettings(context.getApplicationContext());
        AnalyticsUtil.setDataUploadingEnabled(enabled);
        NfcAccessManager.sendNfcConfig(enabled);
    }

    /** Shows the privacy agreement dialog; declining stops the app. */
    public static void showPrivacyDialog(final Context context) {
        // The app name fills the first two placeholders of the content string and the privacy URL
        // the third.
        String appName = context.getResources().getString( R.string.app_name);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.data_dashboard_privacy_title);
        String privacyUrl = getPrivacyUrl();
        // The dialog is not cancelable, so the user must press a button. The URL is substituted
        // into HTML, and its link only responds to taps once the movement method below is set.
        builder.setMessage(Html.fromHtml(context.getString(R.string.data_dashboard_privacy_content, appName, appName, privacyUrl))).setCancelable(false)
                .setPositiveButton(R.string.click_to_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The write runs on a background thread and does not block dismissing the
                        // dialog.
                        BackgroundExecutor.execute(new PrivacyAgreeTask(context));
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // Declining force-stops this app's own package for the current user.
                ActivityManager am = (ActivityManager) context.getSystemService("activity");
                AppManageUtils.forceStopPackage(am, context.getPackageName(), UserHandle.myUserId());
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getMessageView().setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * remarkResult is appended to the HTML unescaped, so any markup in it is rendered.
     */
    public static void showPrivacyDetailDialog(final Context context, String remarkResult) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        StringBuilder privacyDetailsBuilder = new StringBuilder();
        String appName = context.getResources().getString(R.string.app_name);
        // The message is three HTML pieces joined by <br>: the details text with the app name, the
        // caller's remark, then the privacy-link line. A null remark is appended as the text
        // "null".
        privacyDetailsBuilder.append(context.getResources().getString(R.string.data_dashboard_privacy_details, appName)).append("<br>");
        privacyDetailsBuilder.append(remarkResult).append("<br>");
        String privacyUrl = getPrivacyUrl();
        privacyDetailsBuilder.append(context.getResources().getString(R.string.data_dashboard_privacy, privacyUrl));
        builder.setTitle(R.string.data_dashboard_privacy_details_title).setMessage(Html.fromHtml(privacyDetailsBuilder.toString())).setCancelable(false)
                .setPositiveButton(R.string.click_to_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Agreeing here takes the same background path as the main dialog.
                        BackgroundExecutor.execute(new PrivacyAgreeTask(context));
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.back_to_previous, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // Going back reopens the main privacy dialog instead of stopping the app.
                showPrivacyDialog(context);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getMessageView().setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Keeps only the application context, so a queued task never holds on to the dialog's
     * Activity.
     */
    private static class PrivacyAgreeTask implements Runnable {
        private Context appContext;
        public PrivacyAgreeTask(Context context) {
            appContext = context.getApplicationContext();
        }

        @Override
        public void run() {
            // The optional id is looked up when the task runs on the background thread, not when
            // the dialog was shown, and the consent is stored under the tablet or phone page type.
            PrivacyConsentStore.write(appContext, pageType, OaidProvider.getOptionalId(appContext));
        }
    }
}
