/*
 * Plain data holder for the area-code lookup reply. Check isErr before using data, which stays
 * null if it is never set.
 */
package com.miui.earthquakewarning.model;

/** Answer of the area-code lookup: an error flag and the administrative area of a location. */
public class AreaCodeResult {
    private boolean err;
    private DataBean data;

    public boolean isErr() {
        return err;
    }

    public void setErr(boolean err) {
        this.err = err;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * A static nested class, so it can be created without an outer AreaCodeResult. Unset ids
     * default to 0 and unset names to null. province has a getter only.
     */
    public static class DataBean {
        private int cityId;
        private String city;
        private int districtId;
        private String district;
        private String province;

        public int getCityId() {
            return cityId;
        }

        public void setCityId(int cityId) {
            this.cityId = cityId;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public int getDistrictId() {
            return districtId;
        }

        public void setDistrictId(int districtId) {
            this.districtId = districtId;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getProvince() {
            return province;
        }
    }
}
