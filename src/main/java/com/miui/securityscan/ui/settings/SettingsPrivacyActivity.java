/*
 * Shows the privacy settings page: a logo that follows the navigation bar inset, plus
 * SettingsPrivacyFragment with entries for the policy, permissions, recommendations, WLAN info and
 * revoking consent. Checkbox changes are saved through ScoreThresholdProvider, and a
 * recommendation change also sets this app's package enabled state on a background thread.
 * Revoking is gated in turn by a network check, a support check and a confirm dialog whose
 * destructive button unlocks after ten seconds. RevokePrivacyTask then writes consent off the main
 * thread and either shuts features and packages down or shows an error.
 */
package com.miui.securityscan.ui.settings;

import app.device.ResourceIds;
import app.device.PrivacyAgreementHelper;
import device.DeviceSettings;

import app.device2.NetworkStateUtils;

import privacy.PrivacyConsentStore;

import melveNo.AiGuardSettings;
import melveNo.OaidProvider;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.miui.appmanager.AppManageUtils;
import com.miui.common.base.BaseActivity;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.common.utils.ActivityUtils;
import com.miui.common.utils.UserUtils;
import com.miui.earthquakewarning.EarthquakeWarningManager;
import com.miui.earthquakewarning.utils.Utils;
import com.miui.permcenter.PermissionFeatureFlags;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;
import com.miui.warningcenter.disasterwarning.WarningCenterDisasterManager;

import java.lang.ref.WeakReference;
import java.util.Locale;

import app.settings.ScoreThresholdProvider;

import miui.os.Build;

import miuix.appcompat.app.AlertDialog;
import miuix.preference.PreferenceFragment;

public class SettingsPrivacyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedHorizontalPadding(false);
        setContentView(R.layout.activity_privacy_settings);
        // Any language code containing "en" swaps in the alternate logo; other locales keep the
        // layout's default.
        if (!TextUtils.isEmpty(Locale.getDefault().getLanguage()) && Locale.getDefault().getLanguage().contains("en")) {
            ((ImageView) findViewById(R.id.main_logo)).setImageResource(R.drawable.aiguard_logo_new);
        }

        // Only on a fresh start, because after recreation the fragment manager restores the
        // fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new SettingsPrivacyFragment())
                    .commit();
        }
        adapterNevgation();
    }


    /*
    * 适配底部导航浮层
    * */
    private void adapterNevgation() {
        // Only non-floating windows adjust the logo; in the floating theme the inset listener is
        // never installed.
        if (!isFloatingTheme) {
            ImageView imageView = findViewById(R.id.main_logo);
            ViewCompat.setOnApplyWindowInsetsListener(imageView, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    Insets navigationBarsInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                    int navigationDefaultBottomMargin = getResources().getDimensionPixelSize(R.dimen.padding_30);
                    // Recomputed from the fixed dimension on every inset pass rather than added to
                    // the current margin, so repeated dispatches don't grow it; e.g. a 132 px
                    // navigation bar plus a padding_30 of 90 px gives 222 px.
                    layoutParams.bottomMargin = navigationBarsInsets.bottom + navigationDefaultBottomMargin;
                    imageView.setLayoutParams(layoutParams);
                    // Returned unconsumed, so other views still receive the same insets.
                    return insets;
                }
            });
        }
    }

    /**
     * Serves as both the click listener and the change listener for its own preferences; dialog
     * and countDownTimer hold the live revoke confirmation so that onPause can tear it down.
     */
    public static class SettingsPrivacyFragment extends PreferenceFragment
            implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

        private Activity activity;
        private Preference lookPrivacyPref;
        private Preference permissionRelatePref;
        private Preference permissionDescPref;
        private Preference recommendCategoryPref;
        private CheckBoxPreference recommendTitlePref;
        private CheckBoxPreference wlanPref;
        private Preference revokePref;
        private AlertDialog dialog;
        private CountDownTimer countDownTimer;

        /**
         * Holds the fragment only weakly, so a pending write doesn't keep a closed page alive; a
         * missing fragment or a cancelled task yields null, which onPostExecute ignores.
         */
        private static class RevokePrivacyTask extends AsyncTask<Void, Void, Integer> {
            private WeakReference fragmentRef;

            private RevokePrivacyTask(SettingsPrivacyFragment fragment) {
                fragmentRef = new WeakReference(fragment);
            }

            @Override
            protected Integer doInBackground(Void... params) {
                SettingsPrivacyFragment fragment = (SettingsPrivacyFragment) fragmentRef.get();
                if (fragment == null || isCancelled()) {
                    return null;
                }
                // Runs on the thread pool chosen in handleRevoke; the integer returned decides the
                // branch taken in onPostExecute.
                return PrivacyConsentStore.writePrivacyPref(Application.getAppContext(), PrivacyAgreementHelper.pageTypeWithAccount, OaidProvider.getOptionalId(Application.getAppContext()));
            }

            @Override
            protected void onPostExecute(Integer ret) {
                SettingsPrivacyFragment fragment = (SettingsPrivacyFragment) fragmentRef.get();
                if (fragment != null && ret != null) {
                    // A result of 1 takes the shutdown path; any other non-null value shows the
                    // error dialog on the fragment's activity.
                    if (ret == 1) {
                        // Analytics are switched off first, and then the earthquake and disaster
                        // warnings are closed, each only if it is currently on.
                        PrivacyAgreementHelper.setAnalyticsEnabled(Application.getAppContext(), false);
                        if (Utils.isEarthquakeWarningOpen()) {
                            EarthquakeWarningManager.getInstance().closeEarthquakeWarning(Application.getAppContext());
                        }

                        if (com.miui.warningcenter.disasterwarning.Utils.getStrongPushToggle()
                                || com.miui.warningcenter.disasterwarning.Utils.getSystemPushToggle()) {
                            WarningCenterDisasterManager.getInstance().closeWarning(Application.getAppContext());

                        }
                        // Stops five companion packages and then this app's own package, all for
                        // the current user; the own-package call is the last step of the block.
                        AppManageUtils.forceStopApp("com.miui.securitycore", UserUtils.getCurrentUserId(), null);
                        AppManageUtils.forceStopApp("com.miui.guardprovider", UserUtils.getCurrentUserId(), null);
                        AppManageUtils.forceStopApp("com.miui.cleanmaster", UserUtils.getCurrentUserId(), null);
                        AppManageUtils.forceStopApp("com.miui.securityadd", UserUtils.getCurrentUserId(), null);
                        AppManageUtils.forceStopApp("com.miui.vpnsdkmanager", UserUtils.getCurrentUserId(), null);
                        AppManageUtils.forceStopApp(Application.getAppContext().getPackageName(), UserUtils.getCurrentUserId(), null);
                    } else {
                        fragment.showErrorDialog(fragment.getActivity());
                    }
                }
            }
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // The XML must load first, because every findPreference below reads keys from it and
            // the calls after them use the results without null checks.
            setPreferencesFromResource(R.xml.settings_privacy, rootKey);

            activity = getActivity();
            lookPrivacyPref = findPreference("privacy_look_privacy");
            permissionRelatePref = findPreference("privacy_permission_relate");
            permissionDescPref = findPreference("privacy_permission_desc");
            recommendCategoryPref = findPreference("privacy_recommend_category");
            recommendTitlePref = findPreference("privacy_recommend_title");
            wlanPref = findPreference("preference_key_information_setting_wlan");
            revokePref = findPreference("privacy_revoke_title");
            // The WLAN title is set in code from a localized string rather than taken from the
            // XML.
            String dataInstructionsStr = ActivityUtils.getLocalizedString(activity, R.string.data_instructions_title);
            wlanPref.setTitle(dataInstructionsStr);
            // Both checkbox states are read from ScoreThresholdProvider on each creation, so the
            // saved values decide what is shown.
            wlanPref.setChecked(ScoreThresholdProvider.isWlanInfoEnabled());
            recommendTitlePref.setChecked(ScoreThresholdProvider.isRecommendEnabled());

            // permissionRelatePref and recommendCategoryPref get no listeners; they are only
            // removed below when their feature flag or hidden check says so.
            lookPrivacyPref.setOnPreferenceClickListener(this);
            permissionDescPref.setOnPreferenceClickListener(this);
            revokePref.setOnPreferenceClickListener(this);
            recommendTitlePref.setOnPreferenceChangeListener(this);
            wlanPref.setOnPreferenceChangeListener(this);

            if (!PermissionFeatureFlags.permissionInstructionSupported) {
                getPreferenceScreen().removePreference(permissionRelatePref);
            }
            if (DeviceWindowUtils.isRecommendHidden()) {
                getPreferenceScreen().removePreference(recommendCategoryPref);
            }
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Both preferences wired to this listener are checkboxes, so newValue is a Boolean.
            boolean value = (boolean) newValue;
            if (wlanPref == preference) {
                ScoreThresholdProvider.setWlanInfoEnabled(value);
                return true;
            } else if (recommendTitlePref == preference) {
                ScoreThresholdProvider.setRecommendEnabled(value);
                // Inverted: enabling recommendations passes disable=false, and disabling passes
                // true.
                setPackageEnabledAsync(!value);
            }
            // Returning true lets the checkbox keep its new state in both branches.
            return true;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            if (preference == lookPrivacyPref) {
                // The address is the base URL, then a segment chosen by build region and tablet
                // form, then language_country; e.g. an international phone in en-US gives base +
                // "all/en_US", and a domestic tablet in zh-CN gives base + "security-pad/zh_CN".
                String language = Locale.getDefault().getLanguage();
                String country = Locale.getDefault().getCountry();
                String privacyUrl = "https://privacy.vendor.example/";
                String product = "";
                if (Build.IS_INTERNATIONAL_BUILD) {
                    String cont = Build.IS_TABLET ? "security-pad-global" : "all";
                    product = privacyUrl + cont + "/" + language + "_" + country;
                } else {
                    String cont = Build.IS_TABLET ? "security-pad" : "security";
                    product = privacyUrl + cont + "/" + language + "_" + country;
                }
                Uri uri = Uri.parse(product);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else if (permissionDescPref == preference) {
                // Opens the permission editor for this app's own package and asks it to include
                // system permissions.
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR_PRIVATE");
                intent.putExtra("show_system_permission", true);
                intent.putExtra("extra_pkgname", activity.getPackageName());
                intent.putExtra("start_pkg", activity.getPackageName());
                startActivity(intent);
            } else if (revokePref == preference) {
                showRevokeFlow(activity);
            }
            // Always reports the click as handled, including for preferences not matched above.
            return true;
        }

        /**
         * Runs DeviceSettings.setPackageEnabled off the main thread; the activity comes from the
         * fragment field, and the call is skipped once that activity is finishing or destroyed.
         */
        private void setPackageEnabledAsync(boolean disable) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    Context appContext = activity.getApplicationContext();
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        DeviceSettings.setPackageEnabled(appContext, activity.getPackageName(), disable);
                    }
                }
            }.start();
        }

        @Override
        public void onPause() {
            // Closes the confirmation and stops its timer whenever the page leaves the foreground;
            // a later revoke tap builds a fresh dialog whose countdown starts again from ten
            // seconds.
            super.onPause();
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }

        private void showRevokeFlow(Context context) {
            // Order matters: a missing network is reported before support is checked, and the
            // confirmation is reached only when both checks pass.
            if (!NetworkStateUtils.isConnected(context)) {
                showNoNetworkDialog(context);
            } else if (!AiGuardSettings.isSupported()) {
                showUnsupportedDialog(context);
            } else {
                showRevokeConfirmDialog(context);
            }
        }

        private void showUnsupportedDialog(Context context) {
            int summaryResId = ResourceIds.getSummaryRes();
            int titleResId = ResourceIds.getTitleRes();
            // A value of -1 from either ResourceIds getter means no text is available, and then no
            // dialog appears at all.
            if (summaryResId != -1 && titleResId != -1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(summaryResId).setMessage(titleResId).setPositiveButton(R.string.settings_privacy_unsupported_dialog_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        }

        private void showNoNetworkDialog(Context context) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.ai_guard_no_network_title)
                    .setMessage(R.string.ai_guard_no_network_message)
                    .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }

        private void showRevokeConfirmDialog(Context context) {
            // The product name fills three placeholders in the confirmation message.
            String productName = getResources().getString(R.string.product_scc);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.ai_guard_revoke_confirm_title)
                    .setMessage(context.getResources().getString(R.string.ai_guard_revoke_confirm_message, productName, productName, productName))
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                        }
                    })
                    .setPositiveButton(R.string.ai_guard_revoke_confirm_button_close, null)
                    .setNegativeButton(R.string.ai_guard_revoke_confirm_button_close_ai_guard, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            handleRevoke();
                        }
                    });
            // Kept in a field so onPause can dismiss it.
            dialog = builder.create();
            // Not shown when the fragment has no activity or the activity is finishing.
            if (getActivity() != null
                    && !getActivity().isFinishing()
                    && !dialog.isShowing()) {
                dialog.show();
            }

            // 倒计时结束前禁用确认关闭按钮
            final Button button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            // The close-AI-guard button stays disabled for the timer's ten seconds, and the timer
            // ticks once a second.
            button.setEnabled(false);
            countDownTimer = new CountDownTimer(10000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Rounds up so the label never shows 0 while waiting; e.g. 9,400 ms left gives
                    // 9 + 1 = 10, and 400 ms left gives 0 + 1 = 1.
                    int seconds = (int) (millisUntilFinished / 1000) + 1;
                    String displayText = getResources().getString(R.string.ai_guard_revoke_confirm_button_close_ai_guard_countdown, seconds);
                    button.setText(displayText);
                    // The content description uses the plural resource with the same count, so the
                    // spoken text matches the number shown.
                    button.setContentDescription(getResources().getQuantityString(R.plurals.ai_guard_revoke_confirm_button_close_ai_guard_countdown_desc, seconds, seconds));
                }

                @Override
                public void onFinish() {
                    // Returns early if the fragment is detached, since getResources needs an
                    // attached fragment.
                    if (!isAdded()) {
                        return;
                    }
                    button.setEnabled(true);
                    String defaultText = getResources().getString(R.string.ai_guard_revoke_confirm_button_close_ai_guard);
                    button.setText(defaultText);
                    button.setContentDescription(defaultText);

                    // If accessibility focus already sits on the button, a hover-enter event is
                    // sent so the now-enabled button is reported again.
                    if (button.isAccessibilityFocused()) {
                        button.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                    }
                }
            };
            countDownTimer.start();
        }

        private void handleRevoke() {
            // Uses the shared thread pool rather than the default serial executor, so the write
            // doesn't queue behind other AsyncTasks.
            new RevokePrivacyTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }

        private void showErrorDialog(Context context) {
            // getActivity() returns null once the fragment is detached, and in that case nothing
            // is shown.
            if (context == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.ai_guard_revoke_error_title)
                    .setMessage(R.string.ai_guard_revoke_error_message)
                    .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    }
}
