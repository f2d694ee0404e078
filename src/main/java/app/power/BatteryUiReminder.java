/*
 * Turns battery-change intents into notices through four checks run in order: a one-time
 * first-charge notice, debug-gated plug notices, a high-temperature notice after 30 minutes at low
 * level, and cancelling the fast-charge notification at full. Fields keep state between intents,
 * so one instance must see every intent.
 */
package app.power;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import app.battery.PowerReceiverManager;
import battery.health.BatteryUtils;
import battery.health.DateTextUtils;
import com.miui.common.utils.UserUtils;
import com.miui.fenrimex.FenriMexConfig;
import com.miui.fenrimex.charge.protect.ChargeProtectHelper;
import device.DeviceSetupUtils;
import fastcharge.FastChargeNotifier;
import flags.DebugFlags;
import charge.PowerChargeState;
import com.miui.securitycenter.R;

public class BatteryUiReminder implements BatteryChangeListener {
  @Override // app.power.BatteryChangeListener
  public void onBatteryChanged(Intent intent) {
    if (intent != null && this.context != null) {
      int level = intent.getIntExtra("level", 100);
      int status = intent.getIntExtra("status", -1);
      int plugged = intent.getIntExtra("plugged", 0);
      // The extra is in tenths of a degree Celsius, and integer division truncates, so 495 becomes
      // 49.
      int temperature = intent.getIntExtra("temperature", 0) / 10;
      // The checks compare against lastLevel and lastPlugged from the previous intent, so those
      // fields must be updated only after all of them.
      checkFirstCharge(status, plugged);
      showStatusNotice(plugged);
      trackHighTemperature(level, temperature);
      checkFullCharge(level);
      PowerReceiverManager.getInstance().dispatchIntent(intent);
      this.lastLevel = level;
      this.lastPlugged = plugged;
    }
  }

  private void checkFirstCharge(int status, int plugged) {
    // Loaded once: true when the saved charge type already equals chargeTypeCode, which suppresses
    // the notice from then on.
    if (this.firstChargeState == null) {
      this.firstChargeState = Boolean.valueOf(BatteryUtils.getChargeType(this.context) == this.chargeTypeCode);
    }
    if (this.protectEnabled == null) {
      this.protectEnabled = ChargeProtectHelper.isHandleChargeEnabled();
    }
    // With lastStatus at its initial 0, plugged != lastStatus means some power source is attached;
    // status 2 is BatteryManager's charging status.
    if (!this.firstChargeState.booleanValue() && this.protectEnabled.booleanValue() && DeviceSetupUtils.isCompatible(this.context) && !ChargeProtectHelper.isHighTempProtectMode(this.context) && UserUtils.isSignedIn() && plugged != this.lastStatus && status == 2) {
      Log.d("BatteryUiReminder", "onBatteryChanged: show first charge notice");
      BatteryNoticeHelper.showFirstChargeNotice(this.context);
      this.firstChargeState = Boolean.TRUE;
      BatteryUtils.saveChargeType(this.context, this.chargeTypeCode);
    }
  }

  private void showStatusNotice(int plugged) {
    if (DebugFlags.enabled && PowerChargeState.isEnabled()) {
      // With lastStatus at 0, this fires only when the previous intent was unplugged and this one
      // reports plugged value 4 (wireless).
      boolean isDisChargeNotice = this.lastPlugged == this.lastStatus && plugged == 4;
      // Not tied to a change: this is true on every intent whose plugged value equals lastStatus.
      boolean isChargeNotice = plugged == this.lastStatus;
      if (isDisChargeNotice) {
        BatteryNoticeHelper.notifyFullCharge(this.context);
      }
      if (isChargeNotice) {
        BatteryNoticeHelper.showNotice(this.context, R.string.permission_power_save_info);
      }
    }
  }

  private void trackHighTemperature(int currentLevel, int temp) {
    if (!DateTextUtils.isHighTempProtectOn()) {
      return;
    }
    if (FenriMexConfig.isNotSupported()) {
      return;
    }
    if (currentLevel < 35 && temp >= 49) {
      if (this.highTempStartTime == 0) {
        this.highTempStartTime = SystemClock.elapsedRealtime();
      } else {
        this.highTempLastTime = SystemClock.elapsedRealtime() - this.highTempStartTime;
      }
      // 1800000 ms is 30 minutes; for example, a start of 5,000,000 and a now of 6,900,000 give
      // 1,900,000, so the notice shows once per episode.
      if (this.highTempLastTime >= 1800000 && !this.highTempNotified) {
        BatteryNoticeHelper.showHighTempNotice(this.context);
        this.highTempNotified = true;
        Log.i("BatteryUiReminder", "currentLevel:" + currentLevel + ",temp:" + temp + ",mHighTemp49StartTime:" + this.highTempStartTime + ",mHighTemp49LastTime:" + this.highTempLastTime);
      }
    } else {
      // Any reading outside the range ends the episode and restarts the 30-minute timer from zero.
      if (this.highTempNotified) {
        BatteryNoticeHelper.dismissHighTempNotice(this.context);
      }
      this.highTempStartTime = 0L;
      this.highTempLastTime = 0;
      this.highTempNotified = false;
    }
  }

  public void checkFullCharge(int level) {
    // Fires on crossing to 100; lastLevel starts at 0, so a first intent already at 100 also
    // cancels the notification.
    if (level >= 100 && this.lastLevel < 100) {
      FastChargeNotifier.cancelNotification(this.context);
    }
  }

  public BatteryUiReminder(Context context) {
    this.context = context;
  }

  private long highTempLastTime;
  private long highTempStartTime;
  private boolean highTempNotified = false;
  private long lastNotifyTime = 0;
  private int lastPlugged;
  private Boolean isCharging = null;
  private Boolean protectEnabled = null;
  private Boolean firstChargeState = null;
  private int lastStatus = 0;
  private int chargeTypeCode = 1;
  private Context context;
  private int lastLevel;
}
