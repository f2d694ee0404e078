/*
 * Checks, without binding, whether the game center's joystick service can be resolved, using an
 * explicit intent that names both the action and the component.
 */
package com.miui.soltezo.utils;

import android.content.Context;
import android.content.Intent;

/** Whether the game center's joystick service can be bound on this device. */
public final class GameCenterChecker {
    public static final GameCenterChecker INSTANCE = new GameCenterChecker();

    private GameCenterChecker() {
    }

    public final boolean isAvailable(Context context) {
        Intent intent = new Intent("com.xiaomi.gamecenter.gamejoy.GameJoyService");
        intent.setClassName("com.xiaomi.gamecenter", "com.xiaomi.gamecenter.ui.gamejoy.service.GameJoyService");
        // A null resolve result, as when the package or service is absent, gives false.
        return context.getPackageManager().resolveService(intent, 0) != null;
    }
}
