/*
 * Mutable bean with every field private behind a getter and setter pair, and no validation or
 * defaults beyond Java's. The subscribe service fills only code, city, support and counties from
 * its intent before handing the object to ManageSubscribeDataTask. For an unsubscribe only the
 * code is set, so the other fields stay null or zero.
 */
package com.miui.earthquakewarning.model;

/** A supported or subscribed city (a row of the area or subscribe table); counties is the JSON list of its districts. */
public class SaveAreaResult {
    private String province;
    private String code;
    private String city;
    /**
     * Left at 0 when the subscribe intent carries no extra_area_support value.
     */
    private int support;
    private String counties;
    private boolean select;
    private long updateTime;
    private long subscribeTime;
    private String cityCode;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getSupport() {
        return support;
    }

    public void setSupport(int support) {
        this.support = support;
    }

    public String getCounties() {
        return counties;
    }

    public void setCounties(String counties) {
        this.counties = counties;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setSubscribeTime(long subscribeTime) {
        this.subscribeTime = subscribeTime;
    }

    /** Comma-separated city codes whose update time is set together. */
    public String getCityCode() {
        return cityCode;
    }
}
