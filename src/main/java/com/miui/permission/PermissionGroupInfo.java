/*
 * Holds one permission group's display data (id, name string resource, icon resource, sort order,
 * two page-visibility flags and the ids of the permissions it covers) and flattens it into a
 * Parcel. writeToParcel and the private Parcel constructor must handle the fields in the same
 * order, because a Parcel stores values by position, not by name.
 */
package com.miui.permission;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PermissionGroupInfo implements Parcelable, Cloneable {
    /**
     * Lets Android rebuild instances from a Parcel; createFromParcel hands the work to the private
     * constructor.
     */
    public static final Creator<PermissionGroupInfo> CREATOR = new Creator<PermissionGroupInfo>() {
        public PermissionGroupInfo createFromParcel(Parcel parcel) {
            return new PermissionGroupInfo(parcel);
        }

        public PermissionGroupInfo[] newArray(int size) {
            return new PermissionGroupInfo[size];
        }
    };
    private int iconRes;
    private int id;
    private int mDisplayOrder;
    private ArrayList<Long> mRelativePermissionIds;
    private int nameId;
    private boolean showInFirstPage;
    private boolean showInSecondPage;

    /**
     * Keeps the caller's list reference as it is, so later changes to that list show through
     * getRelativePermissionIds.
     */
    public PermissionGroupInfo(int displayOrder, int id, int iconRes, int nameId, boolean showInFirstPage, boolean showInSecondPage, ArrayList<Long> relativePermissionIds) {
        this.mDisplayOrder = displayOrder;
        this.id = id;
        this.nameId = nameId;
        this.mRelativePermissionIds = relativePermissionIds;
        this.iconRes = iconRes;
        this.showInFirstPage = showInFirstPage;
        this.showInSecondPage = showInSecondPage;
    }

    /**
     * Reads id, nameId, display order, icon, both flags and then the list, mirroring
     * writeToParcel; swapping two int reads would silently put, say, the name resource into id.
     */
    private PermissionGroupInfo(Parcel parcel) {
        this.id = parcel.readInt();
        this.nameId = parcel.readInt();
        this.mDisplayOrder = parcel.readInt();
        this.iconRes = parcel.readInt();
        this.showInFirstPage = ParcelBoolReader.readBoolean(parcel);
        this.showInSecondPage = ParcelBoolReader.readBoolean(parcel);
        // Supplies the Long class loader so the boxed ids in the list can be unmarshalled.
        this.mRelativePermissionIds = parcel.readArrayList(Long.class.getClassLoader());
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public int getDisplayOrder() {
        return this.mDisplayOrder;
    }

    public int getIconRes() {
        return this.iconRes;
    }

    public int getId() {
        return this.id;
    }

    /**
     * nameId is a string resource id, so the returned name follows the locale of the given
     * Context.
     */
    public String getName(Context context) {
        return context.getString(this.nameId);
    }

    public ArrayList<Long> getRelativePermissionIds() {
        return this.mRelativePermissionIds;
    }

    public boolean isShowInFirstPage() {
        return this.showInFirstPage;
    }

    public boolean isShowInSecondPage() {
        return this.showInSecondPage;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRelativePermissionIds(ArrayList<Long> relativePermissionIds) {
        this.mRelativePermissionIds = relativePermissionIds;
    }

    public void setShowInFirstPage(boolean showInFirstPage) {
        this.showInFirstPage = showInFirstPage;
    }

    public void setShowInSecondPage(boolean showInSecondPage) {
        this.showInSecondPage = showInSecondPage;
    }

    /**
     * Booleans go through ParcelBoolWriter and must be read back with ParcelBoolReader from the
     * same two slots.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.nameId);
        dest.writeInt(this.mDisplayOrder);
        dest.writeInt(this.iconRes);
        ParcelBoolWriter.writeBoolean(dest, this.showInFirstPage);
        ParcelBoolWriter.writeBoolean(dest, this.showInSecondPage);
        dest.writeList(this.mRelativePermissionIds);
    }
}
