/*
 * Holds one app's display and identity data as a mutable bean: text fields for the icon address,
 * package name, label, storage and usage strings, an int version code and uid, a selection flag
 * and the platform ApplicationInfo. Each getter returns its field and each setter stores its
 * argument with no checks, so nulls and any int value are kept as given.
 */
package app.gameinfo;

import android.content.pm.ApplicationInfo;

public class AppItem {
    String iconUrl;
    String packageName;
    String label;
    String storageStr;
    String usageStr;
    int versionCode;
    int uid;
    /**
     * Starts false until setSelected is called; isSelected() reads it, and toString prints it
     * under the key isSelected.
     */
    boolean selected;
    ApplicationInfo appInfo;

    @Override
    public String toString() {
        // Wraps each String field in single quotes and prints a null field as the word null; for
        // example, label Chess and uid 10123 give label='Chess' and uid=10123 in the output.
        return "GameAppInfo{iconUrl='" + this.iconUrl + '\'' + ", packageName='" + this.packageName + '\'' + ", label='" + this.label + '\'' + ", storageStr='" + this.storageStr + '\'' + ", usageStr='" + this.usageStr + '\'' + ", versionCode=" + this.versionCode + ", uid=" + this.uid + ", isSelected=" + this.selected + '}';
    }

    public ApplicationInfo getAppInfo() {
        return this.appInfo;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getLabel() {
        return this.label;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getStorageStr() {
        return this.storageStr;
    }

    public int getUid() {
        return this.uid;
    }

    public String getUsageStr() {
        return this.usageStr;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setAppInfo(ApplicationInfo info) {
        this.appInfo = info;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPackageName(String str) {
        this.packageName = str;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setStorageStr(String str) {
        this.storageStr = str;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUsageStr(String str) {
        this.usageStr = str;
    }

    public void setVersionCode(int code) {
        this.versionCode = code;
    }
}
