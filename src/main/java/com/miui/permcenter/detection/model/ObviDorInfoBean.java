/*
 * Parcelable snapshot of an installed app's icon, package, name, uid and version, plus a checked
 * flag and a per-package installed flag. getRiskList keeps only the apps whose package names
 * appear in the risk list, in the order of the local app list. For each kept app it records the
 * result of PackageManagerReflectUtils.isPackageInstalled. Every bean starts unchecked.
 */
package com.miui.permcenter.detection.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.pkgmanager.reflect.PackageManagerReflectUtils;

import com.miui.permcenter.model.LocalAppInfoBean;

import java.util.ArrayList;
import java.util.List;

public class ObviDorInfoBean implements Parcelable {
    /**
     * Uids are split into blocks of this size per user, so getUserId maps uid 1010123 to user 10.
     */
    private static final int PER_USER_RANGE = 100000;

    public String mIconUrl;
    public String mPackageName;
    public String mName;
    public int mUid;
    public long mVersionCode;
    public boolean mIsCheck;
    public boolean mHasXSpaceApp;

    public ObviDorInfoBean(LocalAppInfoBean localAppInfoBean, boolean hasXSpaceApp) {
        mIconUrl = localAppInfoBean.iconUrl;
        mPackageName = localAppInfoBean.packageName;
        mName = localAppInfoBean.name;
        mVersionCode = localAppInfoBean.versionCode;
        mUid = localAppInfoBean.uid;
        mIsCheck = false;
        mHasXSpaceApp = hasXSpaceApp;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with each boolean sent as one
     * byte where nonzero means true. Changing one side without the other shifts every later field.
     */
    protected ObviDorInfoBean(Parcel in) {
        mIconUrl = in.readString();
        mPackageName = in.readString();
        mName = in.readString();
        mUid = in.readInt();
        mVersionCode = in.readLong();
        mIsCheck = in.readByte() != 0;
        mHasXSpaceApp = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mIconUrl);
        dest.writeString(mPackageName);
        dest.writeString(mName);
        dest.writeInt(mUid);
        dest.writeLong(mVersionCode);
        dest.writeByte((byte) (mIsCheck ? 1 : 0));
        dest.writeByte((byte) (mHasXSpaceApp ? 1 : 0));
    }

    /**
     * Each match costs a linear contains on the risk list and one installed check through ipm.
     * Duplicates in the local list produce duplicate beans.
     */
    public static List<ObviDorInfoBean> getRiskList(List<LocalAppInfoBean> localAppInfoList, ArrayList<String> riskPackageNames, Object ipm) {
        List<ObviDorInfoBean> obviDorInfoList = new ArrayList<>();
        for (LocalAppInfoBean bean : localAppInfoList) {
            if (riskPackageNames.contains(bean.packageName)) {
                boolean hasXSpaceApp = PackageManagerReflectUtils.isPackageInstalled(ipm, bean.packageName);
                obviDorInfoList.add(new ObviDorInfoBean(bean, hasXSpaceApp));
            }
        }
        return obviDorInfoList;
    }

    public static int getUserId(int uid) {
        return uid / PER_USER_RANGE;
    }

    public static final Creator<ObviDorInfoBean> CREATOR = new Creator<ObviDorInfoBean>() {
        @Override
        public ObviDorInfoBean createFromParcel(Parcel in) {
            return new ObviDorInfoBean(in);
        }

        @Override
        public ObviDorInfoBean[] newArray(int size) {
            return new ObviDorInfoBean[size];
        }
    };

}
