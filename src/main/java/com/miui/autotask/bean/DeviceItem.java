/*
 * A selectable list row for a device, holding a device class and an address, and created with row
 * type 0. The static helper picks a drawable for a Bluetooth device. Headset and A2DP profile
 * matches are checked first. After that the major device class chooses among fixed icons, and any
 * other class falls back to the generic Bluetooth icon.
 */
package com.miui.autotask.bean;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.lang.reflect.Method;
import com.miui.securitycenter.R;

public class DeviceItem extends SelectableItem {
   private int deviceClass;
   private String deviceAddress;

   /**
    * Type 0 marks a device row; HeaderItem uses 1 and SwitchItem uses 2.
    */
   public DeviceItem() {
      this.setType(0);
   }

   /**
    * A reflection failure does not throw. The error is logged and both profile flags stay false,
    * so the choice falls through to the major device class.
    */
   public static int getBluetoothIcon(BluetoothDevice device) {
      BluetoothClass bluetoothClass = device.getBluetoothClass();
      // With no class reported, the generic Bluetooth icon is returned at once.
      if (bluetoothClass == null) {
         return R.drawable.device_item_bluetooth_icon;
      } else {
         boolean headsetMatch = false;
         boolean a2dpMatch = false;
         // doesClassMatch and the profile constants are reached by reflection
         try {
            Method doesClassMatch = BluetoothClass.class.getMethod("doesClassMatch", Integer.TYPE);
            int headsetProfile = BluetoothClass.class.getField("PROFILE_HEADSET").getInt((Object)null);
            int a2dpProfile = BluetoothClass.class.getField("PROFILE_A2DP").getInt((Object)null);
            headsetMatch = (Boolean)doesClassMatch.invoke(bluetoothClass, headsetProfile);
            a2dpMatch = (Boolean)doesClassMatch.invoke(bluetoothClass, a2dpProfile);
         } catch (Exception e) {
            Log.e("auto_task_tag", "getBluetoothIcon doesClassMatch fail", e);
         }

         // Headset is tested before A2DP, so a device that matches both gets the headset icon.
         if (headsetMatch) {
            return R.drawable.device_item_bluetooth_icon_3;
         } else if (a2dpMatch) {
            return R.drawable.device_item_bluetooth_icon_2;
         } else {
            // Mapping: 0 gives icon_4, 256 gives icon_3, 512 gives icon, 768 gives icon_5, 1536
            // gives icon_2, 1792 gives icon_6. For example, 768 passes the first three tests,
            // fails the 768 test and returns icon_5.
            int majorDeviceClass = bluetoothClass.getMajorDeviceClass();
            int icon = R.drawable.device_item_icon_4;
            // Class 0 skips this whole block and returns the preset icon_4.
            if (majorDeviceClass != 0) {
               if (majorDeviceClass != 256) {
                  if (majorDeviceClass != 512) {
                     if (majorDeviceClass != 768) {
                        if (majorDeviceClass != 1536) {
                           if (majorDeviceClass != 1792) {
                              return R.drawable.device_item_bluetooth_icon;
                           }

                           icon = R.drawable.device_item_icon_6;
                        } else {
                           icon = R.drawable.device_item_icon_2;
                        }
                     } else {
                        icon = R.drawable.device_item_icon_5;
                     }
                  } else {
                     icon = R.drawable.device_item_icon;
                  }

                  return icon;
               }

               icon = R.drawable.device_item_icon_3;
            }

            return icon;
         }
      }
   }

   public int getDeviceClass() {
      return this.deviceClass;
   }

   public String getDeviceAddress() {
      return this.deviceAddress;
   }

   public void setDeviceClass(int deviceClass) {
      this.deviceClass = deviceClass;
   }

   public void setDeviceAddress(String deviceAddress) {
      this.deviceAddress = deviceAddress;
   }
}
