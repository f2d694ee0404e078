/*
 * Shows a settings screen with a privacy input checkbox plus, depending on the system version,
 * either code-built rows for 2G, 3G, 4G, 5G and Wi-Fi or an image preference from XML, which are
 * dimmed or enabled together with the checkbox. Turning the box on never checks it directly. A
 * confirmation dialog leads to binding a service in the default input method's package and sending
 * it a connect message, and only a successful reply handled by ClientHandler calls
 * applyPrivacyState(true). Turning it off calls applyPrivacyState(false) at once. onResume must
 * run before any bind, since it stores the package the bind intent targets.
 */
package com.miui.permcenter.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.miui.analytics.AnalyticsUtil;
import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.DisplayUtils;
import com.miui.common.utils.PrivacyInputUtils;
import com.miui.common.utils.SystemPropUtils;
import com.miui.permcenter.settings.model.NoClickEffectPreference;
import com.miui.permcenter.settings.model.OneImagePreference;
import com.miui.permcenter.settings.model.PrivacyInputModeBaseRVPreference;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import miuix.appcompat.app.AlertDialog;
import miuix.preference.PreferenceFragment;
import com.miui.securitycenter.R;

public class PrivacyInputModeFragment extends PreferenceFragment {
    private final String logTag = "PrivacyInputMode";
    private final String prepareAction = "miui.intent.action.PREPARE_PRIVACY_INPUT_MODE";
    /**
     * System property read by applyOrientation; when true, the orientation lock applies even if
     * DisplayUtils reports no tablet or external display.
     */
    private final String orientationKey = "ro.config.miui_orientation_enable";
    /**
     * Bundle key under which sendConnectMessage passes the voice package download choice to the
     * service.
     */
    private final String downloadVoiceKey = "download_voice_package";
    /**
     * onPrivacyInputToggle always returns false, so this box changes state only through the
     * setChecked calls in this class, never by the click itself.
     */
    private CheckBoxPreference privacyInputPreference;
    /**
     * Set only on the older layout path and null when rows are built in code, which is why every
     * user checks it for null.
     */
    private PrivacyInputModeBaseRVPreference netImagePreference;
    /**
     * Built only by loadPreferences; holds the five network rows but not the image row, and they
     * are enabled exactly when privacy input is on.
     */
    private List<Preference> dependentPreferences;
    /**
     * Default input method package, refreshed on each onResume and used as the target package of
     * the bind intent.
     */
    private String packageName;
    /**
     * Defaults to true and is overwritten on confirm with the state of the dialog's checkbox,
     * which also starts checked.
     */
    private boolean downloadVoicePackage = true;
    /**
     * Set in onServiceConnected and cleared on disconnect; sendConnectMessage uses it without a
     * null check, so it must only run while a connection exists.
     */
    private Messenger serviceMessenger = null;
    /**
     * True from onServiceConnected until onServiceDisconnected; decides whether confirming binds
     * again or only resends the connect message, and whether onDestroy unbinds.
     */
    private boolean serviceBound = false;
    /**
     * Sent as replyTo on every connect message so the service's answer is delivered to
     * ClientHandler.
     */
    private Messenger clientMessenger = new Messenger(new ClientHandler(this));
    private Preference.OnPreferenceChangeListener changeListener = this::onPrivacyInputToggle;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override // android.content.ServiceConnection
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.i(PrivacyInputModeFragment.this.logTag, "onServiceConnected");
            // Locks the orientation before messaging; ClientHandler releases it once the service
            // replies.
            PrivacyInputModeFragment.this.applyOrientation(false);
            PrivacyInputModeFragment.this.serviceMessenger = new Messenger(iBinder);
            PrivacyInputModeFragment.this.serviceBound = true;
            // The bind path in confirmPrivacyInput returns without sending, so the first connect
            // message is sent here once the messenger exists.
            PrivacyInputModeFragment.this.sendConnectMessage();
        }

        @Override // android.content.ServiceConnection
        public void onServiceDisconnected(ComponentName componentName) {
            PrivacyInputModeFragment.this.serviceMessenger = null;
            PrivacyInputModeFragment.this.serviceBound = false;
            Log.i(PrivacyInputModeFragment.this.logTag, "onServiceDisconnected");
            // Releasing here as well means a service that goes away before replying does not leave
            // the orientation locked.
            PrivacyInputModeFragment.this.applyOrientation(true);
        }
    };

    /**
     * Processes service replies on the looper of the thread that built the fragment, and holds the
     * fragment only weakly so a pending reply does not keep a destroyed fragment alive; replies
     * that arrive after it is collected are dropped.
     */
    private static class ClientHandler extends Handler {
        private final String logTag;
        private final String resultKey;
        private WeakReference<PrivacyInputModeFragment> fragmentRef;

        public ClientHandler(PrivacyInputModeFragment privacyInputModeFragment) {
            this.logTag = "PrivacyInputMode";
            this.resultKey = "result";
            this.fragmentRef = new WeakReference<>(privacyInputModeFragment);
        }

        @Override // android.os.Handler
        public void handleMessage(Message message) {
            Log.i(this.logTag, "ClientHandler -> handleMessage");
            // Only code 2 answers the connect request, which is sent as code 1; any other code is
            // ignored.
            if (message.what != 2) {
                return;
            }
            Bundle data = message.getData();
            if (data != null) {
                // A bundle without the result key counts as a failure.
                boolean success = data.getBoolean(this.resultKey, false);
                // The open counter is tracked for every reply, whether or not it succeeded.
                AnalyticsUtil.trackEvent("securityadd_privacy_input_open_counts");
                Log.i(this.logTag, "setPrivacyInputMode: " + success);
                PrivacyInputModeFragment privacyInputModeFragment = this.fragmentRef.get();
                if (privacyInputModeFragment == null) {
                    return;
                }
                // On failure the checkbox stays unchecked, as onPrivacyInputToggle left it.
                if (success) {
                    privacyInputModeFragment.applyPrivacyState(true);
                }
                // Released on both outcomes, ending the lock taken in onServiceConnected.
                privacyInputModeFragment.applyOrientation(true);
            }
        }
    }

    /**
     * Package-level accessor so CancelListener can reach the private checkbox.
     */
    static CheckBoxPreference getPrivacyInputPreference(PrivacyInputModeFragment fragment) {
        return fragment.privacyInputPreference;
    }

    /**
     * Binds with BIND_AUTO_CREATE to the prepare action; the connection arrives asynchronously in
     * serviceConnection, which then sends the connect message.
     */
    private void bindVoiceService() {
        Intent intent = new Intent();
        intent.setAction("miui.intent.action.PREPARE_PRIVACY_INPUT_MODE");
        intent.addCategory("android.intent.category.DEFAULT");
        // Restricting the package makes the implicit intent resolve only within the input method
        // package stored by onResume.
        intent.setPackage(this.packageName);
        try {
            // A bind failure is only logged, and the checkbox stays unchecked.
            getContext().bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Log.e(this.logTag, e.getMessage());
        }
    }

    /**
     * Returns false in both branches so the framework never flips the box itself. For example,
     * tapping an unchecked box shows the dialog, and the box stays unchecked until the service
     * replies with result true.
     */
    private boolean onPrivacyInputToggle(Preference preference, Object newValue) {
        if (((Boolean) newValue).booleanValue()) {
            Context context = getContext();
            // The positive button runs confirmPrivacyInput, while the negative button and a cancel
            // both leave the box unchecked.
            new AlertDialog.Builder(context).setTitle(R.string.privacy_input_mode).setMessage(R.string.privacy_input_tips).setCheckBox(true, getString(R.string.privacy_input_download)).setPositiveButton((int) R.string.keyguard_password_enter_pin_code, this::confirmPrivacyInput).setOnCancelListener(new CancelListener(this)).setNegativeButton((int) R.string.cancel, this::uncheckPreference).show();
        } else {
            Log.i(this.logTag, "close Privacy InputMode");
            applyPrivacyState(false);
        }
        return false;
    }

    // Locks the screen orientation while connecting to the input method and releases it afterwards.
    private void applyOrientation(boolean release) {
        // Does nothing without an activity, or unless the device is a tablet or has multiple
        // displays and is not in large-screen mode.
        if (getActivity() == null || !DeviceUtils.isTabletOrMultiDisplay() || DeviceUtils.isLargeScreenMode(requireContext())) {
            return;
        }
        // Acts only when the orientation property is true or DisplayUtils reports a tablet or
        // external display.
        if (SystemPropUtils.getBoolean(this.orientationKey, false) || DisplayUtils.isTabletOrExternal()) {
            if (!release) {
                try {
                    // Looks up setOrientationOptions(int) by reflection on the activity's runtime
                    // class and calls it with 1 before locking; if the lookup or call fails, the
                    // stack trace is printed and the lock below still applies.
                    Method method = getActivity().getClass().getMethod("setOrientationOptions", Integer.TYPE);
                    method.setAccessible(true);
                    method.invoke(getActivity(), 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // SCREEN_ORIENTATION_LOCKED holds the current orientation while connecting; release
            // restores SCREEN_ORIENTATION_USER.
            getActivity().setRequestedOrientation(release ? ActivityInfo.SCREEN_ORIENTATION_USER : ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
    }

    /**
     * Loads the base XML, then appends five network rows and a final image row in code. Only the
     * five rows go into dependentPreferences, so the image row is never enabled or disabled with
     * the mode.
     */
    private void loadPreferences(String rootKey) {
        setPreferencesFromResource(R.xml.privacy_input_mode_networktypedisp, rootKey);
        PreferenceGroup preferenceScreen = getPreferenceScreen();
        this.dependentPreferences = new ArrayList();
        NoClickEffectPreference row2g = new NoClickEffectPreference(requireContext());
        row2g.setLayoutResource(R.layout.main_interception_small_text_with_bg);
        // chooseValueForDevice picks one of five drawables for the current device; each later row
        // repeats this pattern with its own icons.
        row2g.setIcon(PrivacyInputUtils.chooseValueForDevice(requireContext(), R.drawable.interception_2g, R.drawable.interception_small_2g, R.drawable.interception_2g, R.drawable.interception_fold_2g, R.drawable.interception_fold_2g));
        row2g.setTitle(R.string.PRIVTITLE_InterceptionTypeSettingsActivity_2G);
        row2g.setSummary(R.string.CONTENT_InterceptionTypeSettingsActivity_2G);
        preferenceScreen.addPreference(row2g);
        this.dependentPreferences.add(row2g);
        NoClickEffectPreference row3g = new NoClickEffectPreference(requireContext());
        row3g.setLayoutResource(R.layout.main_interception_small_text_with_bg);
        row3g.setIcon(PrivacyInputUtils.chooseValueForDevice(requireContext(), R.drawable.interception_3g, R.drawable.interception_small_3g, R.drawable.interception_3g, R.drawable.interception_fold_3g, R.drawable.interception_fold_3g));
        row3g.setTitle(R.string.PRIVTITLE_InterceptionTypeSettingsActivity_3G);
        row3g.setSummary(R.string.CONTENT_InterceptionTypeSettingsActivity_3G);
        preferenceScreen.addPreference(row3g);
        this.dependentPreferences.add(row3g);
        NoClickEffectPreference row4g = new NoClickEffectPreference(requireContext());
        row4g.setLayoutResource(R.layout.main_interception_small_text_with_bg);
        row4g.setIcon(PrivacyInputUtils.chooseValueForDevice(requireContext(), R.drawable.interception_4g, R.drawable.interception_small_4g, R.drawable.interception_4g, R.drawable.interception_fold_4g, R.drawable.interception_fold_4g));
        row4g.setTitle(R.string.PRIVTITLE_InterceptionTypeSettingsActivity_4G);
        row4g.setSummary(R.string.CONTENT_InterceptionTypeSettingsActivity_4G);
        preferenceScreen.addPreference(row4g);
        this.dependentPreferences.add(row4g);
        NoClickEffectPreference row5g = new NoClickEffectPreference(requireContext());
        row5g.setLayoutResource(R.layout.main_interception_small_text_with_bg);
        row5g.setIcon(PrivacyInputUtils.chooseValueForDevice(requireContext(), R.drawable.interception_5g, R.drawable.interception_small_5g, R.drawable.interception_5g, R.drawable.interception_fold_5g, R.drawable.interception_fold_5g));
        row5g.setTitle(R.string.PRIVTITLE_InterceptionTypeSettingsActivity_5G);
        row5g.setSummary(R.string.CONTENT_InterceptionTypeSettingsActivity_5G);
        preferenceScreen.addPreference(row5g);
        this.dependentPreferences.add(row5g);
        NoClickEffectPreference rowWifi = new NoClickEffectPreference(requireContext());
        rowWifi.setLayoutResource(R.layout.main_interception_small_text_with_bg);
        rowWifi.setIcon(PrivacyInputUtils.chooseValueForDevice(requireContext(), R.drawable.interception_wifi, R.drawable.interception_small_wifi, R.drawable.interception_wifi, R.drawable.interception_fold_wifi, R.drawable.interception_fold_wifi));
        rowWifi.setTitle(R.string.PRIVTITLE_InterceptionTypeSettingsActivity_WIFI);
        rowWifi.setSummary(R.string.CONTENT_InterceptionTypeSettingsActivity_WIFI);
        preferenceScreen.addPreference(rowWifi);
        this.dependentPreferences.add(rowWifi);
        OneImagePreference oneImagePreference = new OneImagePreference(requireContext());
        // Not selectable, so the image row takes no clicks.
        oneImagePreference.setSelectable(false);
        oneImagePreference.setLayoutResource(R.layout.main_interception_image);
        oneImagePreference.setIcon(R.drawable.interception_bg_island);
        preferenceScreen.addPreference(oneImagePreference);
    }

    /**
     * Reads the dialog checkbox first so sendConnectMessage carries the user's choice; the first
     * confirm binds, and later ones reuse the live connection.
     */
    private void confirmPrivacyInput(DialogInterface dialogInterface, int which) {
        this.downloadVoicePackage = ((AlertDialog) dialogInterface).isChecked();
        if (!this.serviceBound) {
            bindVoiceService();
        } else {
            sendConnectMessage();
        }
    }

    private void uncheckPreference(DialogInterface dialogInterface, int i) {
        this.privacyInputPreference.setChecked(false);
    }

    public static PrivacyInputModeFragment newInstance() {
        return new PrivacyInputModeFragment();
    }

    /**
     * Does nothing when detached (null context). Otherwise it checks or unchecks the box, sets the
     * image list alpha to 1.0 when on or 0.3 when off, enables the rows to match, and writes the
     * mode through PrivacyInputUtils.
     */
    private void applyPrivacyState(boolean z) {
        if (getContext() != null) {
            this.privacyInputPreference.setChecked(z);
            PrivacyInputModeBaseRVPreference privacyInputModeBaseRVPreference = this.netImagePreference;
            if (privacyInputModeBaseRVPreference != null) {
                privacyInputModeBaseRVPreference.setListAlpha(z ? 1.0f : 0.3f);
            }
            if (this.dependentPreferences != null) {
                for (Preference preference : this.dependentPreferences) {
                    preference.setEnabled(z);
                }
            }
            Context context = getContext();
            // Enabling passes the default input method package; disabling passes the privacy input
            // package.
            PrivacyInputUtils.setPrivacyInputMode(z, context, z ? PrivacyInputUtils.getDefaultInputMethodPkg(getContext()) : PrivacyInputUtils.getPrivacyInputPkg(getContext()));
        }
    }

    @Override // androidx.preference.PreferenceFragmentCompat
    public void onCreatePreferences(Bundle bundle, String str) {
        // Exactly one layout loads: a true version check builds rows in code and leaves
        // netImagePreference null, while false loads the image XML and leaves dependentPreferences
        // null.
        if (DeviceUtils.isAboveOS2Version()) {
            loadPreferences(str);
        } else {
            setPreferencesFromResource(R.xml.privacy_input_mode_network_image, str);
            this.netImagePreference = (PrivacyInputModeBaseRVPreference) findPreference("interception_net_image");
        }
        // Both XML resources must contain key_privacy_input_mode; if findPreference returns null,
        // the next line throws.
        this.privacyInputPreference = (CheckBoxPreference) findPreference("key_privacy_input_mode");
        this.privacyInputPreference.setOnPreferenceChangeListener(this.changeListener);
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only a connection this fragment made, because unbindService throws
        // IllegalArgumentException for a connection that was never bound.
        if (this.serviceBound) {
            getContext().unbindService(this.serviceConnection);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        // Reads the stored state on every resume instead of trusting the checkbox, so changes made
        // elsewhere appear when the screen returns.
        boolean isPrivacyInputEnabled = PrivacyInputUtils.isPrivacyInputEnabled(getContext());
        this.privacyInputPreference.setChecked(isPrivacyInputEnabled);
        // Enabled first, then disabled below if the current input method cannot use the mode.
        this.privacyInputPreference.setEnabled(true);
        PrivacyInputModeBaseRVPreference privacyInputModeBaseRVPreference = this.netImagePreference;
        if (privacyInputModeBaseRVPreference != null) {
            privacyInputModeBaseRVPreference.setListAlpha(isPrivacyInputEnabled ? 1.0f : 0.3f);
        }
        if (this.dependentPreferences != null) {
            for (Preference preference : this.dependentPreferences) {
                preference.setEnabled(isPrivacyInputEnabled);
            }
        }
        this.packageName = PrivacyInputUtils.getDefaultInputMethodPkg(getContext());
        // A package outside the supported list only disables the box; a supported package on a
        // system without privacy input support also gets the not-supported summary.
        if (!PrivacyInputUtils.isPkgInSupportedList(getContext(), this.packageName)) {
            this.privacyInputPreference.setEnabled(false);
        } else if (!PrivacyInputUtils.isPrivacyInputSupported(getContext())) {
            this.privacyInputPreference.setEnabled(false);
            this.privacyInputPreference.setSummary(getContext().getString(R.string.privacy_input_not_support));
        }
    }

    /**
     * Sends code 1 with the download flag and the reply messenger; the service answers with code
     * 2, which ClientHandler handles. A RemoteException is only logged, and no reply follows, so
     * the checkbox stays unchecked.
     */
    private void sendConnectMessage() {
        Message obtain = Message.obtain();
        obtain.what = 1;
        Bundle bundle = new Bundle();
        if (this.downloadVoicePackage) {
            // The download counter is tracked only when the user kept the download option checked.
            AnalyticsUtil.trackEvent("securityadd_privacy_input_voice_pkg_download_counts");
        }
        bundle.putBoolean(this.downloadVoiceKey, this.downloadVoicePackage);
        obtain.setData(bundle);
        obtain.replyTo = this.clientMessenger;
        try {
            Log.i(this.logTag, "connectInput");
            this.serviceMessenger.send(obtain);
        } catch (RemoteException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("connectInput error");
            Throwable th = e;
            sb.append(th.getMessage());
            Log.i(this.logTag, sb.toString());
        }
    }
}
