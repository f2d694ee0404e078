/*
 * Parcelable record of one abnormal finding for an app: uid, package, abnormal type, action,
 * priority, version and record time. The Parcel constructor and writeToParcel must use the same
 * field order (uid, package_name, type, paction, priority, package_version, record_time) or fields
 * are read into the wrong slots. CREATOR rebuilds instances from that order, and
 * getDispalyAbnormalType turns a type code into a localized label.
 */
package com.miui.fenrimex.abnormalscan;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import com.miui.securitycenter.R;

public class AbnormalDataModel implements Parcelable {
    public static final Creator<AbnormalDataModel> CREATOR = new Creator<AbnormalDataModel>() {
        public AbnormalDataModel createFromParcel(Parcel parcel) {
            return new AbnormalDataModel(parcel);
        }

        public AbnormalDataModel[] newArray(int size) {
            return new AbnormalDataModel[size];
        }
    };
    public String package_name;
    public String package_version;
    public int paction;
    public int priority;
    public String record_time;
    public int type;
    public int uid;

    public AbnormalDataModel() {
    }

    /**
     * Order here must match writeToParcel exactly; reading a string where an int was written
     * corrupts every later field.
     */
    protected AbnormalDataModel(Parcel parcel) {
        this.uid = parcel.readInt();
        this.package_name = parcel.readString();
        this.type = parcel.readInt();
        this.paction = parcel.readInt();
        this.priority = parcel.readInt();
        this.package_version = parcel.readString();
        this.record_time = parcel.readString();
    }

    public int describeContents() {
        // Zero signals that the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Maps the passed code rather than this.type: 1 and 4 each return their own string, and any
     * other value returns an empty string, so a caller sees no label.
     */
    public String getDispalyAbnormalType(Context context, int abnormalType) {
        String displayType = "";
        switch(abnormalType) {
            case 1:
                displayType = context.getString(R.string.abnormal_data_model_display_type_2);
                break;
            case 4:
                displayType = context.getString(R.string.abnormal_data_model_display_type);
        }

        return displayType;
    }

    public String getPackageName() {
        return this.package_name;
    }

    public String getPackage_version() {
        return this.package_version;
    }

    public int getPaction() {
        return this.paction;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getRecord_time() {
        return this.record_time;
    }

    public int getType() {
        return this.type;
    }

    public int getUid() {
        return this.uid;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AbnormalDataModel{uid=");
        builder.append(this.uid);
        builder.append(", package_name='");
        builder.append(this.package_name);
        builder.append('\'');
        builder.append(", type=");
        builder.append(this.type);
        builder.append(", paction=");
        builder.append(this.paction);
        builder.append(", priority=");
        builder.append(this.priority);
        builder.append(", package_version='");
        builder.append(this.package_version);
        builder.append('\'');
        builder.append(", record_time='");
        builder.append(this.record_time);
        builder.append('\'');
        builder.append('}');
        return builder.toString();
    }

    /**
     * Writes in the same order the Parcel constructor reads.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.uid);
        parcel.writeString(this.package_name);
        parcel.writeInt(this.type);
        parcel.writeInt(this.paction);
        parcel.writeInt(this.priority);
        parcel.writeString(this.package_version);
        parcel.writeString(this.record_time);
    }
}
