/*
 * Charge protection mode that turns on when the battery stays hot with the screen on while plugged
 * in. Its battery listener, registered in start, counts minutes with temperatures from 450 to 479
 * and caps the count at 20. When the computed overheated state flips, the listener calls
 * setProtectActive and notifies on entry. openProtect writes the common protect value with level
 * 80, and closeProtect writes the common close value, both through ChargeProtectHelper.
 */
package com.miui.fenrimex.charge.protect;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import analytics.OverheatNotifier;
import app.power.BatteryChangeListener;
import app.power.BatteryInfoProvider;
import protectmode.BaseChargeProtect;

public class HighTempChargeProtect extends BaseChargeProtect {
    /**
     * Minutes counted inside the hot window, from 0 to 20; the count rises at most once per 60 s.
     */
    private int countByMinute;
    private long lastCheckTimeMillis;
    private int lastLevel;
    private boolean overheated = false;

    private class HighTempBatteryListener implements BatteryChangeListener {
        private HighTempBatteryListener() {
        }

        @Override // app.power.BatteryChangeListener
        public void onBatteryChanged(Intent intent) {
            int temp = intent.getIntExtra("temperature", 0);
            int level = intent.getIntExtra("level", 100);
            boolean chargeOn = intent.getIntExtra("plugged", 0) != 0;
            boolean screenOn = BatteryInfoProvider.getInstance().isScreenOn();
            if (temp < 450 || temp >= 480 || !screenOn) {
                if ((HighTempChargeProtect.this.countByMinute > 0 && HighTempChargeProtect.this.countByMinute < 20) || (HighTempChargeProtect.this.overheated && temp < 420)) {
                    // A partial count (1 to 19) is reset as soon as a reading leaves the window. A
                    // full count is reset only while protection is on and the temperature is below
                    // 420. So a count of 20 reached while unplugged is kept, and plugging in later
                    // with the level above 50 turns protection on at once.
                    HighTempChargeProtect.this.lastCheckTimeMillis = 0L;
                    HighTempChargeProtect.this.countByMinute = 0;
                }
            } else {
                long currTime = System.currentTimeMillis();
                // Uses the absolute difference, so the first hot reading (last time 0) counts at
                // once, and a clock set back by a minute or more also counts.
                if (Math.abs(currTime - HighTempChargeProtect.this.lastCheckTimeMillis) >= 60000) {
                    HighTempChargeProtect.this.countByMinute++;
                    HighTempChargeProtect.this.lastCheckTimeMillis = currTime;
                }
                if (HighTempChargeProtect.this.countByMinute > 20) {
                    HighTempChargeProtect.this.countByMinute = 20;
                }
            }
            Log.d("BaseChargeProtect_HighTemp", "mCountByMinute:" + HighTempChargeProtect.this.countByMinute + ",isScreenOn:" + screenOn);
            // Example: 20 counted minutes, level 70 and plugged in gives true; unplugging or
            // dropping to level 50 gives false and releases protection.
            boolean overheated = level > 50 && HighTempChargeProtect.this.countByMinute >= 20 && chargeOn;
            if (HighTempChargeProtect.this.overheated != overheated) {
                HighTempChargeProtect.this.setProtectActive(overheated);
                HighTempChargeProtect.this.overheated = overheated;
                if (overheated) {
                    OverheatNotifier.onOverheat(temp);
                }
            }
            // lastLevel starts at 0, so a first event already at 100 also posts the reset;
            // consecutive readings of 100 post it only once.
            if (HighTempChargeProtect.this.lastLevel != level && level >= 100) {
                ChargeProtectFeature.getInstance().postNoProtectReset();
            }
            HighTempChargeProtect.this.lastLevel = level;
        }
    }

    @Override // protectmode.BaseChargeProtect, protectmode.BaseChargeProtectMode
    public String getModeName() {
        return "MODE_HIGH_TEMP";
    }

    @Override // protectmode.BaseChargeProtect, protectmode.BaseChargeProtectMode
    public void start(Context context, ChargeProtectFeature.ProtectHandler handler, ProtectReminder reminder) {
        super.start(context, handler, reminder);
        BatteryInfoProvider.getInstance().addBatteryChangeListener(new HighTempBatteryListener());
    }

    @Override // protectmode.BaseChargeProtect, protectmode.BaseChargeProtectMode
    public void openProtect() {
        super.openProtect();
        ChargeProtectHelper.openCommonProtectMode(80);
        Log.i("BaseChargeProtect_HighTemp", "openProtect HighTempProtectManager");
    }

    @Override // protectmode.BaseChargeProtect, protectmode.BaseChargeProtectMode
    public void closeProtect() {
        super.closeProtect();
        ChargeProtectHelper.closeCommonProtect();
        Log.i("BaseChargeProtect_HighTemp", "closeProtect HighTempProtectManager");
    }
}
