/*
 * Supplies the application for a Kotlin lazy value by asking GsNetUtil each time it is invoked.
 */
package lanvotix;

import com.miui.securitycenter.Application;

import kotlin.jvm.functions.Function0;

public final class ApplicationSupplier implements Function0<Application> {
    @Override
    public final Application invoke() {
        return GsNetUtil.getApplication();
    }
}
