/*
 * Holds three strings, a package name, a title and a url, that Android can pass between components
 * as a Parcelable.
 */
package com.miui.fenrimex.deepsave;

import android.os.Parcel;
import android.os.Parcelable;

public class IdeaModel implements Parcelable {
    public static final Parcelable.Creator<IdeaModel> CREATOR = new Parcelable.Creator<IdeaModel>() {

        @Override
        public IdeaModel createFromParcel(Parcel source) {
            return new IdeaModel(source);
        }

        @Override
        public IdeaModel[] newArray(int size) {
            return new IdeaModel[size];
        }
    };

    public String packageName;
    public String title;
    public String url;

    public IdeaModel() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. Changing one order without the
     * other shifts every value into the wrong field.
     */
    public IdeaModel(Parcel in) {
        packageName = in.readString();
        title = in.readString();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(title);
        dest.writeString(url);
    }
}
