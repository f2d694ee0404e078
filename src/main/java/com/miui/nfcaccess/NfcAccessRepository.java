/*
 * Validates, merges and saves the three lists through the DAO, and reads them back in the shape
 * callers use. Save calls drop entries with an empty package or signature, then merge entries per
 * package so their signatures become one comma-joined value, and then replace the whole table. Map
 * reads split that joined value back into a list of signatures per package, so saving (a,x) and
 * (a,z) reads back as a→[x,z]. getNfcAccessAppList returns the stored rows with the signatures
 * still joined. The DAO is created on first use and shared by every call on this repository.
 */
package com.miui.nfcaccess;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import app.settings.AppSettingsPrefs;

import android.text.TextUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Saves and reads the three package/signature lists through one DAO. Keeps the enable flag and
 * data version in AppSettingsPrefs preferences. Every operation logs its result at error level.
 */
public final class NfcAccessRepository {

    @NotNull
    public static final NfcAccessRepositoryCompanion Companion = new NfcAccessRepositoryCompanion(null);

    /**
     * With SYNCHRONIZED, concurrent first calls still create only one DAO for this repository.
     */
    @NotNull
    private final Lazy daoLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new RepositoryProvider());

    @NotNull
    private final NfcLogger logger = new NfcLogger("NfcAccessRepository");

    /**
     * Static bridge called by RepositoryProvider, the initializer of daoLazy.
     */
    public static NfcAccessDao createDao() {
        return newDao();
    }

    private static final NfcAccessDao newDao() {
        return new NfcAccessDao();
    }

    // Groups entries by package name and joins their signatures into one comma-separated value.
    private final List<AppInfo> mergeByPackage(List<AppInfo> list) {
        Iterable<AppInfo> iterable = list;
        // LinkedHashMap keeps packages in the order they first appear in the input.
        Map byPackage = new LinkedHashMap();
        for (AppInfo appInfo : iterable) {
            String packageName = appInfo.getPackageName();
            Object existing = byPackage.get(packageName);
            Object group = existing;
            if (existing == null) {
                Object newGroup = new ArrayList();
                byPackage.put(packageName, newGroup);
                group = newGroup;
            }
            ((List) group).add(appInfo);
        }
        ArrayList<AppInfo> merged = new ArrayList<>(byPackage.size());
        Iterator it = byPackage.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String packageName = (String) entry.getKey();
            Iterable<AppInfo> appInfos = (List) entry.getValue();
            // Signatures keep their input order within each package.
            Collection signs = new ArrayList(CollectionsKt.collectionSizeOrDefault(appInfos, 10));
            for (AppInfo appInfo : appInfos) {
                signs.add(appInfo.getSha256());
            }
            // A limit of -1 means nothing is truncated. For example, [(a,x),(b,y),(a,z)] becomes
            // [(a,"x,z"),(b,"y")].
            String joined = CollectionsKt.joinToString(CollectionsKt.toList(signs), ",", "", "", -1, "...", null);
            merged.add(new AppInfo(packageName, joined));
        }
        return merged;
    }

    public final long saveBlacklist(@Nullable List<AppInfo> list) {
        long savedCount = 0;
        // A null list leaves the table untouched and returns 0. A list whose entries are all
        // filtered out still reaches replaceBlacklist, which clears the table and returns 0.
        if (list != null) {
            Iterable<AppInfo> iterable = list;
            Collection valid = new ArrayList();
            for (Object element : iterable) {
                AppInfo it = (AppInfo) element;
                // TextUtils.isEmpty counts null as empty, so entries with a null or empty package
                // or signature are dropped before merging.
                if (!TextUtils.isEmpty(it.getPackageName()) && !TextUtils.isEmpty(it.getSha256())) {
                    valid.add(element);
                }
            }
            List<AppInfo> merged = mergeByPackage((List) valid);
            if (merged != null) {
                savedCount = getDao().replaceBlacklist(merged);
            } else {
                NfcLogger.logError$default(this.logger, "data is empty, clearAndSaveConfigList aborted", null, 2, null);
            }
        } else {
            NfcLogger.logError$default(this.logger, "data is empty, clearAndSaveConfigList aborted", null, 2, null);
        }
        // The count is the number of rows inserted, one per distinct package after merging, not
        // the number of input entries.
        NfcLogger.logError$default(this.logger, savedCount + " blacklist records saved", null, 2, null);
        return savedCount;
    }

    // Splits a comma-separated signature string into trimmed, non-empty parts.
    private final List<String> splitSigns(String raw) {
        List<String> result;
        List<String> parts;
        // Splits on every comma with no limit. For example, " x , ,y" becomes ["x","y"] after
        // trimming and dropping empty parts; a null string gives an empty list.
        if (raw != null && (parts = StringsKt.split((CharSequence) raw, new char[]{','}, false, 0)) != null) {
            Iterable<String> partList = parts;
            Collection trimmedParts = new ArrayList(CollectionsKt.collectionSizeOrDefault(partList, 10));
            for (String it : partList) {
                trimmedParts.add(StringsKt.trim((CharSequence) it).toString());
            }
            Iterable trimmed = (List) trimmedParts;
            Collection nonEmpty = new ArrayList();
            Iterator it2 = trimmed.iterator();
            while (it2.hasNext()) {
                Object element = it2.next();
                String sign = (String) element;
                boolean isNonEmpty = false;
                if (sign.length() > 0) {
                    isNonEmpty = true;
                }
                if (isNonEmpty) {
                    nonEmpty.add(element);
                }
            }
            result = (List) nonEmpty;
        } else {
            result = CollectionsKt.emptyList();
        }
        return result;
    }

    /**
     * Turns stored rows into a map from package name to its signature list. Rows with a null or
     * empty package are skipped, and a later row with the same package overwrites an earlier one.
     */
    private final Map<String, List<String>> toSignMap(List<AppInfo> list) {
        Iterable<AppInfo> appInfos = list;
        Collection filtered = new ArrayList();
        for (AppInfo appInfo : appInfos) {
            CharSequence packageName = appInfo.getPackageName();
            boolean hasNoPackage = false;
            if (packageName == null || packageName.length() == 0) {
                hasNoPackage = true;
            }
            if (!hasNoPackage) {
                filtered.add(appInfo);
            }
        }
        Collection withPackage = (List) filtered;
        // Sizes the map from the filtered row count, with a capacity of at least 16.
        int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(withPackage, 10)), 16);
        Map signMap = new LinkedHashMap(capacity);
        for (Object element : withPackage) {
            AppInfo appInfo = (AppInfo) element;
            String packageName = appInfo.getPackageName();
            // This cannot fail, because the filter above kept only rows with a non-empty package
            // name.
            Intrinsics.checkNotNull(packageName);
            Pair pair = TuplesKt.to(packageName, splitSigns(appInfo.getSha256()));
            signMap.put(pair.getFirst(), pair.getSecond());
        }
        return signMap;
    }

    @NotNull
    public final Map<String, List<String>> getWhitelistMap() {
        List<AppInfo> whitelist = getDao().getWhitelist();
        Map<String, List<String>> signMap = toSignMap(whitelist);
        NfcLogger.logError$default(this.logger, "whitelist size = " + signMap.size(), null, 2, null);
        return signMap;
    }

    @NotNull
    public final Map<String, List<String>> getBlacklistMap() {
        List<AppInfo> blacklist = getDao().getBlacklist();
        Map<String, List<String>> signMap = toSignMap(blacklist);
        NfcLogger.logError$default(this.logger, "blacklist size = " + signMap.size(), null, 2, null);
        return signMap;
    }

    public final int getDataVersion() {
        // Returns 0 when no version has been stored yet.
        int dataVersion = AppSettingsPrefs.getInt("nfc_access_data_version", 0);
        NfcLogger.logError$default(this.logger, "dataVersion = " + dataVersion, null, 2, null);
        return dataVersion;
    }

    public final void setDataVersion(int version) {
        AppSettingsPrefs.putInt("nfc_access_data_version", version);
        NfcLogger.logError$default(this.logger, "set dataVersion = " + version, null, 2, null);
    }

    public final void setEnabled(boolean enabled) {
        AppSettingsPrefs.putBoolean("nfc_access_enable", enabled);
        NfcLogger.logError$default(this.logger, "set enabled = " + enabled, null, 2, null);
    }

    public final boolean isEnabled() {
        // Returns false when the flag has never been set.
        boolean enabled = AppSettingsPrefs.getBoolean("nfc_access_enable", false);
        NfcLogger.logError$default(this.logger, "isEnable = " + enabled, null, 2, null);
        return enabled;
    }

    public final long saveNfcAccessApps(@Nullable List<AppInfo> list) {
        long savedCount = 0;
        // Follows the same filter, merge and replace steps as saveBlacklist: a null list leaves
        // the table untouched, while an empty list after filtering clears it.
        if (list != null) {
            Iterable<AppInfo> iterable = list;
            Collection valid = new ArrayList();
            for (Object element : iterable) {
                AppInfo it = (AppInfo) element;
                if (!TextUtils.isEmpty(it.getPackageName()) && !TextUtils.isEmpty(it.getSha256())) {
                    valid.add(element);
                }
            }
            List<AppInfo> merged = mergeByPackage((List) valid);
            if (merged != null) {
                savedCount = getDao().replaceNfcAccessApps(merged);
            } else {
                NfcLogger.logError$default(this.logger, "data is empty, clearAndSaveConfigList aborted", null, 2, null);
            }
        } else {
            NfcLogger.logError$default(this.logger, "data is empty, clearAndSaveConfigList aborted", null, 2, null);
        }
        NfcLogger.logError$default(this.logger, savedCount + " nfcAccessApp records saved", null, 2, null);
        return savedCount;
    }

    public final long saveWhitelist(@Nullable List<AppInfo> list) {
        long savedCount = 0;
        // Follows the same filter, merge and replace steps as saveBlacklist, writing to the
        // whitelist table.
        if (list != null) {
            Iterable<AppInfo> iterable = list;
            Collection valid = new ArrayList();
            for (Object element : iterable) {
                AppInfo it = (AppInfo) element;
                if (!TextUtils.isEmpty(it.getPackageName()) && !TextUtils.isEmpty(it.getSha256())) {
                    valid.add(element);
                }
            }
            List<AppInfo> merged = mergeByPackage((List) valid);
            if (merged != null) {
                savedCount = getDao().replaceWhitelist(merged);
            } else {
                NfcLogger.logError$default(this.logger, "data is empty, clearAndSaveConfigList aborted", null, 2, null);
            }
        } else {
            NfcLogger.logError$default(this.logger, "data is empty, clearAndSaveConfigList aborted", null, 2, null);
        }
        NfcLogger.logError$default(this.logger, savedCount + " whitelist records saved", null, 2, null);
        return savedCount;
    }

    @NotNull
    public final ArrayList<AppInfo> getNfcAccessAppList() {
        // Unlike the map getters, the signatures here stay as one comma-joined string per package.
        ArrayList<AppInfo> nfcAccessApps = getDao().getNfcAccessApps();
        NfcLogger.logError$default(this.logger, "nfcAccessAppList size = " + nfcAccessApps.size(), null, 2, null);
        return nfcAccessApps;
    }

    public final int deleteNfcAccessApp(@NotNull String packageName) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        // The result is the number of rows removed, which is 0 when the package was not stored.
        int result = getDao().deleteNfcAccessApp(packageName);
        NfcLogger.logError$default(this.logger, "deleteNfcAccessApp result = " + result, null, 2, null);
        return result;
    }

    public final long insertNfcAccessApp(@NotNull AppInfo appInfo) {
        Intrinsics.checkNotNullParameter(appInfo, "appInfo");
        // The result is the new row ID, or -1 on failure; an existing row for the same package is
        // replaced.
        long result = getDao().insertNfcAccessApp(appInfo);
        NfcLogger.logError$default(this.logger, "insertNfcAccessApp result = " + result, null, 2, null);
        return result;
    }

    private final NfcAccessDao getDao() {
        return (NfcAccessDao) this.daoLazy.getValue();
    }

    /**
     * Has no members, so it holds no state.
     */
    public static final class NfcAccessRepositoryCompanion {
        private NfcAccessRepositoryCompanion() {
        }

        public NfcAccessRepositoryCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
