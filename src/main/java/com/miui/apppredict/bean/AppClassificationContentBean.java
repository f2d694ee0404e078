/*
 * A list entry for one app: its names, package, icon path, install time and user ID, grouped by
 * the first character of its pinyin name.
 */
package com.miui.apppredict.bean;

import android.text.TextUtils;

public class AppClassificationContentBean extends AppClassificationBaseBean {

    private String iconPath;
    private long installTime;
    private String name;
    private String namePinYin;
    private String pkgName;
    private int userId;

    /**
     * Maps the pinyin name to a group key. An empty or null name gives "!". A leading digit gives
     * "#", so "360 tools" falls under "#". Any other first character is upper-cased in the default
     * locale, so "wei xin" gives "W" and "_app" gives "_".
     */
    @Override
    public String getFirstChar() {
        String name = getNamePinYin();
        if (TextUtils.isEmpty(name)) {
            return EMPTY;
        }
        char c = name.charAt(0);
        if (Character.isDigit(c)) {
            return OTHER;
        }
        return String.valueOf(c).toUpperCase();
    }

    public String getIconPath() {
        return this.iconPath;
    }

    public long getInstallTime() {
        return this.installTime;
    }

    public String getName() {
        return this.name;
    }

    public String getNamePinYin() {
        return this.namePinYin;
    }

    public String getPkgName() {
        return this.pkgName;
    }

    @Override
    public int getType() {
        return TYPE_CONTENT;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNamePinYin(String namePinYin) {
        this.namePinYin = namePinYin;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
