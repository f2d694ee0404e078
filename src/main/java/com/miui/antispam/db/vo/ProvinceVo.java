/*
 * Holds one province's name, code and CityVo list, which Gson reads from the keys "n", "c" and
 * "l", plus two in-memory fields: a selection flag and a running count of checked cities. The
 * count changes only through addCheckedCityNumbers, so callers must keep it in step with the city
 * flags themselves.
 */
package com.miui.antispam.db.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 省份数据
 */
public class ProvinceVo {
    // 省份名称
    @SerializedName("n")
    private String provinceName;
    // 省份编码
    @SerializedName("c")
    private int provinceCode;
    /**
     * Starts at zero and has no setter, so it can only be adjusted by addition.
     */
    private int checkedCityNumbers;
    // 是否选中
    private boolean isChecked;
    // 城市列表
    @SerializedName("l")
    private List<CityVo> cityList;

    public ProvinceVo(String provinceName, int provinceCode, List<CityVo> cityList) {
        this.provinceName = provinceName;
        this.provinceCode = provinceCode;
        this.cityList = cityList;
    }

    /**
     * Adds the given amount, so a negative value lowers the count: adding 2 and then -1 leaves 1.
     */
    public void addCheckedCityNumbers(int number) {
        checkedCityNumbers += number;
    }

    public int getCheckedCityNumbers() {
        return checkedCityNumbers;
    }

    public List<CityVo> getCityList() {
        return cityList;
    }

    public int getProvinceCode() {
        return provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setCityList(List<CityVo> cityList) {
        this.cityList = cityList;
    }

    public void setProvinceCode(int provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }
}
