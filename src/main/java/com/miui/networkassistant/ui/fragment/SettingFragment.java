/*
 * Builds the settings list in addPreferences from the chosen slot's SimUserInfo. It adds a tips
 * category, the phone-number row, a status-bar switch, links that open sub-screens with this
 * screen's arguments, and a reset row behind a confirmation. When no number is saved, a
 * PhoneNumberTask looks one up and fills the row when it arrives. Last, a SettingsDataPresenter is
 * started; its showData appends one row per tool below the fixed rows, and onDestroy releases it.
 * The dialog buttons call back into the static onPreferenceDialogClick, which performs the reset.
 */
package com.miui.networkassistant.ui.fragment;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import com.miui.networkassistant.traffic.jump.JumpUtil;
import com.miui.networkassistant.ui.base.UniversalFragmentActivity;
import com.miui.networkassistant.ui.bean.RecommendBean;
import com.miui.networkassistant.ui.bean.Tool;
import com.miui.networkassistant.ui.presenter.ISettingsDataView;
import com.miui.networkassistant.ui.presenter.SettingsDataPresenter;
import com.miui.networkassistant.ui.view.ReminderPreferenceCategory;
import com.miui.networkassistant.utils.TelephonyUtil;
import com.miui.securitycenter.R;

import java.lang.ref.WeakReference;

import miuix.appcompat.app.AlertDialog;

/**
 * The network assistant's settings (NETWORKASSISTANT_SETTINGS, STATUS_BAR_SETTING): the SIM's
 * number, the status-bar display, tips, the entries to the plan screens, and resetting the plan;
 * below them the tools that the operator flow service lists for the settings page.
 */
public class SettingFragment extends SimPreferenceFragment implements ISettingsDataView {
    /**
     * Travels with the dialog listeners back to onPreferenceDialogClick, which resets only when it
     * sees this key.
     */
    private static final String KEY_RESET = "reset";
    /**
     * Created at the end of addPreferences and released in onDestroy.
     */
    private SettingsDataPresenter mSettingsDataPresenter;

    /** Loads the SIM's number off the main thread and shows it in the number row, if still there. */
    public static class PhoneNumberTask {
        /**
         * Held weakly so a lookup finishing after the screen is gone does not keep the row alive;
         * a cleared reference means the number is dropped.
         */
        private final WeakReference<EditTextPreference> mPreference;

        PhoneNumberTask(EditTextPreference preference) {
            mPreference = new WeakReference<>(preference);
        }

        void start(SettingFragment fragment) {
            // Uses the application context and the fragment's slot, and passes a main-looper
            // Handler together with a listener that holds this task.
            TelephonyUtil.getPhoneNumber(fragment.requireContext().getApplicationContext(), fragment.mSlotNum,
                    new Handler(Looper.getMainLooper()), new SettingPhoneNumberListener(this));
        }

        public static void forwardPhoneNumberLoaded(PhoneNumberTask task, String number) {
            EditTextPreference preference = task.mPreference.get();
            // Fills only a row that is still empty, so a number the user typed before the lookup
            // finished is not overwritten.
            if (preference != null && preference.getText() == null) {
                preference.setText(number);
            }
        }
    }

    @Override
    protected void addPreferences() {
        ReminderPreferenceCategory tips = new ReminderPreferenceCategory(requireContext());
        tips.setTitle(R.string.na_tips_enable);
        tips.setIconSpaceReserved(false);
        tips.setTipsClickCallBack(new SettingTipsClickListener(this));
        getPreferenceScreen().addPreference(tips);
        String saved = mSimUserInfo.getPhoneNumber();
        // An empty saved number is shown as null, leaving the row empty for the lookup below;
        // edits are saved through setPhoneNumber.
        EditTextPreference number = addText(R.string.na_phone_number, saved.isEmpty() ? null : saved, true, mSimUserInfo::setPhoneNumber);
        // The lookup runs only when nothing is saved yet.
        if (saved.isEmpty()) {
            new PhoneNumberTask(number).start(this);
        }
        // Bound to a system setting stored as 1 or 0, with missing read as off.
        addSwitch(R.string.na_status_bar_traffic, Settings.System.getInt(requireContext().getContentResolver(), "status_bar_show_network_assistant", 0) == 1,
                on -> Settings.System.putInt(requireContext().getContentResolver(), "status_bar_show_network_assistant", on ? 1 : 0));
        // Every link passes this screen's arguments, so each sub-screen works on the same SIM
        // slot.
        addLink(R.string.na_package_setting, () -> UniversalFragmentActivity.startWithFragment(requireActivity(), PackageSettingFragment.class, getArguments()));
        addLink(R.string.na_stop_over_limit, () -> UniversalFragmentActivity.startWithFragment(requireActivity(), TrafficLimitSettingFragment.class, getArguments()));
        addLink(R.string.na_auto_correction, () -> UniversalFragmentActivity.startWithFragment(requireActivity(), OperatorSettingFragment.class, getArguments()));
        addLink(R.string.na_lock_screen_traffic, () -> UniversalFragmentActivity.startWithFragment(requireActivity(), LockScreenTrafficFragment.class, getArguments()));
        addLink(R.string.na_new_app_mobile, () -> UniversalFragmentActivity.startWithFragment(requireActivity(), NewInstalledPreSettingFragment.class, getArguments()));
        addLink(R.string.na_ignore_apps, () -> UniversalFragmentActivity.startWithFragment(requireActivity(), DataUsageIgnoreAppListFragment.class, getArguments()));
        addLink(R.string.na_bg_network, () -> UniversalFragmentActivity.startWithFragment(requireActivity(), BgNetworkAppListFragment.class, getArguments()));
        // Given an empty action, because the click listener set next takes over the row's click.
        Preference reset = addLink(R.string.na_reset_title, () -> {
        });
        reset.setOnPreferenceClickListener(p -> {
            // Both buttons route to onPreferenceDialogClick with the reset key; only OK carries
            // the showTips callback.
            new AlertDialog.Builder(requireActivity()).setTitle(R.string.na_reset_title).setMessage(R.string.na_reset_message)
                    .setPositiveButton(android.R.string.ok, new SettingDialogClickListener(this, KEY_RESET, p, () -> showTips()))
                    .setNegativeButton(android.R.string.cancel, new SettingDialogClickListener(this, KEY_RESET, p, null))
                    .show();
            return true;
        });
        mSettingsDataPresenter = new SettingsDataPresenter(this, requireContext());
        // Results arrive later in showData or showError.
        mSettingsDataPresenter.fetchSettings();
    }

    @Override
    public void onDestroy() {
        // Null when addPreferences never ran.
        if (mSettingsDataPresenter != null) {
            mSettingsDataPresenter.onDestroy();
        }
        super.onDestroy();
    }

    /** A row for each tool, opening it the way the service says (native or web). */
    @Override
    public void showData(RecommendBean data) {
        // Rows are appended in the order the service lists the tools, after all the fixed rows.
        for (Tool tool : data.getData().getToolList()) {
            Preference preference = new Preference(requireContext());
            preference.setTitle(tool.getTitle());
            preference.setSummary(tool.getSubTitle());
            preference.setIconSpaceReserved(false);
            preference.setOnPreferenceClickListener(p -> {
                JumpUtil.launchUrlByRedirectType(requireActivity(), tool.getRedirectType(), tool.getRedirectUrl(), tool.getRedirectUrl(), tool.getRedirectTitle());
                return true;
            });
            getPreferenceScreen().addPreference(preference);
        }
    }

    @Override
    public void showError() {
    }

    /** Tells how the data figures are kept, with one button that closes it. */
    public void showTips() {
        new AlertDialog.Builder(requireActivity()).setMessage(R.string.na_tips_message)
                .setPositiveButton(R.string.button_known, new SettingConfirmClickListener()).show();
    }

    public static void onPreferenceDialogClick(SettingFragment fragment, String key, Preference preference, Runnable callback, DialogInterface dialog, int which) {
        // The reset runs only for the positive button with the reset key; any other button just
        // closes the dialog.
        if (which == DialogInterface.BUTTON_POSITIVE && KEY_RESET.equals(key)) {
            // The reset stores a plan total of −1, turns off auto correction and stop-over-limit,
            // stores a daily warning of −1, and then runs the callback, which is showTips for OK.
            fragment.mSimUserInfo.saveDataUsageTotal(-1);
            fragment.mSimUserInfo.toggleDataUsageAutoCorrection(false);
            fragment.mSimUserInfo.toggleDataUsageOverLimitStopNetwork(false);
            fragment.mSimUserInfo.saveDailyWarning(-1);
            if (callback != null) {
                callback.run();
            }
        }
        // Dismisses the dialog for every button, whether or not anything was reset.
        dialog.dismiss();
    }

    public static void onDialogClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
