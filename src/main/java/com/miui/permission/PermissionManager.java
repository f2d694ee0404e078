/*
 * Every id maps through the ordered ENTRIES table to a name, an optional app-op name and the
 * Android permissions behind it; the static block fills this table together with virtualMap. One
 * shared instance, obtained from getInstance, keeps actions in the "permission_actions"
 * preferences under keys of the form user/package/id. Writes are queued on one background thread
 * and pass through apply, which stores the action first and then grants or revokes runtime
 * permissions and sets op modes. Reads in getApplicationPermission derive the action from the live
 * grant state and op mode, falling back to the stored action, and getAllPermissions reuses these
 * reads to count apps per id.
 */
package com.miui.permission;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.UserHandle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The permission center's permission ids and their state. An id backed by Android runtime
 * permissions or an app op reads and writes the framework's grant state and op mode; an id the
 * framework has no notion of (auto start, root, shake, ...) keeps its action per user and package
 * in this app's own preferences.
 * Actions: 0 default, 1 reject, 2 prompt, 3 accept, 6 foreground only, 7 virtual.
 */
public class PermissionManager {
    private static final String TAG = "PermissionManager";

    /**
     * Each id is one distinct bit of a long, so a set of ids fits in one mask. The shift must be
     * on 1L: in int arithmetic 1 << 31 is negative and 1 << 32 wraps back to 1.
     */
    public static final long PERM_ID_SENDSMS = 1L;
    public static final long PERM_ID_CALLPHONE = 1L << 1;
    public static final long PERM_ID_CONTACT = 1L << 2;
    public static final long PERM_ID_READCONTACT = 1L << 3;
    public static final long PERM_ID_CALLLOG = 1L << 4;
    public static final long PERM_ID_READCALLLOG = 1L << 5;
    public static final long PERM_ID_LOCATION = 1L << 6;
    public static final long PERM_ID_PHONEINFO = 1L << 7;
    public static final long PERM_ID_READSMS = 1L << 8;
    public static final long PERM_ID_SENDMMS = 1L << 9;
    public static final long PERM_ID_READMMS = 1L << 10;
    public static final long PERM_ID_AUDIO_RECORDER = 1L << 11;
    public static final long PERM_ID_VIDEO_RECORDER = 1L << 12;
    public static final long PERM_ID_AUTOSTART = 1L << 13;
    public static final long PERM_ID_ROOT = 1L << 14;
    public static final long PERM_ID_SYSTEMALERT = 1L << 15;
    public static final long PERM_ID_PROCESS_OUTGOING_CALLS = 1L << 16;
    public static final long PERM_ID_EXTERNAL_STORAGE = 1L << 17;
    public static final long PERM_ID_CALENDAR = 1L << 18;
    public static final long PERM_ID_WRITE_CALENDAR = 1L << 19;
    public static final long PERM_ID_CLIPBOARD = 1L << 20;
    public static final long PERM_ID_READ_CLIPBOARD = 1L << 21;
    public static final long PERM_ID_SHAKE = 1L << 22;
    public static final long PERM_ID_GET_INSTALLED_APPS = 1L << 23;
    public static final long PERM_ID_BACKGROUND_START_ACTIVITY = 1L << 24;
    public static final long PERM_ID_SHOW_WHEN_LOCKED = 1L << 25;
    public static final long PERM_ID_LIVE_WALL_PAPER = 1L << 26;
    public static final long PERM_ID_INSTALL_SHORTCUT = 1L << 27;
    public static final long PERM_ID_NOTIFICATION = 1L << 28;
    public static final long PERM_ID_DEAMON_NOTIFICATION = 1L << 29;
    public static final long PERM_ID_READ_NOTIFICATION_SMS = 1L << 30;
    public static final long PERM_ID_OPERATOR_GET_PHONE_NUMBER = 1L << 31;
    public static final long PERM_ID_GALLERY_RESTRICTION = 1L << 32;
    public static final long PERM_ID_SOCIALITY_RESTRICTION = 1L << 33;
    public static final long PERM_ID_SETTINGS = 1L << 34;
    public static final long PERM_ID_NFC = 1L << 35;
    public static final long PERM_ID_BT_CONNECTIVITY = 1L << 36;
    public static final long PERM_ID_WIFI_CONNECTIVITY = 1L << 37;
    public static final long PERM_ID_MEDIA_VOLUME = 1L << 38;
    public static final long PERM_ID_RECEIVE_SMS = 1L << 39;
    public static final long PERM_ID_USE_SIP = 1L << 40;
    public static final long PERM_ID_ADD_VOICEMAIL = 1L << 41;
    public static final long PERM_ID_GET_ACCOUNTS = 1L << 42;
    public static final long PERM_ID_BODY_SENSORS = 1L << 43;
    public static final long PERM_ID_ACTIVITY_RECOGNITION = 1L << 44;
    public static final long PERM_ID_BACKGROUND_LOCATION = 1L << 45;
    public static final long PERM_ID_NEARBY_DEVICES = 1L << 46;
    public static final long PERM_ID_MEDIA_VISUAL = 1L << 47;
    public static final long PERM_ID_MEDIA_AURAL = 1L << 48;
    public static final long PERM_ID_REAL_READ_CONTACTS = 1L << 49;
    public static final long PERM_ID_REAL_READ_CALL_LOG = 1L << 50;
    public static final long PERM_ID_REAL_READ_SMS = 1L << 51;
    public static final long PERM_ID_REAL_READ_PHONE_STATE = 1L << 52;
    public static final long PERM_ID_REAL_READ_CALENDAR = 1L << 53;

    /** Flag bit of ids backed by Android runtime permissions. */
    static final int FLAG_RUNTIME = 0x40;
    /** Flag bit of ids the framework has no permission for. */
    static final int FLAG_OTHER = 0x10;
    /** Asks getAllPermissions to count the apps that have each id allowed. */
    static final int FLAG_APP_COUNT = 0x1;

    /** Permission id to the id that says whether the app reads real (not virtual) data. */
    public static final Map<Long, Long> virtualMap = new HashMap<>();
    /** Packages for which no virtual permission is offered. */
    public static final Set<String> doNotUseVirtualPermission = new HashSet<>();
    /** Virtual permission id to the packages for which it is hidden. */
    public static final Map<Long, ArrayList<String>> hidePartVirtualPermission = new HashMap<>();

    /**
     * Insertion order is kept, so getAllPermissions lists the ids in the order the static block
     * adds them.
     */
    static final Map<Long, Entry> ENTRIES = new LinkedHashMap<>();

    static final class Entry {
        final long id;
        final String name;
        final String[] permissions;
        final String op;
        final int flags;

        Entry(long id, String name, String op, String... permissions) {
            this.id = id;
            this.name = name;
            this.op = op;
            this.permissions = permissions;
            // An id with permissions and no op is FLAG_RUNTIME, one with neither is FLAG_OTHER,
            // and any id with an op gets 0. For example, PERM_ID_SYSTEMALERT (an op and a
            // permission) and PERM_ID_CLIPBOARD (an op only) both end up 0.
            this.flags = permissions.length > 0 && op == null ? FLAG_RUNTIME : (permissions.length == 0 && op == null ? FLAG_OTHER : 0);
        }
    }

    private static void add(long id, String name, String op, String... permissions) {
        // put replaces an earlier entry of the same id, so a repeated add keeps only the last
        // definition.
        ENTRIES.put(id, new Entry(id, name, op, permissions));
    }

    static {
        // Entries with neither an op nor a permission (MMS, autostart, root, shake, the real-read
        // ids and others) are never enforced by apply; their action lives only in the store.
        add(PERM_ID_SENDSMS, "Send SMS", null, Manifest.permission.SEND_SMS);
        add(PERM_ID_CALLPHONE, "Make calls", null, Manifest.permission.CALL_PHONE);
        add(PERM_ID_CONTACT, "Modify contacts", null, Manifest.permission.WRITE_CONTACTS);
        add(PERM_ID_READCONTACT, "Read contacts", null, Manifest.permission.READ_CONTACTS);
        add(PERM_ID_CALLLOG, "Modify call log", null, Manifest.permission.WRITE_CALL_LOG);
        add(PERM_ID_READCALLLOG, "Read call log", null, Manifest.permission.READ_CALL_LOG);
        add(PERM_ID_LOCATION, "Location", null, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        add(PERM_ID_PHONEINFO, "Read phone info", null, Manifest.permission.READ_PHONE_STATE);
        add(PERM_ID_READSMS, "Read SMS", null, Manifest.permission.READ_SMS);
        add(PERM_ID_SENDMMS, "Send MMS", null);
        add(PERM_ID_READMMS, "Read MMS", null);
        add(PERM_ID_AUDIO_RECORDER, "Microphone", null, Manifest.permission.RECORD_AUDIO);
        add(PERM_ID_VIDEO_RECORDER, "Camera", null, Manifest.permission.CAMERA);
        add(PERM_ID_AUTOSTART, "Autostart", null);
        add(PERM_ID_ROOT, "Root", null);
        add(PERM_ID_SYSTEMALERT, "Display pop-up windows", AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Manifest.permission.SYSTEM_ALERT_WINDOW);
        add(PERM_ID_PROCESS_OUTGOING_CALLS, "Process outgoing calls", null, Manifest.permission.PROCESS_OUTGOING_CALLS);
        add(PERM_ID_EXTERNAL_STORAGE, "Storage", null, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        add(PERM_ID_CALENDAR, "Read calendar", null, Manifest.permission.READ_CALENDAR);
        add(PERM_ID_WRITE_CALENDAR, "Modify calendar", null, Manifest.permission.WRITE_CALENDAR);
        add(PERM_ID_CLIPBOARD, "Write clipboard", AppOpsManager.OPSTR_WRITE_CLIPBOARD);
        add(PERM_ID_READ_CLIPBOARD, "Read clipboard", AppOpsManager.OPSTR_READ_CLIPBOARD);
        add(PERM_ID_SHAKE, "Shake", null);
        add(PERM_ID_GET_INSTALLED_APPS, "Get installed apps", null);
        add(PERM_ID_BACKGROUND_START_ACTIVITY, "Start in background", null);
        add(PERM_ID_SHOW_WHEN_LOCKED, "Show on lock screen", null);
        add(PERM_ID_LIVE_WALL_PAPER, "Live wallpaper", null);
        add(PERM_ID_INSTALL_SHORTCUT, "Home screen shortcuts", null);
        add(PERM_ID_NOTIFICATION, "Notifications", null, Manifest.permission.POST_NOTIFICATIONS);
        add(PERM_ID_DEAMON_NOTIFICATION, "Permanent notification", null);
        add(PERM_ID_READ_NOTIFICATION_SMS, "Read notification SMS", null);
        add(PERM_ID_OPERATOR_GET_PHONE_NUMBER, "Get phone number", null);
        add(PERM_ID_GALLERY_RESTRICTION, "Gallery restriction", null);
        add(PERM_ID_SOCIALITY_RESTRICTION, "Social restriction", null);
        add(PERM_ID_SETTINGS, "Modify system settings", AppOpsManager.OPSTR_WRITE_SETTINGS, Manifest.permission.WRITE_SETTINGS);
        add(PERM_ID_NFC, "NFC", null);
        add(PERM_ID_BT_CONNECTIVITY, "Bluetooth", null);
        add(PERM_ID_WIFI_CONNECTIVITY, "Wi-Fi", AppOpsManager.OPSTR_CHANGE_WIFI_STATE);
        add(PERM_ID_MEDIA_VOLUME, "Media volume", null);
        add(PERM_ID_RECEIVE_SMS, "Receive SMS", null, Manifest.permission.RECEIVE_SMS);
        add(PERM_ID_USE_SIP, "Internet calls", null, Manifest.permission.USE_SIP);
        add(PERM_ID_ADD_VOICEMAIL, "Add voicemail", null, Manifest.permission.ADD_VOICEMAIL);
        add(PERM_ID_GET_ACCOUNTS, "Accounts", null, Manifest.permission.GET_ACCOUNTS);
        add(PERM_ID_BODY_SENSORS, "Body sensors", null, Manifest.permission.BODY_SENSORS);
        add(PERM_ID_ACTIVITY_RECOGNITION, "Physical activity", null, Manifest.permission.ACTIVITY_RECOGNITION);
        add(PERM_ID_BACKGROUND_LOCATION, "Background location", null, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        add(PERM_ID_NEARBY_DEVICES, "Nearby devices", null, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.NEARBY_WIFI_DEVICES);
        add(PERM_ID_MEDIA_VISUAL, "Photos and videos", null, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        add(PERM_ID_MEDIA_AURAL, "Music and audio", null, Manifest.permission.READ_MEDIA_AUDIO);
        add(PERM_ID_REAL_READ_CONTACTS, "Read real contacts", null);
        add(PERM_ID_REAL_READ_CALL_LOG, "Read real call log", null);
        add(PERM_ID_REAL_READ_SMS, "Read real SMS", null);
        add(PERM_ID_REAL_READ_PHONE_STATE, "Read real phone info", null);
        add(PERM_ID_REAL_READ_CALENDAR, "Read real calendar", null);
        // Each read id is paired with its real-read counterpart. Both sides are table entries, so
        // each can be read and set like any other id.
        virtualMap.put(PERM_ID_READCONTACT, PERM_ID_REAL_READ_CONTACTS);
        virtualMap.put(PERM_ID_READCALLLOG, PERM_ID_REAL_READ_CALL_LOG);
        virtualMap.put(PERM_ID_READSMS, PERM_ID_REAL_READ_SMS);
        virtualMap.put(PERM_ID_PHONEINFO, PERM_ID_REAL_READ_PHONE_STATE);
        virtualMap.put(PERM_ID_CALENDAR, PERM_ID_REAL_READ_CALENDAR);
    }

    private static PermissionManager sInstance;
    /**
     * One thread runs every queued write, so writes run one at a time in the order they were
     * submitted.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context mContext;
    private final SharedPreferences mStore;

    private PermissionManager(Context context) {
        // Holding the application context keeps the singleton from pinning an activity; the given
        // context is used only when no application context is available.
        this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.mStore = this.mContext.getSharedPreferences("permission_actions", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. Only the first caller's
     * context is used, and later contexts are ignored.
     */
    public static synchronized PermissionManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PermissionManager(context);
        }
        return sInstance;
    }

    /** Helpers over arrays that callers use on requested-permission lists. */
    public static class ArrayUtils {
        public static boolean contains(String[] array, String value) {
            // A null array holds nothing. A null value matches a null element, and any other value
            // is compared with equals.
            if (array == null) {
                return false;
            }
            for (String s : array) {
                if (s == null ? value == null : s.equals(value)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * All permission ids. With FLAG_APP_COUNT set, each info also carries how many of the user's
     * apps have it allowed; the other request bits select nothing.
     */
    public List<PermissionInfo> getAllPermissions(int flags) {
        ArrayList<PermissionInfo> list = new ArrayList<>();
        // Packages are fetched once with GET_PERMISSIONS, so requestedPermissions is filled for
        // isRequested. Without FLAG_APP_COUNT nothing is fetched and appCount stays 0.
        List<PackageInfo> packages = (flags & FLAG_APP_COUNT) != 0 ? mContext.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS) : null;
        for (Entry e : ENTRIES.values()) {
            PermissionInfo info = toInfo(e);
            if (packages != null) {
                int count = 0;
                for (PackageInfo pkg : packages) {
                    // Each id is read for every package, so the cost is ids times packages. A
                    // package that does not request the id counts as 0. An id with no permissions
                    // counts as requested by all packages, so shake (stored default 3) counts
                    // every package until rejected, while autostart (default 1) counts none.
                    int action = isRequested(e.id, pkg) ? getApplicationPermission(e.id, UserHandle.myUserId(), pkg) : 0;
                    // Only accept (3) and foreground only (6) count as allowed; a stored prompt
                    // (2) or virtual (7) does not.
                    if (action == 3 || action == 6) {
                        count++;
                    }
                }
                info.setAppCount(count);
            }
            list.add(info);
        }
        return list;
    }

    public PermissionInfo getPermissionForId(long permId) {
        Entry e = ENTRIES.get(permId);
        if (e == null) {
            // Unlike entry(), this method treats an id outside the table as an error rather than
            // building a placeholder.
            throw new IllegalArgumentException("unknown permission id " + permId);
        }
        return toInfo(e);
    }

    private PermissionInfo toInfo(Entry e) {
        // The description falls back from the first Android permission to the op name and then to
        // the display name: location gives its fine-location permission, write clipboard gives its
        // op string, and autostart gives "Autostart".
        String desc = e.permissions.length > 0 ? e.permissions[0] : (e.op != null ? e.op : e.name);
        return new PermissionInfo(e.id, e.name, desc, e.flags);
    }

    /** "Allow always" is offered unless the id is limited to foreground use (location, camera, microphone). */
    public boolean supportAlwaysAllow(long permId, String packageName) {
        if (permId == PERM_ID_LOCATION) {
            // Location allows "always" only when the package also requests background location; an
            // uninstalled package gives false.
            return hasRequested(packageName, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
        return permId != PERM_ID_AUDIO_RECORDER && permId != PERM_ID_VIDEO_RECORDER;
    }

    private boolean hasRequested(String packageName, String permission) {
        try {
            // A package that cannot be found counts as requesting nothing.
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            return ArrayUtils.contains(pi.requestedPermissions, permission);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isAppBehaviorRecordEnable() {
        // Defaults to true until set. The key has no slashes, so it never clashes with the
        // user/package/id action keys in the same store.
        return mStore.getBoolean("app_behavior_record", true);
    }

    public void setAppBehaviorRecordEnable(boolean enable) {
        mStore.edit().putBoolean("app_behavior_record", enable).apply();
    }

    public void setApplicationPermission(long permId, int action, String[] packages) {
        setApplicationPermission(permId, action, UserHandle.myUserId(), packages);
    }

    /** Applies the action in the background, for the packages of userId. */
    public void setApplicationPermission(final long permId, final int action, final int userId, final String[] packages) {
        // Returns before anything is written, so a read made right after may still see the old
        // state.
        EXECUTOR.execute(() -> setApplicationPermissionNow(permId, action, userId, packages));
    }

    /** flags carries how the change was made; the state written is the same. */
    public void setApplicationPermission(long permId, int action, int userId, int flags, String[] packages) {
        setApplicationPermission(permId, action, userId, packages);
    }

    /**
     * Runs on the calling thread and applies each package on its own. A failure, such as an
     * op-backed id for an uninstalled package, is logged and the remaining packages still run, but
     * apply has already stored the action for the failed one.
     */
    public void setApplicationPermissionNow(long permId, int action, int userId, String[] packages) {
        for (String pkg : packages) {
            try {
                apply(entry(permId), action, userId, pkg);
            } catch (Exception e) {
                Log.e(TAG, "set permission " + permId + " of " + pkg + " failed", e);
            }
        }
    }

    /** The table entry of permId; an id outside the table is kept in the store only. */
    private static Entry entry(long permId) {
        Entry e = ENTRIES.get(permId);
        // The placeholder has no permissions and no op, so apply only stores its action, and
        // getApplicationPermission reads it back with a default of 3.
        return e != null ? e : new Entry(permId, String.valueOf(permId), null);
    }

    /** Whether an action for permId was set for the package (it left its default). */
    public boolean isUserSet(long permId, int userId, String pkg) {
        // True as soon as any action is stored, including the default 0; no code in this class
        // removes keys, so it then stays true.
        return mStore.contains(key(userId, pkg, permId));
    }

    private void apply(Entry e, int action, int userId, String pkg) throws PackageManager.NameNotFoundException {
        // The action is stored before any framework call, so it is kept even when a later step
        // throws.
        mStore.edit().putInt(key(userId, pkg, e.id), action).apply();
        PackageManager pm = mContext.getPackageManager();
        UserHandle user = UserHandle.of(userId);
        // Accept (3), foreground only (6) and virtual (7) grant; default (0), reject (1) and
        // prompt (2) revoke.
        boolean grant = action == 3 || action == 6 || action == 7;
        if (e.op == null) {
            for (String perm : e.permissions) {
                // Permissions the package does not request are skipped. For location with only
                // fine location requested, coarse location is left alone.
                if (!hasRequested(pkg, perm)) {
                    continue;
                }
                if (grant) {
                    pm.grantRuntimePermission(pkg, perm, user);
                } else {
                    pm.revokeRuntimePermission(pkg, perm, user);
                }
                int opCode = AppOpsManager.permissionToOpCode(perm);
                // permissionToOpCode gives a negative code for a permission without an op, and
                // such a permission's op is then left untouched. Foreground only (6) maps to
                // MODE_FOREGROUND, other grants to MODE_ALLOWED, and the rest to MODE_IGNORED.
                if (opCode >= 0) {
                    setModeNow(opCode, uid(pkg, userId), pkg, action == 6 ? AppOpsManager.MODE_FOREGROUND : (grant ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED), true);
                }
            }
        } else {
            // Op-backed ids set only the op, never the permissions. Prompt (2) resets the op to
            // MODE_DEFAULT, so getApplicationPermission falls back to the stored 2; here 6 counts
            // as a grant and gives MODE_ALLOWED.
            setModeNow(AppOpsManager.strOpToOp(e.op), uid(pkg, userId), pkg, grant ? AppOpsManager.MODE_ALLOWED : (action == 2 ? AppOpsManager.MODE_DEFAULT : AppOpsManager.MODE_IGNORED), true);
        }
    }

    private int uid(String pkg, int userId) throws PackageManager.NameNotFoundException {
        ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(pkg, 0);
        // Combines userId with the package's app id: user 10 and app id 10123 give uid 1010123. A
        // missing package throws to the caller.
        return UserHandle.getUid(userId, UserHandle.getAppId(ai.uid));
    }

    private static String key(int userId, String pkg, long permId) {
        // For example, user 0, package com.example.app and id 8192 (autostart) give
        // 0/com.example.app/8192.
        return userId + "/" + pkg + "/" + permId;
    }

    /**
     * The action of permId for the package: from the grant state and op mode for framework-backed
     * ids, else the stored action (auto start and root start rejected, the rest accepted).
     */
    public int getApplicationPermission(long permId, int userId, PackageInfo pkg) {
        Entry e = entry(permId);
        String name = pkg.packageName;
        // Without applicationInfo the uid is 0, and the op reads below use that uid.
        int uid = pkg.applicationInfo != null ? UserHandle.getUid(userId, UserHandle.getAppId(pkg.applicationInfo.uid)) : 0;
        AppOpsManager ops = mContext.getSystemService(AppOpsManager.class);
        if (e.op != null) {
            // The raw mode is read without the framework resolving MODE_DEFAULT, so a default mode
            // can be told apart here.
            int mode = ops.unsafeCheckOpRawNoThrow(e.op, uid, name);
            if (mode == AppOpsManager.MODE_DEFAULT) {
                // With a default mode the stored action wins. With none stored, the result is 3
                // when the id has no permissions or its first permission is granted, else 1; for
                // example, a pop-up window app that was never set and lacks SYSTEM_ALERT_WINDOW
                // reads 1.
                return mStore.getInt(key(userId, name, permId), e.permissions.length == 0 ? 3 : (granted(pkg, e.permissions[0]) ? 3 : 1));
            }
            // MODE_IGNORED, MODE_ERRORED and any other mode read as reject (1).
            return mode == AppOpsManager.MODE_ALLOWED ? 3 : (mode == AppOpsManager.MODE_FOREGROUND ? 6 : 1);
        }
        if (e.permissions.length == 0) {
            // Store-only ids default to reject for autostart and root and to accept for the rest.
            return mStore.getInt(key(userId, name, permId), permId == PERM_ID_AUTOSTART || permId == PERM_ID_ROOT ? 1 : 3);
        }
        String held = grantedPermission(pkg, e.permissions);
        if (held == null) {
            // With nothing granted, only a stored reject stays 1; any other stored action, or
            // none, reads as prompt (2), so an accept stored while the grant was revoked elsewhere
            // shows 2.
            return mStore.getInt(key(userId, name, permId), 2) == 1 ? 1 : 2;
        }
        // The first granted permission decides: a MODE_FOREGROUND op gives 6, while a permission
        // without an op, or with any other mode, gives 3.
        String op = AppOpsManager.permissionToOp(held);
        if (op != null && ops.unsafeCheckOpRawNoThrow(op, uid, name) == AppOpsManager.MODE_FOREGROUND) {
            return 6;
        }
        return 3;
    }

    /** Whether the package asks for permId: it requests one of its Android permissions, or the id has none. */
    public boolean isRequested(long permId, PackageInfo pkg) {
        Entry e = entry(permId);
        // An id without Android permissions counts as requested by every package, and a null
        // requestedPermissions requests nothing.
        if (e.permissions.length == 0) {
            return true;
        }
        for (String perm : e.permissions) {
            if (ArrayUtils.contains(pkg.requestedPermissions, perm)) {
                return true;
            }
        }
        return false;
    }

    private String grantedPermission(PackageInfo pkg, String[] permissions) {
        // Array order sets priority, so for location fine location is checked before coarse.
        for (String p : permissions) {
            if (granted(pkg, p)) {
                return p;
            }
        }
        return null;
    }

    private boolean granted(PackageInfo pkg, String permission) {
        // The check goes by package name through this context, so the userId given to
        // getApplicationPermission plays no part in it.
        return mContext.getPackageManager().checkPermission(permission, pkg.packageName) == PackageManager.PERMISSION_GRANTED;
    }

    public void setMode(final int op, final int uid, final String packageName, final int mode, final boolean now) {
        // Queued on the same thread as setApplicationPermission, so it runs after writes submitted
        // earlier.
        EXECUTOR.execute(() -> setModeNow(op, uid, packageName, mode, now));
    }

    public void setModeNow(int op, int uid, String packageName, int mode, boolean now) {
        // Any exception is logged and dropped, so callers get no sign of failure.
        try {
            mContext.getSystemService(AppOpsManager.class).setMode(op, uid, packageName, mode);
        } catch (Exception e) {
            Log.e(TAG, "setMode " + op + " of " + packageName + " failed", e);
        }
    }
}
