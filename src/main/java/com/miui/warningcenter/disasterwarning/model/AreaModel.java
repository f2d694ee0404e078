/*
 * Describes one administrative area by numeric code, province, city and region names, plus a
 * subscription level. Identity rests on the code alone: equals and hashCode ignore the names and
 * the level, so lists and hash sets treat two models with the same code as one entry. The Columns
 * names are the provider columns that QuerySubscribeTask projects and reads.
 */
package com.miui.warningcenter.disasterwarning.model;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * 行政区域数据model
 */
public class AreaModel{

    private int code;
    private String province;
    private String city;
    private String region;
    private int subscribeLevel;

    /**
     * Leaves code and subscribeLevel at 0 and the names null until setters fill them, as
     * QuerySubscribeTask does row by row.
     */
    public AreaModel() {
    }

    public AreaModel(int code, String province, String city, String region, int subscribeLevel) {
        this.code = code;
        this.province = province;
        this.city = city;
        this.region = region;
        this.subscribeLevel = subscribeLevel;
    }

    public String getCity() {
        return city;
    }

    public int getCode() {
        return code;
    }

    public String getProvince() {
        return province;
    }

    public String getRegion() {
        return region;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getSubscribeLevel() {
        return subscribeLevel;
    }

    public void setSubscribeLevel(int subscribeLevel) {
        this.subscribeLevel = subscribeLevel;
    }

    @Override
    public boolean equals(Object obj) {
        // Null or any other type fails the instanceof test, so comparing with null returns false
        // instead of throwing.
        if (!(obj instanceof AreaModel))
            return false;
        AreaModel target = (AreaModel) obj;
        // For example, code 101 with city "A" equals code 101 with city "B".
        return this.code == target.code;
    }

    @Override
    public int hashCode() {
        // Hashes only code, so equal models always share a hash, as HashSet and HashMap require.
        return Objects.hash(this.code);
    }

    @NonNull
    @Override
    public String toString() {
        return "AreaModel{" +
                "code=" + code +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", region='" + region + '\'' +
                ", subscribeLevel=" + subscribeLevel +
                '}';
    }

    public static class Columns {
        public static String ID = "_id";
        public static String code = "code";
        public static String province = "province";
        public static String city = "city";
        public static String region = "region";
        public static String subscribeLevel = "subscribeLevel";

        private Columns() {
        }

    }

}
