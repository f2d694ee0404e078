/*
 * Holds a tip title, its color int and a background drawable id, and passes them through a Parcel.
 */
package com.miui.soltezo.voicechanger.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

/**
 * model数据模型定义
 */
public class VoiceTipsModel implements Parcelable {
    private String title;

    @ColorInt
    private int titleColor;

    @DrawableRes
    private int bgRes;

    public VoiceTipsModel(String title, @ColorInt int titleColor, @DrawableRes int bgRes) {
        this.title = title;
        this.titleColor = titleColor;
        this.bgRes = bgRes;
    }

    /**
     * Reads the color first, then the title, then the background, matching writeToParcel rather
     * than the constructor's argument order; reordering one side alone mixes the fields up.
     */
    protected VoiceTipsModel(Parcel in) {
        titleColor = in.readInt();
        title = in.readString();
        bgRes = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getBgRes() {
        return bgRes;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setBgRes(@DrawableRes int bgRes) {
        this.bgRes = bgRes;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleColor(@ColorInt int titleColor) {
        this.titleColor = titleColor;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The title color is written before the title string; keep this order in step with the
        // Parcel constructor.
        dest.writeInt(titleColor);
        dest.writeString(title);
        dest.writeInt(bgRes);
    }

    /**
     * Rebuilds each entry through the Parcel constructor by way of createModel.
     */
    public static final Creator<VoiceTipsModel> CREATOR = new Creator<VoiceTipsModel>() {
        @Override
        public VoiceTipsModel createFromParcel(Parcel source) {
            return createModel(source);
        }

        @Override
        public VoiceTipsModel[] newArray(int size) {
            return createArray(size);
        }

        public VoiceTipsModel createModel(Parcel in) {
            return new VoiceTipsModel(in);
        }

        public VoiceTipsModel[] createArray(int size) {
            return new VoiceTipsModel[size];
        }
    };
}
