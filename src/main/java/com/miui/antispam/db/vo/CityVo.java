/*
 * Holds one city's name and numeric code, which Gson reads from the JSON keys "n" and "c", plus a
 * selection flag that has no serialized name and starts false.
 */
package com.miui.antispam.db.vo;

import com.google.gson.annotations.SerializedName;

/**
 * 城市数据
 */
public class CityVo {
    // 城市名称
    @SerializedName("n")
    private String cityName;
    // 城市编码
    @SerializedName("c")
    private int cityCode;
    // 是否选中
    private boolean isChecked;

    /**
     * Leaves isChecked false; only setChecked changes it.
     */
    public CityVo(String cityName, int cityCode) {
        this.cityName = cityName;
        this.cityCode = cityCode;
    }

    public int getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setCityCode(int cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
