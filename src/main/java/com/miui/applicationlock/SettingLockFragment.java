/*
 * A vertical layout of plain views holds a lock-all switch, a radio pair for when the lock asks
 * again, and a change-password link. The lock-all switch writes every launchable package's
 * access-control flag through SecurityManager. refreshOnRestart recomputes that switch from those
 * same flags. The public settingsChanged and clickLockAllApps fields are how a host learns what
 * happened; this class only ever sets them.
 */
package com.miui.applicationlock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.account.AccountCallback;

import com.miui.common.utils.UserUtils;
import com.miui.securitycenter.R;

import miui.security.SecurityManager;

/**
 * The app lock's settings: lock every app at once, when the lock asks again, and changing the
 * password. settingsChanged tells the host whether anything was changed.
 */
public class SettingLockFragment extends Fragment {
    /**
     * Set true by a lock-type change or a lock-all press, and never reset within this class.
     */
    public boolean settingsChanged;
    /**
     * Holds the value of the last lock-all press: true for lock, false for unlock.
     */
    public boolean clickLockAllApps;
    private Switch lockAllSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        AccountCallback lockHelper = AccountCallback.getInstance(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        lockAllSwitch = new Switch(context);
        lockAllSwitch.setText(R.string.app_lock_setting_lock_all);
        lockAllSwitch.setOnCheckedChangeListener((button, checked) -> {
            // setChecked from refreshOnRestart also fires this listener. The isPressed guard keeps
            // that from locking or unlocking every app.
            if (button.isPressed()) {
                lockAll(context, checked);
            }
        });
        root.addView(lockAllSwitch);

        RadioGroup lockType = new RadioGroup(context);
        RadioButton afterExit = new RadioButton(context);
        afterExit.setId(R.id.app_lock_type_exit);
        afterExit.setText(R.string.app_lock_setting_after_exit);
        RadioButton afterScreenOff = new RadioButton(context);
        afterScreenOff.setId(R.id.app_lock_type_screen_off);
        afterScreenOff.setText(R.string.app_lock_setting_after_screen_off);
        lockType.addView(afterExit);
        lockType.addView(afterScreenOff);
        // Stored type 1 means after screen off; any other value shows after exit. The check comes
        // before the listener is set, so the initial state does not mark the settings as changed.
        lockType.check(lockHelper.getLockType() == 1 ? R.id.app_lock_type_screen_off : R.id.app_lock_type_exit);
        lockType.setOnCheckedChangeListener((group, id) -> {
            lockHelper.setLockType(id == R.id.app_lock_type_screen_off ? 1 : 0);
            settingsChanged = true;
        });
        root.addView(lockType);

        TextView changePassword = new TextView(context);
        changePassword.setText(R.string.app_lock_setting_change_password);
        changePassword.setPadding(0, 24, 0, 24);
        changePassword.setOnClickListener(v -> {
            // The target is started by class name in this app's own package, with a flag asking
            // for the change flow.
            Intent intent = new Intent().setClassName(context.getPackageName(), "com.miui.privacypassword.PrivacyPasswordSetAccessControl");
            intent.putExtra("change_privacy_password", true);
            startActivity(intent);
        });
        root.addView(changePassword);
        // Called last, after lockAllSwitch exists, so the switch starts out matching the real
        // per-app state.
        refreshOnRestart();
        return root;
    }

    /**
     * Every launcher entry except this app's own is set, each for the user of its uid. A package
     * with several launcher entries is simply written more than once with the same value.
     */
    private void lockAll(Context context, boolean locked) {
        SecurityManager securityManager = (SecurityManager) context.getSystemService("security");
        if (securityManager == null) return;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(launcher, 0)) {
            String pkg = info.activityInfo.packageName;
            if (!context.getPackageName().equals(pkg)) {
                securityManager.setApplicationAccessControlEnabledForUser(pkg, locked, UserUtils.getUserId(info.activityInfo.applicationInfo.uid));
            }
        }
        clickLockAllApps = locked;
        settingsChanged = true;
    }

    /** Shows "lock all" on only while every launchable app is locked. */
    public void refreshOnRestart() {
        Context context = getContext();
        if (lockAllSwitch == null || context == null) return;
        SecurityManager securityManager = (SecurityManager) context.getSystemService("security");
        // With no SecurityManager the switch shows off. Otherwise it starts true and the loop
        // stops querying once one app is found unlocked. For example, with three apps and the
        // second unlocked, the third is never read. An empty app list leaves it true.
        boolean all = securityManager != null;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(launcher, 0)) {
            String pkg = info.activityInfo.packageName;
            if (all && !context.getPackageName().equals(pkg)) {
                all = securityManager.getApplicationAccessControlEnabledAsUser(pkg, UserUtils.getUserId(info.activityInfo.applicationInfo.uid));
            }
        }
        lockAllSwitch.setChecked(all);
    }

    public void handleBackPressed() {
        AccountCallback.save(requireContext());
    }
}
