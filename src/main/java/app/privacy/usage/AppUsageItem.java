/*
 * Turns one recorded privacy usage event into the display strings and markers that a usage list
 * row needs. buildContent computes all of them once, at the end of the constructor. It picks one
 * of three cases: a remote device named by the callee, a non-empty callee (an app launch or the
 * delete_picture marker), or a permission or op use by the caller. It fills title, usageTitle,
 * usageInfo, exportPackageName, typeCode and flagBits. In displayMode 0, usageTitle is the app
 * label and usageInfo is the action with its time; in any other mode, usageTitle is the action or
 * permission and usageInfo is the time text. UsageAdapter reads the result through the getters and
 * hasFlag.
 */
package app.privacy.usage;

import app.dns.PermissionGroupHelper;
import app.permission.terminal.TerminalSupport;
import packages.UserPackageLookup;

import applist.AppBehaviorUtils;

import com.miui.common.utils.ActivityLauncher;
import com.miui.permission.PermissionManager;
import com.miui.securitycenter.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AppUsageItem extends UsageItem {

    private final android.content.Context context;
    private final String callerPackage;
    private final String calleePackage;
    private final int opCode;
    private final long permissionId;
    /**
     * Picks the _alt variant of each string or plurals resource wherever buildContent chooses a
     * resource.
     */
    private final boolean useAltLabel;
    private final String startTime;
    private final String endTime;
    /**
     * A count of exactly 1 selects a plain string formatted with the time alone; any other count
     * selects a plurals resource formatted with the time and the count.
     */
    private final int usageCount;
    private final int userId;
    private final int flags;
    /**
     * Mode 0 shows the app label (or the device name) as usageTitle; any other value shows the
     * action or permission as usageTitle instead.
     */
    private final int displayMode;
    private final boolean isToday;
    public java.lang.String usageTitle;
    public java.lang.String usageInfo;
    public java.lang.String exportPackageName;
    /**
     * Always set equal to userId; UsageAdapter loads the icon from the xspace URI scheme when this
     * is 999.
     */
    private int resolvedUserId;
    /**
     * Set and read only in the non-empty-callee case; it holds the launched app's label.
     */
    private java.lang.String calleePackageLabel;
    /**
     * Set only in the callee and permission cases, so getPermissionName throws
     * UninitializedPropertyAccessException for remote-device records.
     */
    private java.lang.String permissionName;
    /**
     * Bit set filled by addFlag: 16 for a remote device, 32 for a non-empty callee, 64 for a
     * permission use, plus 2, 4 or 8 in that last case for location, video recorder or audio
     * recorder.
     */
    private int flagBits;
    /**
     * Starts at 1 and is overwritten only when a remote terminal is found; UsageAdapter picks the
     * watch, pad or car icon for 2, 4 or 5 and the default drawable otherwise.
     */
    private int typeCode;
    /**
     * Never set by buildContent; it stays 0 until setLastUseTime is called.
     */
    private long lastUseTime;

    /**
     * Every field must be stored before buildContent runs, because it reads all of them, including
     * context through getPermissionId. The null checks reject a null context, package name or time
     * string with an exception before any work is done.
     */
    public AppUsageItem(android.content.Context context, String callerPackageName, String calleePackageName, int opCode, long permissionId, boolean useAltLabel, String startTime, String endTime, int usageCount, int userId, int flags, int displayMode, boolean isToday) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(callerPackageName, "callerPackageName");
        Intrinsics.checkNotNullParameter(calleePackageName, "calleePackageName");
        Intrinsics.checkNotNullParameter(startTime, "startTime");
        Intrinsics.checkNotNullParameter(endTime, "endTime");
        this.context = context;
        this.callerPackage = callerPackageName;
        this.calleePackage = calleePackageName;
        this.opCode = opCode;
        this.permissionId = permissionId;
        this.useAltLabel = useAltLabel;
        this.startTime = startTime;
        this.endTime = endTime;
        this.usageCount = usageCount;
        this.userId = userId;
        this.flags = flags;
        this.displayMode = displayMode;
        this.isToday = isToday;
        this.resolvedUserId = userId;
        this.typeCode = 1;
        buildContent();
    }

    /**
     * When bit 4096 of mask is set, the isToday argument is ignored and false is used; every other
     * argument passes through unchanged. For example, mask 4096 with isToday true builds an item
     * that is not for today.
     */
    public AppUsageItem(android.content.Context context, String callerPackageName, String calleePackageName, int opCode, long permissionId, boolean useAltLabel, String startTime, String endTime, int usageCount, int userId, int flags, int displayMode, boolean isToday, int mask, DefaultConstructorMarker marker) {
        this(context, callerPackageName, calleePackageName, opCode, permissionId, useAltLabel, startTime, endTime, usageCount, userId, flags, displayMode, (mask & 4096) != 0 ? false : isToday);
    }

    /**
     * ORs the bit in, so flags from earlier steps stay set; adding the same flag twice has no
     * further effect.
     */
    private final void addFlag(int flag) {
        this.flagBits = flag | this.flagBits;
    }

    /**
     * Runs once, from the constructor. Cases are tested in order: first
     * TerminalSupport.isRemoteDeviceTag, then a callee that UsageUtilKt.isNullOrEmptyValue does
     * not treat as empty, then the permission case for everything else. A remote tag therefore
     * wins even when the callee is also non-empty.
     */
    private final void buildContent() {
        String string;
        android.content.res.Resources resources = this.context.getResources();
        // Defaults to the caller; the remote case replaces it with the device tag, or with an
        // empty string when no terminal is found.
        setExportPackageName(this.callerPackage);
        this.resolvedUserId = this.userId;
        String label = ActivityLauncher.getAppLabel(this.context, this.callerPackage).toString();
        String text;
        // The title is the day header: the fixed today string, or the day derived from endTime.
        // Rows with equal titles therefore fall on the same day.
        if (this.isToday) {
            text = resources.getString(R.string.app_privacy_usage_item_header_today_title);
            Intrinsics.checkNotNullExpressionValue(text, "getString(...)");
        } else {
            text = AppBehaviorUtils.getBehaviorDay(this.context, this.endTime);
            Intrinsics.checkNotNullExpressionValue(text, "getBehaviorDay(...)");
        }
        setTitle(text);
        // When the two suffixes differ, the time text becomes a range; for example, 09:00 and
        // 09:30 give 09:00-09:30, while equal suffixes give just 09:00.
        java.lang.String time = UsageUtilKt.extractTimeSuffix(this.startTime);
        java.lang.String time2 = UsageUtilKt.extractTimeSuffix(this.endTime);
        if (!android.text.TextUtils.equals(time, time2)) {
            time = time + "-" + time2;
        }
        // In mode 0 the caller's label is the row title, unless the remote branch later replaces
        // it with the device name or an empty string.
        if (this.displayMode == 0) {
            setUsageTitle(label);
        }
        if (TerminalSupport.isRemoteDeviceTag(this.callerPackage, this.calleePackage)) {
            addFlag(16);
            String deviceTag = TerminalSupport.parseDeviceTag(this.calleePackage);
            if (deviceTag != null) {
                setExportPackageName(deviceTag);
                android.util.Pair terminalInfo = TerminalSupport.getTerminalInfo(this.context, deviceTag);
                if (terminalInfo != null) {
                    // The pair's first value is the device type code used to choose the icon; its
                    // second is the device name, shown as the row title in mode 0.
                    this.typeCode = ((Number) terminalInfo.first).intValue();
                    if (this.displayMode == 0) {
                        setUsageTitle((String) terminalInfo.second);
                        UsagePolicy usagePolicy = UsagePolicy.instance;
                        android.content.res.Resources resources2 = this.context.getResources();
                        Intrinsics.checkNotNullExpressionValue(resources2, "getResources(...)");
                        setUsageInfo(usagePolicy.getPluralDescription(resources2, time, this.opCode, this.usageCount));
                    } else {
                        UsagePolicy usagePolicy = UsagePolicy.instance;
                        android.content.res.Resources resources3 = this.context.getResources();
                        Intrinsics.checkNotNullExpressionValue(resources3, "getResources(...)");
                        setUsageTitle(usagePolicy.getSummaryText(resources3, this.opCode));
                        // A count of 1 formats the singular string with the time alone; for
                        // example, a count of 3 calls getQuantityString with quantity 3 and
                        // arguments (time, 3). The same split repeats in every branch below.
                        int defaultResId = usagePolicy.getDefaultResId(this.useAltLabel, this.usageCount);
                        if (this.usageCount == 1) {
                            text = resources.getString(defaultResId, new java.lang.Object[]{time});
                            Intrinsics.checkNotNullExpressionValue(text, "getString(...)");
                        } else {
                            text = resources.getQuantityString(defaultResId, this.usageCount, new java.lang.Object[]{time, Integer.valueOf(this.usageCount)});
                            Intrinsics.checkNotNullExpressionValue(text, "getQuantityString(...)");
                        }
                        setUsageInfo(text);
                    }
                } else {
                    // With no terminal info, the row's strings are blanked and the export id is
                    // emptied, but the title and flag 16 stay set.
                    android.util.Log.w("PermissionUsageData", "initContent error for not found terminal device:" + deviceTag);
                    setExportPackageName("");
                    setUsageTitle("");
                    setUsageInfo("");
                }
            }
        } else if (!UsageUtilKt.isNullOrEmptyValue(this.calleePackage)) {
            addFlag(32);
            this.permissionName = "WakePath";
            this.calleePackageLabel = ActivityLauncher.getAppLabel(this.context, this.calleePackage).toString();
            // delete_picture is matched as a literal value, and fixed clear-picture strings are
            // used instead of the callee label.
            if (android.text.TextUtils.equals("delete_picture", this.calleePackage)) {
                if (this.displayMode == 0) {
                    if (this.usageCount == 1) {
                        int resId = this.useAltLabel ? R.string.app_privacy_usage_action_clear_picture_alt_single : R.string.app_privacy_usage_action_clear_picture_single;
                        setUsageInfo(resources.getString(resId, new java.lang.Object[]{time}));
                    } else {
                        int pluralsId = this.useAltLabel ? R.plurals.app_privacy_usage_action_clear_picture_alt : R.plurals.app_privacy_usage_action_clear_picture;
                        setUsageInfo(resources.getQuantityString(pluralsId, this.usageCount, new java.lang.Object[]{time, Integer.valueOf(this.usageCount)}));
                    }
                } else {
                    setUsageTitle(resources.getString(R.string.app_privacy_usage_clear_picture));
                    int defaultResId2 = UsagePolicy.instance.getDefaultResId(this.useAltLabel, this.usageCount);
                    if (this.usageCount == 1) {
                        java.lang.String string3 = resources.getString(defaultResId2, new java.lang.Object[]{time});
                        Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
                        text = string3;
                    } else {
                        java.lang.String quantityString = resources.getQuantityString(defaultResId2, this.usageCount, new java.lang.Object[]{time, Integer.valueOf(this.usageCount)});
                        Intrinsics.checkNotNullExpressionValue(quantityString, "getQuantityString(...)");
                        text = quantityString;
                    }
                    setUsageInfo(text);
                }
            } else if (this.displayMode == 0) {
                if (this.usageCount == 1) {
                    int resId = this.useAltLabel ? R.string.app_privacy_usage_action_launched_alt_single : R.string.app_privacy_usage_action_launched_single;
                    java.lang.String calleeLabel = this.calleePackageLabel;
                    if (calleeLabel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("calleePackageLabel");
                        calleeLabel = null;
                    }
                    setUsageInfo(resources.getString(resId, new java.lang.Object[]{time, calleeLabel}));
                } else {
                    int pluralsId = this.useAltLabel ? R.plurals.app_privacy_usage_action_launched_alt : R.plurals.app_privacy_usage_action_launched;
                    java.lang.String calleeLabel = this.calleePackageLabel;
                    if (calleeLabel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("calleePackageLabel");
                        calleeLabel = null;
                    }
                    setUsageInfo(resources.getQuantityString(pluralsId, this.usageCount, new java.lang.Object[]{time, calleeLabel, Integer.valueOf(this.usageCount)}));
                }
            } else {
                java.lang.String calleeLabel = this.calleePackageLabel;
                if (calleeLabel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("calleePackageLabel");
                    calleeLabel = null;
                }
                // Outside mode 0 the launched app moves into the title, and usageInfo takes the
                // generic time text from getDefaultResId.
                setUsageTitle(resources.getString(R.string.app_privacy_usage_boot_launched, new java.lang.Object[]{calleeLabel}));
                int defaultResId3 = UsagePolicy.instance.getDefaultResId(this.useAltLabel, this.usageCount);
                if (this.usageCount == 1) {
                    java.lang.String string4 = resources.getString(defaultResId3, new java.lang.Object[]{time});
                    Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
                    text = string4;
                } else {
                    java.lang.String quantityString2 = resources.getQuantityString(defaultResId3, this.usageCount, new java.lang.Object[]{time, Integer.valueOf(this.usageCount)});
                    Intrinsics.checkNotNullExpressionValue(quantityString2, "getQuantityString(...)");
                    text = quantityString2;
                }
                setUsageInfo(text);
            }
        } else {
            // Permission case: the caller's package is looked up for userId, and a package that is
            // not found counts as not using scoped storage.
            android.content.pm.PackageInfo packageInfo = UserPackageLookup.getPackageInfo(this.callerPackage, 0, this.userId);
            // True only when the package info was found and its scoped storage level is anything
            // other than NO_SCOPED_STORAGE.
            boolean scopedStorage = packageInfo != null && PermissionGroupHelper.getScopedStorageLevel(this.context, packageInfo.applicationInfo) != PermissionGroupHelper.ScopedStorageLevel.NO_SCOPED_STORAGE;
            addFlag(64);
            // The name falls through three sources. It is the generic content title when the app
            // lacks scoped storage and the record is external storage or a sensitive op; otherwise
            // the op name when the op has an entry; otherwise the permission label. The test uses
            // the mapped getPermissionId, while the resource lookups below pass the raw
            // permissionId.
            if (!scopedStorage && (getPermissionId() == PermissionManager.PERM_ID_EXTERNAL_STORAGE || UsagePolicy.instance.isSensitiveOp(this.opCode))) {
                string = this.context.getResources().getString(R.string.app_privacy_usage_content_title);
                Intrinsics.checkNotNull(string);
            } else if (UsagePolicy.instance.hasOpEntry(this.opCode)) {
                string = UsagePolicy.instance.getOpName(this.opCode, this.context);
            } else {
                string = UsagePolicy.instance.getPermissionLabel(getPermissionId(), this.context);
            }
            this.permissionName = string;
            if (this.displayMode == 0) {
                int resId;
                // For today, usageInfo is the permission's label alone, with no time or count.
                if (this.isToday) {
                    java.lang.String string5 = resources.getString(UsagePolicy.instance.getLabelResId(this.permissionId));
                    Intrinsics.checkNotNull(string5);
                    text = string5;
                } else {
                    if (!scopedStorage && (getPermissionId() == PermissionManager.PERM_ID_EXTERNAL_STORAGE || UsagePolicy.instance.isSensitiveOp(this.opCode))) {
                        // Follows the same three-way choice as permissionName. Each pick pairs a
                        // string id with a count of 1 and a plurals id otherwise, matching the
                        // getString or getQuantityString call below.
                        resId = this.useAltLabel ? this.usageCount == 1 ? R.string.app_privacy_usage_action_content_alt_single : R.plurals.app_privacy_usage_action_content_alt : this.usageCount == 1 ? R.string.app_privacy_usage_action_content_single : R.plurals.app_privacy_usage_action_content;
                    } else if (UsagePolicy.instance.hasOpEntry(this.opCode)) {
                        resId = UsagePolicy.instance.getActionResId(this.opCode, this.usageCount, this.useAltLabel);
                    } else {
                        resId = UsagePolicy.instance.getPermissionResId(this.permissionId, this.useAltLabel, this.usageCount);
                    }
                    if (this.usageCount == 1) {
                        java.lang.String string6 = resources.getString(resId, new java.lang.Object[]{time});
                        Intrinsics.checkNotNullExpressionValue(string6, "getString(...)");
                        text = string6;
                    } else {
                        java.lang.String quantityString3 = resources.getQuantityString(resId, this.usageCount, new java.lang.Object[]{time, Integer.valueOf(this.usageCount)});
                        Intrinsics.checkNotNullExpressionValue(quantityString3, "getQuantityString(...)");
                        text = quantityString3;
                    }
                }
                setUsageInfo(text);
            } else {
                // Outside mode 0 the permission name becomes the title, and usageInfo is either
                // the today summary or a description with time and count.
                java.lang.String text5 = this.permissionName;
                if (text5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("permissionName");
                    text5 = null;
                }
                setUsageTitle(text5);
                if (this.isToday) {
                    java.lang.String string7 = resources.getString(R.string.app_privacy_usage_summary_today);
                    Intrinsics.checkNotNull(string7);
                    text = string7;
                } else {
                    int descResId = UsagePolicy.instance.getDescResId(this.permissionId, this.useAltLabel, this.usageCount);
                    if (this.usageCount == 1) {
                        java.lang.String string8 = resources.getString(descResId, new java.lang.Object[]{time});
                        Intrinsics.checkNotNullExpressionValue(string8, "getString(...)");
                        text = string8;
                    } else {
                        java.lang.String quantityString4 = resources.getQuantityString(descResId, this.usageCount, new java.lang.Object[]{time, Integer.valueOf(this.usageCount)});
                        Intrinsics.checkNotNullExpressionValue(quantityString4, "getQuantityString(...)");
                        text = quantityString4;
                    }
                }
                setUsageInfo(text);
            }
            // At most one of bits 2, 4 and 8 is added, tested on the mapped id from
            // getPermissionId.
            if (getPermissionId() == PermissionManager.PERM_ID_LOCATION) {
                addFlag(2);
            } else if (getPermissionId() == PermissionManager.PERM_ID_VIDEO_RECORDER) {
                addFlag(4);
            } else if (getPermissionId() == PermissionManager.PERM_ID_AUDIO_RECORDER) {
                addFlag(8);
            }
        }
    }

    /**
     * True when any bit of flag is set, so a combined mask such as 2 | 4 matches either bit.
     */
    public final boolean hasFlag(int flag) {
        return (this.flagBits & flag) != 0;
    }

    /** The app or, for remote-device records, the device the record is about. */
    public final java.lang.String getTargetId() {
        return getExportPackageName();
    }

    /** The label of the app the record is about. */
    public final java.lang.String getLabel() {
        return ActivityLauncher.getAppLabel(this.context, this.callerPackage).toString();
    }

    public final java.lang.String getExportPackageName() {
        java.lang.String text = this.exportPackageName;
        if (text != null) {
            return text;
        }
        Intrinsics.throwUninitializedPropertyAccessException("exportPackageName");
        return null;
    }

    public final int getResolvedUserId() {
        return this.resolvedUserId;
    }

    public final int getOpCode() {
        return this.opCode;
    }

    public final java.lang.String getPermissionName() {
        java.lang.String text = this.permissionName;
        if (text != null) {
            return text;
        }
        Intrinsics.throwUninitializedPropertyAccessException("permissionName");
        return null;
    }

    public final long getPermissionId() {
        // The catch-all id is -1 or 0, depending on AppBehaviorUtils. Trace with 0: a record with
        // id 0 and op 81 returns auralPermId, op 83 returns visualPermId, and op 10 keeps 0. A
        // real-read SMS id returns PERM_ID_READSMS whatever the op.
        long PERM_ID_PRIVACY_ALL_BY_SDK = AppBehaviorUtils.isAllPermIdNegative(this.context) ? -1L : 0L;
        long id = this.permissionId;
        // "real read" ids map to their public permission ids; media op codes under the "all" id map to media permission ids
        return id == PermissionManager.PERM_ID_REAL_READ_SMS ? PermissionManager.PERM_ID_READSMS : id == PermissionManager.PERM_ID_REAL_READ_CONTACTS ? PermissionManager.PERM_ID_READCONTACT : id == PermissionManager.PERM_ID_REAL_READ_CALENDAR ? PermissionManager.PERM_ID_CALENDAR : id == PermissionManager.PERM_ID_REAL_READ_CALL_LOG ? PermissionManager.PERM_ID_READCALLLOG : id == PermissionManager.PERM_ID_REAL_READ_PHONE_STATE ? PermissionManager.PERM_ID_PHONEINFO : (id != PERM_ID_PRIVACY_ALL_BY_SDK || (this.opCode != 85 && this.opCode != 123 && this.opCode != 83 && this.opCode != 81)) ? this.permissionId : this.opCode == 81 ? PermissionGroupHelper.auralPermId : PermissionGroupHelper.visualPermId;
    }

    public final int getTypeCode() {
        return this.typeCode;
    }

    public final long getLastUseTime() {
        return this.lastUseTime;
    }

    /**
     * Throws UninitializedPropertyAccessException when no case of buildContent assigned usageInfo.
     */
    public final java.lang.String getUsageInfo() {
        java.lang.String text = this.usageInfo;
        if (text != null) {
            return text;
        }
        Intrinsics.throwUninitializedPropertyAccessException("usageInfo");
        return null;
    }

    public final java.lang.String getUsageTitle() {
        java.lang.String text = this.usageTitle;
        if (text != null) {
            return text;
        }
        Intrinsics.throwUninitializedPropertyAccessException("usageTitle");
        return null;
    }

    public final boolean isToday() {
        return this.isToday;
    }

    /**
     * Compares the day header titles, and a null argument gives false. buildContent sets the title
     * before it branches, so any fully constructed item has one.
     */
    public final boolean hasSameTitle(AppUsageItem appUsageItem) {
        return appUsageItem != null && android.text.TextUtils.equals(appUsageItem.getTitle(), this.getTitle());
    }

    /**
     * The null check rejects null; an empty string is allowed, and buildContent uses it when no
     * terminal is found.
     */
    public final void setExportPackageName(java.lang.String packageName) {
        Intrinsics.checkNotNullParameter(packageName, "<set-?>");
        this.exportPackageName = packageName;
    }

    public final void setLastUseTime(long time) {
        this.lastUseTime = time;
    }

    public final void setUsageInfo(java.lang.String info) {
        Intrinsics.checkNotNullParameter(info, "<set-?>");
        this.usageInfo = info;
    }

    public final void setUsageTitle(java.lang.String title) {
        Intrinsics.checkNotNullParameter(title, "<set-?>");
        this.usageTitle = title;
    }
}
