/*
 * Holds one selectable entry: a text type, a title, drawable ids for the normal and selected
 * icons, two icon strings, two URLs, a group and a selected flag, and carries all of them through
 * a Parcel. Entries built with the two-argument constructor belong to GROUP_XUNYOU, while the
 * no-argument constructor leaves the group at GROUP_FREE. setIcon accepts either a JSON object
 * with normal and selected keys or a plain string. writeToParcel and the Parcel constructor must
 * list the fields in the same order, since CREATOR rebuilds each entry through that constructor.
 */
package com.miui.soltezo.voicechanger.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * model数据模型定义
 */
public class VoiceModel implements Parcelable {

    /**
     * 普通分组
     */
    public static final int GROUP_FREE = 1;

    /**
     * 讯游分组
     */
    public static final int GROUP_XUNYOU = 2;

    /**
     * Defaults to GROUP_FREE; only the two-argument constructor, setGroup and the Parcel
     * constructor change it.
     */
    private int mGroup = GROUP_FREE;
    /**
     * Set by setIcon either to the JSON normal value or to the raw input.
     */
    private String mIcon;
    private String mModeTitle;

    /**
     * 操作区按钮icon中沒有选中状态的固定icon
     */
    @DrawableRes
    private int mNormalIconRes;

    /**
     * 操作区按钮icon中选中的固定icon
     */
    @DrawableRes
    private int mSelectedIconRes;
    private String mOriginalUrl;
    private String mPreviewUrl;
    /**
     * Only setIcon with a JSON selected key, or the Parcel constructor, sets this; it has no
     * setter of its own.
     */
    private String mSelectIcon;

    private boolean mSelected;
    /**
     * Stored as text; the two-argument constructor turns an int such as 3 into "3".
     */
    private String mType;

    public VoiceModel() {
    }

    /**
     * 讯游的模式model
     */
    public VoiceModel(int xunyouModelType, String modeTitle) {
        this.mType = String.valueOf(xunyouModelType);
        this.mModeTitle = modeTitle;
        this.mGroup = GROUP_XUNYOU;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; the selected flag comes back from
     * a byte, where any nonzero value means true.
     */
    protected VoiceModel(Parcel in) {
        mType = in.readString();
        mModeTitle = in.readString();
        mNormalIconRes = in.readInt();
        mSelectedIconRes = in.readInt();
        mIcon = in.readString();
        mSelectIcon = in.readString();
        mOriginalUrl = in.readString();
        mPreviewUrl = in.readString();
        mGroup = in.readInt();
        mSelected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getGroup() {
        return mGroup;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getModeTitle() {
        return mModeTitle;
    }

    public int getNormalIconRes() {
        return mNormalIconRes;
    }

    public String getOriginalUrl() {
        return mOriginalUrl;
    }

    public String getPreviewUrl() {
        return mPreviewUrl;
    }

    public String getSelectIcon() {
        return mSelectIcon;
    }

    public int getSelectedIconRes() {
        return mSelectedIconRes;
    }

    public String getType() {
        return mType;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setGroup(int mGroup) {
        this.mGroup = mGroup;
    }

    /**
     * Null or empty input changes nothing. A JSON object string like {"normal":"a","selected":"b"}
     * sets mIcon to a and mSelectIcon to b, and a missing key leaves that field as it was. A
     * string that does not parse as a JSON object, such as icon.png, is stored as is in mIcon.
     */
    public void setIcon(String mIcon) {
        if (!TextUtils.isEmpty(mIcon)) {
            try {
                JSONObject jsonObject = new JSONObject(mIcon);
                if (jsonObject.has("normal")) {
                    this.mIcon = jsonObject.optString("normal");
                }
                if (jsonObject.has("selected")) {
                    this.mSelectIcon = jsonObject.optString("selected");
                }
            } catch (JSONException th) {
                this.mIcon = mIcon;
            }
        }
    }

    public void setModeTitle(String modeTitle) {
        mModeTitle = modeTitle;
    }

    public void setNormalIconRes(@DrawableRes int iconNormal) {
        mNormalIconRes = iconNormal;
    }

    public void setOriginalUrl(String originalUrl) {
        mOriginalUrl = originalUrl;
    }

    public void setPreviewUrl(String url) {
        mPreviewUrl = url;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public void setSelectedIconRes(@DrawableRes int iconSelect) {
        mSelectedIconRes = iconSelect;
    }

    public void setType(String type) {
        mType = type;
    }

    /**
     * The field order here defines the Parcel format; adding or moving a field means changing the
     * Parcel constructor in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mType);
        dest.writeString(mModeTitle);
        dest.writeInt(mNormalIconRes);
        dest.writeInt(mSelectedIconRes);
        dest.writeString(mIcon);
        dest.writeString(mSelectIcon);
        dest.writeString(mOriginalUrl);
        dest.writeString(mPreviewUrl);
        dest.writeInt(mGroup);
        dest.writeByte((byte) (mSelected ? 1 : 0));
    }

    /**
     * Both overrides forward to the helper methods below; createModel rebuilds the entry through
     * the Parcel constructor.
     */
    public static final Creator<VoiceModel> CREATOR = new Creator<VoiceModel>() {
        @Override
        public VoiceModel createFromParcel(Parcel source) {
            return createModel(source);
        }

        @Override
        public VoiceModel[] newArray(int size) {
            return createArray(size);
        }

        public VoiceModel createModel(Parcel in) {
            return new VoiceModel(in);
        }

        public VoiceModel[] createArray(int size) {
            return new VoiceModel[size];
        }
    };
}
