/*
 * Turns the portable hotspot on or off by invoking platform methods through reflection, picking
 * the route by Android API level. Outcomes surface only as log lines or a printed stack trace;
 * callers get no result.
 */
package app.device2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;
import reflect.ReflectionUtils;

/**
 * Class to manage enabling or disabling tethering.
 */
public abstract class TetheringHelper {
  private static final String tag = "j";

  static String getTag() {
    return tag;
  }

  /**
   * Enables/disables portable hotspot/tethering.
   */
  public static void setTetheringEnabled(Context context, boolean enable) {
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // The callback only logs the outcome under the shared tag, and only the start path passes
        // it.
        ConnectivityManager.OnStartTetheringCallback tetherCallback =
            new ConnectivityManager.OnStartTetheringCallback() {
              @Override
              public void onTetheringFailed() {
                super.onTetheringFailed();
                Log.d(getTag(), "onTetheringFailed");
              }

              @Override
              public void onTetheringStarted() {
                super.onTetheringStarted();
                Log.d(getTag(), "onTetheringStarted");
              }
            };

        final ConnectivityManager connectivityManager =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (enable) {
          // Parameter types are listed explicitly so reflection can resolve the method; 0, true
          // and the callback fill them in order.
          ReflectionUtils.invokeMethod(connectivityManager, "startTethering",
              new Class[] {int.class, boolean.class, ConnectivityManager.OnStartTetheringCallback.class},
              0, true, tetherCallback);
        } else {
          ReflectionUtils.invokeMethod(connectivityManager, "stopTethering",
              new Class[] {int.class},
              0);
        }
      } else {
        // Below API level N, the Wi-Fi service comes from the application context, and
        // setWifiApEnabled receives a null configuration.
        final WifiManager wifiManager = (WifiManager) context
            .getApplicationContext()
            .getSystemService(Context.WIFI_SERVICE);
        ReflectionUtils.invokeMethod(wifiManager, "setWifiApEnabled", new Class[] {WifiConfiguration.class, boolean.class},
            null, enable);
      }
    } catch (Exception e) {
      // Every failure is only printed, so the caller cannot tell the request failed.
      e.printStackTrace();
    }
  }
}
