/*
 * Decides which launcher entry and shortcut path the app uses, from the supported flag and whether
 * the security manager package is installed. The static block fills a map of launcher components.
 * The launcher-state methods disable those components (state 2) and enable the main entry (state
 * 1). Both kinds of change go through applyLauncherState, which reads the current setting and
 * writes only when it differs. Shortcut add and remove either fall back to AppShortcutUtils or
 * broadcast to the security manager's ShortcutReceiver. A package-removed receiver reacts to that
 * package being uninstalled, and the StateHolder helpers query, prepare or refresh state for the
 * current user.
 */
package app.securitysupport;

import flags.DebugFlags;

import melveNo.AiGuardSettings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.miui.antivirus.activity.MainActivity;
import com.miui.common.CommonConfig2;
import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.UserUtils;
import com.miui.firstaidkit.FirstAidKitActivity;
import com.miui.optimizemanage.OptimizemanageMainActivity;
import com.miui.securitycenter.Application;
import com.miui.securityscan.MainEntryActivity;
import com.miui.securityscan.OptimizeAndResultActivity;
import com.miui.securityscan.ui.settings.SettingsActivity;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import miui.os.Build;

public abstract class ScuSupportManager {
    /**
     * Set enabled by processSecurityCenterLauncherState, after the mapped launcher components have
     * been disabled.
     */
    private static final ComponentName mainEntryComponent;
    /**
     * Widget provider in the security manager package; addShortcut disables it whenever any
     * placeholder condition holds.
     */
    private static final ComponentName placeholderComponent;
    /**
     * Read once at class load. It gates the shortcut, launcher-state and receiver methods below,
     * while refreshState does its work only when this is false or dockService is off.
     */
    public static final boolean supported = CommonConfig2.uninstallV2Supported;
    /**
     * Maps a package name to the launcher activity to disable for it. It is a raw map, so lookups
     * cast to ComponentName, and it is written only in the static block.
     */
    private static final HashMap launcherComponents = new HashMap<>();

    /**
     * Entry activities for isEntryActivity; matching compares the exact runtime class, so a
     * subclass of one of these does not count.
     */
    public static final List activityClasses = Arrays.asList(MainEntryActivity.class, OptimizeAndResultActivity.class, SettingsActivity.class, FirstAidKitActivity.class,
            OptimizemanageMainActivity.class, MainActivity.class);

    /**
     * Registered by registerPackageReceiver for PACKAGE_REMOVED with the package data scheme.
     */
    public static class PackageRemovedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            Uri data = intent.getData();
            if (data == null) {
                return;
            }
            // For a package: URI the scheme-specific part is the bare package name.
            String packageName = data.getSchemeSpecificPart();
            if (!TextUtils.equals("com.miui.securitymanager", packageName)) {
                return;
            }
            // An update delivers PACKAGE_REMOVED with EXTRA_REPLACING true, so skipping it limits
            // the clean-up to a real uninstall.
            if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                return;
            }
            Application.getInstance().onSecurityManagerRemoved();
            // The setting is written only when it currently reads enabled.
            if (AiGuardSettings.isEnabled(context.getContentResolver())) {
                AiGuardSettings.setEnabled(context, false);
            }
        }
    }

    /**
     * Callback that queryMapped passes to StateHolder.queryAsync as a method reference.
     */
    public interface ResultMapper {
        Object apply(Object input);
    }

    static {
        // The theme manager entry is skipped on tablets, so there the map holds two entries
        // instead of three.
        launcherComponents.put("com.miui.securitycenter", new ComponentName("com.miui.securitycenter", "com.miui.securityscan.MainActivity"));
        if (!Build.IS_TABLET) {
            launcherComponents.put("com.android.thememanager", new ComponentName("com.android.thememanager", "com.android.thememanager.ThemeResourceTabActivity"));
        }
        launcherComponents.put("com.miui.voiceassist", new ComponentName("com.miui.voiceassist", "com.xiaomi.voiceassistant.MainActivity"));
        mainEntryComponent = new ComponentName("com.miui.securitycenter", "com.miui.securityscan.MainEntryActivity");
        placeholderComponent = new ComponentName("com.miui.securitymanager", "com.miui.securitymanager.PlaceholderAppWidgetProvider");
    }

    public static void addShortcut(Context context, String str) {
        // When muted or unsupported, shortcut work falls back to AppShortcutUtils; an empty
        // package refreshes every shortcut instead of adding one.
        if (DebugFlags.muted || !supported) {
            if (TextUtils.isEmpty(str)) {
                AppShortcutUtils.refreshAll(context);
            } else {
                AppShortcutUtils.addShortcut(context, str);
            }
            return;
        }
        // On a device with the security manager installed, only that package's own shortcut is
        // delegated, by broadcasting with shortcutType 1; any other package name gets no shortcut
        // on this path.
        if (isSupportedDevice() && (AppShortcutUtils.isSecurityManager(str) || isSecurityManager(str))) {
            Log.d("SCUSupportManager", "addShortcut pkg = " + str);
            Intent intent = new Intent();
            intent.setPackage("com.miui.securitymanager");
            intent.setComponent(new ComponentName("com.miui.securitymanager", "com.miui.securitymanager.ShortcutReceiver"));
            intent.setAction("security.manager.SHORTCUT_MANAGER");
            intent.putExtra("shortcutType", 1);
            intent.putExtra("pkg", str);
            context.sendBroadcast(intent);
        }
        // Independently of the broadcast, the placeholder provider is disabled if the device has
        // the new entry, legacy is disabled, the state key reads 0, or the level is in 1..4. For
        // example, level 3 disables it, while levels 0 and 5 do not on their own.
        if ((isSupportedDevice() && PlaceholderConditions.hasNewEntry()) || PlaceholderConditions.isLegacyDisabled()
                || PlaceholderConditions.getIntState(PlaceholderConditions.STATE_KEY) == 0
                || (PlaceholderConditions.getLevel() <= 4 && PlaceholderConditions.getLevel() > 0)) {
            applyLauncherState(context.getPackageManager(), Collections.singletonList(placeholderComponent), 2);
        }
    }

    /**
     * Sets each given component to state, and reads the current setting first so that an unchanged
     * component causes no write. Writes use flag 1 (DONT_KILL_APP). An exception on one component
     * is logged, and the loop goes on to the next.
     */
    private static void applyLauncherState(PackageManager packageManager, Collection componentNames, int state) {
        Iterator it = componentNames.iterator();
        while (it.hasNext()) {
            ComponentName cm = (ComponentName) it.next();
            try {
                int componentEnabledSetting = packageManager.getComponentEnabledSetting(cm);
                StringBuilder sb = new StringBuilder();
                sb.append("processLauncherState: cm=");
                sb.append(cm);
                sb.append("\tcomponentEnabledSetting=");
                sb.append(componentEnabledSetting);
                Log.i("SCUSupportManager", sb.toString());
                if (componentEnabledSetting != state) {
                    setComponentState(packageManager, cm, state, 1);
                }
            } catch (Exception e) {
                Log.e("SCUSupportManager", e.getMessage());
            }
        }
    }

    /**
     * Builds a StateHolder for the current user and hands it the main-thread executor along with
     * the mapper.
     */
    public static void queryMapped(Context context, ResultMapper resultMapper) {
        int uid = UserUtils.getCurrentUserId();
        new StateHolder(context, uid).queryAsync(ContextCompat.getMainExecutor(context), resultMapper::apply);
    }

    public static boolean isEntryActivity(Activity activity) {
        return supported && activityClasses.contains(activity.getClass());
    }

    /**
     * A muted build or an unsupported config gets the legacy MainActivity; only a supported,
     * unmuted build gets MainEntryActivity.
     */
    public static Class getMainActivityClass() {
        return DebugFlags.muted ? com.miui.securityscan.MainActivity.class
                : supported ? MainEntryActivity.class : com.miui.securityscan.MainActivity.class;
    }

    public static Intent createSecurityCenterIntent() {
        Intent intent = new Intent("miui.intent.action.SECURITY_CENTER");
        intent.setPackage("com.miui.securitycenter");
        return intent;
    }

    /**
     * True when the supported flag is set but the security manager package is not installed.
     */
    public static boolean shouldUseLegacyEntry() {
        return supported && !isSupportedDevice();
    }

    public static boolean isSupportedDevice() {
        return CommonConfig2.isSecurityManagerInstalled();
    }

    public static boolean isSecurityManager(String pakcageName) {
        return TextUtils.equals("com.miui.securitymanager", pakcageName);
    }

    public static void refreshLauncherState(Context context) {
        processSecurityCenterLauncherState(context);
    }

    /**
     * Disables the launcher activity mapped to this package. Empty, null or unmapped names do
     * nothing, and so do muted or unsupported builds.
     */
    public static void updateLauncherForPackage(Context context, String str) {
        if (DebugFlags.muted || !supported || TextUtils.isEmpty(str) || !launcherComponents.containsKey(str)) {
            return;
        }
        ComponentName cm = (ComponentName) launcherComponents.get(str);
        if (cm == null) {
            return;
        }
        applyLauncherState(context.getPackageManager(), Collections.singletonList(cm), 2);
    }

    /**
     * Disables every mapped launcher component, then enables mainEntryComponent. Per-component
     * failures are logged inside applyLauncherState, and the outer catch logs anything else.
     */
    private static void processSecurityCenterLauncherState(Context context) {
        Log.i("SCUSupportManager", "processSecurityCenterLauncherState");
        if (DebugFlags.muted || !supported) {
            return;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            applyLauncherState(packageManager, launcherComponents.values(), 2);
            applyLauncherState(packageManager, Collections.singletonList(mainEntryComponent), 1);
        } catch (Exception e) {
            Log.e("SCUSupportManager", e.getMessage());
        }
    }

    /**
     * Registers on the Application instance rather than a caller's context, so the registration is
     * not tied to an Activity. Nothing here unregisters it, and each call registers a new
     * receiver.
     */
    public static void registerPackageReceiver() {
        if (!supported) {
            return;
        }
        try {
            PackageRemovedReceiver receiver = new PackageRemovedReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
            intentFilter.addDataScheme("package");
            Context appContext = Application.getInstance();
            ReceiverUtils.registerReceiver(appContext, receiver, intentFilter, 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of addShortcut using shortcutType 0. When supported, it broadcasts only if the
     * package is installed and the name is the security manager; otherwise it does nothing.
     */
    public static void removeShortcut(Context context, String str) {
        if (!supported) {
            AppShortcutUtils.removeShortcut(context, str);
        } else if (isSupportedDevice() && AppShortcutUtils.isSecurityManager(str)) {
            Intent intent = new Intent();
            intent.setPackage("com.miui.securitymanager");
            intent.setComponent(new ComponentName("com.miui.securitymanager", "com.miui.securitymanager.ShortcutReceiver"));
            intent.setAction("security.manager.SHORTCUT_MANAGER");
            intent.putExtra("shortcutType", 0);
            intent.putExtra("pkg", str);
            context.sendBroadcast(intent);
        }
    }

    public static void warmUp(Context context) {
        int uid = UserUtils.getCurrentUserId();
        new StateHolder(context, uid).prepare();
    }

    private static void setComponentState(PackageManager packageManager, ComponentName cm, int state, int flags) {
        try {
            packageManager.setComponentEnabledSetting(cm, state, flags);
        } catch (Exception e) {
        }
    }

    /**
     * Refreshes state for the current user, passing null, when the supported flag is off or
     * dockService is off.
     */
    public static void refreshState(Context context) {
        if (!supported || !DebugFlags.dockService) {
            int uid = UserUtils.getCurrentUserId();
            new StateHolder(context, uid).refresh(null);
        }
    }
}
