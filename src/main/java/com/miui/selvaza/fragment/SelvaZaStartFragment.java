/*
 * Drives a SIM protection settings screen for one SIM slot, with a bind checkbox, a set checkbox
 * and a query entry. Turning bind on runs a stepwise setup (screen lock, then Mi account, then the
 * PIN screen). Each step either continues directly, shows a non-cancelable dialog, or launches a
 * Settings or account activity whose result re-enters the flow through onActivityResult. The query
 * entry asks for the lock password first and opens the query screen only after a successful
 * result. The slot id chosen in onCreate is used by every launched screen, and refreshSims, run on
 * each resume, resets all checkbox states from the stored SIM state.
 */
package com.miui.selvaza.fragment;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.miui.analytics.AnalyticsUtil;
import com.miui.permcenter.settings.model.OneImagePreference;
import com.miui.selvaza.SelvaZaUtils;
import com.miui.selvaza.activity.SelvaZaPinActivity;
import com.miui.selvaza.activity.SelvaZaQueryActivity;
import com.miui.selvaza.fragment.preference.IconTitleCheckBoxPreference;

import java.util.ArrayList;

import miui.telephony.SubscriptionManager;
import miui.telephony.TelephonyManager;

import miuix.appcompat.app.AlertDialog;
import com.miui.securitycenter.R;

public class SelvaZaStartFragment extends SelvaZaBaseFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    /**
     * Holds the most recently built dialog so onPause can dismiss it; each show method replaces
     * it.
     */
    private AlertDialog dialog;
    private PreferenceCategory queryCategory;
    private Preference queryPreference;
    private OneImagePreference imagePreference;
    private IconTitleCheckBoxPreference bindCheckBox;
    private IconTitleCheckBoxPreference setCheckBox;
    /**
     * Slot the whole screen works on; set once in onCreate and passed to every launched activity
     * and status lookup.
     */
    private int slotId;


    /**
     * Cancel on the Mi account dialog aborts setup; because onPreferenceChange already accepted
     * the new value, the bind checkbox has to be unchecked here by hand.
     */
    private void onCloudCancel(DialogInterface dialog, int which) {
        AnalyticsUtil.trackEvent("key_cloud_dialog_cancel");
        bindCheckBox.setChecked(false);
    }

    private void onCloudConfirm(DialogInterface dialog, int which) {
        AnalyticsUtil.trackEvent("key_cloud_dialog_confirm");
        signInMiAccount();
    }

    private void onKeyguardCancel(DialogInterface dialog, int which) {
        AnalyticsUtil.trackEvent("key_keyguard_dialog_cancel");
        bindCheckBox.setChecked(false);
    }

    /**
     * Confirm sends the user to choose a screen lock with request code 0, whose OK result resumes
     * the flow at step 1.
     */
    private void onKeyguardConfirm(DialogInterface dialog, int which) {
        AnalyticsUtil.trackEvent("key_keyguard_dialog_confirm");
        launchUnlockChooser();
    }

    /**
     * The close dialog's negative button keeps the binding, so the checkbox that was just cleared
     * is checked again; its positive button instead opens the PIN screen with state 3.
     */
    private void onCloseConfirm(DialogInterface dialog, int which) {
        AnalyticsUtil.trackEvent("key_close_dialog_confirm");
        bindCheckBox.setChecked(true);
    }

    private void onCloseCancel(DialogInterface dialog, int which) {
        AnalyticsUtil.trackEvent("key_close_dialog_cancel");
        openPinActivity(3);
    }

    /**
     * Static forwarders, one per dialog handler, that call the private handler on the given
     * fragment.
     */
    public static void dispatchCloudCancel(SelvaZaStartFragment fragment, DialogInterface dialog, int which) {
        fragment.onCloudCancel(dialog, which);
    }

    public static void dispatchCloudConfirm(SelvaZaStartFragment fragment, DialogInterface dialog, int which) {
        fragment.onCloudConfirm(dialog, which);
    }

    public static void dispatchKeyguardCancel(SelvaZaStartFragment fragment, DialogInterface dialog, int which) {
        fragment.onKeyguardCancel(dialog, which);
    }

    public static void dispatchKeyguardConfirm(SelvaZaStartFragment fragment, DialogInterface dialog, int which) {
        fragment.onKeyguardConfirm(dialog, which);
    }

    public static void dispatchCloseConfirm(SelvaZaStartFragment fragment, DialogInterface dialog, int which) {
        fragment.onCloseConfirm(dialog, which);
    }

    public static void dispatchCloseCancel(SelvaZaStartFragment fragment, DialogInterface dialog, int which) {
        fragment.onCloseCancel(dialog, which);
    }

    /**
     * Shown at setup step 1 when no Mi account is signed in; setCancelable(false) means only the
     * two buttons, or onPause, close it.
     */
    private void showCloudDialog() {
        AnalyticsUtil.trackEvent("key_cloud_dialog_show");
        dialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(getResources().getString(R.string.selva_za_start_cloud_dialog_title))
                .setMessage(getResources().getString(R.string.selva_za_start_cloud_dialog_message))
                .setNegativeButton(getResources().getString(R.string.selva_za_start_close_dialog_text_2), this::onCloudCancel)
                .setPositiveButton(getResources().getString(R.string.selva_za_start_positive_button), this::onCloudConfirm)
                .create();
        dialog.show();
    }

    /**
     * Shown at setup step 0 when no lock password is set.
     */
    private void showKeyguardDialog() {
        AnalyticsUtil.trackEvent("key_keyguard_dialog_show");
        dialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(getResources().getString(R.string.selva_za_start_keyguard_dialog_title))
                .setMessage(getResources().getString(R.string.selva_za_start_keyguard_dialog_message))
                .setNegativeButton(getResources().getString(R.string.selva_za_start_close_dialog_text_2), this::onKeyguardCancel)
                .setPositiveButton(getResources().getString(R.string.selva_za_start_positive_button_2), this::onKeyguardConfirm)
                .create();
        dialog.show();
    }

    /**
     * Asked when the bind checkbox is cleared; it uses its own theme and passes resource ids
     * directly instead of resolved strings.
     */
    private void showCloseDialog() {
        AnalyticsUtil.trackEvent("key_close_dialog_confirm_show");
        dialog = new AlertDialog.Builder(context, R.style.electric_protect_phone_builder_theme)
                .setCancelable(false)
                .setTitle(R.string.selva_za_start_close_dialog_title)
                .setMessage(R.string.selva_za_start_close_dialog_message)
                .setNegativeButton(R.string.selva_za_start_close_dialog_text_2, this::onCloseConfirm)
                .setPositiveButton(R.string.selva_za_start_close_dialog_text, this::onCloseCancel)
                .create();
        dialog.show();
    }

    /**
     * Opens the Settings password check; requestCode tells onActivityResult what comes next: 1
     * continues setup, 2 opens the SIM query.
     */
    private void launchConfirmPassword(int requestCode) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.MiuiConfirmCommonPassword"));
        intent.putExtra("com.android.settings.ConfirmLockPattern.header", getResources().getString(R.string.selva_za_start_com_android_settings_confirm_lock_pattern_header));
        startActivityForResult(intent, requestCode);
    }

    /**
     * Request code 0 makes a successful lock setup continue at step 1, the same as a confirmed
     * password.
     */
    private void launchUnlockChooser() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.MiuiSecurityChooseUnlock"));
        startActivityForResult(intent, 0);
    }

    /**
     * The PIN screen receives the slot as a one-element list under slot_ids plus the caller's
     * state value: 0 or 1 from the set checkbox, 2 at the end of setup, 3 from the close dialog.
     */
    private void openPinActivity(int state) {
        Context context = getContext();
        Intent intent = new Intent(context, SelvaZaPinActivity.class);
        ArrayList<Integer> slotIdList = new ArrayList<>();
        slotIdList.add(slotId);
        intent.putIntegerArrayListExtra("slot_ids", slotIdList);
        intent.putExtra("pin_state", state);
        startActivity(intent);
    }

    /**
     * Opened only after the password check with request code 2 returns OK.
     */
    private void openSimQuery() {
        Context context = getContext();
        Intent intent = new Intent(context, SelvaZaQueryActivity.class);
        intent.putExtra("slot_id", slotId);
        startActivity(intent);
    }

    // Step 0: lock screen password, step 1: Mi account, step 2: SIM PIN setup.
    private void runSetupFlow(int step) {
        Log.i("SelvaZa", "SelvaZaStartFragment::selvaZaSetUpFlow::step = " + step);
        // Example: with a lock set and an account signed in, step 0 launches the password check,
        // onActivityResult(1, OK) enters step 1, which goes straight to step 2 and
        // openPinActivity(2); any other step value does nothing.
        switch (step) {
            case 0:
                if (SelvaZaUtils.isLockPasswordSet(context)) {
                    launchConfirmPassword(1);
                } else {
                    showKeyguardDialog();
                }
                break;
            case 1:
                if (SelvaZaUtils.isMiAccountSignedIn(context)) {
                    // Already signed in, so step 2 is entered recursively without any dialog.
                    runSetupFlow(2);
                } else {
                    showCloudDialog();
                }
                break;
            case 2:
                openPinActivity(2);
                break;
            default:
                break;
        }
    }


    private void signInMiAccount() {
        // AccountManager calls this once the add-account flow ends; with no handler given it runs
        // on the main thread. Any exception from getResult, such as a cancelled sign-in, unchecks
        // the bind box, while a returned bundle moves on to step 2 whatever booleanResult holds.
        AccountManagerCallback callback = new AccountManagerCallback() {
            @Override
            public void run(AccountManagerFuture future) {
                try {
                    Bundle bundle = (Bundle) future.getResult();
                    boolean result = bundle.getBoolean("booleanResult");
                    StringBuilder sb = new StringBuilder();
                    sb.append("SelvaZaStartFragment::signMiAccount::result = ");
                    sb.append(result);
                    Log.i("SelvaZa", sb.toString());
                    runSetupFlow(2);
                } catch (Exception e) {
                    Log.e("SelvaZa", "sign mi account error.", e);
                    bindCheckBox.setChecked(false);
                }
            }
        };
        AccountManager accountManager = AccountManager.get(context);
        String type = "com.xiaomi";
        String authTokenType = "passportapi";
        // Passing the activity lets AccountManager start the sign-in screen itself instead of
        // handing back an intent.
        accountManager.addAccount(type, authTokenType, null, new Bundle(), getActivity(), callback, null);
    }

    @Override // androidx.fragment.app.Fragment
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        StringBuilder sb = new StringBuilder();
        sb.append("SelvaZaStartFragment::onActivityResult::requestCode = ");
        sb.append(requestCode);
        sb.append(" resultCode = ");
        sb.append(resultCode);
        Log.i("SelvaZa", sb.toString());
        // -1 is Activity.RESULT_OK; a cancelled or failed screen ends the flow here and leaves the
        // checkbox as it is until the next refreshSims.
        if (resultCode != -1) {
            return;
        }
        // Codes 0 (lock just set) and 1 (password confirmed) both mean step 0 is done.
        if (requestCode == 0 || requestCode == 1) {
            runSetupFlow(1);
        } else if (requestCode == 2) {
            openSimQuery();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts from the default data slot; an intent slot extra may replace it, with the current
        // value passed as the second argument.
        slotId = SubscriptionManager.getDefault().getDefaultDataSlotId();
        if (getActivity().getIntent() != null) {
            slotId = SubscriptionManager.getSlotIdExtra(getActivity().getIntent(), slotId);
        }
        Log.i("SelvaZa", "SelvaZaStartFragment::onCreatePreferences::mCurrentSlotId = " + slotId);
    }

    @Override // androidx.preference.PreferenceFragmentCompat
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.selva_za_start_preferences_from_resource, rootKey);
        imagePreference = findPreference("key_selvaza_image");
        bindCheckBox = findPreference("key_selvaza_bind");
        setCheckBox = findPreference("key_selvaza_set");
        queryCategory = findPreference("key_selvaza_query_category");
        queryPreference = findPreference("key_selvaza_query");
        // This fragment listens to both checkboxes and the query entry and tells events apart by
        // comparing the preference instance.
        bindCheckBox.setOnPreferenceChangeListener(this);
        setCheckBox.setOnPreferenceChangeListener(this);
        queryPreference.setOnPreferenceClickListener(this);
        super.onCreatePreferences(savedInstanceState, rootKey);
    }

    @Override // androidx.fragment.app.Fragment
    public void onPause() {
        super.onPause();
        // Dismissing here drops a pending choice without running either button handler; on the
        // next resume, refreshSims restores the checkboxes from stored state.
        AlertDialog alertDialog = dialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    @Override // androidx.preference.Preference.OnPreferenceChangeListener
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Log.i("SelvaZa", "SelvaZaStartFragment::onPreferenceChange::key = " + preference.getKey() + " value = " + newValue);
        // Returning true below stores the new value at once, so every path that aborts must reset
        // the checkbox itself.
        if (preference == bindCheckBox) {
            boolean isSelected = (boolean) newValue;
            if (isSelected) {
                runSetupFlow(0);
            } else {
                showCloseDialog();
            }
        } else if (preference == setCheckBox) {
            boolean isSelected = (boolean) newValue;
            if (isSelected) {
                openPinActivity(0);
            } else {
                openPinActivity(1);
            }
        }
        return true;
    }

    @Override // androidx.preference.Preference.OnPreferenceClickListener
    public boolean onPreferenceClick(Preference preference) {
        Log.i("SelvaZa", "SelvaZaStartFragment::onPreferenceClick::key = " + preference.getKey());
        // The query needs the lock password first; request code 2 routes the OK result to
        // openSimQuery.
        if (preference == queryPreference) {
            launchConfirmPassword(2);
        }
        return true;
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        // Runs on every resume, so results from the PIN, account and Settings screens show up
        // without other callbacks.
        refreshSims();
    }

    @Override
    public void refreshSims() {
        // isBound needs both flags: when enabled is false, bound is false whatever isSelvaZaBound
        // would return.
        int subId = subscriptionManager.getSubscriptionIdForSlot(slotId);
        boolean isSetActivated = SelvaZaUtils.isSelvaZaEnabled(context, subId);
        boolean isBound = isSetActivated && SelvaZaUtils.isSelvaZaBound(context, slotId);
        // Request code 100: the caller only waits until the SIM lock is bound.
        if (getActivity().getIntent().getIntExtra("sim_request_code", 0) == 100 && isBound) {
            // Returns RESULT_OK to the caller and closes the screen as soon as binding is
            // detected.
            getActivity().setResult(-1);
            getActivity().finish();
        }
        TelephonyManager telephonyManager = TelephonyManager.getDefault();
        // SIM state 5 is SIM_STATE_READY
        boolean hasSim = subscriptionManager.getSubscriptionInfoForSlot(slotId) != null
                && telephonyManager.getSimStateForSlot(slotId) == 5;
        // hasSim governs availability: with no ready SIM all three entries are disabled; the set
        // box is also locked while bound, and the query section is visible only when bound.
        setCheckBox.setChecked(isSetActivated);
        bindCheckBox.setChecked(isBound);
        queryCategory.setVisible(isBound);
        setCheckBox.setEnabled(hasSim && !isBound);
        bindCheckBox.setEnabled(hasSim);
        queryCategory.setEnabled(hasSim);
    }
}
