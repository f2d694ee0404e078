/*
 * Keeps process-wide state about which apps may show bubble notifications, which bubbles are
 * active and whether the feature switch is on. The constructor builds mBubbleAppMaps from a stored
 * cloud JSON list or a built-in resource list, with every app enabled. It then applies the current
 * user's saved "pkg:1/0" states from SharedPreferences. addActiveBubble, removeActiveBubble,
 * setBubbleNotificationSwitch and asyncUserSettingsToSharedPreference each rebuild a "pkg:userId,"
 * string of the active, enabled bubbles. Each writes that string to the
 * SETTINGS_KEY_MIUI_BUBBLES_APP secure setting, or writes "" when the switch is off. The map's
 * BubbleApp objects are handed out by reference, so callers change them directly.
 */
package com.miui.bubbles.settings;

import reflect.ReflectionUtils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import androidx.annotation.NonNull;

import com.miui.bubbles.Bubble;
import com.miui.bubbles.R;
import com.miui.bubbles.utils.BubbleUpManager;
import com.miui.bubbles.utils.TipsManager;
import com.miui.common.BubbleSelfDrawChecker;
import com.miui.common.utils.UserUtils;
import com.miui.common.utils.DeviceTypeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BubblesSettings {
    private static final String TAG = "BubblesSettings";
    /**
     * Created once, under the class lock in getInstance, and never reset.
     */
    private static BubblesSettings sInstance;
    public static final String SETTINGS_KEY_MIUI_BUBBLES_APP = "miui_bubbles_pinned_apps";
    public static final String SETTINGS_KEY_MIUI_BUBBLES_SUPPORT = "miui_notification_bubbles_support";
    public static final String SETTINGS_KEY_MIUI_BUBBLES_SWITCH = "miui_bubbles_notification_switch";
    public static final String SP_FILE_NAME = "miui_bubbles_settings";
    private static final String SP_KEY_BUBBLE_CLOUD_APPS = "cloud_miui_bubbles_apps";
    /**
     * The current user's id is appended to this prefix, giving one stored status string per user.
     */
    private static final String SP_KEY_PREFIX_BUBBLE_APP_STATUS = "miui_bubble_apps_status_with_userId_";
    private final HashSet<Bubble> mActiveBubbles = new HashSet<>(2);
    /**
     * Keyed by package name only, so each package appears once, and its userId is the user who was
     * current when the map was built.
     */
    private final ArrayMap<String, BubbleApp> mBubbleAppMaps = new ArrayMap<>();
    /**
     * Cached copy of the secure switch. It is read in the constructor and afterwards changed only
     * by setBubbleNotificationSwitch, and notifyBubbleAppChanged relies on it instead of rereading
     * the setting.
     */
    private boolean mBubbleNotificationSwitch;
    private final Context mContext;
    private final int mCurrentUserId;
    private final String mPrefKeyCurrentUserBubbleStatus;
    private final SharedPreferences mSharedPreferences;

    private BubblesSettings(Context context) {
        this.mContext = context.getApplicationContext();
        this.mSharedPreferences = context.getSharedPreferences(SP_FILE_NAME, 0);
        // Runs before mCurrentUserId is set; it only needs mContext, which is assigned above.
        this.mBubbleNotificationSwitch = isBubbleNotificationSwitchOpen();
        this.mCurrentUserId = UserUtils.getCurrentUserId();
        // Must be built before initBubbleApps, which reads both the user id and this key. For user
        // 0 the key is the prefix followed by "0".
        this.mPrefKeyCurrentUserBubbleStatus = SP_KEY_PREFIX_BUBBLE_APP_STATUS + this.mCurrentUserId;
        initBubbleApps();
        StringBuilder sb = new StringBuilder();
        sb.append("BubblesSettings: mCurrentUserId=");
        sb.append(this.mCurrentUserId);
        sb.append("\tmPrefKeyCurrentUserBubbleStatus=");
        sb.append(this.mPrefKeyCurrentUserBubbleStatus);
        Log.i(TAG, sb.toString());
    }

    /**
     * An active bubble is included only if its package is in the map and checked, and each entry
     * ends with a comma. One bubble of com.example.a for user 0 gives "com.example.a:0,", and no
     * qualifying bubble gives "". The order follows HashSet iteration and is not fixed.
     */
    private String getBubbleAppString() {
        StringBuilder sb = new StringBuilder();
        Iterator<Bubble> it = this.mActiveBubbles.iterator();
        while (it.hasNext()) {
            Bubble next = it.next();
            BubbleApp bubbleApp = mBubbleAppMaps.get(next.getPackageName());
            if (bubbleApp != null && bubbleApp.isChecked) {
                sb.append(next.getPackageName());
                sb.append(":");
                sb.append(next.userId);
                sb.append(",");
            }
        }
        return sb.toString();
    }

    private ArrayMap<String, BubbleApp> getDefaultBubbles() {
        ArrayMap<String, BubbleApp> arrayMap = new ArrayMap<>();
        // The expected shape is {"MiuiBubblesApps": ["pkg", ...]}. The default "" is not valid
        // JSON, so a missing value lands in the catch and leaves the list empty.
        String string = this.mSharedPreferences.getString(SP_KEY_BUBBLE_CLOUD_APPS, "");
        List<String> arrayList = new ArrayList<>();
        try {
            JSONArray optJSONArray = new JSONObject(string).optJSONArray("MiuiBubblesApps");
            if (optJSONArray != null) {
                int length = optJSONArray.length();
                for (int i = 0; i < length; i++) {
                    arrayList.add(optJSONArray.optString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Fall back to the built-in list when no cloud configuration is stored
        if (arrayList.isEmpty()) {
            arrayList = Arrays.asList(this.mContext.getResources().getStringArray(R.array.default_bubble_apps));
        }
        // Duplicate names collapse into one entry through put. Every default starts enabled until
        // the user's saved states are applied.
        for (String str : arrayList) {
            BubbleApp bubbleApp = new BubbleApp(str, this.mCurrentUserId);
            bubbleApp.setChecked(true);
            arrayMap.put(str, bubbleApp);
        }
        return arrayMap;
    }

    /**
     * The first caller's context fixes the singleton; later contexts are ignored, and the user id
     * and app list stay as that first build set them.
     */
    public static BubblesSettings getInstance(Context context) {
        BubblesSettings bubblesSettings;
        synchronized (BubblesSettings.class) {
            if (sInstance == null) {
                sInstance = new BubblesSettings(context);
            }
            bubblesSettings = sInstance;
        }
        return bubblesSettings;
    }

    private void initBubbleApps() {
        this.mBubbleAppMaps.putAll(getDefaultBubbles());
        // The defaults must be in the map first, because saved states only adjust existing entries
        // and never add packages.
        updateBubbleSettingsByUserSettings(this.mBubbleAppMaps);
        StringBuilder sb = new StringBuilder();
        sb.append("initBubbleApps: mBubbleAppMaps =");
        sb.append(this.mBubbleAppMaps);
        Log.i(TAG, sb.toString());
    }

    public static boolean isBubbleNotificationSupport(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        boolean supported = false;
        // An unset value defaults to 1, so support is assumed until something writes 0.
        if (DeviceTypeUtils.getSecureIntForUser(contentResolver, SETTINGS_KEY_MIUI_BUBBLES_SUPPORT, 1, UserUtils.getCurrentUserId()) == 1) {
            supported = true;
        }
        return supported;
    }

    /**
     * Moves the current user's stored status string, if there is one, into the
     * "miui_bubble_app_settings" secure setting and then blanks the preference. A later run
     * therefore skips the move unless the preference has been written again.
     */
    public static void migrateSpToSettings(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_FILE_NAME, 0);
        int userId = UserUtils.getCurrentUserId();
        StringBuilder sb = new StringBuilder();
        sb.append(SP_KEY_PREFIX_BUBBLE_APP_STATUS);
        sb.append(userId);
        String key = sb.toString();
        String string = sharedPreferences.getString(key, "");
        if (!TextUtils.isEmpty(string)) {
            StringBuilder sb3 = new StringBuilder();
            sb3.append("migrateSpToSettings: ");
            sb3.append(string);
            Log.d(TAG, sb3.toString());
            Settings.Secure.putString(context.getContentResolver(), "miui_bubble_app_settings", string);
            // Blanked with "" rather than removed; TextUtils.isEmpty treats both the same on the
            // next read.
            sharedPreferences.edit().putString(key, "").apply();
        }
        TipsManager instance = TipsManager.getInstance();
        // Runs whether or not anything was migrated. If the case-1 barrage tip was already shown,
        // the game-mode tip is set immediately; otherwise a tip content observer is registered.
        if (instance.isSupportBubbleTips() && !instance.isShownBubbleTipsInGameMode(context)) {
            if (instance.isBubbleBarrageTipShownForCase1()) {
                instance.setShowBubbleTipsInGameMode(context);
            } else {
                instance.registerTipContentObserver();
            }
        }
    }

    public static void setBubbleNotificationSupport(Context context, boolean support) {
        ContentResolver contentResolver = context.getContentResolver();
        String str = SETTINGS_KEY_MIUI_BUBBLES_SUPPORT;
        int value = support ? 1 : 0;
        DeviceTypeUtils.putSecureIntForUser(contentResolver, str, value, UserUtils.getCurrentUserId());
    }

    /**
     * The stored string "com.example.a:1,com.example.b:0" checks a and unchecks b. Empty pieces
     * from a trailing comma, pieces that do not split into exactly two parts, and packages not in
     * the map are skipped. Any value other than "1" means unchecked.
     */
    private void updateBubbleSettingsByUserSettings(@NonNull ArrayMap<String, BubbleApp> arrayMap) {
        String string = this.mSharedPreferences.getString(this.mPrefKeyCurrentUserBubbleStatus, "");
        if (!TextUtils.isEmpty(string)) {
            // Stored as "pkg:1,pkg:0,..."
            for (String str : string.split(",")) {
                if (!TextUtils.isEmpty(str)) {
                    String[] split = str.split(":");
                    if (split != null && split.length == 2) {
                        BubbleApp bubbleApp = arrayMap.get(split[0]);
                        if (bubbleApp != null) {
                            bubbleApp.setChecked(TextUtils.equals(split[1], "1"));
                        }
                    }
                }
            }
        }
    }

    public void addActiveBubble(Bubble bubble) {
        this.mActiveBubbles.add(bubble);
        notifyBubbleAppChanged("addActiveBubble");
    }

    /**
     * The argument is only checked for null, and the whole map is written. The argument's own
     * state reaches storage only if it is one of the map's objects, as the items from
     * getSupportBubbleApps are. The secure string is republished first, then the joined
     * "pkg:1,pkg:0" line is stored with apply, which writes asynchronously.
     */
    public void asyncUserSettingsToSharedPreference(BubbleApp bubbleApp) {
        if (bubbleApp != null) {
            notifyBubbleAppChanged("asyncUserSettingsToSP");
            StringBuilder sb = new StringBuilder();
            for (BubbleApp bubbleApp2 : this.mBubbleAppMaps.values()) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(bubbleApp2.getSpString());
            }
            this.mSharedPreferences.edit().putString(this.mPrefKeyCurrentUserBubbleStatus, sb.toString()).apply();
        }
    }

    /**
     * Keeps only the apps that resolve for their own user through
     * PackageManager.getApplicationInfoAsUser(pkg, flags 0, userId), called by reflection. The
     * label and uid are written onto the shared map objects.
     */
    public List<BubbleApp> getInstalledBubbleApps() {
        List<BubbleApp> supportBubbleApps = getSupportBubbleApps();
        ArrayList arrayList = new ArrayList();
        PackageManager packageManager = this.mContext.getPackageManager();
        for (BubbleApp bubbleApp : supportBubbleApps) {
            try {
                // Integer.TYPE is the primitive int class, matching the two int parameters.
                Class cls = Integer.TYPE;
                ApplicationInfo applicationInfo = (ApplicationInfo) ReflectionUtils.invokeMethod(packageManager, "getApplicationInfoAsUser", new Class[]{String.class, cls, cls}, bubbleApp.getPackageName(), Integer.valueOf(0), Integer.valueOf(bubbleApp.getUserId()));
                bubbleApp.appName = applicationInfo.loadLabel(packageManager);
                bubbleApp.uid = applicationInfo.uid;
                arrayList.add(bubbleApp);
            } catch (Exception e) {
                // Apps not installed for the user are left out
            }
        }
        return arrayList;
    }

    public List<BubbleApp> getSupportBubbleApps() {
        // The list is new, but its elements are the map's own BubbleApp objects, so changes made
        // through them reach the map.
        return new ArrayList(this.mBubbleAppMaps.values());
    }

    /**
     * When BubbleSelfDrawChecker is disabled the answer comes from the Secure setting; otherwise true if
     * any active bubble's package is in the list, checked or not.
     */
    public boolean hasNotificationBubbles() {
        boolean hasBubbles = false;
        if (!BubbleSelfDrawChecker.isEnabled()) {
            if (Settings.Secure.getInt(this.mContext.getContentResolver(), "have_notification_bubbles", UserUtils.getCurrentUserId()) == 1) {
                hasBubbles = true;
            }
            return hasBubbles;
        }
        Iterator<Bubble> it = this.mActiveBubbles.iterator();
        while (it.hasNext()) {
            if (this.mBubbleAppMaps.containsKey(it.next().getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the support flag taken from BubbleUpManager. It then rewrites the switch with its
     * stored value, which refreshes mBubbleNotificationSwitch and republishes the app string.
     */
    public void initBubblesSettings() {
        setBubbleNotificationSupport(this.mContext, BubbleUpManager.isSupportBubbleUpNotification());
        setBubbleNotificationSwitch(isBubbleNotificationSwitchOpen());
    }

    /**
     * A package outside the map is never a bubble app; for one inside it, only the checked flag
     * decides.
     */
    public boolean isBubbleNotificationApp(String pkg) {
        BubbleApp bubbleApp = this.mBubbleAppMaps.get(pkg);
        return bubbleApp != null && bubbleApp.isChecked;
    }

    public boolean isBubbleNotificationSwitchOpen() {
        boolean open = true;
        // An unset value defaults to 1, so the switch counts as open until it is turned off.
        if (DeviceTypeUtils.getSecureIntForUser(this.mContext.getContentResolver(), SETTINGS_KEY_MIUI_BUBBLES_SWITCH, 1, UserUtils.getCurrentUserId()) != 1) {
            open = false;
        }
        return open;
    }

    /**
     * True only when pkg is enabled in the map and some active bubble has both that package and
     * that userId. For example, a bubble for user 10 does not match a query for user 0.
     */
    public boolean isSbnBelongToActiveBubbleApp(String pkg, int userId) {
        for (Bubble bubble : this.mActiveBubbles) {
            BubbleApp bubbleApp = this.mBubbleAppMaps.get(pkg);
            if (bubbleApp != null && bubbleApp.isChecked && TextUtils.equals(pkg, bubble.getPackageName()) && userId == bubble.userId) {
                return true;
            }
        }
        return false;
    }

    public boolean isShowBarrageInGameScene() {
        return BubbleUpManager.getInstance(this.mContext).isShowBarrageInGameScene();
    }

    public void notifyBubbleAppChanged(String reason) {
        notifyBubbleAppChanged(false, reason);
    }

    /**
     * When the switch is off or forceClear is set, "" is written, clearing the published list
     * whatever bubbles are active.
     */
    public void notifyBubbleAppChanged(boolean forceClear, String reason) {
        String bubbleAppString = (!this.mBubbleNotificationSwitch || forceClear) ? "" : getBubbleAppString();
        StringBuilder sb = new StringBuilder();
        sb.append("notifyBubbleAppChanged: ");
        sb.append(bubbleAppString);
        sb.append(" ");
        sb.append(reason);
        Log.i(TAG, sb.toString());
        DeviceTypeUtils.putSecureStringForUser(this.mContext.getContentResolver(), SETTINGS_KEY_MIUI_BUBBLES_APP, bubbleAppString, UserUtils.getCurrentUserId());
    }

    public void removeActiveBubble(Bubble bubble) {
        this.mActiveBubbles.remove(bubble);
        notifyBubbleAppChanged("removeActiveBubble");
    }

    /**
     * Stored as given. Its only reader is getDefaultBubbles, which runs when the singleton is
     * built, so a new list leaves the running instance's mBubbleAppMaps unchanged.
     */
    public void saveCloudMiuiBubblesApps(String apps) {
        StringBuilder sb = new StringBuilder();
        sb.append("cloud apps : ");
        sb.append(apps);
        Log.i(TAG, sb.toString());
        this.mSharedPreferences.edit().putString(SP_KEY_BUBBLE_CLOUD_APPS, apps).apply();
    }

    public void setBubbleNotificationSwitch(boolean open) {
        // Cached before notifying so that notifyBubbleAppChanged builds its string from the new
        // switch state; turning the switch off publishes "".
        this.mBubbleNotificationSwitch = open;
        ContentResolver contentResolver = this.mContext.getContentResolver();
        String str = SETTINGS_KEY_MIUI_BUBBLES_SWITCH;
        int value = open ? 1 : 0;
        DeviceTypeUtils.putSecureIntForUser(contentResolver, str, value, UserUtils.getCurrentUserId());
        notifyBubbleAppChanged("setBubbleNotificationSwitch");
    }
}
