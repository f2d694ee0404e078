/*
 * A settings-style screen built entirely in code: the fragment adds one plain preference per item,
 * each with a listener object built around the fragment. The handlers open web pages or start the
 * subscribe-area or history screens. For revoke, they first confirm in a dialog, then revoke the
 * earthquake privacy consent, close warnings and finish with RESULT_OK.
 */
package com.miui.earthquakewarning.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.miui.common.base.BaseActivity;
import com.miui.earthquakewarning.Constants;
import com.miui.earthquakewarning.EarthquakeWarningManager;
import com.miui.earthquakewarning.utils.Utils;
import com.miui.securitycenter.R;

import java.util.Locale;

import melveNo.OaidProvider;
import miuix.appcompat.app.AlertDialog;
import miuix.preference.PreferenceFragment;
import privacy.PrivacyConsentStore;

/**
 * About the earthquake warning: its introduction, privacy policy and user agreement, the
 * subscribed areas, warning history and emergency card, and revoking the privacy consent (which
 * switches warnings off and returns RESULT_OK).
 */
public class EarthquakeWarningInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added only on first creation; after recreation the fragment manager restores the
        // existing fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new Companion.EarthquakeWarningInfoFragment())
                    .commit();
        }
    }

    public static final class Companion {

        public static class EarthquakeWarningInfoFragment extends PreferenceFragment {

            @Override
            public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
                // The screen is built from the preference manager's context rather than from an
                // XML resource.
                Context context = getPreferenceManager().getContext();
                PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
                add(screen, R.string.eq_intro, new InfoFragmentPreferenceClickListener(this));
                add(screen, R.string.privacy, new InfoFragmentPreferenceClickListenerTwo(this));
                add(screen, R.string.earthquake_warning_agreement, new InfoFragmentPreferenceClickListenerThree(this));
                add(screen, R.string.earthquake_subscribe_area, new InfoFragmentPreferenceClickListenerFour(this));
                add(screen, R.string.earthquake_warning_history, new InfoFragmentPreferenceClickListenerFive(this));
                // Checked once, when the screen is built; revoke appears only if warnings were on
                // at that moment.
                if (Utils.isEarthquakeWarningOpen()) {
                    add(screen, R.string.earthquake_warning_revoke, new InfoFragmentPreferenceClickListenerSix(this));
                }
                setPreferenceScreen(screen);
            }

            private static void add(PreferenceScreen screen, int titleRes, Preference.OnPreferenceClickListener listener) {
                // Each item has only a title and a click listener; no key is set.
                Preference preference = new Preference(screen.getContext());
                preference.setTitle(titleRes);
                preference.setOnPreferenceClickListener(listener);
                screen.addPreference(preference);
            }

            private void openUrl(String url) {
                // Opens the address with whatever app handles viewing it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }

            public static boolean handlePreferenceClick(EarthquakeWarningInfoFragment fragment, Preference preference) {
                fragment.openUrl(Constants.URL_EARTHQUAKE_WARNING_DESC);
                // Returning true marks the click as handled.
                return true;
            }

            public static boolean handlePreferenceClickTwo(EarthquakeWarningInfoFragment fragment, Preference preference) {
                Locale locale = Locale.getDefault();
                // The address gets the default locale appended as language_country, so Chinese in
                // China adds /zh_CN.
                fragment.openUrl(Constants.URL_EARTHQUAKE_WARNING_PRIVACY + "/" + locale.getLanguage() + "_" + locale.getCountry());
                return true;
            }

            public static boolean handlePreferenceClickThree(EarthquakeWarningInfoFragment fragment, Preference preference) {
                fragment.openUrl(Constants.URL_EARTHQUAKE_WARNING_AGREEMENT);
                return true;
            }

            public static boolean handlePreferenceClickFour(EarthquakeWarningInfoFragment fragment, Preference preference) {
                // This and the next handler start another screen of this app and leave this screen
                // open beneath it.
                fragment.startActivity(new Intent(fragment.requireContext(), EarthquakeWarningSubscribeAreaActivity.class));
                return true;
            }

            public static boolean handlePreferenceClickFive(EarthquakeWarningInfoFragment fragment, Preference preference) {
                fragment.startActivity(new Intent(fragment.requireContext(), EarthquakeWarningListActivity.class));
                return true;
            }

            /** Asks before revoking the consent. */
            public static boolean handlePreferenceClickSix(EarthquakeWarningInfoFragment fragment, Preference preference) {
                // The activity is fetched now so the dialog and the revoke path use the same one.
                FragmentActivity activity = fragment.requireActivity();
                String title = activity.getString(R.string.earthquake_warning_revoke);
                new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(R.string.eq_close_alert)
                        .setPositiveButton(android.R.string.ok, new InfoFragmentDialogArgsClickListener(fragment, title, activity))
                        .setNegativeButton(android.R.string.cancel, new InfoFragmentDialogClickListener())
                        .show();
                return true;
            }

            public static void handleDialogClick(DialogInterface dialog, int which) {
                // Cancelling only closes the dialog; consent and warnings stay as they were.
                dialog.dismiss();
            }

            /** Revokes the consent, switches warnings off and closes the screen with RESULT_OK. */
            public static void handleDialogArgsClick(EarthquakeWarningInfoFragment fragment, String title,
                                                     FragmentActivity activity, DialogInterface dialog, int which) {
                // Consent is revoked before warnings are closed, with OaidProvider.getKey
                // supplying the key for the revocation.
                PrivacyConsentStore.revokePrivacy(activity, "earthquake", OaidProvider.getKey(activity));
                EarthquakeWarningManager.getInstance().closeEarthquakeWarning(activity);
                dialog.dismiss();
                // The result is set before finish so the caller receives RESULT_OK.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }

            public static void handleDismiss(EarthquakeDialogHelpers.DismissHandler dismissHandler, DialogInterface dialog) {
                // Forwards the dismissed dialog to the given handler and does nothing more.
                dismissHandler.onDismiss(dialog);
            }
        }
    }
}
