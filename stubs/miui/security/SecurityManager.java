// Stand-in for the maker's miui.security.SecurityManager ("security" system service), written from its callers in this tree.
package miui.security;

import android.app.ActivityThread;
import android.content.Context;
import android.os.UserHandle;
import android.provider.Settings;
import android.security.MiuiLockPatternUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The security service's client. The stock framework has no such service, so this keeps the
 * per-user app settings it is given in memory and answers from them: nothing is locked, hidden or
 * watched until a caller sets it.
 */
public class SecurityManager {
    private final Set<String> accessControl = new HashSet<>();
    private final Set<String> maskNotification = new HashSet<>();
    private final Set<String> gameStorage = new HashSet<>();
    private final Set<String> privacyApps = new HashSet<>();
    private final Set<String> passed = new HashSet<>();

    private static String key(String pkg, int userId) {
        return userId + "/" + pkg;
    }

    private static List<String> packagesOf(Set<String> set, int userId) {
        List<String> list = new ArrayList<>();
        for (String k : set) {
            if (k.startsWith(userId + "/")) list.add(k.substring(k.indexOf('/') + 1));
        }
        return list;
    }

    public boolean getApplicationAccessControlEnabledAsUser(String pkg, int userId) {
        return accessControl.contains(key(pkg, userId));
    }

    public void setApplicationAccessControlEnabledForUser(String pkg, boolean enabled, int userId) {
        if (enabled) accessControl.add(key(pkg, userId)); else accessControl.remove(key(pkg, userId));
    }

    public void setApplicationMaskNotificationEnabledForUser(String pkg, boolean enabled, int userId) {
        if (enabled) maskNotification.add(key(pkg, userId)); else maskNotification.remove(key(pkg, userId));
    }

    public void addAccessControlPass(String pkg) {
        passed.add(pkg);
    }

    public void addAccessControlPassForUser(String pkg, int userId) {
        passed.add(key(pkg, userId));
    }

    public void finishAccessControl(String pkg, int userId) {
        passed.remove(pkg);
        passed.remove(key(pkg, userId));
    }

    public void exemptTemporarily(String pkg) {
        passed.add(pkg);
    }

    /**
     * The access-control password is the privacy password the app saves through
     * MiuiLockPatternUtils (type 3) for the user; a check passes only with that same password.
     */
    public boolean checkAccessControlPassword(String type, String password) {
        Context context = ActivityThread.currentApplication();
        return context != null && new MiuiLockPatternUtils(context, 3).checkMiuiLockPatternAsUser(password, UserHandle.myUserId());
    }

    /** null while no such password is saved; else its input kind from the saved privacy password type. */
    public String getAccessControlPasswordType() {
        Context context = ActivityThread.currentApplication();
        if (context == null || new MiuiLockPatternUtils(context, 3).getLockPasswordLength(UserHandle.myUserId()) == 0) {
            return null;
        }
        String type = Settings.Secure.getString(context.getContentResolver(), "privacyPasswordType");
        return ("privacyDigitalPassword".equals(type) || "privacySelfDefineDigitalPassword".equals(type)) ? "numeric"
                : "privacyMixedPassword".equals(type) ? "mixed" : "pattern";
    }

    public boolean isPrivacyApp(String pkg, int userId) {
        return privacyApps.contains(key(pkg, userId));
    }

    public List<String> getAllJalsaRo(int userId) {
        return packagesOf(privacyApps, userId);
    }

    public void setPrivacyApp(String pkg, int userId, boolean isPrivacy) {
        if (isPrivacy) privacyApps.add(key(pkg, userId)); else privacyApps.remove(key(pkg, userId));
    }

    public List<String> getAllGameStorageApps(int userId) {
        return packagesOf(gameStorage, userId);
    }

    public void setGameStorageApp(String pkg, int userId, boolean enabled) {
        if (enabled) gameStorage.add(key(pkg, userId)); else gameStorage.remove(key(pkg, userId));
    }

    public Map getSimulatedTouchInfo() {
        return new HashMap();
    }

    public void switchSimulatedTouchDetect(Map options) {
    }

    public boolean hasAppBehaviorWatching() {
        return false;
    }

    public void startWatchingAppBehavior(int behavior, boolean enable) {
    }

    public void stopWatchingAppBehavior(int behavior) {
    }

    public void updateBehaviorThreshold(int behavior, int threshold) {
    }

    public void updateIpBlockUidRule(int uid, String ip, String port) {
    }

    public void pushWriteSettingsWhiteList(Map<String, List<String>> whiteList) {
    }

    public void setPkgAddBroadcastWhiteList(boolean enable, List<String> packages) {
    }

    public void unmountAppIsolate(int uid) {
    }

    private final Map<String, Integer> firewallRules = new HashMap<>();

    public boolean setMiuiFirewallRule(String pkg, int uid, int rule, int type) {
        firewallRules.put(uid + "/" + type, rule);
        return true;
    }

    /**
     * AI-agent access: every app ("pkg~uid") is offered; for each agent (by uid), the apps it may
     * read (content) or control: an app not set yet is allowed (1), one turned off is 0.
     */
    private final Map<String, Integer> agentAccess = new HashMap<>();

    public android.os.Bundle shouldDisplayInAiSetting(int aiType, int callerUid, List<String> keys) {
        android.os.Bundle shown = new android.os.Bundle();
        for (String k : keys) {
            shown.putBoolean(k, true);
        }
        return shown;
    }

    private Map<String, Integer> agentAccessOf(String type, int callerUid, List<String> keys) {
        Map<String, Integer> status = new HashMap<>();
        for (String k : keys) {
            Integer v = agentAccess.get(type + "/" + callerUid + "/" + k);
            status.put(k, v == null ? 1 : v);
        }
        return status;
    }

    public Map<String, Integer> accessAppsContentEnable(int callerUid, List<String> keys) {
        return agentAccessOf("content", callerUid, keys);
    }

    public Map<String, Integer> accessAppsControlEnable(int callerUid, List<String> keys) {
        return agentAccessOf("control", callerUid, keys);
    }

    public void updateAppContentEnable(int callerUid, String key, boolean enable) {
        agentAccess.put("content/" + callerUid + "/" + key, enable ? 1 : 0);
    }

    public void updateAppControlEnable(int callerUid, String key, boolean enable) {
        agentAccess.put("control/" + callerUid + "/" + key, enable ? 1 : 0);
    }
}
