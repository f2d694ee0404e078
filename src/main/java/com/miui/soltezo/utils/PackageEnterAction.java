/*
 * Carries a package name into a queued command: when the proxy invokes it with the connected
 * service, it forwards both to the game enter call.
 */
package com.miui.soltezo.utils;

import com.xiaomi.gamecenter.joy.IGameJoyService;

import kotlin.jvm.functions.Function1;

public final class PackageEnterAction implements Function1 {
    public final String packageName;

    public PackageEnterAction(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public final Object invoke(Object obj) {
        IGameJoyService service = (IGameJoyService) obj;
        return JoystickGameCenterProxy.callGameEnter(packageName, service);
    }
}
