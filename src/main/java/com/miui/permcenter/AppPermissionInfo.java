/*
 * Holds one app's identity, flags and map of permission id to action, and passes between
 * components as a Parcelable. writeToParcel and CREATOR must handle the same fields in the same
 * order: the strings, the uid, booleans as 0/1 ints, then the map as a count followed by id and
 * action pairs. pyInfo and the usage and access fields are set by the code that loads the info.
 * They are not parceled, so a copy that has gone through a Parcel comes back without them.
 */
package com.miui.permcenter;

import app.cards.TextBufferPair;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/** One app and the actions of its permissions (permission id to action), as the lists show it. */
public class AppPermissionInfo implements Parcelable {
    /**
     * Reads fields back in exactly the order writeToParcel writes them; if one side changes and
     * the other does not, every later field shifts.
     */
    public static final Creator<AppPermissionInfo> CREATOR = new Creator<AppPermissionInfo>() {
        public AppPermissionInfo createFromParcel(Parcel in) {
            AppPermissionInfo info = new AppPermissionInfo();
            info.packageName = in.readString();
            info.label = in.readString();
            info.uid = in.readInt();
            // Booleans travel as ints, and any non-zero value reads as true.
            info.system = in.readInt() != 0;
            info.targetSdkVersion = in.readInt();
            info.ecmManagement = in.readInt() != 0;
            info.disableSociality = in.readInt() != 0;
            info.adaptedRpData = in.readInt() != 0;
            info.isAllowStartByWakePath = in.readInt() != 0;
            // The map arrives as a count followed by that many long and int pairs; a count of 0
            // leaves the map empty.
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                info.permissionToAction.put(in.readLong(), in.readInt());
            }
            return info;
        }

        public AppPermissionInfo[] newArray(int size) {
            return new AppPermissionInfo[size];
        }
    };


    private String packageName;
    private String label;
    private int uid;
    private boolean system;
    private int targetSdkVersion;
    private boolean ecmManagement;
    private boolean disableSociality;
    private boolean adaptedRpData;
    private boolean isAllowStartByWakePath;
    /**
     * Not written to the parcel.
     */
    private TextBufferPair pyInfo;
    /**
     * Starts empty, so getCount is 0 until actions are set.
     */
    private HashMap<Long, Integer> permissionToAction = new HashMap<>();
    private String usageEvent;
    private int usageRecentDay;
    private HashMap securityAccessMap;

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getUid() {
        return this.uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /** The user the uid belongs to. */
    public int getUserId() {
        // Android gives each user a range of 100000 uids, so uid 1010123 gives user 10 and uid
        // 10123 gives user 0.
        return this.uid / 100000;
    }

    public boolean isSystem() {
        return this.system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public int getTargetSdkVersion() {
        return this.targetSdkVersion;
    }

    public void setTargetSdkVersion(int targetSdkVersion) {
        this.targetSdkVersion = targetSdkVersion;
    }

    public boolean isEcmManagement() {
        return this.ecmManagement;
    }

    /**
     * Returns the same field as isEcmManagement.
     */
    public boolean getEcmManagement() {
        return this.ecmManagement;
    }

    public void setEcmManagement(boolean ecmManagement) {
        this.ecmManagement = ecmManagement;
    }

    public boolean isDisableSociality() {
        return this.disableSociality;
    }

    public void setDisableSociality(boolean disableSociality) {
        this.disableSociality = disableSociality;
    }

    public boolean isAdaptedRpData() {
        return this.adaptedRpData;
    }

    public void setAdaptedRpData(boolean adaptedRpData) {
        this.adaptedRpData = adaptedRpData;
    }

    public boolean getIsAllowStartByWakePath() {
        return this.isAllowStartByWakePath;
    }

    public void setIsAllowStartByWakePath(boolean allow) {
        this.isAllowStartByWakePath = allow;
    }

    public TextBufferPair getPyInfo() {
        return this.pyInfo;
    }

    public void setPyInfo(TextBufferPair pyInfo) {
        this.pyInfo = pyInfo;
    }

    /** How many permission ids the app asks for. */
    public int getCount() {
        // Counts every id in the map, whatever its action; for example, {a: 1, b: 3} gives 2.
        return this.permissionToAction.size();
    }

    public HashMap<Long, Integer> getPermissionToAction() {
        // The live map, not a copy.
        return this.permissionToAction;
    }

    public void setPermissionToAction(HashMap<Long, Integer> permissionToAction) {
        this.permissionToAction = permissionToAction;
    }

    /** The text of the app's latest use of the permission, when one is known. */
    public String getUsageEvent() {
        return this.usageEvent;
    }

    public void setUsageEvent(String usageEvent) {
        this.usageEvent = usageEvent;
    }

    /** Days since that latest use, 0 for today. */
    public int getUsageRecentDay() {
        return this.usageRecentDay;
    }

    public void setUsageRecentDay(int usageRecentDay) {
        this.usageRecentDay = usageRecentDay;
    }

    /** Whether data access of the app is restricted, by access key. */
    public HashMap getSecurityAccessMap() {
        return this.securityAccessMap;
    }

    public void setSecurityAccessMap(HashMap securityAccessMap) {
        this.securityAccessMap = securityAccessMap;
    }

    /** Key of the app in one user: package and uid. */
    public String getPackageUser() {
        // For example "com.example.app@1010123"; the uid keeps copies of the same package in
        // different users apart.
        return this.packageName + "@" + this.uid;
    }

    public int describeContents() {
        // The parcel holds no file descriptors.
        return 0;
    }

    /** Everything but the name index, which is rebuilt where it is needed. */
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order CREATOR reads; pyInfo, usageEvent, usageRecentDay and
        // securityAccessMap are not written.
        dest.writeString(this.packageName);
        dest.writeString(this.label);
        dest.writeInt(this.uid);
        dest.writeInt(this.system ? 1 : 0);
        dest.writeInt(this.targetSdkVersion);
        dest.writeInt(this.ecmManagement ? 1 : 0);
        dest.writeInt(this.disableSociality ? 1 : 0);
        dest.writeInt(this.adaptedRpData ? 1 : 0);
        dest.writeInt(this.isAllowStartByWakePath ? 1 : 0);
        // The size goes first, so the reader knows how many pairs follow.
        dest.writeInt(this.permissionToAction.size());
        for (java.util.Map.Entry<Long, Integer> e : this.permissionToAction.entrySet()) {
            dest.writeLong(e.getKey());
            // A null action is written as 0.
            dest.writeInt(e.getValue() != null ? e.getValue() : 0);
        }
    }
}
