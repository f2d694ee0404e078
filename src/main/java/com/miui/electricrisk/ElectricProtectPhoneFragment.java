/*
 * A settings screen for call protection with a cloud anti-spam checkbox, an AI guard switch and a
 * nested about screen. Enabling the AI guard goes through a privacy declaration screen when
 * consent is missing, then a permission request screen. Only a RESULT_OK from the permission
 * screen checks the switch, writes the Secure setting and starts the scene service. Turning the
 * switch off, failing prerequisites on resume, or revoking consent in the about screen each write
 * the switch off and stop both services. Listeners are wrapped in a 200 ms throttle so repeated
 * taps fire once.
 */
package com.miui.electricrisk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.widget.Button;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.Executors;

import melveNo.OaidProvider;
import melveNo.AiGuardSettings;
import config.DeviceConfig;
import app.device.PrivacyAgreementHelper;
import miuix.appcompat.app.AlertDialog;
import miuix.preference.PreferenceFragment;
import privacy.PrivacyConsentStore;
import com.miui.securitycenter.R;

public class ElectricProtectPhoneFragment extends PreferenceFragment {
    private CheckBoxPreference phonePreference;
    private PhoneProtectChangeListener phoneListener;
    private AlertDialog dialog;
    private CheckBoxPreference aiGuardPreference;

    /**
     * Both launchers are registered in field initializers, which run while the fragment is
     * constructed. The Activity Result API requires registration before the fragment is created,
     * so moving this into a click handler would throw.
     */
    private final ActivityResultLauncher<Intent> guardPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::handleGuardPermissionResult);

    /**
     * Receives the declaration screen's result; handleDeclareResult acts only on result code 1.
     */
    private final ActivityResultLauncher<Intent> declareLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::handleDeclareResult);

    /**
     * Records consent through the helper first, then writes the consent record on a new
     * single-thread executor so the key lookup and store write stay off the main thread. The
     * context is captured up front, so later detachment does not affect the background write.
     */
    private void onPrivacyAgreed() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        PrivacyAgreementHelper.setAgreed(context, true);
        Executors.newSingleThreadExecutor().execute(() -> syncPrivacyState(context));
    }

    /**
     * Used when the device lacks AI guard support: it hides both the category and its comment and
     * stops both services, so nothing keeps running behind a hidden switch.
     */
    private void hideAiGuardSection() {
        findPreference("preference_category_ai_guard").setVisible(false);
        findPreference("preference_comment_ai_guard").setVisible(false);
        AboutInfoFragment.stopSceneService(getContext());
        AboutInfoFragment.stopAiGuardService(getContext());
    }

    private boolean isPrivacyAgreed() {
        return AiGuardSettings.isPrivacyAgreed();
    }

    /**
     * Stores the value returned by OaidProvider.getKey under the helper's privacy key;
     * onPrivacyAgreed runs it on a background thread.
     */
    static void syncPrivacyState(Context context) {
        PrivacyConsentStore.write(context, PrivacyAgreementHelper.PRIVACY_KEY, OaidProvider.getKey(context));
    }

    /**
     * Only RESULT_OK counts as granted. The switch listener returned false and left the checkbox
     * unchecked, so it is checked here, the Secure setting becomes 1 and the scene service starts.
     * Any other code leaves all three untouched, so the switch stays off.
     */
    void handleGuardPermissionResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            aiGuardPreference.setChecked(true);
            Settings.Secure.putInt(requireContext().getContentResolver(), "ai_guard_function_switch", 1);
            startSceneService();
        }
    }

    /**
     * The declaration screen is treated as agreed on result code 1, not RESULT_OK (-1). On that
     * code consent is saved and the permission request screen opens next, and its result flows
     * into handleGuardPermissionResult.
     */
    void handleDeclareResult(ActivityResult result) {
        if (result.getResultCode() == 1) {
            onPrivacyAgreed();
            Intent intent = new Intent()
                    .setComponent(ComponentName.unflattenFromString("com.miui.guardprovider/.aiguard.PermissionRequestActivity"));
            guardPermissionLauncher.launch(intent);
        }
    }

    /**
     * Turning the switch on always returns false, so the checkbox stays unchecked until the
     * permission flow finishes. With consent already given, it opens the permission screen with
     * the capabilities mask; otherwise it opens the declaration screen. Turning the switch off
     * returns true, writes 0 to the Secure setting and stops both services at once.
     */
    boolean onAiGuardSwitchChanged(int capabilities, Preference preference, Object newValue) {
        if ((Boolean) newValue) {
            if (isPrivacyAgreed()) {
                Intent intent = new Intent().putExtra("capabilities", capabilities)
                        .setComponent(ComponentName.unflattenFromString("com.miui.guardprovider/.aiguard.PermissionRequestActivity"));
                guardPermissionLauncher.launch(intent);
            } else {
                Intent intent = new Intent("miui.intent.action.SYSTEM_PERMISSION_DECLARE");
                intent.setPackage("com.miui.securitycenter");
                int purposeRes;
                // A device config flag picks which purpose text is sent; both variants go under
                // the same all_purpose extra.
                if (DeviceConfig.useAlternatePurpose) {
                    purposeRes = R.string.electric_protect_phone_purpose_res_2;
                } else {
                    purposeRes = R.string.electric_protect_phone_purpose_res;
                }
                intent.putExtra("all_purpose", getString(purposeRes));
                intent.putExtra("app_name", getString(R.string.manager_intercept_helper_builder_label));
                intent.putExtra("agree_desc", getResources().getString(R.string.electric_protect_phone_agree_desc));
                intent.putExtra("privacy_policy", PrivacyAgreementHelper.getPrivacyPolicy());
                intent.putExtra("mandatory_permission", false);
                // Location is offered as a non-mandatory runtime permission group, and its
                // description goes in a one-element array under the matching desc extra.
                intent.putExtra("runtime_perm", new String[]{"android.permission-group.LOCATION"});
                String permissionDesc = getResources().getString(R.string.electric_protect_phone_permission_desc);
                intent.putExtra("runtime_perm_desc", new String[]{permissionDesc});
                declareLauncher.launch(intent);
            }
            return false;
        }
        Settings.Secure.putInt(requireContext().getContentResolver(), "ai_guard_function_switch", 0);
        AboutInfoFragment.stopSceneService(getContext());
        AboutInfoFragment.stopAiGuardService(getContext());
        return true;
    }

    /**
     * Replaces the activity content with AboutInfoFragment and adds the transaction to the back
     * stack under "about", so Back or popBackStack returns to this screen.
     */
    boolean showAboutInfo(Preference preference) {
        getActivity().getSupportFragmentManager().beginTransaction().replace(android.R.id.content, AboutInfoFragment.class, null)
                .addToBackStack("about").commit();
        return true;
    }

    public static ElectricProtectPhoneFragment newInstance(){
        return new ElectricProtectPhoneFragment();
    }

    /**
     * Starts the local scene service; it is called only after the permission screen returns
     * RESULT_OK.
     */
    private void startSceneService() {
        Context context = requireContext();
        context.startService(new Intent(context, AiGuardSceneService.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The XML is inflated before any findPreference call, and every lookup below depends on
        // these keys existing in it.
        setPreferencesFromResource(R.xml.electric_protect_phone_preferences_from_resource_2, rootKey);
        phoneListener = new PhoneProtectChangeListener(this);
        phonePreference = findPreference("key_protect_phone");
        // The throttle drops a second change within 200 ms, and the wrapped listener reaches this
        // fragment only through a weak reference.
        phonePreference.setOnPreferenceChangeListener(new ThrottledPreferenceListener(phoneListener));
        aiGuardPreference = findPreference("ai_guard_function_switch");
        // capabilities is read once and captured by the switch lambda, so later changes go unseen
        // until the preferences are rebuilt. The bit with value 2 only decides the summary: for
        // example 5 (binary 101) gives 5 & 2 = 0, so the alternate summary is set, while 6 gives 2
        // and keeps the default.
        int capabilities = AiGuardUtils.getCapabilities(getContext());
        if ((capabilities & 2) == 0) {
            aiGuardPreference.setSummary(R.string.electric_protect_phone_ai_guard_preference_summary);
        }
        // The section is hidden on unsupported devices, but the listeners below are still
        // attached.
        if (!AiGuardUtils.isAiGuardSupported(getContext())) {
            hideAiGuardSection();
        }

        aiGuardPreference.setOnPreferenceChangeListener(new ThrottledPreferenceListener(
                (preference, newValue) -> onAiGuardSwitchChanged(capabilities, preference, newValue)));
        Preference aboutAi = findPreference("ai_guard_about");
        aboutAi.setOnPreferenceClickListener(this::showAboutInfo);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The checkbox is reread on each resume, so a change made in the settings screen opened
        // from the anti-spam dialog shows up on return.
        phonePreference.setChecked(ElectricProtectSettings.isCloudAntispamOn(getContext()));
        // When prerequisites no longer hold the switch is forced off in the Secure setting, as the
        // toggle paths write it, and both services are stopped.
        if (!AiGuardUtils.isPreRequirementsMet(requireContext())) {
            aiGuardPreference.setChecked(false);
            Settings.Secure.putInt(requireContext().getContentResolver(),
                    "ai_guard_function_switch", 0);
            AboutInfoFragment.stopSceneService(getContext());
            AboutInfoFragment.stopAiGuardService(getContext());
        }
    }

    /**
     * Writes the anti-spam setting directly only when smart notices are supported and the
     * permissions check passes. Otherwise it shows a dialog and returns false, so the checkbox
     * keeps its previous state.
     */
    private static class PhoneProtectChangeListener implements Preference.OnPreferenceChangeListener {
        private final WeakReference fragmentRef;

        private PhoneProtectChangeListener(ElectricProtectPhoneFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            ElectricProtectPhoneFragment fragment = (ElectricProtectPhoneFragment) fragmentRef.get();
            // A released fragment or a finishing or destroyed activity lets the change through
            // without saving it, so the checkbox can differ from the setting until the next
            // onResume.
            if (fragment == null || fragment.getActivity() == null
                    || fragment.getActivity().isFinishing() || fragment.getActivity().isDestroyed()) {
                return true;
            }
            if (preference != fragment.phonePreference) {
                return true;
            }
            if (ElectricProtectSettings.isSupportSmartAntispamNotice() && ElectricProtectSettings.hasYellowPagePermissions(fragment.getActivity())) {
                ElectricProtectSettings.enableCloudAntispam((boolean) newValue);
            } else {
                // The dialog is kept on the fragment. Its negative button writes false whichever
                // way the user was toggling, and its positive button opens an external settings
                // activity.
                fragment.dialog = new AlertDialog.Builder(fragment.getActivity())
                        .setTitle(R.string.electric_protect_phone_preference_change_title)
                        .setMessage(R.string.electric_protect_phone_preference_change_message)
                        .setNegativeButton(fragment.getResources().getString(R.string.electric_protect_phone_negative_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ElectricProtectSettings.enableCloudAntispam(false);
                            }
                        })
                        .setPositiveButton(fragment.getResources().getString(R.string.electric_protect_phone_positive_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // The component comes from an intent URI; a parse failure or a
                                    // missing activity is logged instead of crashing the click
                                    // handler.
                                    Intent intent = Intent.parseUri("#Intent;component=com.miui.yellowpage/com.miui.yellowpage.activity.SettingActivity;end", 0);
                                    fragment.startActivity(intent);
                                } catch (Exception e) {
                                    Log.e("ElectricProtectPhoneFragment", "startActivity exception :" + e);
                                }
                            }
                        }).create();
                fragment.dialog.show();
                return false;
            }
            return true;
        }
    }

    // Ignores events that arrive within EVENT_INTERVAL of the last accepted one.
    static class ThrottledPreferenceListener implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
        /**
         * elapsedRealtime is monotonic, so clock changes cannot open or close the 200 ms window.
         */
        private static final long EVENT_INTERVAL = 200L;
        /**
         * Each preference in this file gets its own instance, so each preference has its own
         * window.
         */
        private long lastEventTime;
        private Preference.OnPreferenceChangeListener changeListener;
        private Preference.OnPreferenceClickListener clickListener;

        /**
         * Each constructor fills only its own delegate, so an instance must be installed in the
         * matching listener slot.
         */
        ThrottledPreferenceListener(Preference.OnPreferenceChangeListener changeListener) {
            this.changeListener = changeListener;
        }

        ThrottledPreferenceListener(Preference.OnPreferenceClickListener changeListener) {
            this.clickListener = changeListener;
        }

        /**
         * A dropped event does not move lastEventTime. For taps at 1000, 1150 and 1250 ms, the
         * first is accepted, the second is dropped (150 < 200) and the third is accepted (250
         * since 1000). lastEventTime starts at 0, so the first event passes once uptime exceeds
         * 200 ms.
         */
        private boolean acceptEvent() {
            long now = SystemClock.elapsedRealtime();
            if (now - lastEventTime < EVENT_INTERVAL) {
                return false;
            }
            lastEventTime = now;
            return true;
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // A dropped change returns false, which leaves the checkbox as it was.
            if (acceptEvent()) {
                return changeListener.onPreferenceChange(preference, newValue);
            }
            return false;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // A dropped click returns false and is reported as not handled.
            if (acceptEvent()) {
                return clickListener.onPreferenceClick(preference);
            }
            return false;
        }
    }

    /**
     * The nested about screen shown over the activity content. It swaps the activity title while
     * attached and offers permission editing, the privacy policy, consent revocation and feedback.
     */
    public static class AboutInfoFragment extends PreferenceFragment {

        CharSequence previousTitle;
        /**
         * Set while the revoke dialog counts down; it is cleared on dismiss, so onDetach then has
         * nothing to cancel.
         */
        CountDownTimer countDownTimer;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            Activity activity = getActivity();
            // The title is saved and replaced in onAttach so it pairs with the restore in
            // onDetach.
            this.previousTitle = activity.getTitle();
            activity.setTitle(R.string.electric_protect_phone_activity_title);
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.electric_protect_phone_preferences_from_resource, rootKey);
            Preference item = findPreference("permissions");
            item.setOnPreferenceClickListener(new ThrottledPreferenceListener(this::openPermissionEditor));
            item = findPreference("privacy_policy");
            item.setOnPreferenceClickListener(new ThrottledPreferenceListener(this::openPrivacyPolicy));
            item = findPreference("revoke_privacy_policy");
            item.setOnPreferenceClickListener(new ThrottledPreferenceListener(this::onRevokeClicked));
            item = findPreference("bugreport");
            item.setOnPreferenceClickListener(new ThrottledPreferenceListener(this::openFeedback));
        }



        /**
         * Opens the private permission editor for the guard provider package, sending the intent
         * to the security center package.
         */
        boolean openPermissionEditor(Preference preference) {
            startActivity(new Intent("miui.intent.action.APP_PERM_EDITOR_PRIVATE")
                    .putExtra("extra_pkgname", "com.miui.guardprovider")
                    .setPackage("com.miui.securitycenter"));
            return true;
        }

        boolean openPrivacyPolicy(Preference preference) {
            Locale locale = Locale.getDefault();
            // Builds a language_COUNTRY tag from the default locale, for example en and US give
            // en_US, then fills it into the policy page address and opens that page with
            // ACTION_VIEW.
            String language = locale.getLanguage() + "_" + locale.getCountry();
            Uri uri = Uri.parse(String.format("https://privacy.example/AIalert/%s", language));
            startActivity(new Intent("android.intent.action.VIEW", uri));
            return true;
        }

        boolean onRevokeClicked(Preference preference) {
            showRevokeDialog();
            return true;
        }

        /**
         * Any failure to start, such as the feedback app being absent, is swallowed, and the click
         * still counts as handled.
         */
        boolean openFeedback(Preference preference) {
            try {
                startActivity(new Intent()
                        .setClassName("com.miui.bugreport", "com.miui.bugreport.ui.FeedbackActivity"));
            } catch (Exception ignored) {
            }
            return true;
        }

        static void dismissDialog(DialogInterface dialog, int which) {
            dialog.dismiss();
        }

        /**
         * Runs on every dismissal, whether through a button or an outside tap, so the countdown
         * never outlives the dialog.
         */
        void cancelCountDown(DialogInterface dialog) {
            if (this.countDownTimer != null) {
                this.countDownTimer.cancel();
                this.countDownTimer = null;
            }
        }

        /**
         * Clears the switch in default shared preferences and in System and Secure settings before
         * stopping both services. It then resets the privacy agreement flag in Secure settings and
         * pops the back stack to return to the previous screen.
         */
        void revokeAgreement(DialogInterface dialog, int which) {
            PreferenceManager.getDefaultSharedPreferences(requireContext()).edit().putBoolean("ai_guard_function_switch", false).apply();
            Settings.System.putInt(requireContext().getContentResolver(), "ai_guard_function_switch", 0);
            Settings.Secure.putInt(requireContext().getContentResolver(), "ai_guard_function_switch", 0);
            stopAiGuardService(getContext());
            stopSceneService(getContext());
            Settings.Secure.putInt(requireContext().getContentResolver(), "com.miui.guardprovider.AI_GUARD_PRIVACY_AGREEMENT", 0);
            getActivity().getSupportFragmentManager().popBackStack();
        }

        private void showRevokeDialog() {
            Context context = requireContext();
            // The confirm button starts disabled and becomes usable only after the countdown, so
            // revoking needs a deliberate wait.
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.electric_protect_phone_builder_theme);
            builder.setTitle(R.string.electric_protect_phone_builder_title);
            builder.setMessage(R.string.electric_protect_phone_builder_message);
            builder.setNegativeButton(android.R.string.cancel, AboutInfoFragment::dismissDialog);
            builder.setOnDismissListener(this::cancelCountDown);
            builder.setPositiveButton(R.string.electric_protect_phone_finish_content_description, this::revokeAgreement);
            AlertDialog dialog = builder.show();
            Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            b.setEnabled(false);
            // 10 000 ms in total with a tick every 1000 ms; the timer is stored so a dismissal or
            // onDetach can cancel it.
            CountDownTimer timer = new CountDownTimer(1000L * 10, 1000L) {
                @Override
                public void onFinish() {
                    // getString needs an attached fragment, so callbacks that arrive after
                    // detachment return early instead of throwing.
                    if (AboutInfoFragment.this.isDetached()){
                        return;
                    }
                    b.setText(getString(R.string.electric_protect_phone_finish_content_description));
                    b.setContentDescription(getString(R.string.electric_protect_phone_finish_content_description));
                    b.setEnabled(true);
                    if (b.isAccessibilityFocused()){
                        b.sendAccessibilityEvent(128);
                    }
                }

                public void onTick(long millisUntilFinished) {
                    if (AboutInfoFragment.this.isDetached()) {
                        return;
                    }
                    // Integer division truncates the seconds, so 4300 ms left shows 4.
                    int countdown = (int) (millisUntilFinished / 1000L);
                    b.setText(getString(R.string.electric_protect_phone_tick_text, countdown));
                    // The plural form uses the same count, so the spoken description agrees with
                    // the number shown.
                    b.setContentDescription(getResources().getQuantityString(R.plurals.electric_protect_phone_tick_content_description, countdown, countdown));
                }
            };
            this.countDownTimer = timer;
            timer.start();
        }

        /**
         * Static so the parent fragment can also stop the local scene service.
         */
        static void stopSceneService(Context context) {
            context.stopService(new Intent(context, AiGuardSceneService.class));
        }

        /**
         * Stops the guard service in the other package through its explicit component name.
         */
        static void stopAiGuardService(Context context) {
            context.stopService(new Intent()
                    .setComponent(ComponentName.unflattenFromString("com.miui.guardprovider/.aiguard.AiGuardService")));
        }

        @Override
        public void onDetach() {
            super.onDetach();
            // Restores the title captured in onAttach and cancels a running countdown, whose
            // callbacks still reference the dialog button.
            getActivity().setTitle(this.previousTitle);
            if (this.countDownTimer != null) {
                this.countDownTimer.cancel();
            }
        }
    }
}
