/*
 * Holds one place as a plain mutable value: a name, a street address, a district and a
 * latitude/longitude pair. Each field is read and written through its own getter and setter, with
 * no checks.
 */
package com.miui.autotask.bean;

public class AddressInfo {
   private String address;
   private String district;
   /**
    * Latitude and longitude default to 0.0 until set, so an unset location reads as 0,0 rather
    * than as absent.
    */
   private double latitude;
   private double longitude;
   private String name;

   public String getAddress() {
      return this.address;
   }

   public String getDistrict() {
      return this.district;
   }

   public double getLatitude() {
      return this.latitude;
   }

   public double getLongitude() {
      return this.longitude;
   }

   public String getName() {
      return this.name;
   }

   public void setAddress(String address) {
      this.address = address;
   }

   public void setDistrict(String district) {
      this.district = district;
   }

   public void setLatitude(double latitude) {
      this.latitude = latitude;
   }

   public void setLongitude(double longitude) {
      this.longitude = longitude;
   }

   public void setName(String name) {
      this.name = name;
   }
}
