// Stand-in for the cast SDK's DrariRoDevice, written from its callers in this tree.
package com.drariro.sdk.cast;

import android.os.Parcel;
import android.os.Parcelable;

/** A cast target as the SDK describes it; parcelled field by field. */
public class DrariRoDevice implements Parcelable {
    private String name;
    private String key;
    private String ip;
    private String type;
    private String p2pMac;
    private String wifiMac;

    public DrariRoDevice() {
    }

    protected DrariRoDevice(Parcel in) {
        name = in.readString();
        key = in.readString();
        ip = in.readString();
        type = in.readString();
        p2pMac = in.readString();
        wifiMac = in.readString();
    }

    public static final Creator<DrariRoDevice> CREATOR = new Creator<DrariRoDevice>() {
        @Override
        public DrariRoDevice createFromParcel(Parcel in) {
            return new DrariRoDevice(in);
        }

        @Override
        public DrariRoDevice[] newArray(int size) {
            return new DrariRoDevice[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(key);
        dest.writeString(ip);
        dest.writeString(type);
        dest.writeString(p2pMac);
        dest.writeString(wifiMac);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getIp() { return ip; }
    public void setIp(String ip) { this.ip = ip; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getP2pMac() { return p2pMac; }
    public String getWifiMac() { return wifiMac; }
}
